/*
 * Single-choice list over a string array. Each row shows its text and a check box that is ticked
 * only for selectedPosition, which starts at the first row. The adapter attaches no tap handling;
 * callers change the choice through setSelectedPosition, which redraws every row.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalmevik.R;

public class OptionAdapter extends BaseAdapter {
    private Context context;

	private LayoutInflater inflater;

	private String[] options;

	private int selectedPosition = 0;
	static class OptionViewHolder{
	    TextView textView;
	    CheckBox checkBox;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * No range check; a value outside the array leaves every row unchecked.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public OptionAdapter(Context context,String[] options){
		this.context = context;
		this.options = options;

		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public Object getItem(int position) {
		return options[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionViewHolder holder = null;
		if(convertView == null){
			holder = new OptionViewHolder();
			convertView = inflater.inflate(R.layout.item_spinner_list, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		}else{
			holder = (OptionViewHolder) convertView.getTag();
		}

		holder.textView.setText(options[position]);
		// Set in both branches because a recycled row keeps its previous check state.
		if(selectedPosition == position){
			holder.checkBox.setChecked(true);
		}else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

}
