/*
 * Pages an order's passengers: getItem builds one OrderDetailFragment per contact from the shared
 * order info and read-only flag, and records it in fragments. updateContacts removes those
 * recorded fragments from the FragmentManager at once, swaps the contact list and notifies, so
 * that, together with POSITION_NONE, the pager asks getItem for fresh pages.
 */
package com.rm.bus100.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.fragment.OrderDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragmentAdapter extends FragmentPagerAdapter {

    private List<OrderDetailFragment> fragments = new ArrayList<OrderDetailFragment>();

    private List<ContactInfo> contacts;
    private OrderInfoResponseBean orderInfo;
    private FragmentManager fragmentManager;
    private boolean readOnly;
    private TravelDetailActivity activity;

    public OrderDetailFragmentAdapter(TravelDetailActivity activity, FragmentManager fm, List<ContactInfo> contacts, OrderInfoResponseBean orderInfo, boolean readOnly) {
        super(fm);
        this.activity = activity;
        this.contacts = contacts;
        this.fragmentManager = fm;
        this.orderInfo = orderInfo;
        this.readOnly = readOnly;
    }

    /**
     * 更新订单
     */
    public void updateContacts(List<ContactInfo> contacts) {
        if (fragments != null) {
            // The removal is committed and executed immediately so the old fragments are gone from
            // the manager before the pager rebuilds; otherwise the base adapter could find and
            // reuse them by tag.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        this.contacts = contacts;
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Fragment getItem(int position) {
        OrderDetailFragment fragment = OrderDetailFragment.newInstance(position, contacts.get(position), orderInfo, readOnly);
        // The listener is set through a static method, so it applies to the class, not just this
        // fragment.
        OrderDetailFragment.setActionListener(activity);
        // Recorded so updateContacts can remove it later; the list grows with each getItem call
        // until then.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // The contact's identity, so a page is reused until a reload brings new contacts.
        return contacts.get(position).hashCode();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
