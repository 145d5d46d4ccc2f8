/*
 * Slides up a list of an order's passengers from the bottom so the user can choose who to refund,
 * then hands the choice to a RefundListener. Callers set the order id and passengers before the
 * dialog is created, because onCreate builds the adapter on whichever list is set then. Each
 * checkbox tap updates a position map and the shared selectedPassengers list, reports the
 * selection through onSelect and recolors the confirm button. Confirm passes the selection to
 * onConfirm and closes the dialog.
 */
package com.bravatro.bus.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensano.common.utils.Logger;
import com.rensano.common.utils.StringUtils;
import com.jalmevik.R;
import com.bravatro.bus.adapter.BaseListAdapter;
import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.bus.util.IdCardUtils;
import com.bravatro.bus.util.PriceUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.entity.Passenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundTicketDialog extends Dialog {

    private Context context;
    private ListView listView;
    private List<Passenger> passengers;
    private PassengerAdapter adapter;
    private TextView feeView;
    private TextView affirmButton;
    private TextView cancelButton;
    private TextView sureTextView;
    private TextView cancelTextView;

    /**
     * Holds the passengers ticked so far, in tap order. The same list object is passed to every
     * onSelect and onConfirm call, so a listener that keeps it sees later changes.
     */
    private List<Passenger> selectedPassengers = new ArrayList<>();

    private RefundListener listener;

    /**
     * Only this constructor stores the listener and the context, which the click handlers and the
     * adapter use.
     */
    public RefundTicketDialog(@NonNull Activity context, RefundListener listener) {
        this(context, R.style.BaseDialogTheme_Basic);
        this.listener = listener;
        this.context = context;
    }

    public RefundTicketDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    //初始化组件
    private void initViews() {
        // A missing passenger list becomes an empty one, so the adapter and the log line below
        // work with zero rows.
        if (passengers == null) {
            passengers = new ArrayList<>();
        }
        Logger.log(getClass(), "退票联系人个数：" + passengers.size());
        cancelButton = (TextView) findViewById(R.id.dialog_refund_ticket_opt_cancel);
        affirmButton = (TextView) findViewById(R.id.dialog_refund_ticket_opt_affirm);
        feeView = (TextView) findViewById(R.id.dialog_refund_ticket_charge_tv);
        sureTextView = (TextView) findViewById(R.id.dialog_common_title_title_sure);
        cancelTextView = (TextView) findViewById(R.id.dialog_common_title_title_cancel);
        listView = (ListView) findViewById(R.id.dialog_refund_ticket_lv);
        adapter = new PassengerAdapter(context, passengers, R.layout.dialog_refund_ticket_pressager_item);
        listView.setAdapter(adapter);
        affirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing without a listener or a non-empty order id. With both but
                // no passenger ticked, it shows a toast and the dialog stays open.
                if (listener != null && !StringUtils.isEmpty(orderId)) {
                    if (selectedPassengers != null && !selectedPassengers.isEmpty()) {
                        listener.onConfirm(orderId, selectedPassengers);
                        dismiss();
                    } else {
                        ToastUtils.show(context, "请选择退票联系人~");
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The title bar's cancel and sure texts both just close the dialog; only the bottom affirm
        // button confirms.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Anchors the window to the bottom at full width and content height, with decor padding
     * removed so it spans edge to edge.
     */
    private void applyWindowStyle() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 设置订单ID
     */
    public RefundTicketDialog setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    /**
     * 设置乘客列表
     */
    public RefundTicketDialog setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
        return this;
    }

    /**
     * 设置手续费
     */
    public void setFee(String fee) {
        // feeView is only assigned in onCreate, so the fee can be set only after the dialog has
        // been created. A non-empty fee is formatted by PriceUtils.formatPriceFromCents and placed
        // after the label; an empty one clears the text.
        if (!StringUtils.isEmpty(fee)) {
            this.feeView.setText("退票将收取手续费:" + PriceUtils.formatPriceFromCents(fee));
        } else {
            this.feeView.setText("");
        }
    }

    /**
     * The animation and window style are applied after setContentView and initViews. Tapping
     * outside dismisses the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refund_ticket);
        setCanceledOnTouchOutside(true);
        initViews();
        getWindow().setWindowAnimations(R.style.BaseDialogTheme_BottomInOutAnimation);
        applyWindowStyle();
    }

    private class PassengerAdapter extends BaseListAdapter<Passenger> {

        private TextView nameView;

        private TextView seatView;

        private TextView idView;

        private RelativeLayout itemLayout;

        private CheckBox checkBox;

        public PassengerAdapter(Context context, List<Passenger> list, int layoutId) {
            super(context, list, layoutId);
        }

        /**
         * Maps a row position to true while that row is ticked. Unticking removes the key, so the
         * key's presence alone means checked.
         */
        private HashMap<Integer, Boolean> checkedMap = new HashMap<>();

        /**
         * Scans the keys for position, which gives the same answer as containsKey.
         */
        private boolean isChecked(int position) {
            boolean isChecked = false;
            for (Integer key : checkedMap.keySet()) {
                if (position == key) {
                    isChecked = true;
                }
            }
            return isChecked;
        }

        /**
         * Runs for every row shown, so it sets the checkbox state and background from checkedMap
         * each time instead of relying on a recycled view's earlier state. A new click listener
         * captures this row's position.
         */
        @Override
        public void bindViewHolder(ViewHolder holder, Passenger passenger) {
            itemLayout = (RelativeLayout) holder.getView(R.id.dialog_refund_ticket_pressager_item_rl);
            checkBox = (CheckBox) holder.getView(R.id.tv_change_shift_ck);
            nameView = (TextView) holder.getView(R.id.tv_change_shift_name);
            seatView = (TextView) holder.getView(R.id.tv_change_shift_seat);
            idView = (TextView) holder.getView(R.id.tv_change_shift_id);
            checkBox.setOnClickListener(new PassengerCheckListener(holder));
            boolean checked = isChecked(holder.getPosition());
            checkBox.setChecked(checked);
            checkBox.setBackgroundResource(checked ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
            nameView.setText(passenger.getTckName());
            seatView.setText(passenger.getSeatNO() + "号座");
            idView.setText(IdCardUtils.maskIdCard(passenger.getCertNO()));
        }

        /**
         * 每个退票人条目专属的点击监听
         */
        private class PassengerCheckListener implements View.OnClickListener {

            private int position;

            private ViewHolder holder;

            /**
             * The position comes from holder.getPosition() at bind time. bindViewHolder installs a
             * new listener on every bind, so the captured position is refreshed whenever the row
             * is bound again.
             */
            public PassengerCheckListener(ViewHolder holder) {
                this.position = holder.getPosition();
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                if (isChecked(position)) {
                    checkedMap.remove(position);
                    ((CheckBox) holder.getView(R.id.tv_change_shift_ck)).setBackgroundResource(R.mipmap.checkbox_off);
                    // Removes the passenger object found at this position in the passenger list,
                    // so the entry is matched by equals against that object.
                    selectedPassengers.remove(passengers.get(position));
                    if (listener != null) {
                        listener.onSelect(orderId, selectedPassengers);
                    }
                } else {
                    checkedMap.put(position, true);
                    ((CheckBox) holder.getView(R.id.tv_change_shift_ck)).setBackgroundResource(R.mipmap.checkbox_on);
                    selectedPassengers.add(passengers.get(position));
                    if (listener != null) {
                        listener.onSelect(orderId, selectedPassengers);
                    }
                }
                // The confirm button gets the active color while at least one row is ticked and
                // gray when none is. For example, unticking the last of two ticked rows drops the
                // map to size 0 and turns it gray.
                if (checkedMap.size() > 0) {
                    affirmButton.setBackgroundColor(ContextCompat.getColor(PassengerAdapter.this.context, R.color.font_color));
                } else {
                    affirmButton.setBackgroundColor(ContextCompat.getColor(PassengerAdapter.this.context, R.color.gray));
                }
            }
        }
    }

    /**
     * 退票人选择回调
     */
    public interface RefundListener {
        void onSelect(String orderId, List<Passenger> passengers);

        void onConfirm(String orderId, List<Passenger> passengers);
    }
}
