/*
 * Lists bus shifts for one departure city, destination and date, and in change mode lets the user
 * pick a replacement shift for an existing order. initData reads the intent into sendDate and the
 * route fields, then loadShifts or loadChangeShifts sends a request whose reply comes back through
 * an EventBus onEventMainThread handler; that handler fills allShifts and rebuilds displayShifts
 * in the active sort order. The week strip, the previous/next-day buttons and the calendar screen
 * each rewrite sendDate, reset paging to page 1 and reload. Tapping a shift leads to a ticket-info
 * or discount query, then to order submission or a change dialog whose confirmation posts an
 * RSA-encrypted request. onCreate fixes minDay and maxDay before the init methods run, because
 * initData and initViewData read them.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.garrefen.paysdk.util.DensityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.a.h;
import com.litesuits.http.request.g;
import com.litesuits.http.request.param.HttpMethods;
import com.rm.bus100.adapter.DateAdapter;
import com.rm.bus100.adapter.ShiftAdapter;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.event.FlagHolder;
import com.rm.bus100.event.ShiftChangedEvent;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Company;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FilterInfo;
import com.rm.bus100.entity.HistoryInfo;
import com.rm.bus100.entity.StationInfo;
import com.rm.bus100.entity.WeekDate;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.CancelOrderRequestBean;
import com.rm.bus100.entity.request.ChangeShiftRequestBean;
import com.rm.bus100.entity.request.ChangeShiftRequestBean2;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ChangeBusShiftListResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.OrderChangBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.utils.AnalyticsUtils;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppConstants;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.BusShiftViewHelper;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.DateUtil;
import com.rm.bus100.utils.DateUtil2;
import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.SlideAnimations;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.comparator.PriceComparator;
import com.rm.bus100.utils.comparator.TimeComparator;
import com.rm.bus100.utils.crypto.CryptoUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.BusFilterView;
import com.rm.bus100.view.DynamicLoginDialog;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.PullToRefreshLayout;
import com.rm.bus100.view.pullableview.PullableListView;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班次列表界面, 改签时也用来选择新的班次
 */
public class BusShiftActivity extends BaseActivity implements OnClickListener, InfoWindowAdapter, OnMapLoadedListener,
        OnMarkerClickListener, ShiftAdapter.ItemClickListener, ShiftAdapter.ShiftCallback, FDialog.GetTicketListener,
        FDialog.HasTicketListener, PullToRefreshLayout.OnRefreshListener {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final int REQUEST_CALENDAR = 3;

    /**
     * 刷新(重新加载第一页)
     */
    private static final int MODE_REFRESH = 1;

    /**
     * 加载更多
     */
    private static final int MODE_MORE = 2;

    // ===========================================================
    // Fields
    // ===========================================================

    /**
     * 车站筛选标识串
     */
    private String stationIds;

    /**
     * 发车时间筛选
     */
    private String sendTimeFilter;

    /**
     * 公司筛选
     */
    private String companyFilter;

    /**
     * 高速筛选
     */
    private String expresswayFilter;

    /**
     * 余票筛选
     */
    private String remainOnlyFilter;

    /**
     * Holds the time-sort, price-sort and filter tabs; the list's touch listener slides it away on
     * upward scrolls and back on downward ones, switching the tabs' clickability with it.
     */
    private LinearLayout bottomBar;
    private LinearLayout timeSortTab;
    private LinearLayout priceSortTab;
    private LinearLayout screenFilterTab;

    /**
     * 筛选用对象
     */
    private FilterInfo filterInfo;
    /**
     * Hosts a BusFilterView that is built anew on every filter-tab tap; hideFilterTask empties it
     * before animating it out, so panels do not pile up.
     */
    private ViewGroup filterContainer;

    /**
     * 为 true 时车次按发车时间原顺序显示, 为 false 时倒序显示
     */
    private boolean timeDescending;

    /**
     * 日历
     */
    Calendar calendar;

    /**
     * 前一天,后一天
     */
    private TextView prevDayView, nextDayView;
    /**
     * 中间显示的日期
     */
    private TextView centerDateView;

    /**
     * 上次处理滑动事件的时间,用于判断是否需要切换底部栏
     */
    private long lastTouchTime;
    private View backButton;
    private View mapLayout;

    /**
     * The map view's lifecycle is forwarded by hand: onCreate in initMapContainer, then onResume,
     * onPause, onSaveInstanceState and onDestroy below; getMap is only called after
     * mapView.onCreate.
     */
    private MapView mapView;
    private AMap aMap;
    private View infoWindowView;
    /**
     * At most one station marker is tracked here; addStationMarker removes the previous one before
     * adding the next.
     */
    private Marker stationMarker;
    private ImageView locateButton;
    /**
     * Set in onShiftSelected from the current shift's coordinates and reused by the locate button
     * to recentre the camera.
     */
    private LatLng stationLatLng;

    // 上车点信息
    private LinearLayout portsLayout;
    private LinearLayout portNamesLayout;
    private TextView companyText;
    private TextView extInfoText;

    /**
     * Kept so the login-success event handler can dismiss the dialog once the user has signed in.
     */
    private DynamicLoginDialog loginDialog;

    /**
     * The shift the user last acted on in the list. The ticket-info, discount, login and
     * submit-order replies all arrive later and read this field, so they act on whichever shift
     * was tapped most recently.
     */
    private BusShiftInfo selectedShift;
    /**
     * 选中的车次的详情
     */
    private TicketInfoResponseBean ticketInfo;
    /**
     * Records which shift object ticketInfo was fetched for; onAllSelected compares by reference,
     * so details are reused only for that same list item.
     */
    private BusShiftInfo ticketInfoShift;
    /**
     * Set by the discount reply handler; null means the booking continues without the discount
     * screen.
     */
    private DiscountResponseBean discountInfo;
    private ViewGroup contentContainer;
    private TextView todayText;
    private ViewGroup mapContainer;
    private ViewGroup calendarButton;
    private ViewGroup layerContainer;
    private TextView timeText;
    private TextView priceText;
    /**
     * The departure date being shown and queried. It is compared with DateUtil2.formatDate(new
     * Date()) and with WeekDate.dateText, so the today check only matches when all three use the
     * same text format.
     */
    private String sendDate;
    /**
     * Only filled in normal mode from the intent, then passed through to queryBusShifts.
     */
    private String brandId;
    private ViewGroup emptyView;
    private Button retryButton;
    private View errorView;
    private Button okButton;
    private TextView tipText;
    private ImageView tipImage;
    ImageView priceSortIcon;
    ImageView timeSortIcon;
    private TextView monthText;
    private TextView yearText;
    private TextView lineTitleView;
    private String cityId;
    private String cityName;
    private String endPortName;
    /**
     * The shift whose station the map overlay describes; onShiftSelected assigns it even when the
     * shift has no coordinates and returns early.
     */
    BusShiftInfo currentShift;

    /**
     * 滑动
     */
    private GestureDetector gestureDetector;
    /**
     * 最早可选日期, 最晚可选日期, 当前选中日期
     */
    private WeekDate minDay, maxDay, selectedDay;

    /**
     * Filled only in change mode and handed to the change-mode ShiftAdapter constructor along with
     * endStationName.
     */
    private String startStationName;
    private String endStationName;

    // 是否从改签进入, "yes" 或 "no"
    public String fromChangeShift = null;
    /**
     * Present only in change mode; its detail list holds the passengers being moved, and its date,
     * time and route seed the screen.
     */
    private OrderInfoResponseBean orderInfo;
    private String subOrderId;
    private String orderId;
    /**
     * seatNo is the first passenger's seat and goes with loadChangeShifts; seatNos joins every
     * passenger's seat with commas and goes with the confirm request.
     */
    private String seatNo;
    private String seatNos;
    /**
     * 原订单的发车日期和时间
     */
    private String shiftDateTime;

    /**
     * Days from today to sendDate. The previous/next-day buttons rebuild sendDate as today plus
     * this offset instead of stepping from the old sendDate, so the two must stay in step.
     */
    private int dayOffset = 0;

    private PullToRefreshLayout refreshLayout;
    private PullableListView shiftListView;
    private ShiftAdapter shiftAdapter;
    ViewFlipper flipper;
    /**
     * Created while the activity is constructed on the main thread, so the posted filter tasks run
     * on the UI thread and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Posted 250 ms after a filter is chosen or the backdrop is tapped; removing the panel's views
     * first means the next tap starts from an empty container.
     */
    private Runnable hideFilterTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            filterContainer.removeAllViews();
                                            toggleFilterPanel(false);
                                        }
                                    };

    /**
     * Posted 250 ms after the new filter view has been added, so the slide-in starts once the
     * panel has content.
     */
    private Runnable showFilterTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            toggleFilterPanel(true);
                                        }
                                    };

    /**
     * The error view is made INVISIBLE rather than GONE here, so it keeps its layout space while
     * the empty view shows; hideEmptyView removes both entirely.
     */
    private void showEmptyView() {
        errorView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Builds a new 7-column grid on every call, because paging a week adds a fresh grid to the
     * flipper and drops the old one. The grid's touches go to gestureDetector, so a horizontal
     * fling on the week pages it, and the dateGrid field is reassigned to the new grid.
     */
    private void initDateGrid() {
        LinearLayout.LayoutParams dateParam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        dateGrid = new GridView(BusShiftActivity.this);
        dateGrid.setNumColumns(7);
        dateGrid.setGravity(Gravity.CENTER_VERTICAL);
        dateGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        dateGrid.setVerticalSpacing(1);
        dateGrid.setHorizontalSpacing(1);
        dateGrid.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        dateGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list of seven days, the same list
                // hasNextWeek and hasPreviousWeek read.
                WeekDate clickDate = dateAdapter.getDates().get(position);

                // 无法选择可选范围以外的日期
                if (clickDate.time < minDay.time || clickDate.time > maxDay.time) {
                    if (BusLog.debugEnabled) {
                        ToastUtil.showToast(BusShiftActivity.this, "时间已过期");
                    }
                    return;
                }

                // The old selection flag is cleared before the new one is set, so only one day in
                // the week carries matches = true when the grid redraws.
                int selectedPosition = dateAdapter.getSelectedPosition();
                dateAdapter.getDates().get(selectedPosition).matches = false;

                clickDate.matches = true;
                dateAdapter.notifyDataSetChanged();
                // Tapping the day that is already selected only redraws the grid; a new date
                // reloads. For example, going from the 10th to the 12th rebuilds selectedDay,
                // updates the year/month header and the title, and requests page 1.
                if (!sendDate.equals(clickDate.dateText)) {
                    selectedDay = new WeekDate(clickDate.date);
                    setYearMonth(selectedDay.year, selectedDay.month);
                    sendDate = clickDate.dateText;
                    showSendDate();
                    // A new date always starts at the first page with the list replaced, not
                    // appended.
                    pageNo = 1;
                    pageMode = MODE_REFRESH;
                    if ("yes".equals(fromChangeShift)) {
                        loadChangeShifts();
                    } else {
                        loadShifts(true);
                    }
                }
            }
        });
        dateGrid.setLayoutParams(dateParam);
    }

    /**
     * 下一周
     * 
     * @param index
     */
    private void showNextDays(int index) {
        // The grid is inserted at index + 1, shown with showNext and the view at 0 is removed, so
        // the flipper ends up holding only the new week. The fling handler passes 0.
        initDateGrid();
        WeekDate fstDay = dateAdapter.getSelectedItem();
        fstDay.nextWeek();

        if (BusLog.debugEnabled) {
            ToastUtil.showToast(BusShiftActivity.this, "sendDate:" + sendDate);
        }

        // The header follows selectedDay, which week paging does not change, so it keeps showing
        // the selected day's year and month while another week is on screen.
        setYearMonth(selectedDay.year, selectedDay.month);
        dayList.clear();
        // 超过最晚可选日期时, 以最晚可选日期所在的星期显示
        dayList = buildWeekDays(fstDay.time > maxDay.time ? maxDay : fstDay, selectedDay);
        // Reuses the existing adapter with the new seven days and attaches it to the freshly built
        // grid.
        dateAdapter.setDates(dayList);
        dateGrid.setAdapter(dateAdapter);
        flipper.addView(dateGrid, index + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }

    /**
     * 上一周
     * 
     * @param index
     */
    private void showPreviousDays(int index) {
        // Mirrors showNextDays with right-hand animations and showPrevious; the start point is
        // clamped to minDay before stepping back a week.
        initDateGrid();
        WeekDate fstDay = dateAdapter.getSelectedItem();
        if (BusLog.debugEnabled) {
            ToastUtil.showToast(BusShiftActivity.this, "sendDate:" + sendDate);
        }
        setYearMonth(selectedDay.year, selectedDay.month);
        dayList.clear();
        // 选中日期早于最早可选日期时, 以最早可选日期为准
        dayList = buildWeekDays((fstDay.time < minDay.time ? minDay : fstDay).previousWeek(), selectedDay);
        dateAdapter.setDates(dayList);
        dateGrid.setAdapter(dateAdapter);
        flipper.addView(dateGrid, index + 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }

    /**
     * 所有的车次
     */
    private List<BusShiftInfo> allShifts = new ArrayList<BusShiftInfo>();

    /**
     * 当前正在显示的车次列表
     */
    private List<BusShiftInfo> displayShifts = new ArrayList<BusShiftInfo>();
    /**
     * Filled only from the first reply that carries a station list, then handed to BusFilterView
     * as the station choices.
     */
    private List<StationInfo> stations = new ArrayList<StationInfo>();
    /**
     * Like stations, filled once from the first non-empty list; the change-shift reply handler
     * also fills it.
     */
    private List<Company> companies = new ArrayList<Company>();
    private GridView dateGrid;
    private DateAdapter dateAdapter;
    /**
     * 当前页码
     */
    private int pageNo = 1;

    /**
     * MODE_REFRESH replaces allShifts with the reply, MODE_MORE appends to it in the normal list;
     * a failed MODE_MORE request undoes the pageNo increment.
     */
    private int pageMode = MODE_REFRESH;
    private List<WeekDate> dayList = new ArrayList<WeekDate>();

    private void fillInfoWindow(Marker marker, View infoWindowView) {
        // The marker is left out, so that filling the popup moves neither it nor the camera.
        BusShiftViewHelper.showStationInfo(currentShift, infoWindowView, locateButton, aMap, null, null);
    }

    /**
     * Inflates the map overlay once; it is attached to mapContainer only when a shift is selected.
     * The touch listeners on the info block and the dashed divider return true, so touches there
     * stay inside the overlay and do not reach mapContainer, whose click closes the map.
     */
    private void initMapContainer(Bundle bundle) {
        mapLayout = LayoutInflater.from(BusShiftActivity.this).inflate(R.layout.bus_map, null);
        portNamesLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_portNames);
        portsLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_ports);
        companyText = (TextView) mapLayout.findViewById(R.id.tv_company);
        extInfoText = (TextView) mapLayout.findViewById(R.id.tv_ext_info);

        mapLayout.findViewById(R.id.ll_info).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mapLayout.findViewById(R.id.v_xuxian).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mapView = (MapView) mapLayout.findViewById(R.id.map);
        locateButton = (ImageView) mapLayout.findViewById(R.id.iv_ctrl);
        mapView.onCreate(bundle);
        // The null check keeps the initial zoom of 14 and the three listener registrations to a
        // single set per AMap instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(14);
            aMap.moveCamera(zoom);
            aMap.setOnMapLoadedListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMarkerClickListener(this);
        }
    }

    /**
     * Zooms to level 16 on the point, then scrolls the camera by -150 pixels on the y axis so the
     * station is drawn away from the exact screen centre; a null point leaves the camera alone.
     */
    private void moveCameraTo(LatLng point) {
        if (point != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
            aMap.moveCamera(CameraUpdateFactory.scrollBy(0, -150));
        }
    }

    /**
     * The anchor (0, 1) pins the bottom-left corner of the icon to pos. Calling getInfoWindow
     * directly refreshes infoWindowView with a filled popup before showInfoWindow displays it.
     */
    private void addStationMarker(LatLng pos, String title) {
        if (stationMarker != null) {
            stationMarker.remove();
        }
        stationMarker = aMap.addMarker(new MarkerOptions().position(pos).anchor(0, 1f).title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon1))
                .draggable(true));

        getInfoWindow(stationMarker);
        stationMarker.showInfoWindow();

    }

    /**
     * In change mode the list's seat count decides whether the change dialog opens; in normal mode
     * the shift's details are fetched first.
     */
    @Override
    public void onItemClick2(View v, BusShiftInfo shift) {
        selectedShift = shift;

        if ("yes".equals(fromChangeShift)) {
            int leftSeatNum = Integer.parseInt(selectedShift.getLeftSeatNum());
            if (leftSeatNum > 0) {
                // Passengers are capped at the remaining seats. With three passengers and two
                // seats left, only the first two are offered for the change.
                List<ContactInfo> contacts = new ArrayList<ContactInfo>();
                if (orderInfo.getDetailList().size() <= leftSeatNum) {
                    contacts.addAll(orderInfo.getDetailList());
                } else {
                    for (int i = 0; i < leftSeatNum; i++) {
                        contacts.add(orderInfo.getDetailList().get(i));
                    }
                }
                // Built as date, space, time, the same shape as shiftDateTime, so the dialog shows
                // the old and new departures side by side.
                String selShiftDateTime = sendDate + " " + selectedShift.getSendTime();
                FDialog.showChangeShiftDialog(BusShiftActivity.this, shiftDateTime, selShiftDateTime, cityName, endPortName, contacts,
                        new Callbacks.ClickListener() {

                            @Override
                            public void onClick() {
                                submitChangeShift(selectedShift);
                            }
                        });
            } else {
                ToastUtil.showToast(BusShiftActivity.this, "该班次已无票！");
            }
        } else {
            loadShiftDetail();
        }
    }

    /**
     * Booking requires a member id. Without one, the login dialog is tagged "value_fromBusShift";
     * the BooleanStringHolder handler below matches that tag and resumes loadTicketInfo for the
     * same selectedShift.
     */
    @Override
    public void onMeSelected(View v, BusShiftInfo shift) {
        selectedShift = shift;

        if (StringUtils.isEmpty(UserPreferences.getInstance(BusShiftActivity.this).getUserMid())) {
            // 未登录时显示登录对话框
            loginDialog = new DynamicLoginDialog(BusShiftActivity.this);
            loginDialog.setFrom("value_fromBusShift");
            loginDialog.show();
        } else {
            // Despite its name, loadTicketInfo queries discounts; its reply drives
            // continueBooking.
            loadTicketInfo(selectedShift);
        }
    }

    /**
     * Opens the order-inquiry screen only when ticket details were loaded for this exact shift
     * object; otherwise the tap does nothing.
     */
    @Override
    public void onAllSelected(View v, BusShiftInfo shift) {
        selectedShift = shift;
        if (ticketInfo != null && ticketInfoShift == selectedShift) {
            OrderInquiryActivity.start3(BusShiftActivity.this, selectedShift, ticketInfo, sendDate);
        }
    }

    /**
     * Parses the shift's latitude and longitude, moves the single marker there, fills the popup
     * and the boarding-point panel, then shows the map overlay.
     */
    @Override
    public void onShiftSelected(BusShiftInfo shift) {
        currentShift = shift;

        if (StringUtils.isEmpty(currentShift.getStationLat()) || StringUtils.isEmpty(currentShift.getStationLon())) {
            if (BusLog.debugEnabled) {
                ToastUtil.showToast(BusShiftActivity.this, "经纬度不能为空");
            }
            return;
        }

        stationLatLng = new LatLng(Double.parseDouble(currentShift.getStationLat()), Double.parseDouble(currentShift.getStationLon()));

        // Every selection replaces the station marker on the map.
        addStationMarker(stationLatLng, currentShift.getStationName(true));

        BusShiftViewHelper.showStationInfo(currentShift, infoWindowView, locateButton, aMap, stationMarker, stationLatLng);

        BusShiftViewHelper.bindShiftInfo(BusShiftActivity.this, portsLayout, portNamesLayout, companyText, extInfoText, currentShift);

        // Clearing the container first detaches mapLayout from a previous add; a view that already
        // has a parent cannot be added again.
        mapContainer.removeAllViews();
        mapContainer.addView(mapLayout);
        mapContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens payment for an existing order id with no extra options.
     */
    @Override
    public void onMeSelected2(View v, String orderId) {
        PayHomeActivity.start(BusShiftActivity.this, orderId, null, null);
    }

    /**
     * Both adapter callbacks inflate a fresh popup and store it in infoWindowView, so the locate
     * button and marker clicks act on the popup shown last.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.bus_pop_info, null);
        infoWindowView = infoContent;
        fillInfoWindow(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.bus_pop_info, null);
        infoWindowView = infoWindow;
        fillInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    private int dummyDayOffset = 0;

    /**
     * Two entry modes. When the "isFromChangeShift" extra is present, route, date and passengers
     * come from the serialized order; otherwise the plain extras are used and fromChangeShift
     * becomes "no". Both paths fall back to today when no date is given.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        fromChangeShift = intent.getStringExtra("isFromChangeShift");
        if (fromChangeShift != null) {
            orderInfo = (OrderInfoResponseBean) intent.getSerializableExtra("mOrderInfo");
            cityId = orderInfo.getSendCityId();
            cityName = orderInfo.getSendCityName();
            endPortName = orderInfo.getEndPortName();
            sendDate = orderInfo.getSendDate();
            orderId = orderInfo.getOrderId();
            subOrderId = orderInfo.getSubOrderId();
            startStationName = orderInfo.getSendStationName();
            endStationName = orderInfo.getEndPortName();
            // Date, space, time; compared in the change dialog with the new shift's value built
            // the same way.
            shiftDateTime = orderInfo.getSendDate() + " " + orderInfo.getSendTime();

            // Joins the seats with a comma between entries only: seats A, B and C give "A,B,C",
            // and a single seat gives just "A".
            if (orderInfo.getDetailList() != null && !orderInfo.getDetailList().isEmpty()) {
                seatNo = orderInfo.getDetailList().get(0).getSeatNO();

                StringBuffer seatNoBuffer = new StringBuffer();
                for (int index = 0; index < orderInfo.getDetailList().size(); index++) {
                    ContactInfo contactInfo = orderInfo.getDetailList().get(index);
                    seatNoBuffer.append(contactInfo.getSeatNO());
                    if (index != orderInfo.getDetailList().size() - 1) {
                        seatNoBuffer.append(",");
                    }
                }
                seatNos = seatNoBuffer.toString();
            }

            if (TextUtils.isEmpty(sendDate)) {
                sendDate = StringUtils.getToday();
            }
        } else {
            fromChangeShift = "no";
            cityId = intent.getStringExtra("cityId");
            cityName = intent.getStringExtra("cityName");
            endPortName = intent.getStringExtra("portName");
            sendDate = intent.getStringExtra("sendDate");
            brandId = intent.getStringExtra("brandId");

        }

        if (TextUtils.isEmpty(sendDate)) {
            sendDate = StringUtils.getToday();
        }

        centerDateView.setText(StringUtils.toDisplayDate(sendDate));

        // 今天的时候，前一天按钮不可点击
        if (DateUtil2.formatDate(new Date()).equals(sendDate)) {

            prevDayView.setClickable(false);
            prevDayView.setTextColor(getResources().getColor(R.color.gray1));

        } else {

            // Only computed when sendDate is not today; for today the field keeps its initial 0. A
            // date three days ahead gives 3.
            dayOffset = DateUtil2.daysBetween(DateUtil2.formatDate(new Date()), sendDate);
        }

        // 开始时间最后一天的时候，后一天按钮不可点击
        if (DateUtil2.daysBetween(DateUtil2.formatDate(new Date()), sendDate) == lastDayOffset()) {
            // When the start date is already the last bookable day, next-day is greyed out from
            // the start.
            nextDayView.setClickable(false);
            nextDayView.setTextColor(getResources().getColor(R.color.gray1));
        }

        // The first load asks for page 1 and replaces whatever list is held.
        pageNo = 1;
        pageMode = MODE_REFRESH;

        // Change mode shows a banner in the today label and loads candidate shifts for the order
        // instead of the open list.
        if ("yes".equals(fromChangeShift)) {
            todayText.setText("正在改签");
            todayText.setVisibility(View.VISIBLE);
            loadChangeShifts();
        } else {
            loadShifts(true);
        }
    }

    @Override
    protected void initEvent() {
        locateButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        timeSortTab.setOnClickListener(this);
        priceSortTab.setOnClickListener(this);
        screenFilterTab.setOnClickListener(this);
        filterContainer.setOnClickListener(this);
        // Returning true marks every touch that reaches the container itself as consumed.
        contentContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        // Tapping the overlay's backdrop closes the map, as the back key does.
        mapContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mapContainer.setVisibility(View.GONE);
            }
        });
        // The guide overlay goes away on its first touch and the stored flag keeps the reply
        // handlers from showing it again.
        layerContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                layerContainer.setVisibility(View.GONE);
                AppPreferences.getInstance().setShiftLayer(true);
                return true;
            }
        });

    }

    /**
     * Binds views, wires the date title controls and builds the week-strip fling detector;
     * locateButton is not bound here, because initMapContainer has already taken it from the map
     * layout.
     */
    @Override
    protected void initView() {
        timeSortIcon = (ImageView) findViewById(R.id.iv_time_g);
        priceSortIcon = (ImageView) findViewById(R.id.iv_price_g);
        backButton = findViewById(R.id.iv_back);
        todayText = (TextView) findViewById(R.id.tv_today);
        layerContainer = (ViewGroup) findViewById(R.id.fl_layer);
        flipper = (ViewFlipper) findViewById(R.id.vf_flipper);
        contentContainer = (ViewGroup) findViewById(R.id.fl_content_container);
        calendarButton = (ViewGroup) findViewById(R.id.ll_rili);
        emptyView = (ViewGroup) findViewById(R.id.rl_empty_view);
        filterContainer = (ViewGroup) findViewById(R.id.rl_filter_container);
        mapContainer = (ViewGroup) findViewById(R.id.rl_map_container);
        refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        shiftListView = (PullableListView) findViewById(R.id.lv_train);

        errorView = findViewById(R.id.rl_err_container);
        retryButton = (Button) findViewById(R.id.btn_retry);
        okButton = (Button) findViewById(R.id.btn_ok);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipImage = (ImageView) findViewById(R.id.iv_image);
        yearText = (TextView) findViewById(R.id.tv_nian);
        monthText = (TextView) findViewById(R.id.tv_yue);

        lineTitleView = (TextView) findViewById(R.id.tv_line);
        screenFilterTab = (LinearLayout) findViewById(R.id.ll_screen);
        timeSortTab = (LinearLayout) findViewById(R.id.ll_time);
        priceSortTab = (LinearLayout) findViewById(R.id.ll_price);
        priceText = (TextView) findViewById(R.id.tv_price);
        timeText = (TextView) findViewById(R.id.tv_time);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);

        prevDayView = (TextView) findViewById(R.id.title_left_menu);
        nextDayView = (TextView) findViewById(R.id.title_right_menu);
        centerDateView = (TextView) findViewById(R.id.title_center_meun);
        centerDateView.setOnClickListener(this);
        prevDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);

        gestureDetector = new GestureDetector(this, new SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A horizontal travel of more than 80 pixels counts as a swipe: a finger going
                // from x = 300 to x = 200 travels 100 pixels to the left and pages to the next
                // week.
                if (e1.getX() - e2.getX() > 80) {
                    if (hasNextWeek()) {
                        showNextDays(0);// 向左滑动
                    } else {
                        if (BusLog.debugEnabled) {
                            ToastUtil.showToast(BusShiftActivity.this, "不能向左滑动");
                        }
                    }
                    // 消费该滑动手势
                    return true;
                } else if (e2.getX() - e1.getX() > 80) {
                    if (hasPreviousWeek()) {
                        showPreviousDays(0);// 向右滑动
                    } else {
                        if (BusLog.debugEnabled) {
                            ToastUtil.showToast(BusShiftActivity.this, "不能向右滑动");
                        }
                    }
                    // 消费该滑动手势
                    return true;
                }
                // 默认不处理
                return false;
            }
        });
        // The static HTTP client must exist before submitChangeShift hands it a request.
        initHttpClient();
    }

    // 是否存在下一周
    private boolean hasNextWeek() {
        return dateAdapter.getDates().get(6).time < maxDay.time;
    }

    // 是否存在上一周
    private boolean hasPreviousWeek() {
        return dateAdapter.getDates().get(0).time > minDay.time;
    }

    /**
     * Runs after initData, which it depends on for sendDate, cityName and endPortName. The first
     * week is built around the selected day, and the adapter receives minDay and maxDay to mark
     * days outside the range.
     */
    @Override
    protected void initViewData() {
        flipper.removeAllViews();

        selectedDay = new WeekDate(sendDate);
        setYearMonth(selectedDay.year, selectedDay.month);
        dayList = buildWeekDays(selectedDay, selectedDay);
        dateAdapter = new DateAdapter(this, dayList, minDay, maxDay);
        initDateGrid();
        dateGrid.setAdapter(dateAdapter);

        flipper.addView(dateGrid, 0);

        filterInfo = new FilterInfo();
        String lineTitle = String.format(getString(R.string.fmt_line), cityName, endPortName);
        lineTitleView.setText(lineTitle);
        if ("yes".equals(fromChangeShift)) {
            // The change-mode adapter also gets the original start and end station names.
            shiftAdapter = new ShiftAdapter(displayShifts, startStationName, endStationName, this, this);
        } else {
            shiftAdapter = new ShiftAdapter(displayShifts, this, this);
        }

        shiftAdapter.setShiftCallback(this);

        // The header is added before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set.
        View view = LayoutInflater.from(BusShiftActivity.this).inflate(R.layout.line_shift_header, null);
        shiftListView.addHeaderView(view);
        shiftListView.setAdapter(shiftAdapter);

        // 根据列表的上下滑动显示或隐藏底部排序栏

        shiftListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch only records a baseline, so no direction is worked out from it.
                if (firstTouch) {
                    lastTouchY = event.getY();
                    firstTouch = false;
                }

                long l = System.currentTimeMillis();
                // Movement is sampled on finger-up or when more than 600 ms have passed since the
                // last sample. For example, a drag that moved 40 pixels up between samples gives
                // moveDistance 40, above 5, and hides the bar.
                if (event.getAction() == MotionEvent.ACTION_UP || l - lastTouchTime > 600) {
                    float nowY = event.getY();

                    // A baseline of 0 counts as unset and yields no decision.
                    if (lastTouchY != 0) {

                        float moveDistance = lastTouchY - nowY;
                        // 手指向上滑动
                        if (moveDistance > 5) {
                            if (bottomBarVisible) {
                                bottomBar.setVisibility(View.GONE);
                                // The bar slides 45 dp downward as it hides; the tabs are made
                                // unclickable so taps on the empty strip do not sort or filter.
                                bottomBar.startAnimation(SlideAnimations.slideVertical(BusShiftActivity.this, 0,
                                        DensityUtils.dpToPx(BusShiftActivity.this, 45)));
                                bottomBarVisible = false;
                                timeSortTab.setClickable(false);
                                priceSortTab.setClickable(false);
                                screenFilterTab.setClickable(false);
                            }

                        } else if (moveDistance < -5) {

                            if (!bottomBarVisible) {
                                bottomBar.setVisibility(View.VISIBLE);
                                bottomBar.startAnimation(SlideAnimations.slideVertical(BusShiftActivity.this, DensityUtils.dpToPx(BusShiftActivity.this, 45), 0));
                                bottomBarVisible = true;
                                timeSortTab.setClickable(true);
                                priceSortTab.setClickable(true);
                                screenFilterTab.setClickable(true);
                            }

                        }
                    }
                    lastTouchY = nowY;
                    lastTouchTime = l;
                }
                // Returning false lets the list keep scrolling normally under this observer.
                return false;
            }
        });

        // Starting state: the time tab shows the early-to-late label and timeDescending is true,
        // which keeps the server order; priceDescending is false, so the first price tap sorts in
        // PriceComparator order.
        timeText.setText(getString(R.string.go_zao_wan));
        timeText.setTextColor(Color.WHITE);
        timeSortIcon.setBackgroundResource(R.drawable.tab_time);
        priceSortIcon.setBackgroundResource(R.drawable.tab_money);
        timeDescending = true;

        priceText.setText(getString(R.string.price));

        priceDescending = false;

    }

    /**
     * Y position of the previous sample in the list's touch listener; 0 means no baseline yet.
     */
    private float lastTouchY = 0;
    private boolean bottomBarVisible = true;
    private boolean firstTouch = true;

    /**
     * 跟踪上次排序模式, 0表示时间排序, 1表示价格排序
     */
    private int sortMode;
    /**
     * 票价排序的状态, 每次点击票价排序时切换
     */
    private boolean priceDescending;

    /**
     * Only a successful calendar result with data reloads anything. The picked date is normalized,
     * rebuilt into a WeekDate, and sendDate is taken back from its dateText so the rest of the
     * screen sees one format.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CALENDAR && resultCode == RESULT_OK && data != null) {
            sendDate = data.getStringExtra("sendDate");
            sendDate = StringUtils.normalizeDate(sendDate);
            // 重新加载数据
            allShifts.clear();
            pageNo = 1;
            selectedDay = new WeekDate(sendDate);
            sendDate = selectedDay.dateText;
            setYearMonth(selectedDay.year, selectedDay.month);
            // The existing adapter receives the new week; the grid in the flipper is not replaced
            // here.
            dayList = buildWeekDays(selectedDay, selectedDay);
            dateAdapter.setDates(dayList);

            showSendDate();
            if ("yes".equals(fromChangeShift)) {
                loadChangeShifts();
            } else {
                loadShifts(true);
            }
        }
    }

    /** Shows sendDate in the title and enables 前一天 and 后一天 for its offset from today, as far as the sale window goes. */
    private void showSendDate() {
        // Example: for a date two days ahead, dayOffset is 2 and both buttons are enabled, unless
        // the last bookable offset is also 2.
        dayOffset = DateUtil2.daysBetween(DateUtil2.formatDate(new Date()), sendDate);
        if (0 == dayOffset) {
            prevDayView.setClickable(false);
            prevDayView.setTextColor(getResources().getColor(R.color.gray1));
            nextDayView.setClickable(true);
            nextDayView.setTextColor(getResources().getColor(R.color.black));
        } else if (lastDayOffset() == dayOffset) {
            nextDayView.setClickable(false);
            nextDayView.setTextColor(getResources().getColor(R.color.gray1));
            prevDayView.setClickable(true);
            prevDayView.setTextColor(getResources().getColor(R.color.black));
        } else {
            nextDayView.setClickable(true);
            nextDayView.setTextColor(getResources().getColor(R.color.black));
            prevDayView.setClickable(true);
            prevDayView.setTextColor(getResources().getColor(R.color.black));
        }
        centerDateView.setText(StringUtils.toDisplayDate(sendDate));
    }

    /**
     * Recomputed on each call from the current date. With a last-book offset of N, maxDay is today
     * plus N as set in onCreate, so this returns N on the same day.
     */
    private int lastDayOffset() {
        return DateUtil2.daysBetween(DateUtil2.formatDate(new Date()), maxDay.dateText);
    }

    /**
     * Appends the year and month suffixes to the header texts.
     */
    public void setYearMonth(String year, String month) {
        yearText.setText(year + "年");
        monthText.setText(month + "月");
    }

    /**
     * An open map overlay is closed first; only a second back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mapContainer.getVisibility() == View.VISIBLE) {
            mapContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Views are matched by identity against the fields bound in initView and initMapContainer.
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        if (v == backButton) {
            finish();
        } else if (v == retryButton) {
            pageNo = 1;
            pageMode = MODE_REFRESH;
            if ("yes".equals(fromChangeShift)) {
                loadChangeShifts();
            } else {
                loadShifts(true);
            }

        } else if (v == calendarButton) {
            intent = new Intent(BusShiftActivity.this, Calendar2Activity.class);
            intent.putExtra("flag", "2");
            intent.putExtra("sendDate", sendDate);
            startActivityForResult(intent, REQUEST_CALENDAR);
        } else if (v == screenFilterTab) {
            // The filter tab does nothing while there are no shifts and no filter is active. Once
            // any filter is set, the panel opens even on an empty result, so the user can change
            // it.
            if (allShifts.isEmpty() && StringUtils.isEmpty(stationIds) && StringUtils.isEmpty(sendTimeFilter) && StringUtils.isEmpty(expresswayFilter) && StringUtils.isEmpty(companyFilter)
                    && StringUtils.isEmpty(remainOnlyFilter)) {
                return;
            }

            BusFilterView busFilterView = new BusFilterView(BusShiftActivity.this.getLayoutInflater(), BusShiftActivity.this, new Callbacks.FilterSelectListener() {

                @Override
                public void onFilterSelected(FilterInfo filterInfo) {
                    // The panel starts hiding 250 ms later, while the reload with the new filters
                    // starts at once.
                    handler.postDelayed(hideFilterTask, 250L);

                    pageMode = MODE_REFRESH;
                    pageNo = 1;
                    stationIds = filterInfo.getStationIds();
                    sendTimeFilter = filterInfo.getSendTime();
                    companyFilter = filterInfo.getCompanyName();
                    expresswayFilter = filterInfo.getIsExpressway();
                    remainOnlyFilter = filterInfo.getShowRemainOnly();

                    // Copies the choices into the screen's own FilterInfo, which bindFilter reads,
                    // so the next panel opens with them preselected.
                    BusShiftActivity.this.filterInfo.setCompanyName(companyFilter);
                    BusShiftActivity.this.filterInfo.setIsExpressway(expresswayFilter);
                    BusShiftActivity.this.filterInfo.setSendTime(sendTimeFilter);
                    BusShiftActivity.this.filterInfo.setShowRemainOnly(remainOnlyFilter);
                    BusShiftActivity.this.filterInfo.setStationIds(stationIds);

                    if (fromChangeShift.equals("yes")) {
                        loadChangeShifts();
                    } else {
                        loadShifts(true);
                    }
                }
            });
            busFilterView.bindFilter(filterInfo, stations, companies);

            filterContainer.addView(busFilterView.getRootView());

            // Removing a pending show first leaves at most one show queued after rapid taps.
            handler.removeCallbacks(showFilterTask);
            handler.postDelayed(showFilterTask, 250L);
        } else if (v == filterContainer) {
            // Tapping the backdrop around the panel closes it.
            handler.removeCallbacks(hideFilterTask);
            handler.postDelayed(hideFilterTask, 250L);
        } else if (v == timeSortTab) {
            // Sorting an empty list is skipped, and the tab state stays as it was.
            if (allShifts.isEmpty()) {
                return;
            }
            sortByTime();
        } else if (v == priceSortTab) {
            if (allShifts.isEmpty()) {
                return;
            }
            sortByPrice();
        } else if (v == locateButton) {
            // Brings the popup back and recentres on the last selected station; before any popup
            // exists the button does nothing.
            if (infoWindowView != null) {
                locateButton.setImageResource(R.drawable.icon_current);
                infoWindowView.setVisibility(View.VISIBLE);

                moveCameraTo(stationLatLng);
            }
        } else if (v == prevDayView) {

            pageMode = MODE_REFRESH;
            pageNo = 1;

            // Clamped at 0, so sendDate never goes before today. From an offset of 1 the result is
            // 0, which is today, and previous-day is greyed out.
            dayOffset--;
            if (dayOffset < 0) {
                dayOffset = 0;
            }

            // Rebuilt from today plus the offset; the old sendDate is not used.
            sendDate = DateUtil2.addDays(DateUtil2.formatDate(new Date()), dayOffset);
            centerDateView.setText(StringUtils.toDisplayDate(sendDate));
            if (0 == dayOffset) {
                prevDayView.setClickable(false);
                prevDayView.setTextColor(getResources().getColor(R.color.gray1));

                nextDayView.setClickable(true);
                nextDayView.setTextColor(getResources().getColor(R.color.black));
            } else {
                prevDayView.setClickable(true);
                prevDayView.setTextColor(getResources().getColor(R.color.black));

                // Any offset below the maximum re-enables the next-day button after stepping back
                // from maxDay.
                if (dayOffset < lastDayOffset()) {
                    nextDayView.setClickable(true);
                    nextDayView.setTextColor(getResources().getColor(R.color.black));
                }
            }

            if ("yes".equals(fromChangeShift)) {
                loadChangeShifts();
            } else {
                loadShifts(true);
            }

        } else if (v == nextDayView) {
            pageMode = MODE_REFRESH;
            pageNo = 1;
            // The upper limit relies on the button becoming unclickable once the offset reaches
            // maxDay.
            dayOffset++;

            // From an offset of 4, the offset becomes 5 and sendDate is today plus five days.
            sendDate = DateUtil2.addDays(DateUtil2.formatDate(new Date()), dayOffset);
            centerDateView.setText(StringUtils.toDisplayDate(sendDate));

            // Reaching or passing the last bookable offset greys out next-day; previous-day is
            // always re-enabled after a forward step.
            if (dayOffset >= lastDayOffset()) {
                nextDayView.setClickable(false);
                nextDayView.setTextColor(getResources().getColor(R.color.gray1));
            }
            prevDayView.setClickable(true);
            prevDayView.setTextColor(getResources().getColor(R.color.black));

            if ("yes".equals(fromChangeShift)) {
                loadChangeShifts();
            } else {
                loadShifts(true);
            }

        } else if (v == centerDateView) {
            intent = new Intent(BusShiftActivity.this, Calendar2Activity.class);
            intent.putExtra("flag", "2");
            intent.putExtra("sendDate", sendDate);
            startActivityForResult(intent, REQUEST_CALENDAR);
        }
    }

    /**
     * Sends the order, sub-order, date, first seat and the current filter choices; the reply
     * arrives as a ChangeBusShiftListResponseBean event.
     */
    private void loadChangeShifts() {
        showProgressDialog("正在获取班次...");
        ChangeShiftRequestBean changeShiftRequestBean = new ChangeShiftRequestBean();
        changeShiftRequestBean.orderId = orderId;
        changeShiftRequestBean.subOrderId = subOrderId;
        changeShiftRequestBean.sendDate = sendDate;
        changeShiftRequestBean.seatNo = seatNo;
        changeShiftRequestBean.sendTimes = sendTimeFilter;
        changeShiftRequestBean.companyNames = companyFilter;
        changeShiftRequestBean.isExpressway = expresswayFilter;
        changeShiftRequestBean.showRemainOnly = remainOnlyFilter;
        RequestManager.getInstance().request(2, ApiUrls.getChangeShiftsUrl(), changeShiftRequestBean, ChangeBusShiftListResponseBean.class, this);
    }

    /**
     * 按时间排序
     */
    private void sortByTime() {
        // allShifts keeps the server order. Turning timeDescending off shows it reversed, so A, B,
        // C becomes C, B, A, and turning it on restores A, B, C; each tap also records an
        // analytics event.
        if (timeDescending) {
            AnalyticsUtils.trackEvent("买票", getString(R.string.go_wan_zao));
            timeDescending = false;
            timeText.setText(getString(R.string.go_wan_zao));
            timeText.setTextColor(Color.parseColor("#FF9933"));
            timeSortIcon.setBackgroundResource(R.drawable.tab_time_pre);
            displayShifts.clear();
            displayShifts.addAll(allShifts);
            Collections.reverse(displayShifts);
        } else {
            AnalyticsUtils.trackEvent("买票", getString(R.string.go_zao_wan));
            timeDescending = true;
            timeText.setText(getString(R.string.go_zao_wan));
            timeText.setTextColor(Color.parseColor("#FF9933"));
            timeSortIcon.setBackgroundResource(R.drawable.tab_time_pre);
            displayShifts.clear();
            displayShifts.addAll(allShifts);
        }
        // The price tab is reset, so the next price tap starts from PriceComparator order.
        shiftAdapter.notifyDataSetChanged();

        priceDescending = false;
        priceText.setText(getString(R.string.price));
        priceText.setTextColor(Color.WHITE);
        priceSortIcon.setBackgroundResource(R.drawable.tab_money);
        // Remembered so that reapplySort keeps the time ordering after new pages arrive.
        sortMode = 0;
    }

    /**
     * 按票价排序
     */
    private void sortByPrice() {
        // Each tap alternates between PriceComparator order and its reverse. timeDescending is reset
        // to false, so a later time tap restores the server order.
        if (priceDescending) {
            AnalyticsUtils.trackEvent("买票", getString(R.string.price_u_d));
            priceDescending = false;
            priceText.setText(getString(R.string.price_u_d));
            priceText.setTextColor(Color.parseColor("#FF9933"));
            priceSortIcon.setBackgroundResource(R.drawable.tab_money_per);
            // Sorting then reversing gives the reverse of PriceComparator order.
            displayShifts.clear();
            displayShifts.addAll(allShifts);
            Collections.sort(displayShifts, new PriceComparator());
            Collections.reverse(displayShifts);
        } else {
            AnalyticsUtils.trackEvent("买票", getString(R.string.price_d_u));
            priceDescending = true;
            priceText.setText(getString(R.string.price_d_u));
            priceText.setTextColor(Color.parseColor("#FF9933"));
            priceSortIcon.setBackgroundResource(R.drawable.tab_money_per);
            displayShifts.clear();
            displayShifts.addAll(allShifts);
            Collections.sort(displayShifts, new PriceComparator());
        }
        shiftAdapter.notifyDataSetChanged();

        timeDescending = false;
        timeText.setText(getString(R.string.time));
        timeText.setTextColor(Color.WHITE);
        timeSortIcon.setBackgroundResource(R.drawable.tab_time);
        // Remembered so that reapplySort keeps the price ordering after new pages arrive.
        sortMode = 1;

    }

    /**
     * Re-sorts after new data arrives using the current tab state without toggling it. In time
     * mode, timeDescending true keeps the server order and false reverses it. In price mode,
     * priceDescending true sorts with PriceComparator and false reverses that order, matching the
     * branches of sortByPrice.
     */
    private void reapplySort() {
        if (sortMode == 0) {
            if (timeDescending) {
                displayShifts.clear();
                displayShifts.addAll(allShifts);
            } else {
                displayShifts.clear();
                displayShifts.addAll(allShifts);
                Collections.reverse(displayShifts);
            }
            shiftAdapter.notifyDataSetChanged();

            priceDescending = false;
            priceText.setText(getString(R.string.price));
        } else if (sortMode == 1) {
            if (priceDescending) {
                displayShifts.clear();
                displayShifts.addAll(allShifts);
                Collections.sort(displayShifts, new PriceComparator());
            } else {
                displayShifts.clear();
                displayShifts.addAll(allShifts);
                Collections.sort(displayShifts, new PriceComparator());
                Collections.reverse(displayShifts);
            }
            shiftAdapter.notifyDataSetChanged();
            timeText.setText(getString(R.string.time));
            timeDescending = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_list);
        // Paired with the unregister in onDestroy; all the onEventMainThread handlers below run on
        // the UI thread.
        EventBus.getDefault().register(this);
        calendar = Calendar.getInstance();
        // Today is the earliest selectable day.
        minDay = new WeekDate(DateUtil.STD_DATE_FORMAT.format(new Date()));
        // The next-day button stops at maxDay.
        calendar.add(Calendar.DATE, AppPreferences.getInstance().getLastBookDayOffset());

        // calendar was moved forward by the preference offset, so maxDay is the last day that can
        // be booked.
        maxDay = new WeekDate(DateUtil.STD_DATE_FORMAT.format(calendar.getTime()));
        // initMapContainer runs before initEvent, which sets a listener on the locate button it
        // binds; initData runs before initViewData, which needs sendDate.
        initMapContainer(savedInstanceState);
        initView();
        initData();
        initViewData();
        initEvent();

        setActivityName(getString(R.string.page_shift));

    }

    /**
     * The client is static, so it is built only when no earlier instance in the process has made
     * one; otherwise the existing client is reconfigured with the same values.
     */
    private void initHttpClient() {
        if (httpClient == null) {
            httpClient = com.litesuits.http.e_2.a(this).a(new com.litesuits.http.a.a.a()).a(new com.litesuits.http.data.d()).c(false).a(true)
                    .b(true).a("Mozilla/5.0 (...)").h(25000).g(25000).E();
        } else {
            httpClient.a().h(25000).g(25000);
        }

    }

    /**
     * Clears fromChangeShift and unregisters from EventBus, so later replies are no longer
     * delivered to this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        fromChangeShift = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shared by every instance of the screen; submitChangeShift sends its request through it.
     */
    public static com.litesuits.http.e_2 httpClient;

    /**
     * 加载车次列表
     */
    private void loadShifts(boolean isShowDialog) {
        showProgressDialog(getString(R.string.data_loading));
        // Sends the route, date, page number and every active filter; the reply arrives as a
        // BusShiftListResponseBean event.
        BusApiClient.getInstance().queryBusShifts(this, cityId, cityName, sendDate, pageNo, endPortName, stationIds, sendTimeFilter, companyFilter, brandId, expresswayFilter, remainOnlyFilter);
    }

    /**
     * EventBus delivers to every registered subscriber, so replies stamped with another screen's
     * class are ignored. A success updates the list, the filter sources and the empty/guide views;
     * a failure shows the error view or a toast and settles the pull-to-refresh state.
     */
    public void onEventMainThread(BusShiftListResponseBean busShiftResp) {
        if (busShiftResp != null) {
            if (getClass() != busShiftResp.currentClass) {
                return;
            }

            hideProgressDialog();

            if (busShiftResp.isSucess()) {

                // Refresh discards the old shifts; load-more appends. A first page of 20 followed
                // by a page of 10 leaves 30 in allShifts.
                if (pageMode == MODE_REFRESH) {
                    // 下拉刷新
                    allShifts.clear();
                    refreshLayout.refreshFinish(0);
                } else {
                    refreshLayout.loadMoreFinish(0);
                }

                if (!StringUtils.isEmptyList(busShiftResp.shiftList)) {
                    allShifts.addAll(busShiftResp.shiftList);
                }

                if (stations.isEmpty()) {
                    if (!StringUtils.isEmptyList(busShiftResp.stationList)) {
                        stations.addAll(busShiftResp.stationList);
                    }
                }

                if (companies.isEmpty()) {
                    if (!StringUtils.isEmptyList(busShiftResp.companyList)) {
                        companies.addAll(busShiftResp.companyList);
                    }
                }
                // reapplySort then rebuilds displayShifts from allShifts in the active order.
                if (pageMode != MODE_MORE) {
                    displayShifts.clear();
                }
                displayShifts.addAll(allShifts);

                reapplySort();

                // An empty result shows the empty view; otherwise the guide overlay appears until
                // it has been dismissed once.
                if (allShifts.isEmpty()) {
                    showEmptyView();
                } else {
                    if (!AppPreferences.getInstance().isShiftLayer()) {
                        layerContainer.setVisibility(View.VISIBLE);
                    }
                    hideEmptyView();
                }

                reapplySort();
            } else {

                // Without a network the list is emptied and the retry layout shown; other errors
                // only toast the server message and keep the current list.
                if (busShiftResp.isNetUnavailable()) {
                    displayShifts.clear();
                    shiftAdapter.notifyDataSetChanged();

                    showLoadError();
                } else {

                    if (!StringUtils.isEmpty(busShiftResp.error)) {
                        ToastUtil.showToast(this, busShiftResp.error);
                    }
                }

                // A failed load-more undoes its increment: if page 3 fails, pageNo returns to 2
                // and the next pull asks for page 3 again.
                if (pageMode == MODE_REFRESH) {
                    refreshLayout.refreshFinish(2);
                } else {
                    // 加载更多失败，恢复上一次加载
                    refreshLayout.loadMoreFinish(2);
                    pageNo--;
                }
            }
        }
    }

    /**
     * Only closes the progress dialog when a cancel reply for this screen arrives.
     */
    public void onEventMainThread(CancelOrderResponseBean response) {
        if (response != null) {
            if (getClass() != response.currentClass) {
                return;
            }

            hideProgressDialog();
        }

    }

    /**
     * 显示加载错误布局
     */
    private void showLoadError() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
        tipText.setText(getString(R.string.tip_load_err));
        tipImage.setBackgroundResource(R.drawable.prompt_jiazaishibai);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The reply arrives as a TicketInfoResponseBean event.
     */
    private void loadShiftDetail() {
        showProgressDialog("正在获取详情...");
        BusApiClient.getInstance().queryTicketInfo(this, selectedShift.getCityId(), selectedShift.getShiftId());
    }

    /**
     * 根据选中车次的余票显示改签或购票对话框
     */
    private void showTicketDialog() {
        // Change mode with seats left opens the change dialog; normal mode with seats left opens
        // the get-ticket dialog; every other case falls through to the sold-out toast.
        if ("yes".equals(fromChangeShift)) {
            int leftSeatNum = Integer.parseInt(selectedShift.getLeftSeatNum());
            if (leftSeatNum > 0) {
                List<ContactInfo> contacts = new ArrayList<ContactInfo>();
                if (orderInfo.getDetailList().size() <= leftSeatNum) {
                    contacts.addAll(orderInfo.getDetailList());
                } else {
                    for (int i = 0; i < leftSeatNum; i++) {
                        contacts.add(orderInfo.getDetailList().get(i));
                    }
                }
                String selShiftDateTime = sendDate + " " + selectedShift.getSendTime();
                FDialog.showChangeShiftDialog(BusShiftActivity.this, shiftDateTime, selShiftDateTime, cityName, endPortName, contacts,
                        new Callbacks.ClickListener() {

                            @Override
                            public void onClick() {
                                submitChangeShift(selectedShift);
                            }
                        });
                return;
            }
        } else if (Integer.parseInt(selectedShift.getLeftSeatNum()) > 0) {
            FDialog.showGetTicketDialog(this, this, selectedShift);
            return;
        }
        ToastUtil.showToast(this, "该班次已无票！");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * On every pause, the expressway and show-remaining preferences are set back to true.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        AppPreferences.getInstance().setExpressway(true);
        AppPreferences.getInstance().setShowRemainOnly(true);
    }

    /**
     * Builds the Monday-to-Sunday week that contains startDate, as seven WeekDate entries.
     */
    public static List<WeekDate> buildWeekDays(WeekDate startDate, WeekDate seletedDate) {
        // Date.getDay returns 0 for Sunday through 6 for Saturday, so Sunday is remapped to 7 to
        // keep it at the end of the week.
        int dayOfWeek = startDate.date.getDay();
        // 表示星期天
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }

        List<WeekDate> week = new ArrayList<WeekDate>();
        // weekFirst is the day before that week's Monday. For a Wednesday (3) it is the Sunday
        // before, and i = 1..7 then gives Monday to Sunday. The largest product, 7 × 86,400,000,
        // is about 605 million, which still fits in an int.
        Long weekFirst = startDate.time - dayOfWeek * 24 * 3600 * 1000;
        for (int i = 1; i <= 7; i++) {
            WeekDate winfo = new WeekDate();
            winfo.update(weekFirst + i * 24 * 3600 * 1000, i, startDate, seletedDate);
            week.add(i - 1, winfo);
        }

        return week;
    }

    /**
     * Null counts are read as 0, and either count at 0 shows the no-ticket dialog, whose action
     * reloads page 1. Otherwise the details are kept for onAllSelected and the change or ticket
     * dialog opens.
     */
    public void onEventMainThread(TicketInfoResponseBean ticketInfoResp) {
        if (ticketInfoResp != null) {

            if (ticketInfoResp.currentClass != getClass()) {
                return;
            }

            hideProgressDialog();

            if (ticketInfoResp.isSucess()) {

                int maxSellNum = ticketInfoResp.maxSellNum == null ? 0 : Integer.parseInt(ticketInfoResp.maxSellNum);
                int leftSeatNum = ticketInfoResp.leftSeatNum == null ? 0 : Integer.parseInt(ticketInfoResp.leftSeatNum);

                if (leftSeatNum == 0 || maxSellNum == 0) {
                    if (BusLog.debugEnabled) {
                        ToastUtil.showToast(this, "余票不足");
                    }

                    FDialog.showNoTicketDialog(this, new FDialog.NoTicketListener() {

                        @Override
                        public void onAction(View view) {
                            pageNo = 1;
                            pageMode = MODE_REFRESH;
                            if ("yes".equals(fromChangeShift)) {
                                loadChangeShifts();
                            } else {
                                loadShifts(true);
                            }
                        }
                    });

                    return;
                }

                ticketInfo = ticketInfoResp;
                ticketInfoShift = selectedShift;

                if ("yes".equals(fromChangeShift)) {
                    List<ContactInfo> contacts = new ArrayList<ContactInfo>();
                    // This path caps passengers using the seat count from the details reply, not
                    // the one from the list item.
                    if (orderInfo.getDetailList().size() <= leftSeatNum) {
                        contacts.addAll(orderInfo.getDetailList());
                    } else {
                        for (int i = 0; i < leftSeatNum; i++) {
                            contacts.add(orderInfo.getDetailList().get(i));
                        }
                    }

                    String selShiftDateTime = sendDate + " " + selectedShift.getSendTime();
                    FDialog.showChangeShiftDialog(BusShiftActivity.this, shiftDateTime, selShiftDateTime, cityName, endPortName, contacts,
                            new Callbacks.ClickListener() {

                                @Override
                                public void onClick() {
                                    submitChangeShift(selectedShift);
                                }
                            });
                } else {
                    // showTicketDialog checks the list item's seat count again before offering the
                    // ticket.
                    showTicketDialog();
                }

            } else {
                if (!StringUtils.isEmpty(ticketInfoResp.error)) {
                    ToastUtil.showToast(this, ticketInfoResp.error);
                }
            }
        }
    }

    /**
     * The reply arrives as a DiscountResponseBean event and continues in continueBooking.
     */
    private void loadTicketInfo(BusShiftInfo selectedShift) {
        showProgressDialog(getString(R.string.data_loading));
        BusApiClient.getInstance().queryDiscount(true, selectedShift, false, null, this);
    }

    /**
     * 显示或隐藏过滤面板
     */
    private void toggleFilterPanel(boolean show) {
        // Cancelling a running slide first keeps a quick show followed by a hide from overlapping;
        // the visibility checks make repeated calls do nothing.
        filterContainer.clearAnimation();

        if (show) {
            if (filterContainer.getVisibility() != View.VISIBLE) {
                filterContainer.setVisibility(View.VISIBLE);
                filterContainer.startAnimation(AnimationUtils.loadAnimation(BusShiftActivity.this, R.anim.push_in_right));
            }

        } else {
            if (filterContainer.getVisibility() == View.VISIBLE) {
                filterContainer.setVisibility(View.GONE);
                filterContainer.startAnimation(AnimationUtils.loadAnimation(BusShiftActivity.this, R.anim.push_out_right));
            }

        }
    }

    /**
     * No date extra is passed, so initData falls back to today.
     */
    public static void startFromHistory(Context context, HistoryInfo historyInfo) {
        Intent intent = new Intent(context, BusShiftActivity.class);
        intent.putExtra("cityId", historyInfo.getStartCityId());
        intent.putExtra("cityName", historyInfo.getStartCityName());
        intent.putExtra("portName", historyInfo.endPortName);

        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, since it is cast to start for a result.
     */
    public static void startForChange(Context context, OrderInfoResponseBean orderInfo) {
        Intent intent = new Intent(context, BusShiftActivity.class);
        intent.putExtra("mOrderInfo", orderInfo);
        intent.putExtra("isFromChangeShift", "yes");
        ((Activity) context).startActivityForResult(intent, 88);
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Cancels the given order, showing a progress dialog until the reply arrives.
     */
    @Override
    public void onAllSelected2(View v, String orderId) {
        cancelOrder(orderId);
    }

    /**
     * Sends the member id, an empty note and the order id; the CancelOrderResponseBean handler
     * only closes the progress dialog.
     */
    private void cancelOrder(String orderId) {
        showProgressDialog("正在取消订单...");

        CancelOrderRequestBean requestBean = new CancelOrderRequestBean();
        requestBean.mId = UserPreferences.getInstance(this).getUserMid();
        requestBean.notes = "";
        requestBean.orderId = orderId;

        RequestManager.getInstance().request(2, ApiUrls.getCancelOrderUrl(), requestBean, CancelOrderResponseBean.class, this);

    }

    /**
     * Refreshes the popup for the current shift and returns true to mark the click as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (BusLog.debugEnabled) {
            ToastUtil.showToast(this, "onMarkerClick   title:" + marker.getTitle());
        }
        BusShiftViewHelper.showStationInfo(currentShift, infoWindowView, locateButton, aMap, marker, stationLatLng);
        return true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pageMode = MODE_MORE;
        // The failure handlers decrement pageNo again, so a failed page is asked for once more on
        // the next pull.
        pageNo++;
        if (fromChangeShift.equals("yes")) {
            loadChangeShifts();
        } else {
            loadShifts(true);
        }
    }

    /**
     * Reloads page 1 in the current mode with the current date and filters.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pageMode = MODE_REFRESH;
        pageNo = 1;
        if (fromChangeShift.equals("yes")) {
            loadChangeShifts();
        } else {
            loadShifts(true);
        }
    }

    /**
     * Like the normal-list handler, but every success replaces allShifts, including in load-more
     * mode, and no station list is collected.
     */
    public void onEventMainThread(ChangeBusShiftListResponseBean busShiftResp) {
        if (busShiftResp != null) {
            if (getClass() != busShiftResp.currentClass) {
                return;
            }

            hideProgressDialog();

            if (busShiftResp.isSucess()) {

                if (pageMode == MODE_REFRESH) {
                    // 下拉刷新
                    allShifts.clear();
                    refreshLayout.refreshFinish(0);
                } else {
                    allShifts.clear();
                    refreshLayout.loadMoreFinish(0);
                }

                if (!StringUtils.isEmptyList(busShiftResp.shiftList)) {
                    allShifts.addAll(busShiftResp.shiftList);
                }

                if (companies.isEmpty()) {
                    if (!StringUtils.isEmptyList(busShiftResp.companyList)) {
                        companies.addAll(busShiftResp.companyList);
                    }
                }
                if (pageMode != MODE_MORE) {
                    displayShifts.clear();
                }
                displayShifts.addAll(allShifts);

                reapplySort();

                if (allShifts.isEmpty()) {
                    showEmptyView();
                } else {
                    if (!AppPreferences.getInstance().isShiftLayer()) {
                        layerContainer.setVisibility(View.VISIBLE);
                    }
                    hideEmptyView();
                }

                reapplySort();
            } else {

                if (busShiftResp.isNetUnavailable()) {
                    displayShifts.clear();
                    shiftAdapter.notifyDataSetChanged();
                    showLoadError();
                } else {
                    ToastUtil.showToast(this, busShiftResp.error);
                }

                if (pageMode == MODE_REFRESH) {
                    refreshLayout.refreshFinish(2);
                } else {
                    refreshLayout.loadMoreFinish(2);
                    pageNo--;
                }
            }
        }
    }

    /**
     * Resumes a booking interrupted by the login prompt only when the event carries the tag set in
     * onMeSelected.
     */
    public void onEventMainThread(BooleanStringHolder h) {
        if (h.flag && "value_fromBusShift".equals(h.text)) {
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            loadTicketInfo(selectedShift);
        }
    }

    /**
     * With no failures it shows success; with no successes, failure; otherwise both counts. For
     * example, 2 succeeded and 1 failed shows the mixed toast. Any success then tells other
     * screens, closes the trip detail screen and this one.
     */
    public void onEventMainThread(OrderChangBean ret) {
        hideProgressDialog();
        if (ret.isSucess()) {
            if (Integer.parseInt(ret.failCount) == 0) {
                Toast.makeText(this, "改签成功", Toast.LENGTH_LONG).show();
            } else if (Integer.parseInt(ret.successCount) == 0) {
                Toast.makeText(this, "改签失败", Toast.LENGTH_LONG).show();
            } else if (Integer.parseInt(ret.successCount) > 0 || Integer.parseInt(ret.failCount) > 0) {
                Toast.makeText(this, "改签成功：" + ret.successCount + "张,失败：" + ret.failCount + "张！", Toast.LENGTH_LONG).show();
            }

            if (Integer.parseInt(ret.successCount) != 0) {
                EventBus.getDefault().post(new FlagHolder(true));
                EventBus.getDefault().post(new ShiftChangedEvent());
                ActivityStack.getInstance().finishActivity(TravelDetailActivity.class);
                finish();
            }

        } else {
            Toast.makeText(this, "改签失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the change as a plain request; the reply arrives as an OrderChangBean event handled
     * above.
     */
    private void changeShift(BusShiftInfo busShiftInfo) {
        showProgressDialog("正在改签...");

        ChangeShiftRequestBean2 bean = new ChangeShiftRequestBean2();
        bean.orderId = orderId;
        bean.subOrderId = subOrderId;
        bean.sendDate = sendDate;
        bean.seatNos = seatNos;
        bean.sendTime = busShiftInfo.getSendTime();
        bean.shiftNum = busShiftInfo.getShiftNum();
        RequestManager.getInstance().send(ApiUrls.getConfirmChangeUrl(), bean, OrderChangBean.class, this);
    }

    /**
     * Flattens the change request, including the member id, into a query string, encrypts it with
     * the public key and posts it as a form. The reply's result field is decrypted with the
     * private key and turned into an OrderChangBean by hand.
     */
    private void submitChangeShift(BusShiftInfo busShiftInfo) {
        // 改签，参数以 RSA 加密后提交

        String url = ApiUrls.getConfirmChangeUrl();
        showProgressDialog("正在改签...");

        ChangeShiftRequestBean2 bean = new ChangeShiftRequestBean2();
        bean.mId = UserPreferences.getInstance(this).getUserMid();
        bean.orderId = orderId;
        bean.subOrderId = subOrderId;
        bean.sendDate = sendDate;
        bean.seatNos = seatNos;
        bean.sendTime = busShiftInfo.getSendTime();
        bean.shiftNum = busShiftInfo.getShiftNum();
        String beanString = buildQueryString(bean);
        String param = null;
        try {
            param = CryptoUtil.encrypt(beanString, AppConstants.PUBLIC_KEY);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Besides the encrypted payload, the form carries the encryption type, a terminal type and
        // the app version name.
        List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
        nameValuePairs.add(new NameValuePair("param", param));
        nameValuePairs.add(new NameValuePair("encrypt_type", "RSA"));
        nameValuePairs.add(new NameValuePair("terminalType", "1"));
        nameValuePairs.add(new NameValuePair("version", "android" + AppUtils.getVersionName(BusApplication.instance)));

        g request = (g) new g(url).a(HttpMethods.Post).a(new com.litesuits.http.b.b<String>(true, false, true) {

            @Override
            public void a(HttpException e, com.litesuits.http.e.b<String> res) {
                // The override that receives an HttpException hides the dialog and shows the
                // exception's message.
                super.a(e, res);
                hideProgressDialog();
                ToastUtil.showToast(BusShiftActivity.this, e.getMessage());
            }

            @Override
            public void a(String t, com.litesuits.http.e.b<String> res) {
                // The override that receives a string reads the result field from the body,
                // decrypts it, then parses it; decoding errors are printed and leave response
                // empty.
                super.a(t, res);

                hideProgressDialog();

                String response = "";

                try {
                    response = CryptoUtil.decrypt(new JSONObject(res.a()).getString("result"), AppConstants.PRIVATE_KEY);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Missing fields fall back to defaults: is_success becomes -1, error becomes empty
                // and each count becomes "-1".
                OrderChangBean order = new OrderChangBean();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("is_success")) {
                        order.is_success = json.getInt("is_success");
                    } else {
                        order.is_success = -1;
                    }
                    order.error = json.has("error") ? json.getString("error") : "";

                    // An absent or empty response field leaves an empty object, so both counts
                    // fall back to "-1".
                    JSONObject jSONObject2 = new JSONObject();
                    if (json.has("response") && !TextUtils.isEmpty(json.getString("response"))) {
                        jSONObject2 = json.getJSONObject("response");
                    }

                    order.successCount = jSONObject2.has("successCount") ? jSONObject2.getString("successCount") : "-1";
                    order.failCount = jSONObject2.has("failCount") ? jSONObject2.getString("failCount") : "-1";

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // With success 3 and fail 0, the change succeeds and both screens close; with 2
                // and 1, the mixed toast shows and the screen stays; with 0 and 2, the failure
                // toast shows.
                if (order.is_success == 1) {
                    if (Integer.parseInt(order.successCount) > 0 && Integer.parseInt(order.failCount) > 0) {
                        Toast.makeText(BusShiftActivity.this, "改签成功：" + order.successCount + "张,失败：" + order.failCount + "张！", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(order.failCount) <= 0) {
                        if (Integer.parseInt(order.successCount) > 0) {
                            Toast.makeText(BusShiftActivity.this, "改签成功", Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new FlagHolder(true));
                            EventBus.getDefault().post(new ShiftChangedEvent());
                            ActivityStack.getInstance().finishActivity(TravelDetailActivity.class);
                            finish();
                        }
                    } else {
                        Toast.makeText(BusShiftActivity.this, "改签失败", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An unsuccessful reply with no error text shows a generic failure message.
                    if (StringUtils.isEmpty(order.error)) {
                        Toast.makeText(BusShiftActivity.this, "改签失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(BusShiftActivity.this, order.error, Toast.LENGTH_LONG).show();
                }
            }
        });

        h entity = new h(nameValuePairs);

        request.a(entity);

        httpClient.a(request);
    }

    /**
     * Serializes the bean with Gson, reads it back as a string map and writes each non-null entry
     * as "&key=value", so the result starts with "&". For example, orderId A and sendDate B give
     * "&orderId=A&sendDate=B".
     */
    private static String buildQueryString(BaseRequestBean baseRequestBean) {
        String requstBeanStr = new Gson().toJson(baseRequestBean);

        Map<String, String> params = (Map<String, String>) GsonUtil.fromJson(requstBeanStr, new TypeToken<Map<String, String>>() {
        }.getType());

        StringBuffer requestParams = new StringBuffer();
        Set<Map.Entry<String, String>> s = params.entrySet();
        for (Map.Entry<String, String> param : s) {
            if (null == param.getValue()) {
                continue;
            }
            requestParams.append("&");
            requestParams.append(param.getKey() + "=" + param.getValue());
        }
        return requestParams.toString();
    }

    /**
     * On success, goes to the discount screen with the new order id when discounts were found, or
     * straight to payment. On failure, an order id in the reply opens the has-ticket dialog;
     * otherwise any error text is toasted.
     */
    public void onEventMainThread(SubmitOrderResponseBean submitOrderResp) {
        if (submitOrderResp != null) {
            if (submitOrderResp.currentClass != getClass()) {
                return;
            }

            hideProgressDialog();

            if (submitOrderResp.isSucess()) {
                if (discountInfo != null) {
                    Intent intent = new Intent(this, DisCountActivity.class);

                    intent.putExtra("event", discountInfo);
                    intent.putExtra("isUseDiscount", true);
                    intent.putExtra("selected", -1);
                    intent.putExtra("orderId", submitOrderResp.orderId);
                    intent.putExtra("KEY_busshiftINfo", selectedShift);
                    intent.putExtra("key_fromBusShift", "value_fromBusShift");
                    intent.putExtra("key_nextpage", "");
                    startActivity(intent);
                } else {
                    payOrder(submitOrderResp);
                }

            } else {

                if (submitOrderResp.order != null && !StringUtils.isEmpty(submitOrderResp.order.getOrderId())) {
                    FDialog.showHasTicketDialog(this, this, submitOrderResp.order.getOrderId());
                } else {
                    if (!StringUtils.isEmpty(submitOrderResp.error)) {
                        ToastUtil.showToast(this, submitOrderResp.error);
                    }
                }
            }
        }
    }

    /**
     * Opens payment for the newly created order with empty extra options.
     */
    private void payOrder(SubmitOrderResponseBean submitOrderResp) {
        if (submitOrderResp != null) {
            PayHomeActivity.start(BusShiftActivity.this, submitOrderResp.orderId, "", "");
        }
    }

    public void onEventMainThread(DiscountResponseBean submitOrderResp) {
        if (submitOrderResp != null) {
            if (submitOrderResp.currentClass != getClass()) {
                return;
            }

            hideProgressDialog();

            // discountInfo is kept only for a successful response with at least one entry.
            // Otherwise it is cleared and booking continues without a discount.
            if (submitOrderResp.isSucess() && !StringUtils.isEmptyList(submitOrderResp.data)) {
                discountInfo = submitOrderResp;
            } else {
                discountInfo = null;
            }
            // Booking continues after every matching discount reply, with or without a discount.
            continueBooking();
        }
    }

    /**
     * Unlike the post-submit path, no order id is passed here, and the next page is the
     * passenger-details screen.
     */
    private void openDiscount(DiscountResponseBean dr) {

        Intent intent = new Intent(this, DisCountActivity.class);

        intent.putExtra("event", dr);
        intent.putExtra("isUseDiscount", true);
        intent.putExtra("selected", -1);
        intent.putExtra("KEY_busshiftINfo", selectedShift);
        intent.putExtra("key_fromBusShift", "value_fromBusShift");
        intent.putExtra("key_nextpage", "value_userDetial");

        startActivity(intent);
    }

    /**
     * When a saved name and certificate number exist, the order is submitted at once with the
     * saved name and phone; otherwise the user goes to the discount screen if one was found, or
     * else to passenger details.
     */
    private void continueBooking() {
        if (!StringUtils.isEmpty(AppPreferences.getInstance().getProName()) && !StringUtils.isEmpty(AppPreferences.getInstance().getCertNo())) {
            submitOrder(AppPreferences.getInstance().getProName(), AppPreferences.getInstance().getUserPhone(), selectedShift);
        } else {
            if (discountInfo != null) {
                openDiscount(discountInfo);
            } else {
                // 进入乘客信息填写界面
                Intent ser = new Intent(BusShiftActivity.this, UserDetailActivity.class);
                ser.putExtra("KEY_busshiftINfo", selectedShift);
                ser.putExtra("key_fromBusShift", "value_fromBusShift");
                startActivity(ser);
            }
        }
    }

    /**
     * The reply arrives as a SubmitOrderResponseBean event, and an analytics event is recorded as
     * the request is sent.
     */
    private void submitOrder(String userName, String userPhone, BusShiftInfo s) {
        showProgressDialog(getString(R.string.order_making));
        BusApiClient.getInstance().submitOrder(userName, userPhone, s, this);
        AnalyticsUtils.trackEvent("买票", getString(R.string.submit_order));
    }

}
