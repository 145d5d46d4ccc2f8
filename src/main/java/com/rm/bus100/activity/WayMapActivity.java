/*
 * Shows one bus shift on an AMap 2D map. The shift is read from the "busShiftInfo" intent extra
 * and the destination name from "endCityName". A horizontal list shows the departure city followed
 * by the shift's stops, and the header, company, highway flag, mileage and travel time fields are
 * filled in. A marker is then placed at the station coordinates with its info window opened. The
 * activity forwards its lifecycle calls to the MapView, as the map SDK requires.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.rm.bus100.adapter.PortListAdapter;
import com.rm.bus100.adapter.StationInfoWindowAdapter;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;
import com.bravatro.entity.PortInfo;

import java.util.ArrayList;
import java.util.List;

public class WayMapActivity extends Activity implements AMap.OnMapClickListener {
// 地图
    private Marker stationMarker;
    private MapView mapView;
    private AMap aMap;
    // 线路信息
    private BusShiftInfo shiftInfo;
    private RecyclerView portRecyclerView;
    private List<PortInfo> portList;
    private PortListAdapter portAdapter;
    private LayoutInflater inflater;
    // 幕布标题
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView stationView;
    private TextView expresswayView;
    private TextView arriveTimeView;
    private TextView kmView;
    private String endCityName;

    /**
     * The info-window adapter is installed before the marker is added, so showInfoWindow draws the
     * window with StationInfoWindowAdapter. The title and snippet are set to empty strings.
     */
    public void showStation(LatLng point, String title) {
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(new StationInfoWindowAdapter(this, shiftInfo));
        /**
         * 绘制一个地标
         */
        stationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(point)
                .title("")
                .snippet("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon1)));
        // Opens the info window straight away, without waiting for the marker to be tapped.
        stationMarker.showInfoWindow();
        stationMarker.setPosition(point);
        // Centres the camera on the station at zoom level 18.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_map);

        // The rest of onCreate dereferences shiftInfo without a null check, so this screen expects
        // the extra to be present.
        shiftInfo = (BusShiftInfo) this.getIntent().getSerializableExtra("busShiftInfo");
        endCityName = getIntent().getStringExtra("endCityName");
        // 沿途经过的城市
        portRecyclerView = (RecyclerView) findViewById(R.id.activity_line_map_recyclerview_horizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        portRecyclerView.setLayoutManager(layoutManager);
        portList = new ArrayList<>();
        // The first list entry holds only the departure city name, so the list reads as start city
        // followed by the stops.
        PortInfo port = new PortInfo();
        port.setPortName(shiftInfo.getCityName());
        portList.add(port);
        // A null stop list leaves the departure city as the only entry.
        if (shiftInfo.getPortList() != null) {
            portList.addAll(shiftInfo.getPortList());
        }
        portAdapter = new PortListAdapter(this, portList);
        portRecyclerView.setAdapter(portAdapter);
        inflater = LayoutInflater.from(this);
        // 幕布返回和标题
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        titleView.setText(shiftInfo.getCityName() + "-" + endCityName);
        // 显示车站信息
        stationView = (TextView) findViewById(R.id.activity_line_map_text_stataion);
        // Names of five or more characters become their first five characters plus "...", so
        // "ABCDEFG" becomes "ABCDE...", and a name of exactly five characters also gets the
        // ellipsis. An empty name leaves the layout text unchanged.
        if (!StringUtils.isEmpty(shiftInfo.getCompanyName())) {
            if (shiftInfo.getCompanyName().length() >= 5)
                stationView.setText(shiftInfo.getCompanyName().substring(0, 5) + "...");
            else {
                stationView.setText(shiftInfo.getCompanyName());
            }
        }
        // 是否高速
        expresswayView = (TextView) findViewById(R.id.activity_line_map_avrive_is_gs);
        if (!StringUtils.isEmpty(shiftInfo.getIsExpressway())) {
            // Only "1" shows 高速, any other non-empty value shows 非高速, and an empty value leaves
            // the view untouched.
            if (shiftInfo.getIsExpressway().equals("1")) {
                expresswayView.setText("高速");
            } else {
                expresswayView.setText("非高速");
            }
        }
        // 到达时间
        arriveTimeView = (TextView) findViewById(R.id.activity_line_map_avrive_time);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // 里程
        kmView = (TextView) findViewById(R.id.activity_line_map_text_km);
        // An empty mileage string is shown as empty text.
        kmView.setText(StringUtils.isEmpty(shiftInfo.getKilometerStr()) ? "" : shiftInfo.getKilometerStr());
        // 判断预计到达时间
        if (shiftInfo.getExpectArriveTime() != null) {
            // Whether this view is visible depends on the expected arrival time, but the text
            // comes from the run time in minutes.
            arriveTimeView.setText(shiftInfo.getRunTime() + "分钟");
        } else
            arriveTimeView.setVisibility(View.GONE);
        // 获取地图控件引用
        mapView = (MapView) findViewById(R.id.activity_line_map_map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        // Takes the map from the view only once, so an existing reference is kept.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The coordinates are parsed from strings, so a non-numeric value throws
        // NumberFormatException and a null value throws NullPointerException.
        showStation(
                new LatLng(Double.parseDouble(shiftInfo.getStationLat()),
                        Double.parseDouble(shiftInfo.getStationLon())),
                shiftInfo.getStationAddr());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map after the activity itself is destroyed.
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng arg0) {
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The remaining lifecycle methods forward pause, resume and saved state to the MapView in
        // the same way.
        mapView.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
