/*
 * Screen where a user fills in a presale ticket-grab order: start city, destination, departure
 * stations, a time window, a travel date and up to three passengers. Taps in onClick open pickers
 * or dialogs, and results come back through onActivityResult, the station and time-slot callbacks,
 * and EventBus handlers. Those handlers update shared fields (cityId, endPortName, stations,
 * price, trainCount, contacts). Each change that affects cost posts a Tag event, and
 * onEventMainThread(Tag) recomputes the total and toggles the submit button. Submitting sends the
 * order and caches the chosen cities, which initData reads back to prefill the next visit.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.google.gson.Gson;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.cache.DataCache;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.event.Tag;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.DefaultRobLine;
import com.rm.bus100.entity.EndPort;
import com.rm.bus100.entity.Notice;
import com.rm.bus100.entity.RobStationInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.TimeSlot;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.request.RobSubmitOrderRequestBean;
import com.rm.bus100.entity.request.StationsRequestBean;
import com.rm.bus100.entity.response.RobStationResponseBean;
import com.rm.bus100.entity.response.ShareResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.DateUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.DynamicLoginDialog;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写抢票信息页面
 */
public class RobFillTicketActivity extends BaseActivity implements View.OnClickListener, Callbacks.StationSelectListener, Callbacks.StopPairListener {

    private View backView; // 返回按钮
    private TextView titleView;

    private ViewGroup startLayout; // 出发城市
    private TextView startView;

    private ViewGroup endLayout; // 抵达城市
    private TextView endView;

    private ViewGroup upMoreLayout; // 更多按钮布局
    private ViewGroup priceDetailsLayout; // 价格明细布局
    private TextView detailPriceView; // 单价
    private TextView ticketCountView; // 票张数
    private TextView ticketTypeView; // 票的种类
    private ImageView upMoreIcon; // 收起/展开icon

    // 争先协议
    private ViewGroup protocolContainer;
    private TextView protocolView;

    private ViewGroup stationLayout; // 车站布局
    private TextView stationView;

    private ViewGroup startTimeLayout; // 出发时间区间
    private TextView timeView;

    private ViewGroup dateLayout; // 出发日期布局
    private TextView dateView;

    private ViewGroup riderLayout; // 乘车人布局
    private TextView riderView;

    private TextView trainCountView; // 车次/班次
    private TextView totalPriceView; // 总价格
    private TextView symbolView; // ￥ 符号
    private TextView submitView; // 立即抢票按钮

    // 争先提示
    private ViewGroup tipContainer;
    private TextView tipTitleView; // 争先提示标题
    private TextView tipContentView; // 争先提示内容

    /**
     * Request codes are matched in onActivityResult; each picker must be started with its own code
     * or its result is ignored.
     */
    private static final int REQUEST_CONTACTS = 33; // 选择乘车人请求码
    private static final int REQUEST_DATE = 1; // 选择日期请求码
    private static final int REQUEST_START_CITY = 2; // 出发城市请求码
    private static final int REQUEST_END_CITY = 3; // 抵达城市请求码

    /**
     * Set only by refreshPrice; while false, taps on the expand row are ignored so an empty price
     * panel cannot open.
     */
    private boolean priceVisible = false; // 价格面板是否可见的
    private boolean priceExpanded = false; // 价格面板是否展开
    /**
     * Unit price in fen as a numeric string, taken from the loaded stations; reset to "0" whenever
     * the start or end city changes, which drives the total to zero.
     */
    private String price = "0"; // 单价
    /**
     * Departures of the selected stations inside the current time window, as counted by
     * countTrains; submit is refused while this is zero.
     */
    private int trainCount = 0; // 满足条件车次数目
    private String startCityName; // 出发城市名称
    private String cityId; // 出发城市城市ID

    private String endPortName; // 终点名称
    /**
     * Kept so saveCityInfo can cache the whole destination object, not just its name.
     */
    private EndPort endPort; // 终点信息

    /**
     * 选择的站点信息
     */
    final List<RobStationInfo> stations = new ArrayList<>();
    /**
     * 起始时间段信息
     */
    private TimeSlot startTimeSlot = new TimeSlot(0, AppPreferences.timeSlots[0]);
    /**
     * 结束时间段信息
     */
    private TimeSlot endTimeSlot = new TimeSlot(AppPreferences.timeSlots.length - 1
            , AppPreferences.timeSlots[AppPreferences.timeSlots.length - 1]);


    /**
     * Passengers picked in the contact screen; the total price is the unit price times this list's
     * size.
     */
    private List<ContactInfo> contacts = new ArrayList<>();

    /**
     * 出发日期, 如2016-01-07
     */
    private String sendDate;
    // 争先提示
    private String tipText;
    private String tipTitle;

    /**
     * Kept so the login-success event can close the dialog that this screen opened.
     */
    private DynamicLoginDialog loginDialog; // 动态登录

    /**
     * 加载默认路线
     */
    private void loadDefaultLine() {
        // The default line arrives later as a ShareResponseBean on the event bus, where the
        // progress dialog is hidden.
        showProgressDialog();
        GlobalRequestBean bean = new GlobalRequestBean("loadDefaultPresellLine");
        RequestManager.getInstance().request(2, ApiUrls.getInitVerifyUrl(), bean, ShareResponseBean.class, this);
    }

    /**
     * 跟新价格
     */
    private void refreshPrice(double totalPrice) {
        // Zero or less means nothing has been priced or nobody is chosen, so the panel is marked
        // not expandable and the gray arrow is shown.
        if (totalPrice <= 0) {
            priceVisible = false;
            upMoreIcon.setBackgroundResource(R.drawable.uphui);
        } else {
            priceVisible = true;
            // Keeps the arrow in step with whether the details panel is currently expanded.
            upMoreIcon.setBackgroundResource(priceExpanded ? R.drawable.downmore : R.drawable.upmore);
            detailPriceView.setText(String.format(getString(R.string.fmt_price),
                    AmountFormatter.fenToYuan(price)));
            ticketCountView.setText("x" + contacts.size() + "张");
        }
    }

    /**
     * 启动本页面
     */
    public static void start(Context from, String wenxintip, String winxinTitle) {
        // Extra keys must match those read in initData, or the tip section stays hidden.
        Intent intent = new Intent(from, RobFillTicketActivity.class);
        intent.putExtra("wenxintip", wenxintip);
        intent.putExtra("winxinTitle", winxinTitle);
        from.startActivity(intent);
    }

    /**
     * 计算车次数目
     */
    private void countTrains(TimeSlot st, TimeSlot et) {
        // Each selected station's sendTimes is a comma-separated list of "HH:mm" departures. Each
        // one converted to minutes counts if it lies strictly between the window ends. Example:
        // sendTimes "08:30,14:00" with st.toMinutes() 360 and et.toMinutes() 720 gives 510
        // (counted) and 840 (not), so the count is 1. A departure exactly on a bound is not
        // counted.
        int count = 0;
        for (RobStationInfo station : stations) {
            // The placeholder "all stations" entry added after loading has no sendTimes set, so it
            // adds nothing here.
            if (station.isSelected && !StringUtils.isEmpty(station.sendTimes)) {
                if (station.sendTimes.indexOf(",") != -1) {
                    String[] split = station.sendTimes.split(",");
                    for (String sendTime : split) {
                        if (!StringUtils.isEmpty(sendTime)) {
                            String[] split1 = sendTime.split(":");
                            // A time that is not two ":"-separated integers throws
                            // NumberFormatException here.
                            int min = Integer.valueOf(split1[0]) * 60 + Integer.valueOf(split1[1]);
                            if (min < et.toMinutes() && min > st.toMinutes()) {
                                count++;
                            }
                        }
                    }
                } else {
                    // Single departure with no comma, handled the same way as one list item.
                    String[] split1 = station.sendTimes.split(":");
                    int min = Integer.valueOf(split1[0]) * 60 + Integer.valueOf(split1[1]);
                    if (min < et.toMinutes() && min > st.toMinutes()) {
                        count++;
                    }
                }
            }
        }
        this.trainCount = count;
        trainCountView.setText(count + "班");
    }

    /**
     * 显示站点信息
     */
    private void showStationText(String names) {
        // The time text is rewritten here too, so station changes also restore the normal gray
        // color of the window label.
        timeView.setText(startTimeSlot.time + "--" + endTimeSlot.time);
        timeView.setTextColor(getResources().getColor(R.color.c_gray_4d4d4d));

        // An empty name list is shown as "all stations", which also covers the case where nothing
        // is selected.
        if (StringUtils.isEmpty(names)) {
            stationView.setText("全部车站");
        } else {
            stationView.setText(names);
        }
        stationView.setTextColor(getResources().getColor(R.color.c_gray_4d4d4d));
    }

    /**
     * 计算总的价格
     */
    private String calculatePrice() {
        // Besides returning the total, this updates the price panel and the submit button, so
        // every Tag event refreshes both.
        String totalPrice = computeTotal();
        refreshPrice(Double.parseDouble(totalPrice));
        return totalPrice;
    }

    /**
     * 计算总的价格
     *
     * @return "100"
     */
    private String computeTotal() {
        // Adds the fen unit price once per passenger. Example: price "1500" with two contacts
        // gives 3000, shown as 30 yuan by the Tag handler. A non-integer price string throws
        // NumberFormatException.
        int totalPrice = 0;
        for (ContactInfo contact : contacts) {
            totalPrice += Integer.parseInt(price);
        }
        // 如果票数为0, 价格为0
        if (totalPrice <= 0) {
            // A zero total also covers no passengers and a reset price, so the button state
            // follows from this single check.
            setSubmitEnabled(false);
        } else {
            setSubmitEnabled(true);
        }
        return String.valueOf(totalPrice);
    }

    /**
     * 检测是否指定出发城市和到达城市
     *
     * @return true 有指定所有城市， false 没有指定
     */
    private boolean checkCitiesChosen() {
        // Start city is checked before destination, so only the first missing one is reported.
        String promptText = "";
        if (StringUtils.isEmpty(cityId)) {
            promptText = "请选择出发城市";
        } else if (StringUtils.isEmpty(endPortName)) {
            promptText = "请选择到达城市";
        } else {
            return true;
        }
        ToastUtil.showToast(this, promptText);
        return false;
    }

    /**
     * 提交抢票预售订单
     */
    private void submitOrder() {
        showProgressDialog(getString(R.string.order_making));
        RobSubmitOrderRequestBean robSubmitOrderRequestBean = new RobSubmitOrderRequestBean();
        StringBuilder startIds = new StringBuilder();
        StringBuilder startNames = new StringBuilder();
        // Index 0 is skipped because it holds the "all stations" placeholder, which has no station
        // id; only real selected stations are sent.
        for (int i = 0; i < stations.size(); i++) {
            if (i > 0) {
                RobStationInfo station = stations.get(i);
                if (station.isSelected) {
                    startIds.append(station.startStationId).append(",");
                    startNames.append(station.startStationName).append(",");
                }
            }
        }
        // Drops the trailing comma when at least one station was appended; with none, both fields
        // stay empty.
        if (startIds.indexOf(",") != -1) {
            robSubmitOrderRequestBean.startStationIds = startIds.substring(0, startIds.length() - 1);
            robSubmitOrderRequestBean.startStationNames = startNames.substring(0, startNames.length() - 1);
        } else {
            robSubmitOrderRequestBean.startStationIds = startIds.toString();
            robSubmitOrderRequestBean.startStationNames = startNames.toString();
        }
        robSubmitOrderRequestBean.cityId = cityId; // 出发城市Id
        robSubmitOrderRequestBean.endPortName = endPortName; // 抵达城市名称
        // The request carries yuan while the field holds fen. Example: "1500" becomes "15.0".
        robSubmitOrderRequestBean.price = String.valueOf(Float.valueOf(price) / 100); // 单价
        robSubmitOrderRequestBean.endSendTime = endTimeSlot.time;
        robSubmitOrderRequestBean.sendDate = sendDate; // "2015-12-03"格式
        robSubmitOrderRequestBean.startCityName = startCityName; // 出发城市
        robSubmitOrderRequestBean.startSendTime = startTimeSlot.time;
        robSubmitOrderRequestBean.payTypeName = "wap";
        robSubmitOrderRequestBean.passenger = "wap";
        // Passengers are sent as a JSON array of the selected contacts; this assignment replaces
        // the one just above.
        robSubmitOrderRequestBean.passenger = new Gson().toJson(contacts); // 乘车人
        robSubmitOrderRequestBean.mId = UserPreferences.getInstance(this).getUserMid();
        robSubmitOrderRequestBean.mobile = AppPreferences.getInstance().getUserPhone();
        // The reply arrives as a SubmitOrderResponseBean event, which opens payment on success.
        RequestManager.getInstance().request(2, ApiUrls.getCreatePresellOrderUrl(), robSubmitOrderRequestBean, SubmitOrderResponseBean.class, this);
    }

    /**
     * 保存出发和抵达城市信息，在提交订单后
     */
    private void saveCityInfo() {
        // These keys are the ones initData reads to prefill the cities on the next visit.
        DataCache.getInstance().put("RobEndCityKey", endPort);
        DataCache.getInstance().put("RobStartCityId", cityId);
        DataCache.getInstance().put("RobStartCityName", startCityName);
    }

    @Override
    public void onStationSelected(StationInfo station) {
        countTrains(startTimeSlot, endTimeSlot);
        StringBuilder showNames = new StringBuilder();
        for (int i = 0; i < stations.size(); i++) {
            // If the placeholder at index 0 is selected, "all stations" is shown and the loop
            // stops without listing names.
            if (i == 0) {
                RobStationInfo stationInfo = stations.get(i);
                if (stationInfo.isSelected) {
                    showNames.append("全部车站");
                    break;
                }
            } else {
                RobStationInfo stationInfo = stations.get(i);
                if (stationInfo.isSelected) {
                    showNames.append(stationInfo.startStationName + "、");
                }
            }
        }
        // Removes the trailing "、" separator before display.
        if (showNames.indexOf("、") != -1) {
            String result = showNames.subSequence(0, showNames.length() - 1).toString();
            showStationText(result);
        } else {
            showStationText(showNames.toString());
        }
    }

    @Override
    public void onStopsSelected(TimeSlot start, TimeSlot end, boolean isChecked) {
        timeView.setText(start.time + "--" + end.time);
        timeView.setTextColor(getResources().getColor(R.color.black));
        if (isChecked) {
            countTrains(start, end);
        }
    }

    /**
     * Switches the price symbol, total and button between a highlight color and gray, and enables
     * the button only in the highlight state.
     */
    public void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            symbolView.setTextColor(0xFFFF4646);
            totalPriceView.setTextColor(0xFFFF4646);
            submitView.setBackgroundColor(0xFFFF4646);
            submitView.setEnabled(true);
        } else {
            symbolView.setTextColor(0xFF838383);
            submitView.setBackgroundColor(0xFF838383);
            submitView.setEnabled(false);
            totalPriceView.setTextColor(0xFF838383);
        }
    }

    @Override
    protected void initData() {
        // Tip content is rendered as HTML; the whole tip section is hidden when no text was
        // passed.
        tipText = getIntent().getStringExtra("wenxintip");
        tipTitle = getIntent().getStringExtra("winxinTitle");
        if (!StringUtils.isEmpty(tipText)) {
            tipContainer.setVisibility(View.VISIBLE);
            tipTitleView.setText(tipTitle);
            tipContentView.setText(Html.fromHtml(tipText));
        } else {
            tipContainer.setVisibility(View.GONE);
        }
        // Cities cached by saveCityInfo on an earlier submit are restored. The cities count as
        // known only if both the start city id and the destination name are present.
        cityId = DataCache.getInstance().getString("RobStartCityId");
        startCityName = DataCache.getInstance().getString("RobStartCityName");
        Object city = DataCache.getInstance().get("RobEndCityKey");
        // The instanceof check also rejects a missing cache entry, leaving endPortName null.
        if (city instanceof EndPort) {
            endPort = (EndPort) city;
            endPortName = endPort.portName;
        }
        if (!StringUtils.isEmpty(cityId) && !StringUtils.isEmpty(endPortName)) {
            startView.setText(startCityName);
            endView.setText(endPortName);
        } else {
            // With no cached line, the server's default line is requested and fills the labels
            // when it arrives.
            loadDefaultLine();
            startView.setText("请选择");
            endView.setText("请选择");
        }
        // Before a fixed cutoff day the default travel date is that cutoff; on one other fixed day
        // that day is used; otherwise today. A parse failure leaves sendDate unset and the date
        // label untouched.
        try {
            Date endDate = DateUtil.STD_DATE_FORMAT.parse("2016-01-24"); // 2016-01-24截止时间
            String formatDate = DateUtil.STD_DATE_FORMAT.format(new Date());

            if (new Date().before(endDate)) {
                sendDate = "2016-01-24"; // 当前时间小于截止时间, 默认到24号
            } else if (formatDate.equals("2016-03-03")){
                sendDate = "2016-03-03";
            }else {
                sendDate = StringUtils.getTodayDate(); // 取当前时间
            }
            dateView.setText(StringUtils.formatShowDate(sendDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        submitView.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        upMoreLayout.setOnClickListener(this);
        priceDetailsLayout.setOnClickListener(this);
        stationLayout.setOnClickListener(this);
        riderLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // Back tap asks for confirmation through the same quit dialog as the hardware back key.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FDialog.showRobTicketQuitDialog(RobFillTicketActivity.this, new FDialog.RobTicketListener() {
                    @Override
                    public void onAction(View view) {
                        RobFillTicketActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initView() {
        // Views must be bound before initData and the other init steps, which write to them.
        titleView = (TextView) findViewById(R.id.tv_head_title);
        titleView.setText("填写信息");

        backView = (View) findViewById(R.id.ll_tab_back);
        startLayout = (ViewGroup) findViewById(R.id.ll_start);
        protocolContainer = (ViewGroup) findViewById(R.id.ll_protocol_container);
        endLayout = (ViewGroup) findViewById(R.id.ll_end);
        priceDetailsLayout = (ViewGroup) findViewById(R.id.rl_price_details);
        tipContainer = (ViewGroup) findViewById(R.id.ll_tip_container);

        stationLayout = (ViewGroup) findViewById(R.id.ll_station);
        startTimeLayout = (ViewGroup) findViewById(R.id.ll_start_time);
        dateLayout = (ViewGroup) findViewById(R.id.ll_start_date);
        riderLayout = (ViewGroup) findViewById(R.id.ll_rider);
        upMoreLayout = (ViewGroup) findViewById(R.id.rl_upmore);

        dateView = (TextView) findViewById(R.id.tv_date);
        timeView = (TextView) findViewById(R.id.tv_time);
        stationView = (TextView) findViewById(R.id.tv_station);
        startView = (TextView) findViewById(R.id.tv_start);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        riderView = (TextView) findViewById(R.id.tv_rider);
        endView = (TextView) findViewById(R.id.tv_end);

        tipTitleView = (TextView) findViewById(R.id.tv_tip_title);
        tipContentView = (TextView) findViewById(R.id.tv_winxintishi_content);

        detailPriceView = (TextView) findViewById(R.id.tv_detail_price);
        ticketCountView = (TextView) findViewById(R.id.tv_tcount);
        ticketTypeView = (TextView) findViewById(R.id.tv_ttype);
        trainCountView = (TextView) findViewById(R.id.tv_banci);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        symbolView = (TextView) findViewById(R.id.tv_symbol);
        submitView = (TextView) findViewById(R.id.tv_submit);
        upMoreIcon = (ImageView) findViewById(R.id.iv_up_more);
    }

    @Override
    protected void initViewData() {
        // Starts disabled because no passengers or price exist yet.
        setSubmitEnabled(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CONTACTS == requestCode) {
                // The selection screen returns its list under "mContacts"; an empty or missing
                // list leaves the current passengers unchanged.
                List<ContactInfo> checkedContactInfos = (List<ContactInfo>) data.getSerializableExtra("mContacts");
                if (!StringUtils.isEmptyList(checkedContactInfos)) {
                    // Sets the button from the train count first; the Tag posted below then runs
                    // computeTotal, which sets it again from the total.
                    if (trainCount <= 0) { // 车次为0时, 不能提交订单
                        setSubmitEnabled(false);
                    } else {
                        setSubmitEnabled(true);
                    }
                    this.contacts.clear();
                    this.contacts.addAll(checkedContactInfos);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (ContactInfo info : checkedContactInfos) {
                        stringBuilder.append(info.getTckName() + "、");
                    }
                    // Joins passenger names with "、" and drops the trailing separator; the list is
                    // non-empty here, so there is at least one character to drop.
                    String result = stringBuilder.substring(0, stringBuilder.length() - 1);
                    riderView.setText(result);
                    riderView.setTextColor(getResources().getColor(R.color.black));
                }
                // Posted even when the list was empty, so the total is recomputed on every
                // successful return.
                EventBus.getDefault().post(new Tag());
            } else if (REQUEST_DATE == requestCode) {
                // The calendar returns the date under "sendDate" in the same format that is sent
                // with the order.
                sendDate = data.getStringExtra("sendDate");
                dateView.setText(StringUtils.formatShowDate(sendDate));
            } else if (REQUEST_START_CITY == requestCode) {
                if (data == null) {
                    return;
                }
                // Stations belong to the previous route, so they are dropped and will be reloaded
                // on the next station tap.
                stations.clear();
                // cityId still holds the old city here, so it must be compared before being
                // overwritten below. Only a real change resets the labels and widens the time
                // window back to the full range.
                if (!StringUtils.isEmpty(cityId) && !cityId.equals(data.getStringExtra("cityId"))) {
                    stationView.setText("请选择出发车站");
                    stationView.setTextColor(getResources().getColor(R.color.c_gray_999));
                    timeView.setText("请选择出发时段");
                    timeView.setTextColor(getResources().getColor(R.color.c_gray_999));

                    startTimeSlot.setIndex(0);
                    endTimeSlot.setIndex(AppPreferences.timeSlots.length - 1);
                }
                trainCountView.setText("");
                trainCount = 0;
                // Price is reset so the Tag event below computes a zero total, hides the price
                // panel and disables submit.
                price = "0";
                EventBus.getDefault().post(new Tag());
                cityId = data.getStringExtra("cityId");
                startCityName = data.getStringExtra("cityName");
                startView.setText(startCityName);
            } else if (REQUEST_END_CITY == requestCode) {
                if (data == null) {
                    return;
                }
                stations.clear();
                stationView.setText("请选择出发车站");
                stationView.setTextColor(getResources().getColor(R.color.c_gray_999));
                timeView.setText("请选择出发时段");
                timeView.setTextColor(getResources().getColor(R.color.c_gray_999));
                // Destination comes back as an EndPort under "KEY_ENDPORT"; if it is absent the
                // previous name and label remain.
                endPort = (EndPort) data.getSerializableExtra("KEY_ENDPORT");
                if (endPort != null) {
                    endPortName = endPort.portName;
                    endView.setText(endPortName);
                }
                // Same reset as for the start city, so the total drops to zero until stations are
                // reloaded.
                trainCountView.setText("");
                trainCount = 0;
                price = "0";
                EventBus.getDefault().post(new Tag());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {

        } else if (v == tipContainer) {

        } else if (v == protocolView) {
            // The agreement text is shown only if a Notice was cached under this key; otherwise
            // the tap does nothing.
            Object notice = DataCache.getInstance().get("RobProtocolKey");
            if (notice != null && notice instanceof Notice) {
                Notice protocolNotice = (Notice) notice;
                FDialog.showBuyTicketInform(RobFillTicketActivity.this, protocolNotice.title, protocolNotice.content);
            }
        } else if (v == riderLayout) {
            if (!checkCitiesChosen()) {
                return;
            }
            // An empty member id means not logged in; the dialog is tagged so the login-success
            // event can match and dismiss it.
            if (StringUtils.isEmpty(UserPreferences.getInstance(RobFillTicketActivity.this).getUserMid())) {
                loginDialog = new DynamicLoginDialog(RobFillTicketActivity.this);
                loginDialog.setFrom("value_frominquiry");
                loginDialog.show();
            } else {
                Intent carriersIntent = new Intent(RobFillTicketActivity.this, RobSelectContactActivity.class);
                // Selection is capped at three passengers, and the current list is passed so those
                // entries start out checked.
                carriersIntent.putExtra("LIMIT_NUMBER", 3);
                carriersIntent.putExtra("promptStr", "超过限制人数");
                carriersIntent.putExtra("mCheckedContactInfos", (Serializable) contacts);
                startActivityForResult(carriersIntent, REQUEST_CONTACTS);
            }
        } else if (v == dateLayout) {
            if (!checkCitiesChosen()) {
                return;
            }
            Intent calendarIntent = new Intent(RobFillTicketActivity.this, Calendar2Activity.class);
            calendarIntent.putExtra("flag", "3");
            calendarIntent.putExtra("key_from", "VALUE_FROM_ROB");
            // Date is converted to the calendar's expected format before being passed in.
            calendarIntent.putExtra("sendDate", StringUtils.formatCalendarDate(sendDate));
            startActivityForResult(calendarIntent, REQUEST_DATE); // 选择日期
        } else if (v == startTimeLayout) {
            if (!checkCitiesChosen()) {
                return;
            }
            // The time window filters stations' departures, so it is blocked until stations are
            // loaded.
            if (stations.isEmpty()) {
                ToastUtil.showToast(RobFillTicketActivity.this, "请先选择出发车站");
                return;
            }
            FDialog.showChangeTimeBucket(RobFillTicketActivity.this, startTimeSlot, endTimeSlot, this);
        } else if (v == stationLayout) {
            if (!checkCitiesChosen()) {
                return;
            }
            // Stations load lazily on the first tap for the current route; later taps open the
            // selection dialog on the cached list.
            if (stations.isEmpty()) { // 加载站点信息
                showProgressDialog();
                StationsRequestBean stationsRequestBean = new StationsRequestBean(cityId, endPortName);
                RequestManager.getInstance().request(2, ApiUrls.getPresellStationUrl(), stationsRequestBean, RobStationResponseBean.class, this);
            } else {
                FDialog.showChangeStartStation(RobFillTicketActivity.this, stations, this);
            }
        } else if (v == startLayout) {
            Intent intent = new Intent(this, StartingActivity.class);
            startActivityForResult(intent, REQUEST_START_CITY);
        } else if (v == endLayout) {
            // Destination choices depend on the start city, so its id is required and forwarded.
            if (StringUtils.isEmpty(cityId)) {
                ToastUtil.showToast(RobFillTicketActivity.this, "请选择出发城市");
            } else {
                Intent intent = new Intent(RobFillTicketActivity.this, EndCityActivity.class);
                intent.putExtra("cityId", cityId);
                intent.putExtra("key_from", "VALUE_FROM_ROB");
                startActivityForResult(intent, REQUEST_END_CITY);
            }
        } else if (v == upMoreLayout) {
            if (!priceVisible) {
                return;
            }
            // Expanding hides the agreement row and collapsing shows it again, so only one of the
            // two is visible at a time.
            if (!priceExpanded) {
                upMoreIcon.setBackgroundResource(R.drawable.downmore);
                priceDetailsLayout.setVisibility(View.VISIBLE);
                protocolContainer.setVisibility(View.GONE);
                priceExpanded = true;
            } else {
                priceDetailsLayout.setVisibility(View.GONE);
                upMoreIcon.setBackgroundResource(R.drawable.upmore);
                protocolContainer.setVisibility(View.VISIBLE);
                priceExpanded = false;
            }
        } else if (v == priceDetailsLayout) {
            // Tapping the open details panel collapses it the same way as the expand row.
            priceDetailsLayout.setVisibility(View.GONE);
            protocolContainer.setVisibility(View.VISIBLE);
            upMoreIcon.setBackgroundResource(R.drawable.upmore);
            priceExpanded = false;
        } else if (v == submitView) {
            // Checks run in order: stations loaded, at least one train in the window, at least one
            // passenger.
            if (stations.isEmpty()) {
                ToastUtil.showToast(RobFillTicketActivity.this, "请先选择车站信息");
                return;
            }
            if (trainCount <= 0) {
                ToastUtil.showToast(RobFillTicketActivity.this, "该时间段没有班次，请重新选择时间");
                return;
            }
            if (contacts.size() < 1) {
                ToastUtil.showToast(RobFillTicketActivity.this, getString(R.string.tip_choose_ride_1));
                return;
            }
            submitOrder();
            // Cities are cached as soon as the request is sent, before the server replies.
            saveCityInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rot_ticket_fill);
        // Registered before any request is made so no response event is missed; paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("填写抢票信息页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Tag tag) {
        // calculatePrice returns fen, converted to yuan for display.
        totalPriceView.setText(AmountFormatter.fenToYuan(calculatePrice()));
    }

    public void onEventMainThread(BooleanStringHolder holder) {
        if (holder.flag) {
            // Only login successes started from this screen's rider tap close the dialog.
            if ("value_frominquiry".equals(holder.text)) {
                if (null != loginDialog && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            }
        }
    }

    public void onEventMainThread(RobStationResponseBean bean) {
        if (bean == null) {
            return;
        }
        // Responses go out on a shared bus, so events for other screens are ignored without
        // touching the progress dialog.
        if (this.getClass() != bean.currentClass) {
            return;
        }
        hideProgressDialog();
        if (bean.isSucess()) {
            if (!StringUtils.isEmptyList(bean.endPortList)) {
                stations.clear();
                stations.addAll(bean.endPortList);

                // Every loaded station starts selected, and the unit price ends up as the last
                // station's price.
                for (RobStationInfo station : stations) {
                    station.isSelected = true;
                    price = station.price;
                }
                // Inserts the "all stations" placeholder at index 0 unless the server already sent
                // one there; submitOrder and onStationSelected rely on this position.
                if (!"全部车站".equals(stations.get(0).startStationName)) {
                    RobStationInfo station = new RobStationInfo();
                    station.isSelected = true;
                    station.startStationName = "全部车站";
                    stations.add(0, station);
                }

                countTrains(startTimeSlot, endTimeSlot);
                showStationText("全部车站");
                // Triggers a total recompute now that a price is known.
                EventBus.getDefault().post(new Tag());
            }
        } else {
            if (!StringUtils.isEmpty(bean.error)) {
                ToastUtil.showToast(this, bean.error);
            }
        }
    }

    public void onEventMainThread(ShareResponseBean bean) {
        if (bean == null) {
            return;
        }
        if (this.getClass() != bean.currentClass) {
            return;
        }
        hideProgressDialog();
        if (bean.isSucess()) {
            try {
                // The default line comes as a JSON string inside the response; a parse failure is
                // only logged and leaves the labels as "please select".
                JSONObject jsonObject = new JSONObject(bean.loadDefaultPresellLine);
                DefaultRobLine defaultRobLine = DefaultRobLine.fromJo(jsonObject);
                if (defaultRobLine != null) {
                    // Only the names and start id are set here; endPort keeps its previous value.
                    endPortName = defaultRobLine.endPortName;
                    cityId = defaultRobLine.startCityId;
                    startCityName = defaultRobLine.startCityName;
                    startView.setText(startCityName);
                    endView.setText(endPortName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(SubmitOrderResponseBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.currentClass != this.getClass()) {
            return;
        }
        hideProgressDialog();
        if (bean.isSucess()) {
            // On success payment opens for the new order id; this screen stays in the back stack.
            PayHomeActivity.start(RobFillTicketActivity.this, bean.orderId, "", "");
        } else {
            if (!StringUtils.isEmpty(bean.error)) {
                ToastUtil.showToast(this, bean.error);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is consumed and only finishes the screen after the user confirms in the quit
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FDialog.showRobTicketQuitDialog(RobFillTicketActivity.this, new FDialog.RobTicketListener() {
                @Override
                public void onAction(View view) {
                    RobFillTicketActivity.this.finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
