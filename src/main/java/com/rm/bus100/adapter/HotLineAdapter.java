/*
 * Shows popular routes, one row per HotLineInfo, each with its start name and end name. The list
 * is fixed at construction and must not be null, since getCount reads its size directly.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.HotLineInfo;
import com.jalmevik.R;

import java.util.List;

/**
 * 热门线路适配器
 */
public class HotLineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HotLineInfo> hotLines;

	public HotLineAdapter(List<HotLineInfo> hotLines, Context context) {
		super();
		this.context = context;
		this.hotLines = hotLines;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return hotLines.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the HotLineInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HotLineViewHolder holder = null;
		// The route is fetched before the view is prepared, so an out-of-range position fails
		// before any inflation.
		final HotLineInfo hotlineInfo = hotLines.get(position);
		if (convertView == null) {
			holder = new HotLineViewHolder();
			convertView = inflater.inflate(R.layout.item_hot, null);
			holder.tvCityName = (TextView) convertView.findViewById(R.id.tv_cityName);
			holder.tvPortName = (TextView) convertView.findViewById(R.id.tv_portName);
			convertView.setTag(holder);
		} else {
			holder = (HotLineViewHolder) convertView.getTag();
		}

		// Each bind sets both texts, so a recycled row keeps no old route names.
		holder.tvCityName.setText(hotlineInfo.getStartName());
		holder.tvPortName.setText(hotlineInfo.getEndName());

		return convertView;
	}

	static class HotLineViewHolder {
		TextView tvCityName;
		TextView tvPortName;
	}

}
