/*
 * Order list adapter: each bind looks up the row's views, attaches a listener carrying the order
 * to the cancel, pay, refund, endorse and body views, and then fills the row. Orders of type 1
 * show only a departure date line. All other orders show route, date and time, station, passenger
 * count and total price. For those, updateState turns the state code into a status label,
 * action-row visibility and, for issued tickets, counts of changed and refunded passengers. Clicks
 * go to an optional OrderActionListener. As a pinned-section provider it reports two view types
 * and pins type 1.
 */
package com.bravatro.bus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.utils.AmountFormatter;
import com.jalmevik.R;
import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.view.layout.pullableview.PullablePinnedSectionListView.PinnedViewTypeProvider;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;

import java.util.List;

/**
 * 订单Adapter
 *
 */
public class OrderAdapter extends BaseListAdapter<OrderEntity> implements PinnedViewTypeProvider {

    /**
     * Reassigned by bindViews on every bind, so these fields are valid only for the row being
     * bound.
     */
    private TextView stateText, islandText, travelDateText, stationText,
            cancelText, payText, refundText, endorseText;
    private final int viewTypeCount = 2;
    private List<OrderEntity> entities;


    private LinearLayout headerStateLayout, normalLayout, overlayLayout, cvLayout;

    /**
     * Optional; every click is dropped while it is null.
     */
    private OrderActionListener listener;

    private TextView priceText,sendDateText;

    public OrderAdapter(Context context, List<OrderEntity> items, int layoutRes) {
        super(context, items, layoutRes);
        this.entities = items;
    }

    /**
     * Unpaid layout: hides the normal action row and shows the overlay one.
     */
    private void showUnpaidLayout() {
        normalLayout.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before bindClicks and updateState, which use the fields it sets.
     */
    private void bindViews(ViewHolder viewHolder) {
        normalLayout = (LinearLayout) viewHolder.findView(R.id.fragment_order_lv_item_ll_1);
        overlayLayout = (LinearLayout) viewHolder.findView(R.id.fragment_order_lv_item_ll_2);

        headerStateLayout = (LinearLayout) viewHolder.findView(R.id.fragment_order_lv_item_header_state_ll);
        stateText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_header_state_tv);
        islandText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_body_island);
        travelDateText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_body_travle_date);
        stationText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_body_station);
        cancelText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_cancel);
        payText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_pay);
        refundText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_refund);
        endorseText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_endorse);
        cvLayout = (LinearLayout) viewHolder.findView(R.id.fragment_order_lv_item_cv);
        priceText = (TextView) viewHolder.findView(R.id.fragment_order_lv_item_header_price_tv);
        sendDateText= (TextView) viewHolder.findView(R.id.fragment_order_lv_item_date_tv);
    }

    /**
     * Codes: "0" awaiting payment, "1" issuing, "2" or "3" issue failed, "4" purchase succeeded;
     * any other code, including null, leaves the label and both layouts as they were.
     */
    private void updateState(OrderEntity item) {
        String stateCode = item.getOrderStateNew();
        if ("0".equals(stateCode)) {
            showUnpaidLayout();
            stateText.setText("待支付");
            stateText.setTextColor(context.getResources().getColor(R.color.font_color));
        } else if ("1".equals(stateCode)) {
            hideActionLayouts();
            stateText.setText("正在出票");
            stateText.setTextColor(context.getResources().getColor(R.color.font_color));
        } else if ("2".equals(stateCode) || "3".equals(stateCode)) {
            hideActionLayouts();
            stateText.setText("出票失败");
            stateText.setTextColor(context.getResources().getColor(R.color.font_color));
        } else if ("4".equals(stateCode)) {
            stateText.setText("购票成功");
            stateText.setTextColor(context.getResources().getColor(R.color.gray));

            // For issued orders the action row appears when change or refund is allowed, and each
            // button shows only for its own permission.
            boolean isAllowChange = item.isAllowChange();
            boolean isAllowRefund = item.isAllowRefund();

            if (isAllowChange || isAllowRefund) {
                showTicketLayout();
                if (isAllowChange) {
                    endorseText.setVisibility(View.VISIBLE);
                } else {
                    endorseText.setVisibility(View.GONE);
                }

                if (isAllowRefund) {
                    refundText.setVisibility(View.VISIBLE);
                } else {
                    refundText.setVisibility(View.GONE);
                }
            } else {
                hideActionLayouts();
            }

            // The counts replace the 购票成功 label, e.g. 2 changed and 1 refunded gives "已改签2张
            // 已退票1张", 0 and 1 gives "已退票1张", and 0 and 0 keeps the label.
            int[] values = countChangesAndRefunds(item);
            if (values[0] > 0 || values[1] > 0) {
                if (values[0] <= 0) {
                    if (values[1] <= 0) {
                        return;
                    }
                    stateText.setText("已退票" + values[1] + "张");
                } else {
                    if (values[1] <= 0) {
                        stateText.setText("已改签" + values[0] + "张");
                    } else {
                        stateText.setText("已改签" + values[0] + "张" + " "
                                + "已退票" + values[1] + "张");
                    }
                }
            }
        }
    }

    private void showTicketLayout() {
        normalLayout.setVisibility(View.VISIBLE);
        overlayLayout.setVisibility(View.GONE);
    }

    /**
     * Each view gets its own listener instance tied to this holder and order, so a click reports
     * the order it was bound with.
     */
    private void bindClicks(ViewHolder viewHolder, OrderEntity item) {
        cancelText.setOnClickListener(new OrderClickListener(viewHolder, item));
        payText.setOnClickListener(new OrderClickListener(viewHolder, item));
        refundText.setOnClickListener(new OrderClickListener(viewHolder, item));
        endorseText.setOnClickListener(new OrderClickListener(viewHolder, item));
        cvLayout.setOnClickListener(new OrderClickListener(viewHolder, item));
    }

    /**
     * Used for states that offer no actions: both action rows are hidden.
     */
    private void hideActionLayouts() {
        normalLayout.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
    }

    public class OrderClickListener implements View.OnClickListener {
        private ViewHolder holder;
        private OrderEntity entity;

        public OrderClickListener(ViewHolder viewHolder, OrderEntity item) {
            this.holder = viewHolder;
            this.entity = item;
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            // Dispatches on the clicked view's id; the body view also passes the row's root view
            // and the holder's current position.
            if (v.getId() == R.id.fragment_order_lv_item_cancel) {
                listener.onCancelClick(entity);
            } else if (v.getId() == R.id.fragment_order_lv_item_pay) {
                listener.onPayClick(entity);
            } else if (v.getId() == R.id.fragment_order_lv_item_refund) {
                listener.onRefundClick(entity);
            } else if (v.getId() == R.id.fragment_order_lv_item_endorse) {
                listener.onEndorseClick(entity);
            } else if (v.getId() == R.id.fragment_order_lv_item_cv) {
                listener.onSubItemClick(holder.getRootView(),
                        holder.getPosition(), entity);
            }
        }
    }

    /**
     * Returns {changed, refunded} counted over detailList, which must be non-null; a passenger
     * marked both ways counts in both slots.
     */
    private int[] countChangesAndRefunds(OrderEntity item) {
        int[] values = new int[2];
        List<Passenger> passengers = item.getDetailList();
        for (Passenger passenger : passengers) {
            if (passenger.isChange()) {
                ++values[0];
            }
            if (passenger.isRefund()) {
                ++values[1];
            }
        }
        return values;
    }

    @Override
    public void bindViewHolder(final ViewHolder viewHolder, final OrderEntity item) {
        bindViews(viewHolder);
        bindClicks(viewHolder, item);

        // Type 1 rows skip route, price and updateState, so their state text and action rows are
        // not set in this call.
        if (item.getType() == 1) {
            sendDateText.setVisibility(View.VISIBLE);
            cvLayout.setVisibility(View.GONE);
            sendDateText.setText("发车日期："+item.getSendDate());
        } else {
            sendDateText.setVisibility(View.GONE);
            cvLayout.setVisibility(View.VISIBLE);
            islandText.setText(item.getSendCityName() + " - > " + item.getEndPortName());
            // The date is TimeUtils.formatMonthDay of sendDate, followed by sendTime.
            travelDateText.setText(TimeUtils.formatMonthDay(item.getSendDate()) + " " + item.getSendTime());
            // The passenger count is the size of detailList.
            stationText.setText(item.getSendStationName() + "出发 ۰ " + item.getDetailList().size() + "人");
            // The total price goes through AmountFormatter.fenToYuan before the ¥ sign is put in
            // front.
            priceText.setText("¥"+AmountFormatter.fenToYuan(item.getTotPrice()));
            updateState(item);
        }
    }


    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public interface OrderActionListener {
        public void onSubItemClick(View v, int position, OrderEntity entity);

        public void onCancelClick(OrderEntity entity);

        public void onPayClick(OrderEntity entity);

        public void onRefundClick(OrderEntity entity);

        public void onEndorseClick(OrderEntity entity);
    }

    @Override
    public void setItems(List<OrderEntity> items) {
        super.setItems(items);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only view type 1 is pinned; 2 and every other type are not.
        switch (viewType) {
            case 1:
                return true;
            case 2:
                return false;
            default:
                return false;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }
}
