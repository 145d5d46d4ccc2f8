/*
 * Adapts the app's pull-to-refresh container to a listener typed on this subclass. The setter
 * wraps the given listener in one of the base type, and passes each refresh or load-more callback
 * on with this layout.
 */
package com.bravatro.bus.view.layout.pullableview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container (com.rm.bus100.view.PullToRefreshLayout) with a listener
 * that receives this type.
 */
public class PullToRefreshLayout extends com.rm.bus100.view.PullToRefreshLayout {

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads rather than overrides, because the parameter type differs, so the base setter
     * taking the base listener is still callable.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new com.rm.bus100.view.PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(com.rm.bus100.view.PullToRefreshLayout layout) {
                // Passes this subclass instance instead of the base-typed layout argument.
                listener.onRefresh(PullToRefreshLayout.this);
            }

            @Override
            public void onLoadMore(com.rm.bus100.view.PullToRefreshLayout layout) {
                listener.onLoadMore(PullToRefreshLayout.this);
            }
        });
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
