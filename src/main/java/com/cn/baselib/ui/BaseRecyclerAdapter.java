/*
 * Base for list adapters. Subclasses create and fill the view holders, and calling
 * super.onBindViewHolder wires each item view to the click and long-click listeners set on the
 * adapter. Listeners can be set or replaced at any time, because the view handlers read the fields
 * only when a click happens.
 */
package com.cn.baselib.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter base holding the context, an optional header view and the item click and
 * long-click listeners, which onBindViewHolder attaches to each item view.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected View headerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Each bind installs fresh handlers that ask getAdapterPosition at click time, so a holder
        // that was reused or moved reports its current position; while an item is being removed
        // this can be NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unconsumed.
                if (itemLongClickListener == null)
                    return false;
                itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
    }
}
