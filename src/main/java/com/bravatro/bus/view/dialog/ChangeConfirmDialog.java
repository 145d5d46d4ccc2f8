/*
 * Bottom-anchored dialog that asks the user to confirm a ticket change. It shows the new shift's
 * departure, the order's original departure and one row per passenger with seat and masked ID
 * number. Callers must call setData and setTitle before the first show, because onCreate reads
 * those fields once in initViews. The affirm button only hands the dialog to ChangeConfirmListener
 * and leaves dismissing to it, while cancel and a tap outside close it.
 */
package com.bravatro.bus.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensano.common.utils.StringUtils;
import com.jalmevik.R;
import com.bravatro.bus.util.IdCardUtils;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;
import com.bravatro.entity.ShiftInfo;

import java.util.List;

public class ChangeConfirmDialog extends Dialog {
    private ChangeConfirmListener listener;
    private LinearLayout container;
    private TextView newDateText;
    private TextView oldDateText;
    private TextView titleText;
    private TextView nameText;
    private TextView identText;
    private TextView cancelButton;
    private TextView affirmButton;
    private TextView extraText;
    private TextView titleSureText;
    private TextView titleCancelText;
    private Context context;
    private OrderEntity order;
    private ShiftInfo shift;
    private List<Passenger> passengers;
    private String title;


    /**
     * The usual entry point: applies the basic dialog theme and stores the listener and the
     * context used to inflate passenger rows.
     */
    public ChangeConfirmDialog(@NonNull Activity context, ChangeConfirmListener listener){
        this(context,R.style.BaseDialogTheme_Basic);
        this.listener = listener;
        this.context = context;
    }

    public ChangeConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private void initViews(){
        newDateText = (TextView) this.findViewById(R.id.dialog_change_confrim_ticket_new_date);
        oldDateText = (TextView) this.findViewById(R.id.dialog_change_confrim_ticket_old_date);
        nameText = (TextView) this.findViewById(R.id.dialog_change_confrim_ticket_passenger_name);
        identText = (TextView) this.findViewById(R.id.dialog_change_confrim_ticket_passenger_ident);
        titleText = (TextView) this.findViewById(R.id.dialog_confirm_title);
        container = (LinearLayout) this.findViewById(R.id.dialog_change_confrim_ticket_ll_container);
        cancelButton = (TextView) findViewById(R.id.dialog_change_ticket_opt_cancel);
        affirmButton = (TextView) findViewById(R.id.dialog_change_ticket_opt_affirm);
        titleSureText = (TextView) findViewById(R.id.dialog_common_title_title_sure);
        titleCancelText = (TextView) findViewById(R.id.dialog_common_title_title_cancel);
        affirmButton.setText("确认改签");
        affirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onConfirm(ChangeConfirmDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeConfirmDialog.this.dismiss();
            }
        });
        // Dates and passenger rows are filled only when order, shift and passengers are all set;
        // if any is missing, those views keep the layout's content. Each passenger gets its own
        // inflated row added to container, and nameText and identText are pointed at that row's
        // views, so after the loop they refer to the last row.
        if(order!=null && shift!=null && passengers!=null){
            newDateText.setText("改签为            "+shift.getSendDate()+" "+shift.getSendTime());
            oldDateText.setText("原出发时间    "+ order.getSendDate()+" "+order.getSendTime());
            for (Passenger p : passengers){
                View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_change_confrim_ticket_item, null);
                nameText = (TextView) itemView.findViewById(R.id.dialog_change_confrim_ticket_passenger_name);
                identText = (TextView) itemView.findViewById(R.id.dialog_change_confrim_ticket_passenger_ident);
                nameText.setText(p.getTckName()+"            "+p.getSeatNO()+"号座");
                identText.setText(IdCardUtils.maskIdCard(p.getCertNO()));
                container.addView(itemView);
            }
        }
        // A null or empty title keeps the layout's title text.
        if(!StringUtils.isEmpty(title)){
            titleText.setText(title);
        }
    }

    /**
     * Spans the full screen width at the bottom edge, with content height and no decor padding;
     * onCreate calls it after setContentView.
     */
    private void applyWindowStyle() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        getWindow().setAttributes(lp);
    }

    /**
     * Stores references only; the views are filled when the dialog is first created.
     */
    public ChangeConfirmDialog setData(OrderEntity order, ShiftInfo shift, List<Passenger> passengers) {
        this.order = order;
        this.shift = shift;
        this.passengers = passengers;
        return this;
    }

    public ChangeConfirmDialog setTitle (String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_confrim_ticket);
        setCanceledOnTouchOutside(true);
        initViews();
        getWindow().setWindowAnimations(R.style.BaseDialogTheme_BottomInOutAnimation);
        applyWindowStyle();
    }


    /**
     * Receives the dialog so the caller can dismiss it after acting on the confirmation.
     */
    public interface ChangeConfirmListener{
        public void onConfirm(ChangeConfirmDialog dialog);
    }
}
