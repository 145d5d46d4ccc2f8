/*
 * A ScrollView that forwards each scroll-position change to one registered listener, after the
 * base class has handled it, passing the new and previous offsets.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BusScrollView extends ScrollView {

   /**
    * Only one listener is held; a later setScrollViewListener call replaces it, and null stops
    * forwarding.
    */
   private OnScrollListener listener = null;

    public BusScrollView(Context context) {
        super(context);
    }

    public BusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(this, l, t, oldl, oldt);
        }

    }

    public void setScrollViewListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public interface OnScrollListener {
        void onScrolled(BusScrollView view, int x, int y, int oldX, int oldY);
    }
}
