package com.bravatro.bus.view.layout.slidingtab;

import android.content.Context;
import android.util.AttributeSet;

import com.rm.bus100.view.PagerSlidingTabStrip;

/**
 * The order list's tab row: the app's PagerSlidingTabStrip with the setters this screen uses.
 */
public class SlidingTabLayout extends PagerSlidingTabStrip {

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        setShouldExpand(distributeEvenly);
    }

    /** Only the first colour is used, for every tab. */
    public void setSelectedIndicatorColors(int... colors) {
        setIndicatorColor(colors[0]);
    }

    /** Width of the indicator bar in dp. */
    public void setTabStripWidth(int width) {
        indicatorWidth = dp(width);
        invalidate();
    }

    public void setTabTitleTextColor(int selectedColor, int normalColor) {
        selectedTextColor = selectedColor;
        setTextColor(normalColor);
    }

    /** Title size in sp. */
    public void setTabTitleTextSize(int size) {
        textSize = size;
        refresh();
    }
}
