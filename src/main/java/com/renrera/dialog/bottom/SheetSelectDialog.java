/*
 * A bottom sheet that lists strings, each row with a radio button. It binds a SheetItemAdapter
 * over items, shows the title, and on a row click dismisses itself and reports the clicked index.
 * The initially selected row is marked only after the list has laid out its rows.
 */
package com.renrera.dialog.bottom;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.dialog.R;

import java.util.ArrayList;
import java.util.List;

public class SheetSelectDialog extends BaseBottomDialog {

    private ListView listView;
    private TextView titleView;

    private List<String> items = new ArrayList<>();
    private String titleText;
    private int selectedIndex = 0;
    private SheetItemAdapter adapter;
    private OnItemSelectedListener itemListener;

    @Override public int getLayoutRes() {
        return R.layout.dialoglib_widget_sheet_selelct_dialog;
    }

    @Override public void onBindView(View view) {
        listView = view.findViewById(R.id.sheetDialog_listView);
        titleView = view.findViewById(R.id.sheetDialog_title);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Dismisses first, then reports the adapter position of the clicked row.
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SheetSelectDialog.this.dismiss();
                if (itemListener != null) {
                    itemListener.onItemSelected(position);
                }
            }
        });

        titleView.setText(titleText);
        adapter = new SheetItemAdapter(getContext(), items);
        listView.setAdapter(adapter);

        // Posting waits until the list has created its child rows. getChildAt counts only the rows
        // currently on screen, so selectedIndex is taken among visible rows; with no such row,
        // nothing is marked.
        listView.post(new Runnable() {
            @Override public void run() {
                View selectedRow = listView.getChildAt(selectedIndex);
                if (selectedRow != null) {
                    adapter.markSelected(selectedRow);
                }
            }
        });
    }

    @NonNull public SheetSelectDialog setItems(@NonNull List<String> items) {
        this.items = items;
        return this;
    }

    @NonNull public SheetSelectDialog setTitle(@NonNull String title) {
        this.titleText = title;
        return this;
    }

    @NonNull public SheetSelectDialog setSelectedIndex(int index) {
        this.selectedIndex = index;
        return this;
    }

    @NonNull public SheetSelectDialog setOnItemSelectedListener(@NonNull OnItemSelectedListener listener) {
        this.itemListener = listener;
        return this;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
