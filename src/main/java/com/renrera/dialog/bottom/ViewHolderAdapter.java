/*
 * A BaseAdapter that inflates the item layout once per row view and caches a holder in the view's
 * tag. Subclasses create the holder and fill it for each position. getView reuses recycled rows
 * together with their holders.
 */
package com.renrera.dialog.bottom;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolderAdapter<H, T> extends BaseAdapter {

    private LayoutInflater inflater;
    protected Context context;
    protected List<T> items = new ArrayList<>();

    public ViewHolderAdapter(Context context, List<T> items) {
        this.context = context;
        // The list is kept by reference and replaces the empty default; a null list yields a count
        // of 0.
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract H createViewHolder(View itemView, int position);

    public abstract void bindViewHolder(H holder, int position, View itemView, ViewGroup parent, T item);

    @LayoutRes
    public abstract int getItemLayout();

    @Override public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        View view;
        // A new row is inflated without attaching it, so the ListView can add it; its holder is
        // stored in the tag. The unchecked cast in the other branch relies on every row having
        // come through this branch.
        if (convertView == null) {
            view = inflater.inflate(getItemLayout(), parent, false);
            holder = createViewHolder(view, position);
            view.setTag(holder);
        } else {
            // noinspection unchecked
            holder = (H) convertView.getTag();
            view = convertView;
        }

        // Binding runs for new and recycled rows alike, so the binder must reset every piece of
        // row state.
        bindViewHolder(holder, position, view, parent, getItem(position));
        return view;
    }
}
