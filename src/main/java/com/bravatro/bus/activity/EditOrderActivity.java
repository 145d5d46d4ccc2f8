/*
 * Shows the header details of one chosen bus shift and two ticket packages, a normal scheme and
 * the first activity scheme, then asks the server for live shift data for the package the user
 * taps. initData reads every input from intent extras and writes into view fields, so it relies on
 * initListeners having bound those views first. onClick records selectedWay and activityId before
 * submitBuyWayRequest runs, and the async success callback reads both to choose the price extras
 * it forwards. On success it opens EditOrder2Activity with the server's shift info, the original
 * shift item, the activity id and the combined price.
 */
package com.bravatro.bus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.net.request.HttpRequester;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.utils.Logger;
import com.rm.bus100.activity.WayMapActivity;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.utils.AmountFormatter;
import com.jalmevik.R;
import com.bravatro.api.ApiUrls;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.util.StringUtils;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.entity.request.BuyWayRequest;
import com.bravatro.bus.view.dialog.VipKindPopup;
import com.bravatro.entity.ActivityScheme;
import com.bravatro.entity.NormalScheme;
import com.bravatro.entity.ShiftInfo;
import com.bravatro.entity.response.ShiftInfoGsonResponse;
import com.bravatro.entity.response.gson.GsonShiftInfo;

import java.util.List;

public class EditOrderActivity extends BaseCustomerActivity {

    /**
     * Values for selectedWay, also sent to the next screen as ORDER_EDIT_WAY; selectedWay stays 0
     * until a package is tapped, and 0 falls into the default branch in onSuccess.
     */
    private static final int WAY_NORMAL = 1;
    private static final int WAY_VIP = 2;

    /**
     * Set in onClick just before the request and read in the success callback, which forwards this
     * field rather than the method parameter; both hold the same value.
     */
    private String activityId;
    private NormalScheme normalScheme;
    /**
     * Only element 0 is ever shown or ordered; any further schemes are ignored.
     */
    private List<ActivityScheme> activitySchemes;

    private int selectedWay;

    private String cityId;
    private String cityName;
    private String portName;
    private String sendDate;
    /**
     * Used only for the remaining seat count in the header; the row data comes from shiftInfo.
     */
    private ShiftInfoGsonResponse shiftInfoResponse;
    private ShiftInfo shiftInfo;

    private LinearLayout normalLayout;
    private LinearLayout vipLayout;
    private TextView vipServiceKindView;

    private TextView headerTimeView;
    private TextView headerShiftNoView;
    private TextView headerStartStationView;
    private TextView headerEndStationView;
    private TextView headerStationView;
    private TextView headerResidueView;

    private TextView normalWaitCountView;
    private TextView normalPriceView;
    private TextView vipServicePriceView;
    private TextView vipPriceView;

    private VipKindPopup schemePopup;
    /**
     * Toggle state kept by initActionBar, tracked apart from the popup's own isShowing().
     */
    private boolean popupShown = false;

    private TextView expectArriveTimeView;
    private String pendingValue;
    //定义广告
    private ImageView advImageView;
    private TextView stationMapView;

    @Override
    protected Toolbar createToolbar(LayoutInflater inflater) {
        // Inflated with no parent, so the toolbar gets no layout params from a container here.
        return (Toolbar) inflater.inflate(R.layout.common_actionbar_title, null);
    }

    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        // Returning null means no custom action bar view is added.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        addActivity(this);
        cityId = getIntent().getStringExtra("cityId");
        cityName = getIntent().getStringExtra("cityName");
        portName = getIntent().getStringExtra("portName");
        sendDate = getIntent().getStringExtra("sendDate");
        shiftInfoResponse = (ShiftInfoGsonResponse) getIntent().getSerializableExtra("shiftinfo");
        // Two different extras: "shiftinfo" is the whole response, "itemShiftInfo" is the single
        // row that was tapped.
        shiftInfo = (ShiftInfo) getIntent().getSerializableExtra("itemShiftInfo");

        normalScheme = (NormalScheme) getIntent().getSerializableExtra("normalScheme");
        // Unchecked cast; updateSchemePrices dereferences normalScheme and activitySchemes with no
        // null check, so both extras must be present.
        activitySchemes = (List<ActivityScheme>) getIntent().getSerializableExtra("activitySchemes");

        setTitleText(TimeUtils.getDateWithWeekday(sendDate));

        headerTimeView.setText(shiftInfo.getSendTime());
        // Header text adds "次" after the shift number and wraps the left seat count as "余 N 张".
        headerShiftNoView.setText(shiftInfo.getShiftNum() + "次");
        headerStartStationView.setText(shiftInfo.getCityName());
        headerEndStationView.setText(shiftInfo.getPortName());
        headerStationView.setText(shiftInfo.getStationName());
        headerResidueView.setText("余 " + shiftInfoResponse.getLeftSeatNum() + " 张");

        Logger.log(getClass(), "预计到达时间：" + shiftInfo.getExpectArriveTime());
        // An empty arrival time hides the row; otherwise it reads "预计" + time + "到达".
        if (StringUtils.isEmpty(shiftInfo.getExpectArriveTime())) {
            expectArriveTimeView.setVisibility(View.GONE);
        } else {
            expectArriveTimeView.setText("预计" + shiftInfo.getExpectArriveTime() + "到达");
        }

        //广告
        if ((BusApplication.instance2.advResults == null) || (StringUtils.isEmpty(BusApplication.instance2.advResults.getPage2().getPath()))) {
            // Hidden when there is no ad data or the page2 image path is empty; otherwise Glide
            // loads that path into the image.
            advImageView.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(BusApplication.instance2.advResults.getPage2().getPath())
                    .into(advImageView);
        }

        // Built once here and reused by every later toggle in initActionBar.
        schemePopup = new VipKindPopup(this);
        updateSchemePrices();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Binds every view field; initData and loadData both use these, so this must run before
        // them.
        vipServiceKindView = (TextView) findViewById(R.id.activity_edit_order_vip_service_kind);
        normalLayout = (LinearLayout) findViewById(R.id.activity_order_normal_ll);
        vipLayout = (LinearLayout) findViewById(R.id.activity_order_vip_ll);

        headerTimeView = (TextView) findViewById(R.id.activity_edit_order_header_time);
        headerShiftNoView = (TextView) findViewById(R.id.activity_edit_order_header_shift_no);
        headerStartStationView = (TextView) findViewById(R.id.activity_edit_order_header_start_station);
        headerEndStationView = (TextView) findViewById(R.id.activity_edit_order_header_end_station);
        headerStationView = (TextView) findViewById(R.id.activity_edit_order_header_station);
        headerResidueView = (TextView) findViewById(R.id.activity_edit_order_header_residue);

        normalWaitCountView = (TextView) findViewById(R.id.activity_edit_order_normal_wait_count);
        normalPriceView = (TextView) findViewById(R.id.activity_edit_order_normal_price);
        vipServicePriceView = (TextView) findViewById(R.id.activity_edit_order_vip_service_price);
        vipPriceView = (TextView) findViewById(R.id.activity_edit_order_vip_price);
        expectArriveTimeView = (TextView) findViewById(R.id.activity_edit_order_header_expect_arrive_time);
        //定义广告图片
        advImageView = (ImageView) findViewById(R.id.adv);
        //定义途经站点地图
        stationMapView = (TextView) findViewById(R.id.activity_edit_order_header_station_map);
    }

    @Override
    protected void loadData() {
        // These five clicks go to this activity's onClick; the ad image gets its own listener
        // below.
        vipServiceKindView.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        headerStationView.setOnClickListener(this);
        stationMapView.setOnClickListener(this);
        advImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ad data is checked again at click time; with no data or an empty link, a tap
                // does nothing, otherwise CommonActivity opens with the page2 link.
                if (BusApplication.instance2.advResults !=null && !StringUtils.isEmpty(BusApplication.instance2.advResults.getPage2().getLink())){
                    Intent intent2 = new Intent(EditOrderActivity.this,CommonActivity.class);
                    intent2.putExtra("link", BusApplication.instance2.advResults.getPage2().getLink());
                    startActivity(intent2);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below only act on their own view
        // ids.
        super.onClick(v);

        if (v.getId() == R.id.activity_edit_order_vip_service_kind) {
            Logger.log(getClass(), "" + popupShown);
            initActionBar();
        } else if (v.getId() == R.id.activity_order_normal_ll) {
            // Both selectedWay and activityId must be set before the request, because the async
            // callback reads them to pick the price.
            if (normalScheme != null) {
                selectedWay = WAY_NORMAL;
                activityId = normalScheme.getActivityId();
                submitBuyWayRequest(activityId);
            } else {
                ToastUtils.show(this, "获取套餐价格失败~");
            }
        } else if (v.getId() == R.id.activity_order_vip_ll) {
            // The VIP layout is GONE when the list is empty, and GONE views get no clicks, so this
            // branch runs only with at least one scheme.
            if (activitySchemes != null && activitySchemes.get(0) != null) {
                selectedWay = WAY_VIP;
                activityId = activitySchemes.get(0).getActivityId();
                submitBuyWayRequest(activityId);
            } else {
                ToastUtils.show(this, "获取套餐价格失败~");
            }
        } else if (v.getId() == R.id.activity_edit_order_header_station || v.getId() == R.id.activity_edit_order_header_station_map) {
            // The station name and the map link both open WayMapActivity with a BusShiftInfo
            // copied field by field from shiftInfo.
            Intent intent = new Intent(this, WayMapActivity.class);
            BusShiftInfo busShiftInfo = new BusShiftInfo();

            busShiftInfo.setKilometer(shiftInfo.getKilometer());//里程

            busShiftInfo.setStationLat(shiftInfo.getStationLat());
            busShiftInfo.setStationLon(shiftInfo.getStationLon());
            busShiftInfo.setPortList(shiftInfo.getPortList());
            busShiftInfo.setStationTel(shiftInfo.getStationTel());
            busShiftInfo.setStationAddr(shiftInfo.getStationAddr());
            busShiftInfo.setExpectArriveTime(shiftInfo.getExpectArriveTime());
            // The start city and end city come from the intent extras, not from shiftInfo.
            busShiftInfo.setCityName(cityName);
            busShiftInfo.setIsExpressway(shiftInfo.getIsExpressway());
            busShiftInfo.setStationName(shiftInfo.getStationName());
            busShiftInfo.setCompanyName(shiftInfo.getCompanyName());
            busShiftInfo.setRunTime(shiftInfo.getRunTime());
            intent.putExtra("busShiftInfo", busShiftInfo);
            intent.putExtra("endCityName", portName);
            startActivity(intent);
        }
    }

    private void initActionBar() {
        // The flag flips on each tap; it shows the popup only when the flag turns true and the
        // popup is not already visible, and any other case dismisses it.
        popupShown = !popupShown;
        if (popupShown && !schemePopup.isShowing()) {
            // Set before showAt so that a soft keyboard resizes the popup window.
            schemePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            schemePopup.showAt(vipServiceKindView);
            Logger.log(getClass(), "显示优享");
        } else {
            schemePopup.dismiss();
            Logger.log(getClass(), "隐藏优享");
        }
    }

    /**
     * 获取班次信息
     *
     * @param activityId
     */
    private void submitBuyWayRequest(final String activityId) {
        // The request combines the logged-in user's mid, the intent's city, date and port, and the
        // tapped shift's station, time and number.
        BuyWayRequest buyWayRequest = new BuyWayRequest();
        buyWayRequest.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        buyWayRequest.setStartId(cityId);
        buyWayRequest.setStationId(shiftInfo.getStationId());
        buyWayRequest.setSendTime(shiftInfo.getSendTime());
        buyWayRequest.setSendDate(sendDate);
        buyWayRequest.setShiftNum(shiftInfo.getShiftNum());
        buyWayRequest.setPortName(portName);
        buyWayRequest.setActivityId(activityId);

        HttpRequester httpRequester = new HttpRequester(this);
        // The response is parsed as GsonShiftInfo; the URL passed here is compared again in
        // onSuccess.
        httpRequester.send(ApiUrls.getRealDataV2Url(), buyWayRequest, GsonShiftInfo.class, new ResponseListener() {
            @Override
            public void onStart() {
                // Loading is shown here and hidden in onSuccess and onError; onFinish and onCancel
                // leave it alone.
                showLoading();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseGsonResponseEntity gsonResponseEntity, String url) {
                hideLoading();
                // A non-success code returns quietly after hiding the loading view, with no toast
                // and no navigation.
                if (!ResponseCodes.isSuccessCode(gsonResponseEntity.getIs_success())) {
                    return;
                }

                Logger.log(getClass(), "succeed:" + ResponseCodes.isSuccessCode(gsonResponseEntity.getIs_success()));
                if (ApiUrls.getRealDataV2Url().equals(url)) {
                    if (gsonResponseEntity instanceof GsonShiftInfo) {
                        GsonShiftInfo gsonShiftInfo = (GsonShiftInfo) gsonResponseEntity;
                        Intent intent = new Intent(EditOrderActivity.this, EditOrder2Activity.class);
                        intent.putExtra("shiftinfo", gsonShiftInfo.getResponse());
                        intent.putExtra("itemShiftInfo", shiftInfo);
                        intent.putExtra("activityId", EditOrderActivity.this.activityId);
                        switch (selectedWay) {
                            case WAY_NORMAL:
                                // Price is the discounted price plus the speed service fee, in
                                // fen: for example 3000 + 500 gives 3500, while speedprice alone
                                // carries 500.
                                intent.putExtra("price", normalScheme.getDiscountpPrice() + normalScheme.getSpeedServiceFee());
                                intent.putExtra("speedprice", normalScheme.getSpeedServiceFee());
                                intent.putExtra("ORDER_EDIT_WAY", WAY_NORMAL);
                                break;
                            case WAY_VIP:
                                intent.putExtra("price", activitySchemes.get(0).getDiscountpPrice() + activitySchemes.get(0).getSpeedServiceFee());
                                intent.putExtra("speedprice", activitySchemes.get(0).getSpeedServiceFee());
                                intent.putExtra("ORDER_EDIT_WAY", WAY_VIP);
                                break;
                            // With selectedWay still 0, the next screen starts without price,
                            // speedprice or ORDER_EDIT_WAY extras.
                            default:
                                break;
                        }

                        EditOrderActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                hideLoading();
                Logger.log(getClass(), "error:" + errorMsg);
                // The server or network error text is shown to the user as a toast.
                ToastUtils.show(EditOrderActivity.this, errorMsg);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 初始化优享套餐价格
     */
    private void updateSchemePrices() {
        // The waiter count goes into the fmt_wait_count string resource, which is then parsed as
        // HTML.
        normalWaitCountView.setText(Html.fromHtml(String.format(getString(R.string.fmt_wait_count), normalScheme.getWaiter())));
        // Amounts are ints in fen; appending "" turns them into the string that fenToYuanShort
        // takes.
        normalPriceView.setText(AmountFormatter.fenToYuanShort(normalScheme.getDiscountpPrice() + ""));

        // A non-empty list shows the VIP layout, but a null first element leaves its price views
        // with their layout text.
        if (activitySchemes.size() > 0) {
            vipLayout.setVisibility(View.VISIBLE);
            if (activitySchemes.get(0) != null) {
                vipServicePriceView.setText(AmountFormatter.fenToYuanShort(activitySchemes.get(0).getSpeedServiceFee() + ""));
                vipPriceView.setText(AmountFormatter.fenToYuanShort(activitySchemes.get(0).getDiscountpPrice() + ""));
            }
        } else {
            vipLayout.setVisibility(View.GONE);
        }
    }
}
