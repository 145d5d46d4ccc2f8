/*
 * Shows one passenger's ticket within an order and the actions allowed on it. onCreate reads the
 * passenger, the order and the pay-after flag from the arguments that newInstance packed.
 * onViewCreated then looks up the views, fills in route and passenger text, renders the ticket
 * status or QR code, and works out the labels and flags of the two action buttons. onClick reads
 * the unpaid, canChange and canRefund flags set by updateActionState and forwards taps to a static
 * ActionListener that all instances share. When the screen is opened right after payment, a
 * delayed handler message starts the progress view's countdown, and when the countdown stops the
 * hosting TravelDetailActivity reloads the order.
 */
package com.rm.bus100.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.activity.TravelDetailActivity;
import com.rm.bus100.activity.WayMapActivity;
import com.rm.bus100.app.AppConstants;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.BarcodeUtil;
import com.rm.bus100.utils.PayChannelText;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.CustomProgress;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.InsuranceInfoDialog;
import com.jalmevik.R;

/**
 * The two action buttons change meaning with the order state, so their field names describe the
 * paid case only.
 */
public class OrderDetailFragment extends Fragment implements View.OnClickListener {
    private TextView refundOrChangeButton;
    private TextView cancelOrPayButton;
    private TextView seatNumberText;
    private TextView ticketTypeText;
    private TextView ticketCheckStateText;
    private TextView insuranceInfoText;

    private TextView passengerName;
    private TextView passengerId;
    private TextView sendTimeText;
    private TextView stationNameText;
    private TextView startCityText;
    private TextView endCityText;
    private TextView orderIdText;
    private TextView mapText;
    private ImageView qrCodeView;
    private TextView orderDateText;
    private TextView shiftNumberText;
    private TextView checkPortText;
    private TextView ticketRemindText;

    private CustomProgress progress;

    private ContactInfo contactInfo;
    private OrderInfoResponseBean orderInfo;

    private Bitmap qrCodeBitmap;
    /**
     * Set from the "isPayAfter" argument; it gates the countdown both when it is scheduled and
     * when the handler message arrives.
     */
    private boolean payAfter;

    /**
     * Starts true and is recomputed by updateActionState; while true, the two buttons act as
     * cancel and pay instead of change and refund.
     */
    private boolean unpaid = true;

    /**
     * Both permission flags start false, so a state branch that never sets them leaves change and
     * refund taps doing nothing.
     */
    private boolean canChange = false;
    private boolean canRefund = false;

    private TextView checkPortText2;
    /**
     * Static, so one listener serves every instance, and setActionListener must run before any
     * button is tapped.
     */
    public static ActionListener listener;
    private TextView ticketChangeText;

    /**
     * The bundle keys here must match those read in onCreate; ContactInfo and
     * OrderInfoResponseBean travel as Serializable extras.
     */
    public static OrderDetailFragment newInstance(int position, ContactInfo contactInfo, OrderInfoResponseBean
            orderInfo, boolean payAfter) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("info", contactInfo);
        bundle.putSerializable("orderInfo", orderInfo);
        bundle.putBoolean("isPayAfter", payAfter);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs initViews to have run first. The end city comes from the order's end port name, and
     * the shift number gets a "次" suffix, so shift 12 displays as "12次".
     */
    private void showOrderInfo() {
        startCityText.setText(orderInfo.getSendCityName());
        endCityText.setText(orderInfo.getEndPortName());
        passengerName.setText(contactInfo.getTckName());
        passengerId.setText(StringUtils.formatCertNo(contactInfo.getCertNO()));
        sendTimeText.setText(orderInfo.getSendTime());
        stationNameText.setText(orderInfo.getSendStationName());
        ticketTypeText.setText(contactInfo.getTckType());
        PayChannelText.showFormattedText(getActivity(), orderInfo.getOrderId(), orderInfo.getSubOrderId(),
                orderIdText);
        orderDateText.setText(StringUtils.formatDate(orderInfo.getSendDate()));
        shiftNumberText.setText(orderInfo.getShiftNum() + "次");
    }

    /**
     * Binds every view field and attaches the listeners that don't depend on ticket state; the
     * fill methods called from onViewCreated use these fields.
     */
    private void initViews(View view) {
        startCityText = (TextView) view.findViewById(R.id.f_order_detail_start_city);
        endCityText = (TextView) view.findViewById(R.id.f_order_detail_end_city);
        passengerName = (TextView) view.findViewById(R.id.f_order_detail_p_name);
        passengerId = (TextView) view.findViewById(R.id.f_order_detail_p_id);

        sendTimeText = (TextView) view.findViewById(R.id.f_order_detail_p_send_time);
        seatNumberText = (TextView) view.findViewById(R.id.f_order_detail_seat_number);
        stationNameText = (TextView) view.findViewById(R.id.f_order_detail_station_name);
        ticketTypeText = (TextView) view.findViewById(R.id.f_order_detail_ticket_type);
        insuranceInfoText = (TextView) view.findViewById(R.id.f_order_detail_info);

        ticketCheckStateText = (TextView) view.findViewById(R.id.f_order_detail_ticket_checkstate);
        cancelOrPayButton = (TextView) view.findViewById(R.id.f_order_detail_opt_cancel_or_pay);
        refundOrChangeButton = (TextView) view.findViewById(R.id.f_order_detail_opt_refund_or_change);

        checkPortText2 = (TextView) view.findViewById(R.id.f_order_detail_check_port);
        qrCodeView = (ImageView) view.findViewById(R.id.f_order_detail_ticket_qr_code);
        ticketChangeText = (TextView) view.findViewById(R.id.f_order_detail_ticket_change);

        insuranceInfoText = (TextView) view.findViewById(R.id.f_order_detail_info);
        orderIdText = (TextView) view.findViewById(R.id.f_order_detail_order_id);

        orderDateText = (TextView) view.findViewById(R.id.f_order_detail_order_date);
        mapText = (TextView) view.findViewById(R.id.f_order_detail_map);
        shiftNumberText = (TextView) view.findViewById(R.id.f_order_detail_shift_number);
        checkPortText = (TextView) view.findViewById(R.id.f_order_detail_check_port_text);
        ticketRemindText = (TextView) view.findViewById(R.id.f_order_detail_ticket_remind);

        progress = (CustomProgress) view.findViewById(R.id.custom_progress);
        progress.setOnLoadingListener(new CustomProgress.OnLoadingListener() {
            @Override
            public void onStop() {
                // The cast assumes the fragment is hosted by TravelDetailActivity; any other host
                // would throw ClassCastException when the countdown stops.
                TravelDetailActivity activity = (TravelDetailActivity) getActivity();
                activity.refreshOrder();
            }
        });

        // The delayed message is handled on the main thread after onViewCreated returns, so the
        // countdown starts after updateTicketStatus has set the progress text.
        if (payAfter) {
            timerHandler.sendEmptyMessageDelayed(0, 100);
        }


        mapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the route and station fields from the order into a fresh BusShiftInfo,
                // because the map screen takes shift data rather than the order bean.
                Intent intent = new Intent(getActivity(), WayMapActivity.class);
                BusShiftInfo busShiftInfo = new BusShiftInfo();
                busShiftInfo.setKilometer(orderInfo.getKilometer());
                busShiftInfo.setStationLat(orderInfo.getStationLat());
                busShiftInfo.setStationLon(orderInfo.getStationLon());
                busShiftInfo.setPortList(orderInfo.getPortList());
                busShiftInfo.setStationTel(orderInfo.getStationTel());
                busShiftInfo.setStationAddr(orderInfo.getStationAddr());
                busShiftInfo.setExpectArriveTime(orderInfo.getExpectArriveTime());
                busShiftInfo.setCityName(orderInfo.getSendCityName());
                busShiftInfo.setIsExpressway(orderInfo.getIsExpressway());
                busShiftInfo.setStationName(orderInfo.getSendStationName());
                busShiftInfo.setCompanyName(orderInfo.getCompanyName());
                busShiftInfo.setRunTime(orderInfo.getRunTime());
                intent.putExtra("busShiftInfo", busShiftInfo);
                intent.putExtra("endCityName", orderInfo.getEndPortName());
                startActivity(intent);
            }
        });

        // Gray "未够保险" appears when the passenger has no insurance id; otherwise the themed "保险明细"
        // label appears. The dialog below opens in either case.
        if (StringUtils.isEmpty(contactInfo.getInsurId())) {
            insuranceInfoText.setText("未够保险");
            insuranceInfoText.setTextColor(getResources().getColor(R.color.gray));
        } else {
            insuranceInfoText.setText("保险明细");
            insuranceInfoText.setTextColor(getResources().getColor(R.color.theme_font_color));
        }
        insuranceInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InsuranceInfoDialog dialog = new InsuranceInfoDialog(getActivity(), R.style.DialogStyle,
                        contactInfo, orderInfo);
                dialog.show();
            }
        });

    }

    /**
     * Replaces the single shared listener for all instances of this fragment.
     */
    public static void setActionListener(ActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * A second check of payAfter guards the message. The expected time is parsed as an integer, so
     * "30" gives setDuration(30), while a non-numeric value throws NumberFormatException.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!StringUtils.isEmpty(orderInfo.getExpectedTime()) && payAfter) {
                progress.setDuration(Integer.parseInt(orderInfo.getExpectedTime()));
                progress.start();
            }

        }
    };

    /**
     * With unpaid set, the left button reads "取消" (cancel) and the right one "支付" (pay). Otherwise
     * the left reads "改签" (change) and the right "退票" (refund). onClick maps taps by the same
     * flag.
     */
    private void setActionLabels(boolean unpaid) {
        if (unpaid) {
            cancelOrPayButton.setText("取消");
            refundOrChangeButton.setText("支付");
        } else {
            cancelOrPayButton.setText("改签");
            refundOrChangeButton.setText("退票");
        }
    }

    /**
     * Picks one status text for the progress view. The new state code is checked first ("0" with
     * legacy "P1" counts as no ticket, then "1" through "4"). The legacy orderStatus codes are
     * tried only when orderStateNew matches none of those. Cleared seat and check-port text hides
     * ticket details that don't exist yet.
     */
    private void updateTicketStatus() {
        if (!StringUtils.isEmpty(contactInfo.orderStateNew) || !StringUtils.isEmpty(contactInfo
                .orderStatus)) {
            // Tested before the other branches, so "P1" wins even when orderStateNew holds another
            // value.
            if ("0".equals(contactInfo.orderStateNew) || "P1".equals(contactInfo.orderStatus)) {
                seatNumberText.setText("");
                checkPortText2.setText("");
                progress.setText("无电子票");
            } else if("1".equals(contactInfo.orderStateNew)) {
                seatNumberText.setText("");
                checkPortText2.setText("");
                progress.setText("正在出票...");
            } else if ("2".equals(contactInfo.orderStateNew)) {
                progress.setText("出票失败(正在退款...)");
                seatNumberText.setText("");
                checkPortText2.setText("");
            } else if ("3".equals(contactInfo.orderStateNew)) {
                progress.setText("出票失败(退款成功)");
                seatNumberText.setText("");
                checkPortText2.setText("");
            } else if ("4".equals(contactInfo.orderStateNew)) {
                // 电子票数据显示展示
                if (StringUtils.isEmpty(contactInfo.getSeatNO())) {
                    seatNumberText.setText("");
                } else {
                    seatNumberText.setText(contactInfo.getSeatNO());
                }
                if (StringUtils.isEmpty(contactInfo.getCheckPort())) {
                    checkPortText2.setText("");
                } else {
                    checkPortText2.setText(contactInfo.getCheckPort());
                    // The check-port label is made visible only when a check port exists.
                    checkPortText.setVisibility(View.VISIBLE);
                }

                // Per-passenger statusNew "1" means this ticket was refunded, so no QR code is
                // drawn.
                if ("1".equals(contactInfo.getStatusNew())) {
                    progress.setText("已退票");
                } else {
                    // Hiding the QR code and progress text hands the spot to the QR image, and the
                    // catch below restores the text if drawing fails.
                    if (!StringUtils.isEmpty(contactInfo.getQrCode())) {
                        // The QR image replaces the progress view, so the status text is hidden
                        // unless drawing the code fails.
                        progress.setVisibility(View.GONE);
                        try {
                            // The code is as wide as the screen less 100 px and 110 dp tall. The
                            // same string is redrawn larger when the image is tapped.
                            qrCodeBitmap = BarcodeUtil.createCodeBitmap(getActivity(),
                                    contactInfo.getQrCode(), AppConstants.screenWidth - 100, AppUtils.dpToPx
                                            (getActivity(), 110.0F), false);
                            qrCodeView.setImageBitmap(qrCodeBitmap);
                            qrCodeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FDialog.showLagerQrCode(getActivity(),
                                            contactInfo.getQrCode(),
                                            true);
                                }
                            });

                            // For a changed ticket (statusNew "2"), the line shows the new send
                            // date, time and shift, ending with the shift number plus "次", e.g.
                            // "8次".
                            if ("2".equals(contactInfo.getStatusNew())) {
                                ticketChangeText.setText("已改签：" + contactInfo.getOrderChangeTicket().getSendDate() + " " +
                                        contactInfo.getOrderChangeTicket().getSendTime() + " " + contactInfo
                                        .getOrderChangeTicket().getShiftNumber() + "次");
                            }

                        } catch (Exception e) {
                            // Any exception while building the bitmap shows the progress view
                            // again with the no-ticket text. The reminder below is set whether or
                            // not drawing succeeded.
                            progress.setVisibility(View.VISIBLE);
                            progress.setText("无电子票");
                        }
                        ticketRemindText.setText("点击放大扫码，进站更便捷");

                    } else {
                        progress.setText("无电子票");
                    }
                    // Runs whether or not a QR string exists, so a changed ticket always gets the
                    // "已改签" status and its new-departure line.
                    if ("2".equals(contactInfo.getStatusNew())) {
                        progress.setText("已改签");
                        ticketChangeText.setText("已改签：" + contactInfo.getOrderChangeTicket().getSendDate() + " " +
                                contactInfo.getOrderChangeTicket().getSendTime() + " " + contactInfo
                                .getOrderChangeTicket().getShiftNumber() + "次");
                    }
                }
            } else if ("P2".equals(contactInfo.orderStatus)) {
                progress.setText("等待出票");
            } else if ("P3".equals(contactInfo.orderStatus)) {
                progress.setText("无电子票");
            } else if ("P4".equals(contactInfo.orderStatus)) {
                progress.setText("已退款");
            } else if ("P5".equals(contactInfo.orderStatus)) {
                progress.setText("出票失败(正在退款...)");
            } else if ("P8".equals(contactInfo.orderStatus)) {
                progress.setText("出票失败(已退款)");
            }
        }
    }

    /**
     * Branch precedence: an unpaid order comes first, then legacy state "P2" (change and refund
     * both allowed), then issued state "4" (decided by the passenger's statusNew), and finally
     * everything else, which uses the passenger's allow flags. Under state "4", a statusNew other
     * than "1", "2" or "3" leaves both flags at their defaults, so taps do nothing.
     */
    private void updateActionState() {
        if ("0".equals(orderInfo.getOrderStateNew())) { // 待付款  支付 取消
            unpaid = true;
            setActionLabels(unpaid);
        } else if ("P2".equals(orderInfo.getOrderState())) {// 改签  退票
            unpaid = false;
            canChange = true;
            canRefund = true;
            setActionLabels(unpaid);
            cancelOrPayButton.setTextColor(getResources().getColor(R.color.black));
            refundOrChangeButton.setTextColor(getResources().getColor(R.color.black));
        } else if ("4".equals(orderInfo.getOrderStateNew())) {
            unpaid = false;
            setActionLabels(unpaid);
            // Refunded tickets get gray labels and both flags cleared; the buttons stay clickable,
            // but onClick ignores them.
            if ("1".equals(contactInfo.getStatusNew())) { // 已退票  不可点击状态
                unpaid = false;
                canChange = false;
                canRefund = false;
                setActionLabels(unpaid);
                cancelOrPayButton.setTextColor(getResources().getColor(R.color.gray));
                refundOrChangeButton.setTextColor(getResources().getColor(R.color.gray));
            } else if ("2".equals(contactInfo.getStatusNew())) { // 已改签   不可点击状态
                unpaid = false;
                canChange = false;
                canRefund = false;
                setActionLabels(unpaid);
                // Only the left button is made unclickable here; the right one relies on canRefund
                // being false.
                cancelOrPayButton.setClickable(false);
                cancelOrPayButton.setTextColor(getResources().getColor(R.color.gray));
                refundOrChangeButton.setTextColor(getResources().getColor(R.color.gray));
            } else if ("3".equals(contactInfo.getStatusNew())) {
                unpaid = false;
                setActionLabels(unpaid);
                // The allow flags are compared to "1", so any other value disables the action and
                // grays its label.
                if (contactInfo.getIsAllowChange().equals("1")) {
                    canChange = true;
                    cancelOrPayButton.setTextColor(getResources().getColor(R.color.bus_shift_price_color));
                } else {
                    canChange = false;
                    cancelOrPayButton.setTextColor(getResources().getColor(R.color.gray));
                }
                if (contactInfo.getIsAllowRefund().equals("1")) {
                    canRefund = true;
                    refundOrChangeButton.setTextColor(getResources().getColor(R.color.price_color));
                } else {
                    canRefund = false;
                    refundOrChangeButton.setTextColor(getResources().getColor(R.color.gray));
                }

            }
        } else {
            unpaid = false;
            setActionLabels(unpaid);
            // Same allow-flag handling as state "3" above, applied to any order state not matched
            // earlier.
            if (contactInfo.getIsAllowChange().equals("1")) {
                canChange = true;
                cancelOrPayButton.setTextColor(getResources().getColor(R.color.bus_shift_price_color));
            } else {
                canChange = false;
                cancelOrPayButton.setTextColor(getResources().getColor(R.color.gray));
            }
            if (contactInfo.getIsAllowRefund().equals("1")) {
                canRefund = true;
                refundOrChangeButton.setTextColor(getResources().getColor(R.color.price_color));
            } else {
                canRefund = false;
                refundOrChangeButton.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * Both buttons route to this fragment's onClick, which tells them apart by view id.
     */
    private void bindActionListeners() {
        cancelOrPayButton.setOnClickListener(this);
        refundOrChangeButton.setOnClickListener(this);
    }

    /**
     * Reads the flags when the tap happens, so it follows whatever updateActionState last set. For
     * example, a paid ticket with isAllowRefund "1" and isAllowChange "0" calls onRefund for the
     * right button, and the left button does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.f_order_detail_opt_cancel_or_pay: // 取消
                if (unpaid) {
                    listener.onCancel2();
                } else if (canChange) {
                    listener.onChange();// 改签
                }
                break;
            case R.id.f_order_detail_opt_refund_or_change: // 退票
                if (unpaid) {
                    listener.onPay();// 支付
                } else if (canRefund) {
                    listener.onRefund();
                }
                break;
        }
    }

    /**
     * Restores the state from the bundle that newInstance built; getArguments returns null if the
     * fragment was created without it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        contactInfo = (ContactInfo) bundle.getSerializable("info");
        orderInfo = (OrderInfoResponseBean) bundle.getSerializable("orderInfo");
        payAfter = bundle.getBoolean("isPayAfter");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it is not attached to the container here.
        View view = inflater.inflate(R.layout.fragment_order_detail, null);
        return view;
    }

    /**
     * Order matters: initViews must run first because every later step uses the bound views, and
     * updateActionState can run after the listeners are bound because onClick only reads the flags
     * at tap time.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        showOrderInfo();
        bindActionListeners();
        updateTicketStatus();
        updateActionState();

    }

    /**
     * Implemented by the host to carry out the four button actions; onClick calls at most one of
     * them per tap.
     */
    public interface ActionListener {
        void onCancel2();// 取消

        void onPay();  // 支付

        void onRefund();

        void onChange();

    }

}
