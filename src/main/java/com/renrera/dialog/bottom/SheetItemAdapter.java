/*
 * Shows each string as a row with a colored circle holding its first letter, the text shortened to
 * fit, and a radio button that the dialog checks itself. The circle color depends only on the
 * position. The text is trimmed after layout by a one-shot global layout listener.
 */
package com.renrera.dialog.bottom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrera.dialog.R;

import java.util.List;

public class SheetItemAdapter extends ViewHolderAdapter<SheetItemAdapter.ItemHolder, String> {

    private int selectedPosition = AdapterView.INVALID_POSITION;

    public SheetItemAdapter(@NonNull Context context, @NonNull List<String> items) {
        super(context, items);
    }

    @Override public int getItemLayout() {
        return R.layout.dialoglib_item_sheet_dialog;
    }

    @Override public ItemHolder createViewHolder(View itemView, int position) {
        return new ItemHolder(itemView);
    }

    @Override public void bindViewHolder(ItemHolder itemHolder, int position, View itemView,
            ViewGroup parent, String item) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The first match wins: positions 0, 5 and 10 are yellow; 3, 6 and 9 are purple, since 6
        // hits the %3 test before %2; 2, 4 and 8 are green; 1, 7 and 11 are blue.
        if (position % 5 == 0) {
            drawable.setColor(context.getResources().getColor(R.color.dialoglib_circle_yellow));
        } else if (position % 3 == 0) {
            drawable.setColor(context.getResources().getColor(R.color.dialoglib_circle_purple));
        } else if (position % 2 == 0) {
            drawable.setColor(context.getResources().getColor(R.color.dialoglib_circle_green));
        } else{
            drawable.setColor(context.getResources().getColor(R.color.dialoglib_circle_blue));
        }

        itemHolder.circleText.setBackground(drawable);
        // Items must be non-empty, because substring(0, 1) throws on an empty string.
        itemHolder.circleText.setText(item.substring(0, 1).toUpperCase());

        // A recycled row keeps the check of the item it showed before, so it is set for this one.
        itemHolder.position = position;
        itemHolder.radioButton.setChecked(position == selectedPosition);

        // Asks focus for the content text view on each bind.
        itemHolder.contentText.requestFocus();
        setEllipsizedText(itemHolder.contentText, item);
    }

    private static void setEllipsizedText(@NonNull final TextView textView, @NonNull final CharSequence text) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Width is 0 until the view is measured, so the listener keeps waiting. Once it
                // runs it removes itself, so trimming happens only once per registration.
                if (textView.getWidth() > 0) {
                    TextPaint textPaint = textView.getPaint();
                    int textSize = (int) textPaint.getTextSize();
                    // Reserves one text-size width as a margin; a view 600 px wide with 48 px text
                    // leaves 552 px for the text.
                    int reservedWidth = textView.getWidth() - textSize;
                    textView.setText(TextUtils.ellipsize(text, textPaint,
                            reservedWidth, TextUtils.TruncateAt.END));
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * The given view must be a row that this adapter built, since its holder records the position
     * to keep checked when rows are recycled.
     */
    public void markSelected(@NonNull View itemView) {
        selectedPosition = ((ItemHolder) itemView.getTag()).position;
        AppCompatRadioButton radioButton = itemView.findViewById(R.id.radioButton_sheet_dialog_item);
        radioButton.setChecked(true);
    }

    static class ItemHolder {
        private TextView circleText;
        private TextView contentText;
        private AppCompatRadioButton radioButton;
        private int position;

        private ItemHolder(@NonNull View itemView) {
            circleText = itemView.findViewById(R.id.tv_circle_sheet_dialog_item);
            contentText = itemView.findViewById(R.id.tv_item_content_sheet_dialog_item);
            radioButton = itemView.findViewById(R.id.radioButton_sheet_dialog_item);
            // Made non-clickable so taps reach the list's item click listener rather than toggling
            // the button.
            radioButton.setClickable(false);
        }
    }
}
