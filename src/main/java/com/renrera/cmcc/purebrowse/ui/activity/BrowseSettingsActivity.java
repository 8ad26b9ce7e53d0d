/*
 * Shows the settings screen: the toolbar is padded by the status bar height under the translucent
 * status bar, used as the action bar with an up button and a title, and the content area is filled
 * with BrowseSettingsFragment.
 */
package com.renrera.cmcc.purebrowse.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.renrera.cmcc.purebrowse.ui.fragment.BrowseSettingsFragment;
import com.cn.baselib.ui.BaseActivity;
import com.cn.baselib.utils.StatusBarUtils;

import comas.bright.cmcc.purebrowse.R;

public class BrowseSettingsActivity extends BaseActivity {


    @Override
    public int getStatusBarMode() {
        return STATUS_BAR_TRANSLUCENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.browse_activity_settings;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Toolbar toolbar = findView(R.id.toolbar);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            toolbar.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        setSupportActionBar(toolbar);
        enableHomeAsUp();
        setTitle("设置");
        // replace swaps out whatever fragment content_view holds, so the screen shows a single
        // settings fragment tagged "browse_settings".
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, new BrowseSettingsFragment(), "browse_settings").commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
