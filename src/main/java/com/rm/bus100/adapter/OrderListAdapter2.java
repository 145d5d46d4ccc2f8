/*
 * Feeds an order list with one row per order, built from the item_my_order3 layout and cached
 * through an OrderViewHolder stored as the row's tag. getView fills the row from the order and
 * tallies its riders' changed, refunded, refundable and changeable tickets. It then picks the
 * status text, the color and which action container to show from the order state code. Each button
 * click is forwarded to the OrderActionCallback given at construction. setOrders swaps the list
 * and triggers a redraw; the list must not be null, because getCount and getView use it directly.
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

public class OrderListAdapter2 extends BaseAdapter {
	private Context context;
	private List<OrderInfoResponseBean> orders;
	private LayoutInflater inflater;
	private OrderActionCallback callback;

	public OrderListAdapter2(List<OrderInfoResponseBean> orders, Context context, OrderActionCallback callback) {
		this.context = context;
		this.callback = callback;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}

	public List<OrderInfoResponseBean> getOrders() {
		return orders;
	}

	public void setOrders(List<OrderInfoResponseBean> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the order; callers that need the bean go through
		// getOrders.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final OrderInfoResponseBean order = orders.get(position);
		OrderViewHolder holder;
		// Inflates only when no recycled row is offered. A recycled row already carries its holder
		// in the tag, so each view set below must be reset on every call or it keeps the previous
		// row's value.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_order3, null);
			holder = new OrderViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		String idStr = "";
		// The sub-order id wins when present; only an empty one falls back to the main order id,
		// and either goes through the fmt_string pattern.
		if (StringUtils.isEmpty(order.getSubOrderId())) {
			idStr = String.format(context.getResources().getString(R.string.fmt_string), order.getOrderId());
		} else {
			idStr = String.format(context.getResources().getString(R.string.fmt_string), order.getSubOrderId());
		}

		holder.orderIdView.setText(idStr);
		// Default tip color for every row; the unknown-state branch below sets no color of its
		// own, so it relies on this reset to drop a color left by a recycled row.
		holder.statusTipView.setTextColor(0xFFFF7575);
		
		holder.orderTimeView.setText("下单时间:" + order.getOrderTime());
		holder.departureTimeView.setText(order.getSendDate() + " " + order.getSendTime());
		holder.stationView.setText(order.getSendCityName() + "--" + order.getEndPortName());
		holder.peopleNumberView.setText(order.getBillNum());
		holder.startStationView.setText(order.getSendStationName());

		// count tallies riders with a change-ticket record and refundCount tallies riders flagged
		// as refunded; each boolean becomes true as soon as one rider qualifies.
		int count = 0;
		int refundCount = 0;

		boolean isCanRefund = false;
		boolean isCanChange = false;
		for (ContactInfo info : order.getDetailList()) {
			if (info.getOrderChangeTicket() != null) {
				count++;
			}
			//是否退票
			if(info.isRefund()){
				refundCount++;
			}
			//是否可以退票
			if(info.isAllowRefund() && info.isOriginalStatus()){
				// A rider who is allowed a refund but is no longer in original status does not
				// enable the refund button.
				isCanRefund = true;
			}
			
			//是否可以改签
			if(info.isAllowChange()){
				isCanChange = true;
			}
		}
		
		// State "4" shows the change container with the refund and change buttons, "0" shows
		// cancel and pay, and "1", "2", "3" or any other code hide both containers.
		if ("4".equals(order.getOrderStateNew())) {
			// 购票成功
			holder.updateActions(1);
			holder.statusTipView.setText("购票成功");
			holder.statusTipView.setTextColor(Color.parseColor("#808080"));
			//退票按钮
			if(isCanRefund){
				holder.refundButton.setVisibility(View.VISIBLE);
				holder.refundButton.setEnabled(true);
			}else{
				holder.refundButton.setVisibility(View.GONE);
			}
			
			//改签按钮
			if(isCanChange){
				holder.changeButton.setVisibility(View.VISIBLE);
				holder.changeButton.setEnabled(true);
			}else{
				holder.changeButton.setVisibility(View.GONE);
			}

			// The tally replaces the plain success tip; for example, one refunded rider and two
			// changed ones give "已退票1张 已改签2张", while zero of both keeps the success text.
			if (count > 0 || refundCount > 0) {
				holder.statusTipView.setTextColor(0xFF808080);
				if(count > 0){
					if(refundCount > 0){
						holder.statusTipView.setText("已退票" + refundCount+"张 已改签"+count+"张");
					}else{
						holder.statusTipView.setText("已改签"+count+"张");
					}
				}else if(refundCount > 0){
					holder.statusTipView.setText("已退票" + refundCount+"张");
				}
				
			}

		} else if ("1".equals(order.getOrderStateNew())) {
			// 正在出票
			holder.updateActions(3);
			holder.statusTipView.setText("正在出票...");
			holder.statusTipView.setTextColor(Color.parseColor("#FF9933"));

		} else if ("2".equals(order.getOrderStateNew())) {
			// 出票失败
			holder.statusTipView.setText("出票失败");
			holder.statusTipView.setTextColor(Color.parseColor("#FF9933"));
			holder.updateActions(3);
		} else {
			if ("0".equals(order.getOrderStateNew())) {
				holder.statusTipView.setText("等待支付");
				holder.statusTipView.setTextColor(Color.parseColor("#FF9933"));
				holder.updateActions(2);
			} else if("3".equals(order.getOrderStateNew())){
				holder.statusTipView.setText("出票失败");
				holder.statusTipView.setTextColor(Color.parseColor("#FF9933"));
				holder.updateActions(3);
			} else {
				holder.statusTipView.setText("");
				holder.updateActions(3);
			}
			
		}

		// 设置监听器
		holder.refundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners are rebound on every call because a recycled row's buttons would
				// otherwise still act on the order shown there before; refund passes the order id,
				// an empty string and the whole order.
				callback.onOrderSubmitted(order.getOrderId(), "", order);
			}
		});

		holder.changeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the row position is reported, so the receiver must look it up in the same
				// list this adapter holds.
				callback.onPosition(position);
			}
		});

		holder.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.cancel(order.getOrderId());
			}
		});

		holder.payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pay hands over the whole bean, while cancel above passes only the order id.
				callback.onOrderUpdated(order);
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's views, looked up once at inflation, so recycled rows skip repeated
	 * findViewById calls.
	 */
	static class OrderViewHolder {
		ViewGroup changeContainer;
		ViewGroup cancelPayContainer;

		TextView peopleNumberView;
		TextView departureTimeView;
		TextView orderIdView;
		TextView orderTimeView;
		TextView stationView;
		TextView startStationView;
		TextView statusTipView;

		TextView changeButton;
		TextView refundButton;
		TextView payButton;
		TextView cancelButton;

		public OrderViewHolder(View view) {
			this.changeContainer = (ViewGroup) view.findViewById(R.id.rl_tuipiao_change_container);
			this.cancelPayContainer = (ViewGroup) view.findViewById(R.id.rl_cancel_pay_container);

			this.peopleNumberView = (TextView) view.findViewById(R.id.tv_people_number);
			this.departureTimeView = (TextView) view.findViewById(R.id.tv_chuxing_time);
			this.orderIdView = (TextView) view.findViewById(R.id.tv_orer_id);
			this.orderTimeView = (TextView) view.findViewById(R.id.tv_xiadan_time);
			this.stationView = (TextView) view.findViewById(R.id.tv_station);
			this.startStationView = (TextView) view.findViewById(R.id.tv_start_station);
			this.statusTipView = (TextView) view.findViewById(R.id.tv_order_status_tip);

			this.changeButton = (TextView) view.findViewById(R.id.tv_btn_change);
			this.refundButton = (TextView) view.findViewById(R.id.tv_btn_refund);
			this.payButton = (TextView) view.findViewById(R.id.tv_btn_pay);
			this.cancelButton = (TextView) view.findViewById(R.id.tv_btn_cancel);
		}

		/**
		 * 1 shows only the change container, 2 only the cancel/pay container, and any other value
		 * hides both; getView passes 3 for the hidden case.
		 */
		public void updateActions(int status) {
			if (status == 1) {
				// success 退改签
				this.changeContainer.setVisibility(View.VISIBLE);
				this.cancelPayContainer.setVisibility(View.GONE);
			} else if (status == 2) {
				// pay
				this.cancelPayContainer.setVisibility(View.VISIBLE);
				this.changeContainer.setVisibility(View.GONE);
			} else {
				// unsuccess
				this.cancelPayContainer.setVisibility(View.GONE);
				this.changeContainer.setVisibility(View.GONE);
			}
		}

	}

}
