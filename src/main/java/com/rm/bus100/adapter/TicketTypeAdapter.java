/*
 * Backs a drop-down of ticket types built from PriceInfo entries. The row at selectedPosition gets
 * orange text, a visible check mark and a light grey background, and the other rows get dark text,
 * a white background and no mark. setSelectedPosition moves the highlight and redraws, and the
 * first row is highlighted until it is called.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.entity.PriceInfo;
import com.jalmevik.R;

import java.util.List;

public class TicketTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<PriceInfo> priceList;
	private Context context;
	/**
	 * Defaults to 0, so the first ticket type appears selected before any choice is made.
	 */
	private int selectedPosition = 0;

	public TicketTypeAdapter(Context context, List<PriceInfo> priceList) {
		this.context = context;
		this.priceList = priceList;
		inflater = LayoutInflater.from(this.context);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return priceList.size();
	}

	@Override
	public Object getItem(int position) {
		return priceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TicketTypeViewHolder holder = null;
		if (convertView == null) {
			holder = new TicketTypeViewHolder();
			convertView = inflater.inflate(R.layout.item_spinner_list, null);
			holder.labelText = (TextView) convertView.findViewById(R.id.tv_text);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_blue_duigou);
			convertView.setTag(holder);
		} else {
			holder = (TicketTypeViewHolder) convertView.getTag();
		}
		String tckTypeName = priceList.get(position).getTckTypeName();
		// lastFour holds only the last character. Example: "学" becomes "学生票", "A" becomes "A票",
		// and a name already ending in 票 stays as it is. An empty name throws from substring.
		String lastFour = tckTypeName.substring(tckTypeName.length() - 1);
		if (!lastFour.equals("票")) {
			if (tckTypeName.equals("学")) {
				holder.labelText.setText(tckTypeName + "生票");
			} else {
				holder.labelText.setText(tckTypeName + "票");
			}
		} else {
			holder.labelText.setText(tckTypeName);
		}
		// Both branches set the text colour, background and icon visibility, because a recycled
		// row may have been the highlighted one.
		if (selectedPosition == position) {
			holder.labelText.setTextColor(Color.parseColor("#FF9933"));
			holder.checkIcon.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(0xfff0f0f0);
		} else {
			holder.labelText.setTextColor(0xFF4B4B4B);
			convertView.setBackgroundColor(0xFFFFFFFF);
			holder.checkIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class TicketTypeViewHolder {
		TextView labelText;
		ImageView checkIcon;
	}
}
