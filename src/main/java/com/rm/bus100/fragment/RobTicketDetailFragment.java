/*
 * Shows one passenger's ticket from an order as a single page. newInstance stores the contact info
 * in the fragment's arguments, onCreate reads it back, onCreateView inflates a cached layout once,
 * and onViewCreated finds the child views and then fills them. showTicketInfo picks a layout from
 * orderStateNew: waiting, issuing, failed, or issued. An issued ticket may show its code as a
 * barcode image with the characters spaced out underneath. initViews must run before
 * showTicketInfo, because showTicketInfo writes to the view fields that initViews assigns.
 */
package com.rm.bus100.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.OrderChangeTicketInfo;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.BarcodeUtil;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

public class RobTicketDetailFragment extends BaseFragment implements View.OnClickListener {

    public final static String EXTRA_MID = "BUNDLE_MID";
    public final static String EXTRA_CURRENT_PAGE = "BUNDLE_CURRENTPAGE";

    /**
     * Puts the position and the Serializable ContactInfo into the arguments Bundle under the keys
     * "position" and "info". onCreate reads them back by the same keys, so the keys must change
     * together. Passing data through setArguments lets the system rebuild the fragment with the
     * same data.
     */
    public static RobTicketDetailFragment newInstance(int position, ContactInfo contactInfo) {
        RobTicketDetailFragment fragment = new RobTicketDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("info", contactInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays -1 until onCreate runs. After that it holds the stored value, or 0 if the key is
     * missing, because Bundle.getInt defaults to 0.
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
     * Reassigned each time showTicketInfo builds a code image for barCodeView.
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
     * 该票数据
     */
    private ContactInfo ticketInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments() is used directly, so the fragment has to be created through newInstance
        // or otherwise be given arguments.
        position = arguments.getInt("position");
        ticketInfo = ((ContactInfo) arguments.getSerializable("info"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is cached in a field. When the fragment's view is torn down and built
        // again, the same view tree is reused instead of being inflated again. Inflating with a
        // null parent means no layout params are taken from the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_orderdetail, null);
        }
        // A View can have only one parent. A cached root still attached to the previous container
        // must be detached first, or adding it again throws.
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
        // Order matters: initViews fills the view fields from rootView and showTicketInfo then
        // writes to them. Swapping the first two calls would hit null fields.
        initViews();
        showTicketInfo();
        initListeners();
    }

    /**
     * Looks up every child from the cached rootView, which is the same object onCreateView
     * returned as this fragment's view.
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
    }

    /**
     * Fills the passenger name, phone, id number and ticket type first. It then sets containers,
     * seat, gate and status by orderStateNew: "0" hides the code area, "1" shows the issuing text,
     * "2" shows the failure with the close icon, and "4" is issued. An empty or unmatched state
     * keeps the layout's default visibilities, apart from the close icon, which is hidden.
     */
    private void showTicketInfo() {
        nameView.setText(ticketInfo.getTckName());
        phoneView.setText(StringUtils.formatMobile(ticketInfo.getTckMobile()));
        idCardView.setText(StringUtils.formatCertNo(ticketInfo.getCertNO()));
        ticketTypeView.setText(ticketInfo.getTckType());

        String priceFormat = getString(R.string.fmt_price);
        // The price shows only when from equals VALUE_FROM_TRAVEL; any other value, null included,
        // hides it. Calling equals on the literal keeps a null from from throwing.
        if ("VALUE_FROM_TRAVEL".equals(ticketInfo.from)) {
            moneyView.setVisibility(View.VISIBLE);
            moneyView.setText(String.format(priceFormat, AmountFormatter.formatAmount(ticketInfo.getPrice())));
        } else {
            moneyView.setVisibility(View.GONE);
        }

        //隐藏关闭
        closeView.setVisibility(View.GONE);
        //订单状态
        if (!StringUtils.isEmpty(ticketInfo.orderStateNew)) {

            if ("0".equals(ticketInfo.orderStateNew)) {
                //部分隐藏,没有二维码信息
                hasBarContainer.setVisibility(View.GONE);
                noBarContainer.setVisibility(View.VISIBLE);
                // An empty seat or gate falls back to 无, so these labels are never blank in this
                // state.
                seatView.setText(StringUtils.isEmpty(ticketInfo.getSeatNO()) ? "无" : ticketInfo.getSeatNO());
                ticketGateView.setText(!StringUtils.isEmpty(ticketInfo.getCheckPort()) ? ticketInfo.getCheckPort() : "无");
            } else if ("1".equals(ticketInfo.orderStateNew)) {
                //正在出票
                noBarView.setVisibility(View.GONE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipView.setVisibility(View.GONE);
                ticketingView.setVisibility(View.VISIBLE);
                seatView.setText("无");
                ticketGateView.setText("无");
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
                seatView.setText("无");
                ticketGateView.setText("无");
            } else if ("4".equals(ticketInfo.orderStateNew)) {
                closeView.setVisibility(View.GONE);
                //座位 检票口
                seatView.setText(StringUtils.isEmpty(ticketInfo.getSeatNO()) ? "随机" : ticketInfo.getSeatNO());
                ticketGateView.setText(StringUtils.isEmpty(ticketInfo.getCheckPort()) ? "无" : ticketInfo.getCheckPort());

                // statusNew "1" only sets the refunded text, then drops to the shared no-code
                // layout at the end of this branch.
                if ("1".equals(ticketInfo.getStatusNew())) {
                    barStatusView.setText("已退票");
                } else {
                    //是否改签
                    if ("2".equals(ticketInfo.getStatusNew())) {
                        // statusNew "2" shows a line reading 已改签： followed by the send date, send
                        // time and shift number with 次. It also replaces the price with the
                        // changed ticket's price under the same VALUE_FROM_TRAVEL rule.
                        changeContainer.setVisibility(View.VISIBLE);
                        OrderChangeTicketInfo orderChangeTicket = ticketInfo.getOrderChangeTicket();
                        StringBuilder builder = new StringBuilder("已改签：    ")
                                .append(orderChangeTicket.getSendDate() + "   ")
                                .append(orderChangeTicket.getSendTime() + "   ")
                                .append(orderChangeTicket.getShiftNumber() + "次");
                        changeView.setText(builder);
                        if ("VALUE_FROM_TRAVEL".equals(ticketInfo.from)) {
                            moneyView.setVisibility(View.VISIBLE);
                            moneyView.setText(String.format(priceFormat, AmountFormatter.formatAmount(orderChangeTicket.getPrice())));
                        } else {
                            moneyView.setVisibility(View.GONE);
                        }
                    } else {
                        changeContainer.setVisibility(View.GONE);
                    }

                    // A non-empty code switches to the code container. If the bitmap is built, the
                    // method returns inside the try and skips the no-code layout below. If any
                    // step throws, the empty catch swallows it and execution falls through to 无电子票
                    // and the no-code layout, which undoes the visibilities just set.
                    if (!StringUtils.isEmpty(ticketInfo.getQrCode())) {
                        noBarContainer.setVisibility(View.GONE);
                        hasBarContainer.setVisibility(View.VISIBLE);
                        try {
                            StringBuffer qr = new StringBuffer();
                            // Splitting on the empty pattern breaks the code into single
                            // characters. Each piece is appended after a space, so the text under
                            // the image is spaced out.
                            String[] qrCode = ticketInfo.getQrCode().split("");
                            for (int i = 0; i < qrCode.length; i++) {
                                qr.append(" " + qrCode[i]);
                            }
                            barContentView.setText(qr);
                            // Width and height are 400 by 200 dp, converted to pixels for this
                            // screen's density. getActivity() is attached while onViewCreated
                            // runs.
                            qrBitmap = BarcodeUtil.createCodeBitmap(getActivity(), ticketInfo.getQrCode(), AppUtils.dip2px(getActivity(), 400.0F), AppUtils.dip2px(getActivity(), 200.0F), false);
                            barCodeView.setImageBitmap(qrBitmap);
                            return;
                        } catch (Exception e) {
                        }
                    }
                    // Reached when the code is empty or when building the image failed.
                    barStatusView.setText("无电子票");
                }
                //显示无电子票
                closeView.setVisibility(View.GONE);
                noBarView.setVisibility(View.VISIBLE);
                noBarContainer.setVisibility(View.VISIBLE);
                hasBarContainer.setVisibility(View.GONE);
                notBarTipView.setVisibility(View.GONE);
                ticketingView.setVisibility(View.GONE);
            }
        }
    }

    private void initListeners() {

    }

    @Override
    public void onClick(View view) {

    }

}
