/*
 * Shows alternative departure times as buttons with a single selection. The constructor preselects
 * the first time whose shift id equals the current shift's. If none matches, the position stays -1
 * and getSelectedTime returns null until the user taps a time. A tap stores that time and its
 * position, then notifyDataSetChanged redraws every row against the new position.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.jalmevik.R;

import java.util.List;

public class ChangeTimeAdapter extends BaseAdapter implements View.OnClickListener {
	List<ChangeTimeInfo> times;
	Context context;
	public  ChangeTimeInfo getSelectedTime(){
		return selectedTime;
	}

	ChangeTimeInfo selectedTime;

	static class ChangeTimeViewHolder{
		TextView timeView;
	}
	private int selectedPosition = -1;
	LayoutInflater inflater;
	public ChangeTimeAdapter(Context context,BusShiftInfo shiftInfo,List<ChangeTimeInfo> times){
		this.times = times;
		this.context = context;
		inflater = LayoutInflater.from(context);

		for(int index = 0;index<times.size();index++){
			// Each entry's shift id must be non-null for equals; the first match wins.
			if(times.get(index).getShiftId().equals(shiftInfo.getShiftId())){
				selectedPosition = index;
				break;
			}
		}

		if(selectedPosition != -1){
			selectedTime = times.get(selectedPosition);
		}
	}

	@Override
	public int getCount() {
		return times.size();
	}

	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChangeTimeViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_change_time, null);
			holder = new ChangeTimeViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_change_time);
			convertView.setTag(holder);
		}else{
			holder = (ChangeTimeViewHolder) convertView.getTag();
		}

		// Only the selected row is filled red with white text; the others get a red outline with
		// 0xFFFF5959 text.
		if(selectedPosition == position){
			holder.timeView.setTextColor(Color.WHITE);
			holder.timeView.setBackgroundResource(R.drawable.btn_red_bg);
		}else{
			holder.timeView.setTextColor(0xFFFF5959);
			holder.timeView.setBackgroundResource(R.drawable.btn_red_stroke);
		}

		holder.timeView.setText(times.get(position).getmTime());
		holder.timeView.setOnClickListener(this);
		// onClick reads this position tag to pick the time.
		holder.timeView.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		selectedTime = times.get((Integer) v.getTag());
		selectedPosition = (Integer) v.getTag();
		notifyDataSetChanged();
		// Repaints the tapped view at once, ahead of the redraw that notifyDataSetChanged
		// schedules.
		TextView tv = (TextView) v;
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.drawable.btn_red_bg);
	}

}
