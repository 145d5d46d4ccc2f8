/*
 * Shows one booked bus trip as a page: the route, departure time, shift, masked passenger details,
 * seat, gate, a hidden ticket password and, when a code string exists, a barcode. The trip arrives
 * through the newInstance arguments and is read in onCreate. fillData draws it once onViewCreated
 * has bound the views, and setTravel can later swap in another trip and redraw. The inflated root
 * view is kept and reused when the view is created again.
 */
package com.rm.bus100.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.app.AppConstants;
import com.rm.bus100.entity.TodayTravel;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.BarcodeUtil;
import com.rm.bus100.utils.StringUtils;
import com.bravatro.bus.util.QrCodeDialog;
import com.jalmevik.R;

/**
 * 本次行程
 */

public class TodayTravelFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_MID = "BUNDLE_MID";

    public static final String KEY_CURRENT_PAGE = "BUNDLE_CURRENTPAGE";

    private View rootView;

    private Bitmap qrBitmap;


    private ImageView barImage;

    private ImageView watchIcon;

    private TextView barContentText;

    private TextView ticketPwdText;


    private TextView ticketGateText;

    private TextView seatText;

    private TextView ticketTypeText;

    private TextView phoneText;

    private TextView nameText;

    private TextView orderIdText;

    private TextView destStationText;

    private TextView destText;

    private TextView banciText;

    private TextView timeText;

    private TextView startStationText;

    private TextView startText;

    private TodayTravel travel;     //  当前的实体

    private TextView idcardText;

    private int position = -1;

    /**
     * Starts false to match the masked text that fillData writes, and onClick flips it on each tap
     * of the eye icon.
     */
    private boolean passwordVisible = false;    //  是否可见

    private ViewGroup noBarContainer;     //  没有条码的容器

    private ViewGroup hasBarContainer;    //  有条码的容器

    private ViewGroup ticketGateLayout;
    private ViewGroup ticketPwdLayout;

    public TodayTravelFragment() {
    }

    /**
     * Stores the trip under "info" and the position under "position", and onCreate reads them back
     * by these same keys.
     */
    public static TodayTravelFragment newInstance(int position, TodayTravel travel) {
        TodayTravelFragment fragment = new TodayTravelFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("info", travel);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindEvents() {
        watchIcon.setOnClickListener(this);
    }

    /**
     * Must run before fillData or bindEvents, which use these fields without null checks.
     */
    private void bindViews() {
        barImage = (ImageView) rootView.findViewById(R.id.iv_bar);
        watchIcon = (ImageView) rootView.findViewById(R.id.iv_watch);
        barContentText = (TextView) rootView.findViewById(R.id.tv_bar_content);
        ticketPwdText = (TextView) rootView.findViewById(R.id.tv_ticket_pwd);
        ticketGateText = (TextView) rootView.findViewById(R.id.tv_ticket_gate);
        seatText = (TextView) rootView.findViewById(R.id.tv_seat);
        ticketTypeText = (TextView) rootView.findViewById(R.id.tv_ticket_type);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone_number);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        orderIdText = (TextView) rootView.findViewById(R.id.tv_order_id);
        destStationText = (TextView) rootView.findViewById(R.id.tv_dest_station);
        destText = (TextView) rootView.findViewById(R.id.tv_dest);
        banciText = (TextView) rootView.findViewById(R.id.tv_banci);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        startStationText = (TextView) rootView.findViewById(R.id.tv_start_station);
        startText = (TextView) rootView.findViewById(R.id.tv_start);
        idcardText = (TextView) rootView.findViewById(R.id.tv_idcard);
        noBarContainer = (ViewGroup) rootView.findViewById(R.id.rl_no_bar_contianer);
        hasBarContainer = (ViewGroup) rootView.findViewById(R.id.ll_has_bar_contianer);
        ticketGateLayout = (ViewGroup) rootView.findViewById(R.id.ll_ticket_gate);
        ticketPwdLayout = (ViewGroup) rootView.findViewById(R.id.ll_ticket_pwd);
    }


    /**
     * With no trip set, this returns without touching any view, so the layout keeps whatever it
     * showed before.
     */
    private void fillData() {
        if (travel == null) {
            return;
        }
        startText.setText(travel.startName);
        startStationText.setText(travel.sendStationName);
        destText.setText(travel.endPortName);
        destStationText.setText(travel.endPortName);

        timeText.setText(travel.sendTime);
        banciText.setText(travel.shiftNumber + "次");

        // Uses the sub-order number, or the main order number only when the sub-order number is
        // empty, and formats it through the fmt_string resource.
        String orderId = StringUtils.isEmpty(travel.suborderId) ? String.format(getResources().getString(R.string.fmt_string), travel.orderId)
                : String.format(getResources().getString(R.string.fmt_string), travel.suborderId);
        orderIdText.setText(orderId);

        nameText.setText(travel.detailName);
        phoneText.setText(StringUtils.maskPhone(travel.detailMobile));
        idcardText.setText(StringUtils.maskIdcard(travel.idcardNo));
        ticketTypeText.setText(travel.ticketType);

        // With no password the eye icon is hidden, so onClick cannot reveal an empty password.
        // Otherwise six stars are shown whatever the password's length.
        if (StringUtils.isEmpty(travel.ticketPassword)) {
            ticketPwdText.setText("");
            watchIcon.setVisibility(View.GONE);
        } else {
            ticketPwdText.setText("******");
            watchIcon.setVisibility(View.VISIBLE);
        }


        seatText.setText(StringUtils.isEmpty(travel.seatNo) ? "" : travel.seatNo);
        ticketGateText.setText(StringUtils.isEmpty(travel.checkPort) ? "" : travel.checkPort);


        //  如果是有票的情况，就设置
        if (StringUtils.isEmpty(travel.qrCode)) {    //  为空的话，不显示条码，

            noBarContainer.setVisibility(View.VISIBLE);
            hasBarContainer.setVisibility(View.GONE);
        } else {
            try {
                StringBuffer qrTextForTV = new StringBuffer();
                // Splits the code into single characters and puts a space before each one, so
                // "AB12" is shown as " A B 1 2".
                String[] arrayText = travel.qrCode.split("");
                for (int i = 0; i < arrayText.length; i++) {
                    qrTextForTV.append(" " + arrayText[i]);
                }
                barContentText.setText(qrTextForTV);
                // The barcode is 300 pixels narrower than the screen and 200 dp tall, so a
                // 1080-pixel-wide screen gives a 780-pixel-wide image.
                qrBitmap = BarcodeUtil.createCodeBitmap(getActivity(), travel.qrCode, AppConstants.screenWidth
                        - 300, AppUtils.dpToPx(getActivity(), 200.0F), false);
                barImage.setImageBitmap(qrBitmap);

                // This is set again on each fillData call and reads travel when tapped, so the
                // dialog shows the current trip's code.
                barImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QrCodeDialog.showQrCodeDialog(getActivity(), travel.qrCode, false);
                    }
                });
            } catch (Exception e) {

            }
            // Runs after the try block, so the barcode container is shown even if building the
            // image threw.
            noBarContainer.setVisibility(View.GONE);
            hasBarContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * fillData writes to the views whenever the trip is non-null, so this needs onViewCreated to
     * have bound them first. passwordVisible is not reset here.
     */
    public void setTravel(TodayTravel travel) {
        this.travel = travel;
        fillData();
    }

    @Override
    public void onClick(View v) {
        // The first tap shows the plain password and the open-eye image, and the next tap restores
        // the stars and the closed-eye image.
        if (v == watchIcon) {
            if (!passwordVisible) {
                passwordVisible = true;
                ticketPwdText.setText(travel.ticketPassword);
                watchIcon.setImageResource(R.drawable.eyes_yes);
            } else {
                passwordVisible = false;
                ticketPwdText.setText("******");
                watchIcon.setImageResource(R.drawable.eyes_no);
            }
            return;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle set by newInstance, because a fragment created with no arguments gets
        // null from getArguments.
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        travel = (TodayTravel) bundle.getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today_travel, null);
        }
        // A reused rootView may still be attached to an earlier container, and adding a view that
        // already has a parent throws, so it is detached first.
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
        // Views are bound, then filled, then the listener is attached.
        bindViews();
        fillData();
        bindEvents();
    }


}
