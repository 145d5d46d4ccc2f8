/*
 * Keeps one inflated row with a per-row cache of its child views. get either recovers the holder
 * from a recycled row's tag or inflates a new row. getView, findView and findViewById all go
 * through the same cache, and setText expects the id to name a TextView.
 */
package com.bravatro.bus.adapter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One list row: inflated once, kept as the row's tag, with its child views looked up once.
 */
public class ViewHolder {

    /**
     * Child views keyed by id, filled on first lookup, so findViewById runs once per id per row.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View rootView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
        rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // Lets get recognise this row when the list recycles it.
        rootView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row when there is none.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
        // A recycled view whose tag is not a ViewHolder is not reused; a fresh row is inflated in
        // its place.
        ViewHolder holder = convertView == null || !(convertView.getTag() instanceof ViewHolder)
                ? new ViewHolder(context, parent, layoutRes) : (ViewHolder) convertView.getTag();
        // Updated on every reuse, so it always names the row's latest position.
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public <T extends View> T findViewById(int viewId) {
        return getView(viewId);
    }

    public void setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public int getPosition() {
        return position;
    }

    public View getRootView() {
        return rootView;
    }
}
