/*
 * Pager adapter over a fixed list of already built page views. instantiateItem adds the view for a
 * position to the container and returns that same view as the page key, so isViewFromObject can
 * match by identity, and destroyItem removes the view again.
 */
package com.bravatro.bus.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {


    private List<View> pages;


    /**
     * 引导页面适配器
     *
     * @param pages
     */
    public GuideViewPagerAdapter(List<View> pages) {
        super();
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        // A null list reads as zero pages instead of failing.
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }
}
