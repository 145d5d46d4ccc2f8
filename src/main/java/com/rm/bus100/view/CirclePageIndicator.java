/*
 * Draws a centred row of dots, one per adapter page. setViewPager binds the pager, takes its
 * current page and keeps it in step through a page listener. The page count is read from the
 * adapter at each draw, so nothing is drawn until a pager with an adapter is bound.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the bound ViewPager, the current page's dot filled red.
 */
public class CirclePageIndicator extends View {
    private ViewPager pager;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // The current page is taken up front, so the right dot is lit before any swipe happens.
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 12dp, which is 24px at density 2; resolveSize keeps it within the parent's
        // limit, and the width takes whatever the parent offers.
        int height = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        // Dots of radius r, 4r apart, centred as a group.
        float r = Math.min(getHeight() / 2f - 1, 4 * getResources().getDisplayMetrics().density);
        // x is the first dot's centre: half of what is left after the span of count-1 gaps of 4r.
        // With width 200, r 8 and 3 dots, the span is 64, so the centres are at 68, 100 and 132.
        float x = (getWidth() - 4 * r * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // The same Paint is reused for every dot, so its colour is set again on each pass.
            paint.setColor(i == current ? 0xffe60012 : 0xffa6a6a6);
            canvas.drawCircle(x + 4 * r * i, getHeight() / 2f, r, paint);
        }
    }
}
