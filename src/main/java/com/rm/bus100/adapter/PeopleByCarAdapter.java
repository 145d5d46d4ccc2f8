/*
 * Binds a passenger list to numbered rows showing name and masked certificate number. It uses a
 * holder cached in the row's tag so that recycled rows skip the view lookups, and it keeps no
 * state beyond the list.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.List;

/**
 * 订单中乘车人Adapter
 *
 */
public class PeopleByCarAdapter extends BaseAdapter {
	private List<ContactInfo> contacts;
	private Context context;

	private LayoutInflater inflater;

	public PeopleByCarAdapter(List<ContactInfo> contacts, Context context) {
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
		// Returns the position rather than the passenger, as getItemId does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final PeopleByCarViewHolder holder;
		if (view == null) {
			holder = new PeopleByCarViewHolder();
			view = inflater.inflate(R.layout.item_people_by_car, null);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.idNumberView = (TextView) view.findViewById(R.id.tv_item_id);
			holder.numberView = (TextView) view.findViewById(R.id.tv_xuhao_red);
			view.setTag(holder);
		} else {
			holder = (PeopleByCarViewHolder)view.getTag();
		}
		// A position outside the list makes get throw, so getCount and the list must stay in step.
		final ContactInfo contact = contacts.get(position);


		holder.nameView.setText(contact.getTckName());
		holder.idNumberView.setText(StringUtils.maskCertNo( contact.getCertNO()));
			// The number shown is one-based: position 0 reads 1 and position 4 reads 5.
			holder.numberView.setText((position+1)+"");

		return view;
	}
	static class PeopleByCarViewHolder {
		TextView nameView,idNumberView,numberView;
	}
}
