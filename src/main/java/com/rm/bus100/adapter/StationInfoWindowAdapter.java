/*
 * Builds the info window for map markers from one BusShiftInfo given at construction. It shows the
 * station name, address and phone, with placeholder text when the address or phone is empty. The
 * marker argument is not read, so every marker using this adapter shows the same station.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

// 地图标记的车站信息窗口
public class StationInfoWindowAdapter implements AMap.InfoWindowAdapter {

	private Context context;
	private BusShiftInfo shiftInfo;
	private TextView addressText;
	private TextView phoneText;
	private TextView stationNameText;
	private ImageView closeButton;
	private LayoutInflater inflater;
	private String title;

	public StationInfoWindowAdapter(Context context, BusShiftInfo shiftInfo) {
		this.shiftInfo = shiftInfo;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Returns a fresh, unfilled inflation of the marker layout.
		return inflater.inflate(R.layout.define_map_marker, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated on every call and the view fields are repointed to it, so they
		// refer only to the latest window.
		final View view = inflater.inflate(R.layout.define_map_marker, null);
		addressText = (TextView) view
				.findViewById(R.id.map_marker_address_text);
		phoneText = (TextView) view.findViewById(R.id.map_marker_call_text);
		stationNameText = (TextView) view.findViewById(R.id.tv_station);
		closeButton =  (ImageView) view.findViewById(R.id.iv_close);

		// Closing hides the inflated view itself; the listener changes nothing else.
		closeButton.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		view.setVisibility(View.GONE);

		}
	});
			stationNameText.setText(shiftInfo.getStationName(true));
		String stationAddress = shiftInfo.getStationAddr();
		if (StringUtils.isEmpty(stationAddress)) {
			addressText.setText("车站地址:暂无");
		} else {
			// Addresses over ten characters break after the tenth. For example, a 15-character
			// address shows 10 characters, a line break, then the remaining 5.
			if (stationAddress.length() > 10) {
				stationAddress = stationAddress.substring(0, 10)
						+ "\n"
						+ stationAddress.substring(10,
								stationAddress.length());
			}

			addressText.setText("车站地址:" + stationAddress);
		}
		String tel = shiftInfo.getStationTel();
		if (StringUtils.isEmpty(tel)) {
			phoneText.setText("联系电话:暂无");
		} else {
			phoneText.setText("联系电话:" + tel);
		}
		return view;
	}
}
