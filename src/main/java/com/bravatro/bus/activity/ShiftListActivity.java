/*
 * Android screen that lists bus shifts for one route and date, with pull-to-refresh, paging,
 * sorting by departure time or price, and a filter panel. The intent's entrance value picks one of
 * two flows. In mode 1, tapping a shift fetches ticketing schemes and then live seat data before
 * the order form opens. In mode 2, the list holds shifts an existing order can move to, and
 * tapping one confirms and submits the change. Every load passes through onShiftsLoaded, which
 * uses refreshMode and pageNo to replace or extend shiftList, takes the unsortedShifts and
 * defaultShifts snapshots, and hands the result to the adapter. initData and loadData use views
 * that initListeners looks up, so that lookup has to run before them.
 */
package com.bravatro.bus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.net.request.HttpRequester;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.utils.Logger;
import com.rm.bus100.activity.Calendar2Activity;
import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.event.Placeholder;
import com.rm.bus100.utils.Callbacks;
import com.bravatro.api.ApiUrls;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.adapter.ShiftAdapter;
import com.bravatro.bus.entity.pair.StringPair;
import com.bravatro.bus.entity.request.BuyWayRequest;
import com.bravatro.bus.entity.request.ChangeRequest;
import com.bravatro.bus.entity.request.ChangeShiftRequest;
import com.bravatro.bus.entity.request.ShiftListRequestParams;
import com.bravatro.bus.entity.sort.ShiftPriceComparator;
import com.bravatro.bus.entity.sort.ShiftSendTimeComparator;
import com.bravatro.bus.util.DateSelector;
import com.bravatro.bus.util.StringUtils;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.util.ViewUtils;
import com.bravatro.bus.view.dialog.ChangeConfirmDialog;
import com.bravatro.bus.view.dialog.RemindDialog;
import com.bravatro.bus.view.filter.FilterConditionView;
import com.bravatro.bus.view.layout.pullableview.PullToRefreshLayout;
import com.bravatro.bus.view.layout.pullableview.PullableListView;
import com.bravatro.entity.ActivityScheme;
import com.bravatro.entity.Company;
import com.bravatro.entity.NormalScheme;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;
import com.bravatro.entity.ShiftInfo;
import com.bravatro.entity.StationInfo;
import com.bravatro.entity.response.ResponseChangeResults;
import com.bravatro.entity.response.gson.GsonBuyWay;
import com.bravatro.entity.response.gson.GsonOrderChangeShifts;
import com.bravatro.entity.response.gson.GsonShift;
import com.bravatro.entity.response.gson.GsonShiftInfo;

import com.garrefen.paysdk.util.DensityUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own click listener, date-change listener for the date selector, and refresh
 * listener for the pull-to-refresh layout.
 */
public class ShiftListActivity extends BaseCustomerActivity implements View.OnClickListener, DateSelector.OnDateChangedListener, PullToRefreshLayout.OnRefreshListener {

    //筛选
    private List<StationInfo> stations = new ArrayList<StationInfo>();
    /**
     * Filter options come from search responses. Each list is replaced only when a response
     * carries a non-empty one, so an earlier set survives a response without options. The
     * change-mode request never updates them.
     */
    private List<Company> companies = new ArrayList<Company>();
    private LinearLayout dateLayout;
    /**
     * 筛选条件
     */
    private FilterInfo filterInfo;
    /**
     * 日历控制类
     */
    private DateSelector dateController;
    private ViewGroup filterContainer;
    private TextView dateText, weekText;
    private TextView prevDayButton, nextDayButton;
    /**
     * 站点id
     */
    private String stationIds;
    /**
     * 发车时间
     */
    private String sendTimes;
    /**
     * 班次类型
     */
    private String companyNames;
    /**
     * Page sent with the next list request. It grows by one on load-more and goes back to 1 on
     * refresh or a new filter. After a failed load-more it drops by one, so if page 2 fails the
     * counter returns to 1 and the next load-more asks for page 2 again.
     */
    private int pageNo = 1;
    /**
     * Fixed page size, sent as a string with each list request.
     */
    private int pageSize = 10;
    /**
     * 是否高速
     */
    private String isExpressway;
    /**
     * 是否只看余票
     */
    private String showRemainOnly;
    private RelativeLayout emptyView;
    /**
     * 进入方式:正常进入不需要携带任何改签参数,
     * 改签模式携带改签数据对象.
     */
    private int entranceType = 1;
    /**
     * Schemes from the last ticketing-scheme response, stored here and passed on to the order
     * form.
     */
    private NormalScheme normalScheme;
    private List<ActivityScheme> activitySchemes;
    private ShiftAdapter shiftAdapter;
    /**
     * Which kind of load is in flight. onShiftsLoaded reads it to choose between replacing and
     * appending, and to pick the matching finish call on refreshLayout.
     */
    private int refreshMode = MODE_REFRESH;
    /**
     * The two mode constants only need to be distinct values compared against refreshMode.
     */
    private static final int MODE_LOAD_MORE = 1516;
    private static final int MODE_REFRESH = 1556;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private LinearLayout contentLayout;
    /**
     * The same list instance the adapter is built with. It holds the shifts in their displayed
     * order, without any advertisement row.
     */
    private List<ShiftInfo> shiftList;
    /**
     * 没有进行排序的班次列表
     */
    private List<ShiftInfo> unsortedShifts;
    /**
     * 默认班次顺序
     */
    private List<ShiftInfo> defaultShifts;
    /**
     * Route and date sent with every request. sendDate also changes whenever the date selector
     * reports a new day.
     */
    private String cityId;
    private String cityName;
    private String portName;
    private String sendDate;
    private LinearLayout filterFullLayout;
    private LinearLayout filterTimeLayout;
    private LinearLayout filterPriceLayout;
    private LinearLayout filterFilterLayout;
    private TextView priceArrow;
    private TextView timeArrow;
    /**
     * 最后一次是否按发车时间排序
     */
    private boolean sortByTime = true;
    /**
     * Direction handed to the next time sort. It flips after each time sort and resets to false on
     * default order or a date change.
     */
    private boolean timeSortFlag = false;
    /**
     * Direction handed to the next price sort. It flips after each price sort and resets to true
     * whenever time or default order is chosen.
     */
    private boolean priceSortFlag = true;
    /**
     * Set when a row is tapped. openEditOrder reads it again when the seat-data response arrives,
     * rather than taking it as a parameter.
     */
    private ShiftInfo clickedShift;
    /**
     * Used in change mode only. The change-list request sends the first passenger's seat number,
     * and the change request joins every passenger's seat number and type.
     */
    private List<Passenger> passengers;

    /**
     * 改签参数
     */
    private OrderEntity order;
    /**
     * Change mode only. It is stamped onto each returned shift so rows show the order's station
     * name.
     */
    private String stationName;

    /**
     * 日历页面请求码
     */
    private static final int REQUEST_CODE_CALENDAR = 3;

    /**
     * 读取普通模式的参数
     */
    private void initActionBar() {
        // 获取参数
        cityId = getIntent().getStringExtra("cityId");
        cityName = getIntent().getStringExtra("cityName");
        portName = getIntent().getStringExtra("portName");
        sendDate = getIntent().getStringExtra("sendDate");
    }


    /**
     * 根据不同的进入方式做不同的行为.
     *
     * @param entranceType 进入方式
     */
    private void initByEntrance(int entranceType) {
        // Mode 1 reads only the route and date from the intent. Mode 2 also reads the order and
        // passengers and marks the title bar. Any other value reads nothing, leaving route fields
        // unset.
        switch (entranceType) {
            case 1:
                initActionBar();
                break;
            case 2:
                initChangeMode();
                break;
        }
    }

    /**
     * 获取班次列表
     */
    private void requestShiftList(int pageNo, boolean showProgress) {
        // Every current filter field goes into the request as it stands, so a filter chosen in the
        // panel applies to each later page and refresh until it is changed again.
        ShiftListRequestParams params = new ShiftListRequestParams();
        params.setCityId(cityId);
        params.setCityName(cityName);
        params.setPortName(portName);
        params.setSendDate(sendDate);
        params.setPageNo(pageNo + "");
        params.setPageSize(pageSize + "");
        params.setSendTimes(sendTimes);
        params.setStationIds(stationIds);
        params.setCompanyNames(companyNames);
        params.setShowRemainOnly(showRemainOnly);
        params.setIsExpressway(isExpressway);
        HttpRequester requester = new HttpRequester(this);
        // The loading indicator starts in onStart. It is hidden on success, failure and finish,
        // and also inside onShiftsLoaded.
        requester.execute(ApiUrls.getSearchPullShiftsUrl(), params, GsonShift.class, new ResponseListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity entity, String requestUrl) {
                hideLoading();
                Logger.log(getClass(), "succeed:" + ResponseCodes.isSuccessCode(entity.getIs_success()));
                // The URL check makes sure the response belongs to this search before it is cast
                // to GsonShift.
                if (ApiUrls.getSearchPullShiftsUrl().equals(requestUrl)) {
                    if (entity instanceof GsonShift) {
                        GsonShift gsonShift = (GsonShift) entity;
                        // A non-success code or a missing body is handled as a failed load. In
                        // load-more mode that also rolls pageNo back.
                        if (!ResponseCodes.isSuccessCode(entity.getIs_success()) || gsonShift.getResponse() == null) {
                            onShiftsLoaded(new ArrayList<ShiftInfo>(), false);
                            return;
                        }
                        Logger.log(getClass(), "班次个数:" + gsonShift.getResponse().getTotal());
                        // A positive total shows the page. A total of zero during refresh shows
                        // the empty view as a successful load. A total of zero during load-more
                        // only closes the load-more indicator with code 0 and leaves the list
                        // unchanged.
                        if (gsonShift.getResponse().getTotal() > 0) {
                            onShiftsLoaded(gsonShift.getResponse().getShiftList(), true);
                            // 筛选条件(始发站，发车时间， 班次类型)
                            if (!StringUtils.isEmpty(gsonShift.getResponse().getStationList())) {
                                stations.clear();
                                stations.addAll(gsonShift.getResponse().getStationList());
                            }
                            if (!StringUtils.isEmpty(gsonShift.getResponse().getCompanyList())) {
                                companies.clear();
                                companies.addAll(gsonShift.getResponse().getCompanyList());
                            }
                        } else {
                            if (refreshMode == MODE_REFRESH) {
                                onShiftsLoaded(new ArrayList<ShiftInfo>(), true);
                            } else if (refreshMode == MODE_LOAD_MORE) {
                                refreshLayout.finishLoadMore(0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A network failure empties the list on refresh or keeps it on load-more (see
                // onShiftsLoaded), then shows the error text in a toast.
                hideLoading();
                onShiftsLoaded(new ArrayList<ShiftInfo>(), false);
                Logger.log(getClass(), "error:" + errorMessage);
                ToastUtils.showToast(ShiftListActivity.this, errorMessage);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }


    /**
     * 跳转到填写订单页面
     */
    private void openEditOrder(final NormalScheme normalScheme, final List<ActivityScheme> activitySchemes) {
        // Second step of buying: asks for live seat data for clickedShift. Its onStart is empty,
        // so the indicator shown by requestBuyWay stays up until this response comes back.
        BuyWayRequest request = new BuyWayRequest();
        request.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        request.setStartId(clickedShift.getCityId());
        request.setStationId(clickedShift.getStationId());
        request.setSendTime(clickedShift.getSendTime());
        request.setSendDate(clickedShift.getSendDate());
        request.setShiftNum(clickedShift.getShiftNum());
        request.setPortName(clickedShift.getPortName());
        HttpRequester requester = new HttpRequester(this);
        requester.execute(ApiUrls.getRealDataV2Url(), request, GsonShiftInfo.class, new ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseGsonResponseEntity entity, String requestUrl) {
                // Hides the indicator that requestBuyWay started. The success path there leaves it
                // showing so this chained request can close it.
                hideLoading();
                if (!ResponseCodes.isSuccessCode(entity.getIs_success())) {
                    return;
                }
                Logger.log(getClass(), "succeed:" + ResponseCodes.isSuccessCode(entity.getIs_success()));
                if (ApiUrls.getRealDataV2Url().equals(requestUrl)) {
                    if (entity instanceof GsonShiftInfo) {
                        GsonShiftInfo shiftInfo = (GsonShiftInfo) entity;
                        // Only the exact string "0" counts as sold out, which shows a dialog
                        // instead of the order form. Any other value opens EditOrderActivity with
                        // the live data, the tapped shift and both schemes.
                        if (!shiftInfo.getResponse().getLeftSeatNum().equals("0")) {
                            Intent intent = new Intent(ShiftListActivity.this, EditOrderActivity.class);
                            intent.putExtra("shiftinfo", shiftInfo.getResponse());
                            intent.putExtra("itemShiftInfo", clickedShift);
                            intent.putExtra("sendDate", clickedShift.getSendDate());
                            intent.putExtra("cityId", clickedShift.getCityId());
                            intent.putExtra("cityName", clickedShift.getCityName());
                            intent.putExtra("portName", clickedShift.getPortName());
                            intent.putExtra("normalScheme", normalScheme);
                            // List is not Serializable as a type, so this cast only succeeds when
                            // the runtime list object implements Serializable.
                            intent.putExtra("activitySchemes", (Serializable) activitySchemes);
                            startActivity(intent);
                        } else {
                            RemindDialog dialog = new RemindDialog(ShiftListActivity.this, com.jalmevik.R.style.BaseDialogTheme_Basic, "该车次已无票，建议您选择其他车次出行", new RemindDialog.ClickListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                Logger.log(getClass(), "error:" + errorMessage);
                ToastUtils.showToast(ShiftListActivity.this, errorMessage);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * 请求买票方式
     */
    private void requestBuyWay(final ShiftInfo item) {
        // First step of buying: asks for the ticketing schemes of the tapped shift, then chains
        // into openEditOrder on success.
        BuyWayRequest request = new BuyWayRequest();
        request.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        request.setStartId(item.getCityId());
        request.setStationId(item.getStationId());
        request.setSendTime(item.getSendTime());
        request.setSendDate(item.getSendDate());
        request.setShiftNum(item.getShiftNum());
        request.setPortName(item.getPortName());
        HttpRequester requester = new HttpRequester(this);
        requester.execute(ApiUrls.getTicketingSchemesUrl(), request, GsonBuyWay.class, new ResponseListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity entity, String requestUrl) {
                // A non-success code hides the indicator and stops. The success path leaves it
                // visible for openEditOrder to hide.
                if (!ResponseCodes.isSuccessCode(entity.getIs_success())) {
                    hideLoading();
                    return;
                }
                Logger.log(getClass(), "succeed:" + ResponseCodes.isSuccessCode(entity.getIs_success()));
                if (ApiUrls.getTicketingSchemesUrl().equals(requestUrl)) {
                    if (entity instanceof GsonBuyWay) {
                        GsonBuyWay buyWayEntity = (GsonBuyWay) entity;
                        // The schemes are kept in fields as well as passed on, so they remain
                        // after the response.
                        normalScheme = buyWayEntity.getResponse().getNormalScheme();
                        activitySchemes = buyWayEntity.getResponse().getActivitySchemes();

                        openEditOrder(normalScheme, activitySchemes);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                Logger.log(getClass(), "error:" + errorMessage);
                ToastUtils.showToast(ShiftListActivity.this, errorMessage);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * 刷新班次适配器
     */
    private void showShifts(List<ShiftInfo> shifts) {
        // The advertisement row goes into a fresh copy, so shiftList and both snapshots stay free
        // of it. Sorting and filtering therefore never see the ad row.
        List<ShiftInfo> advList = new ArrayList<ShiftInfo>();
        advList.addAll(shifts);
        addAdvertisement(advList);
        shiftAdapter.setData(advList);
    }


    /**
     * 班次加载完成
     */
    private void onShiftsLoaded(List<ShiftInfo> shifts, boolean isSucceed) {
        // On refresh success the list is cleared and refilled, so the new page replaces it. On
        // load-more success in mode 1 the page is appended, while mode 2 clears first and keeps
        // only the newest page. On refresh failure the list is emptied. On load-more failure
        // pageNo drops back, and the appended list is empty, so the list stays as it was.
        hideLoading();
        if (isSucceed) {
            if (refreshMode == MODE_REFRESH) {
                refreshLayout.finishRefresh(0);
                shiftList.clear();
                if (shifts.size() > 0) {
                    // The empty view changes only on a successful refresh. Load-more results and
                    // failures leave it as it was.
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (refreshMode == MODE_LOAD_MORE) {
                refreshLayout.finishLoadMore(0);
                if (entranceType == 2) {
                    shiftList.clear();
                }
            }
        } else {
            if (refreshMode == MODE_REFRESH) {
                refreshLayout.finishRefresh(1);
                shiftList.clear();
            } else if (refreshMode == MODE_LOAD_MORE) {
                refreshLayout.finishLoadMore(1);
                pageNo--;
            }
        }
        shiftList.addAll(shifts);
        // unsortedShifts is copied before sorting, so it keeps the accumulated server order for
        // the sort buttons to start from.
        unsortedShifts.clear();
        unsortedShifts.addAll(shiftList);
        // The flags hold the direction for the next tap, so the negated flag gives the direction
        // now on screen. For example, after one time tap timeSortFlag is true, so new pages are
        // sorted with false, matching what that tap showed.
        if (sortByTime) {
            Collections.sort(shiftList, new ShiftSendTimeComparator(!timeSortFlag));
        } else {
            Collections.sort(shiftList, new ShiftPriceComparator(!priceSortFlag));
        }
        // defaultShifts records the order right after this load. The default-order button restores
        // it without re-sorting.
        defaultShifts.clear();
        defaultShifts.addAll(shiftList);
        showShifts(shiftList);
    }

    /**
     * 展示或隐藏筛选面板
     *
     * @param show 是否显示
     */
    private void showFilterPanel(boolean show) {
        // Any running panel animation is cleared first. The slide animation plays only when
        // visibility actually changes, so repeated calls with the same value do nothing visible.
        filterContainer.clearAnimation();
        if (show && filterContainer.getVisibility() != View.VISIBLE) {
            filterContainer.setVisibility(View.VISIBLE);
            filterContainer.startAnimation(AnimationUtils.loadAnimation(this, com.jalmevik.R.anim.push_in_right));
        } else if (!show && filterContainer.getVisibility() == View.VISIBLE) {
            filterContainer.setVisibility(View.GONE);
            filterContainer.startAnimation(AnimationUtils.loadAnimation(this, com.jalmevik.R.anim.push_out_right));
        }
        // Hiding removes the panel's children, so the next showFilterDialog adds one fresh filter
        // view instead of stacking another on the old one.
        if (!show) {
            filterContainer.removeAllViews();
        }
    }

    @Override
    protected Toolbar createToolbar(LayoutInflater mInflater) {
        return (Toolbar) mInflater.inflate(com.jalmevik.R.layout.common_actionbar_title, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        addActivity(this);
        // Defaults to mode 1 when the intent carries no entrance value.
        entranceType = getIntent().getIntExtra("SHIFT_LIST_ENTRANCE", 1);

        filterInfo = new FilterInfo();
        defaultShifts = new ArrayList<ShiftInfo>();
        unsortedShifts = new ArrayList<ShiftInfo>();
        shiftList = new ArrayList<ShiftInfo>();
        // The adapter gets shiftList itself. listView must already have been found by
        // initListeners, or this line has no view to use.
        shiftAdapter = new ShiftAdapter(this, shiftList, com.jalmevik.R.layout.activity_shift_list_item);
        listView.setAdapter(shiftAdapter);
        // These transparent header and footer dividers shift list positions by one from the
        // adapter data. The item click handler reads the shift from the row tag, so it does not
        // depend on position.
        listView.addHeaderView(ViewUtils.createDivider(this, com.jalmevik.R.color.transparent));
        listView.addFooterView(ViewUtils.createDivider(this, com.jalmevik.R.color.transparent));
        // Must run before the title and date selector setup, because it fills cityName, portName
        // and sendDate from the intent.
        initByEntrance(entranceType);
        dateController = new DateSelector(this, this);
        // Binds the next, date and previous views to the selector. setSelectedDate below then
        // starts it on the intent's date.
        dateController.bindViews(nextDayButton, dateText, prevDayButton);
        setTitleText(TimeUtils.getDateWithWeekday(sendDate) + cityName + "->" + portName);
        dateController.setLightTheme(true);
        dateController.setSelectedDate(sendDate);

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-refresh always restarts at page 1 in the current mode. The page size stays fixed.
        refreshMode = MODE_REFRESH;
        pageNo = 1;
        switch (entranceType) {
            case 1:
                requestShiftList(pageNo, false);
                break;
            case 2:
                requestChangeShiftList(pageNo, false);
                break;
        }
        Logger.log(getClass(), "开始刷新");
    }

    @Override
    public void onDateChanged(String date) {
        // Marks the coming load as a refresh. The old date's rows are cleared before autoRefresh,
        // so they do not linger while the new request runs.
        refreshMode = MODE_REFRESH;
        Logger.log(getClass(), "日期：" + date);
        sendDate = date;
        dateText.setText(sendDate);
        weekText.setText(TimeUtils.getWeekdayLabel(date));
        setTitleText(TimeUtils.getDateWithWeekday(sendDate) + cityName + "->" + portName);
        refreshAdapter();
        refreshLayout.autoRefresh();
        // Arrows and direction flags return to the time-ascending default, but sortByTime keeps
        // its last value. New results are therefore still sorted by whichever key was chosen last.
        priceArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_defatult_arrow48);
        timeArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_arrow_up48);
        timeSortFlag = false;
        priceSortFlag = true;
    }

    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // pageNo grows before the request. onShiftsLoaded undoes that step if the page fails.
        refreshMode = MODE_LOAD_MORE;
        pageNo++;
        switch (entranceType) {
            case 1:
                requestShiftList(pageNo, false);
                break;
            case 2:
                requestChangeShiftList(pageNo, false);
                break;
        }
        Logger.log(getClass(), "开始加载");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Only looks up views. Every later setup step depends on these fields being set.
        refreshLayout = (PullToRefreshLayout) findViewById(com.jalmevik.R.id.refresh_view);
        listView = (PullableListView) findViewById(com.jalmevik.R.id.content_view);
        emptyView = (RelativeLayout) findViewById(com.jalmevik.R.id.rl_empty_view);
        dateLayout = (LinearLayout) findViewById(com.jalmevik.R.id.time_center_ll);
        prevDayButton = (TextView) findViewById(com.jalmevik.R.id.time_left_menu);
        nextDayButton = (TextView) findViewById(com.jalmevik.R.id.time_right_menu);
        dateText = (TextView) findViewById(com.jalmevik.R.id.time_center_meun);
        weekText = (TextView) findViewById(com.jalmevik.R.id.time_center_meun_week);
        filterFullLayout = (LinearLayout) findViewById(com.jalmevik.R.id.activity_shift_list_filter_full);
        filterTimeLayout = (LinearLayout) findViewById(com.jalmevik.R.id.activity_shift_list_filter_time);
        filterPriceLayout = (LinearLayout) findViewById(com.jalmevik.R.id.activity_shift_list_filter_price);
        filterFilterLayout = (LinearLayout) findViewById(com.jalmevik.R.id.activity_shift_list_filter_filter);
        priceArrow = (TextView) findViewById(com.jalmevik.R.id.activity_shift_list_filter_price_arrow);
        timeArrow = (TextView) findViewById(com.jalmevik.R.id.activity_shift_list_filter_time_arrow);
        filterContainer = (ViewGroup) findViewById(com.jalmevik.R.id.rl_filter_container);
    }

    @Override
    protected void loadData() {
        // Wires the day buttons, date label, sort and filter bars, and the panel background.
        // Tapping the background closes the panel.
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        filterFullLayout.setOnClickListener(this);
        filterPriceLayout.setOnClickListener(this);
        filterTimeLayout.setOnClickListener(this);
        filterFilterLayout.setOnClickListener(this);
        filterContainer.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores the shift on the row under this tag id. A row without one,
                // such as a divider, is ignored.
                clickedShift = (ShiftInfo) view.getTag(com.jalmevik.R.id.tag_shift_item_adapter_id);
                if (null != clickedShift) {
                    // Advertisement rows open the configured link in CommonActivity, under the
                    // same condition addAdvertisement uses to insert them. Other rows go to buying
                    // in mode 1 or to change confirmation in mode 2.
                    if (clickedShift.isAdv()) {
                        if (BusApplication.instance2.advResults != null && !StringUtils.isEmpty(BusApplication.instance2.advResults.getPage3().getLink())) {
                            Intent intent = new Intent(ShiftListActivity.this, CommonActivity.class);
                            intent.putExtra("link", BusApplication.instance2.advResults.getPage3().getLink());
                            ShiftListActivity.this.startActivity(intent);
                        }
                    } else {
                        switch (entranceType) {
                            case 1:
                                requestBuyWay(clickedShift);
                                break;
                            case 2:
                                showChangeDialog(clickedShift);
                                break;
                        }
                    }
                }
            }
        });
        // The adapter's footer shows a fixed notice about rolling-departure shifts in a dialog
        // with a single dismiss action.
        shiftAdapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindDialog dialog = new RemindDialog(ShiftListActivity.this, com.jalmevik.R.style.BaseDialogTheme_Basic, "流水班，不定时发车，本线路当日任意流水班次有效！", new RemindDialog.ClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.jalmevik.R.layout.activity_shift_list;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves the current date unchanged.
        if (data == null) {
            return;
        }
        if (REQUEST_CODE_CALENDAR == requestCode) {
            // The picked date goes to the selector rather than straight into sendDate, so the
            // selector's own change handling runs for it.
            dateController.setSelectedDate(data.getStringExtra("sendDate"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the previous-day and next-day branches reach the showLoading call at the end. Every
        // other branch returns first.
        super.onClick(v);
        if (v.getId() == com.jalmevik.R.id.time_left_menu) {
            Logger.log(getClass(), "前一天able：" + dateController.isBackEnabled());
            // At the selector's limit the tap is ignored, and no loading indicator appears.
            if (!dateController.isBackEnabled()) {
                return;
            }
            dateController.moveBack();
        } else if (v.getId() == com.jalmevik.R.id.time_right_menu) {
            Logger.log(getClass(), "后一天able：" + dateController.isForwardEnabled());
            if (!dateController.isForwardEnabled()) {
                return;
            }
            dateController.moveForward();
        } else if (v.getId() == com.jalmevik.R.id.time_center_ll) {
            Intent intent = new Intent(ShiftListActivity.this, Calendar2Activity.class);
            intent.putExtra("flag", "2");
            intent.putExtra("sendDate", sendDate);
            // The calendar reports back through onActivityResult under REQUEST_CODE_CALENDAR.
            startActivityForResult(intent, REQUEST_CODE_CALENDAR);
            return;

        } else if (v.getId() == com.jalmevik.R.id.activity_shift_list_filter_full) {
            showDefaultOrder(defaultShifts);
            return;

        } else if (v.getId() == com.jalmevik.R.id.activity_shift_list_filter_price) {
            // Both sort buttons sort unsortedShifts in place, using the direction flag kept for
            // the next tap.
            sortByPrice(unsortedShifts, priceSortFlag);
            return;
        } else if (v.getId() == com.jalmevik.R.id.activity_shift_list_filter_time) {
            sortByTimeOrder(unsortedShifts, timeSortFlag);
            return;
        } else if (v.getId() == com.jalmevik.R.id.activity_shift_list_filter_filter) {
            showFilterDialog();
            return;
        } else if (v.getId() == com.jalmevik.R.id.rl_filter_container) {
            showFilterPanel(false);
            return;
        } else {
            return;
        }
        // Reached only after a day move. The indicator is hidden again by the load that follows,
        // through onShiftsLoaded or the request callbacks.
        showLoading();
    }


    /**
     * 把广告数据添加到列表中
     *
     * @param shiftList
     */
    private void addAdvertisement(List<ShiftInfo> shiftList) {
        // With more than three shifts, the ad goes at index 3 as the fourth row. With one to
        // three, it is appended at the end, for example as the third row of two shifts. With none,
        // no ad is added, and nothing is added at all unless an advertisement link is set.
        ShiftInfo advItem = new ShiftInfo();
        advItem.setAdv(true);
        if (BusApplication.instance2.advResults != null && !StringUtils.isEmpty(BusApplication.instance2.advResults.getPage3().getLink())) {
            if (shiftList.size() > 3) {
                shiftList.add(3, advItem);
            } else if (shiftList.size() > 0 && shiftList.size() <= 3) {
                shiftList.add(advItem);
            }
        }
    }

    /**
     * 价格排序
     *
     * @param shiftList
     * @param flag
     */
    private void sortByPrice(List<ShiftInfo> shiftList, boolean flag) {
        // Collections.sort reorders the list passed in, which is unsortedShifts from the click
        // handler. That list therefore takes on this order, and the next sort starts from it.
        this.shiftList.clear();
        Collections.sort(shiftList, new ShiftPriceComparator(flag));
        this.shiftList.addAll(shiftList);
        showShifts(this.shiftList);
        // With flag true the arrow points up, and priceSortFlag becomes false. The next tap then
        // sorts with false and shows the down arrow, and the tap after that returns to true.
        if (flag) {
            priceArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_arrow_up48);
        } else {
            priceArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_arrow_down48);
        }
        priceSortFlag = !flag;
        // A price sort resets the time arrow and direction and records price as the key for newly
        // loaded pages.
        timeSortFlag = false;
        sortByTime = false;
        timeArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_defatult_arrow48);
    }

    //*********************************改签***************************

    /**
     * 初始化改签模式
     */
    private void initChangeMode() {
        // The order and passenger list arrive as Serializable extras. The passenger cast is
        // unchecked, so a wrong element type only fails when an entry is used.
        order = (OrderEntity) getIntent().getSerializableExtra("HOME_LINE_PARAM");
        passengers = (List<Passenger>) getIntent().getSerializableExtra("CHANGE_PASSENGERS");
        cityId = getIntent().getStringExtra("cityId");
        cityName = getIntent().getStringExtra("cityName");
        portName = getIntent().getStringExtra("portName");
        sendDate = getIntent().getStringExtra("sendDate");
        stationName = getIntent().getStringExtra("stationName");
        setRightMenuText("改签中");
        setRightMenuTextColor(com.jalmevik.R.color.font_color);
        // The text size passed here is 27dp converted to pixels.
        setRightMenuTextSize((int) DensityUtils.dpToPx(this, 27.0F));
    }

    /**
     * 获取改签班次列表
     */
    private void requestChangeShiftList(int pageNo, boolean showProgress) {
        // order must be set and passengers must hold at least one entry, or get(0) throws. Only
        // the first passenger's seat number goes into the list request.
        ChangeShiftRequest request = new ChangeShiftRequest();
        request.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        request.setOrderId(order.getOrderId());
        request.setSubOrderId(order.getSubOrderId());
        request.setSendDate(sendDate);
        request.setSeatNo(passengers.get(0).getSeatNO());
        request.setShiftNum(order.getShiftNum());
        request.setPageNo(pageNo + "");
        request.setPageSize(pageSize + "");
        request.setSendTimes(sendTimes);
        request.setStationIds(stationIds);
        request.setCompanyNames(companyNames);
        request.setShowRemainOnly(showRemainOnly);
        request.setIsExpressway(isExpressway);
        HttpRequester requester = new HttpRequester(this);

        // onStart and onFinish are empty here. onShiftsLoaded hides the loading indicator for
        // every success or failure it handles.
        requester.execute(ApiUrls.getPullChangeShiftsUrl(), request, GsonShift.class, new ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity gsonResponseEntity, String url) {
                Logger.log(getClass(), "succeed:" + ResponseCodes.isSuccessCode(gsonResponseEntity.getIs_success()));
                // A non-success code counts as a failed load, so load-more rolls pageNo back.
                if (!ResponseCodes.isSuccessCode(gsonResponseEntity.getIs_success())) {
                    onShiftsLoaded(new ArrayList<ShiftInfo>(), false);
                    return;
                }

                Logger.log(getClass(), "获取改签列表成功~");
                Logger.log(getClass(), "请求地址：" + url);

                if (ApiUrls.getPullChangeShiftsUrl().equals(url)) {
                    if (gsonResponseEntity instanceof GsonShift) {
                        GsonShift gsonShift = (GsonShift) gsonResponseEntity;
                        if (gsonShift.getResponse() != null) {
                            if (gsonShift.getResponse().getShiftList() != null) {
                                // Station and destination names are stamped onto each shift before
                                // onShiftsLoaded sorts and shows them.
                                fillStationAndPort(gsonShift.getResponse().getShiftList());
                                onShiftsLoaded(gsonShift.getResponse().getShiftList(), true);
                            } else {
                                // A body without a shift list is handled as an empty successful
                                // load.
                                onShiftsLoaded(new ArrayList<ShiftInfo>(), true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                onShiftsLoaded(new ArrayList<ShiftInfo>(), false);
                Logger.log(getClass(), "error:" + errorMessage);
                ToastUtils.showToast(ShiftListActivity.this, errorMessage);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 显示确认改签对话框
     */
    private void showChangeDialog(final ShiftInfo shift) {
        // Overwrites the tapped shift's date with the page's current date before it goes into the
        // dialog. This changes the list item itself.
        shift.setSendDate(sendDate);
        ChangeConfirmDialog dialog = new ChangeConfirmDialog(this, new ChangeConfirmDialog.ChangeConfirmListener() {
            @Override
            public void onConfirm(ChangeConfirmDialog dialog) {
                dialog.dismiss();
                // The dialog is closed before the change request starts, so the request's loading
                // indicator is not hidden behind it.
                requestChangeShift(shift);
            }
        }).setData(order, shift, passengers);
        // The title is built from the order's departure station and destination, not from the
        // tapped shift.
        dialog.setTitle(order.getSendStationName() + "-" + order.getEndPortName());
        dialog.show();
    }

    /**
     * 填充始发站和目的站
     *
     * @param shiftList
     */
    private void fillStationAndPort(List<ShiftInfo> shiftList) {
        // Every returned shift gets the order's station name and the page's destination, replacing
        // whatever the response held.
        for (ShiftInfo info : shiftList) {
            info.setStationName(stationName);
            info.setPortName(portName);
        }
    }

    /**
     * 获取指定用户的座位号列表
     *
     * @param passengers
     * @return
     */
    private String joinSeatNos(List<Passenger> passengers) {
        // Seats "3" and "4" build "3,4,", and the trailing comma is cut to give "3,4". The list
        // must not be empty: with no entries the buffer is empty and substring(0, -1) throws.
        StringBuffer seatNoBuffer = new StringBuffer("");
        for (Passenger passenger : passengers) {
            seatNoBuffer.append(passenger.getSeatNO());
            seatNoBuffer.append(",");
        }
        return seatNoBuffer.substring(0, seatNoBuffer.toString().length() - 1);
    }

    /**
     * 获取指定用户的座位类型列表
     *
     * @param passengers 指定用户集合
     * @return 座位类型列表
     */
    private String joinSeatTypes(List<Passenger> passengers) {
        // Works like joinSeatNos and has the same non-empty requirement, so seat types line up
        // with seat numbers in passenger order.
        StringBuffer seatTypeBuffer = new StringBuffer("");
        for (Passenger passenger : passengers) {
            seatTypeBuffer.append(passenger.getSeatType());
            seatTypeBuffer.append(",");
        }
        return seatTypeBuffer.substring(0, seatTypeBuffer.toString().length() - 1);
    }

    /**
     * 请求服务器改签
     */
    private void requestChangeShift(ShiftInfo shift) {
        // Sends the seat numbers and types of all passengers together with the chosen shift's
        // number and departure time. The date comes from the page, not from the shift.
        ChangeRequest request = new ChangeRequest();
        request.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        request.setOrderId(order.getOrderId());
        request.setSubOrderId(order.getSubOrderId());
        request.setSendDate(sendDate);
        request.setSeatNos(joinSeatNos(passengers));
        request.setSeatTypes(joinSeatTypes(passengers));
        request.setShiftNum(shift.getShiftNum());
        request.setSendTime(shift.getSendTime());
        HttpRequester requester = new HttpRequester(this);
        requester.execute(ApiUrls.getConfirmChangeUrl(), request, GsonOrderChangeShifts.class, new ResponseListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity gsonResponseEntity, String url) {
                hideLoading();
                Logger.log(getClass(), "succeed:" + ResponseCodes.isSuccessCode(gsonResponseEntity.getIs_success()));
                if (!ResponseCodes.isSuccessCode(gsonResponseEntity.getIs_success())) {
                    return;
                }

                Logger.log(getClass(), "改签成功~");

                if (ApiUrls.getConfirmChangeUrl().equals(url)) {
                    if (gsonResponseEntity instanceof GsonOrderChangeShifts) {
                        GsonOrderChangeShifts shifts = (GsonOrderChangeShifts) gsonResponseEntity;
                        ResponseChangeResults results = shifts.getResponse();
                        // Success 2 and fail 1 toasts both counts and keeps the screen open. Fail
                        // only toasts a failure. Success only toasts success and closes the flow.
                        // With both counts at 0, nothing is shown.
                        if (Integer.parseInt(results.getSuccessCount()) > 0 && Integer.parseInt(results.getFailCount()) > 0) {
                            Toast.makeText(ShiftListActivity.this, "改签成功：" + results.getSuccessCount() + "张,失败：" + results.getFailCount() + "张！", Toast.LENGTH_LONG).show();
                        } else if (Integer.parseInt(results.getFailCount()) > 0) {
                            Toast.makeText(ShiftListActivity.this, "改签失败", Toast.LENGTH_LONG).show();
                        } else if (Integer.parseInt(results.getSuccessCount()) > 0) {
                            Toast.makeText(ShiftListActivity.this, "改签成功", Toast.LENGTH_LONG).show();
                            // Posts the order id and a Placeholder on the default EventBus for any
                            // subscribers, then closes TravelDetailActivity from the activity
                            // stack and finishes this screen.
                            EventBus.getDefault().post(new StringPair(order.getOrderId()));
                            EventBus.getDefault().post(new Placeholder());
                            ActivityStack.getInstance().finishActivity(TravelDetailActivity.class);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
                Logger.log(getClass(), "error:" + errorMessage);
                ToastUtils.showToast(ShiftListActivity.this, errorMessage);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * 筛选默认顺序
     */
    private void showDefaultOrder(List<ShiftInfo> defaultShifts) {
        // Restores the order from the last load and resets both arrows and flags to the
        // time-ascending default. sortByTime is set back to true.
        shiftList.clear();
        shiftList.addAll(defaultShifts);
        showShifts(shiftList);
        priceArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_defatult_arrow48);
        timeArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_arrow_up48);
        timeSortFlag = false;
        priceSortFlag = true;
        sortByTime = true;
    }

    /**
     * 按发车时间排序
     */
    private void sortByTimeOrder(List<ShiftInfo> shiftList, boolean flag) {
        // Mirrors sortByPrice. It sorts unsortedShifts in place, sets the arrow from flag (true is
        // up), flips timeSortFlag for the next tap, and resets the price state.
        this.shiftList.clear();
        Collections.sort(shiftList, new ShiftSendTimeComparator(flag));
        this.shiftList.addAll(shiftList);
        showShifts(this.shiftList);
        if (flag) {
            timeArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_arrow_up48);
        } else {
            timeArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_arrow_down48);
        }
        timeSortFlag = !flag;
        priceSortFlag = true;
        sortByTime = true;
        priceArrow.setBackgroundResource(com.jalmevik.R.mipmap.filter_defatult_arrow48);
    }

    /**
     * 清空班次列表
     */
    private void refreshAdapter() {
        // Empties the backing list and hands it to the adapter, so no advertisement row is added
        // while the list is empty.
        shiftList.clear();
        shiftAdapter.setData(shiftList);
    }


    /**
     * 筛选  后展示结果
     */
    private void showFilterDialog() {
        // With no shifts and no active filter there are no options to offer, so the panel stays
        // closed. If an active filter left the list empty, the panel still opens so the filter can
        // be loosened.
        if (shiftList.isEmpty() && StringUtils.isEmpty(stationIds) && StringUtils.isEmpty(sendTimes) && StringUtils.isEmpty(isExpressway) && StringUtils.isEmpty(companyNames) && StringUtils.isEmpty(showRemainOnly)) {
            return;
        }
        // On a choice, the panel closes, the new values go into both the request fields and
        // filterInfo, and page 1 reloads in the current mode. Copying into filterInfo makes the
        // panel reopen with the same selection.
        FilterConditionView filterView = new FilterConditionView(getLayoutInflater(), this, new Callbacks.FilterSelectListener() {
            @Override
            public void onFilterSelected(FilterInfo filterInfo) {
                showFilterPanel(false);
                ShiftListActivity.this.stationIds = filterInfo.getStationIds();
                ShiftListActivity.this.sendTimes = filterInfo.getSendTime();
                ShiftListActivity.this.companyNames = filterInfo.getCompanyName();
                ShiftListActivity.this.isExpressway = filterInfo.getIsExpressway();
                ShiftListActivity.this.showRemainOnly = filterInfo.getShowRemainOnly();
                ShiftListActivity.this.filterInfo.setCompanyName(companyNames);
                ShiftListActivity.this.filterInfo.setIsExpressway(isExpressway);
                ShiftListActivity.this.filterInfo.setSendTime(sendTimes);
                ShiftListActivity.this.filterInfo.setShowRemainOnly(showRemainOnly);
                ShiftListActivity.this.filterInfo.setStationIds(stationIds);
                refreshMode = MODE_REFRESH;
                pageNo = 1;
                switch (entranceType) {
                    case 1:
                        requestShiftList(pageNo, true);
                        break;
                    case 2:
                        requestChangeShiftList(pageNo, true);
                        break;
                }
            }
        });
        // The view is bound to the current filter and option lists before it is added.
        // showFilterPanel(true) then makes the container visible with its slide-in animation.
        filterView.bind(filterInfo, stations, companies);
        filterContainer.addView(filterView.getView());
        showFilterPanel(true);
    }
}
