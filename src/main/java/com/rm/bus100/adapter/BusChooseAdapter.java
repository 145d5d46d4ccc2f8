/*
 * Shows a list of TextInfo entries as check boxes, one row per entry, each box labelled with the
 * entry's name and checked from its selected flag. Rows are recycled through a view holder kept in
 * the row's tag, so getView rebinds both text and checked state on every call.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rm.bus100.entity.TextInfo;
import com.jalmevik.R;

import java.util.List;

public class BusChooseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TextInfo> items;
	private Context context;

	public BusChooseAdapter(List<TextInfo> items, Context context) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer rather than the TextInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BusChooseViewHolder holder = null;
		if (convertView == null) {
			holder = new BusChooseViewHolder();
			convertView = inflater.inflate(R.layout.item_bus_choose, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (BusChooseViewHolder) convertView.getTag();
		}
		holder.checkBox.setText(items.get(position).getName());
		// Both branches set the state because a recycled row can still carry the previous entry's
		// checked value.
		if (items.get(position).isSelected()) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}
	
	static class BusChooseViewHolder {
		CheckBox checkBox;
	}
}
