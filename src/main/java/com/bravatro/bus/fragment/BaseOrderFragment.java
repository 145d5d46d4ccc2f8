/*
 * Sets up, for order-list subclasses, an empty order list and an adapter built over it with the
 * list-item layout. Both are recreated each time the view is created, so they stay null until the
 * first onViewCreated.
 */
package com.bravatro.bus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalmevik.R;
import com.bravatro.bus.adapter.OrderAdapter;
import com.bravatro.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

public class BaseOrderFragment extends BaseFragment {
    protected List<OrderEntity> orderList;
    protected OrderAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderList = new ArrayList<>();
        adapter = new OrderAdapter(getActivity(), orderList, R.layout.fragment_order_lv_item);
    }
}
