/*
 * Collects a URL or search term shown over the browser screen: start() passes the current URL,
 * which is preselected so typing replaces it. Submitting through the keyboard's search or go
 * action, or through the refresh icon, hides the keyboard, hands the trimmed text to
 * BrowseActivity.startSearch and closes with a fade. The exit icon only clears the field, and
 * tapping the shade leaves without searching.
 */
package com.renrera.cmcc.purebrowse.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.baselib.ui.BaseActivity;
import com.cn.baselib.utils.KeyboardUtils;

import comas.bright.cmcc.purebrowse.R;

public class BrowseSearchActivity extends BaseActivity
        implements View.OnClickListener {

    private EditText et_search;
    private ImageView imv_exit, imv_refresh;
    private View view_shade;



    public static void start(Context context, String url) {
        Intent starter = new Intent(context, BrowseSearchActivity.class);
        starter.putExtra("current_url", url);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.browse_activity_search_browse;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        view_shade = findViewById(R.id.view_browse_search);

        view_shade.setOnClickListener(this);

        et_search = findView(R.id.et_search_browse);

        imv_exit = findView(R.id.imv_exit_browse);

        imv_refresh = findView(R.id.imv_refresh_browse);

        imv_exit.setOnClickListener(this);

        imv_refresh.setOnClickListener(this);


        et_search.setText(getIntent().getStringExtra("current_url"));
        // Selecting from 0 to the length highlights the whole URL; with no extra the field is
        // empty and the selection is 0 to 0.
        et_search.setSelection(0, et_search.getText().toString().length());

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only search and go are consumed; other actions return false so the default
                // editor handling still runs.
                boolean consume = false;

                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_GO:
                        submitSearch();
                        consume = true;
                        break;
                }
                return consume;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imv_exit) {
            et_search.setText("");
        } else if (v == imv_refresh) {
            //搜索按键事件
            //确定搜索动作
            submitSearch();
        } else if (v == view_shade) {
            onBackPressed();
        }
    }

    /**
     * 监听返回按键
     */
    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing, and the fade replaces the default exit
        // animation.
        KeyboardUtils.hideKeyboard(this);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void submitSearch() {
        KeyboardUtils.hideKeyboard(this);
        // The broadcast is sent before finish so BrowseActivity receives it; an empty string after
        // trimming is still sent.
        BrowseActivity.startSearch(BrowseSearchActivity.this, et_search.getText().toString().trim());
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
