package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The order tabs of MyNewOrderActivity: MyOrderVPAdapter, with the titles also given as page
 * titles for the tab strip.
 */
public class MyOrderPagerAdapter extends MyOrderVPAdapter {

    public MyOrderPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }
}
