/*
 * Lists send-time options from TextInfo entries and marks the selected ones with a radio icon.
 * When showPeriodPrefix is set, rows 1 to 3 wrap the name in a morning, afternoon or evening
 * prefix, and row 0 shows the name unchanged. Otherwise every row shows the plain name. Selection
 * is read from each entry's isSelected and is never changed by this adapter.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.entity.TextInfo;
import com.jalmevik.R;

import java.util.List;

public class SendTimeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TextInfo> items;
	private Context context;
	/**
	 * Fixed at construction, and decides for all rows whether positional prefixes are used.
	 */
	private boolean showPeriodPrefix = false;

	public SendTimeAdapter(List<TextInfo> items, Context context, boolean showPeriodPrefix) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		this.showPeriodPrefix = showPeriodPrefix;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the TextInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SendTimeViewHolder holder = null;
		if (convertView == null) {
			holder = new SendTimeViewHolder();
			convertView = inflater.inflate(R.layout.item_send_time, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_sendTime);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (SendTimeViewHolder) convertView.getTag();
		}
		if (showPeriodPrefix) {
			// positions 1 to 3 get a morning / afternoon / evening prefix
			switch (position) {
			case 0:
				holder.timeText.setText(items.get(position).getName());
				break;
			case 1:
				holder.timeText.setText("上午 (" + items.get(position).getName() + ")");
				break;
			case 2:
				holder.timeText.setText("下午 (" + items.get(position).getName() + ")");
				break;
			case 3:
				holder.timeText.setText("晚上 (" + items.get(position).getName() + ")");
				break;
			}
		} else {
			holder.timeText.setText(items.get(position).getName());
		}
		// Both branches set an image, so a recycled row loses a stale radio mark. The transparent
		// icon keeps the slot's space.
		if (items.get(position).isSelected()) {
			holder.selectIcon.setImageResource(R.drawable.icon_radio_button_on);
		} else {
			holder.selectIcon.setImageResource(R.drawable.icon_transparent);
		}
		return convertView;
	}
	
	static class SendTimeViewHolder {
		TextView timeText;
		ImageView selectIcon;
	}
}
