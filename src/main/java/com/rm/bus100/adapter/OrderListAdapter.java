/*
 * Renders one row per order in the order list. The order's state string and its passenger details
 * decide the status text, its color and which action buttons appear. Rows are recycled through an
 * OrderViewHolder kept in the view tag, so every bind must reset the visibility, text and
 * listeners that an earlier order left behind. The four buttons do no work themselves: each passes
 * the row's order, order id or position to the OrderActionCallback given at construction.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.callback.OrderActionCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.List;

/**
 * 订单列表页使用adapter
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private OrderActionCallback callback;
	private List<OrderInfoResponseBean> orders;
	private LayoutInflater inflater;

	/**
	 * Caches a row's child views once per inflated row and switches between its two action
	 * containers.
	 */
	static class OrderViewHolder {
		TextView peopleNumText;
		TextView departureTimeText;
		TextView orderIdText;
		TextView orderTimeText;
		TextView stationText;
		TextView startStationText;
		TextView statusTipText;
		TextView changeButton;
		TextView refundButton;
		TextView payButton;
		TextView cancelButton;

		ViewGroup changeContainer;
		ViewGroup cancelPayContainer;

		public OrderViewHolder(View view) {
			changeContainer = (ViewGroup) view
					.findViewById(R.id.rl_tuipiao_change_container);
			cancelPayContainer = (ViewGroup) view
					.findViewById(R.id.rl_cancel_pay_container);
			peopleNumText = (TextView) view.findViewById(R.id.tv_people_number);
			departureTimeText = (TextView) view
					.findViewById(R.id.tv_chuxing_time);
			orderIdText = (TextView) view.findViewById(R.id.tv_orer_id);
			orderTimeText = (TextView) view.findViewById(R.id.tv_xiadan_time);
			stationText = (TextView) view.findViewById(R.id.tv_station);
			startStationText = (TextView) view
					.findViewById(R.id.tv_start_station);
			statusTipText = (TextView) view
					.findViewById(R.id.tv_order_status_tip);
			changeButton = (TextView) view.findViewById(R.id.tv_btn_change);
			refundButton = (TextView) view.findViewById(R.id.tv_btn_refund);
			payButton = (TextView) view.findViewById(R.id.tv_btn_pay);
			cancelButton = (TextView) view.findViewById(R.id.tv_btn_cancel);
		}

		/**
		 * 控制显示按钮或者显示退票容器
		 * 
		 * @param i
		 */
		public void setActionVisibility(int i) {
			// 1：退票改签容器 2：取消支付容器 其他：都不显示
			if (i == 1) {
				changeContainer.setVisibility(View.VISIBLE);
				cancelPayContainer.setVisibility(View.GONE);
			} else if (i == 2) {
				changeContainer.setVisibility(View.GONE);
				cancelPayContainer.setVisibility(View.VISIBLE);
			} else {
				changeContainer.setVisibility(View.GONE);
				cancelPayContainer.setVisibility(View.GONE);
			}
		}
	}

	public OrderListAdapter(List<OrderInfoResponseBean> orders,
			Context context, OrderActionCallback callback) {
		this.context = context;
		this.callback = callback;
		this.orders = orders;
		inflater = LayoutInflater.from(this.context);
	}

	public List<OrderInfoResponseBean> getOrders() {
		return orders;
	}

	/**
	 * Swaps the backing list and redraws. getCount reads the list's size directly, so the list
	 * must not be null.
	 */
	public void setOrders(List<OrderInfoResponseBean> orders) {
		this.orders = orders;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return this.orders.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		final OrderInfoResponseBean order = orders.get(position);
		OrderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_order3, null);
			holder = new OrderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		String orderId;
		// Shows the sub-order id when one is present, otherwise the main order id, formatted
		// through the fmt_string resource.
		if (StringUtils.isEmpty(order.getSubOrderId())) {
			orderId = String
					.format(this.context.getResources().getString(
							R.string.fmt_string), order.getOrderId());
		} else {
			orderId = String
					.format(this.context.getResources().getString(
							R.string.fmt_string), order.getSubOrderId());
		}

		// 订单编号
		holder.orderIdText.setText(orderId);

		// 订单状态表示
		holder.statusTipText.setTextColor(0xFFFF7575);

		// 设置下单时间
		holder.orderTimeText.setText("下单时间:" + order.getOrderTime());

		// 发车日期时间
		holder.departureTimeText.setText(order.getSendDate() + " "
				+ order.getSendTime());

		// 出发城市--终点站
		holder.stationText.setText(order.getSendCityName() + "--"
				+ order.getEndPortName());
		holder.peopleNumText.setText(order.getBillNum());

		// 出发站名称
		holder.startStationText.setText(order.getSendStationName());

		// One pass over the passengers gathers the counts used in the status text and whether any
		// passenger may be refunded or changed. A single qualifying passenger is enough to show a
		// button.
		int changeCount = 0, refundCount = 0;
		boolean showRefundButton = false, showChangeButton = false;
		for (ContactInfo contactInfo : order.getDetailList()) {
			if (contactInfo.getOrderChangeTicket() != null) {
				changeCount++;
			}

			if (contactInfo.isRefund()) {
				refundCount++;
			}

			// Refund requires both flags on the same passenger; a passenger who may refund but is
			// not in original status does not turn the button on.
			if(contactInfo.isAllowRefund() && contactInfo.isOriginalStatus()){
				showRefundButton = true;
			}

			if (contactInfo.isAllowChange()) {
				showChangeButton = true;
			}
		}


		// States "0" to "4" set the row. Any other state clears the status text and hides the
		// actions.
		if ("4".equals(order.getOrderStateNew())) {
			// State 4 shows the refund/change container and sets the tip to the success text by
			// default; the passenger counts below may replace that text.
			holder.setActionVisibility(1);
			holder.statusTipText.setText("购票成功");
			holder.statusTipText.setTextColor(Color.parseColor("#808080"));

			// Visibility is set on both paths because a recycled row may still carry the button
			// state of another order.
			if (showRefundButton) {
				holder.refundButton.setVisibility(View.VISIBLE);
				holder.refundButton.setEnabled(true);
			} else {
				holder.refundButton.setVisibility(View.GONE);
			}

			if (showChangeButton) {
				holder.changeButton.setVisibility(View.VISIBLE);
				holder.changeButton.setEnabled(true);
			} else {
				holder.changeButton.setVisibility(View.GONE);
			}

			// Refund and change counts replace the success text. For example, two refunded and one
			// changed passenger give 已退票2张 已改签1张, while one changed passenger alone gives 已改签1张.
			if (changeCount > 0 || refundCount >0) {
				holder.statusTipText.setTextColor(0xFF808080);
				if (changeCount > 0) {
					if (refundCount > 0) {
						holder.statusTipText.setText("已退票" + refundCount
								+ "张 已改签" + changeCount + "张");
					} else {
						holder.statusTipText.setText("已改签" + changeCount + "张");
					}
				} else if (refundCount > 0) {
					holder.statusTipText.setText("已退票" + refundCount + "张");
				}
			}
		} else if ("1".equals(order.getOrderStateNew())) {// 正在出票
			// Argument 3 reaches the last branch of setActionVisibility and hides both containers.
			holder.setActionVisibility(3);
			holder.statusTipText.setText("正在出票...");
			holder.statusTipText.setTextColor(Color.parseColor("#FF9933"));
		} else if ("2".equals(order.getOrderStateNew())) {// 出票失败
			holder.statusTipText.setText("出票失败");
			holder.statusTipText.setTextColor(Color.parseColor("#FF9933"));
			holder.setActionVisibility(3);
		} else if ("0".equals(order.getOrderStateNew())) {// 待付款
			holder.statusTipText.setText("等待支付");
			holder.statusTipText.setTextColor(Color.parseColor("#FF9933"));
			// Unpaid orders show the cancel/pay container instead.
			holder.setActionVisibility(2);
		} else if ("3".equals(order.getOrderStateNew())) {
			holder.statusTipText.setText("出票失败");
			holder.statusTipText.setTextColor(Color.parseColor("#FF9933"));
			holder.setActionVisibility(3);
		} else {
			holder.statusTipText.setText("");
			holder.setActionVisibility(3);
		}

		// Listeners are reassigned on every bind so that a recycled row calls back with this row's
		// order and position, not the ones captured for an earlier order.
		holder.refundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Refund reports the main order id, an empty second argument and the whole order.
				callback.onOrderSubmitted(order.getOrderId(), "", order);
			}
		});

		holder.changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Change passes only the list position, not the order.
				OrderListAdapter.this.callback.onPosition(position);
			}
		});

		holder.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel sends the main order id, even when the row displays a sub-order id.
				callback.cancel(order.getOrderId());
			}
		});

		holder.payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pay hands the whole order to onOrderUpdated.
				callback.onOrderUpdated(order);
			}
		});

		return convertView;
	}

}
