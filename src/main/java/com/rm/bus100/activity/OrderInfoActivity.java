/*
 * Shows the details of one order and runs its change and refund flows. onCreate registers with
 * EventBus, then calls initView, initData, initViewData and initEvent in that order. initData
 * takes the order id from a serialized bean extra or a string extra and requests the order detail;
 * the reply stores the fresh bean and bindOrderInfo fills the views. The refund dialog's callbacks
 * first request the refund fee and then confirm the refund, and their replies update dialog views
 * that are kept in fields. Every event handler ignores replies whose currentClass is not this
 * activity.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.adapter.OrderContactAdapter;
import com.rm.bus100.event.FlagHolder;
import com.rm.bus100.callback.VoidCallback;
import com.rm.bus100.entity.BannerInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.OrderInfoRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RedpaperResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.ShareUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.TicketPopups;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**我的订单详情页
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
    DiscountResponseBean discountInfo;
    private LinearLayout llTabBack;
    private TextView tvHeadTitle;
    /**
     * 出发日期
     */
    private TextView tvDate;
    /**
     * 出发时间
     */
    private TextView tvTime;
    /**
     * 班次编号
     */
    private TextView tvTrainNumber;
    /**
     * 出发车站
     */
    private TextView tvDepartStation;
    /**
     * 到达车站
     */
    private TextView tvDestinationStation;
    /**
     * 实付款
     */
    private TextView tvRealPrice1;
    /**
     * 联系人listview
     */
    private ListView lvContact;
    /**
     * 展示详情的箭头
     */
    private RelativeLayout rlArrow;
    /**
     * 退票
     */
    private TextView tvTuiPiao;
    /**
     * 改签
     */
    private TextView tvGaiQian;

    /**
     * Root layout of the details; initData hides it and bindOrderInfo shows it once detail data
     * has arrived.
     */
    private View container;
    /**
     * 退改签规则协议
     */
    private TextView tvTuiGaiQian;
    /**
     * 订单号
     */
    private TextView tvShifuNum;

    private ImageButton ibTanChuJianTou;
    private RelativeLayout rlMainTop;
    /**
     * Compared against resultCode, not requestCode, in onActivityResult, so any child activity
     * returning 88 triggers a reload.
     */
    private static final int RESULT_REFRESH = 88;
    /**
     * Set from the "mOrderInfo" intent extra when present, then replaced by each successful detail
     * reply; the click branches read it.
     */
    private OrderInfoResponseBean bean;
    private ViewGroup llHongbao;
    /**
     * Kept so that a successful refund or a RESULT_REFRESH result can reload the same order.
     */
    private String orderId;
    /**
     * First banner of a successful RedpaperResponseBean; while it is null, a click on the red
     * packet area does nothing.
     */
    BannerInfo shareBanner = null;
    /**
     * These three views belong to the refund dialog and are handed over in
     * onContactsLoadedWithViews; the GetRefundMoneyInfoResponseBean handler and onContactsLoaded
     * use them afterwards.
     */
    private TextView refundFeeTV;
    private LinearLayout refundLayout;
    private LinearLayout refundDiscountLayout;

    /**
     * 隐藏界面
     */
    private void hideContainer() {
        // INVISIBLE rather than GONE, so the layout keeps its space while data loads.
        container.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载订单详情数据
     */
    private void loadOrderInfo(String orderid) {
        // This dialog is hidden by the OrderInfoResponseBean handler, whether the reply succeeds
        // or fails.
        showProgressDialog(getString(R.string.data_loading));
        OrderInfoRequestBean orderInfoRequestBean = new OrderInfoRequestBean();
        orderInfoRequestBean.orderId = orderid;

        RequestManager.getInstance().sendRequest(2, ApiUrls.getOrderDetailUrl(), orderInfoRequestBean, OrderInfoResponseBean.class, this);
    }

    /**
     * 展示界面
     */
    private void showContainer() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 重新加载数据
     */
    private void reloadOrderInfo(String orderid) {
        // Same request as loadOrderInfo but without a progress dialog, so the refresh after a
        // refund or a RESULT_REFRESH result is silent.
        OrderInfoRequestBean orderInfoRequestBean = new OrderInfoRequestBean();
        orderInfoRequestBean.orderId = orderid;

        RequestManager.getInstance().sendRequest(2, ApiUrls.getOrderDetailUrl(), orderInfoRequestBean, OrderInfoResponseBean.class, this);
    }


    /**
     * Needs a non-null bean. Change and refund buttons appear only when the order allows them. The
     * red packet area is hidden on every bind, even if a RedpaperResponseBean had shown it.
     */
    private void bindOrderInfo() {
        showContainer();
        if (bean.isAllowChange()) {
            tvGaiQian.setVisibility(View.VISIBLE);
        } else {
            tvGaiQian.setVisibility(View.GONE);
        }
        if (bean.isAllowRefund()) {
            tvTuiPiao.setVisibility(View.VISIBLE);
        } else {
            tvTuiPiao.setVisibility(View.GONE);
        }
        tvDate.setText(StringUtils.formatDate(bean.getSendDate()));
        tvTime.setText(bean.getSendTime());
        tvTrainNumber.setText(bean.getShiftNum() + "次");
        // Replaces the "order detail" title set in initViewData with the route, joined by a dash.
        tvHeadTitle.setText(bean.getSendCityName() + "—" + bean.getEndPortName());

        tvDepartStation.setText(bean.getSendStationName());
        tvDestinationStation.setText(bean.getEndPortName());

        // The settle amount is preferred and the total price is used only when the settle amount
        // is empty; either value goes through fenToYuan and is wrapped in red font HTML before
        // Html.fromHtml renders it.
        String priceString = "<font color = red>";
        if (!StringUtils.isEmpty(bean.getSettleAmount())) {
            priceString += AmountFormatter.fenToYuan(bean.getSettleAmount());
        } else {
            priceString += AmountFormatter.fenToYuan(bean.getTotPrice());
        }
        priceString += "</font>";
        tvRealPrice1.setText(Html.fromHtml(priceString));

        tvShifuNum.setText(bean.getBillNum());
        // The adapter gets the passenger list together with the whole order bean.
        lvContact.setAdapter(new OrderContactAdapter(bean.getDetailList(), this, bean));

        llHongbao.setVisibility(View.GONE);
    }

    private String getTotalPrice() {
        return bean.getTotPrice();
    }

    @Override
    public void finish() {
        // Sent on every finish, including the back button, with date -1 as the extra.
        Intent intent = new Intent("change_search_date");
        intent.putExtra("date", -1);
        sendBroadcast(intent);

        super.finish();
    }


    @Override
    protected void initData() {
        String orderid = "";
        // In both branches the container stays hidden and the order is fetched again from the
        // server. A bean passed in only supplies the id and serves the click handlers until the
        // fresh reply replaces it.
        bean = (OrderInfoResponseBean) getIntent().getSerializableExtra("mOrderInfo");
        if (bean == null) {
            hideContainer();
            orderid = getIntent().getStringExtra("key_orderId");
        } else {
            hideContainer();
            orderid = bean.getOrderId();
        }
        this.orderId = orderid;
        loadOrderInfo(orderid);

    }

    @Override
    protected void initEvent() {
        // The red packet area is matched by id in onClick, while the other views are matched by
        // reference.
        llTabBack.setOnClickListener(this);
        rlArrow.setOnClickListener(this);
        llHongbao.setOnClickListener(this);
        ibTanChuJianTou.setOnClickListener(this);
        tvGaiQian.setOnClickListener(this);
        tvTuiPiao.setOnClickListener(this);
        tvTuiGaiQian.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Must run before initData, because hideContainer uses container.
        container = (View) findViewById(R.id.rl_container);
        tvHeadTitle = (TextView) findViewById(R.id.tv_head_title);
        llTabBack = (LinearLayout) findViewById(R.id.ll_tab_back);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvShifuNum = (TextView) findViewById(R.id.tv_shifuNum);
        tvTrainNumber = (TextView) findViewById(R.id.tv_trainnumber);
        tvDepartStation = (TextView) findViewById(R.id.tv_depart_station);
        tvDestinationStation = (TextView) findViewById(R.id.tv_destination_station);
        tvGaiQian = (TextView) findViewById(R.id.tv_gaiqian);
        tvTuiPiao = (TextView) findViewById(R.id.tv_tuipiao);
        tvTuiGaiQian = (TextView) findViewById(R.id.tv_tuigaiqian);
        tvRealPrice1 = (TextView) findViewById(R.id.tv_real_price1);
        lvContact = (ListView) findViewById(R.id.lv_contact);
        rlArrow = (RelativeLayout) findViewById(R.id.rl_arrow01);
        rlMainTop = (RelativeLayout) findViewById(R.id.rl_main_top);
        llHongbao = (ViewGroup) findViewById(R.id.ll_hongbao);
        ibTanChuJianTou = (ImageButton) findViewById(R.id.ib_tanchu_jiantou);
    }

    @Override
    protected void initViewData() {
        tvHeadTitle.setText(getString(R.string.order_detail));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_REFRESH triggers a silent reload; any other result code is ignored.
        switch (resultCode) {
            case RESULT_REFRESH:
                reloadOrderInfo(orderId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llTabBack) {
            finish();
        } else if (v == ibTanChuJianTou) {
            // The arrow button is hidden while the popup is open and shown again in the popup's
            // completion callback.
            TicketPopups.showOrderDetailPopup(this, rlMainTop, bean, new VoidCallback() {
                @Override
                public void onComplete() {
                    ibTanChuJianTou.setVisibility(View.VISIBLE);
                }
            });
            ibTanChuJianTou.setVisibility(View.GONE);
        } else if (v == tvGaiQian) {
            // Only passengers whose tickets allow a change are offered. The dialog's chosen list
            // replaces the detail list of a new bean built from the current one, and
            // BusShiftActivity opens with that bean.
            List<ContactInfo> changeableList = new ArrayList<ContactInfo>();
            for (ContactInfo contactInfo : bean.getDetailList()) {
                if (contactInfo.isAllowChange()) {
                    changeableList.add(contactInfo);
                }
            }
            final OrderInfoResponseBean changeBean = new OrderInfoResponseBean(bean);
            changeBean.setDetailList(changeableList);
            FDialog.showChangeShifDialog(this, changeBean, new Callbacks.ContactListListener() {
                @Override
                public void onContactsChanged(List<ContactInfo> contactInfoList) {
                    changeBean.setDetailList(contactInfoList);
                    BusShiftActivity.startForChange(OrderInfoActivity.this, changeBean);
                }
            });
        } else if (v == tvTuiGaiQian) {
            FDialog.showBuyTicketInform(this, getString(R.string.get_ticket_agreement), bean.getProtocol());
        } else if (v == tvTuiPiao) {
            // Only refundable passengers are offered. onContactsLoadedWithViews asks for the
            // refund fee, and onContactsLoaded confirms the refund. Both join the chosen seat
            // numbers with commas, so seats 3 and 7 give "3,7". An empty selection hides the fee
            // layouts and sends nothing.
            List<ContactInfo> refundableList = new ArrayList<ContactInfo>();
            for (ContactInfo contactInfo : bean.getDetailList()) {
                if (contactInfo.isAllowRefund()) {
                    refundableList.add(contactInfo);
                }
            }
            final OrderInfoResponseBean refundBean = new OrderInfoResponseBean(bean);
            refundBean.setDetailList(refundableList);
            FDialog.showRefundDialog(this, refundBean, new Callbacks.ContactsLoadedListener() {
                @Override
                public void onContactsLoaded(List<ContactInfo> contactInfoList) {
                    if (contactInfoList == null || contactInfoList.isEmpty()) {
                        // Uses the layouts stored earlier by onContactsLoadedWithViews.
                        refundLayout.setVisibility(View.GONE);
                        refundDiscountLayout.setVisibility(View.GONE);
                    } else {
                        refundLayout.setVisibility(View.VISIBLE);
                        StringBuffer seatNOSB = new StringBuffer();
                        for (int i = 0; i < contactInfoList.size(); i++) {
                            seatNOSB.append(contactInfoList.get(i).getSeatNO());
                            if (i != contactInfoList.size() - 1) {
                                seatNOSB.append(",");
                            }
                        }
                        String seatNO = seatNOSB.toString();
                        showProgressDialog(getString(R.string.data_loading));
                        RefundAllRequestBean refundTicketReqBean = new RefundAllRequestBean();
                        refundTicketReqBean.orderId = refundBean.getOrderId();
                        refundTicketReqBean.seatNos = seatNO;
                        refundTicketReqBean.mId = UserPreferences.getInstance(OrderInfoActivity.this).getUserMid();
                        // The reply is handled by the RefundAllResponseBean handler, which hides
                        // the progress dialog and reloads the order on success.
                        RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllConfirmUrl(), refundTicketReqBean, RefundAllResponseBean.class, OrderInfoActivity.this);
                    }
                }

                @Override
                public void onContactsLoadedWithViews(List<ContactInfo> contactInfoList, TextView feeView, LinearLayout refundLayout, LinearLayout refundDiscountLayout) {
                    // Stored so that the GetRefundMoneyInfoResponseBean handler, which runs later,
                    // can fill the dialog.
                    refundFeeTV = feeView;
                    OrderInfoActivity.this.refundLayout = refundLayout;
                    OrderInfoActivity.this.refundDiscountLayout = refundDiscountLayout;

                    if (contactInfoList == null || contactInfoList.isEmpty()) {
                        // Inside this callback the parameters shadow the fields of the same name,
                        // so these calls act on the parameters. The assignments above go through
                        // OrderInfoActivity.this to reach the fields.
                        refundLayout.setVisibility(View.GONE);
                        refundDiscountLayout.setVisibility(View.GONE);
                    } else {
                        StringBuffer seatNOSB = new StringBuffer();
                        for (int i = 0; i < contactInfoList.size(); i++) {
                            seatNOSB.append(contactInfoList.get(i).getSeatNO());
                            if (i != contactInfoList.size() - 1) {
                                seatNOSB.append(",");
                            }
                        }
                        String seatNO = seatNOSB.toString();
                        showProgressDialog(getString(R.string.data_loading));
                        GetRefundInfoRequestBean getRefundInfoRequestBean = new GetRefundInfoRequestBean();
                        getRefundInfoRequestBean.orderId = refundBean.getOrderId();
                        getRefundInfoRequestBean.seatNos = seatNO;
                        getRefundInfoRequestBean.mId = UserPreferences.getInstance(OrderInfoActivity.this).getUserMid();
                        RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllTicketsUrl(), getRefundInfoRequestBean, GetRefundMoneyInfoResponseBean.class, OrderInfoActivity.this);
                    }

                }
            });
        } else if (v.getId() == R.id.ll_hongbao) {
            // No banner has been received yet, so there is nothing to share.
            if (shareBanner == null) {
                return;
            }
            // State one shares with type 2 and state two with type 1; states three and four do
            // nothing.
            FDialog.showNewShareDialog(true, this, new Callbacks.StateListener() {
                @Override
                public void onStateOne() {
                    ShareUtils.shareContentWithDefaultIcon(OrderInfoActivity.this, 2, shareBanner.sharetitle, shareBanner.sharetext, shareBanner.shareurl,
                            shareBanner.surl
                    );
                }

                @Override
                public void onStateTwo() {
                    ShareUtils.shareContentWithDefaultIcon(OrderInfoActivity.this, 1, shareBanner.sharetitle, shareBanner.sharetext, shareBanner.shareurl,
                            shareBanner.surl
                    );
                }

                @Override
                public void onStateThree() {

                }

                @Override
                public void onStateFour() {

                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        // Registered before initData sends the first request, so the detail reply has a
        // subscriber.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName(getString(R.string.page_order_detail));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only hides the progress dialog and shows the error text; a success changes nothing.
     */
    public void onEventMainThread(DeleteOrderResponseBean responseBean) {
        if (responseBean != null) {
            // Replies of this type can come from requests made by other screens, so only those
            // tagged with this class are handled.
            if (getClass() != responseBean.currentClass) {
                //不是当前业务回包则直接返回
                return;
            }
            hideProgressDialog();
            if (responseBean.isSucess()) {

            } else {
                ToastUtil.showToast(this, responseBean.error);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onEventMainThread(OrderInfoResponseBean responseBean) {
        if (responseBean != null) {
            if (getClass() != responseBean.currentClass) {
                //不是当前业务回包则直接返回
                return;
            }
            hideProgressDialog();
            if (responseBean.isSucess()) {
                // The fresh reply becomes the order used by later clicks and by bindOrderInfo.
                bean = responseBean;
                bindOrderInfo();
            } else {
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtil.showToast(this, responseBean.error);
                }
            }
        }
    }

    public void onEventMainThread(RedpaperResponseBean responseBean) {
        if (responseBean != null) {
            if (getClass() != responseBean.currentClass) {
                //不是当前业务回包则直接返回
                return;
            }
            hideProgressDialog();
            if (responseBean.isSucess()) {
                // Only the first banner is kept. An empty list leaves the area INVISIBLE, and the
                // next bindOrderInfo sets it to GONE again.
                if (!StringUtils.isEmptyList(responseBean.data)) {
                    shareBanner = responseBean.data.get(0);
                    llHongbao.setVisibility(View.VISIBLE);
                } else {
                    llHongbao.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void onEventMainThread(RefundAllResponseBean responseBean) {
        if (responseBean != null) {
            if (getClass() != responseBean.currentClass) {
                //不是当前业务回包则直接返回
                return;
            }
            hideProgressDialog();
            if (responseBean.isSucess()) {
                FDialog.showLittleToastDialog(this, "退票成功");
                // Other subscribers are told through a FlagHolder(true) event, and the order is
                // then reloaded to show the new ticket states.
                EventBus.getDefault().post(new FlagHolder(true));
                reloadOrderInfo(orderId);
            } else {
                // A failure with an empty error text shows neither the toast nor the failure
                // dialog.
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtil.showToast(this, responseBean.error);
                    FDialog.showLittleToastDialog(this, "退票失败");
                }
            }
        }
    }

    public void onEventMainThread(GetRefundMoneyInfoResponseBean responseBean) {
        if (responseBean != null) {
            if (getClass() != responseBean.currentClass) {
                //不是当前业务回包则直接返回
                return;
            }
            hideProgressDialog();
            if (responseBean.isSucess()) {
                // The fee is shown through formatAmount. The discount layout appears only when
                // refundDiscountFee is above zero, and its amount is not set here.
                refundLayout.setVisibility(View.VISIBLE);
                refundFeeTV.setText(AmountFormatter.formatAmount(responseBean.refundChargeFee));
                if (responseBean.refundDiscountFee > 0) {
                    refundDiscountLayout.setVisibility(View.VISIBLE);
                } else {
                    refundDiscountLayout.setVisibility(View.GONE);
                }
            } else {
                if (!StringUtils.isEmpty(responseBean.error)) {
                    ToastUtil.showToast(this, responseBean.error);
                }
            }
        }
    }
}
