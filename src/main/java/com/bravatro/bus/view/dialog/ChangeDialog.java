/*
 * Lets the user tick which of an order's passengers to rebook. setOrder and setPassengers must
 * come before the first show, since onCreate builds the list from them; a null passenger list
 * becomes empty. Ticks are stored in selectedPassengers keyed by row position, and the adapter
 * redraws checkbox state from that map. The confirm button turns the theme color while a row is
 * ticked and gray when the last tick is removed. Confirm calls ChangeListener only when the map is
 * non-empty and otherwise shows a toast.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensano.common.utils.Logger;
import com.jalmevik.R;
import com.bravatro.bus.adapter.BaseListAdapter;
import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.bus.util.IdCardUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.entity.OrderEntity;
import com.bravatro.entity.Passenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 改签人数选择
 */

public class ChangeDialog extends Dialog {
    private TextView confirmButton;
    private TextView cancelButton;
    private Context context;
    private ChangeListener listener;
    private List<Passenger> passengers;
    private ListView listView;
    private TextView titleSureText;
    private TextView titleCancelText;
    private PassengerAdapter adapter;
    /**
     * Maps row position to passenger; only checkbox taps fill it, and only the Activity
     * constructor creates it.
     */
    private Map<Integer, Passenger> selectedPassengers;
    private OrderEntity order;

    /**
     * Sets the theme, the listener, the context used for the adapter, color lookups and toasts,
     * and the empty selection map.
     */
    public ChangeDialog(@NonNull Activity context, ChangeListener listener) {
        this(context, R.style.BaseDialogTheme_Basic);
        this.listener = listener;
        this.context = context;
        selectedPassengers = new HashMap<>();
    }

    public ChangeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private void initViews() {
        if (passengers == null) {
            passengers = new ArrayList<>();
        }
        Logger.debug(getClass(), "改签联系人个数：" + passengers.size());
        cancelButton = (TextView) findViewById(R.id.dialog_change_ticket_opt_cancel);
        confirmButton = (TextView) findViewById(R.id.dialog_change_ticket_opt_affirm);
        titleSureText = (TextView) findViewById(R.id.dialog_common_title_title_sure);
        titleCancelText = (TextView) findViewById(R.id.dialog_common_title_title_cancel);
        listView = (ListView) findViewById(R.id.dialog_change_ticket_lv);
        adapter = new PassengerAdapter(context, passengers, R.layout.dialog_refund_ticket_pressager_item);
        listView.setAdapter(adapter);


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener or an order; with both set, an empty
                // selection shows a toast instead of calling onConfirm.
                if (listener != null && order != null) {
                    if (selectedPassengers.size() > 0) {
                        listener.onConfirm(order, selectedPassengers);
                    } else {
                        ToastUtils.show(context, "请选择改签联系人~");
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeDialog.this.dismiss();
            }
        });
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

    public ChangeDialog setOrder(OrderEntity order) {
        this.order = order;
        return this;
    }

    public ChangeDialog setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_ticket);
        setCanceledOnTouchOutside(true);
        initViews();
        getWindow().setWindowAnimations(R.style.BaseDialogTheme_BottomInOutAnimation);
        applyWindowStyle();
    }


    /**
     * selectPassengers is the dialog's own selection map keyed by row position, passed as is
     * rather than as a copy.
     */
    public interface ChangeListener {
        void onConfirm(OrderEntity order, Map<Integer, Passenger> selectPassengers);
    }

    /**
     * Binds each passenger row; the view fields are reassigned on every bind, so they point at the
     * row just bound.
     */
    private class PassengerAdapter extends BaseListAdapter<Passenger> {
        private CheckBox checkBox;
        private TextView nameText;
        private TextView identText;
        private TextView seatText;
        private RelativeLayout itemLayout;

        public PassengerAdapter(Context context, List<Passenger> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindViewHolder(final ViewHolder holder, final Passenger passenger) {
            itemLayout = (RelativeLayout) holder.findViewById(R.id.dialog_refund_ticket_pressager_item_rl);
            checkBox = (CheckBox) holder.findViewById(R.id.tv_change_shift_ck);
            nameText = (TextView) holder.findViewById(R.id.tv_change_shift_name);
            seatText = (TextView) holder.findViewById(R.id.tv_change_shift_seat);
            identText = (TextView) holder.findViewById(R.id.tv_change_shift_id);
            // A tap toggles this row's position in the map, and with no listener set the map is
            // left unchanged. notifyDataSetChanged then rebinds every row so the ticks follow the
            // map. E.g. ticking rows 0 and 2 gives keys {0, 2}; unticking 0 keeps the theme color,
            // and unticking 2 empties the map and turns the button gray.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ChangeDialog.this.listener != null) {
                        if (selectedPassengers.containsKey(holder.getPosition())) {
                            selectedPassengers.remove(holder.getPosition());
                            // Unchecking the last checked row turns the confirm button gray.
                            // Checking a row sets the theme color.
                            if (selectedPassengers.isEmpty()) {
                                confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                            }
                        } else {
                            selectedPassengers.put(holder.getPosition(), passenger);
                            confirmButton.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_font_color));
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // The checked state and the checkbox_on or checkbox_off icon come from the map, not
            // from the reused row view, so a recycled row shows only its own tick.
            checkBox.setChecked(selectedPassengers.containsKey(holder.getPosition()));
            if (selectedPassengers.containsKey(holder.getPosition())) {
                checkBox.setBackgroundResource(R.mipmap.checkbox_on);
                Logger.debug(ChangeDialog.this.getClass(), "改签联系人名称：" + selectedPassengers.get(holder.getPosition()).getTckName());
            } else {
                checkBox.setBackgroundResource(R.mipmap.checkbox_off);
            }
            nameText.setText(passenger.getTckName());
            seatText.setText(passenger.getSeatNO() + "号座");
            identText.setText(IdCardUtils.maskIdCard(passenger.getCertNO()));
        }

    }
}
