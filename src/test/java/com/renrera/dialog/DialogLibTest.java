/*
 * Shows the dialog library's selection sheet inside the browser activity, which serves only as a
 * fragment host, and checks how rows are drawn and how a tap is reported. Each row has a lettered
 * circle and a radio button, which circleColour and checked read back. The builder calls set the
 * items, title, preselected row and listener before showIn adds the sheet to the fragment manager.
 * A tap reports the row's index and dismisses the sheet.
 */
package com.renrera.dialog;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.cmcc.purebrowse.ui.activity.BrowseActivity;
import com.renrera.dialog.bottom.SheetSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import comas.bright.cmcc.purebrowse.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sheet dialog of the dialog library, shown in a screen of the app. */
@RunWith(RobolectricTestRunner.class)
public class DialogLibTest {

    private static int circleColour(View row) {
        TextView circle = (TextView) row.findViewById(R.id.tv_circle_sheet_dialog_item);
        // The circle's background is a GradientDrawable; the default colour of its colour state
        // list is the fill compared against the colour resources.
        return ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor();
    }

    private static boolean checked(View row) {
        return ((AppCompatRadioButton) row.findViewById(R.id.radioButton_sheet_dialog_item)).isChecked();
    }

    @Test
    public void sheetShowsLetteredCirclesMarksTheSelectionAndReportsTheClickedRow() {
        BrowseActivity host = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        FragmentManager manager = host.getSupportFragmentManager();
        // An array lets the anonymous listener write the result; -1 means no callback has come
        // yet.
        final int[] picked = {-1};
        SheetSelectDialog sheet = new SheetSelectDialog()
                .setItems(Arrays.asList("alpha", "beta", "gamma"))
                .setTitle("Engines")
                .setSelectedIndex(1)
                .setOnItemSelectedListener(new SheetSelectDialog.OnItemSelectedListener() {
                    @Override public void onItemSelected(int index) {
                        picked[0] = index;
                    }
                });
        sheet.showIn(manager);
        shadowOf(Looper.getMainLooper()).idle();

        View root = sheet.getView();
        assertEquals("Engines", ((TextView) root.findViewById(R.id.sheetDialog_title)).getText().toString());
        ListView list = (ListView) root.findViewById(R.id.sheetDialog_listView);
        View first = list.getChildAt(0);
        // Rows are lettered from A and coloured yellow, blue and green in order.
        assertEquals("A", ((TextView) first.findViewById(R.id.tv_circle_sheet_dialog_item)).getText().toString());
        assertEquals(host.getResources().getColor(R.color.dialoglib_circle_yellow), circleColour(first));
        assertEquals(host.getResources().getColor(R.color.dialoglib_circle_blue), circleColour(list.getChildAt(1)));
        assertEquals(host.getResources().getColor(R.color.dialoglib_circle_green), circleColour(list.getChildAt(2)));
        assertFalse(checked(first));
        // Only the preselected index 1 is checked.
        assertTrue(checked(list.getChildAt(1)));

        // Tapping row 2 reports index 2 and removes the sheet, so its tag no longer finds a
        // fragment.
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, picked[0]);
        assertNull(manager.findFragmentByTag(sheet.getDialogTag()));

        // A checked row reused for another item is unchecked, and checked again for its own.
        View row = list.getChildAt(1);
        // Calls getView directly with the checked row as convertView, as a ListView does when it
        // reuses rows, so the adapter must set the check both on and off.
        list.getAdapter().getView(2, row, list);
        assertFalse(checked(row));
        list.getAdapter().getView(1, row, list);
        assertTrue(checked(row));

        // A selection past the rows marks none, and a sheet without a listener still closes on a tap.
        SheetSelectDialog plain = new SheetSelectDialog().setItems(Arrays.asList("one", "two")).setSelectedIndex(5);
        plain.showIn(manager);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) plain.getView().findViewById(R.id.sheetDialog_listView);
        assertFalse(checked(rows.getChildAt(0)) || checked(rows.getChildAt(1)));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.findFragmentByTag(plain.getDialogTag()));
    }
}
