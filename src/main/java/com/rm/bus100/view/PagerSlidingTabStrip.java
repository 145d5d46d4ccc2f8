/*
 * A horizontally scrolling strip that holds one LinearLayout of TextView tabs. setViewPager stores
 * the pager, listens to it, and builds the tabs through refresh, which does nothing until the
 * pager has an adapter. Scroll callbacks update current and offset and redraw. Selection recolours
 * the tabs and scrolls the strip to centre the chosen one. onDraw paints the underline, the
 * dividers and a sliding indicator beneath the tab texts.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one tab per page titled by the adapter's getPageTitle, a tap
 * selects the page, and an indicator bar under the current tab follows the swipe.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    protected int indicatorColor = 0xff1e88e5, underlineColor = 0x1a000000, dividerColor = 0x1a000000;
    /**
     * With selectedTextColor left at 0, the selected tab uses textColor like the rest.
     */
    protected int textColor = 0xff333333, selectedTextColor = 0;
    /** Indicator width in px; 0 means as wide as the tab. */
    protected int indicatorHeight, indicatorWidth, textSize = 14;
    /**
     * This is read only while tabs are built, which is why setShouldExpand rebuilds them.
     */
    protected boolean shouldExpand;
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * current is the page on the left during a swipe, and offset is the fraction, from 0 to 1,
     * moved toward the next page.
     */
    private int current;
    private float offset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to the strip's width when the tabs are narrower, so
        // equal-weight tabs can spread out.
        setFillViewport(true);
        // setWillNotDraw(false) lets onDraw run on this container, so the indicator gets painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The default indicator height is 3dp, which is 9px at density 3.
        indicatorHeight = dp(3);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging, only the indicator moves; the tab colours change in
                // onPageSelected.
                current = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                offset = 0;
                updateTabs();
                View tab = tabs.getChildAt(position);
                if (tab != null) {
                    // This centres the tab: with a tab at left 300 and 100 wide in a 400-wide
                    // strip, the scroll is 300-150 = 150. HorizontalScrollView clamps values
                    // outside its range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        // If the pager has no adapter yet, the strip stays empty until refresh runs again.
        refresh();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        // Existing tabs are recoloured without being rebuilt.
        updateTabs();
    }

    /** With true, the tabs share the width equally instead of each taking its text's width. */
    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        refresh();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    protected void refresh() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // Old tabs are removed first, so a rebuild does not add duplicates.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener needs its own final copy of the index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Expanded tabs get width 0 and weight 1, so they share the row equally; otherwise
            // each wraps its title.
            tabs.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // current is synced with the pager after a rebuild, so the right tab gets the selected
        // colour.
        current = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // TextView.setTextSize(float) reads the value as sp.
            tab.setTextSize(textSize);
            tab.setTextColor(i == current && selectedTextColor != 0 ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This skips drawing when there are no tabs, or when current points past them, for example
        // before a refresh after the adapter shrank.
        if (tabs.getChildCount() == 0 || current >= tabs.getChildCount()) {
            return;
        }
        int h = getHeight();
        paint.setColor(underlineColor);
        // The underline is 1dp high and spans the whole tab row at the bottom.
        canvas.drawRect(0, h - dp(1), tabs.getWidth(), h, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < tabs.getChildCount() - 1; i++) {
            int x = tabs.getChildAt(i).getRight();
            // Dividers sit on the right edge of every tab but the last, inset 12dp from the top
            // and bottom.
            canvas.drawRect(x, dp(12), x + dp(1), h - dp(12), paint);
        }
        // Between two tabs while swiping: the bar slides by the page offset.
        View tab = tabs.getChildAt(current);
        float left = tab.getLeft(), right = tab.getRight();
        if (offset > 0 && current + 1 < tabs.getChildCount()) {
            View next = tabs.getChildAt(current + 1);
            // With the current tab at 0..100, the next at 100..220 and offset 0.5, the bar spans
            // 50..160.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        if (indicatorWidth > 0) {
            // A fixed width is centred on the tab span: width 40 around a centre of 105 gives
            // 85..125.
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, h - indicatorHeight, right, h, paint);
    }

    protected int dp(int dp) {
        // The cast truncates: 3dp at density 1.5 gives 4.5, which becomes 4px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
