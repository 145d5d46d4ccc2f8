/*
 * Binds one bus shift to its views. bindShiftInfo builds a stop strip from the departure station
 * followed by the shift's drop-off ports: layout1 gets a point and connector per stop, and layout2
 * gets the matching name labels. The start and the chosen port are highlighted, then the company
 * and distance texts are filled in. For the map, showStationInfo fills a station panel and calls
 * updateMarker, which repositions the marker and then calls moveCameraToStation.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.rm.bus100.entity.BusShiftInfo;
import com.jalmevik.R;
import com.bravatro.entity.PortInfo;

import java.util.ArrayList;
import java.util.List;

public class BusShiftViewHelper {
	public static void bindShiftInfo(Context context,LinearLayout layout1,LinearLayout layout2
										,TextView busCompany,TextView tv_distance
										,BusShiftInfo shiftInfo){

		// Parallel lists: index i in each one refers to the same stop, and the later loops depend
		// on that alignment.
		List<ImageView> ivs = new ArrayList<>();
		List<ImageView> line = new ArrayList<>();
		List<TextView> tvs = new ArrayList<>();

		// 站点
		PortInfo startPort = new PortInfo();
		startPort.setId(shiftInfo.getStationId());
		startPort.setName(shiftInfo.getStationName(false));

		// 站点 下车点
		List<PortInfo> ports = new ArrayList<>();
		// Ports are appended only when the list is non-empty. The start station is then inserted
		// at index 0, so the strip always begins with the departure station.
		if(!StringUtils.isEmpty(shiftInfo.getPortList()))
			ports.addAll(shiftInfo.getPortList());
		ports.add(0,startPort);

		// Each stop starts with a gray point, a full-width connector image and a label holding its
		// name.
		for(int i=0;i<ports.size();i++) {
			ImageView iv = new ImageView(context);
			// 灰色点
			iv.setImageResource(R.drawable.gray_point);

			ImageView iv1 = new ImageView(context);

			iv1.setBackgroundResource(R.drawable.pic_ports_line1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			iv1.setLayoutParams(params);

			TextView tv = new TextView(context);
			tv.setText(ports.get(i).getName());

			ivs.add(iv);
			line.add(iv1);
			tvs.add(tv);
		}

		// Both containers are cleared first so that binding again does not stack a second strip
		// onto the old one.
		layout1.removeAllViews();
		layout2.removeAllViews();

		// Holds the index of the last stop whose name equals getPortName(). It stays 0 when none
		// match, so only the start point turns red later.
		int k = 0;
		for(int i=0;i<ivs.size();i++){
			TextView tv =tvs.get(i);

			String name = tvs.get(i).getText().toString();
			//单行显示
			tv.setSingleLine(true);
			//超出部分以省略号的形式显示
			tv.setEllipsize(TextUtils.TruncateAt.END);
			// 起点及所选下车点高亮 #FF9933，其余灰色
			int color = Color.GRAY;
			// Example: for stops [A, B, C] with port name "C", labels 0 and 2 turn orange and k
			// becomes 2.
			if(i==0 || (!StringUtils.isEmpty(name) && name.equals(shiftInfo.getPortName()))){
				color = Color.parseColor("#FF9933");
				if(i!=0){
					k = i;
				}
			}

			tv.setTextColor(color);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			// The label width is screen width / 4.75, for example 1080 px gives 227, and weight
			// 1.0 shares any leftover row space.
			int width = (int) (AppUtils.getScreenWidth(context)/4.75);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			tv.setLayoutParams(params);
			layout2.addView(tv);
		}

		for(int i=0;i<ivs.size();i++){
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView iv = ivs.get(i);


			// The start and the selected stop (index k) get the red point. When k is 0 this
			// repaints only the start.
			if(i==0 || i == k) {
				// 红色点
				iv.setImageResource(R.drawable.red_point);
			}

			layout.addView(iv);
			// 最后一条无需line
			if(i!=ivs.size()-1) {
				ImageView lines = line.get(i);
				layout.addView(lines);
			}


			// Point cells use screen width / 4.7 (1080 px gives 229), which differs slightly from
			// the labels' 4.75.
			int width = (int) (AppUtils.getScreenWidth(context)/4.7);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);

			layout.setLayoutParams(params);
			layout1.addView(layout);
		}

		// 名称
		String cmp = shiftInfo.getCompanyName();
		// Names longer than 10 characters are cut to the first 10 plus "...". A null name passes
		// through unchanged.
		if(cmp!=null && cmp.length()>10 ) {
			cmp = cmp.substring(0, 10) + "...";
		}
		busCompany.setText(cmp);

		// 距离
		String dis = "" + shiftInfo.getExpresswayStr();
		if(StringUtils.isEmpty(shiftInfo.getKilometerStr()) || "0".equals(shiftInfo.getKilometerStr())) {
			dis = dis + shiftInfo.getRunTimeStr();
		} else if(StringUtils.isEmpty(shiftInfo.getRunTimeStr())){
			dis = dis + shiftInfo.getKilometerStr();
		}else{
			dis = dis + shiftInfo.getKilometerStr() + "-" + shiftInfo.getRunTimeStr();
		}

		tv_distance.setText(dis);
	}

	/**
	 * 移动地图，定位当前坐标点
	 */
	public static void moveCameraToStation(AMap amap,LatLng latlng){
		// First centres on the point at zoom 16, then scrolls by -150 px vertically. Reversing the
		// two moves would let the zoom re-centre and undo the offset.
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
		amap.moveCamera(CameraUpdateFactory.scrollBy(0,-150));
	}

	/**
	 * 地图点击定位站点
	 * */
	public static void updateMarker(Marker marker,BusShiftInfo shiftInfo,LatLng latLng,AMap amap){
		// Returns without changes if the marker or position is null. shiftInfo is not checked
		// here.
		if(marker==null || latLng==null) return;

		// Title and snippet use the getStationName(true) form. Storing shiftInfo as the marker
		// object lets click handlers read it back from the marker.
		marker.setTitle(shiftInfo.getStationName(true));
		marker.setSnippet(shiftInfo.getStationName(true));
		marker.setObject(shiftInfo);
		// 地图点坐标
		marker.setPosition(latLng);

		moveCameraToStation(amap,latLng);
	}

	public static void showStationInfo(final BusShiftInfo shiftInfo,final View v_station,final ImageView iv_locate
			,AMap amap,Marker marker,LatLng latLng ) {
		if(shiftInfo==null || v_station==null) return;

		TextView tv_station = (TextView) v_station.findViewById(R.id.tv_station);
		TextView tv_station_address = (TextView) v_station.findViewById(R.id.tv_station_address);
		TextView tv_station_number = (TextView) v_station.findViewById(R.id.tv_station_number);
		View iv_close = v_station.findViewById(R.id.iv_close);
		// 关闭
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v_station.setVisibility(View.GONE);
				iv_locate.setImageResource(R.drawable.icon_fuwei);
			}
		});

		tv_station.setText(shiftInfo.getStationName(false));
		// 地址，超过10个字符换行
		String mAddress = shiftInfo.getStationAddr();
		// Addresses longer than 10 characters get a line break after the tenth. For example,
		// "ABCDEFGHIJKLM" shows as "ABCDEFGHIJ" then "KLM".
		tv_station_address.setText(StringUtils.isEmpty(mAddress) ? "车站地址:暂无" : "车站地址:" + (mAddress.length()>10
				? (mAddress.substring(0,10)+"\n"+mAddress.substring(10,mAddress.length()))
				: mAddress));
		// 电话
		String mTel = shiftInfo.getStationTel();
		tv_station_number.setText(StringUtils.isEmpty(mTel) ? "联系电话:暂无" : "联系电话:" + mTel);

		// 地图定位
		updateMarker(marker,shiftInfo,latLng,amap);
	}
}
