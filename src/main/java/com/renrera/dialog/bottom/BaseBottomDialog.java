/*
 * Base for DialogFragments that sit at the bottom of the screen at full width. A subclass supplies
 * a layout and binds its views. The base inflates the layout, applies the outside-touch rule, and
 * in onStart sets the window's dim, width, height and gravity. Height, dim, cancel rule and
 * fragment tag are hooks that subclasses may override.
 */
package com.renrera.dialog.bottom;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrera.dialog.R;

public abstract class BaseBottomDialog extends DialogFragment {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when it is called before the dialog is created, so it belongs
        // in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogLibBottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before any content is added to the window; this happens before
        // the returned view is placed in the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCancelOutsideTouch());
        View view = inflater.inflate(getLayoutRes(), container, false);
        onBindView(view);
        return view;
    }

    @Override public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount(); //背景昏暗度
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
        // Any value of zero or less, including the default -1, gives wrap content; a positive
        // value is a height in pixels.
        if (getBottomHeight() > 0) {
            params.height = getBottomHeight();
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public int getBottomHeight() {
        return -1;
    }

    public float getDimAmount() {
        return .4f;
    }

    public boolean isCancelOutsideTouch() {
        return true;
    }
    @LayoutRes public abstract int getLayoutRes();

    public abstract void onBindView(View view);

    public String getDialogTag() {
        return "base_bottom_dialog";
    }

    /**
     * The tag from getDialogTag lets the FragmentManager identify the shown fragment.
     */
    public void showIn(FragmentManager manager) {
        show(manager, getDialogTag());
    }
}
