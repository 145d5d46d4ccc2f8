/*
 * Pager adapter for the order tabs: titles feed both the SlidingTabLayout, through getTabTitle,
 * and the page count, while fragments supply the page for each index.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rm.bus100.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单adapter(顶部分类title)
 */
public class MyOrderVPAdapter extends FragmentPagerAdapter implements
        SlidingTabLayout.TabTitleProvider {

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private List<String> titles = new ArrayList<String>();

    public MyOrderVPAdapter(FragmentManager fm, List<Fragment> fragments,
            List<String> titles) {
        super(fm);
        // The constructor replaces both initial empty lists, so the two passed lists must be
        // index-aligned and fragments at least as long as titles.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public String getTabTitle(int position) {
        return titles.get(position);
    }

    /**
     * 获取标签页总数
     */
    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
