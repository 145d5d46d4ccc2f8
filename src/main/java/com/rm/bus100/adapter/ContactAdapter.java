/*
 * Shows passenger ticket rows from a list of ContactInfo and lets the user pick at most one of
 * them. toggleSelection changes the shared selectedPosition and asks the list to redraw, and
 * getView then checks the box only on that row. Rows whose status is "0" show a check box. Rows
 * with any other status hide the box, show a text label instead, and can never be selected.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.AmountFormatter;
import com.jalmevik.R;

import java.util.List;

/**
 * 乘车人列表适配器
 */
public class ContactAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ContactInfo> contacts;
	/**
	 * Index of the single selected row, or -1 when nothing is selected. Only toggleSelection
	 * changes it.
	 */
	private int selectedPosition = -1;

	public ContactAdapter(List<ContactInfo> contacts, Context context) {
		super();
		this.context = context;
		this.contacts = contacts;
		// The inflater is built once from the context and reused for every new row view.
		inflater = LayoutInflater.from(this.context);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * 选中行
	 * 
	 * @param position
	 */
	public void toggleSelection(int position) {
		// Only rows with status "0" react; any other row leaves the selection unchanged. Toggling
		// the selected row clears it, and toggling another row moves it there. For example, with 2
		// selected, toggle(2) gives -1, and then toggle(5) gives 5.
		if ("0".equals(contacts.get(position).getStatus())) {
			selectedPosition = position == selectedPosition ? -1 : position;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the ContactInfo, so callers read
		// the contact from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfo contactInfo = contacts.get(position);
		ContactViewHolder contactViewHolder = null;
		// A new row inflates the layout and caches its child views in the tag. A recycled row
		// takes the cached holder back, so findViewById runs once per row view.
		if (convertView == null) {
			contactViewHolder = new ContactViewHolder();
			convertView = inflater.inflate(R.layout.item_contact_list, null);
			contactViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			contactViewHolder.tvIdNumber = (TextView) convertView.findViewById(R.id.tv_idnumber);
			contactViewHolder.tvTicketType = (TextView) convertView.findViewById(R.id.tv_ticket_type);
			contactViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			contactViewHolder.tvTicketState = (TextView) convertView.findViewById(R.id.tv_ticket_state);
			contactViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(contactViewHolder);
		} else {
			contactViewHolder = (ContactViewHolder) convertView.getTag();
		}
		contactViewHolder.tvName.setText(contactInfo.getTckName());
		contactViewHolder.tvIdNumber.setText(contactInfo.getCertNO());
		contactViewHolder.tvTicketType.setText(contactInfo.getTckType());
		// The price is shown as "¥" followed by whatever AmountFormatter.formatAmount returns for
		// it.
		contactViewHolder.tvPrice.setText("¥" + AmountFormatter.formatAmount(contactInfo.getPrice()));
		// Status "2" shows 已退票 (refunded), and any other non-"0" status shows 不可退 (not
		// refundable). INVISIBLE hides a view but keeps its space, so the row layout does not
		// shift between the two cases.
		if ("0".equals(contacts.get(position).getStatus())) {
			contactViewHolder.tvTicketState.setVisibility(View.INVISIBLE);
			contactViewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			if ("2".equals(contacts.get(position).getStatus())) {
				contactViewHolder.tvTicketState.setText("已退票");
			} else {
				contactViewHolder.tvTicketState.setText("不可退");
			}
			contactViewHolder.tvTicketState.setVisibility(View.VISIBLE);
			contactViewHolder.checkBox.setVisibility(View.INVISIBLE);
		}
		// The checked state is set on every bind, both ways, because a recycled view may still
		// carry the check from the row it showed before.
		if (selectedPosition == position) {
			contactViewHolder.checkBox.setChecked(true);
		} else {
			contactViewHolder.checkBox.setChecked(false);
		}
		return convertView;
	}

	static class ContactViewHolder {
		private TextView tvName;
		private TextView tvIdNumber;
		private TextView tvTicketType;
		private TextView tvPrice;
		private TextView tvTicketState;
		private CheckBox checkBox;
	}

}
