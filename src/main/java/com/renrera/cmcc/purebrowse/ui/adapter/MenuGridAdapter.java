/*
 * Builds a grid of menu entries, each a single AppCompatTextView made in code with its icon drawn
 * above the text. Every entry is a SparseArray whose key 0 holds the label String and key 1 a
 * drawable resource id; bindHolder casts both, so another type there throws ClassCastException and
 * a missing key 1 fails when unboxed to int. Padding depends on the position, counting four
 * entries as one row.
 */
package com.renrera.cmcc.purebrowse.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cn.baselib.ui.BaseRecyclerAdapter;
import com.cn.baselib.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuGridAdapter extends BaseRecyclerAdapter {

    static class MenuGridHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView label;

        MenuGridHolder(View itemView) {
            super(itemView);
            // The item view is the label itself, as createHolder builds it, so the cast always
            // matches.
            label = (AppCompatTextView) itemView;
        }
    }

    private List<SparseArray<Object>> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MenuGridHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(MenuGridHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String name = (String) items.get(position).get(0);
        int drawableId = (int) items.get(position).get(1);
        holder.label.setText(name);

        // first row of four gets more top padding, the rest more bottom padding
        if (position / 4 < 1)
            holder.label.setPadding(0, DimenUtils.dp2px(context, 30f), 0, DimenUtils.dp2px(context, 15f));
        else
            holder.label.setPadding(0, DimenUtils.dp2px(context, 15f), 0, DimenUtils.dp2px(context, 30f));
        // Putting the id in the top slot draws the icon above the text at its own size; the zeros
        // leave the other sides without a drawable.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    public MenuGridHolder createHolder(ViewGroup parent, int viewType) {
        AppCompatTextView label = new AppCompatTextView(parent.getContext());
        label.setTextSize(13f);
        TypedValue outValue = new TypedValue();
        // The borderless selectable background is resolved only on Lollipop and later; older
        // versions resolve the bounded one, and either way its resource id lands in outValue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        else
            parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        label.setBackgroundResource(outValue.resourceId);
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        label.setCompoundDrawablePadding(DimenUtils.dp2px(parent.getContext(), 5f));
        return new MenuGridHolder(label);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Passes a null context to the base adapter and starts with no items, so the grid stays empty.
     */
    protected MenuGridAdapter() {
        this(null, new ArrayList<SparseArray<Object>>());
    }

    /**
     * The list is kept by reference, and getItemCount reads its size on each call.
     */
    protected MenuGridAdapter(Context context, List<SparseArray<Object>> items) {
        super(context);
        this.items = items;
    }
}
