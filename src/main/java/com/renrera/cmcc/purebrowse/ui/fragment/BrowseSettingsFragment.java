/*
 * Shows browse settings backed by the shared-preferences file "e": a search engine choice under
 * key "ec" and a cache entry under "ed". On creation it reads the stored engine index, shows the
 * matching name from browse_entries_search_engine and calls loadCacheSize to fill the cache
 * summary. Clicking the engine entry opens a single-choice dialog that saves the new index as
 * text. Clicking the cache entry runs a chain that checks the summary, calls
 * WebViewUtils.clearWebViewData and toasts the result.
 */
package com.renrera.cmcc.purebrowse.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;

import com.renrera.cmcc.purebrowse.util.FileSizeUtils;
import com.renrera.cmcc.purebrowse.util.WebViewUtils;
import com.renrera.dialog.alert.DialogBuilder;
import com.cn.baselib.utils.LogUtils;
import com.cn.baselib.utils.SpUtils;
import com.cn.baselib.utils.ToastUtils;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompatDividers;

import comas.bright.cmcc.purebrowse.R;

import rx.a.b.a;
import rx.b.d;
import rx.c_2;
import rx.f.b;

public class BrowseSettingsFragment extends PreferenceFragmentCompatDividers implements Preference.OnPreferenceClickListener {
    private Preference searchEnginePref;
    private Preference cachePref;
    private String[] searchEngineNames;
    /**
     * Each chain built in loadCacheSize and onPreferenceClick is passed to its a method; onDestroy
     * calls a_ on it only when b() returns false.
     */
    private b subscriptions = new b();
    private int searchEngineIndex;

    @Override
    public void a(@Nullable Bundle savedInstanceState, String rootKey) {
        // Uses the same file name "e" that SpUtils reads and writes below, set before the entries
        // are inflated from browse_settings.
        getPreferenceManager().setSharedPreferencesName("e");
        setPreferencesFromResource(R.xml.browse_settings, rootKey);
        searchEnginePref = findPreference("ec");
        cachePref = findPreference("ed");
        cachePref.setOnPreferenceClickListener(this);
        searchEnginePref.setOnPreferenceClickListener(this);
        // The index is stored as text, so it is parsed: a missing key gives 0, a non-numeric value
        // throws NumberFormatException, and an index beyond searchEngineNames throws when the
        // summary is set.
        searchEngineIndex = Integer.valueOf(SpUtils.getInstance("e").getString("ec", "0"));
        searchEngineNames = getResources().getStringArray(R.array.browse_entries_search_engine);
        searchEnginePref.setSummary(searchEngineNames[searchEngineIndex]);
        loadCacheSize();
    }

    private void loadCacheSize() {
        // compute the cache size in the background and show it as the summary
        subscriptions.a(c_2.a(WebViewUtils.CACHE_DIRS)
                .b(new d<String[], String>() {
                    @Override
                    public String a(String[] strings) {
                        return FileSizeUtils.getTotalSizeText(strings);
                    }
                })
                .b(rx.e.a.a())
                .a(a.a())
                .a(new rx.b.b<String>() {
                    @Override
                    public void a(String s) {
                        // A total of "0B" is shown as 没有缓存, the same text the cache-click check
                        // compares against and the success branch sets; any other total is shown
                        // after the 缓存大小/ prefix and logged.
                        if (s.equals("0B")) {
                            cachePref.setSummary("没有缓存");
                        } else {
                            cachePref.setSummary("缓存大小/" + s);
                            LogUtils.log("BrowseSettingsFragment", "缓存大小/" + s);
                        }
                    }
                }));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean clicked = false;
        if (preference == searchEnginePref) {
            // The dialog preselects the current index; a choice dismisses it, then updates the
            // field, saves the index under "ec" and refreshes the summary, so the field and the
            // stored value stay equal.
            DialogBuilder.create(getActivity()).setTitle("选择搜索引擎").setSingleChoiceItems(searchEngineNames, searchEngineIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    searchEngineIndex = which;
                    SpUtils.getInstance("e").putString("ec", String.valueOf(which));
                    searchEnginePref.setSummary(searchEngineNames[which]);
                }
            }).show();
            clicked = true;
        } else if (preference == cachePref) {
            subscriptions.a(c_2.a(cachePref.getSummary()).a(new d<CharSequence, Boolean>() {
                @Override
                public Boolean a(CharSequence charSequence) {
                    // The check sees only the summary text: 没有缓存 brings a toast and yields false,
                    // and any other summary yields true.
                    boolean checkPass = true;
                    if (charSequence.toString().equals("没有缓存")) {
                        ToastUtils.show(getContext(), "没有缓存可供清理");
                        checkPass = false;
                    }
                    return checkPass;
                }
            }).a(rx.e.a.a()).b(new d<CharSequence, Boolean>() {
                @Override
                public Boolean a(CharSequence charSequence) {
                    return WebViewUtils.clearWebViewData();
                }
            }).b(a.a()).a(a.a())
                    .a(new rx.b.b<Boolean>() {
                        @Override
                        public void a(Boolean isSuccess) {
                            // On success the summary becomes 没有缓存, so a later click shows the
                            // no-cache toast in the check above.
                            if (isSuccess) {
                                ToastUtils.show(getContext(), "清除成功");
                                cachePref.setSummary("没有缓存");
                            } else
                                ToastUtils.show(getContext(), "清除失败");
                        }
                    }));
        }
        // The search-engine branch alone sets this to true; the cache branch and any other
        // preference return false.
        return clicked;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!subscriptions.b())
            subscriptions.a_();
    }
}
