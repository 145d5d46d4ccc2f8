package com.bravatro.bus.view.layout.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.rm.bus100.view.PinnedSectionListView;

/**
 * The order lists inside a PullToRefreshLayout: the app's PinnedSectionListView, asking its
 * adapter through PinnedViewTypeProvider which rows are section headers.
 */
public class PullablePinnedSectionListView extends PinnedSectionListView {

    public PullablePinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isPinned(ListAdapter adapter, int viewType) {
        return adapter instanceof PinnedViewTypeProvider && ((PinnedViewTypeProvider) adapter).isItemViewTypePinned(viewType);
    }

    public interface PinnedViewTypeProvider {
        boolean isItemViewTypePinned(int viewType);
    }
}
