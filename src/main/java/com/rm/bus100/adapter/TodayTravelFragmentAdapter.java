/*
 * Pages today's trips, one TodayTravelFragment per TodayTravel. setTravels removes from the
 * FragmentManager every fragment that getItem recorded, executes the removal at once, then swaps
 * in the new trips and notifies the pager.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.rm.bus100.entity.TodayTravel;
import com.rm.bus100.fragment.TodayTravelFragment;

import java.util.ArrayList;
import java.util.List;

public class TodayTravelFragmentAdapter extends FragmentPagerAdapter {

    private List<TodayTravel> travels = new ArrayList<TodayTravel>();

    private List<TodayTravelFragment> fragments = new ArrayList<TodayTravelFragment>();

    FragmentManager fragmentManager;

    public TodayTravelFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void setTravels(List<TodayTravel> travels) {
        // Pending removals are executed here so the old fragments are out of the manager before
        // the pager asks for pages again.
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        this.travels = travels;
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return travels.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment for the trip at that position and records it for the
        // next setTravels.
        TodayTravelFragment fragment = TodayTravelFragment.newInstance(position, travels.get(position));

        fragments.add(fragment);
        return fragment;
    }

}
