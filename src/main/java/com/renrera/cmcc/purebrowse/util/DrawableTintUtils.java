/*
 * Tints an ImageButton's icon on a private copy of its drawable, so other views sharing the same
 * drawable resource keep their look.
 */
package com.renrera.cmcc.purebrowse.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageButton;

public class DrawableTintUtils {

    public static Drawable copyDrawable(@NonNull Drawable drawable) {
        // A drawable without constant state cannot be copied, so the original itself is wrapped
        // and mutated, and the tint lands on it.
        Drawable.ConstantState state = drawable.getConstantState();
        return DrawableCompat.wrap(state == null ? drawable : state.newDrawable()).mutate();
    }

    public static void setButtonTintList(ImageButton button, ColorStateList list) {
        Drawable drawable = copyDrawable(button.getDrawable());
        button.setImageDrawable(drawable);
        DrawableCompat.setTintList(drawable, list);
    }

    public static void setButtonTintColor(ImageButton button, int color) {
        Drawable drawable = copyDrawable(button.getDrawable());
        button.setImageDrawable(drawable);
        DrawableCompat.setTint(drawable, color);
    }
}
