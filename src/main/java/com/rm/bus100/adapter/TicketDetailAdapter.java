/*
 * Lists ticket lines from UpMoreInfo entries, showing each line's price, count and type label.
 * displayMode 1 inflates an alternate row layout and wraps the type in parentheses, and any other
 * value uses the default layout and plain type. formatTicketType normalises the label by appending
 * a 票 suffix where the type lacks one.
 */
package com.rm.bus100.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.utils.AmountFormatter;
import com.jalmevik.R;

import java.util.List;

public class TicketDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<UpMoreInfo> tickets = null;
	private Context context;
	/**
	 * Defaults to 0, and only the value 1 changes layout or type format.
	 */
	private int displayMode = 0;

	public TicketDetailAdapter(Context context, List<UpMoreInfo> tickets) {
		this.context = context;
		this.tickets = tickets;
		inflater = LayoutInflater.from(this.context);
	}

	public TicketDetailAdapter(Context context, List<UpMoreInfo> tickets, int displayMode) {
		this.context = context;
		this.tickets = tickets;
		inflater = LayoutInflater.from(this.context);
		this.displayMode = displayMode;
	}

	/**
	 * Examples: "A" becomes "A票" and "学" becomes "学生票", while types ending in 票 or 费, and exactly
	 * "保险", come back unchanged. lastFour holds only the last character, and an empty type throws
	 * from substring.
	 */
	private String formatTicketType(String type) {
		String lastFour = type.substring(type.length() - 1);
		if (!lastFour.equals("票")) {
			if (type.substring(type.length() - 1).equals("费")) {
				return type;
			} else if (type.equals("保险")) {
				return type;
			} else {
				if (type.equals("学")) {
					return type + "生票";
				} else {
					return type + "票";
				}
			}
		} else
			return type;
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketDetailViewHolder holder = null;
		if (convertView == null) {
			holder = new TicketDetailViewHolder();
			// The layout is chosen only when a row is first inflated, which holds because
			// displayMode never changes after construction.
			if (displayMode == 1) {
				convertView = inflater.inflate(R.layout.item_ticket_details_list2, null);
			} else {
				convertView = inflater.inflate(R.layout.item_ticket_details_list, null);
			}
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_tprice);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_tcount);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_ttype);
			convertView.setTag(holder);
		} else {
			holder = (TicketDetailViewHolder) convertView.getTag();
		}
		// The price goes through AmountFormatter with a ¥ prefix, and a count of 2 reads "x2张".
		holder.priceText.setText(String.format("¥%s", AmountFormatter.formatAmount(tickets.get(position).getPrice())));
		holder.countText.setText(String.format("x%d张", tickets.get(position).getCount()));
		if (displayMode == 1) {
			holder.typeText.setText(String.format("(%s)", formatTicketType(tickets.get(position).getType())));
		} else {
			holder.typeText.setText(formatTicketType(tickets.get(position).getType()));
		}
		return convertView;
	}

	static class TicketDetailViewHolder {
		TextView priceText;
		TextView countText;
		TextView typeText;
	}
}
