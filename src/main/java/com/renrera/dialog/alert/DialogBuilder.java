/*
 * Wraps an AlertDialog.Builder behind a private constructor, so every dialog starts cancelable
 * with a default title and a confirm button that only dismisses. Callers get an instance from
 * create, chain setters that replace those defaults, and then call show. show builds and displays
 * the dialog and only then restyles it, because the window and its child views exist only after
 * the dialog is shown. showConfirm chains these steps for a message with cancel and confirm
 * buttons.
 */
package com.renrera.dialog.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renrera.dialog.R;

public class DialogBuilder {

    /**
     * Holds all configuration until show; each setter forwards to it and returns this so calls can
     * be chained.
     */
    private AlertDialog.Builder builder;

    /**
     * These defaults are overridden by any later setter for the same slot; for example,
     * setPositiveButton replaces the dismiss-only confirm button.
     */
    private DialogBuilder(@NonNull Context context) {
        builder = new AlertDialog.Builder(context).setCancelable(true)
                .setTitle(R.string.dialoglib_default_title)
                .setPositiveButton(R.string.dialoglib_confirm, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public static void showConfirm(@NonNull Context context, @NonNull String message,
            @NonNull DialogInterface.OnClickListener listener) {
        create(context).setMessage(message)
            .setNegativeButton(R.string.dialoglib_cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton(R.string.dialoglib_confirm, listener)
            .show();
    }

    @NonNull public static DialogBuilder create(@NonNull Context context) {
        return new DialogBuilder(context);
    }

    @NonNull public DialogBuilder setTitle(@NonNull String title) {
        builder.setTitle(title);
        return this;
    }

    @NonNull public DialogBuilder setMessage(@NonNull String message) {
        builder.setMessage(message);
        return this;
    }

    @NonNull public DialogBuilder setNegativeButton(@StringRes int text,
            @Nullable final DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    @NonNull public DialogBuilder setPositiveButton(@StringRes int text,
            @NonNull DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    @NonNull public DialogBuilder setSingleChoiceItems(@NonNull String[] items, int checkedItem,
            @NonNull DialogInterface.OnClickListener listener) {
        builder.setSingleChoiceItems(items, checkedItem, listener);
        // Puts cancel text in the positive slot, which replaces any confirm button set earlier; a
        // setPositiveButton called after this would replace it in turn.
        builder.setPositiveButton(R.string.dialoglib_cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog show() {
        // Styling has to follow show, because findViewById and getButton return the dialog's views
        // only once it has been created.
        AlertDialog dialog = builder.show();
        applyDialogStyle(dialog);
        return dialog;
    }

    private static void applyDialogStyle(@NonNull AlertDialog dialog) {
        // Without a window nothing can be resized or looked up, so all styling is skipped.
        if (dialog.getWindow() == null) {
            return;
        }

        final float densityPixel = dialog.getContext().getResources().getDisplayMetrics().density;

        WindowManager windowManager = (WindowManager)dialog.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Dialog width is 80% of the display width; on a display 1080 px wide it is 864 px.
        layoutParams.width = (int)(displayMetrics.widthPixels * 0.8);
        dialog.getWindow().setAttributes(layoutParams);

        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            // The dp values are converted with +0.5 for rounding; at density 3 the line spacing is
            // 12.5 px and the top padding is (int)30.5, which is 30 px.
            messageView.setLineSpacing(densityPixel * 4 + .5f, 1.f);
            messageView.setPadding(messageView.getPaddingLeft(), (int)(densityPixel * 10 + .5f),
                    messageView.getPaddingRight(), messageView.getPaddingBottom());
        }

        // Only the negative button is recolored; getButton returns null when no negative button
        // was set, so that case is skipped.
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(Color.parseColor("#808080"));
        }
    }
}
