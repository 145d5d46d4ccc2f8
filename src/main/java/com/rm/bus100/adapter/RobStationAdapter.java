/*
 * Lists stations as check boxes labelled with each entry's start station name. Each box is ticked
 * from that entry's isSelected flag. No listener is attached here, so selection changes must be
 * made on the RobStationInfo entries and then redrawn.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rm.bus100.entity.RobStationInfo;
import com.jalmevik.R;

import java.util.List;

public class RobStationAdapter extends BaseAdapter {
	private List<RobStationInfo> stations;
	private Context context;

	static class RobStationViewHolder {
		CheckBox checkBox;
	}


	private LayoutInflater inflater;

	public RobStationAdapter(List<RobStationInfo> stations, Context context) {
		this.context = context;
		this.stations = stations;

		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the station entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RobStationAdapter.RobStationViewHolder holder;
		if (convertView == null) {
			holder = new RobStationAdapter.RobStationViewHolder();
			convertView = inflater.inflate(R.layout.item_rob_changestation, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (RobStationAdapter.RobStationViewHolder) convertView.getTag();
		}

		holder.checkBox.setText(stations.get(position).startStationName);
		// Set in both branches so a recycled box does not keep the previous row's state.
		if(stations.get(position).isSelected){
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}

		return convertView;
	}
}
