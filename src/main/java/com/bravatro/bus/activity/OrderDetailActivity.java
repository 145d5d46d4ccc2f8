/*
 * Displays one ticket order fetched by its id. initData asks the presenter for the order, and
 * showOrderDetail fills a ViewPager with one OrderDetailFragment per ticket line, plus a dot
 * indicator and the pickup-password and pay-type views. The presenter is built with this activity
 * as its view, and its OrderDetailView callbacks here refresh the order, show refund fees or close
 * the screen. The cancel, refund, change, pay, protocol and price actions read state that
 * showOrderDetail sets, so they depend on an order having loaded first. EventBus links the screen
 * to others: it registers in initData, unregisters in onDestroy, handles StringPair and share
 * responses, and posts StringPair and OrderRefreshEvent after a cancel, a refund or a reload.
 */
package com.bravatro.bus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.rensano.common.application.BaseApplication;
import com.rensano.common.utils.Logger;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.ShareContent;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.response.ShareResponseBean;
import com.rm.bus100.event.OrderRefreshEvent;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.PayChannelText;
import com.rm.bus100.utils.ShareUtils;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.DotIndiactor;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.presenter.OrderPresenter;
import com.bravatro.bus.presenter.impl.OrderPresenterImpl;
import com.bravatro.bus.ui.contract.page.OrderDetailView;
import com.bravatro.bus.util.StringUtils;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.entity.pair.StringPair;
import com.bravatro.bus.entity.request.CancelOrderRequest;
import com.bravatro.bus.entity.request.RefundOrderChargeRequest;
import com.bravatro.bus.entity.request.RefundRequest;
import com.bravatro.bus.entity.request.SingleOrderRequest;
import com.bravatro.bus.fragment.OrderDetailFragment;
import com.bravatro.bus.view.dialog.ChangeDialog;
import com.bravatro.bus.view.dialog.ConfirmDialog;
import com.bravatro.bus.view.dialog.PricesDetailPopup;
import com.bravatro.bus.view.dialog.ProtocolDialog;
import com.bravatro.bus.view.dialog.RefundTicketDialog;
import com.bravatro.entity.OrderDetail;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;
import com.bravatro.entity.PortInfo;
import com.bravatro.entity.PriceDetailEntity;
import com.bravatro.entity.response.ResponseSingleOrderDetailResults;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseCustomerActivity implements OrderDetailView {

    /**
     * Request type passed to loadOrderDetail for every detail request made here; showOrderDetail
     * receives a type back but does not check it.
     */
    private static final int DEFAULT_REQUEST_TYPE = 0;
    /**
     * Ticket lines of the current order. The same list object is handed to the pager adapter, so
     * showOrderDetail clears and refills it in place rather than replacing it.
     */
    private List<OrderDetail> orderDetails;
    private OrderPresenter presenter;
    private ViewPager slidingPager;
    private ChangeDialog changeDialog;
    private String protocol;
    private RefundTicketDialog refundDialog;
    private TextView pwdView;
    private TextView costView;
    private LinearLayout bottomLayout;
    private OrderDetailPagerAdapter pagerAdapter;
    private PricesDetailPopup priceDialog;
    /**
     * Chooses between the plain label and the label with the password appended; each click on
     * pwdView flips it.
     */
    private boolean pwdVisible = false;
    /**
     * Last order delivered to showOrderDetail, null until then; the cancel, refund, change and pay
     * dialogs all dereference it.
     */
    private ResponseSingleOrderDetailResults orderResult;
    private DotIndiactor dotIndicator;
    /**
     * Order id from the launching intent's "ORDER_ORDERID" extra; setCancelEnabled and reloadOrder
     * reuse it to fetch the same order again.
     */
    private String orderId;
    // 支付后跳转进来，打开了此页面
    private boolean payAfter;
    /**
     * Lets reloadOrder do its work only once for each activity instance.
     */
    private boolean firstLoad = true;
    private TextView payTypeView;
    private ImageView adView;
    private Dialog shareDialog;

    /**
     * Scans every row for one whose type equals the line's ticket type. If several rows match, the
     * last one's index is returned, and -1 means none matched. The header row has type "", so it
     * is matched only by a line whose ticket type is "".
     */
    private int findPriceIndex(ArrayList<PriceDetailEntity> priceList, OrderDetail detail) {
        int matchIndex = -1;
        for (int i = 0; i < priceList.size(); i++) {
            if (detail.getTckType().equals(priceList.get(i).getType())) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Copies the order and shift fields the change flow needs into a new OrderEntity; it goes to
     * ChangeDialog and from there to ShiftListActivity as "HOME_LINE_PARAM".
     */
    private OrderEntity toOrderEntity(ResponseSingleOrderDetailResults orderDetailResults) {
        OrderEntity orderE = new OrderEntity();
        orderE.setOrderId(orderDetailResults.getOrderId());
        orderE.setStationId(orderDetailResults.getStationId());
        orderE.setSubOrderId(orderDetailResults.getSubOrderId());
        orderE.setSendCityName(orderDetailResults.getSendCityName());
        orderE.setEndPortName(orderDetailResults.getEndPortName());
        orderE.setSendDate(orderDetailResults.getSendDate());
        orderE.setSendTime(orderDetailResults.getSendTime());
        orderE.setSendStationName(orderDetailResults.getSendStationName());
        orderE.setShiftNum(orderDetailResults.getShiftNum());
        return orderE;
    }

    /**
     * Builds the passengers a dialog offers. With isRefund true, only lines that allow refund are
     * kept; otherwise only lines that allow change. Each passenger gets the seat number, ticket
     * name, seat type and certificate number. The list is empty when no line qualifies.
     */
    private List<Passenger> buildPassengers(List<OrderDetail> details, boolean isRefund) {
        List<Passenger> passengerList = new ArrayList<>();
        for (OrderDetail detail : details) {
            Logger.log(getClass(), "座位号：" + detail.getSeatNO());
            Logger.log(getClass(), "购票名称：" + detail.getTckName());
            Logger.log(getClass(), "座位等级：" + detail.getSeatType());
            Passenger passenger = null;
            if (isRefund) {
                if (!detail.isAllowRefund()) {
                    continue;
                }
                passenger = new Passenger();
            } else {
                if (!detail.isAllowChange()) {
                    continue;
                }
                passenger = new Passenger();
            }
            passenger.setSeatNO(detail.getSeatNO());
            passenger.setTckName(detail.getTckName());
            passenger.setSeatType(detail.getSeatType());
            passenger.setCertNO(detail.getCertNO());
            passengerList.add(passenger);
        }
        return passengerList;
    }

    @Override
    protected Toolbar createToolbar(LayoutInflater layoutInflater) {
        Toolbar mToolbar = (Toolbar) layoutInflater
                .inflate(R.layout.common_actionbar_title, null);
        return mToolbar;
    }

    @Override
    protected View createCustomActionBarView(LayoutInflater layoutInflater) {
        return null;
    }

    /**
     * Shows the loading indicator; requestShare calls it, and the share response handler hides the
     * indicator again.
     */
    public void showDialog() {
        showLoading();
        Logger.log(getClass(), "显示Dialog");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pairs with unregister in onDestroy; the onEventMainThread handlers receive events only
        // while this registration holds.
        EventBus.getDefault().register(this);
        presenter = new OrderPresenterImpl(this, this);
        orderDetails = new ArrayList<>();
        // With an empty id no request is sent and only a toast appears, so the pager stays empty.
        orderId = getIntent().getStringExtra("ORDER_ORDERID");
        payAfter = getIntent().getBooleanExtra("isPayAfter", false);
        if (!StringUtils.isEmpty(orderId)) {
            requestOrderDetail(orderId);
        } else {
            ToastUtils.showToast(this, "订单编号为空~");
        }
        // The banner loads only when the application holds ad results with a non-empty page-one
        // path; otherwise the view is hidden.
        if (BusApplication.instance2.advResults != null && !StringUtils.isEmpty(BusApplication.instance2.advResults.getPage1().getPath())) {
            Glide.with(this).load(BusApplication.instance2.advResults.getPage1().getPath()).into(adView);
        } else {
            adView.setVisibility(View.GONE);
        }
        // The click checks the same condition again at click time, then opens CommonActivity with
        // the page-one link.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BusApplication.instance2.advResults != null && !StringUtils.isEmpty(BusApplication.instance2.advResults.getPage1().getPath())) {
                    Intent i = new Intent(OrderDetailActivity.this, CommonActivity.class);
                    i.putExtra("link", BusApplication.instance2.advResults.getPage1().getLink());
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void showOrderDetail(ResponseSingleOrderDetailResults orders, int type) {
        hideLoading();
        if (orders != null) {
            // The size is read after the null check above.
            Logger.log(getClass(), "订单中联系人的个数：" + orders.getDetailList().size());
            orderResult = orders;
            Logger.log(getClass(), "订单号：" + orderResult.getOrderId());
            // Clearing first keeps only the new order's lines, because the adapter reads this same
            // list.
            orderDetails.clear();
            orderDetails.addAll(orders.getDetailList());
            dotIndicator.setVisibility(View.VISIBLE);
            // For example, an order with three ticket lines gives three dots and three pages.
            dotIndicator.setMaxCount(orderDetails.size());
            pagerAdapter = new OrderDetailPagerAdapter(getSupportFragmentManager(), orderDetails,
                    orderResult);
            slidingPager.setAdapter(pagerAdapter);
            showPwdInfo(orders);
        }
    }

    @Override
    public void onFailure(String message) {
        hideLoading();
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    public void showOrderStatus(String orderId, int type) {
        hideLoading();
        Logger.log(getClass(), "退票费Observer");
        if (!StringUtils.isEmpty(orderId)) {
            if (refundDialog != null && refundDialog.isShowing()) {
                refundDialog.setFee(orderId);
            }
        }
    }

    /**
     * Stores the protocol text for showProtocol and shows the pay channel. The password label
     * appears only when the order has a pickup password; otherwise it is blank.
     */
    private void showPwdInfo(final ResponseSingleOrderDetailResults orderDetailResults) {
        protocol = orderDetailResults.getProtocol();
        pwdView.setText(!StringUtils.isEmpty(orderDetailResults.getTckPassword()) ? "取票密码"
                : "");
        PayChannelText.setPayChannelText(orderDetailResults.getPayType(), payTypeView);
        pwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a password, clicks do nothing and pwdVisible keeps its value.
                if (!StringUtils.isEmpty(orderDetailResults.getTckPassword())) {
                    pwdVisible = !pwdVisible;
                    pwdView.setText(pwdVisible ? "取票密码："
                            + orderDetailResults.getTckPassword() : "取票密码");
                }
            }
        });
    }

    /**
     * List and pay callbacks of OrderDetailView that this screen leaves empty.
     */
    @Override
    public void showOrders(List<OrderEntity> orders) {

    }

    @Override
    public void appendOrders(List<OrderEntity> orders) {

    }

    @Override
    public void showHistoryOrders(List<OrderEntity> orderEntities) {

    }

    @Override
    public void setPayEnabled(boolean isEnabled, int type) {

    }

    @Override
    public void setLoading(boolean isEnabled) {
        hideLoading();
        Logger.log(getClass(), "取消Observer");
        if (isEnabled) {
            ToastUtils.showToast(this, "取消成功~");
            EventBus.getDefault().post(new StringPair());
            EventBus.getDefault().post(new OrderRefreshEvent());
            finish();
        } else {
            ToastUtils.showToast(this, "取消失败~");
        }
    }

    @Override
    public void setCancelEnabled(boolean isEnabled, int type) {
        hideLoading();
        Logger.log(getClass(), "退票Observer");
        if (isEnabled) {
            ToastUtils.showToast(this, "退票成功~");
            EventBus.getDefault().post(new StringPair());
            EventBus.getDefault().post(new OrderRefreshEvent());
            requestOrderDetail(orderId);
        } else {
            ToastUtils.showToast(this, "退票失败~");
        }
    }

    @Override
    public void onProgress() {
        Logger.log(getClass(), "关闭Dialog");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        layoutRightMenu();
        setRightMenuBackground(R.drawable.icon_order_detail_share);
        slidingPager = (ViewPager) findViewById(R.id.slding_vp);
        pwdView = (TextView) findViewById(R.id.fragment_order_detail_pwd_tv);
        costView = (TextView) findViewById(R.id.fragment_order_detail_cost_tv);
        bottomLayout = (LinearLayout) findViewById(R.id.activity_order_detail_bottom_ll);
        dotIndicator = (DotIndiactor) findViewById(R.id.dot_view);
        payTypeView = (TextView) findViewById(R.id.fragment_order_detail_pay_type);
        adView = (ImageView) findViewById(R.id.adv);
        addActivity(this);
    }

    @Override
    protected void loadData() {
        costView.setOnClickListener(this);
        slidingPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                dotIndicator.setCurrent(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail3;
    }

    /**
     * The protocol is set only by showPwdInfo, so before an order loads, or when the order has
     * none, only a toast appears. The dialog is shown before its title and content are set.
     */
    public void showProtocol() {
        if (!StringUtils.isEmpty(protocol)) {
            ProtocolDialog protocolDialog = new ProtocolDialog(this);
            protocolDialog.show();
            protocolDialog.setTitleText("取票,退票,改签说明");
            protocolDialog.setContentText(protocol);
        } else {
            ToastUtils.showToast(this, "购票协议为空~");
        }
    }

    /**
     * Does nothing while no lines are loaded, which also keeps the get(0) calls in
     * buildPriceDetails from running on an empty list. The popup is focusable, and its touch
     * interceptor dismisses it on ACTION_OUTSIDE and consumes that event.
     */
    private void showPriceDetails() {
        if (orderDetails.size() > 0) {
            List<PriceDetailEntity> prices = buildPriceDetails(orderDetails);
            int priceSize = prices.size();
            priceDialog = new PricesDetailPopup(this, new PricesDetailPopup.OnPopupActionListener() {
                @Override
                public void onAction(PopupWindow dialog, int which) {
                    dialog.dismiss();
                }
            });
            priceDialog.setFocusable(true);
            priceDialog.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        priceDialog.dismiss();
                        Logger.log(getClass(), "拦截事件向下分发");
                        return true;
                    }
                    return false;
                }
            });
            priceDialog.setPrices(prices);
            priceDialog.showAt(bottomLayout);
        }
    }

    /**
     * Builds the price rows in order: an optional header with the total, one row per distinct
     * ticket type with its count, then per-order fee rows. The fee rows take their values from the
     * first line, with count equal to the number of lines. It needs a non-empty list and a loaded
     * orderResult.
     */
    private List<PriceDetailEntity> buildPriceDetails(List<OrderDetail> orderDetails) {
        ArrayList<PriceDetailEntity> priceList = new ArrayList<>();
        // The header is skipped when the total is empty or exactly "0". Its title shows the amount
        // payable when orderStateNew is "0" and the amount paid otherwise.
        if (!StringUtils.isEmpty(orderResult.getTotPrice()) && !orderResult.getTotPrice().equals("0")) {
            PriceDetailEntity priceDetailHeader = new PriceDetailEntity();
            priceDetailHeader.setType("");
            priceDetailHeader.setTitle(orderResult.getOrderStateNew().equals("0") ? "应付金额" : "实付金额");
            priceDetailHeader.setPrice(orderResult.getTotPrice());
            priceList.add(priceDetailHeader);
        }
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail detail = orderDetails.get(i);
            // Holds the ticket type copied from the line; it becomes the new row's type, so later
            // lines of that type can find the row through findPriceIndex.
            StringBuffer pTypeNameBuffer = new StringBuffer(detail.getTckType());
            int matchIndex = findPriceIndex( priceList, detail);
            if (matchIndex != -1) {
                PriceDetailEntity ome = priceList.get(matchIndex);
                ome.setCount(ome.getCount() + 1);
            } else {
                PriceDetailEntity priceDetailChild = new PriceDetailEntity();
                priceDetailChild.setCount(1);
                if (i == 0) {
                    priceDetailChild.setFlag(true);
                }
                String price = null;
                // Without an activity name, the row shows the line's own price string unchanged.
                if (StringUtils.isEmpty(detail.getActivityName())) {
                    priceDetailChild.setTitle("票价明细");
                    price = detail.getPrice();
                } else {
                    priceDetailChild.setTitle("优享出行");
                    // With an activity, the shown price is the parsed ticket price minus the
                    // activity discount plus the speed fee. For example, "50" - 5 + 3 gives "48".
                    // A price with a decimal part keeps its decimals, for example "50.5" - 5 + 3 gives "48.5".
                    price = new BigDecimal(detail.getPrice())
                            .subtract(new BigDecimal("" + detail.getActivityPrice()))
                            .add(new BigDecimal("" + detail.getSpeedServiceFee())).toPlainString();
                }
                priceDetailChild.setPrice(price);
                priceDetailChild.setType(pTypeNameBuffer.toString());
                priceList.add(priceDetailChild);
            }
        }
        Logger.log(getClass(), "活动价格：" + orderDetails.get(0).getActivityPrice());
        // The speed-fee row appears only when the first line has a nonzero fee and no activity
        // name; with an activity the fee is already included in the ticket price above. For
        // example, a fee of 3 on two lines gives a row with price "3" and count 2.
        if (orderDetails.get(0).getSpeedServiceFee() != 0
                && StringUtils.isEmpty(orderDetails.get(0).getActivityName())) {
            PriceDetailEntity p = new PriceDetailEntity();
            p.setCount(orderDetails.size());
            p.setType("");
            p.setTitle("极速出票费");
            p.setPrice(orderDetails.get(0).getSpeedServiceFee() + "");
            priceList.add(p);
        }
        // The service-fee row, and the insurance row after it, follow one rule: skipped when the
        // first line's value is empty or "0", otherwise priced from that line with count equal to
        // the number of lines.
        if (!StringUtils.isEmpty(orderDetails.get(0).getChargeFee())
                && !orderDetails.get(0).getChargeFee().equals("0")) {
            PriceDetailEntity ce = new PriceDetailEntity();
            ce.setCount(orderDetails.size());
            ce.setType("");
            ce.setTitle("服务费");
            ce.setPrice(orderDetails.get(0).getChargeFee());
            priceList.add(ce);
        }

        if (!StringUtils.isEmpty(orderDetails.get(0).getInsurFee())
                && !orderDetails.get(0).getInsurFee().equals("0")) {
            PriceDetailEntity pe = new PriceDetailEntity();
            pe.setCount(orderDetails.size());
            pe.setType("");
            pe.setTitle("保险");
            pe.setPrice(orderDetails.get(0).getInsurFee());
            priceList.add(pe);
        }
        return priceList;
    }

    /**
     * Asks for confirmation. Only a yes builds the cancel request from the current user's member
     * id and the loaded order, sends it and dismisses the dialog; the result arrives in
     * setLoading.
     */
    public void showCancelDialog() {
        new ConfirmDialog(this,
                R.style.BaseDialogTheme_Basic,
                "您确定取消订单?", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean isOk) {
                if (isOk) {
                    CancelOrderRequest cancelOrderRequest = new CancelOrderRequest();
                    cancelOrderRequest.setmId(UserPreferences.getInstance(
                            BaseApplication.getInstance()).getUserMid());
                    cancelOrderRequest.setOrderId(orderResult.getOrderId());
                    presenter.cancelOrder(cancelOrderRequest);
                    dialog.dismiss();
                }
            }
        })
                .setSubmitText("是")
                .setCancelText("否")
                .setTitle("温馨提示").show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_order_detail_cost_tv:
                showPriceDetails();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 分享数据
     *
     * @param responseBean
     */
    public void onEventMainThread(ShareResponseBean responseBean) {
        hideLoading();
        if (responseBean != null) {
            if (getClass() != responseBean.currentClass) {
                return;
            }
            if (responseBean.isSucess()) {
                final ShareContent shareContent = GsonUtil.fromJson(responseBean.loadShareProperties, ShareContent.class);
                if (shareContent != null) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        return;
                    }
                    shareDialog = FDialog.showNewShareDialog(true, this, new Callbacks.StateListener() {

                        @Override
                        public void onStateThree() {

                        }

                        @Override
                        public void onStateTwo() {
                            ShareUtils.shareContentWithDefaultIcon(OrderDetailActivity.this, 1, shareContent.title, shareContent.content, shareContent.path, shareContent.link);

                        }

                        @Override
                        public void onStateOne() {
                            ShareUtils.shareContentWithDefaultIcon(OrderDetailActivity.this, 2, shareContent.title, shareContent.content, shareContent.path, shareContent.link);
                        }

                        @Override
                        public void onStateFour() {

                        }
                    });
                }
            }
        }
    }

    /**
     * A non-empty first value is treated as an order id and loaded; a non-empty second value
     * becomes the title. Each part is checked on its own, so either one may be empty.
     */
    public void onEventMainThread(StringPair stringPair) {
        if (!StringUtils.isEmpty(stringPair.getFirst())) {
            requestOrderDetail(stringPair.getFirst());
        }
        if (!StringUtils.isEmpty(stringPair.getSecond())) {
            setTitleText(stringPair.getSecond());
        }
    }

    /**
     * Builds the single-order request with the current user's member id; the presenter answers
     * through showOrderDetail or onFailure.
     */
    private void requestOrderDetail(String orderId) {
        SingleOrderRequest orderDetailRequest = new SingleOrderRequest();
        orderDetailRequest.setmId(UserPreferences.getInstance(
                BaseApplication.getInstance()).getUserMid());
        orderDetailRequest.setOrderId(orderId);
        presenter.loadOrderDetail(orderDetailRequest, DEFAULT_REQUEST_TYPE);
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        requestShare();
    }


    /**
     * 获取分享的内容
     */
    private void requestShare() {
        showDialog();
        GlobalRequestBean requestBean = new GlobalRequestBean("loadShareProperties");
        RequestManager.getInstance().request(2, ApiUrls.getInitVerifyUrl(), requestBean, ShareResponseBean.class, this);
    }

    /**
     * On confirm it opens PayHomeActivity for the loaded order with two empty string arguments,
     * dismisses the dialog and closes this screen.
     */
    public void showPayDialog() {
        new ConfirmDialog(this,
                R.style.BaseDialogTheme_Basic,
                "去支付~", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean isOk) {
                if (isOk) {
                    PayHomeActivity.start(OrderDetailActivity.this, orderResult.getOrderId(), "", "");
                    dialog.dismiss();
                    finish();
                }
            }
        })
                .setTitle("温馨提示").show();
    }

    /**
     * Offers only refundable passengers. onSelect asks for the fee of the chosen seats, answered
     * through showOrderStatus; onConfirm submits the refund, answered through setCancelEnabled. An
     * empty selection sends nothing and clears the fee text if the dialog is showing. Both
     * requests use type 1.
     */
    public void showRefundDialog() {
        refundDialog = new RefundTicketDialog(this, new RefundTicketDialog.RefundListener() {
            @Override
            public void onSelect(String orderId, List<Passenger> passengers) {
                if (passengers.size() == 0) {
                    if (refundDialog.isShowing()) {
                        refundDialog.setFee("");
                    }
                } else {
                    RefundOrderChargeRequest refundChargeRequest = new RefundOrderChargeRequest();
                    refundChargeRequest.setmId(UserPreferences.getInstance(
                            BaseApplication.getInstance()).getUserMid());
                    refundChargeRequest.setOrderId(orderId);
                    refundChargeRequest.setSeatNos(joinSeatNos(passengers));
                    presenter.loadRefundCharge(refundChargeRequest, 1);
                }
            }

            @Override
            public void onConfirm(String orderId, List<Passenger> passengers) {
                if (passengers.size() == 0) {
                    if (refundDialog.isShowing()) {
                        refundDialog.setFee("");
                    }
                } else {
                    RefundRequest refund = new RefundRequest();
                    refund.setmId(UserPreferences.getInstance(
                            BaseApplication.getInstance()).getUserMid());
                    refund.setOrderId(orderId);
                    refund.setSeatNos(joinSeatNos(passengers));
                    presenter.refundOrder(refund, 1);
                }
            }
        }).setOrderId(orderResult.getOrderId()).setPassengers(buildPassengers(orderResult.getDetailList(), true));
        refundDialog.show();
    }

    /**
     * Joins seat numbers with commas in list order, without a trailing comma. For example, seats
     * 3, 7 and 12 give "3,7,12", and an empty list gives "".
     */
    private String joinSeatNos(List<Passenger> passengers) {
        StringBuffer seatStr = new StringBuffer();
        for (int i = 0; i < passengers.size(); i++) {
            seatStr.append(passengers.get(i).getSeatNO());
            if (i != passengers.size() - 1) {
                seatStr.append(",");
            }
        }
        return seatStr.toString();
    }

    /**
     * Offers only passengers that allow change. On confirm it takes the chosen passengers from the
     * map's values, ignoring the keys, and opens ShiftListActivity with entrance 2, the order
     * entity and the departure details. The send date passes through TimeUtils.normalizeDate.
     */
    public void showChangeDialog() {
        changeDialog = new ChangeDialog(this, new ChangeDialog.ChangeListener() {
            @Override
            public void onConfirm(OrderEntity orderE, Map<Integer, Passenger> changePassengers) {
                Collection<Passenger> collection = changePassengers.values();
                ArrayList<Passenger> passengers = new ArrayList<Passenger>(collection);
                int passengerSize = collection.size();
                Logger.log(getClass(), "改签联系人个数：" + passengerSize);
                Intent intent = new Intent(OrderDetailActivity.this,
                        ShiftListActivity.class);
                intent.putExtra("CHANGE_PASSENGERS", (Serializable) passengers);
                intent.putExtra("HOME_LINE_PARAM", orderE);
                intent.putExtra("SHIFT_LIST_ENTRANCE", 2);
                // The "cityId" extra carries the order id.
                intent.putExtra("cityId", orderResult.getOrderId());
                intent.putExtra("cityName", orderResult.getSendCityName());
                intent.putExtra("portName", orderResult.getEndPortName());
                intent.putExtra("stationName", orderResult.getSendStationName());
                intent.putExtra("sendDate",
                        TimeUtils.normalizeDate(orderResult.getSendDate()));
                startActivity(intent);
                changeDialog.dismiss();
            }
        })
                .setOrder(toOrderEntity(orderResult))
                .setPassengers(buildPassengers(orderResult.getDetailList(), false));
        changeDialog.show();
    }


    /**
     * Works once. The first call sets payAfter to false, so pages built afterwards receive false,
     * then requests the order again and posts OrderRefreshEvent and StringPair; later calls do
     * nothing.
     */
    public void reloadOrder() {
        if (firstLoad) {
            firstLoad = false;
            payAfter = false;
            requestOrderDetail(orderId);
            EventBus.getDefault().post(new OrderRefreshEvent());
            EventBus.getDefault().post(new StringPair());
        }
    }

    /**
     * Builds one OrderDetailFragment per ticket line. It keeps references to the activity's shared
     * list and to the order given at construction.
     */
    private class OrderDetailPagerAdapter extends FragmentPagerAdapter {

        private List<OrderDetail> details;
        private ResponseSingleOrderDetailResults detailResults;

        public OrderDetailPagerAdapter(FragmentManager fm,
                                       List<OrderDetail> details, ResponseSingleOrderDetailResults detailResults) {
            super(fm);
            this.details = details;
            this.detailResults = detailResults;
        }

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Fragment getItem(int position) {
            OrderDetail detail = details.get(position);
            return OrderDetailFragment.newInstance(detail.getTckName(), detail,
                    detailResults, payAfter);
        }

        @Override
        public long getItemId(int position) {
            Fragment f = getItem(position);
            return f.hashCode();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }


    }
}
