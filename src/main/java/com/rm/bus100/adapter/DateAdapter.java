/*
 * Shows a strip of dates with a day number and weekday name, coloured by where each date falls
 * against startDate and endDate. selectedPosition is not driven by clicks. getView sets it to the
 * index of the last drawn date whose matches flag is set. getSelectedItem therefore reflects only
 * rows already rendered, and is index 0 before any match is drawn.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.WeekDate;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends BaseAdapter {
	private Context context;
	private List<WeekDate> dates = new ArrayList<WeekDate>();//要显示的日期信息
	private int selectedPosition = 0;
	private WeekDate startDate;

	public WeekDate getSelectedItem() {
		return dates.get(selectedPosition);
	}

	/**
	 * Swaps in the caller's list (the constructor copies instead) and redraws. selectedPosition is
	 * kept, so it must still be in range for getSelectedItem.
	 */
	public void setDates(List<WeekDate> dates) {
		this.dates = dates;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public List<WeekDate> getDates() {
		return dates;
	}

	static class DateViewHolder {
		TextView dateView;
		TextView weekView;
	}

	public DateAdapter(Context context, List<WeekDate> dates, WeekDate startDate, WeekDate endDate) {
		this.context = context;
		// Copies the entries into the adapter's own list rather than keeping the caller's.
		this.dates.addAll(dates);
		this.startDate = startDate;
		this.endDate = endDate;
	}

	private WeekDate endDate;

	@Override
	public int getCount() {
		// setDates can store null, so the count falls back to 0.
		if (dates == null) {
			return 0;
		}
		return dates.size();
	}

	@Override
	public Object getItem(int i) {
		return dates.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		DateViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.date_item, null);
			holder = new DateViewHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
			convertView.setTag(holder);
		} else {
			holder = (DateViewHolder) convertView.getTag();
		}

		WeekDate date = dates.get(i);

		// Dates before startDate or after endDate by their time field are shown in gray on the
		// date background.
		if (date.time < startDate.time || date.time > endDate.time) {
			holder.dateView.setTextColor(context.getResources().getColor(R.color.gray));
			holder.dateView.setBackgroundColor(context.getResources().getColor(R.color.c_date_bg));
		} else {
			// The matching date gets black text on no background, and its index becomes the
			// selection.
			if (date.matches) {
				holder.dateView.setTextColor(context.getResources().getColor(R.color.black));
				holder.dateView.setBackgroundColor(0);
				selectedPosition = i;
			}else{
				// Other in-range dates get the date background; the one whose text equals
				// startDate's gets the price colour, the rest white text.
				if(date.dateText.equals(startDate.dateText)){
					holder.dateView.setBackgroundColor(context.getResources().getColor(R.color.c_date_bg));
					holder.dateView.setTextColor(context.getResources().getColor(R.color.bus_shift_price_color));
				}else {
					holder.dateView.setBackgroundColor(context.getResources().getColor(R.color.c_date_bg));
					holder.dateView.setTextColor(context.getResources().getColor(R.color.white));
				}
			}

		}
		// Concatenating with "" turns day into a String for setText.
		holder.dateView.setText(""+ date.day);
		holder.weekView.setText(date.weekdayName);

		return convertView;
	}
}
