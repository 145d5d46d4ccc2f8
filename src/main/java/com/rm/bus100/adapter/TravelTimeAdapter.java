/*
 * Shows the departure times of TodayTravelTimeList entries by their sendTime, with the row at
 * selectedPosition marked selected in black text and the others in white. setTravelTimes replaces
 * the list and moves the selection to the first row, and setSelectedPosition moves it elsewhere.
 * Both redraw the list.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.TodayTravelTimeList;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.List;

public class TravelTimeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount returns 0 before any times are set.
	 */
	private List<TodayTravelTimeList> travelTimes = new ArrayList<TodayTravelTimeList>();
	/**
	 * -1 matches no row, so nothing is highlighted until times are set or a position is chosen.
	 */
	private int selectedPosition = -1;

	public TravelTimeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setTravelTimes(List<TodayTravelTimeList> travelTimes) {
		this.travelTimes = travelTimes;
		// Resets the selection to the first row even when the new list is empty.
		selectedPosition = 0;
		notifyDataSetChanged();
	}

	public TodayTravelTimeList getTravelTimeAt(int position) {
		return travelTimes.get(position);
	}

	@Override
	public int getCount() {
		return this.travelTimes.size();
	}

	@Override
	public Object getItem(int position) {
		return getTravelTimeAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TravelTimeViewHolder holder = null;
		if (convertView == null) {
			holder = new TravelTimeViewHolder();
			convertView = inflater.inflate(R.layout.item_time, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (TravelTimeViewHolder) convertView.getTag();
		}
		if(selectedPosition == position){
			// setSelected lets a state-list background on the TextView switch its look, together
			// with the text colour.
			holder.timeText.setSelected(true);
			holder.timeText.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			holder.timeText.setSelected(false);
			holder.timeText.setTextColor(context.getResources().getColor(R.color.white));
		}
		holder.timeText.setText(travelTimes.get(position).sendTime);
		return convertView;
	}

	static class TravelTimeViewHolder {
		TextView timeText;
	}
}
