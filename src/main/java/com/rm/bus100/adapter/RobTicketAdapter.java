/*
 * Lists ticket-grabbing orders as cards showing route, departure date, an optional departure time
 * and a status tip whose colors depend on the order state. getView reuses a holder stored in the
 * row tag and hands all binding to its bind method. bind picks a style code from the order state
 * and passes it to setStatusStyle. updateOrders swaps in a new list and asks the list view to
 * redraw. The holder keeps the start and end text colors read from the layout when it is built, so
 * a row recycled from a gray card can get them back.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.List;

/**
 * 抢票Adapter
 *
 *
 */
public class RobTicketAdapter extends BaseAdapter {
	private List<OrderInfoResponseBean> orders;
	private Context context;

	private LayoutInflater inflater;

	public RobTicketAdapter(List<OrderInfoResponseBean> orders, Context context) {
		this.context = context;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新数据
	 *
	 * @param orders
	 *            新的订单数据
	 */
	public void updateOrders(List<OrderInfoResponseBean> orders) {
		// The field now points at the new list, and getCount reads it on the redraw that follows.
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the order bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final OrderInfoResponseBean order = orders.get(position);
		final RobTicketViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_rob_ticket, null);
			holder = new RobTicketViewHolder(view, context);
			view.setTag(holder);
		} else {
			holder = (RobTicketViewHolder) view.getTag();
		}
		holder.bind(order);

		return view;
	}

	static class RobTicketViewHolder {
		View container;
		TextView dateView, timeView, startView, endView, viewDetailView, tipView;
		/**
		 * These are read once from the freshly inflated views, before any style has changed them,
		 * so they hold the layout's own colors.
		 */
		ColorStateList startColors, endColors;

		/**
		 * Kept for bind, which passes it to setStatusStyle and uses it to load the tip strings.
		 */
		Context context;

		public RobTicketViewHolder(View view, Context context) {
			this.context = context;
			container = view.findViewById(R.id.ll_container);
			endView = (TextView) view.findViewById(R.id.tv_end);
			startView = (TextView) view.findViewById(R.id.tv_start);
			tipView = (TextView) view.findViewById(R.id.tv_tip);
			dateView = (TextView) view.findViewById(R.id.tv_date);
			timeView = (TextView) view.findViewById(R.id.tv_time);
			viewDetailView = (TextView) view.findViewById(R.id.tv_view);
			startColors = startView.getTextColors();
			endColors = endView.getTextColors();
		}

		/**
		 * Style codes: 1 is red, used for P3; 2 is yellow, for P1 and P2; 3 is gray, for P4, P5
		 * and P8. Any other code leaves the current colors untouched. Only the gray style recolors
		 * the start and end texts; red and yellow restore their layout colors.
		 */
		public void setStatusStyle(int status, Context context) {
			switch (status) {
			case 1:
				container.setBackgroundResource(R.drawable.item_bg_rob_red);
				startView.setTextColor(startColors);
				endView.setTextColor(endColors);
				tipView.setTextColor(context.getResources().getColor(R.color.red_light));
				viewDetailView.setTextColor(context.getResources().getColor(R.color.white));
				viewDetailView.setBackgroundResource(R.drawable.icon_btn_red);
				dateView.setTextColor(context.getResources().getColor(R.color.red_light));
				timeView.setTextColor(context.getResources().getColor(R.color.red_light));
				break;
			case 2:
				container.setBackgroundResource(R.drawable.item_bg_rob_yellow);
				startView.setTextColor(startColors);
				endView.setTextColor(endColors);
				viewDetailView.setTextColor(context.getResources().getColor(R.color.white));
				tipView.setTextColor(context.getResources().getColor(R.color.yellow_ffbf00));
				viewDetailView.setBackgroundResource(R.drawable.icon_btn_yellow);
				dateView.setTextColor(context.getResources().getColor(R.color.yellow_ffbf00));
				timeView.setTextColor(context.getResources().getColor(R.color.yellow_ffbf00));
				break;
			case 3:
				container.setBackgroundResource(R.drawable.icon_bg_rob_gray);
				viewDetailView.setTextColor(context.getResources().getColor(R.color.gray_666666));
				startView.setTextColor(context.getResources().getColor(R.color.c_gray_737373));
				endView.setTextColor(context.getResources().getColor(R.color.c_gray_737373));
				tipView.setTextColor(context.getResources().getColor(R.color.c_gray_4d4d4d));
				viewDetailView.setBackgroundResource(R.drawable.item_btn_bai);
				dateView.setTextColor(context.getResources().getColor(R.color.c_gray_999));
				timeView.setTextColor(context.getResources().getColor(R.color.c_gray_999));
				break;
			default:
				break;
			}
		}

		public void bind(OrderInfoResponseBean order) {
			startView.setText(order.getSendCityName());
			endView.setText(order.getEndPortName());

			// The send date is split on hyphens, and its second and third parts are shown as month
			// and day, so a year-month-day value becomes month月day日. An empty date hides the field
			// but keeps its space.
			if (!StringUtils.isEmpty(order.getSendDate())) {
				dateView.setVisibility(View.VISIBLE);
				String[] times = order.getSendDate().split("-");
				dateView.setText(times[1] + "月" + times[2] + "日");
			} else {
				dateView.setVisibility(View.INVISIBLE);
			}
			// The time is hidden first and shown again only for P3, P5 and P8 orders that carry a
			// send time, so a recycled row never keeps an old time.
			timeView.setVisibility(View.INVISIBLE);

			// P1 and P2 share the yellow style and differ only in their tip. P4 and P8 share a tip
			// text, but only P8 can show a time. A state other than P1 to P5 or P8 changes neither
			// the style nor the tip, so the row keeps what it last showed.
			if ("P1".equals(order.getOrderState())) {
				setStatusStyle(2, context);
				tipView.setText(context.getString(R.string.tip_pay_state));

			} else if ("P2".equals(order.getOrderState())) {
				setStatusStyle(2, context);
				tipView.setText(context.getString(R.string.status_daichupiao));
			} else if ("P3".equals(order.getOrderState())) {
				setStatusStyle(1, context);
				if (!StringUtils.isEmpty(order.getSendTime())) {
					timeView.setVisibility(View.VISIBLE);
					timeView.setText(order.getSendTime());
				} else {
					timeView.setVisibility(View.INVISIBLE);
				}
				tipView.setText(context.getString(R.string.get_tiket_sucess));
			} else if ("P4".equals(order.getOrderState())) {
				setStatusStyle(3, context);
				tipView.setText(context.getString(R.string.status_yituikuan));
			} else if ("P5".equals(order.getOrderState())) {
				setStatusStyle(3, context);

				if (!StringUtils.isEmpty(order.getSendTime())) {
					timeView.setVisibility(View.VISIBLE);
					timeView.setText(order.getSendTime());
				} else {
					timeView.setVisibility(View.INVISIBLE);
				}
				tipView.setText(context.getString(R.string.status_fail_chupiao));
			} else if ("P8".equals(order.getOrderState())) {
				setStatusStyle(3, context);

				if (!StringUtils.isEmpty(order.getSendTime())) {
					timeView.setVisibility(View.VISIBLE);
					timeView.setText(order.getSendTime());
				} else {
					timeView.setVisibility(View.INVISIBLE);
				}
				tipView.setText(context.getString(R.string.status_yituikuan));
			}
		}
	}
}
