/*
 * Shows one passenger's ticket from an order, in the same way as RobTicketDetailFragment but with
 * insurance rows, a tap-to-enlarge code image and a second status field. newInstance stores the
 * data as arguments, onCreate reads it, and onViewCreated fills the cached layout by calling
 * initViews and then showTicketInfo. initViews already reads ticketInfo, to decide whether the
 * insurance rows are shown. showTicketInfo tests orderStateNew "0" or orderStatus "P1" first, then
 * orderStateNew "1" to "4", then the remaining P codes. A matching orderStateNew therefore takes
 * precedence over P2 to P8.
 */
package com.rm.bus100.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.app.AppConstants;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderChangeTicketInfo;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.BarcodeUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;

public class TicketDetailFragment extends BaseFragment implements View.OnClickListener {

    public final static String EXTRA_MID = "BUNDLE_MID";
    public final static String EXTRA_CURRENT_PAGE = "BUNDLE_CURRENTPAGE";

    /**
     * Stores the position and the Serializable ContactInfo under "position" and "info", the same
     * keys onCreate reads, so the fragment survives being rebuilt by the system.
     */
    public static TicketDetailFragment newInstance(int position, ContactInfo contactInfo) {
        TicketDetailFragment fragment = new TicketDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("info", contactInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays -1 until onCreate runs, then holds the stored value, or 0 when the key is absent.
     */
    private int position = -1;

    private View rootView;
    private TextView nameView;//名字
    private TextView phoneView;//手机
    private TextView idCardView;//身份证
    private TextView ticketTypeView;// 票种
    private TextView seatView;//座位
    private TextView ticketGateView;//检票口
    private TextView moneyView;//价格
    private ViewGroup noBarView;//无电子票

    private ViewGroup hasBarContainer;//有电子票
    private ImageView barCodeView;//条形码
    private TextView barContentView;//电子票下方文字
    /**
     * Reassigned each time showTicketInfo builds a code image.
     */
    private Bitmap qrBitmap;

    private ViewGroup noBarContainer;
    private TextView ticketingView;//正在出票
    private TextView barStatusView;//电子票状态
    private TextView notBarTipView;//无电子票


    private ImageView closeView;//出票失败关闭
    private TextView changeView;//改签后
    private ViewGroup changeContainer;//是否含有改签信息
    /**
     * Hidden only in the issuing state, orderStateNew "1". Every other state leaves it as the
     * layout set it.
     */
    private LinearLayout contentLayout;//车票信息布局 座位 检票口
    //保险信息
    private RelativeLayout insureIdLayout;
    private RelativeLayout insureCompanyLayout;
    private TextView insureIdView;
    private TextView insureCompanyView;

    /**
     * 该票数据
     */
    private ContactInfo ticketInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        position = arguments.getInt("position");
        // The cast expects the object stored under "info" to be a ContactInfo, as newInstance puts
        // it there.
        ticketInfo = ((ContactInfo) arguments.getSerializable("info"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only once and kept in a field, so a rebuilt view reuses the same tree. The null
        // parent means the container supplies no layout params.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_orderdetail, null);
        }
        // A cached root may still belong to the container it was attached to last time. It is
        // detached here because a view with a parent cannot be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to come first: it assigns every view field that showTicketInfo writes to,
        // and it already applies the insurance rows.
        initViews();
        showTicketInfo();
        initListeners();
    }

    /**
     * Finds each child in rootView, then shows or hides the insurance rows based on ticketInfo.
     */
    private void initViews() {
        //条形码
        barCodeView = (ImageView) rootView.findViewById(R.id.iv_bar);
        //关闭按钮
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        //正在出票
        ticketingView = (TextView) rootView.findViewById(R.id.tv_ticketing);
        //电子票状态
        barStatusView = (TextView) rootView.findViewById(R.id.tv_bar_status);
        //检票口
        ticketGateView = (TextView) rootView.findViewById(R.id.tv_ticket_gate);
        //无电子票状态
        notBarTipView = (TextView) rootView.findViewById(R.id.tv_not_bar_tip);
        seatView = (TextView) rootView.findViewById(R.id.tv_seat);
        ticketTypeView = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone_number);
        //二维码下方文字
        barContentView = (TextView) rootView.findViewById(R.id.tv_bar_content);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        moneyView = (TextView) rootView.findViewById(R.id.tv_money);
        //改签状态
        changeView = (TextView) rootView.findViewById(R.id.tv_change);
        idCardView = (TextView) rootView.findViewById(R.id.tv_idCard);
        //是否改签
        changeContainer = (ViewGroup) rootView.findViewById(R.id.rl_change);
        //无电子票总布局
        noBarView = (ViewGroup) rootView.findViewById(R.id.ll_no_bar_view);
        //无电子票整个的父控件
        noBarContainer = (ViewGroup) rootView.findViewById(R.id.rl_no_bar_contianer);
        //有电子票整个控件
        hasBarContainer = (ViewGroup) rootView.findViewById(R.id.ll_has_bar_contianer);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.llll_con);
        //保险ID
        insureIdLayout = (RelativeLayout) rootView.findViewById(R.id.ll_ticket_insure_id);
        //保险公司
        insureCompanyLayout = (RelativeLayout) rootView.findViewById(R.id.ll_ticket_insurCompany);
        //保险ID文本
        insureIdView = (TextView) rootView.findViewById(R.id.tv_ticket_insure_id);
        //保险公司文本
        insureCompanyView = (TextView) rootView.findViewById(R.id.tv_ticket_insurCompany);

        // A null or "0" insurStatus hides both insurance rows. Any other value leaves them visible
        // and fills in the insurance id and company.
        if (ticketInfo.insurStatus == null || ticketInfo.insurStatus.equals("0")) {
            insureIdLayout.setVisibility(View.GONE);
            insureCompanyLayout.setVisibility(View.GONE);
        } else {
            insureIdView.setText(ticketInfo.getInsurId());
            insureCompanyView.setText(ticketInfo.getInsurCompany());
        }
    }

    /**
     * Fills the passenger name, phone, id number, ticket type and price first, then picks the code
     * area, status text, tip text and colour, and seat and gate values from the two status fields.
     * Seat and gate placeholders here are empty strings, not 无.
     */
    private void showTicketInfo() {
        nameView.setText(ticketInfo.getTckName());
        phoneView.setText(StringUtils.formatMobile(ticketInfo.getTckMobile()));
        idCardView.setText(StringUtils.formatCertNo(ticketInfo.getCertNO()));
        ticketTypeView.setText(ticketInfo.getTckType());

        String priceFormat = getString(R.string.fmt_price);
        // The price is visible only when from equals VALUE_FROM_TRAVEL. A null from simply hides
        // it, because equals is called on the literal.
        if ("VALUE_FROM_TRAVEL".equals(ticketInfo.from)) {
            moneyView.setVisibility(View.VISIBLE);
            moneyView.setText(String.format(priceFormat, AmountFormatter.formatAmount(ticketInfo.getPrice())));
        } else {
            moneyView.setVisibility(View.GONE);
        }

        //隐藏关闭
        closeView.setVisibility(View.GONE);
        //订单状态
        if (!StringUtils.isEmpty(ticketInfo.orderStateNew) || !StringUtils.isEmpty(ticketInfo.orderStatus)) {
            // orderStatus "P1" shares the waiting branch with orderStateNew "0". It hides the code
            // container and shows seat and gate, or empty text when they are missing.
            if ("0".equals(ticketInfo.orderStateNew) || "P1".equals(ticketInfo.orderStatus)) {
                //部分隐藏,没有二维码信息
                hasBarContainer.setVisibility(View.GONE);
                noBarContainer.setVisibility(View.VISIBLE);
                seatView.setText(StringUtils.isEmpty(ticketInfo.getSeatNO()) ? "" : ticketInfo.getSeatNO());
                ticketGateView.setText(!StringUtils.isEmpty(ticketInfo.getCheckPort()) ? ticketInfo.getCheckPort() : "");
            } else if ("1".equals(ticketInfo.orderStateNew)) {
                //正在出票
                noBarView.setVisibility(View.GONE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipView.setVisibility(View.GONE);
                ticketingView.setVisibility(View.VISIBLE);
                seatView.setText("");
                // The only state that hides the block holding the seat and gate rows.
                contentLayout.setVisibility(View.GONE);
                ticketGateView.setText("");
            } else if ("2".equals(ticketInfo.orderStateNew)) {//出票失败
                //显示关闭
                closeView.setVisibility(View.VISIBLE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                ticketingView.setVisibility(View.GONE);
                //设置为出票失败
                barStatusView.setText("出票失败");
                notBarTipView.setVisibility(View.VISIBLE);
                // The failed state "2" shows a refund-in-progress tip in one colour, while state
                // "3" below shows the refunded tip in grey. Both use the 出票失败 status and show the
                // close icon.
                notBarTipView.setText("正在退款...");
                notBarTipView.setTextColor(Color.parseColor("#FF9933"));
                seatView.setText("");
                ticketGateView.setText("");

            } else if ("3".equals(ticketInfo.orderStateNew)) {
                closeView.setVisibility(View.VISIBLE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                ticketingView.setVisibility(View.GONE);
                barStatusView.setText("出票失败");
                notBarTipView.setVisibility(View.VISIBLE);
                //座位 检票口
                seatView.setText("");
                ticketGateView.setText("");

                // Unlike state "2", the tip here states the refund is done, with a different text
                // colour.
                notBarTipView.setText("已退款");
                notBarTipView.setTextColor(0xFF838383);

            } else if ("4".equals(ticketInfo.orderStateNew)) {
                closeView.setVisibility(View.GONE);
                //座位 检票口
                seatView.setText(StringUtils.isEmpty(ticketInfo.getSeatNO()) ? "" : ticketInfo.getSeatNO());
                ticketGateView.setText(StringUtils.isEmpty(ticketInfo.getCheckPort()) ? "" : ticketInfo.getCheckPort());
                // statusNew "1" marks the ticket refunded. It shows the no-code area with its
                // inner view and hides the tip, the issuing text and the close icon.
                if ("1".equals(ticketInfo.getStatusNew())) {
                    barStatusView.setText("已退票");
                    closeView.setVisibility(View.GONE);
                    noBarView.setVisibility(View.VISIBLE);
                    noBarContainer.setVisibility(View.VISIBLE);
                    hasBarContainer.setVisibility(View.GONE);
                    notBarTipView.setVisibility(View.GONE);
                    ticketingView.setVisibility(View.GONE);
                } else {
                    // true once the code image is shown
                    boolean qrShown = false;
                    // There is no early return here, unlike RobTicketDetailFragment. qrShown
                    // records success so the change-ticket block below still runs for a ticket
                    // that has a code.
                    if (!StringUtils.isEmpty(ticketInfo.getQrCode())) {
                        noBarContainer.setVisibility(View.GONE);
                        hasBarContainer.setVisibility(View.VISIBLE);
                        try {
                            StringBuffer qr = new StringBuffer();
                            // Splitting on the empty pattern yields single characters. Each is
                            // appended after a space, so the text under the image reads spaced
                            // out.
                            String[] qrCode = ticketInfo.getQrCode().split("");
                            for (int i = 0; i < qrCode.length; i++) {
                                qr.append(" " + qrCode[i]);
                            }
                            barContentView.setText(qr);
                            // The width is AppConstants.screenWidth minus 300 raw pixels, while
                            // the height is 200 dp converted for density, so the image's
                            // proportions depend on the device.
                            qrBitmap = BarcodeUtil.createCodeBitmap(getActivity(), ticketInfo.getQrCode(), AppConstants.screenWidth - 300, AppUtils.dip2px(getActivity(), 200.0F), false);
                            barCodeView.setImageBitmap(qrBitmap);
                            // Tapping the image asks FDialog for a larger code. It passes the code
                            // string, not the bitmap already built.
                            barCodeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FDialog.showLagerQrCode(getActivity(), ticketInfo.getQrCode(), false);
                                }
                            });
                            // Set only after every step above has finished without throwing. An
                            // exception leaves it false.
                            qrShown = true;
                        } catch (Exception e) {
                        }
                    }
                    // An empty code or a failed build falls back to 无电子票 and the no-code layout.
                    // This overrides the visibilities set at the start of the try.
                    if (!qrShown) {
                        barStatusView.setText("无电子票");
                        //显示无电子票
                        closeView.setVisibility(View.GONE);
                        noBarView.setVisibility(View.VISIBLE);
                        noBarContainer.setVisibility(View.VISIBLE);
                        hasBarContainer.setVisibility(View.GONE);
                        notBarTipView.setVisibility(View.GONE);
                        ticketingView.setVisibility(View.GONE);
                    }

                    //是否改签
                    if ("2".equals(ticketInfo.getStatusNew())) {
                        changeContainer.setVisibility(View.VISIBLE);
                        OrderChangeTicketInfo orderChangeTicket = ticketInfo.getOrderChangeTicket();
                        //座位
                        seatView.setText(orderChangeTicket.getSeatNo());
                        StringBuilder builder = new StringBuilder("已改签：    ")
                                .append(orderChangeTicket.getSendDate() + "   ")
                                .append(orderChangeTicket.getSendTime() + "   ")
                                .append(orderChangeTicket.getShiftNumber() + "次");
                        changeView.setText(builder);
                        barStatusView.setText("已改签");
                        if ("VALUE_FROM_TRAVEL".equals(ticketInfo.from)) {
                            moneyView.setVisibility(View.VISIBLE);
                            moneyView.setText(String.format(priceFormat, AmountFormatter.formatAmount(orderChangeTicket.getPrice())));
                        } else {
                            moneyView.setVisibility(View.GONE);
                        }
                    } else {
                        changeContainer.setVisibility(View.GONE);
                    }
                }
            } else if ("P2".equals(ticketInfo.orderStatus)) {
                closeView.setVisibility(View.GONE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipView.setVisibility(View.GONE);
                ticketingView.setVisibility(View.GONE);
                // P2 is the waiting-for-issue state: no tip and no issuing text, only the status
                // line.
                barStatusView.setText("等待出票");
            } else if ("P3".equals(ticketInfo.orderStatus)) {
                closeView.setVisibility(View.GONE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipView.setVisibility(View.GONE);
                ticketingView.setVisibility(View.GONE);
                barStatusView.setText("无电子票");
            } else if ("P4".equals(ticketInfo.orderStatus)) {
                // P4 sets only the refunded status text and hides the tip, unlike P8, which shows
                // the refund in the tip.
                barStatusView.setText("已退款");
                closeView.setVisibility(View.GONE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipView.setVisibility(View.GONE);
                ticketingView.setVisibility(View.GONE);
            } else if ("P5".equals(ticketInfo.orderStatus)) {
                // P5 pairs the failure status with a refund-in-progress tip in its own colour.
                // Unlike orderStateNew "2", it keeps the close icon hidden.
                barStatusView.setText("出票失败");
                closeView.setVisibility(View.GONE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipView.setVisibility(View.VISIBLE);
                ticketingView.setVisibility(View.GONE);
                notBarTipView.setText("正在退款...");
                notBarTipView.setTextColor(0xffffbe00);
            } else if ("P8".equals(ticketInfo.orderStatus)) {
                // P8 matches orderStateNew "3" in its texts and grey colour, but keeps the close
                // icon hidden.
                barStatusView.setText("出票失败");
                closeView.setVisibility(View.GONE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipView.setVisibility(View.VISIBLE);
                ticketingView.setVisibility(View.GONE);
                notBarTipView.setText("已退款");
                notBarTipView.setTextColor(0xFF838383);
            }
        }
    }

    private void initListeners() {

    }

    @Override
    public void onClick(View view) {

    }

}
