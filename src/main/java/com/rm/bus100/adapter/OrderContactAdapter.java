/*
 * Fills the rows of an order's passenger list from a list of ContactInfo. Each row shows name,
 * masked certificate number, ticket type, seat number and a refund or change marker. getView reads
 * the passenger at the row position and finds the row's views through a holder kept in the view
 * tag. Every call sets each varying field, so a recycled row keeps nothing from the passenger it
 * showed before.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.List;

/**
 * 订单中乘车人Adapter
 *
 */
public class OrderContactAdapter extends BaseAdapter {
	private List<ContactInfo> contacts;
	private Context context;
	private OrderInfoResponseBean orderInfo;

	private LayoutInflater inflater;

	public OrderContactAdapter(List<ContactInfo> contacts, Context context, OrderInfoResponseBean orderInfo) {
		this.orderInfo=orderInfo;
		this.context = context;
		this.contacts = contacts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ContactInfo, so callers that need the passenger
		// must index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ContactInfo contact = contacts.get(position);
		final OrderContactViewHolder holder;
		// A row is inflated only when none is offered for reuse; otherwise the holder stored in
		// the tag saves the findViewById lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.item_orderinfo_contact, null);
			holder = new OrderContactViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (OrderContactViewHolder)view.getTag();
		}

		// Only the last row hides its divider. The else branch is needed because a recycled row
		// that was last before would otherwise stay without one.
		if (position==contacts.size()-1){
			holder.lineView.setVisibility(View.GONE);
		}else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		// A seat value of 12 shows as 12号. An empty value clears any text left over from a
		// recycled row.
		if(!StringUtils.isEmpty(contact.getSeatNO())){
			holder.seatNumView.setText(contact.getSeatNO()+"号");
		}else {
			holder.seatNumView.setText("");
		}

		holder.nameSeatNumView.setText(contact.getTckName());
		holder.idNumberView.setText(StringUtils.maskCertNo( contact.getCertNO()));
		holder.ticketTypeView.setText(contact.getTckType());
		// A refunded passenger shows only the refund marker. Otherwise the change marker appears
		// with the changed ticket's send date when a change record exists. Without one it is set
		// to INVISIBLE rather than GONE, so it still takes up its space.
		if (contacts.get(position).getIsRefund().equals("1")) {
			holder.refundLayout.setVisibility(View.VISIBLE);
			holder.changedLayout.setVisibility(View.GONE);
		} else {
			holder.refundLayout.setVisibility(View.GONE);
			if(contacts.get(position).getOrderChangeTicket()!=null){
				holder.changedLayout.setVisibility(View.VISIBLE);
				holder.changedTimeView.setText(contacts.get(position).getOrderChangeTicket().getSendDate());
			}else {
				holder.changedLayout.setVisibility(View.INVISIBLE);
			}

		}

		if ("4".equals(orderInfo.getOrderState()) && "2".equals(contact.getStatus())){
			holder.nameSeatNumView.setText(contact.getTckName());
		}

		return view;
	}
	static class OrderContactViewHolder {
		View lineView;
		TextView nameSeatNumView, idNumberView, ticketTypeView, seatNumView;
		LinearLayout refundLayout, changedLayout;
		TextView refundTextView, changedTimeView;
		public OrderContactViewHolder(View view) {
			lineView=view.findViewById(R.id.v_line);
			idNumberView = (TextView) view.findViewById(R.id.tv_idnumber);
			ticketTypeView = (TextView) view.findViewById(R.id.tv_ticket_type);
			seatNumView = (TextView) view.findViewById(R.id.tv_seat_num);
			nameSeatNumView=(TextView)view.findViewById(R.id.tv_name_seat_num);
			changedLayout = (LinearLayout) view.findViewById(R.id.ll_already_changed);
			refundLayout = (LinearLayout) view.findViewById(R.id.ll_already_refund);
			refundTextView = (TextView) view.findViewById(R.id.tv_already_refund);
			changedTimeView=(TextView) view.findViewById(R.id.tv_already_changed_time);
		}
	}
}
