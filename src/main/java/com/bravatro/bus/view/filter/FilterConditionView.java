/*
 * Builds and drives the bus filter panel. The constructor inflates bus_choose_condition and caches
 * its views, and bind fills three collapsible choice lists (departure time, station, company) and
 * two switches from a FilterInfo. Every tap writes straight into that same FilterInfo as
 * comma-separated strings and mirrors the switch states into AppPreferences, so the object handed
 * to the listener on OK already holds the edits. bind must run before the panel is interactive,
 * since it sets every listener, and each call replaces the adapters and listeners with ones tied
 * to the new filter.
 */
package com.bravatro.bus.view.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.adapter.BusChooseAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.TextInfo;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.ExpresswaySwitchButton2;
import com.rm.bus100.view.NoScorllListView;
import com.rm.bus100.view.TicketSwitchButton2;
import com.jalmevik.R;
import com.bravatro.entity.Company;
import com.bravatro.entity.StationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//        根据提供的更多 条件 处理视图创建和赋值
public class FilterConditionView {

    /**
     * Inflated without a parent; callers attach it through getView.
     */
    private View rootView;
    private Context context;

    private TicketSwitchButton2 ticketSwitch;
    private ExpresswaySwitchButton2 expressSwitch;
    private View timeContainer, stationContainer, companyContainer;
    private ImageView timeArrow, stationArrow, companyArrow;
    private ViewGroup timeLayout, stationLayout, companyLayout;
    private NoScorllListView timeList, stationList, companyList;
    private TextView okButton, clearButton;

    /**
     * Receives the edited filter when OK is tapped; if it is null, OK does nothing.
     */
    private Callbacks.FilterSelectListener listener;
    /**
     * Filter shared with the caller. bind stores it, and every listener below mutates it in place.
     */
    private FilterInfo filter;

    public FilterConditionView(LayoutInflater inflater, Context context,
                               Callbacks.FilterSelectListener listener) {

        rootView = inflater.inflate(R.layout.bus_choose_condition, null);
        this.context = context;
        this.listener = listener;

        ticketSwitch = (TicketSwitchButton2) rootView.findViewById(R.id.sb_youpiao);
        expressSwitch = (ExpresswaySwitchButton2) rootView.findViewById(R.id.sb_gaosu);

        timeContainer = rootView.findViewById(R.id.rl_time_container);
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

        okButton = (TextView) rootView.findViewById(R.id.tv_ok);
        clearButton = (TextView) rootView.findViewById(R.id.tv_clear);
    }

    //获取发车时段
    public static List<TextInfo> buildSendTimeList(Context context, String timeSlotStr) {

        // Makes one row per entry of the sendTime string array. Row 0 is selected when the saved
        // slot string is empty. Any row whose label appears as a substring of that string is also
        // selected, so a value written by the time list's item listener, such as two labels joined
        // by a comma, reselects both rows.
        String[] times = context.getResources().getStringArray(R.array.sendTime);

        List<TextInfo> timeList = new ArrayList<>();

        for (int j = 0; j < times.length; j++) {
            TextInfo time = new TextInfo();

            if (j == 0 && StringUtils.isEmpty(timeSlotStr) || timeSlotStr.contains(times[j])) {
                time.setSelected(true);
            } else {
                time.setSelected(false);
            }

            time.setName(times[j]);

            timeList.add(time);
        }

        return timeList;
    }

    public View getView() {
        return rootView;
    }

    /**
     * Rebuilds all panel state from the filter and the two lists. The row lists created here are
     * captured by the anonymous listeners, which edit them, refresh their adapter and regenerate
     * the matching filter string from them.
     */
    public void bind(FilterInfo filter, List<StationInfo> stations, List<Company> companies) {
        this.filter = filter;
        /** 发车时间选择*/
        List<TextInfo> timeData = buildSendTimeList(context, this.filter.getSendTime());
        /** 公司选择*/
        List<TextInfo> companyShowData = new ArrayList<TextInfo>();
        /** 站点选择 */
        List<TextInfo> stationShowData = new ArrayList<TextInfo>();
        /** 站点id列表*/
        List<String> stationIds = new ArrayList<>();
        /** 公司名称列表*/
        List<String> companyIds = new ArrayList<>();
        // Index 0 of the station and company lists is a "不限" row. It stays selected only when no
        // real entry matches the filter. Matching compares whole comma-separated entries.
        TextInfo busInfo = new TextInfo();
        busInfo.setName("不限");
        busInfo.setSelected(true);
        // stationIds keeps ids in row order, so once 不限 is inserted at index 0, row i maps to
        // stationIds.get(i - 1).
        for (int i = 0; i < stations.size(); i++) {
            String sId = stations.get(i).getStationId();
            stationIds.add(sId);
            TextInfo time = new TextInfo();
            time.setName(stations.get(i).getStationName());
            if (Arrays.asList(this.filter.getStationIds().split(",")).contains(sId)) {
                time.setSelected(true);
                busInfo.setSelected(false);
            } else {
                time.setSelected(false);
            }
            stationShowData.add(time);
        }

        TextInfo compBus = new TextInfo();
        compBus.setName("不限");
        compBus.setSelected(true);
        for (int i = 0; i < companies.size(); i++) {
            // Companies are keyed by getCompanyName both here and in the filter, while the row
            // shows getConpanyNameStr.
            String cId = companies.get(i).getCompanyName();
            companyIds.add(cId);
            TextInfo time = new TextInfo();
            time.setName(companies.get(i).getConpanyNameStr());
            if (Arrays.asList(this.filter.getCompanyName().split(",")).contains(cId)) {
                time.setSelected(true);
                compBus.setSelected(false);
            } else {
                time.setSelected(false);
            }
            companyShowData.add(time);
        }

        // Preferences follow the filter's flags: "1" maps to false and anything else to true, the
        // same pairing the switch listeners below use.
        if (this.filter.getShowRemainOnly().equals("1")) {
            AppPreferences.getInstance().setShowRemainOnly(false);
        } else {
            AppPreferences.getInstance().setShowRemainOnly(true);
        }
        if (this.filter.getIsExpressway().equals("1")) {
            AppPreferences.getInstance().setExpressway(false);
        } else {
            AppPreferences.getInstance().setExpressway(true);
        }

        // Arrows start in the up state, matching expanded lists; the header listeners flip list
        // and arrow together.
        timeArrow.setBackgroundResource(R.drawable.arrow_up);
        companyArrow.setBackgroundResource(R.drawable.arrow_up);
        stationArrow.setBackgroundResource(R.drawable.arrow_up);

        final BusChooseAdapter timeAdapter = new BusChooseAdapter(timeData, context);
        timeList.setAdapter(timeAdapter);

        // The 不限 row is inserted only after the loops have filled the id lists, which is why row
        // indices run one ahead of stationIds and companyIds.
        stationShowData.add(0, busInfo);
        final BusChooseAdapter stationAdapter = new BusChooseAdapter(stationShowData, context);
        stationList.setAdapter(stationAdapter);

        companyShowData.add(0, compBus);
        final BusChooseAdapter companyAdapter = new BusChooseAdapter(companyShowData, context);
        companyList.setAdapter(companyAdapter);

        // Each header toggles its list between VISIBLE and GONE and swaps the arrow: down when
        // collapsed, up when expanded.
        timeContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (timeList.getVisibility() == View.VISIBLE) {
                    timeList.setVisibility(View.GONE);
                    timeArrow.setBackgroundResource(R.drawable.arrow_down);
                } else {
                    timeList.setVisibility(View.VISIBLE);
                    timeArrow.setBackgroundResource(R.drawable.arrow_up);
                }
            }
        });
        stationContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (stationList.getVisibility() == View.VISIBLE) {
                    stationList.setVisibility(View.GONE);
                    stationArrow.setBackgroundResource(R.drawable.arrow_down);
                } else {
                    stationList.setVisibility(View.VISIBLE);
                    stationArrow.setBackgroundResource(R.drawable.arrow_up);
                }
            }
        });
        companyContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (companyList.getVisibility() == View.VISIBLE) {
                    companyList.setVisibility(View.GONE);
                    companyArrow.setBackgroundResource(R.drawable.arrow_down);
                } else {
                    companyList.setVisibility(View.VISIBLE);
                    companyArrow.setBackgroundResource(R.drawable.arrow_up);
                }
            }
        });
        // OK only reports the filter. It rebuilds and collapses nothing, because the listeners
        // have already written every change into the filter.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onFilterSelected(filter);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Clearing blanks all five filter fields, then reselects only row 0 in each list,
                // deselects the rest and refreshes each adapter so the panel matches the emptied
                // filter.
                expressSwitch.reset();
                ticketSwitch.toggle();
                filter.setCompanyName("");
                filter.setIsExpressway("");
                filter.setSendTime("");
                filter.setShowRemainOnly("");
                filter.setStationIds("");
                //时间段显示清空
                timeData.get(0).setSelected(true);
                filter.setSendTime("");
                for (int i = 1; i < timeData.size(); i++) {
                    timeData.get(i).setSelected(false);
                }
                timeAdapter.notifyDataSetChanged();
                //站点显示清空
                stationShowData.get(0).setSelected(true);
                filter.setStationIds("");
                for (int i = 1; i < stationShowData.size(); i++) {
                    stationShowData.get(i).setSelected(false);
                }
                stationAdapter.notifyDataSetChanged();
                //汽运公司显示清空
                companyShowData.get(0).setSelected(true);
                filter.setCompanyName("");
                for (int i = 1; i < companyShowData.size(); i++) {
                    companyShowData.get(i).setSelected(false);
                }
                companyAdapter.notifyDataSetChanged();
            }
        });
        // Row 0 acts as the all-times choice: tapping it while unselected clears the other rows
        // and the stored time, and tapping it again just unselects it. Tapping any other row
        // unselects row 0 and flips that row.
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                StringBuffer sb = new StringBuffer();
                if (arg2 == 0) {
                    if (!timeData.get(0).isSelected()) {
                        timeData.get(0).setSelected(true);
                        filter.setSendTime("");
                        if (timeData.size() > 1) {
                            for (int i = 1; i < timeData.size(); i++) {
                                timeData.get(i).setSelected(false);
                            }
                        }
                    } else {
                        timeData.get(0).setSelected(false);
                    }
                } else {
                    timeData.get(0).setSelected(false);
                    if (!timeData.get(arg2).isSelected()) {
                        timeData.get(arg2).setSelected(true);
                    } else {
                        timeData.get(arg2).setSelected(false);
                    }
                }
                // Rebuilds sendTime from the selected rows other than row 0, with a comma after
                // each label except in the last row. With rows all, A, B, C and only A and B
                // selected, this yields "A,B,", which buildSendTimeList still matches by
                // substring.
                for (int i = 0; i < timeData.size(); i++) {
                    if (timeData.get(i).isSelected() && i != 0) {
                        sb.append(timeData.get(i).getName());
                        if (i < timeData.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                filter.setSendTime(sb.toString());
                timeAdapter.notifyDataSetChanged();
            }
        });
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Same selection rules as the time list: 不限 clears the others when chosen and is
                // unselected on a second tap, and any other tap unselects 不限 and flips the tapped
                // row.
                if (arg2 == 0) {
                    if (!stationShowData.get(0).isSelected()) {
                        stationShowData.get(0).setSelected(true);
                        if (stationShowData.size() > 1) {
                            for (int i = 1; i < stationShowData.size(); i++) {
                                stationShowData.get(i).setSelected(false);
                            }
                        }
                    } else {
                        stationShowData.get(0).setSelected(false);
                    }
                } else {
                    stationShowData.get(0).setSelected(false);
                    if (!stationShowData.get(arg2).isSelected()) {
                        stationShowData.get(arg2).setSelected(true);
                    } else {
                        stationShowData.get(arg2).setSelected(false);
                    }
                }
                // Row i maps to stationIds.get(i - 1). A comma follows each selected id unless its
                // row is the last one, so with ids a, b, c, selecting the first two gives "a,b,".
                // The split in bind drops the trailing empty entry.
                StringBuffer sbBuffer = new StringBuffer();
                for (int i = 0; i < stationShowData.size(); i++) {
                    if (stationShowData.get(i).isSelected() && i != 0) {
                        sbBuffer.append(stationIds.get(i - 1));
                        if (i < stationIds.size()) {
                            sbBuffer.append(",");
                        }
                    }

                }
                filter.setStationIds(sbBuffer.toString());
                stationAdapter.notifyDataSetChanged();
            }
        });

        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Mirrors the station list, but the values written to the filter are company names
                // taken from companyIds.
                if (arg2 == 0) {
                    if (!companyShowData.get(0).isSelected()) {
                        companyShowData.get(0).setSelected(true);
                        if (companyShowData.size() > 1) {
                            for (int i = 1; i < companyShowData.size(); i++) {
                                companyShowData.get(i).setSelected(false);
                            }
                        }
                    } else {
                        companyShowData.get(0).setSelected(false);
                    }
                } else {
                    companyShowData.get(0).setSelected(false);
                    if (!companyShowData.get(arg2).isSelected()) {
                        companyShowData.get(arg2).setSelected(true);
                    } else {
                        companyShowData.get(arg2).setSelected(false);
                    }
                }
                // Built like the station string: row i maps to companyIds.get(i - 1), and only a
                // selection in the final row ends without a comma.
                StringBuffer sbBuffer = new StringBuffer();
                for (int i = 0; i < companyShowData.size(); i++) {
                    if (companyShowData.get(i).isSelected() && i != 0) {
                        sbBuffer.append(companyIds.get(i - 1));
                        if (i < companyIds.size()) {
                            sbBuffer.append(",");
                        }
                    }

                }
                filter.setCompanyName(sbBuffer.toString());
                companyAdapter.notifyDataSetChanged();
            }
        });

        // Checked clears the expressway flag and sets the preference to true; unchecked stores "1"
        // and sets it to false, the same pairing bind uses when it reads the filter.
        expressSwitch.setOnChangeListener(new ExpresswaySwitchButton2.OnExpresswayChangeListener() {

            @Override
            public void onSwitchChanged(ExpresswaySwitchButton2 switchButton,
                          boolean isChecked) {
                if (isChecked) {
                    filter.setIsExpressway("");
                    AppPreferences.getInstance().setExpressway(true);
                } else {
                    filter.setIsExpressway("1");
                    AppPreferences.getInstance().setExpressway(false);
                }
            }
        });

        // Same pattern for the remaining-tickets flag: checked means an empty flag and a true
        // preference, unchecked means "1" and false.
        ticketSwitch.setOnChangeListener(new TicketSwitchButton2.OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(TicketSwitchButton2 switchButton,
                                        boolean isChecked) {
                if (isChecked) {
                    filter.setShowRemainOnly("");
                    AppPreferences.getInstance().setShowRemainOnly(true);
                } else {
                    filter.setShowRemainOnly("1");
                    AppPreferences.getInstance().setShowRemainOnly(false);
                }
            }
        });
    }
}
