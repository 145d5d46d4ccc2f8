/*
 * Shows one ticket of an order and the actions allowed on it. Order and ticket data arrive as
 * serialized fragment arguments and are read in onCreate. onViewCreated then binds the views,
 * fills in the fixed order fields, applies the order state and wires the click handlers. The state
 * step uses four flags to decide whether the two action buttons respond and which of four dialogs
 * on the hosting OrderDetailActivity they open. For a paid order still being ticketed it may run a
 * timed progress bar, and when the bar ends the activity is asked to reload the order.
 */
package com.bravatro.bus.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.paysdk.util.DensityUtils;
import com.google.zxing.WriterException;
import com.rensano.common.utils.Logger;
import com.rensano.common.utils.StringUtils;
import com.rm.bus100.activity.WayMapActivity;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.utils.BarcodeUtil;
import com.jalmevik.R;
import com.bravatro.bus.activity.OrderDetailActivity;
import com.bravatro.bus.entity.pair.StringPair;
import com.bravatro.bus.util.IdCardUtils;
import com.bravatro.bus.util.QrCodeDialog;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.view.dialog.InsureInfoDialog;
import com.bravatro.bus.view.v.CustomProgress;
import com.bravatro.entity.OrderDetail;
import com.bravatro.entity.response.ResponseSingleOrderDetailResults;

import de.greenrobot.event.EventBus;

public class OrderDetailFragment extends Fragment {


    private OrderDetailActivity activity;
    private OrderDetail orderDetail;

    private TextView qrRemindView;

    private TextView refundProtocolView;//退改签协议
    private TextView cancelOrPayView;
    private TextView refundOrChangeView;
    private TextView orderDateTimeView;
    private TextView departIslandView;
    private TextView destinationIslandView;
    private TextView shiftNumberView;
    private TextView stationView;//上车站点
    private TextView passengerNameView;
    private TextView passengerIdView;
    private TextView seatTypeView;
    private TextView checkPortView;//检票口
    private TextView departDateTimeView;//发车时间
    private TextView expectArrivalView;//预计到达时间
    private TextView checkStateView;
    private TextView ticketChangeView;//车票码或改签后的信息
    private TextView insureDetailView;//保险详情

    private ImageView qrCodeView;//车票二维码

    private boolean isNormalState;//是否为正常预定下单流程状态
    /**
     * True outside the normal flow, where the left button opens the change dialog instead of the
     * cancel dialog.
     */
    private boolean isCancelAction;
    /**
     * Gates clicks on the left button; only updateActionButtons sets it, and the right button's
     * flag below works the same way.
     */
    private boolean canCancelOrPay;

    /**
     * True outside the normal flow, where the right button opens the refund dialog instead of the
     * pay dialog.
     */
    private boolean isRefundAction;
    private boolean canRefundOrChange;

    /**
     * Order-level data from the arguments: route, times, state code and station details, used by
     * the views and the map screen.
     */
    private ResponseSingleOrderDetailResults orderDetailResults;
    /**
     * Starts true, but onCreate overwrites it from the arguments, and the progress bar's end
     * callback sets it to false.
     */
    private boolean isPayAfter = true;//是否是加载进度条



    /**
     * Packs the data into the argument bundle so it is restored if the system recreates the
     * fragment. The keys must match the ones read in onCreate.
     */
    public static OrderDetailFragment newInstance(String tag, OrderDetail orderDetail, ResponseSingleOrderDetailResults orderEntity, boolean isPayAfter) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tag", tag);
        arguments.putSerializable("orderDetail", orderDetail);
        arguments.putSerializable("orderEntity", orderEntity);
        arguments.putBoolean("isPayAfter", isPayAfter);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The host must be an OrderDetailActivity or the cast throws, and the arguments must have been
     * set by newInstance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (OrderDetailActivity) getActivity();
        Bundle arguments = getArguments();
        // The default here is false, so if the flag is missing it replaces the field's initial
        // true and the progress bar is never started.
        isPayAfter = arguments.getBoolean("isPayAfter", false);
        orderDetail = (OrderDetail) arguments.getSerializable("orderDetail");
        orderDetailResults = (ResponseSingleOrderDetailResults) arguments.getSerializable("orderEntity");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail2, null);
    }


    /**
     * bindViews must run first, because each later step writes to the view fields it fills in.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        populateOrderInfo();
        updateOrderStatus();
        setClickListeners();
    }



    /**
     * Runs on the Looper that was current when the fragment was constructed and receives the
     * message posted 100 ms after state 1 is shown. It starts the progress bar only when a payment
     * was just made and the server gave an expected time; otherwise it only logs.
     */
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log(getClass(), "进度条是否滚动时间："+orderDetailResults.getExpectedTime());
            if (StringUtils.isEmpty(orderDetailResults.getExpectedTime()) || !isPayAfter){
                Logger.log(getClass(), "进度条是否滚动时间：");
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // The expected time is parsed as a whole number and passed straight through as the
                // duration, so "30" gives setDuration(30).
                progressBar.setDuration(Integer.parseInt(orderDetailResults.getExpectedTime()));
                progressBar.start();

            }
        }
    };
    /**
     * Copies fixed fields into the views and sets up the progress bar's end callback and the
     * insurance dialog. Order-level values come from orderDetailResults and passenger values from
     * orderDetail, so both must be non-null here.
     */
    private void populateOrderInfo() {

        // If the sub-order id is empty, the layout's own text is kept instead of writing an empty
        // value.
        if (!StringUtils.isEmpty(orderDetailResults.getSubOrderId())) {
            orderDateTimeView.setText("" + orderDetailResults.getSubOrderId());
        }
        departIslandView.setText(orderDetailResults.getSendCityName());
        destinationIslandView.setText(orderDetailResults.getEndPortName());
        // Name and ticket type are joined with nothing between them.
        passengerNameView.setText(orderDetail.getTckName() + "" + orderDetail.getTckType());
        passengerIdView.setText(IdCardUtils.formatCertNo(orderDetail.getCertNO()));


        stationView.setText(orderDetailResults.getSendStationName());
        qrRemindView.setText(TimeUtils.formatChineseDateTime(orderDetailResults.getOrderTime()) + "");

        if (StringUtils.isEmpty(orderDetail.getSeatNO())) {
            seatTypeView.setText("");
        } else {
            seatTypeView.setText(orderDetail.getSeatNO());
        }
        shiftNumberView.setText(orderDetailResults.getShiftNum() + "");
        // The weekday-formatted date and the send time are joined with no separator and put into
        // the senddate_fmt resource. The result is parsed as HTML, so any markup in that resource
        // takes effect.
        departDateTimeView.setText(Html.fromHtml(String.format(getString(R.string.senddate_fmt), TimeUtils.getDateWithWeekday(orderDetailResults.getSendDate()) + orderDetailResults.getSendTime())));

        // Check port and expected arrival are written only when present; otherwise the layout's
        // text stays.
        if (!StringUtils.isEmpty(orderDetail.getCheckPort())) {
            checkPortView.setText(orderDetail.getCheckPort() + "");
        }
        if (!StringUtils.isEmpty(orderDetail.getSeatNO())) {
            seatTypeView.setText(orderDetail.getSeatNO() + "");
        }
        if (!StringUtils.isEmpty(orderDetailResults.getExpectArriveTime())) {
            expectArrivalView.setText("" + orderDetailResults.getExpectArriveTime() + "");
        }
        progressBar.setText("");
        // When the bar finishes, the activity is asked to reload the order. isPayAfter is then
        // cleared, so a later message to progressHandler in this fragment will not start the bar
        // again.
        progressBar.setOnLoadingListener(new CustomProgress.OnLoadingListener() {
            @Override
            public void onStop() {
                ((OrderDetailActivity) getActivity()).reloadOrder();
                isPayAfter = false;
                Logger.log(getClass(), "进度条加载完成");

            }
        });
        // With no insurance id the view is greyed out and set unclickable; with one it uses the
        // normal font colour.
        if (StringUtils.isEmpty(orderDetail.getInsurId())) {
            insureDetailView.setText("");
            insureDetailView.setClickable(false);
            insureDetailView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            insureDetailView.setText("");
            insureDetailView.setTextColor(getResources().getColor(R.color.font_color));
        }
        insureDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InsureInfoDialog(getActivity(), R.style.DialogStyle, orderDetail).show();
            }
        });

    }

    /**
     * Bound in bindViews. Most order-state branches hide it, and only progressHandler makes it
     * visible and starts it.
     */
    private CustomProgress progressBar;

    /**
     * Looks up each view this fragment writes to. Each id must exist in fragment_order_detail2, or
     * the cast view is null and the first write to it fails.
     */
    private void bindViews(View view) {
        qrRemindView = (TextView) view.findViewById(R.id.f_order_detail_ticket_qr_remind);
        orderDateTimeView = (TextView) view.findViewById(R.id.f_order_detail_order_date_time);
        refundProtocolView = (TextView) view.findViewById(R.id.f_order_detail_order_refund_change_protocol);
        departIslandView = (TextView) view.findViewById(R.id.f_order_detail_order_depart_island);
        destinationIslandView = (TextView) view.findViewById(R.id.f_order_detail_order_destination_island);
        shiftNumberView = (TextView) view.findViewById(R.id.f_order_detail_order_shift_number);
        stationView = (TextView) view.findViewById(R.id.f_order_detail_order_station);
        passengerNameView = (TextView) view.findViewById(R.id.f_order_detail_order_passenger_name);
        passengerIdView = (TextView) view.findViewById(R.id.f_order_detail_order_passenger_id);
        seatTypeView = (TextView) view.findViewById(R.id.f_order_detail_order_seatype);
        cancelOrPayView = (TextView) view.findViewById(R.id.f_order_detail_opt_cancel_or_pay);
        refundOrChangeView = (TextView) view.findViewById(R.id.f_order_detail_opt_refund_or_change);
        checkPortView = (TextView) view.findViewById(R.id.f_order_detail_order_check_port);
        checkStateView = (TextView) view.findViewById(R.id.f_order_detail_ticket_checkstate);
        ticketChangeView = (TextView) view.findViewById(R.id.f_order_detail_ticket_change);
        qrCodeView = (ImageView) view.findViewById(R.id.f_order_detail_ticket_qr_code);
        expectArrivalView = (TextView) view.findViewById(R.id.f_order_detail_order_expect_arrival_time);
        insureDetailView = (TextView) view.findViewById(R.id.f_order_detail_order_insure_detail);
        departDateTimeView = (TextView) view.findViewById(R.id.f_order_detail_order_depart_senddata_time);
        progressBar = (CustomProgress) view.findViewById(R.id.custom_progress);
    }

    /**
     * @param isNormal           是否为正常预定下单流程状态
     * @param cancelOrPayEnable  正常流程可取消
     * @param refundOrChangeibel 正常流程可支付
     * @param cancelEnable       非正常流程可改签
     * @param refundEnable       非正常流程可退票
     */
    private void updateActionButtons(boolean isNormal, boolean cancelEnable, boolean refundEnable, boolean cancelOrPayEnable, boolean refundOrChangeibel) {
        // isNormal picks which pair of enable flags applies. True uses the last two arguments, so
        // the buttons open the cancel and pay dialogs; false uses the second and third, so they
        // open the change and refund dialogs. For example, state 0 passes (true, false, false,
        // true, true), which enables cancel and pay.
        if (isNormal) {
            isNormalState = true;
            isRefundAction = false;
            isCancelAction = false;
            canCancelOrPay = cancelOrPayEnable;
            canRefundOrChange = refundOrChangeibel;

            cancelOrPayView.setText("");
            refundOrChangeView.setText("");

            // An enabled cancel button is drawn in gray_a6a6a6 and a disabled one in gray. The pay
            // button uses theme_font_color when enabled and gray_cccccc when disabled.
            if (cancelOrPayEnable) {
                cancelOrPayView.setClickable(cancelOrPayEnable);
                cancelOrPayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_a6a6a6));
            } else {
                cancelOrPayView.setClickable(false);
                cancelOrPayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
            }

            if (refundOrChangeibel) {
                refundOrChangeView.setClickable(refundOrChangeibel);
                refundOrChangeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_font_color));
            } else {
                refundOrChangeView.setClickable(false);
                refundOrChangeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_cccccc));
            }
        } else {
            // Outside the normal flow both action flags are set; enabled buttons are black and
            // disabled ones gray_cccccc.
            isNormalState = false;
            isRefundAction = true;
            isCancelAction = true;
            canCancelOrPay = cancelEnable;
            canRefundOrChange = refundEnable;

            cancelOrPayView.setText("");
            refundOrChangeView.setText("");

            if (cancelEnable) {
                cancelOrPayView.setClickable(cancelEnable);
                cancelOrPayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            } else {
                cancelOrPayView.setClickable(false);
                cancelOrPayView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_cccccc));
            }

            if (refundEnable) {
                refundOrChangeView.setClickable(refundEnable);
                refundOrChangeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            } else {
                refundOrChangeView.setClickable(false);
                refundOrChangeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_cccccc));
            }
        }
    }

    /**
     * The handlers read the flags at click time, so a later call to updateActionButtons changes
     * what a click does without rebinding. The two action handlers also ignore any host that is
     * not an OrderDetailActivity.
     */
    private void setClickListeners() {
        cancelOrPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A disabled action returns at once. This also covers an empty state code:
                // updateActionButtons never ran, so the flag keeps its default of false.
                if (!canCancelOrPay) return;
                if (getActivity() instanceof OrderDetailActivity) {
                    OrderDetailActivity activity = (OrderDetailActivity) getActivity();
                    // True means the non-normal flow, where the left button asks for a ticket
                    // change; otherwise it cancels the unpaid order.
                    if (isCancelAction) {
                        Logger.log(getClass(), "");
                        activity.showChangeDialog();
                    } else {
                        Logger.log(getClass(), "");
                        activity.showCancelDialog();
                    }
                }
            }
        });
        refundOrChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canRefundOrChange) return;
                if (getActivity() instanceof OrderDetailActivity) {
                    OrderDetailActivity activity = (OrderDetailActivity) getActivity();
                    // True opens the refund dialog; false, the normal flow, opens the pay dialog.
                    if (isRefundAction) {
                        Logger.log(getClass(), "");
                        activity.showRefundDialog();
                    } else {
                        Logger.log(getClass(), "");
                        activity.showPayDialog();
                    }
                }
            }
        });
        refundProtocolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderDetailActivity) getActivity()).showProtocol();
            }
        });

        // Opens the route map with a BusShiftInfo built from the order's station, route and timing
        // fields, and passes the destination name as a separate extra.
        stationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WayMapActivity.class);
                BusShiftInfo busShiftInfo = new BusShiftInfo();
                busShiftInfo.setKilometer(orderDetailResults.getKilometer());
                busShiftInfo.setStationLat(orderDetailResults.getStationLat());
                busShiftInfo.setStationLon(orderDetailResults.getStationLon());
                busShiftInfo.setPortList(orderDetailResults.getPortList());
                busShiftInfo.setStationTel(orderDetailResults.getStationTel());
                busShiftInfo.setStationAddr(orderDetailResults.getStationAddr());
                busShiftInfo.setExpectArriveTime(orderDetailResults.getExpectArriveTime());
                busShiftInfo.setCityName(orderDetailResults.getSendCityName());
                busShiftInfo.setIsExpressway(orderDetailResults.getIsExpressway());
                busShiftInfo.setStationName(orderDetailResults.getSendStationName());
                busShiftInfo.setCompanyName(orderDetailResults.getCompanyName());
                busShiftInfo.setRunTime(orderDetailResults.getRunTime());
                intent.putExtra("busShiftInfo", busShiftInfo);
                intent.putExtra("endCityName",orderDetailResults.getEndPortName());
                startActivity(intent);
            }
        });
    }

    /**
     * Applies the order state code from orderDetailResults: it sets the action buttons, the
     * check-state text, the progress bar and, for issued tickets, the ticket code or change
     * details. Most branches also post a StringPair on the default EventBus. Codes outside 0 to 5
     * are only logged.
     */
    private void updateOrderStatus() {
        EventBus eventBus;
        // With no state code nothing below runs, so the buttons keep their layout state and all
        // flags stay false.
        if (StringUtils.isEmpty(orderDetailResults.getOrderStateNew())) {
            Logger.log(getClass(), "订单状态为空~");
            return;
        }

        Logger.log(getClass(), "" + orderDetailResults.getOrderStateNew());

        // This is the only state that uses the normal flow, with both cancel and pay enabled.
        if (orderDetailResults.getOrderStateNew().equals("0")) {//0	新单	待付款

            updateActionButtons(true, false, false, true, true);
            checkStateView.setText("");
            progressBar.setVisibility(View.GONE);
            eventBus = EventBus.getDefault();
            eventBus.post(new StringPair("", ""));
        } else if (orderDetailResults.getOrderStateNew().equals("1")) {
            updateActionButtons(false, false, false, false, false);
            checkStateView.setText("");
            // With no activity name and a payment just made, the check-state line is hidden and
            // progressHandler starts the bar 100 ms later. Otherwise the text stays visible and
            // the bar is hidden.
            if (StringUtils.isEmpty(orderDetail.getActivityName()) && isPayAfter) {
                checkStateView.setVisibility(View.GONE);
                progressHandler.sendEmptyMessageDelayed(0,100);
            }else{
                checkStateView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            eventBus = EventBus.getDefault();
            eventBus.post(new StringPair("", ""));
        } else if (orderDetailResults.getOrderStateNew().equals("2")) {
            updateActionButtons(false, false, false, false, false);
            checkStateView.setText("出票失败(退款中)");
            progressBar.setVisibility(View.GONE);
            eventBus = EventBus.getDefault();
            eventBus.post(new StringPair("", ""));
        } else if (orderDetailResults.getOrderStateNew().equals("3")) {
            updateActionButtons(false, false, false, false, false);
            checkStateView.setText("出票失败(已退款)");
            progressBar.setVisibility(View.GONE);
            eventBus = EventBus.getDefault();
            eventBus.post(new StringPair("", ""));
        } else if (orderDetailResults.getOrderStateNew().equals("4")) {
            //这里车票的状态会有变化，需要处理
            if (orderDetail.getStatusNew().equals("3")) {

                // In state 4 the ticket's own status picks the display, and afterwards the buttons
                // are always set from the ticket's allowChange and allowRefund flags; for example,
                // allowChange true and allowRefund false enables change only. Status 3 with a code
                // shows it as a barcode image and as text; without a code only the check-state
                // text is set.
                if (!StringUtils.isEmpty(orderDetail.getQrCode())) {
                    Bitmap bitmap = null;
                    try {
                        // The barcode is drawn at 320 by 60 dp, converted to pixels for this
                        // screen; tapping it opens QrCodeDialog with the same code.
                        bitmap = BarcodeUtil.createCodeBitmap(getActivity(),orderDetail.getQrCode(), DensityUtils.dip2px(getActivity(), 320.0F), DensityUtils.dip2px(getActivity(), 60.0F), false);
                        qrCodeView.setImageBitmap(bitmap);
                        qrCodeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QrCodeDialog.showQrCodeDialog(getActivity(), orderDetail.getQrCode(), false);
                            }
                        });
                    } catch (WriterException e) {
                        // If encoding fails, the image and its tap handler are skipped, but the
                        // code is still shown as text and the check-state line is still hidden.
                        e.printStackTrace();
                    }
                    ticketChangeView.setText(orderDetail.getQrCode());
                    checkStateView.setVisibility(View.GONE);
                } else {
                    checkStateView.setText("");
                }
                progressBar.setVisibility(View.GONE);
                eventBus = EventBus.getDefault();
                eventBus.post(new StringPair("", ""));
            } else if (orderDetail.getStatusNew().equals("1")) {
                checkStateView.setText("");
                progressBar.setVisibility(View.GONE);
                eventBus = EventBus.getDefault();
                eventBus.post(new StringPair("", ""));
            } else if (orderDetail.getStatusNew().equals("2")) {//改签成功
                checkStateView.setText("");
                // A changed ticket shows the new send date, send time and shift number, separated
                // by three spaces; getOrderChangeTicket must return non-null for this status.
                StringBuilder sb = new StringBuilder("");
                sb
                        .append(orderDetail.getOrderChangeTicket().getSendDate() + "   ")
                        .append(orderDetail.getOrderChangeTicket().getSendTime() + "   ")
                        .append(orderDetail.getOrderChangeTicket().getShiftNumber() + "");

                ticketChangeView.setText(sb);
                ticketChangeView.setTextColor(getResources().getColor(R.color.font_color));
                progressBar.setVisibility(View.GONE);
                eventBus = EventBus.getDefault();
                eventBus.post(new StringPair("", ""));
            }
            //是否可以改签、退票，按照子订单为准
            updateActionButtons(false, orderDetail.isAllowChange(), orderDetail.isAllowRefund(), false, false);

        } else if (orderDetailResults.getOrderStateNew().equals("5")) {
            // State 5 disables both buttons, the same as states 1 to 3.
            updateActionButtons(false, false, false, false, false);
            checkStateView.setText("");
            progressBar.setVisibility(View.GONE);
            eventBus = EventBus.getDefault();
            eventBus.post(new StringPair("", ""));
        }
    }
}
