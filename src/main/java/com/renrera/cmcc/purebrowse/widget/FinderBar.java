/*
 * Builds the find-in-page bar from its own layout and reports user actions to one FinderListener.
 * Each non-empty text change calls onSearch, and the previous and next buttons call onFindPrevious
 * and onFindNext. close clears the text and the count, hides the bar and calls onClose. The host
 * shows the bar and writes the match count back through setMatchesNumber.
 */
package com.renrera.cmcc.purebrowse.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import comas.bright.cmcc.purebrowse.R;

/**
 * 页内查找栏: 输入关键字即查找, 上一个/下一个切换匹配, 关闭时清空并隐藏
 */
public class FinderBar extends LinearLayout implements View.OnClickListener {
    private EditText etKeyWords;
    private TextView tvMatches;
    private FinderListener finderListener;

    public interface FinderListener {
        void onFindNext();

        void onFindPrevious();

        void onSearch(CharSequence keywords);

        void onClose();
    }

    public FinderBar(Context context) {
        this(context, null);
    }

    public FinderBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // attachToRoot true adds the inflated children to this LinearLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.browse_widget_finder_bar, this, true);
        etKeyWords = findViewById(R.id.et_keywords_finder);
        tvMatches = findViewById(R.id.tv_matches_finder);
        findViewById(R.id.btn_previous_finder).setOnClickListener(this);
        findViewById(R.id.btn_next_finder).setOnClickListener(this);
        findViewById(R.id.btn_close_finder).setOnClickListener(this);
        etKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is not searched, so clearing the field, including the clear done in
                // close, sends no onSearch.
                if (finderListener != null && s.length() > 0)
                    finderListener.onSearch(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setFinderListener(FinderListener finderListener) {
        this.finderListener = finderListener;
    }

    public EditText getEtKeyWords() {
        return etKeyWords;
    }

    public void setMatchesNumber(int current, int total) {
        // Shown as current/total, for example 3 and 5 give 3/5.
        tvMatches.setText(current + "/" + total);
    }

    public void close() {
        // Clearing the text first fires onTextChanged with empty text, which the watcher ignores.
        etKeyWords.setText("");
        tvMatches.setText("");
        setVisibility(GONE);
        if (finderListener != null)
            finderListener.onClose();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close is checked before the null test, so it hides the bar even with no listener; the
        // other buttons do nothing without one.
        if (id == R.id.btn_close_finder) {
            close();
        } else if (finderListener == null) {
            return;
        } else if (id == R.id.btn_next_finder) {
            finderListener.onFindNext();
        } else if (id == R.id.btn_previous_finder) {
            finderListener.onFindPrevious();
        }
    }
}
