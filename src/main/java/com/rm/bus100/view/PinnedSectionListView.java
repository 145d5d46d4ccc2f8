package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the section being scrolled through drawn at its top. The
 * adapter tells which view types are section headers; the next header pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {
    private View pinnedView;
    private int pinnedType = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether rows of this view type are section headers, as the (unwrapped) adapter says. */
    protected boolean isPinned(ListAdapter adapter, int viewType) {
        return adapter instanceof PinnedSectionAdapter && ((PinnedSectionAdapter) adapter).isPinnedViewType(viewType);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        // Header views wrap the adapter; their rows report a view type no adapter pins.
        ListAdapter inner = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !isPinned(inner, adapter.getItemViewType(section))) {
            section--;
        }
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        int type = adapter.getItemViewType(section);
        pinnedView = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
        pinnedType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(inner, adapter.getItemViewType(first + i))) {
                top = Math.min(top, getChildAt(i).getTop() - pinnedView.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    public interface PinnedSectionAdapter {
        boolean isPinnedViewType(int viewType);
    }
}
