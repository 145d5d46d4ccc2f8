package com.bravatro.bus.view.layout.pullableview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list inside a PullToRefreshLayout; the same as the app's rm PullableListView.
 */
public class PullableListView extends com.rm.bus100.view.pullableview.PullableListView {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
