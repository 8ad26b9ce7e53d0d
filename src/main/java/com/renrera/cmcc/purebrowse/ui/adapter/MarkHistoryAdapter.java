/*
 * Shows history or bookmark records as rows inflated from browse_item_history_mark, each filled
 * with the record's title. The list handed to the constructor is kept by reference, so a caller
 * that removes or clears entries and then notifies the adapter changes what is shown. getItemCount
 * reads that list's size and, when the base adapter has a header view, switches it to visible for
 * an empty list and to gone otherwise.
 */
package com.renrera.cmcc.purebrowse.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrera.cmcc.purebrowse.data.model.HistoryItem;
import com.cn.baselib.ui.BaseRecyclerAdapter;

import comas.bright.cmcc.purebrowse.R;

import java.util.List;

public class MarkHistoryAdapter extends BaseRecyclerAdapter {

    /**
     * Assigned straight from the constructor argument, so it is the caller's own list object.
     */
    private List<? extends HistoryItem> records;
    private boolean historyMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast holds for each row.
        bindHolder((MarkHistoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MarkHistoryAdapter(Context context, List<? extends HistoryItem> data, boolean historyMode) {
        super(context);
        this.records = data;
        this.historyMode = historyMode;
    }

    public void bindHolder(MarkHistoryHolder holder, int position) {
        // The base adapter's binding runs first; then position indexes records directly, so the
        // list must not have shrunk since the row count was last read.
        super.onBindViewHolder(holder, position);
        holder.content.setText(records.get(position).getTitle());
    }

    public MarkHistoryHolder createHolder(ViewGroup parent, int viewType) {
        return new MarkHistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_item_history_mark, parent, false));
    }

    @Override
    public int getItemCount() {
        // show the empty view only while there are no records
        if (headerView != null && records.size() == 0)
            headerView.setVisibility(View.VISIBLE);
        else if (headerView != null && records.size() > 0)
            headerView.setVisibility(View.GONE);
        return records.size();
    }

    static class MarkHistoryHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView icon;
        private TextView content;

        MarkHistoryHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imv_icon_mark);
            content = itemView.findViewById(R.id.tv_content_mark);
        }
    }
}
