/*
 * A bottom dialog with a title, content text and cancel and confirm buttons. Chainable setters
 * store text and listeners in fields, and onBindView copies them onto the views when the view is
 * built, so setters called after display do not change what is already shown. newInstance stores
 * the FragmentManager that display shows into. Height, dim and the cancel flag are saved and
 * restored when the fragment is recreated; text and listeners are not, so they revert to their
 * field defaults.
 */
package com.renrera.dialog.bottom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrera.dialog.R;

/**
 * 使用底部抽屉打开
 */

public class MaterialBottomDialog extends BaseBottomDialog {

    private Button cancelButton;
    private Button confirmButton;
    private TextView contentText;
    private TextView titleText;

    private String titleString = "标题";
    private String contentString = "内容";
    private String cancelString = "取消";
    private String confirmString = "确认";

    private ButtonClickListener cancelListener;
    private ButtonClickListener confirmListener;

    /**
     * These start as copies of the base defaults (true, the base tag, 0.4 and -1) and are saved
     * and restored with the instance state.
     */
    private boolean cancelOnTouchOutside = super.isCancelOutsideTouch();
    private String dialogTag = super.getDialogTag();
    private float dimAmount = super.getDimAmount();
    private int bottomHeight = super.getBottomHeight();
    private FragmentManager fragmentManager;


    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only on recreation; the keys must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            bottomHeight = savedInstanceState.getInt("bottom_height");
            dimAmount = savedInstanceState.getFloat("bottom_dim");
            cancelOnTouchOutside = savedInstanceState.getBoolean("bottom_cancel_outside");
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putInt("bottom_height", bottomHeight);
        outState.putFloat("bottom_dim", dimAmount);
        outState.putBoolean("bottom_cancel_outside", cancelOnTouchOutside);

        super.onSaveInstanceState(outState);
    }

    @Override public int getLayoutRes() {
        return R.layout.dialoglib_bottom_dialog_material;
    }

    @Override public void onBindView(View view) {
        cancelButton = view.findViewById(R.id.bottomDialog_cancel);
        confirmButton = view.findViewById(R.id.bottomDialog_confirm);
        contentText = view.findViewById(R.id.bottomDialog_content);
        titleText = view.findViewById(R.id.bottomDialog_title);

        // Each button dismisses the dialog before calling its optional listener, so the listener
        // runs while the dialog is already closing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                MaterialBottomDialog.this.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                MaterialBottomDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        });

        // Text is applied only here, at bind time, so the setters must be called before display to
        // take effect.
        titleText.setText(titleString);
        contentText.setText(contentString);
        cancelButton.setText(cancelString);
        confirmButton.setText(confirmString);
    }

    public static MaterialBottomDialog newInstance(@NonNull FragmentManager fragmentManager) {
        MaterialBottomDialog dialog = new MaterialBottomDialog();
        dialog.setFragmentManager(fragmentManager);
        return dialog;
    }

    @NonNull public MaterialBottomDialog setContent(@NonNull String content) {
        this.contentString = content;
        return this;
    }

    @NonNull public MaterialBottomDialog setTitle(@NonNull String title) {
        this.titleString = title;
        return this;
    }

    @NonNull public MaterialBottomDialog setCancelText(@NonNull String text) {
        this.cancelString = text;
        return this;
    }

    @NonNull public MaterialBottomDialog setConfirmText(@NonNull String text) {
        this.confirmString = text;
        return this;
    }

    @NonNull public MaterialBottomDialog setCancelListener(@NonNull ButtonClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    @NonNull public MaterialBottomDialog setConfirmListener(@NonNull ButtonClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Relies on the manager passed to newInstance; an instance created any other way has none set.
     */
    public BaseBottomDialog display() {
        showIn(fragmentManager);
        return this;
    }

    /**
     * Always false, so a tap outside never closes this dialog; the base onCreateView reads this
     * value.
     */
    @Override public boolean isCancelOutsideTouch() {
        return false;
    }

    public interface ButtonClickListener {
        void onClick(View view);
    }
}
