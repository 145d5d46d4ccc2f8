/*
 * Order-filling screen for one bus shift: it shows the shift and ticket details passed in by
 * start3, lets the user choose passengers, ticket types, insurance, fast ticketing and a discount,
 * keeps a running total in fen, then submits the order and opens PayHomeActivity. Server replies
 * arrive as EventBus events on the onEventMainThread overloads, and each one is dropped unless its
 * currentClass is this activity. The contacts list is shared with ContactListAdapter, and the
 * static AppConstants.indexByName map holds each passenger's chosen index into mprice across this
 * screen and the contact selector. onCreate must run initView, initSubView, initData and
 * initViewData in that order, because each step reads views or extras that the one before it set.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.rm.bus100.adapter.ContactListAdapter;
import com.rm.bus100.adapter.TicketDetailAdapter;
import com.rm.bus100.app.AppConstants;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.request.BusShiftRequestBean;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.event.FlagHolder;
import com.rm.bus100.event.Tag;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.AnalyticsUtils;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.comparator.DiscountComparator;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.DynamicLoginDialog;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.NoScorllListView;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener, as the item listener ContactListAdapter calls back for passenger
 * rows, and as the listener for the existing-order dialog that FDialog.showHasTicketDialog shows.
 */
public class OrderInquiryActivity extends BaseActivity implements
        View.OnClickListener, Callbacks.ItemActionListener, FDialog.HasTicketListener {
    /**
     * Request codes for startActivityForResult, handled in onActivityResult; the fast-ticketing
     * screen uses the literal code 367 instead of a constant.
     */
    private final static int CONTACT_REQUEST_CODE = 33;
    private final static int REFRESH_REQUEST_CODE = 34;
    private final static int DISCOUNT_REQUEST_CODE = 35;

    private TextView mStartAdressTv;
    private TextView mEndAdressTv;
    private TextView mStartStopTv;
    private TextView mStartDateTv;
    private TextView mOrderTv;
    private TextView mSurplusCountTv;
    private TextView mRuleTv;
    private TextView mflowTv;
    private TextView mArriveTimeTv;
    private TextView mPriceTv;
    private TextView mapTv;
    /**
     * Replaced by showTicketInfo on each successful ticket-info reply; its price and fee fields
     * are numeric strings in fen that sumRawFee parses.
     */
    private TicketInfoResponseBean mTicketResponse;
    /**
     * The shift being booked, replaced when the user picks another departure time from the time
     * dialog.
     */
    private BusShiftInfo busshift;

    /**
     * Ticket types and prices for the current shift, reassigned from mTicketResponse.prices; the
     * indexes stored in AppConstants.indexByName point into this list.
     */
    public List<PriceInfo> mprice = new ArrayList<PriceInfo>();
    /**
     * Set to "yes" after a time change so that showTicketInfo refills the existing passengers
     * instead of querying discounts; showTicketInfo resets it to "no".
     */
    private String mchangeFlag = "no";

    private ContactListAdapter mContactAdapter;

    private String mOrderId;

    /**
     * Cached alternative shifts for the same route and date; null until the first requestBusShifts
     * reply, after which the time box reuses it.
     */
    private List<ChangeTimeInfo> mChangeTimeInfos;

    private LinearLayout mBackLayout;
    private NoScorllListView mContactList;
    private ImageView mAddImage;
    private TextView mTotalPriceTv;

    private TextView mUnitPriceTv;

    private TextView mSubmitTv;

    //余票
    private TextView mLeftShiftMc;

    private FrameLayout mFrameLayout;

    private RelativeLayout mUpMore;

    private TextView mDepartDate;
    private TextView mDepartDateTime;//出发时间
    private TextView mDepartMc;//班次号

    private TextView mDepartCity;
    private TextView mDepartStation;
    private TextView mWay;//路线

    private RelativeLayout mPriceDetails;
    private TextView title;

    //改签
    private TextView mChangeShift;

    private SwitchButton mInsureSwitch;
    private ViewGroup mAddLayout;

    /**
     * Discounts from the last successful discount reply, sorted by applyDiscountList; the discount
     * row opens DisCountActivity only while this is non-empty.
     */
    private List<Discount> discountss;
    /**
     * mHasUpMore says whether the price breakdown can be opened and isUpMore whether it is open;
     * types groups passengers by ticket type, and infos holds the breakdown rows for
     * TicketDetailAdapter.
     */
    private boolean mHasUpMore = false;
    private boolean isUpMore = false;
    private Map<String, UpMoreInfo> types = new HashMap<String, UpMoreInfo>();
    private List<UpMoreInfo> infos = new ArrayList<UpMoreInfo>();

    private ImageView mUpMoreImage;

    private TextView mDestinationCity;
    private TextView mShiftDate;

    //是否是极速出票
    private boolean mIsQuickTicket = true;

    /**
     * Passengers on the order; the adapter holds this same list, so it is changed in place and
     * followed by notifyDataSetChanged or a Tag event.
     */
    private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
    /**
     * maxSellNum is the per-order passenger limit and leftSeatNum the seats left; updateLimitHint
     * lowers maxSellNum to leftSeatNum when seats are the tighter bound.
     */
    private int maxSellNum = 0;
    private int leftSeatNum = 0;

    private String mps;

    /**
     * Remembers by contact id each passenger's insurance choice, so that reselecting a passenger
     * in the contact selector keeps it.
     */
    private Map<String, ContactInfo> mContactInfoMap = new HashMap<String, ContactInfo>();

    //极速出票
    private RelativeLayout mQuickTicket;

    private ViewGroup mPopContainer;

    private Button mRetryBtn;

    private TextView mTipTv;

    private ImageView mIconImageV;
    private ImageView mImageV;

    private ImageView mZheKouImgV;

    private TextView mYeliInfoTv;
    private TextView mYhqInfoTv;

    private TextView mWarmTipsTv;
    private LinearLayout mWarmTipsLayout;

    private TextView mInsureCount;
    private TextView mInsureDeclare;
    private TextView mInsurePrice;
    private TextView mInsureType;

    private ViewGroup mContentContainer;
    private ViewGroup mErrorContainer;
    private ViewGroup mNormalContainer;

    /**
     * curDiscount is the applied discount, or null for none; curPos is its index in the discount
     * list, with -1 meaning none.
     */
    private Discount curDiscount = null;
    private int curPos = -1;

    /**
     * Reset to "" by reBindView on each shift change and copied onto every passenger and the
     * submit request.
     */
    private String ticketPassword;

    private TextView mInsurePriceText;
    /**
     * Per-person insurance fee in fen, kept from the last price that had a non-zero fee.
     */
    private int mInsurTotalFee = 0;
    private String discountUrl;

    private ViewGroup mInsurDescriptionContainer;
    private Button mOkButton;
    private TextView mChangePrice;
    private DynamicLoginDialog mLoginDialog;

    private RelativeLayout insureRl;

    private TextView couponTv;

    private TextView insureProtecl;

    /**
     * Number of passengers shown in the insurance hint, reset from the selector result and on
     * removal.
     */
    private int passengerCount = 0;

    /**
     * Message from updateLimitHint, shown when the passenger limit is reached.
     */
    private String promptStr;

    //保险的全选
    private boolean check = true;

    /**
     * Whether a discount is applied; passed to DisCountActivity so it can show the current state.
     */
    private boolean mUsingDiscount = false;
    DiscountResponseBean discountResponse;

    /**
     * Binds the views used by fillConfirmInfo and the map link; mWay and mapTv are the same view,
     * so the map listener set in initEvent fires on that view.
     */
    private void initSubView() {
        mStartAdressTv = (TextView) findViewById(R.id.order_info_start_address);
        mEndAdressTv = (TextView) findViewById(R.id.order_info_end_address);
        mStartStopTv = (TextView) findViewById(R.id.order_info_start_stop);
        mStartDateTv = (TextView) findViewById(R.id.order_info_start_date);
        mOrderTv = (TextView) findViewById(R.id.order_info_order);
        mSurplusCountTv = (TextView) findViewById(R.id.order_info_surplus_count);
        mRuleTv = (TextView) findViewById(R.id.order_info_rule);
        mPriceTv = (TextView) findViewById(R.id.order_info_price);
        mflowTv = (TextView) findViewById(R.id.order_info_flow);
        mArriveTimeTv = (TextView) findViewById(R.id.order_info_arrive_time);
        mapTv = (TextView) findViewById(R.id.order_info_map);
        mInsurePriceText = (TextView) findViewById(R.id.insure_price_hint);
        mWay = (TextView) findViewById(R.id.order_info_map);
        insureRl = (RelativeLayout) findViewById(R.id.insure_rl);
        // title must be bound here, before initData writes the sendTime extra into it.
        title = (TextView) findViewById(R.id.tv_head_title);

        mQuickTicket = (RelativeLayout) findViewById(R.id.quick_ticket_rl);
        // The fast-ticketing row passes the current flag and the per-passenger speed fee, and the
        // chosen flag returns under request code 367.
        mQuickTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInquiryActivity.this, ServiceChargeActivity.class);
                intent.putExtra("isQuickTicket", mIsQuickTicket);
                intent.putExtra("speedServiceFee", mTicketResponse.speedServiceFee);
                startActivityForResult(intent, 367);
            }
        });
    }

    @Override
    protected void initData() {
        // The extra keys match the ones start3 writes.
        busshift = (BusShiftInfo) getIntent().getSerializableExtra("KEY_busshiftINfo");
        mTicketResponse = (TicketInfoResponseBean) getIntent().getSerializableExtra("KEY_TICKET_INFO");
        mps = getIntent().getStringExtra("sendTime");

        title.setText(mps);
    }

    @Override
    protected void initEvent() {
        mBackLayout.setOnClickListener(this);
        mAddImage.setOnClickListener(this);
        mFrameLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mUpMore.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
        mChangeShift.setOnClickListener(this);
        // Checked before the listener is attached, so this first call does not rewrite any
        // passengers; the check field already starts true.
        mInsureSwitch.setChecked(true);
        mInsureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The master switch sets every current passenger's insurance flag and status
                // together, then the total is recomputed so insurance fees are added or dropped.
                if (isChecked) {
                    for (ContactInfo contactInfo : contacts) {
                        contactInfo.setInsureStatus("1");
                        contactInfo.setCheckbox(true);
                    }
                } else {
                    for (ContactInfo contactInfo : contacts) {
                        contactInfo.setInsureStatus("0");
                        contactInfo.setCheckbox(false);
                    }
                }
                check = isChecked;
                mTotalPriceTv.setText(AmountFormatter.formatFen(calculateTotalPrice()));
            }
        });

        // Opens the route map for the current shift; busshift is read at click time, so the map
        // follows a changed departure time.
        mWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapIntent = new Intent(OrderInquiryActivity.this,
                        WayMapActivity.class);
                mapIntent.putExtra("busShiftInfo", busshift);
                mapIntent.putExtra("endCityName", busshift.getPortName());
                startActivity(mapIntent);
            }
        });
    }

    @Override
    protected void initView() {
        mInsureSwitch = (SwitchButton) findViewById(R.id.insure_switch);
        mInsurDescriptionContainer = (ViewGroup) findViewById(R.id.rl_baoxian_container);
        mNormalContainer = (ViewGroup) findViewById(R.id.rl_content_container);
        mAddLayout = (ViewGroup) findViewById(R.id.rl_add_ride);
        mContentContainer = (ViewGroup) findViewById(R.id.fl_content_container);
        mErrorContainer = (ViewGroup) findViewById(R.id.rl_err_container);
        mRetryBtn = (Button) findViewById(R.id.btn_retry);
        mOkButton = (Button) findViewById(R.id.btn_ok);
        mTipTv = (TextView) findViewById(R.id.tv_tip);
        couponTv = (TextView) findViewById(R.id.tv_zhang);
        mInsurePrice = (TextView) findViewById(R.id.tv_baoxian_price);
        mChangePrice = (TextView) findViewById(R.id.tv_dialog_baoxian_price);
        mInsureCount = (TextView) findViewById(R.id.tv_baoxian_tcount);
        mInsureDeclare = (TextView) findViewById(R.id.tv_baoxian_declare);
        mInsureType = (TextView) findViewById(R.id.tv_baoxian_ttype);
        mIconImageV = (ImageView) findViewById(R.id.iv_service_type);
        mImageV = (ImageView) findViewById(R.id.iv_image);
        mAddImage = (ImageView) findViewById(R.id.iv_add);
        mUpMoreImage = (ImageView) findViewById(R.id.iv_up_more);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_time_kuang);
        mBackLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        mUpMore = (RelativeLayout) findViewById(R.id.rl_upmore);
        mPriceDetails = (RelativeLayout) findViewById(R.id.rl_price_details);
        mContactList = (NoScorllListView) findViewById(R.id.lv_contact);
        mLeftShiftMc = (TextView) findViewById(R.id.tv_shifuNum);
        mDepartDate = (TextView) findViewById(R.id.tv_date);
        mChangeShift = (TextView) findViewById(R.id.tv_tuigaiqian);
        mDepartDateTime = (TextView) findViewById(R.id.tv_time);
        mDepartMc = (TextView) findViewById(R.id.tv_trainnumber);
        mDepartCity = (TextView) findViewById(R.id.tv_depart_city);
        mDepartStation = (TextView) findViewById(R.id.tv_depart_station);
        mDestinationCity = (TextView) findViewById(R.id.tv_destination_city);
        mDestinationCity.setOnClickListener(this);
        mShiftDate = (TextView) findViewById(R.id.tv_destination_station);
        mUnitPriceTv = (TextView) findViewById(R.id.tv_unit_price);
        mTotalPriceTv = (TextView) findViewById(R.id.tv_total_price);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mPopContainer = (ViewGroup) findViewById(R.id.ll_discount_container);
        mPopContainer.setVisibility(View.GONE);
        mZheKouImgV = (ImageView) findViewById(R.id.iv_discount);
        mYeliInfoTv = (TextView) findViewById(R.id.tv_discount);
        mYhqInfoTv = (TextView) findViewById(R.id.tv_discount_name);
        mWarmTipsTv = (TextView) findViewById(R.id.tv_wenxintishi);
        mWarmTipsLayout = (LinearLayout) findViewById(R.id.ll_wenxintishi);
    }

    @Override
    protected void initViewData() {
        // The submit button starts with the background that onActivityResult restores when the
        // passenger list is emptied.
        mSubmitTv.setBackgroundColor(0xff989898);
        // The adapter shares the contacts list and calls back into this activity; because mprice
        // is later reassigned, showTicketInfo passes the new list with setPrices.
        mContactAdapter = new ContactListAdapter(contacts, OrderInquiryActivity.this, this, mprice);

        mContactList.setAdapter(mContactAdapter);
        // With a ticket response passed in, the screen fills from it immediately; otherwise it
        // waits, and the toast only appears in debug builds.
        if (mTicketResponse != null) {
            showTicketInfo(mTicketResponse);
        } else {
            if (BusLog.debugEnabled) {
                ToastUtil.showToast(OrderInquiryActivity.this, "ticketInfo为空");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_inquiry);
        // Registered before any request is sent so that no reply is missed; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        insureProtecl = (TextView) findViewById(R.id.insure_protecl);
        insureProtecl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });

        // Order matters: views first, then extras (which set title), then the ticket data that
        // needs mTicketResponse, then the shift fields that need busshift, and listeners last.
        initView();
        initSubView();
        initData();
        initViewData();
        fillConfirmInfo();
        reBindView();
        initEvent();
        setActivityName(getString(R.string.order_fill));
    }

    /**
     * 填充班次信息
     */
    private void fillConfirmInfo() {
        // Writes the shift's formatted send date, time, number, cities and station into the
        // summary views.
        mDepartCity.setText(StringUtils.formatDate(busshift.getSendDate()));
        mStartDateTv.setText(busshift.getSendTime());
        mOrderTv.setText(busshift.getShiftNum() + "次");
        mStartAdressTv.setText(busshift.getCityName());
        mStartStopTv.setText(busshift.getStationName());
        mEndAdressTv.setText(busshift.getPortName());

        // An empty seat count counts as 0; Integer.parseInt throws NumberFormatException for a
        // non-numeric count.
        leftSeatNum = StringUtils.isEmpty(busshift.getLeftSeatNum()) ? 0 : Integer.parseInt(busshift.getLeftSeatNum());
        if (busshift.isFlow()) {
            mflowTv.setText("流水班次");
        }
        if (busshift.getExpectArriveTime() != null) {
            mArriveTimeTv.setText("预计" + busshift.getExpectArriveTime() + "到达");
        }
    }

    /**
     * Hides the discount row and queries discounts again only when a member id is stored, since
     * discounts depend on the account.
     */
    private void onUserLoggedIn() {
        mPopContainer.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(UserPreferences.getInstance(this).getUserMid())) {
            requestTicketInfo();
        }
    }

    /**
     * A true flag with the text "value_frominquiry" marks a finished login started from this
     * screen; an open login dialog is dismissed before discounts are refreshed.
     */
    public void onEventMainThread(BooleanStringHolder event) {
        if (event.flag && "value_frominquiry".equals(event.text)) {
            if (mLoginDialog != null && mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }

            onUserLoggedIn();
        }
    }

    /**
     * Turns the shift list into ChangeTimeInfo entries and opens the time picker. Picking a time
     * sets busshift and mchangeFlag, rebinds the header and requests ticket details; that reply
     * reaches showTicketInfo, which then refills the current passengers with the new prices.
     */
    public void onEventMainThread(BusShiftListResponseBean event) {

        if (event != null) {

            // Replies are posted on the shared bus; ones requested by another screen are ignored
            // here.
            if (event.currentClass != getClass()) {
                return;
            }

            hideProgressDialog();
            if (event.isSucess() && !StringUtils.isEmpty(event.shiftList)) {
                List<BusShiftInfo> list = event.shiftList;
                mChangeTimeInfos = new ArrayList<ChangeTimeInfo>();
                for (BusShiftInfo bs : list) {
                    ChangeTimeInfo cti = new ChangeTimeInfo();
                    cti.setCityId(bs.getCityId());
                    cti.setmTime(bs.getSendTime());
                    cti.setShiftId(bs.getShiftId());
                    cti.setBusShiftInfo(bs);
                    mChangeTimeInfos.add(cti);
                }

                FDialog.showChangeStartTime(OrderInquiryActivity.this, busshift, mChangeTimeInfos,
                        new Callbacks.ChangeTimeListener() {
                            @Override
                            public void onTimeChanged(ChangeTimeInfo info) {
                                busshift = info.getBusShiftInfo();
                                mchangeFlag = "yes";

                                reBindView();
                                showContent();
                                requestShiftDetail();
                            }
                        });
            } else {
                if (!StringUtils.isEmpty(event.error)) {
                    ToastUtil.showToast(OrderInquiryActivity.this, event.error);
                }
            }
        }
    }

    /**
     * A successful ticket-info reply rebuilds the screen through showTicketInfo; a failure shows
     * the load-error layout.
     */
    public void onEventMainThread(TicketInfoResponseBean event) {

        if (event != null) {
            if (event.currentClass != getClass()) {
                return;
            }

            hideProgressDialog();

            if (event.isSucess()) {
                showTicketInfo(event);
            } else {
                showLoadError();
            }
        }
    }

    /**
     * On success, the per-order price choices in indexByName are cleared and payment opens with
     * the discount id and product type, both "" without a discount. If the server reports an
     * existing order, the dialog's choices come back through onAllSelected2 (cancel) or
     * onMeSelected2 (pay).
     */
    public void onEventMainThread(SubmitOrderResponseBean event) {
        if (event != null) {
            if (event.currentClass != getClass()) {
                return;
            }

            hideProgressDialog();
            if (event.isSucess()) {
                mOrderId = event.orderId;
                String did = "";
                String proType = "";
                if (curDiscount != null) {
                    did = curDiscount.did;
                    proType = curDiscount.produceType;
                }
                AppConstants.indexByName.clear();
                PayHomeActivity.start(OrderInquiryActivity.this, mOrderId, did, proType);
            } else if (event.order != null && !StringUtils.isEmpty(event.order.getOrderId())) {
                FDialog.showHasTicketDialog(this, this, event.order.getOrderId());
            } else if (!StringUtils.isEmpty(event.error)) {
                ToastUtil.showToast(OrderInquiryActivity.this, event.error);
            }
        }
    }

    /**
     * A successful cancel posts FlagHolder(true) on the bus; failures only hide the progress
     * dialog.
     */
    public void onEventMainThread(CancelOrderResponseBean event) {
        if (event != null) {

            if (getClass() != event.currentClass) {
                return;
            }

            hideProgressDialog();

            if (event.isSucess()) {
                EventBus.getDefault().post(new FlagHolder(true));
            }
        }
    }

    private void cancelOrder(String orderid) {
        showProgressDialog("正在取消订单...");
        BusApiClient.getInstance().cancelOrderWithNotes(OrderInquiryActivity.this, orderid);
    }

    /**
     * The whole reply is kept so it can be passed to DisCountActivity; a failed reply hides the
     * discount row through applyDiscountList(null).
     */
    public void onEventMainThread(DiscountResponseBean event) {
        if (event != null) {
            if (event.currentClass != getClass()) {
                return;
            }

            hideProgressDialog();
            if (event.isSucess()) {
                discountResponse = event;
                discountss = event.data;
                applyDiscountList(discountss);
                discountUrl = event.discountremarks;
            } else {
                applyDiscountList(null);
            }
        }
    }

    /**
     * Used both for a failed ticket query and for a shift with no seats left or a zero sale limit;
     * the retry and OK buttons are hidden.
     */
    private void showLoadError() {
        mContentContainer.setVisibility(View.VISIBLE);
        mNormalContainer.setVisibility(View.INVISIBLE);
        mErrorContainer.setVisibility(View.VISIBLE);
        mOkButton.setVisibility(View.GONE);
        mTipTv.setText(getString(R.string.tip_load_err2));
        mImageV.setBackgroundResource(R.drawable.prompt_jiazaishibai);
        mRetryBtn.setVisibility(View.GONE);
    }

    /**
     * Only shows the outer container and leaves the error and normal layouts as they were, unlike
     * showContentLayout.
     */
    private void showContent() {
        mContentContainer.setVisibility(View.VISIBLE);
    }

    private void showContentLayout() {
        mContentContainer.setVisibility(View.VISIBLE);
        mErrorContainer.setVisibility(View.GONE);
        mNormalContainer.setVisibility(View.VISIBLE);
    }

    // 时间选
    private void requestBusShifts() {
        // Asks for the first page of up to 100 shifts with the same city, date, destination and
        // station as the current shift; the reply is handled by
        // onEventMainThread(BusShiftListResponseBean).
        showProgressDialog();
        BusShiftRequestBean bsr = new BusShiftRequestBean();

        bsr.cityId = busshift.getCityId();
        bsr.cityName = busshift.getCityName();
        bsr.sendDate = busshift.getSendDate();
        bsr.pageNo = "1";
        bsr.pageSize = "100";
        bsr.portName = busshift.getPortName();
        bsr.stationIds = busshift.getStationId();

        RequestManager.getInstance().request(
                2, ApiUrls.getShiftsUrl(), bsr, BusShiftListResponseBean.class, OrderInquiryActivity.this);
    }

    // 请求班次详情
    private void requestShiftDetail() {
        // Queries ticket details for the current shift; the reply is handled by
        // onEventMainThread(TicketInfoResponseBean).
        showProgressDialog("获取班次详情...");
        BusApiClient.getInstance().queryTicketInfo(this, busshift.getCityId(), busshift.getShiftId());
    }

    /**
     * Despite its name, this queries discounts for the current shift; the reply arrives as
     * DiscountResponseBean.
     */
    private void requestTicketInfo() {
        BusApiClient.getInstance().queryDiscount(true, busshift, false, null, this);
    }

    /**
     * Posted after the passenger list changes, so the rows and the total are refreshed together.
     */
    public void onEventMainThread(Tag event) {
        mContactAdapter.notifyDataSetChanged();
        mTotalPriceTv.setText(AmountFormatter.formatFen(calculateTotalPrice()));
    }

    /**
     * 按已记录的票价下标回填乘车人信息
     */
    private void fillContactPriceById(ContactInfo contactInfo, int i) {
        // The index saved for this passenger's id is reused; if it is missing or beyond the new
        // shift's price list, the first price is used, e.g. a saved index 2 with two prices falls
        // back to 0. Unlike fillContactPrice, the insurance fee comes from the ticket response and
        // the insurance hint is left alone.
        Integer priceIndex = AppConstants.indexByName.get(contactInfo.getId());
        PriceInfo price = mprice.get(priceIndex == null || priceIndex >= mprice.size() ? 0 : priceIndex);
        contactInfo.setTckType(price.getTckTypeName());
        contactInfo.setDiscountPrice(price.getPrice());
        contactInfo.setPrice(mTicketResponse.price);
        contactInfo.setSeatStr(mTicketResponse.seats);
        contactInfo.setDiscount("");
        contactInfo.setChargeFee(mTicketResponse.chargeFee);
        contactInfo.setInsurFee(mTicketResponse.insurFee);
        contactInfo.setInsurCode(mTicketResponse.insurCode);
        contactInfo.setSeatNO("");
        contactInfo.setTckPassword(ticketPassword);
        contactInfo.setQrCode("");
    }

    /**
     * 回填乘车人信息
     *
     * @param contactInfo 当前乘车人
     * @param index       所选票种在票价列表中的位置
     */
    private void fillContactPrice(ContactInfo contactInfo, int index) {
        // Copies the chosen ticket type and its price, plus the shift's base price, seats, charge
        // and insurance code, onto the passenger and clears per-ticket fields such as seat number
        // and QR code.
        PriceInfo price = mprice.get(index);

        contactInfo.setTckType(price.getTckTypeName());
        contactInfo.setDiscountPrice(price.getPrice());
        contactInfo.setPrice(mTicketResponse.price);
        contactInfo.setSeatStr(mTicketResponse.seats);
        contactInfo.setDiscount("");
        contactInfo.setChargeFee(mTicketResponse.chargeFee);
        contactInfo.setInsurFee(price.getInsureFee() + "");
        contactInfo.setInsurCode(mTicketResponse.insurCode);
        contactInfo.setSeatNO("");
        contactInfo.setTckPassword(ticketPassword);
        contactInfo.setQrCode("");
        // A zero insurance fee leaves the previous per-person fee and hint unchanged; otherwise
        // the hint shows fee times passenger count, e.g. 300 fen with passengerCount 2 gives the
        // formatted 300 followed by "x 2".
        if (price.getInsureFee() != 0) {
            mInsurTotalFee = price.getInsureFee();
            mInsurePriceText.setText("¥" + AmountFormatter.formatFen(String.valueOf(price.getInsureFee())) + " x " + passengerCount + "人");
        }
        // This only shows the insurance row; onItemRemoved hides it when the list becomes empty.
        if (mTicketResponse.isInsureFlag.equals("1")) {
            insureRl.setVisibility(View.VISIBLE);
        }
    }

    private void showTicketInfo(TicketInfoResponseBean mTicketResponse) {
        // The parameter shadows the field, so it is stored first; from then on both names refer to
        // the same response.
        this.mTicketResponse = mTicketResponse;
        mprice = this.mTicketResponse.prices;
        mContactAdapter.setPrices(mprice);

        // Values other than "1" and "0" leave the adapter's insurance setting unchanged.
        if (mTicketResponse.isInsureFlag.equals("1")) {
            mContactAdapter.setHideInsure(false);
        } else if (mTicketResponse.isInsureFlag.equals("0")) {
            mContactAdapter.setHideInsure(true);
        }

        // With no speedServiceDefault the fast-ticketing row is hidden and the flag forced off, so
        // the speed fee drops out of totals.
        if (!StringUtils.isEmpty(this.mTicketResponse.speedServiceDefault)) {
            if (this.mTicketResponse.speedServiceDefault.equals("1")) {
                mIsQuickTicket = true;
            } else {
                mIsQuickTicket = false;
            }
            mQuickTicket.setVisibility(View.VISIBLE);
        } else {
            mQuickTicket.setVisibility(View.GONE);
            mIsQuickTicket = false;
        }

        mContactAdapter.notifyDataSetChanged();

        String maxSellStr = this.mTicketResponse.maxSellNum;

        // A missing limit or seat count becomes 0, which sends the screen to the load-error layout
        // below.
        maxSellNum = maxSellStr == null ? 0 : Integer.parseInt(maxSellStr);

        String leftSeatNumStr = this.mTicketResponse.leftSeatNum;
        leftSeatNum = leftSeatNumStr == null ? 0 : Integer.parseInt(leftSeatNumStr);
        if (leftSeatNum == 0 || maxSellNum == 0) {
            showLoadError();
        } else {
            showContentLayout();
        }

        // 限乘
        updateLimitHint();
        //余票
        if (busshift != null && busshift.isFlow()) {
            mLeftShiftMc.setText("流水班次");
            mSurplusCountTv.setText("流水班次");
        } else {
            String txt = String.format(getString(R.string.fmt_yupiao_new1),
                    this.mTicketResponse.leftSeatNum);
            mLeftShiftMc.setText(Html.fromHtml(txt));
            mSurplusCountTv.setText(Html.fromHtml(txt));
        }

        // Without a reminder, the tips views are made invisible but still take up space.
        if (this.mTicketResponse.remind == null) {
            mWarmTipsTv.setVisibility(View.INVISIBLE);
            mWarmTipsLayout.setVisibility(View.INVISIBLE);
        } else {
            mWarmTipsTv.setText(Html.fromHtml(this.mTicketResponse.remind));
            mWarmTipsTv.setVisibility(View.VISIBLE);
            mWarmTipsLayout.setVisibility(View.VISIBLE);
        }

        mUnitPriceTv.setText(Html.fromHtml(AmountFormatter.formatFen(this.mTicketResponse.price)));
        mPriceTv.setText("¥" + Html.fromHtml(AmountFormatter.formatFen(this.mTicketResponse.price)));

        // After a time change, each existing passenger is refilled with the new shift's prices,
        // keeping the saved ticket-type index; on a normal load, discounts are fetched instead.
        if ("yes".equals(mchangeFlag)) {
            if (contacts == null || contacts.isEmpty()) {

            } else {
                for (int i = 0; i < contacts.size(); i++) {
                    fillContactPriceById(contacts.get(i), i);
                }
            }
        } else {
            requestTicketInfo();
        }
        mchangeFlag = "no";
        // Recomputing the total here also rebuilds the breakdown rows used by the up-more panel.
        mTotalPriceTv.setText(AmountFormatter.formatFen(calculateTotalPrice()));
    }

    /**
     * 填充切换后的班次信息
     */
    private void reBindView() {

        mDepartDate.setText(StringUtils.formatDate(busshift.getSendDate()));
        mDepartDateTime.setText(busshift.getSendTime());
        mDepartMc.setText(busshift.getShiftNum() + "次");
        mDepartStation.setText(busshift.getStationName(false));
        mShiftDate.setText(busshift.getPortName());

        leftSeatNum = !StringUtils.isEmpty(busshift.getLeftSeatNum()) ? Integer.parseInt(busshift.getLeftSeatNum()) : 0;
        updateLimitHint();

        // Only flow shifts get their label here; the seat text for other shifts is written later
        // by showTicketInfo.
        if (busshift.isFlow()) {
            mLeftShiftMc.setText("流水班次");
            mSurplusCountTv.setText("流水班次");
        }

        ticketPassword = "";
    }

    /**
     * If the limit is above the seats left, the limit is lowered and the prompt becomes the
     * seat-shortage message; otherwise the prompt is the over-limit message. Example: limit 5 with
     * 3 seats gives 3 and the shortage text, while limit 5 with 8 seats stays 5. A lowered limit
     * is not raised here again.
     */
    private void updateLimitHint() {

        String promp = "";
        if (maxSellNum > leftSeatNum) {
            maxSellNum = leftSeatNum;
            promp = "余票不足";
        } else {
            promp = "超过限制人数";
        }

        this.promptStr = promp;
        TextView processPayeeTv = (TextView) findViewById(R.id.tv_limit);
        processPayeeTv.setText(String.format("(最多%d人)", maxSellNum));
    }

    /**
     * 累计总费用，所有费用均以分为单位
     *
     * @return
     */
    private String sumRawFee() {
        int sum = 0;
        for (ContactInfo contact : contacts) {
            sum += Integer.parseInt(contact.getDiscountPrice());

            if (mTicketResponse.charge != null && !StringUtils.isEmpty(mTicketResponse.charge.chargeFee)) {
                sum += Integer.parseInt(mTicketResponse.charge.chargeFee);
            }

            if (mIsQuickTicket && !StringUtils.isEmpty(mTicketResponse.speedServiceFee)) {
                sum += Integer.parseInt(mTicketResponse.speedServiceFee);
            }

            if (contact.isCheckbox()) {
                sum += Integer.parseInt(contact.getInsurFee());
            }
        }

        return sum + "";
    }

    /**
     * 返回扣除优惠后的总价，单位为分
     *
     * @return
     */
    private String calculateTotalPrice() {
        // The discount amount is in yuan and is multiplied by 100 to match the fen sum, e.g. 10900
        // − 20 × 100 = 8900.
        String sumStr = sumRawFee();
        double total;

        if (curDiscount != null) {
            double calculate = Double.parseDouble(sumStr) - Double.parseDouble(curDiscount.money) * 100;
            // A discount that covers the whole amount leaves 1 fen payable when there are
            // passengers, or 0 with none.
            if (calculate <= 0) {
                total = contacts.isEmpty() ? 0.0 : 1.0;
            } else {
                total = calculate;
            }
        } else {
            total = Double.parseDouble(sumStr);
        }
        buildPriceDetails(total);
        // The result is a double's string, e.g. "8900.0", which callers pass to
        // AmountFormatter.formatFen.
        return total + "";
    }

    /**
     * Rebuilds the breakdown rows for the up-more panel. A total of zero or less disables the
     * panel and returns early, leaving types and infos as they were.
     */
    private void buildPriceDetails(double total) {
        String insureMoney = "0";
        int number = 0;
        if (total <= 0) {
            mHasUpMore = false;
            mUpMoreImage.setBackgroundResource(R.drawable.uphui);
            return;
        }
        if (contacts == null || contacts.isEmpty()) {

        } else {
            mHasUpMore = true;
            if (isUpMore) {
                mUpMoreImage.setBackgroundResource(R.drawable.downmore);
            } else {
                mUpMoreImage.setBackgroundResource(R.drawable.upmore);
            }
            // tpye records the ticket types seen so far: the first passenger of a type creates its
            // row with that passenger's price and count 1, and later passengers of that type add
            // to its count.
            List<String> tpye = new ArrayList<String>();
            types.clear();
            infos.clear();

            for (int i = 0; i < contacts.size(); i++) {
                UpMoreInfo info;
                if (!tpye.contains(contacts.get(i).getTckType())) {
                    tpye.add(contacts.get(i).getTckType());
                    info = new UpMoreInfo();
                    info.setType(contacts.get(i).getTckType());
                    info.setPrice(contacts.get(i).getDiscountPrice());
                    info.setCount(1);
                } else {
                    info = types.get(contacts.get(i).getTckType());
                    int count = info.getCount();
                    count++;
                    info.setCount(count);
                }

                types.put(contacts.get(i).getTckType(), info);

                // number counts insured passengers, and insureMoney ends as the fee of the last
                // insured passenger in the list.
                if (contacts.get(i).isCheckbox()) {
                    number += 1;
                    insureMoney = contacts.get(i).getInsurFee();
                }
            }

            // The insurance row appears only when someone is insured and the response names an
            // insurance company; the service and speed rows count every passenger.
            if (number > 0 && !mTicketResponse.insureCompany.equals("")) {
                UpMoreInfo infos1 = new UpMoreInfo();
                infos1.setType("保险");
                infos1.setPrice(insureMoney);
                infos1.setCount(number);
                infos.add(infos1);
            }
            if (mTicketResponse.charge != null && !StringUtils.isEmpty(mTicketResponse.charge.chargeFee)) {
                UpMoreInfo infos1 = new UpMoreInfo();
                infos1.setType("服务费");
                infos1.setPrice(mTicketResponse.charge.chargeFee);
                infos1.setCount(contacts.size());
                infos.add(infos1);
            }

            if (mIsQuickTicket && !StringUtils.isEmpty(mTicketResponse.speedServiceFee)) {
                UpMoreInfo infos1 = new UpMoreInfo();
                infos1.setType("极速出票");
                infos1.setPrice(mTicketResponse.speedServiceFee);
                infos1.setCount(contacts.size());
                infos.add(infos1);
            }
        }
        // 全票排在前面
        for (String str : types.keySet()) {
            if (str.contains("全")) {
                infos.add(types.get(str));
            }
        }
        for (String str : types.keySet()) {
            if (!str.contains("全")) {
                infos.add(types.get(str));
            }
        }
    }

    // 选择联系人
    private void openContactSelector() {
        // onActivityResult unboxes a stored index for every passenger, so each current passenger
        // without a saved choice gets index 0 here.
        if (!contacts.isEmpty()) {
            for (ContactInfo c : contacts) {
                if (!AppConstants.indexByName.containsKey(c.getId())) {
                    AppConstants.indexByName.put(c.getId(), 0);
                }
            }
        }

        Intent intent = new Intent(OrderInquiryActivity.this, SelectContactActivity.class);
        // The selector gets the limit, the prompt for reaching it, the current passengers, the
        // price list and the default insurance setting.
        intent.putExtra("LIMIT_NUMBER", maxSellNum);
        intent.putExtra("promptStr", promptStr);
        intent.putExtra("mCheckedContactInfos", (Serializable) contacts);
        intent.putExtra("prices", (Serializable) mprice);
        intent.putExtra("is_checked", mTicketResponse.insureDefault);//保险默认打勾

        startActivityForResult(intent, CONTACT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so data is only read for RESULT_OK.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case CONTACT_REQUEST_CODE:
                List<ContactInfo> newContacts = (List<ContactInfo>) data.getSerializableExtra("mContacts");
                // The selector returns the full new selection; passengerCount follows it even
                // before the empty check.
                passengerCount = newContacts.size();
                if (!StringUtils.isEmpty(newContacts)) {
                    mSubmitTv.setBackgroundColor(Color.parseColor("#FF9933"));
                    // selectedContacts keeps only current passengers with an empty id, because
                    // passengers with ids are returned by the selector. If any kept entry shares a
                    // certificate number and type with a new one, a toast is shown and the list is
                    // left unchanged.
                    List<ContactInfo> selectedContacts = new ArrayList<ContactInfo>();
                    selectedContacts.addAll(contacts);
                    for (ContactInfo c : contacts) {
                        if (StringUtils.isEmpty(c.getId())) {
                            continue;
                        }
                        selectedContacts.remove(c);
                    }

                    boolean canAdd = false;
                    for (ContactInfo cInfo : selectedContacts) {
                        for (ContactInfo cInfos : newContacts) {
                            if (cInfo.isSameCertNO(cInfos.getCertNO(), cInfos.getCertType())) {
                                canAdd = true;
                                break;
                            }
                        }
                        if (canAdd) break;
                    }
                    if (canAdd) {
                        ToastUtil.showToast(OrderInquiryActivity.this, getString(R.string.tip_same_order_idcard));
                        return;
                    }
                    // The merged list is copied into contacts in place, since the adapter holds
                    // this same list object.
                    selectedContacts.addAll(newContacts);
                    contacts.clear();
                    contacts.addAll(selectedContacts);
                    // Each passenger is refilled from its stored index. A passenger already in
                    // mContactInfoMap gets its saved insurance choice back when insureDefault is
                    // "1" and none when it is "0"; a new passenger takes the master switch state
                    // and is recorded in the map.
                    for (ContactInfo contactInfo : contacts) {
                        int index = AppConstants.indexByName.get(contactInfo.getId());
                        fillContactPrice(contactInfo, index);
                        if (mContactInfoMap.containsKey(contactInfo.getId())) {
                            if (mTicketResponse.insureDefault.equals("1")) {
                                contactInfo.setCheckbox(mContactInfoMap.get(contactInfo.getId()).isCheckbox());
                                if (contactInfo.isCheckbox()) {
                                    contactInfo.setInsureStatus("1");
                                } else {
                                    contactInfo.setInsureStatus("0");
                                }
                                continue;
                            }

                            if (mTicketResponse.insureDefault.equals("0")) {
                                contactInfo.setCheckbox(false);
                                contactInfo.setInsureStatus("0");
                                continue;
                            }
                        } else {
                            if (check) {
                                contactInfo.setCheckbox(true);
                                contactInfo.setInsureStatus("1");
                            } else {
                                contactInfo.setCheckbox(false);
                                contactInfo.setInsureStatus("0");
                            }
                            mContactInfoMap.put(contactInfo.getId(), contactInfo);
                        }
                    }

                    // The Tag event refreshes the rows and the total.
                    EventBus.getDefault().post(new Tag());
                } else {
                    // An empty selection removes every passenger with an id and keeps only id-less
                    // entries.
                    mSubmitTv.setBackgroundColor(0xffb4b4b4);
                    List<ContactInfo> selectedContact = new ArrayList<ContactInfo>();
                    for (ContactInfo c : contacts) {
                        if (StringUtils.isEmpty(c.getId())) {
                            continue;
                        }
                        selectedContact.add(c);
                    }
                    contacts.removeAll(selectedContact);
                    mSubmitTv.setBackgroundColor(0xff989898);
                    EventBus.getDefault().post(new Tag());
                }

                break;

            case DISCOUNT_REQUEST_CODE:
                // A null discount means the user chose none; applyDiscount then clears the current
                // one.
                Discount discount = (Discount) data
                        .getSerializableExtra("mDiscount");
                curPos = data.getIntExtra("selectedIndex", -1);
                applyDiscount(discount);
                break;

            case REFRESH_REQUEST_CODE:
                // Same refresh as onUserLoggedIn, run when a screen started with this code returns
                // OK.
                mPopContainer.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(UserPreferences.getInstance(this).getUserMid())) {
                    requestTicketInfo();
                }
                break;
            case 367:
                // The flag from the fast-ticketing screen changes whether the speed fee is
                // counted, so the total is recomputed.
                mIsQuickTicket = data.getBooleanExtra("isQuickTicket", false);
                mTotalPriceTv.setText(AmountFormatter.formatFen(calculateTotalPrice()));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps too close together are dropped.
        if (StringUtils.isFastClick()) {
            return;
        }

        if (v == mBackLayout || mOkButton == v) {
            finish();

        } else if (v == mAddImage || v == mAddLayout) {
            // Passengers can only be added once prices are loaded; without a member id the login
            // screen opens, and its completion comes back through the BooleanStringHolder event.
            if (mprice == null || mprice.size() < 1) { // 票价信息获取失败
                ToastUtil.showToast(OrderInquiryActivity.this,
                        getString(R.string.tip_get_ticket_fail));
            } else {
                if (StringUtils.isEmpty(UserPreferences.getInstance(this).getUserMid())) {
                    Intent intent = new Intent(this, LoginDActivity.class);
                    startActivity(intent);

                    overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
                } else {
                    openContactSelector();
                }
            }
        } else if (v.getId() == R.id.ll_discount_container) {
            // Opens the discount chooser with the full reply, the current state, the selected
            // index and the remarks URL.
            if (!StringUtils.isEmpty(discountss)) {
                Intent intent = new Intent(
                        OrderInquiryActivity.this,
                        DisCountActivity.class);
                intent.putExtra("event", discountResponse);
                intent.putExtra("isUseDiscount", mUsingDiscount);
                intent.putExtra("selected", curPos);
                intent.putExtra("url", discountUrl);
                startActivityForResult(intent, DISCOUNT_REQUEST_CODE);
            }
        } else if (v == mUpMore) {

            // Toggles the price breakdown only when buildPriceDetails allowed it; tapping the open
            // breakdown closes it as well.
            if (mHasUpMore) {
                if (!isUpMore) {
                    mUpMoreImage.setBackgroundResource(R.drawable.downmore);
                    mPriceDetails.setVisibility(View.VISIBLE);
                    RelativeLayout couponlayout = (RelativeLayout) OrderInquiryActivity.this
                            .findViewById(R.id.ll_yhq_shoudan);
                    final RelativeLayout priceLayout = (RelativeLayout) OrderInquiryActivity.this
                            .findViewById(R.id.rl_price_details);
                    RelativeLayout relativeLayout = (RelativeLayout) OrderInquiryActivity.this
                            .findViewById(R.id.ll_yhq_yhq);
                    TextView zhekouPrice = (TextView) OrderInquiryActivity.this
                            .findViewById(R.id.tv_yhq_price_2);

                    // A discount whose aid is "2" shows one layout; any other discount shows its
                    // amount in yuan.
                    if (curDiscount != null) {
                        if (curDiscount.aid.equals("2")) {
                            couponlayout.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayout.setVisibility(View.VISIBLE);
                            zhekouPrice.setText(AmountFormatter.formatYuan(curDiscount.money));
                        }
                    }
                    int insuredCount = 0;
                    for (ContactInfo c : contacts) {
                        if (c.isCheckbox()) {
                            insuredCount++;
                        }
                    }
                    mInsureCount.setText(String.format("%d份", insuredCount));

                    NoScorllListView price = (NoScorllListView) OrderInquiryActivity.this
                            .findViewById(R.id.lv_ticket_details);
                    // Shows infos as built by the last calculateTotalPrice call.
                    price.setAdapter(new TicketDetailAdapter(
                            OrderInquiryActivity.this, infos));

                    priceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            priceLayout.setVisibility(View.GONE);
                            mUpMoreImage
                                    .setBackgroundResource(R.drawable.upmore);
                            isUpMore = false;
                        }
                    });
                    isUpMore = true;
                } else {
                    mPriceDetails.setVisibility(View.GONE);
                    mUpMoreImage.setBackgroundResource(R.drawable.upmore);
                    isUpMore = false;
                }
            }

        } else if (v == mSubmitTv) {
            // At least one passenger is needed before an order can be submitted.
            if (contacts.size() < 1) {
                ToastUtil.showToast(OrderInquiryActivity.this,
                        getString(R.string.tip_choose_ride_1));
                return;
            }
            submitOrder();
        } else if (v == mDestinationCity) {
            // Shows the ticket purchase agreement from the ticket response.
            FDialog.showBuyTicketInform(OrderInquiryActivity.this, getString(R.string.get_ticket_agreement), mTicketResponse.protocol);
        } else if (v == mFrameLayout) {
            // The first tap fetches the alternative shifts; later taps reuse the cached list and
            // skip the request.
            if (StringUtils.isEmpty(mChangeTimeInfos) || busshift == null) {
                requestBusShifts();
            } else {
                FDialog.showChangeStartTime(OrderInquiryActivity.this, busshift,
                        mChangeTimeInfos, new Callbacks.ChangeTimeListener() {
                            @Override
                            public void onTimeChanged(ChangeTimeInfo info) {
                                busshift = info.getBusShiftInfo();

                                mchangeFlag = "yes";

                                reBindView();
                                showContent();
                                requestShiftDetail();
                            }
                        });
            }
        }
    }

    @Override
    public void onAllSelected2(View view, String orderId) {
        // Cancels the existing order reported on submit; the reply is handled by
        // onEventMainThread(CancelOrderResponseBean).
        cancelOrder(orderId);
    }

    // 去支付
    @Override
    public void onMeSelected2(View view, String orderId) {
        // Pays the existing order directly, with no discount id or product type.
        PayHomeActivity.start(OrderInquiryActivity.this, orderId, null, null);
    }

    /**
     * Sorts the discounts with DiscountComparator and applies the first one. The count is saved in
     * AppPreferences so that applyDiscount can show it when the user later opts out. The shown
     * total is not refreshed here; the next calculateTotalPrice picks up curDiscount.
     */
    protected void applyDiscountList(List<Discount> list) {
        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new DiscountComparator());
            curDiscount = list.get(0);
            curPos = 0;
            mPopContainer.setOnClickListener(this);
            mPopContainer.setVisibility(View.VISIBLE);
            mYhqInfoTv.setVisibility(View.GONE);

            AppPreferences.getInstance().setDiscounts(list.size() + "");
            mUsingDiscount = true;
            couponTv.setVisibility(View.GONE);
            mYeliInfoTv.setText(String.format("  -¥%s", AmountFormatter.formatYuan(curDiscount.money)));
            mYeliInfoTv.setTextColor(getResources().getColor(R.color.c_discount));

            if ("2".equals(curDiscount.aid)) {
                mZheKouImgV.setBackgroundResource(R.drawable.yhq_shou);
            } else {
                mZheKouImgV.setBackgroundResource(R.drawable.yhq_jian);
            }
            return;
        }
        // A null or empty list hides the discount row and stores a count of "0".
        mPopContainer.setVisibility(View.GONE);
        AppPreferences.getInstance().setDiscounts("0");
    }

    private void applyDiscount(Discount discount) {
        // A chosen discount shows its amount and the icon for its aid; choosing none resets the
        // index to -1 and shows the saved discount count. In both cases the total is recomputed.
        if (discount != null) {
            mUsingDiscount = true;
            curDiscount = discount;
            couponTv.setVisibility(View.GONE);

            mYeliInfoTv.setText("  -¥" + AmountFormatter.formatYuan(curDiscount.money));
            mYeliInfoTv.setTextColor(getResources().getColor(R.color.c_discount));

            if ("2".equals(curDiscount.aid)) {
                mZheKouImgV.setBackgroundResource(R.drawable.yhq_shou);
            } else {
                mZheKouImgV.setBackgroundResource(R.drawable.yhq_jian);
            }
            mPopContainer.setOnClickListener(this);
        } else {
            mUsingDiscount = false;
            mZheKouImgV.setBackgroundResource(R.drawable.list_1);
            mYeliInfoTv.setText(getString(R.string.no_use_discount));
            mYeliInfoTv.setTextColor(getResources().getColor(R.color.calendar_color_black));
            mPopContainer.setOnClickListener(this);
            mYhqInfoTv.setVisibility(View.GONE);
            curDiscount = null;
            curPos = -1;

            couponTv.setVisibility(View.VISIBLE);
            couponTv.setText(AppPreferences.getInstance().getDiscounts() + " 张");
        }
        mTotalPriceTv.setText(AmountFormatter
                .formatFen(calculateTotalPrice()));
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        showProgressDialog("正在提交订单...");
        // Builds the SMS field from "@smsAll:" plus the mobiles of passengers who want a message
        // and whose number differs from the account phone. Dropping the last character removes the
        // trailing comma, e.g. "@smsAll:A,B"; with no mobiles it drops the colon and gives
        // "@smsAll".
        StringBuffer sb = new StringBuffer("@smsAll:");
        for (ContactInfo contactInfo : contacts) {
            if (contactInfo.isSendMsg && !AppPreferences.getInstance().getUserPhone().equals(contactInfo.getTckMobile())) {
                sb.append(contactInfo.getTckMobile() + ",");
            }
        }
        String resvationMobile = sb.substring(0, sb.length() - 1);

        SubmitOrderRequestBean requestBean = new SubmitOrderRequestBean();
        requestBean.cityId = busshift.getCityId();
        requestBean.shiftId = busshift.getShiftId();
        // Passengers are sent as Gson JSON, carrying the ticket type, prices and insurance status
        // set earlier.
        requestBean.passenger = new Gson().toJson(contacts);
        requestBean.mId = UserPreferences.getInstance(OrderInquiryActivity.this).getUserMid();
        requestBean.name = AppPreferences.getInstance().getProName();
        requestBean.mobile = AppPreferences.getInstance().getUserPhone();
        requestBean.payTypeName = "wap";
        requestBean.terminalType = "1";
        requestBean.ticketPassword = ticketPassword;
        requestBean.smsFlag = resvationMobile;
        // Fast ticketing is sent as "1" or "0".
        requestBean.isSpeed = mIsQuickTicket ? "1" : "0";
        requestBean.insureCompany = mTicketResponse.insureCompany;
        // The reply is handled by onEventMainThread(SubmitOrderResponseBean).
        RequestManager.getInstance().request(
                2, ApiUrls.getConfirmOrderUrl(), requestBean,
                SubmitOrderResponseBean.class, this);

        AnalyticsUtils.trackEvent("买票", getString(R.string.submit_order));
    }

    //点击事件---保险协议详情
    @Override
    public void onAction() {
        // Shows the insurance agreement; the insurance protocol link in onCreate calls this as
        // well.
        FDialog.showBuyTicketInform(OrderInquiryActivity.this, getString(R.string.get_insure_agreement), mTicketResponse.insureProtocol);
    }

    //选择乘车人的类型
    @Override
    public void onItemActionView(final int position, TextView vv) {
        // Opens the ticket-type picker for one passenger. A pick removes the passenger, saves the
        // new index, refills the prices and appends it again, so the changed passenger moves to
        // the end of the list.
        FDialog.showTicketBottomViewDialog(OrderInquiryActivity.this, contacts.get(position).getTckType(), mprice, new Callbacks.PageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                ContactInfo contact = contacts.remove(position);

                AppConstants.indexByName.put(contact.getId(), index);
                fillContactPrice(contact, index);
                contacts.add(contact);

                mContactAdapter.notifyDataSetChanged();

                mTotalPriceTv.setText(AmountFormatter.formatFen(calculateTotalPrice()));
            }
        });
    }

    // item 中的"+"
    @Override
    public void onItemAction(int position) {
        // "+" inserts a copy of the passenger before the original while the list is below
        // maxSellNum, e.g. limit 3 with 2 passengers allows one more; at the limit, promptStr is
        // shown instead.
        if ((maxSellNum - contacts.size()) > 0) {
            ContactInfo contact = contacts.get(position);
            ContactInfo info = new ContactInfo(contact);
            contacts.add(position, info);
            EventBus.getDefault().post(new Tag());
        } else {
            ToastUtil.showToast(OrderInquiryActivity.this, promptStr);
        }
    }

    @Override
    public void onItemToggled(int position, boolean isChecked) {
        // Updates the passenger's insurance flag and status, and the matching entry in
        // mContactInfoMap, so a later reselection restores this choice.
        contacts.get(position).setCheckbox(isChecked);

        if (isChecked) {
            contacts.get(position).setInsureStatus("1");
        } else {
            contacts.get(position).setInsureStatus("0");
        }
        if (mContactInfoMap.containsKey(contacts.get(position).getId())) {
            mContactInfoMap.get(contacts.get(position).getId()).setCheckbox(isChecked);
            if (isChecked) {
                mContactInfoMap.get(contacts.get(position).getId()).setInsureStatus("1");
            } else {
                mContactInfoMap.get(contacts.get(position).getId()).setInsureStatus("0");
            }
        }
        mContactAdapter.notifyDataSetChanged();
        mTotalPriceTv.setText(AmountFormatter.formatFen(calculateTotalPrice()));
    }

    @Override
    public void onItemRemoved(int position) {

        // Removes the passenger's saved price index and remembered insurance choice; an empty list
        // also hides the insurance row, resets the submit button and clears the map.
        ContactInfo contact = contacts.get(position);

        AppConstants.indexByName.remove(contact.getId());

        contacts.remove(position);

        if (contacts.size() == 0) {
            insureRl.setVisibility(View.GONE);
        }
        if (mContactInfoMap.keySet().contains(contact.getId())) {
            mContactInfoMap.remove(contact.getId());
        }
        EventBus.getDefault().post(new Tag());
        mContactAdapter.notifyDataSetChanged();
        if (contacts.size() == 0) {
            mSubmitTv.setBackgroundColor(0xffb4b4b4);
            mContactInfoMap.clear();
        }
        // passengerCount follows contacts.size(). The hint reuses the last
        // non-zero insurance fee seen.
        passengerCount = contacts.size();
        mInsurePriceText.setText("¥" + AmountFormatter.formatFen(String.valueOf(mInsurTotalFee)) + " x " + passengerCount + "人");
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the saved price indexes so they do not carry into the next order; other keys
        // pass straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConstants.indexByName.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens this screen with the shift, its ticket info and the send-time text, which initData
     * reads under the same keys.
     */
    public static void start3(Context context, BusShiftInfo busShiftInfo, TicketInfoResponseBean ticketInfo, String mps) {
        Intent notifyIntent = new Intent(context, OrderInquiryActivity.class);
        notifyIntent.putExtra("KEY_busshiftINfo", busShiftInfo);
        notifyIntent.putExtra("KEY_TICKET_INFO", ticketInfo);
        notifyIntent.putExtra("sendTime", mps);
        context.startActivity(notifyIntent);
    }
}
