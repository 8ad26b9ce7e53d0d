/*
 * Shows history and bookmarks as two tabs over a ViewPager, each page a MarkHistoryFragment
 * created with a flag that is true for history. The fragments also act as page-change listeners;
 * they are added in initData after the adapter is set and removed in onDestroy.
 */
package com.renrera.cmcc.purebrowse.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.renrera.cmcc.purebrowse.ui.fragment.MarkHistoryFragment;
import com.cn.baselib.ui.BaseActivity;
import com.cn.baselib.utils.StatusBarUtils;

import comas.bright.cmcc.purebrowse.R;

import java.util.ArrayList;
import java.util.List;

public class MarkHistoryActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<MarkHistoryFragment> fragments;
    private String[] tabTitles = {"历史", "书签"};

    @Override
    public int getStatusBarMode() {
        return STATUS_BAR_TRANSLUCENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.browse_activity_mark_history;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Toolbar toolbar = findView(R.id.toolbar);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            toolbar.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        //移除Appbar阴影
        ViewCompat.setElevation(toolbar, 0);
        setSupportActionBar(toolbar);
        enableHomeAsUp();

        TabLayout tabLayout = findView(R.id.tabLayout_mark_history);
        viewPager = findView(R.id.viewPager_mark_history);

        // The first tab is selected at start; setupWithViewPager later fills the tabs from the
        // adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]), 0, true);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]), 1, false);

        fragments = new ArrayList<>();
        // restoredOrNew reads viewPager.getId(), so the pager must be looked up first. Position 0
        // is history and position 1 is bookmarks, matching tabTitles.
        fragments.add(restoredOrNew(0, true));
        fragments.add(restoredOrNew(1, false));
        viewPager.setAdapter(new MarkHistoryPagerAdapter(
                fragments, tabTitles, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        for (MarkHistoryFragment fragment : fragments) {
            viewPager.addOnPageChangeListener(fragment);
        }
    }

    /**
     * After a recreation the manager already holds the pages under the pager adapter's tags and
     * shows those; reusing them lets the page-change listeners reach the fragments on screen.
     */
    private MarkHistoryFragment restoredOrNew(int position, boolean showHistory) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + position);
        return restored != null ? (MarkHistoryFragment) restored : MarkHistoryFragment.newInstance(showHistory);
    }

    /**
     * Serves fragments from the shared list by position; getItem is called only for positions the
     * fragment manager does not already hold.
     */
    private static class MarkHistoryPagerAdapter extends FragmentPagerAdapter {

        private List<MarkHistoryFragment> fragments;
        private String[] titles;

        MarkHistoryPagerAdapter(
                List<MarkHistoryFragment> fragments,
                String[] tabTitles, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
            this.titles = tabTitles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by position and must stay aligned with the fragment list, which
            // has two entries each.
            return titles[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every listener added in initData, so the pager keeps no references to the
        // fragments after the activity is gone.
        for (MarkHistoryFragment fragment : fragments) {
            viewPager.removeOnPageChangeListener(fragment);
        }
    }
}
