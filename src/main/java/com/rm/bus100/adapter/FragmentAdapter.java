/*
 * Serves a fixed list of fragments to a ViewPager, with optional tab titles taken from a parallel
 * list.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rm.bus100.utils.StringUtils;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    private List<String> titles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public int getItemPosition(final Object object) {
        // Reporting POSITION_NONE for every page makes the pager drop and re-create its pages on
        // each notifyDataSetChanged instead of keeping them.
        return POSITION_NONE;
    }

    /**
     * 取得要显示标题,参与标题的显示
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (!StringUtils.isListEmpty(titles)) {
            // The modulo lets a shorter title list cover every page, e.g. 2 titles for page 3
            // gives titles.get(1); with no titles the base class default is used.
            return titles.get(position % titles.size());
        }
        return super.getPageTitle(position);
    }

}
