/*
 * Lists provinces by name in an address row layout. Every getView call inflates a new row and
 * ignores convertView, so no row view is reused.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.ProvinceInfo;
import com.jalmevik.R;

import java.util.List;

public class ProvinceAddressAdapter extends BaseAdapter {
	private Context context;
	private List<ProvinceInfo> provinces;

	public ProvinceAddressAdapter(Context context, List<ProvinceInfo> provinces) {
		this.context = context;
		this.provinces = provinces;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}
	

	@Override
	public Object getItem(int position) {
		// Returns the ProvinceInfo itself, which callers can cast back.
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView argument is overwritten here, so a fresh layout is inflated for each row
		// shown.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
		TextView tvAddress = (TextView) convertView.findViewById(R.id.item_address_tv);
		tvAddress.setText(provinces.get(position).getProvinceName());
		return convertView;
	}

}
