/*
 * Shows the details of one bus ticket order or trip and starts the follow-up actions on it:
 * cancel, give up, pay, change, refund, share and viewing the ticket password. initData works out
 * the order id from the intent. It then either renders an order passed in the intent or requests
 * one from the regular or presell detail endpoint. Every server reply comes back through an
 * onEventMainThread handler, which ignores replies whose currentClass is another screen. A
 * successful order reply is stored in mOrderInfo and drawn by renderOrder. Action replies usually
 * post an EventBus event and finish, and finish always broadcasts a date refresh.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.rm.bus100.adapter.OrderDetailFragmentAdapter;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.event.Placeholder;
import com.rm.bus100.event.Spacer;
import com.rm.bus100.event.StringPairHolder;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.ShareContent;
import com.rm.bus100.entity.UpMoreInfo;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.request.GlobalRequestBean;
import com.rm.bus100.entity.request.OrderInfoRequestBean;
import com.rm.bus100.entity.request.RefundAllRequestBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.GetRefundMoneyInfoResponseBean;
import com.rm.bus100.entity.response.GiveUpOrderResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RefundAllResponseBean;
import com.rm.bus100.entity.response.ShareResponseBean;
import com.rm.bus100.fragment.OrderDetailFragment;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.GsonUtil;
import com.rm.bus100.utils.PayChannelText;
import com.rm.bus100.utils.ShareUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.CirclePageIndicator;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.MyViewPager;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the fragment ActionListener as well as the click listener, so both this screen's own
 * buttons and the per-passenger pages in the ViewPager can trigger cancel, pay, change and refund.
 */
public class TravelDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailFragment.ActionListener {

    /**
     * The order being shown. It starts as the "mOrderInfo" intent extra and is replaced by each
     * successful OrderInfoResponseBean. Actions fired before the first reply therefore read the
     * extra.
     */
    private OrderInfoResponseBean mOrderInfo;


    private View contentView;
    private TextView tvOrderId;
    private TextView tvRobTime;
    private TextView tvDestStation;
    private TextView tvDest;
    private TextView tvBanci;
    private TextView tvStartStation;
    private TextView tvStart;
    private TextView tvTime;
    private TextView tvOrderTime;
    private TextView tvPayMoney;
    private TextView tvCancel;
    private TextView tvPay;
    /**
     * Taken from "key_orderId", or from mOrderInfo when that extra is empty. A "PS" substring
     * selects the presell detail endpoint, blanks the shift number, and after a cancel makes the
     * handler post Spacer instead of Placeholder.
     */
    private String mOrderId;
    private TextView tvPayType;
    private TextView tvHongbaoMoney;
    private List<ContactInfo> mContactList;
    private TextView tvPayMoneyLbl;
    private ViewGroup rlDiscount;
    private TextView tvTuigaiqian;
    /**
     * The "key_from" extra. "VALUE_FROM_TRAVEL" sets the trip title and hides the total breakdown,
     * and the value is copied into every ContactInfo.from by renderOrder.
     */
    private String fromSource;
    private TextView tvGaiqian;
    private TextView tvTuipiao;
    private LinearLayout llTicketMingxi;
    private ImageView iv;
    private android.widget.ImageView iv_share_tip;
    private LinearLayout llTicketMingxiInsure;
    /**
     * Toggled by taps on llPayType; true while the breakdown container is expanded and the arrow
     * points up.
     */
    private boolean showTicketDetail = false;
    private RelativeLayout ticketMingxiRl;
    private TextView tvTicketInsureMoney;
    private TextView tvTicketInsureCount;
    private TextView tv_ticket_pwd;
    /**
     * Toggled by the eye icon; true while the real password is shown instead of the six-star mask.
     */
    private boolean showTicketPwd = false;
    private ImageView eye;
    private LinearLayout llTabBack;
    private ViewGroup ll_mingxi_container;
    private TextView tv_head_title;
    private ImageView iv_head_right;
    private ViewGroup ll_total_mingxi_container;
    private ViewGroup llPayType;
    private MyViewPager vp_pager;
    private CirclePageIndicator indicator;
    private ViewGroup ll_ticket_pwd;
    private RelativeLayout speedMingxiRl;
    private RelativeLayout serviceMingxiRl;
    private TextView speedCount;
    private TextView speedMoney;
    private TextView serviceCount;
    private TextView serviceMoney;
    /**
     * renderOrder overwrites this from the "isPayAfter" extra (default false) just before passing
     * it to the pager adapter.
     */
    private boolean isPayAfter = true;
    private ContactInfo firstContact;
    /**
     * One-shot guard: refreshOrder reloads the order only while this is true, so at most once per
     * activity instance.
     */
    private boolean startOrderTiming = true;
    /**
     * Kept so showShareDialog and the share reply handler do not open a second share dialog while
     * one is still showing.
     */
    private Dialog shareDialog;
    private ViewGroup cancel_pay_container;
    private ViewGroup ll_cancel_pay_container;
    private ViewGroup rlTuigaiqian;
    private TextView tvCancelPay;

    /**
     * Shows a blocking progress dialog, then requests the regular order detail. The
     * OrderInfoResponseBean reply is handled by onEventMainThread(OrderInfoResponseBean), which
     * hides the dialog and renders on success.
     */
    private void loadOrderDetail(String orderID) {
        showProgressDialog("正在获取订单详情...");
        OrderInfoRequestBean requestbean = new OrderInfoRequestBean();
        requestbean.orderId = orderID;
        RequestManager.getInstance().sendRequest(2, ApiUrls.getOrderDetailUrl(), requestbean, OrderInfoResponseBean.class, this);

    }

    /**
     * Presell variant of loadOrderDetail. It expects the same OrderInfoResponseBean reply type, so
     * the same handler renders it.
     */
    private void loadPsOrderDetail(String ps) {
        showProgressDialog(getString(R.string.data_loading));

        OrderInfoRequestBean requestBean = new OrderInfoRequestBean();
        requestBean.orderId = ps;
        RequestManager.getInstance().sendRequest(2, ApiUrls.getPresellOrderDetailUrl(), requestBean,
                OrderInfoResponseBean.class, this);

    }

    /**
     * INVISIBLE rather than GONE keeps the layout's space while the order loads; renderOrder makes
     * it visible again.
     */
    private void hideContent() {
        contentView.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the whole screen from mOrderInfo. Two independent if-chains set visibility: the first
     * keys on orderStateNew "0", then orderState "P2", and the second keys on orderState
     * P1/P4/P5/P8. Because the second runs later, its settings win. For example, orderStateNew "0"
     * with orderState "P1" first hides tvTuigaiqian, then the P1 branch shows it again.
     */
    private void renderOrder() {
        showContent();
        // orderStateNew "0": label reads amount payable, the pay type row is shown, and all
        // cancel, pay and protocol containers are hidden, along with the collapsed breakdown.
        if ("0".equals(mOrderInfo.getOrderStateNew())) {
            cancel_pay_container.setVisibility(View.GONE);
            rlTuigaiqian.setVisibility(View.GONE);
            ll_cancel_pay_container.setVisibility(View.GONE);
            tvPayMoneyLbl.setText("应付金额");
            llPayType.setVisibility(View.VISIBLE);
            tvTuigaiqian.setVisibility(View.GONE);
            ll_mingxi_container.setVisibility(View.GONE);

        } else if ("P2".equals(mOrderInfo.getOrderState())) {
            tvPayMoneyLbl.setText("实付金额");
            cancel_pay_container.setVisibility(View.GONE);
            ll_cancel_pay_container.setVisibility(View.GONE);
            rlTuigaiqian.setVisibility(View.GONE);
            tvTuigaiqian.setVisibility(View.VISIBLE);
            tvOrderTime.setVisibility(View.GONE);
            tvTime.setVisibility(View.INVISIBLE);
            tvRobTime.setVisibility(View.VISIBLE);
            tvDestStation.setVisibility(View.GONE);
            tvStartStation.setVisibility(View.INVISIBLE);
            tvRobTime.setText("时间:" + mOrderInfo.getSendDate() + " " + mOrderInfo.getSendTime());
        } else {
            // orderStateNew "4" only shows the protocol link and hides cancel_pay_container. The
            // label and other containers keep whatever state they already had.
            if ("4".equals(mOrderInfo.getOrderStateNew())) {
                tvTuigaiqian.setVisibility(View.VISIBLE);
                cancel_pay_container.setVisibility(View.GONE);
            } else {
                tvTuigaiqian.setVisibility(View.VISIBLE);
                tvPayMoneyLbl.setText("实付金额");
                cancel_pay_container.setVisibility(View.GONE);
                ll_cancel_pay_container.setVisibility(View.GONE);
                rlTuigaiqian.setVisibility(View.GONE);
            }

        }

        // Second chain, keyed on orderState. P1 re-applies the payable layout with the combined
        // time row and also shows the protocol link.
        if ("P1".equals(mOrderInfo.getOrderState())) {

            cancel_pay_container.setVisibility(View.GONE);
            rlTuigaiqian.setVisibility(View.GONE);
            ll_cancel_pay_container.setVisibility(View.GONE);
            tvPayMoneyLbl.setText("应付金额");
            tvOrderTime.setVisibility(View.GONE);
            tvRobTime.setVisibility(View.VISIBLE);
            tvDestStation.setVisibility(View.GONE);
            tvStartStation.setVisibility(View.INVISIBLE);
            tvRobTime.setText("时间:" + mOrderInfo.getSendDate() + " " + mOrderInfo.getSendTime());
            tvTime.setVisibility(View.INVISIBLE);
            llPayType.setVisibility(View.VISIBLE);
            tvTuigaiqian.setVisibility(View.VISIBLE);
            ll_mingxi_container.setVisibility(View.GONE);

        } else if ("P4".equals(mOrderInfo.getOrderState())) {
            tvOrderTime.setVisibility(View.GONE);
            tvRobTime.setVisibility(View.VISIBLE);
            tvDestStation.setVisibility(View.GONE);
            tvStartStation.setVisibility(View.INVISIBLE);
            tvTime.setVisibility(View.INVISIBLE);
            tvRobTime.setText("时间:" + mOrderInfo.getSendDate() + " " + mOrderInfo.getSendTime());
            cancel_pay_container.setVisibility(View.GONE);

        } else if ("P5".equals(mOrderInfo.getOrderState())) {
            tvOrderTime.setVisibility(View.GONE);
            tvRobTime.setVisibility(View.VISIBLE);
            tvDestStation.setVisibility(View.GONE);
            tvStartStation.setVisibility(View.INVISIBLE);
            tvTime.setVisibility(View.INVISIBLE);
            tvRobTime.setText(String.format("时间:%s %s", mOrderInfo.getSendDate(), mOrderInfo.getSendTime()));
            cancel_pay_container.setVisibility(View.GONE);

        } else if ("P8".equals(mOrderInfo.getOrderState())) {
            tvOrderTime.setVisibility(View.GONE);
            tvRobTime.setVisibility(View.VISIBLE);
            tvDestStation.setVisibility(View.GONE);
            tvStartStation.setVisibility(View.INVISIBLE);
            tvTime.setVisibility(View.INVISIBLE);
            tvRobTime.setText(String.format("时间:%s %s", mOrderInfo.getSendDate(), mOrderInfo.getSendTime()));
            cancel_pay_container.setVisibility(View.GONE);
        }

        // 改签和退票按钮在此页面始终隐藏
        mOrderInfo.isAllowChange();
        tvGaiqian.setVisibility(View.GONE);

        mOrderInfo.isAllowRefund();
        tvTuipiao.setVisibility(View.GONE);

        // PayChannelText maps the order's pay type to the text shown in tvPayType.
        PayChannelText.setPayChannelText(mOrderInfo.getPayType(), tvPayType);

        tvStart.setText(mOrderInfo.getSendCityName());

        tvStartStation.setText(mOrderInfo.getSendStationName());
        tvTime.setText(mOrderInfo.getSendTime());
        // The shift number is shown only when the id is empty or lacks "PS". For example, "PS88"
        // leaves the field blank, while shift "K12" on a regular id shows "K12次".
        if (StringUtils.isEmpty(mOrderId) || !mOrderId.contains("PS")) {
            tvBanci.setText(String.format("%s次", mOrderInfo.getShiftNum()));
        } else
            tvBanci.setText("");
        tvDest.setText(mOrderInfo.getEndPortName());
        tvDestStation.setText(mOrderInfo.getEndPortName());
        PayChannelText.showFormattedText(this, mOrderInfo.getOrderId(), mOrderInfo.getSubOrderId(), tvOrderId);
        tvOrderTime.setText(StringUtils.formatDate(mOrderInfo.getSendDate()));

        // The previous contact list is emptied before the reference is replaced with the new
        // order's detail list.
        if (mContactList != null)
            mContactList.clear();

        mContactList = mOrderInfo.getDetailList();
        // The detail list must hold at least one contact, because get(0) throws on an empty list.
        // Only the first contact's password decides whether the password row appears.
        firstContact = mContactList.get(0);
        if(!StringUtils.isEmpty(firstContact.getTckPassword()))
        {
            ll_ticket_pwd.setVisibility(View.VISIBLE);
            // Masked by default; the eye icon in onClick swaps in mOrderInfo.getTckPassword() and
            // back.
            tv_ticket_pwd.setText("******");
        }
        else
        {
            ll_ticket_pwd.setVisibility(View.GONE);
        }
        // The discount amount is converted by AmountFormatter.fenToYuan before formatting. Without
        // a discount the whole row is hidden.
        if (mOrderInfo.isHasDiscount()) {
            tvHongbaoMoney.setText(String.format(getString(R.string.fmt_price2),
                    AmountFormatter.fenToYuan(mOrderInfo.getDiscountAmount())));
        } else
            rlDiscount.setVisibility(View.GONE);
        // Groups contacts by ticket type. The first contact of a type stores its price with count
        // 1, and later ones only raise the count, keeping the first price. For example, types A,
        // A, B give A×2 and B×1.
        Map<String, UpMoreInfo> map = new HashMap<String, UpMoreInfo>();

        int insureCount = 0;
        // insureFee ends as the fee of the last contact whose insurStatus is non-null, while
        // insureCount counts only statuses other than "0". For statuses null, "1", "0": the fee
        // comes from the third contact and the count is 1.
        String insureFee = "";
        ContactInfo info = null;
        for (Iterator<ContactInfo> iterator = mContactList.iterator(); iterator.hasNext(); ) {
            info = iterator.next();

            // Copies order-level values into each contact so pages built from the list by the
            // adapter can read them without the order.
            info.from = fromSource;
            info.orderStatus = mOrderInfo.getOrderState();
            info.orderStateNew = mOrderInfo.getOrderStateNew();
            UpMoreInfo up;
            if (info.insurStatus != null)
                insureFee = info.getInsurFee();
            if (!map.containsKey(info.getTckType())) {
                up = new UpMoreInfo();
                up.setType(info.getTckType());
                up.setPrice(info.getPrice());
                up.setCount(1);

            } else {
                up = map.get(info.getTckType());
                up.setCount(up.getCount() + 1);
            }
            map.put(info.getTckType(), up);

            if (info.insurStatus != null && !info.insurStatus.equals("0")) {
                ++insureCount;
            }
        }
        // After the loop, info is the last contact. Its speed and service fees are shown as a
        // per-ticket price times the list size; for example, chargeFee "200" with 3 contacts shows
        // fenToYuan("200") and "x3". A null or empty list cannot reach here, as get(0) already
        // ran.
        if(info != null){
            if(!StringUtils.isEmpty(info.speedServiceFee) && !info.speedServiceFee.equals("0")){
                speedMoney.setText(String.format(getString(R.string.fmt_price),
                        AmountFormatter.fenToYuan(info.speedServiceFee)));
                speedCount.setText("x" + mContactList.size());
                speedMingxiRl.setVisibility(View.VISIBLE);
            }
            else
                speedMingxiRl.setVisibility(View.GONE);

            if(!StringUtils.isEmpty(info.chargeFee) && !info.chargeFee.equals("0")){
                serviceMoney.setText(String.format(getString(R.string.fmt_price),
                        AmountFormatter.fenToYuan(info.chargeFee)));
                serviceCount.setText("x" + mContactList.size());
                serviceMingxiRl.setVisibility(View.VISIBLE);
            }
            else
                serviceMingxiRl.setVisibility(View.GONE);
        }
        else
        {
            speedMingxiRl.setVisibility(View.GONE);
            serviceMingxiRl.setVisibility(View.GONE);
        }

        // Adds one inflated row per ticket type, each at index 0, so rows stack above existing
        // children in reverse of the HashMap's unspecified iteration order.
        Set<String> keySet = map.keySet();

        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            UpMoreInfo upMoreInfo = map.get(key);
            String ticketFMT = getString(R.string.fmt_ticket);
            String moneyFMT = getString(R.string.fmt_price);
            View inflate = getLayoutInflater().inflate(R.layout.item_ticket_money, null);
            TextView tv_ticket = (TextView) inflate.findViewById(R.id.tv_ticket);
            TextView tv_money = (TextView) inflate.findViewById(R.id.tv_money);
            tv_ticket.setText(String.format(ticketFMT, upMoreInfo.getCount(), upMoreInfo.getType()));
            tv_money.setText(String.format(moneyFMT, AmountFormatter.fenToYuan(upMoreInfo.getPrice())));
            llTicketMingxi.addView(inflate, 0);
        }
        // The insurance row appears only when at least one contact has insurance. It shows the
        // count and the single fee captured in the loop.
        if (insureCount > 0) {
            ticketMingxiRl.setVisibility(View.VISIBLE);
            tvTicketInsureCount.setText("x" + insureCount);
            tvTicketInsureMoney.setText(String.format(getString(R.string.fmt_price), AmountFormatter.fenToYuan(insureFee)));
        } else {
            ticketMingxiRl.setVisibility(View.GONE);
        }
        // settleAmount wins over totPrice whenever it is non-empty; both go through fenToYuan.
        if (StringUtils.isEmpty(mOrderInfo.getSettleAmount()))
            tvPayMoney.setText(String.format(getString(R.string.fmt_price), AmountFormatter.fenToYuan(mOrderInfo.getTotPrice())));
        else {
            tvPayMoney.setText(String.format(getString(R.string.fmt_price), AmountFormatter
                    .fenToYuan(mOrderInfo.getSettleAmount())));
        }
        isPayAfter = getIntent().getBooleanExtra("isPayAfter", false);
        OrderDetailFragmentAdapter adapter = new OrderDetailFragmentAdapter(this, getSupportFragmentManager(),
                mContactList, mOrderInfo, isPayAfter);
        vp_pager.setAdapter(adapter);
        // The page indicator is attached only when there are two or more passenger pages; with one
        // it is hidden.
        if (mContactList.size() > 1) {
            // 设置轮播控件
            indicator.setViewPager(vp_pager);
        } else {
            indicator.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the share properties as a GlobalRequestBean named "loadShareProperties". The
     * ShareResponseBean reply opens a share dialog with server-provided content.
     */
    private void requestShareInfo() {
        GlobalRequestBean request = new GlobalRequestBean("loadShareProperties");
        RequestManager.getInstance().sendRequest(2, ApiUrls.getInitVerifyUrl(), request,
                ShareResponseBean.class, this);
    }

    /**
     * Opens the share dialog with the app name and fixed share text unless one is already showing.
     * State one shares with channel code 2 and state two with code 1; states three and four do
     * nothing.
     */
    private void showShareDialog() {
        if (shareDialog != null && shareDialog.isShowing())
            return;
        shareDialog = FDialog.showNewShareDialog(true, this, new Callbacks.StateListener() {

            @Override
            public void onStateThree() {

            }

            @Override
            public void onStateTwo() {
                ShareUtils.shareContentWithDefaultIcon(TravelDetailActivity.this, 1, getString(R.string.app_name),
                        getString(R.string.share_content), null, "http://wap.travel.example");
            }

            @Override
            public void onStateOne() {
                ShareUtils.shareContentWithDefaultIcon(TravelDetailActivity.this, 2, getString(R.string.app_name),
                        getString(R.string.share_content), null, "http://wap.travel.example");
            }

            @Override
            public void onStateFour() {

            }
        });
    }

    /**
     * Fragment-triggered cancel, identical to the tvCancel branch of onClick. The dialog hands
     * back the order id, and a "PS" id selects cancelTicketOrder over cancelOrderWithNotes. The
     * reply reaches onEventMainThread(CancelOrderResponseBean).
     */
    @Override
    public void onCancel2() {
        // 取消订单
        FDialog.showCancelTicketDialog(this, new FDialog.CancelTicketListener() {

            @Override
            public void onCancelTicket(View view, String orderId) {
                showProgressDialog("正在取消订单...");
                if (orderId.contains("PS"))
                    BusApiClient.getInstance().cancelTicketOrder(TravelDetailActivity.this, orderId);
                else
                    BusApiClient.getInstance().cancelOrderWithNotes(TravelDetailActivity.this, orderId);
            }
        }, mOrderInfo.getOrderId());
    }

    /**
     * Opens the payment screen for this order and closes this one; finish also sends the date
     * refresh broadcast.
     */
    @Override
    public void onPay() {
        PayHomeActivity.start(this, mOrderInfo.getOrderId(), "", "");
        finish();
    }

    /**
     * Builds an OrderInfoResponseBean from mOrderInfo whose detail list holds only contacts that
     * allow change. The dialog's selection then replaces that list before BusShiftActivity opens
     * for the change flow.
     */
    @Override
    public void onChange() {
        List<ContactInfo> detailList2 = new ArrayList<ContactInfo>();
        for (ContactInfo info : mOrderInfo.getDetailList()) {
            if (info.isAllowChange())
                detailList2.add(info);
        }
        final OrderInfoResponseBean orderInfo1 = new OrderInfoResponseBean(mOrderInfo);
        orderInfo1.setDetailList(detailList2);
        FDialog.showChangeShifDialog(this, orderInfo1, new Callbacks.ContactListListener() {
            @Override
            public void onContactsChanged(List<ContactInfo> selectedContacts) {
                orderInfo1.setDetailList(selectedContacts);
                BusShiftActivity.startForChange(TravelDetailActivity.this, orderInfo1);
            }
        });
    }

    /**
     * Two-stage refund. onContactsLoadedWithViews receives the dialog's fee views, stores them and
     * requests fee info for the selected seats. onContactsLoaded then sends the confirm request,
     * handled by onEventMainThread(RefundAllResponseBean). Only contacts whose isAllowRefund is
     * true are offered.
     */
    @Override
    public void onRefund() {
        List<ContactInfo> detailList2 = new ArrayList<ContactInfo>();
        for (ContactInfo info : mOrderInfo.getDetailList()) {
            if (info.isAllowRefund())
                detailList2.add(info);
        }
        final OrderInfoResponseBean orderInfo1 = new OrderInfoResponseBean(mOrderInfo);
        orderInfo1.setDetailList(detailList2);
        FDialog.showRefundDialog(this, orderInfo1, new Callbacks.ContactsLoadedListener() {
            @Override
            public void onContactsLoaded(List<ContactInfo> selectedContacts) {
                // With nothing selected no request is sent; the stored refund layouts from the
                // earlier views callback are hidden.
                if (selectedContacts == null || selectedContacts.isEmpty()) {
                    refundChargeLayout.setVisibility(View.GONE);
                    refundDiscountLayout.setVisibility(View.GONE);
                    return;
                }

                refundChargeLayout.setVisibility(View.VISIBLE);

                // Seat numbers are joined with commas and no trailing comma, so seats 3, 7 and 12
                // become "3,7,12".
                StringBuffer buff = new StringBuffer();

                for (int i = 0; i < selectedContacts.size(); i++) {
                    buff.append(selectedContacts.get(i).getSeatNO());
                    if (i != selectedContacts.size() - 1) {
                        buff.append(",");
                    }
                }
                String seatNos = buff.toString();
                showProgressDialog(getString(R.string.data_loading));
                RefundAllRequestBean requestbean = new RefundAllRequestBean();
                requestbean.orderId = orderInfo1.getOrderId();
                requestbean.seatNos = seatNos;
                requestbean.mId = UserPreferences.getInstance(TravelDetailActivity.this).getUserMid();
                RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllConfirmUrl(), requestbean,
                        RefundAllResponseBean.class, TravelDetailActivity.this);
            }

            @Override
            public void onContactsLoadedWithViews(List<ContactInfo> selectedContacts, TextView tvRefundContainFee, LinearLayout refundChargeLayout,
                                                  LinearLayout refundDiscountLayout) {
                // Stored before any early return so
                // onEventMainThread(GetRefundMoneyInfoResponseBean) can later write the fee into
                // these dialog views.
                TravelDetailActivity.this.refundChargeText = tvRefundContainFee;
                TravelDetailActivity.this.refundChargeLayout = refundChargeLayout;
                TravelDetailActivity.this.refundDiscountLayout = refundDiscountLayout;
                if (selectedContacts == null || selectedContacts.isEmpty()) {
                    refundChargeLayout.setVisibility(View.GONE);
                    refundDiscountLayout.setVisibility(View.GONE);
                    return;
                }

                // Same comma join as the confirm path; here it feeds the fee-info request instead.
                StringBuffer buff = new StringBuffer();

                for (int i = 0; i < selectedContacts.size(); i++) {
                    buff.append(selectedContacts.get(i).getSeatNO());
                    if (i != selectedContacts.size() - 1) {
                        buff.append(",");
                    }
                }
                String seatNos = buff.toString();
                showProgressDialog(getString(R.string.data_loading));
                GetRefundInfoRequestBean requestbean = new GetRefundInfoRequestBean();
                requestbean.orderId = orderInfo1.getOrderId();
                requestbean.seatNos = seatNos;
                requestbean.mId = UserPreferences.getInstance(TravelDetailActivity.this).getUserMid();
                RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllTicketsUrl(), requestbean,
                        GetRefundMoneyInfoResponseBean.class, TravelDetailActivity.this);
            }
        });
    }

    /**
     * Public entry for reloading the order. It clears isPayAfter, hides the content and reloads
     * via the regular endpoint, but only on its first call.
     */
    public void refreshOrder() {
        if (startOrderTiming) {
            startOrderTiming = false;
            isPayAfter = false;
            hideContent();
            loadOrderDetail(mOrderId);
        }
    }

    /**
     * Every finish, including those after pay, cancel, give up and refund, broadcasts
     * "change_search_date" with date -1 before closing.
     */
    @Override
    public void finish() {
        Intent refresh = new Intent("change_search_date");
        refresh.putExtra("date", -1);
        sendBroadcast(refresh);
        super.finish();
    }

    /**
     * Must run after initView, because it writes to tv_head_title and ll_total_mingxi_container.
     */
    @Override
    protected void initData() {
        mOrderInfo = (OrderInfoResponseBean) getIntent().getSerializableExtra("mOrderInfo");
        mOrderId = getIntent().getStringExtra("key_orderId");
        // An empty "key_orderId" falls back to the passed order's id; if both are missing,
        // mOrderId stays empty or null.
        if (StringUtils.isEmpty(mOrderId)) {
            if (mOrderInfo != null) {
                mOrderId = mOrderInfo.getOrderId();
            }
        }
        fromSource = getIntent().getStringExtra("key_from");
        String robTicketOrderStatus = getIntent().getStringExtra("KEY_ROB_ORDER_STATUS");
        if ("VALUE_FROM_TRAVEL".equals(fromSource)) {
            tv_head_title.setText("行程详情");
            ll_total_mingxi_container.setVisibility(View.GONE);
        } else {
            tv_head_title.setText("订单详情");
            ll_total_mingxi_container.setVisibility(View.VISIBLE);
        }
        // For ids without "PS": when no id was resolved and the source is travel, the passed order
        // is rendered at once with no request. Otherwise the regular detail is loaded. For "PS"
        // ids, rob status "P3" uses the regular endpoint and any other status the presell one, so
        // "PS88" with "P3" calls loadOrderDetail.
        if (StringUtils.isEmpty(mOrderId) || !mOrderId.contains("PS")) {
            if (mOrderId == null) {
                mOrderId = mOrderInfo.getOrderId();
                if ("VALUE_FROM_TRAVEL".equals(fromSource)) {
                    renderOrder();
                    return;
                }
            }
            hideContent();
            loadOrderDetail(mOrderId);
        } else {
            hideContent();
            if (!StringUtils.isEmpty(robTicketOrderStatus) && "P3".equals(robTicketOrderStatus))
                loadOrderDetail(mOrderId);
            else
                loadPsOrderDetail(mOrderId);
        }

    }

    /**
     * Routes every button on this screen to onClick, which tells them apart by view identity.
     */
    @Override
    protected void initEvent() {
        iv_share_tip.setOnClickListener(this);
        llTabBack.setOnClickListener(this);
        eye.setOnClickListener(this);
        llPayType.setOnClickListener(this);
        tvTuipiao.setOnClickListener(this);
        tvGaiqian.setOnClickListener(this);
        tvTuigaiqian.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        iv_head_right.setOnClickListener(this);
        tvCancelPay.setOnClickListener(this);
    }

    /**
     * Binds all views from activity_traveldetail and turns the header's right image into the share
     * button; it must run before initData and renderOrder touch these fields.
     */
    @Override
    protected void initView() {
        ticketMingxiRl = (RelativeLayout) findViewById(R.id.insure_mingxi_rl);
        speedMingxiRl = (RelativeLayout) findViewById(R.id.speed_mingxi_rl);
        serviceMingxiRl = (RelativeLayout) findViewById(R.id.service_mingxi_rl);
        speedCount = (TextView) findViewById(R.id.tv_ticket_speed_count);
        speedMoney = (TextView) findViewById(R.id.tv_ticket_speed_money);
        serviceCount = (TextView) findViewById(R.id.tv_ticket_service_count);
        serviceMoney = (TextView) findViewById(R.id.tv_ticket_service_money);
        contentView = findViewById(R.id.rl_container);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);

        tvRobTime = (TextView) findViewById(R.id.tv_rob_time);
        tvDestStation = (TextView) findViewById(R.id.tv_dest_station);
        tvDest = (TextView) findViewById(R.id.tv_dest);

        tvBanci = (TextView) findViewById(R.id.tv_banci);
        tvStartStation = (TextView) findViewById(R.id.tv_start_station);
        tvStart = (TextView) findViewById(R.id.tv_start);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvHongbaoMoney = (TextView) findViewById(R.id.tv__hongbao_money);
        tvTuigaiqian = (TextView) findViewById(R.id.tv_tuigaiqian);
        tvCancelPay = (TextView) findViewById(R.id.tv_give_up);
        rlDiscount = (ViewGroup) findViewById(R.id.rl_discount);
        cancel_pay_container = (ViewGroup) findViewById(R.id.rl_cancel_pay_container);
        ll_cancel_pay_container = (ViewGroup) findViewById(R.id.rl_give_up_container);
        rlTuigaiqian = (ViewGroup) findViewById(R.id.rl_tuigaiqian);
        tvTuipiao = (TextView) findViewById(R.id.tv_tuipiao);
        tvGaiqian = (TextView) findViewById(R.id.tv_gaiqian);
        llTabBack = (LinearLayout) findViewById(R.id.ll_tab_back);
        llTicketMingxi = (LinearLayout) findViewById(R.id.ll_ticket_mingxi);
        tvTicketInsureCount = (TextView) findViewById(R.id.tv_ticket_insure_count);
        tvTicketInsureMoney = (TextView) findViewById(R.id.tv_ticket_insure_money);
        llTicketMingxiInsure = (LinearLayout) findViewById(R.id.ll_ticket_mingxi_insure);
        iv = (ImageView) findViewById(R.id.iv_arraw);
        iv_share_tip = (ImageView) findViewById(R.id.iv_share_tip);
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        eye = (ImageView) findViewById(R.id.iv_watch);
        ll_mingxi_container = (ViewGroup) findViewById(R.id.ll_mingxi_container);
        ll_total_mingxi_container = (ViewGroup) findViewById(R.id.ll_total_mingxi_container);
        llPayType = (ViewGroup) findViewById(R.id.ll_pay_type);
        ll_ticket_pwd = (ViewGroup) findViewById(R.id.ll_ticket_pwd);
        tv_ticket_pwd = (TextView) findViewById(R.id.tv_ticket_pwd);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvPayMoneyLbl = (TextView) findViewById(R.id.tv_pay_money_label);
        vp_pager = (MyViewPager) findViewById(R.id.vp_pager);

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        iv_head_right.setImageResource(R.drawable.icon_order_detail_share);
        iv_head_right.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on which view was tapped by comparing references.
     */
    @Override
    public void onClick(View v) {
        if (v == llTabBack) {
            finish();
        } else if (v == iv_share_tip) {
            // Turning the share tip off in AppPreferences keeps it hidden on later visits, not
            // just for this screen.
            AppPreferences.getInstance().setShowShareTip(false);
            iv_share_tip.setVisibility(View.GONE);
        } else if (v == tvCancel) {
            // 取消订单
            FDialog.showCancelTicketDialog(this, new FDialog.CancelTicketListener() {

                @Override
                public void onCancelTicket(View view, String orderId) {
                    showProgressDialog("正在取消订单...");
                    if (orderId.contains("PS"))
                        BusApiClient.getInstance().cancelTicketOrder(TravelDetailActivity.this, orderId);
                    else
                        BusApiClient.getInstance().cancelOrderWithNotes(TravelDetailActivity.this, orderId);
                }
            }, mOrderInfo.getOrderId());
        } else if (v == tvCancelPay) {
            // Give-up asks for confirmation, then calls giveUpOrder with mOrderId. The reply is
            // handled by onEventMainThread(GiveUpOrderResponseBean).
            FDialog.showRobTicketGiveUpDialog(this, new FDialog.RobTicketListener() {
                @Override
                public void onAction(View view) {
                    showProgressDialog();
                    BusApiClient.getInstance().giveUpOrder(TravelDetailActivity.this, mOrderId);
                }
            });
        } else if (v == tvPay) {
            PayHomeActivity.start(TravelDetailActivity.this, mOrderInfo.getOrderId(), "", "");
            finish();
        } else if (v == eye) {
            // Reveals the order-level password, not the first contact's, and swaps the eye icon; a
            // second tap restores the mask.
            if (!showTicketPwd) {
                showTicketPwd = true;
                tv_ticket_pwd.setText(mOrderInfo.getTckPassword());
                eye.setImageResource(R.drawable.eyes_yes);
            } else {
                showTicketPwd = false;
                tv_ticket_pwd.setText("******");
                eye.setImageResource(R.drawable.eyes_no);
            }
        } else if (v == llPayType) {
            // Expands or collapses the price breakdown and flips the arrow. showTicketDetail keeps
            // the toggle in step with the view.
            if (!showTicketDetail) {
                showTicketDetail = true;
                iv.setImageResource(R.drawable.icon_up);
                ll_mingxi_container.setVisibility(View.VISIBLE);
            } else {
                showTicketDetail = false;
                ll_mingxi_container.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.icon_down);
            }

        } else if (v == tvGaiqian) {
            // 改签
            List<ContactInfo> detailList2 = new ArrayList<ContactInfo>();
            for (ContactInfo info : mOrderInfo.getDetailList()) {
                if (info.isAllowChange())
                    detailList2.add(info);
            }
            final OrderInfoResponseBean orderInfo1 = new OrderInfoResponseBean(mOrderInfo);
            orderInfo1.setDetailList(detailList2);
            FDialog.showChangeShifDialog(this, orderInfo1, new Callbacks.ContactListListener() {
                @Override
                public void onContactsChanged(List<ContactInfo> selectedContacts) {
                    orderInfo1.setDetailList(selectedContacts);
                    BusShiftActivity.startForChange(TravelDetailActivity.this, orderInfo1);
                }
            });
        } else if (v == tvTuigaiqian) {
            // Shows the ticket agreement dialog with the order's protocol text.
            FDialog.showBuyTicketInform(TravelDetailActivity.this,
                    getString(R.string.get_ticket_agreement),
                    mOrderInfo.getProtocol());
        } else if (v == tvTuipiao) {
            // 退票
            List<ContactInfo> detailList2 = new ArrayList<ContactInfo>();
            for (ContactInfo info : mOrderInfo.getDetailList()) {
                if (info.isAllowRefund())
                    detailList2.add(info);
            }
            final OrderInfoResponseBean orderInfo1 = new OrderInfoResponseBean(mOrderInfo);
            orderInfo1.setDetailList(detailList2);
            FDialog.showRefundDialog(this, orderInfo1, new Callbacks.ContactsLoadedListener() {
                @Override
                public void onContactsLoaded(List<ContactInfo> selectedContacts) {
                    if (selectedContacts == null || selectedContacts.isEmpty()) {
                        refundChargeLayout.setVisibility(View.GONE);
                        refundDiscountLayout.setVisibility(View.GONE);
                        return;
                    }

                    refundChargeLayout.setVisibility(View.VISIBLE);

                    StringBuffer buff = new StringBuffer();

                    for (int i = 0; i < selectedContacts.size(); i++) {
                        buff.append(selectedContacts.get(i).getSeatNO());
                        if (i != selectedContacts.size() - 1) {
                            buff.append(",");
                        }
                    }
                    String seatNos = buff.toString();
                    showProgressDialog(getString(R.string.data_loading));
                    RefundAllRequestBean requestbean = new RefundAllRequestBean();
                    requestbean.orderId = orderInfo1.getOrderId();
                    requestbean.seatNos = seatNos;
                    requestbean.mId = UserPreferences.getInstance(TravelDetailActivity.this).getUserMid();
                    RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllConfirmUrl(), requestbean,
                            RefundAllResponseBean.class, TravelDetailActivity.this);
                }

                @Override
                public void onContactsLoadedWithViews(List<ContactInfo> selectedContacts, TextView tvRefundContainFee, LinearLayout refundChargeLayout,
                                                      LinearLayout refundDiscountLayout) {
                    TravelDetailActivity.this.refundChargeText = tvRefundContainFee;
                    TravelDetailActivity.this.refundChargeLayout = refundChargeLayout;
                    TravelDetailActivity.this.refundDiscountLayout = refundDiscountLayout;
                    if (selectedContacts == null || selectedContacts.isEmpty()) {
                        refundChargeLayout.setVisibility(View.GONE);
                        refundDiscountLayout.setVisibility(View.GONE);
                        return;
                    }

                    StringBuffer buff = new StringBuffer();

                    for (int i = 0; i < selectedContacts.size(); i++) {
                        buff.append(selectedContacts.get(i).getSeatNO());
                        if (i != selectedContacts.size() - 1) {
                            buff.append(",");
                        }
                    }
                    String seatNos = buff.toString();
                    showProgressDialog(getString(R.string.data_loading));
                    GetRefundInfoRequestBean requestbean = new GetRefundInfoRequestBean();
                    requestbean.orderId = orderInfo1.getOrderId();
                    requestbean.seatNos = seatNos;
                    requestbean.mId = UserPreferences.getInstance(TravelDetailActivity.this).getUserMid();
                    RequestManager.getInstance().sendRequest(2, ApiUrls.getRefundAllTicketsUrl(), requestbean,
                            GetRefundMoneyInfoResponseBean.class, TravelDetailActivity.this);
                }
            });
        } else if (v == iv_head_right) {
            showShareDialog();
        }
    }

    /**
     * EventBus registration comes first so replies to the requests sent from initData can be
     * delivered. initView then runs before initData so the views those steps write to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveldetail);

        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName(getString(R.string.page_order_detail));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops replies from reaching this activity after it
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(StringPairHolder holder) {
        if (holder.first.equals("1")) {

        } else if (holder.first.equals("0")) {

        }
    }

    /**
     * Replies tagged with another screen's class are ignored. On success a "PS" order posts Spacer
     * and any other posts Placeholder, then the screen finishes. On failure the server's error is
     * toasted.
     */
    public void onEventMainThread(CancelOrderResponseBean result) {
        if (result != null) {
            if (this.getClass() != result.currentClass) {
                return;
            }
            hideProgressDialog();
            if (result.isSucess()) {
                if (!StringUtils.isEmpty(mOrderId) && mOrderId.contains("PS"))
                    EventBus.getDefault().post(new Spacer());
                else
                    EventBus.getDefault().post(new Placeholder());
                finish();

            } else {
                ToastUtil.showToast(this, result.error);
            }
        }
    }

    /**
     * The refund dialog's fee views. They are set only by onContactsLoadedWithViews and stay null
     * until that callback runs.
     */
    TextView refundChargeText;
    LinearLayout refundChargeLayout;
    LinearLayout refundDiscountLayout;

    /**
     * Fills the stored refund dialog views with the refund charge converted by fenToYuan. A
     * non-empty error is toasted on failure.
     */
    public void onEventMainThread(GetRefundMoneyInfoResponseBean response) {
        if (response != null) {
            if (this.getClass() != response.currentClass) {
                return;
            }
            hideProgressDialog();
            if (response.isSucess()) {
                refundChargeLayout.setVisibility(View.VISIBLE);
                refundChargeText.setText(AmountFormatter.fenToYuan(response.refundChargeFee));
                // The discount row appears only for a positive refundDiscountFee; zero or negative
                // hides it.
                if (response.refundDiscountFee > 0) {
                    refundDiscountLayout.setVisibility(View.VISIBLE);
                } else {
                    refundDiscountLayout.setVisibility(View.GONE);
                }
            } else {
                if (!StringUtils.isEmpty(response.error))
                    ToastUtil.showToast(this, response.error);
            }
        }
    }

    /**
     * A successful give-up posts Spacer and closes the screen; a non-empty error is toasted
     * instead.
     */
    public void onEventMainThread(GiveUpOrderResponseBean result) {
        if (result != null) {
            if (this.getClass() != result.currentClass) {
                return;
            }
            hideProgressDialog();
            if (result.isSucess()) {
                EventBus.getDefault().post(new Spacer());
                finish();
            } else {
                if (!StringUtils.isEmpty(result.error))
                    ToastUtil.showToast(this, result.error);
            }
        }
    }

    /**
     * Replies to both detail requests arrive here. A success replaces mOrderInfo and re-renders,
     * and the share tip is switched off for good the first time this happens while it is still
     * enabled.
     */
    public void onEventMainThread(OrderInfoResponseBean response) {
        // 请求完成
        if (response != null) {
            //如果不是当前的页面,不处理
            if (this.getClass() != response.currentClass) {
                return;
            }
            hideProgressDialog();
            if (response.isSucess()) {
                mOrderInfo = response;
                renderOrder();
                if (AppPreferences.getInstance().isShowShareTip()) {
                    AppPreferences.getInstance().setShowShareTip(false);
                    iv_share_tip.setVisibility(View.GONE);
                }
            } else {
                if (!StringUtils.isEmpty(response.error))
                    ToastUtil.showToast(this, response.error);
            }
        }
    }

    /**
     * A successful refund toasts "退票成功", posts Placeholder and finishes; a non-empty error is
     * toasted instead.
     */
    public void onEventMainThread(RefundAllResponseBean response) {
        if (response != null) {
            if (this.getClass() != response.currentClass) {
                return;
            }
            hideProgressDialog();
            if (response.isSucess()) {
                ToastUtil.showToast(this, "退票成功");
                EventBus.getDefault().post(new Placeholder());
                finish();
            } else {
                if (!StringUtils.isEmpty(response.error))
                    ToastUtil.showToast(this, response.error);
            }
        }
    }

    /**
     * Parses the server's loadShareProperties JSON into ShareContent. If parsing yields null, or a
     * share dialog is already showing, nothing opens.
     */
    public void onEventMainThread(ShareResponseBean response) {
        if (response != null) {
            //如果不是当前的页面,不处理
            if (this.getClass() != response.currentClass) {
                return;
            }

            hideProgressDialog();
            if (response.isSucess()) {
                final ShareContent shareContent = GsonUtil.fromJson(response.loadShareProperties, ShareContent.class);
                if (shareContent != null) {
                    if (shareDialog != null && shareDialog.isShowing())
                        return;
                    // Unlike showShareDialog, the title, text, path and link all come from the
                    // server reply; channel codes 2 and 1 map to states one and two the same way.
                    shareDialog = FDialog.showNewShareDialog(true, this, new Callbacks.StateListener() {

                        @Override
                        public void onStateThree() {

                        }

                        @Override
                        public void onStateTwo() {
                            ShareUtils.shareContentWithDefaultIcon(TravelDetailActivity.this, 1,
                                    shareContent.title,
                                    shareContent.content, shareContent.path,
                                    shareContent.link);
                        }

                        @Override
                        public void onStateOne() {
                            ShareUtils.shareContentWithDefaultIcon(TravelDetailActivity.this, 2,
                                    shareContent.title,
                                    shareContent.content, shareContent.path,
                                    shareContent.link);
                        }

                        @Override
                        public void onStateFour() {

                        }
                    });
                }
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
