package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Pull-to-refresh container. Its children are laid out as in a RelativeLayout. Pulling down while
 * none of them can scroll further up (or up while none can scroll further down) slides them and
 * shows a header (or footer) line. Released past the threshold it stays open and calls onRefresh
 * (onLoadMore) until refreshFinish (loadMoreFinish) reports the result, 0 meaning success.
 */
public class PullToRefreshLayout extends RelativeLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2, DONE = 3;
    private final float threshold;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener listener;
    private int state = IDLE;
    private float pullY, lastY;
    private boolean dragging;
    private String doneText;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xff888888);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the header and refreshes as if the user had pulled. The refresh starts once the header
     * is open, on a later turn of the main loop (a screen may set its listener after asking).
     */
    public void autoRefresh() {
        setPull(threshold);
        post(new Runnable() {
            @Override
            public void run() {
                start(REFRESHING, threshold);
            }
        });
    }

    public void refreshFinish(int result) {
        finish(result == 0 ? "刷新成功" : "刷新失败");
    }

    public void loadMoreFinish(int result) {
        finish(result == 0 ? "加载成功" : "加载失败");
    }

    public void finishRefresh(int result) {
        refreshFinish(result);
    }

    public void finishLoadMore(int result) {
        loadMoreFinish(result);
    }

    private void start(int newState, float pull) {
        state = newState;
        setPull(pull);
        if (listener != null) {
            if (newState == REFRESHING) {
                listener.onRefresh(this);
            } else {
                listener.onLoadMore(this);
            }
        }
    }

    /** Shows the result for half a second, then closes. */
    private void finish(String text) {
        if (pullY == 0) {
            state = IDLE;
            return;
        }
        state = DONE;
        doneText = text;
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = IDLE;
                setPull(0);
            }
        }, 500);
    }

    private void setPull(float pull) {
        pullY = pull;
        scrollTo(0, (int) -pull);
        invalidate();
    }

    private boolean canChildScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's travel, so the pull feels resisted.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (dragging || (state == IDLE && (dy > 0 && !canChildScroll(-1) || dy < 0 && !canChildScroll(1)))) {
                    if (!dragging) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    float pull = pullY + dy;
                    setPull(pullY > 0 ? Math.max(0, pull) : pullY < 0 ? Math.min(0, pull) : pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pullY >= threshold) {
                        start(REFRESHING, threshold);
                    } else if (pullY <= -threshold) {
                        start(LOADING, -threshold);
                    } else {
                        setPull(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pullY == 0) {
            return;
        }
        String text;
        if (state == DONE) {
            text = doneText;
        } else if (state == REFRESHING) {
            text = "正在刷新...";
        } else if (state == LOADING) {
            text = "正在加载...";
        } else if (pullY > 0) {
            text = pullY >= threshold ? "释放立即刷新" : "下拉刷新";
        } else {
            text = pullY <= -threshold ? "释放立即加载" : "上拉加载更多";
        }
        // The content is scrolled by -pullY, so the header band is y in [-pullY, 0] and the
        // footer band starts at the bottom edge.
        float y = pullY > 0 ? -pullY / 2 : getHeight() - pullY / 2;
        canvas.drawText(text, getWidth() / 2f, y + paint.getTextSize() / 3, paint);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /** The same listener under the name most screens use. */
    public interface RefreshListener extends OnRefreshListener {
    }
}
