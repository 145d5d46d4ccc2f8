/*
 * Builds the bus filter panel, with departure-time, station and company lists plus ticket and
 * expressway switches, and keeps a FilterInfo in step with what the user picks. The constructor
 * only inflates the layout and looks up views; bindFilter must then run to fill the lists and
 * attach every listener. Each list holds an "any" item at index 0 followed by the real entries,
 * and item clicks rewrite the filter's matching comma-separated string. The OK text hands that
 * same mutated filter object to the callback, and the switches mirror their state into
 * AppPreferences.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.adapter.BusChooseAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.Company;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.TextInfo;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusFilterView {

	private View rootView ;
	
	private TicketSwitchButton2 ticketSwitch ;
	private ExpresswaySwitchButton2 expresswaySwitch ;
	
	private View timeContainer ;
	private ImageView timeArrow ;
	private ViewGroup timeLayout ;
	private NoScorllListView timeList ;
	
	private View stationContainer ;
	private ImageView stationArrow ;
	private ViewGroup stationLayout ;
	private NoScorllListView stationList ;
	
	private View companyContainer ;
	private ImageView companyArrow ;
	private ViewGroup companyLayout ;
	private NoScorllListView companyList ;
	
	private TextView okText ;
	private TextView clearText ;
	
	private Context context ;
	
	private Callbacks.FilterSelectListener callback ;
	
	/**
	 * Filter from the latest bindFilter call; the listeners change this object in place rather
	 * than a copy.
	 */
	private FilterInfo filter ;
	
	/**
	 * Only inflates and finds views; no listener is attached until bindFilter runs.
	 */
	public BusFilterView(LayoutInflater inflater , Context context , Callbacks.FilterSelectListener filterSelectListener){
		rootView = inflater.inflate(R.layout.bus_choose_condition, null);
		this.context = context ;
		this.callback = filterSelectListener ;
		
		ticketSwitch = (TicketSwitchButton2) rootView.findViewById(R.id.sb_youpiao);
		expresswaySwitch = (ExpresswaySwitchButton2) rootView.findViewById(R.id.sb_gaosu);
		
		timeContainer =  rootView.findViewById(R.id.rl_time_container);
		timeArrow = (ImageView) rootView.findViewById(R.id.iv_time);
		timeLayout = (ViewGroup) rootView.findViewById(R.id.ll_time);
		timeList = (NoScorllListView) rootView.findViewById(R.id.lv_time);
		
		stationContainer = rootView.findViewById(R.id.rl_station_container);
		stationArrow = (ImageView) rootView.findViewById(R.id.iv_station);
		stationLayout = (ViewGroup) rootView.findViewById(R.id.ll_station);
		stationList = (NoScorllListView) rootView.findViewById(R.id.lv_station);
		
		companyContainer = rootView.findViewById(R.id.rl_company_container);
		companyArrow = (ImageView) rootView.findViewById(R.id.iv_company);
		companyLayout = (ViewGroup) rootView.findViewById(R.id.ll_company);
		companyList = (NoScorllListView) rootView.findViewById(R.id.lv_company);
		
		okText = (TextView) rootView.findViewById(R.id.tv_ok);
		clearText = (TextView) rootView.findViewById(R.id.tv_clear);
		
		
		
	}

	/**
	 * 生成默认的时间列表
	 * @param context
	 * @param string 已选中的发车时间
	 * @return
	 */
	public static List<TextInfo> buildTimeItems(Context context, String string){
		String[] times = context.getResources().getStringArray(R.array.sendTime);
		List<TextInfo> sendTimes = new ArrayList<TextInfo>();
		for(int i = 0 ; i < times.length ; i++){
			// Index 0 is selected when string is empty, and any entry whose name occurs as a
			// substring of string is selected too: string "a,b" selects the entries named "a" and
			// "b". string must be non-null, since contains runs for every index past 0.
			TextInfo time = new TextInfo();
			//如果为空或者包含了这个字段的话，则选中
			if((i==0 && StringUtils.isEmpty(string)) || string.contains(times[i])){
				time.setSelected(true);
			}else{
				time.setSelected(false);
			}
			time.setName(times[i]);
			sendTimes.add(time);
		}
		return sendTimes;
	}
	
	public View getRootView(){
		return rootView ;
	}

	/**
	 * Rebuilds all three adapters from filter and the given lists, so it must run again whenever
	 * stations or companies change; each setOnClickListener call replaces the listener set by an
	 * earlier call.
	 */
	public void bindFilter(FilterInfo filter ,List<StationInfo> stationInfos , List<Company> companies ) {
		this.filter = filter ;
		List<TextInfo> sendTimes = buildTimeItems(context, filter.getSendTime());
		
		final List<TextInfo> companys = new ArrayList<TextInfo>() ;
		final List<TextInfo> stations = new ArrayList<TextInfo>() ;
		
		// Parallel to the displayed lists but without the "any" item, so display position i maps
		// to index i - 1 here.
		final List<String> staionIdList = new ArrayList<String>();
		final List<String> companyNameList = new ArrayList<String>();
		
		final TextInfo allStation = new TextInfo();
		allStation.setName("不限");
		allStation.setSelected(true);
		for(int i=0 ; i < stationInfos.size() ;i++){
			String stationId = stationInfos.get(i).getStationId();
			staionIdList.add(stationId);
			TextInfo ti = new TextInfo();
			ti.setName(stationInfos.get(i).getStationName());
			// Membership is exact per comma-separated id: with stationIds "12,15", station "15" is
			// selected and station "1" is not. Any match clears the "any" item.
			if(Arrays.asList(filter.getStationIds().split(",")).contains(stationId)){
				ti.setSelected(true);
				allStation.setSelected(false);
			}else{
				ti.setSelected(false);
			}
			stations.add(ti);
		}
		
		final TextInfo allCompany = new TextInfo();
		allCompany.setName("不限");
		allCompany.setSelected(true);
		for(int i=0 ; i < companies.size() ;i++){
			companyNameList.add(companies.get(i).companyName);
			TextInfo ci = new TextInfo();
			ci.setName(companies.get(i).getConpanyNameStr());
			// The filter stores raw companyName values while the list shows getConpanyNameStr, so
			// matching and joining both use companyName.
			if(Arrays.asList(filter.getCompanyName().split(",")).contains(companies.get(i).companyName)){
				ci.setSelected(true);
				allCompany.setSelected(false);
			}else{
				ci.setSelected(false);
			}
			companys.add(ci);
		}
		
		// A "1" flag means the switch is off, so the preference is stored as its opposite; both
		// getters must return non-null strings. TicketSwitchButton2 reads its preference only when
		// constructed, so this does not move an existing switch.
		if(filter.getShowRemainOnly().equals("1")){
			AppPreferences.getInstance().setShowRemainOnly(false);
		}else{
			AppPreferences.getInstance().setShowRemainOnly(true);
		}
		if(filter.getIsExpressway().equals("1")){
			AppPreferences.getInstance().setExpressway(false);
		}else{
			AppPreferences.getInstance().setExpressway(true);
		}
		
		//初始化箭头状态
		timeArrow.setBackgroundResource(R.drawable.arrow_up);
		// Lists start expanded, so every arrow starts pointing up.
		companyArrow.setBackgroundResource(R.drawable.arrow_up);
		stationArrow.setBackgroundResource(R.drawable.arrow_up);
		final BusChooseAdapter timeAdapter = new BusChooseAdapter(sendTimes,context);
		timeList.setAdapter(timeAdapter);
		// The "any" items are inserted after the loops, shifting every real entry by one position
		// to match the i - 1 lookups in the click handlers.
		stations.add(0, allStation);
		final BusChooseAdapter stationAdapter = new BusChooseAdapter(stations,context);
		stationList.setAdapter(stationAdapter);
		companys.add(0, allCompany);
		final BusChooseAdapter companyAdapter = new BusChooseAdapter(companys,context);
		companyList.setAdapter(companyAdapter);
		
		
		//绑定监听事件
		timeContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each header click collapses or expands its list and flips the arrow; the station
				// and company headers below work the same way.
				if(timeList.getVisibility() == View.VISIBLE){
					timeList.setVisibility(View.GONE);
					timeArrow.setBackgroundResource(R.drawable.arrow_down);
				}else{
					timeList.setVisibility(View.VISIBLE);
					timeArrow.setBackgroundResource(R.drawable.arrow_up);
				}
			}
			
		});
		
		stationContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(stationList.getVisibility() == View.VISIBLE){
					stationList.setVisibility(View.GONE);
					stationArrow.setBackgroundResource(R.drawable.arrow_down);
				}else{
					stationList.setVisibility(View.VISIBLE);
					stationArrow.setBackgroundResource(R.drawable.arrow_up);
				}
			}
		});
		
		companyContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(companyList.getVisibility() == View.VISIBLE){
					companyList.setVisibility(View.GONE);
					companyArrow.setBackgroundResource(R.drawable.arrow_down);
				}else{
					companyList.setVisibility(View.VISIBLE);
					companyArrow.setBackgroundResource(R.drawable.arrow_up);
				}
			}
		});
		
		//绑定确定事件
		okText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hands over the live filter object, so later clicks keep changing what the
				// receiver holds.
				if(callback != null){
					callback.onFilterSelected(BusFilterView.this.filter);
				}
			}
		});
		
		//绑定清除过滤事件
		clearText.setOnClickListener(new View.OnClickListener(){
			// toggle only acts on a switch that is off, so clearing turns both switches on and
			// their listeners store "" and true in the filter and preferences. The resets below
			// then make the "any" item of each list the sole selection.
			@Override
			public void onClick(View v) {
				//重置过滤器状态
				expresswaySwitch.toggle();
				ticketSwitch.toggle();
				filter.setCompanyName("");
				filter.setIsExpressway("");
				filter.setSendTime("");
				filter.setShowRemainOnly("");
				filter.setStationIds("");

				// sendTimes is captured from bindFilter; index 0 is the entry buildTimeItems
				// selects for an empty time.
				sendTimes.get(0).setSelected(true);
				filter.setSendTime("");
				for(int i =1 ; i < sendTimes.size() ;i++){
					sendTimes.get(i).setSelected(false);
				}
				timeAdapter.notifyDataSetChanged();
				
				stations.get(0).setSelected(true);
				filter.setStationIds("");
				for(int i =1 ; i < stations.size() ;i++){
					stations.get(i).setSelected(false);
				}
				stationAdapter.notifyDataSetChanged();
				
				companys.get(0).setSelected(true);
				filter.setCompanyName("");
				for(int i =1 ; i < companys.size() ;i++){
					companys.get(i).setSelected(false);
				}
				companyAdapter.notifyDataSetChanged();
			}
			
		});
		
		//绑定时间列表转态切换
		this.timeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping the "any" item selects it and clears the rest, or clears it if already
				// selected, which can leave nothing selected and an empty filter string. Tapping a
				// real entry toggles it and always clears the "any" item.
				if(position == 0){
					if(!sendTimes.get(0).isSelected()){
						sendTimes.get(0).setSelected(true);
						filter.setSendTime("");
						if(sendTimes.size() > 1){
							for(int i =1 ; i < sendTimes.size() ;i++){
								sendTimes.get(i).setSelected(false);
							}
						}
					}else{
						sendTimes.get(0).setSelected(false);
					}
				}else{
					sendTimes.get(0).setSelected(false);
					if(!sendTimes.get(position).isSelected()){
						sendTimes.get(position).setSelected(true);
					}else{
						sendTimes.get(position).setSelected(false);
					}
				}
				// The filter string is rebuilt from scratch after every tap, skipping index 0.
				StringBuffer sb = new StringBuffer();
				for(int i =0 ; i < sendTimes.size() ;i++){
					if(sendTimes.get(i).isSelected() && i != 0){
						sb.append(sendTimes.get(i).getName());
						// A comma follows each chosen name unless it is the last entry of the
						// list: with entries 0 to 3 and entries 2 and 3 chosen, the result is
						// name2,name3.
						if(i < sendTimes.size()-1){
							sb.append(",");
						}
					}
				}
				filter.setSendTime(sb.toString());
				timeAdapter.notifyDataSetChanged();
			}
		});
		
		//站点列表状态
		this.stationList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(position == 0){
					if(!stations.get(0).isSelected()){
						stations.get(0).setSelected(true);
						if(stations.size() > 1){
							for(int i =1 ; i < stations.size() ;i++){
								stations.get(i).setSelected(false);
							}
						}
					}else{
						stations.get(0).setSelected(false);
					}
				}else{
					stations.get(0).setSelected(false);
					if(!stations.get(position).isSelected()){
						stations.get(position).setSelected(true);
					}else{
						stations.get(position).setSelected(false);
					}
				}
				StringBuffer sb = new StringBuffer();
				for(int i =0 ; i < stations.size() ;i++){
					if(stations.get(i).isSelected() && i != 0){
						// Display position i is id i - 1 because of the "any" item at position 0.
						sb.append(staionIdList.get(i -1));
						// staionIdList is one shorter than stations, so the comma is left out only
						// after the last station; with ids 7, 8, 9 and positions 1 and 3 chosen
						// the result is "7,9".
						if(i < staionIdList.size()){
							sb.append(",");
						}
					}
				}
				filter.setStationIds(sb.toString());
				stationAdapter.notifyDataSetChanged();
			}
		});
		
		//公司列表状态
		this.companyList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(position == 0){
					if(!companys.get(0).isSelected()){
						companys.get(0).setSelected(true);
						if(companys.size() > 1){
							for(int i =1 ; i < companys.size() ;i++){
								companys.get(i).setSelected(false);
							}
						}
					}else{
						companys.get(0).setSelected(false);
					}
				}else{
					companys.get(0).setSelected(false);
					if(!companys.get(position).isSelected()){
						companys.get(position).setSelected(true);
					}else{
						companys.get(position).setSelected(false);
					}
				}
				StringBuffer sb = new StringBuffer();
				for(int i =0 ; i < companys.size() ;i++){
					if(companys.get(i).isSelected() && i != 0){
						sb.append(companyNameList.get(i -1));
						if(i < companyNameList.size()){
							sb.append(",");
						}
					}
				}
				// An empty result is also what the clear handler stores alongside a selected "any"
				// item.
				filter.setCompanyName(sb.toString());
				companyAdapter.notifyDataSetChanged();
			}
		});
		
		//高速优选
		expresswaySwitch .setOnChangeListener(new ExpresswaySwitchButton2.OnExpresswayChangeListener(){
			@Override
			public void onSwitchChanged(ExpresswaySwitchButton2 view, boolean status) {
				// On maps to an empty expressway flag and off to "1", the encoding bindFilter
				// reads back when it sets the preference.
				if(status){
					filter.setIsExpressway("");
					AppPreferences.getInstance().setExpressway(true);
				}else{
					filter.setIsExpressway("1");
					AppPreferences.getInstance().setExpressway(false);
				}
			}
		});
		
		//仅推荐有票
		ticketSwitch.setOnChangeListener(new TicketSwitchButton2.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(TicketSwitchButton2 view, boolean status) {
				// Same encoding as the expressway switch: on stores "" and off stores "1" for
				// showRemainOnly.
				if(status){
					filter.setShowRemainOnly("");
					AppPreferences.getInstance().setShowRemainOnly(true);

				}else{
					filter.setShowRemainOnly("1");
					AppPreferences.getInstance().setShowRemainOnly(false);
				}
			}
		});
	}

	
}
