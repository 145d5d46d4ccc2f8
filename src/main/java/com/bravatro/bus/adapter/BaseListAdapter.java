/*
 * Generic list adapter that holds a list and a row layout id and hands per-row binding to
 * subclasses: getView gets a ViewHolder for the row from ViewHolder.get and passes it, with the
 * item at that position, to the abstract bindViewHolder.
 */
package com.bravatro.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravatro.bus.adapter.holder.ViewHolder;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Must be non-null, since getCount calls size() on it directly.
     */
    protected List<T> items;
    protected int layoutRes;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context);
    }

    public abstract void bindViewHolder(ViewHolder holder, T item);

    /**
     * Replaces the list reference rather than copying it, then redraws through
     * notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different item after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                layoutRes, position);
        bindViewHolder(holder, getItem(position));
        return holder.getRootView();
    }
}
