/*
 * Slides up a bottom list of ticket price options and returns the chosen PriceInfo through
 * OnSeatSelectListener when the sure text is tapped. Callers provide the options with
 * setPriceInfos and may preselect one with selectPrice before showing. Until a row is tapped, the
 * adapter highlights rows by ticket type name against the preselection; after any tap, it
 * highlights by the tapped position instead. Tapping outside does not close the dialog.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmevik.R;
import com.bravatro.bus.adapter.BaseListAdapter;
import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.bus.util.PriceUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.entity.LinkManEntity;
import com.bravatro.entity.PriceInfo;

import java.util.ArrayList;
import java.util.List;

public class TicketKindsDialog extends Dialog {

    private Context context;
    private ListView listView;
    private List<PriceInfo> priceInfos;
    private PriceInfoAdapter adapter;
    private TextView sureView;
    private TextView cancelView;

    private OnSeatSelectListener listener;

    /**
     * Holds the option that confirm sends: either the PriceInfo built by selectPrice or the list
     * item last tapped, which replaces it.
     */
    private PriceInfo selectedPrice;

    public TicketKindsDialog(@NonNull Activity context, OnSeatSelectListener listener) {
        this(context, R.style.BaseDialogTheme_Basic);
        this.listener = listener;
        this.context = context;
    }

    public TicketKindsDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    //初始化组件
    private void initViews() {
        // A missing option list becomes an empty one, giving zero rows instead of a null adapter
        // list.
        if (priceInfos == null) {
            priceInfos = new ArrayList<>();
        }
        sureView = (TextView) findViewById(R.id.dialog_common_title_title_sure);
        cancelView = (TextView) findViewById(R.id.dialog_common_title_title_cancel);
        listView = (ListView) findViewById(R.id.dialog_ticket_kinds_lv);
        adapter = new PriceInfoAdapter(context, priceInfos, R.layout.dialog_ticket_kinds_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedIndex(position);
                selectedPrice = priceInfos.get(position);
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            // Without a listener the tap is ignored. With a listener but nothing selected, a toast
            // asks for a choice and the dialog stays open.
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (selectedPrice != null) {
                        listener.onSelect(selectedPrice);
                        dismiss();
                    } else {
                        ToastUtils.show(context, "请选择仓位等级~");
                    }
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Pins the window to the bottom at full width and content height, with no decor padding.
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
     * Builds a new PriceInfo from the contact's price and ticket type name instead of picking one
     * from the list. Confirming without a tap therefore sends this object, and rows whose type
     * name equals it stay highlighted until a row is tapped.
     */
    public TicketKindsDialog selectPrice(LinkManEntity linkManEntity) {
        PriceInfo priceInfo = new PriceInfo();
        priceInfo.setPrice(linkManEntity.getPrice());
        priceInfo.setTckTypeName(linkManEntity.getSeatType());
        priceInfo.setTckTypeName(linkManEntity.getTckTypeName());
        this.selectedPrice = priceInfo;
        return this;
    }

    /**
     * The list is read once when onCreate builds the adapter, so it must be set before the dialog
     * is first shown.
     */
    public TicketKindsDialog setPriceInfos(List<PriceInfo> priceInfos) {
        this.priceInfos = priceInfos;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ticket_kinds);
        setCanceledOnTouchOutside(false);
        initViews();
        getWindow().setWindowAnimations(R.style.BaseDialogTheme_BottomInOutAnimation);
        applyWindowStyle();
    }

    private class PriceInfoAdapter extends BaseListAdapter<PriceInfo> {

        private TextView priceView;

        private TextView seatTypeView;

        private Context context;

        /**
         * A value of -1 means no row has been tapped yet. Any other value is the tapped row's
         * position, and it takes priority over the name match.
         */
        private int selectedIndex = -1;

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        public PriceInfoAdapter(Context context, List<PriceInfo> list, int layoutId) {
            super(context, list, layoutId);
            this.context = context;
        }

        /**
         * For example, with options named A and B, a preselection named B highlights B; after row
         * 0 is tapped, only A is highlighted whatever the preselection. Both the highlight and
         * plain colors are set on every bind, so recycled rows lose an old highlight.
         */
        @Override
        public void bindViewHolder(ViewHolder holder, PriceInfo priceInfo) {
            // The price is formatted by PriceUtils.formatPriceFromCents and prefixed with the yuan
            // sign.
            String displayPrice = "¥" + PriceUtils.formatPriceFromCents(priceInfo.getPrice());

            priceView = (TextView) holder.getView(R.id.dialog_ticket_kinds_item_price_tv);
            seatTypeView = (TextView) holder.getView(R.id.dialog_ticket_kinds_item_tv);

            boolean isCurrentItemSelected;

            //如果已经有点击 优先判断手动点击
            if (selectedIndex != -1) {
                isCurrentItemSelected = holder.getPosition() == selectedIndex;
            } else {
                isCurrentItemSelected = selectedPrice != null
                        && priceInfo.getTckTypeName().equals(selectedPrice.getTckTypeName());
            }

            if (isCurrentItemSelected) {
                priceView.setTextColor(ContextCompat.getColor(context, R.color.theme_font_color));
                seatTypeView.setTextColor(ContextCompat.getColor(context, R.color.theme_font_color));
            } else {
                priceView.setTextColor(ContextCompat.getColor(context, R.color.black));
                seatTypeView.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            priceView.setText(displayPrice);
            seatTypeView.setText(priceInfo.getTckTypeName());
        }
    }

    public interface OnSeatSelectListener {
        void onSelect(PriceInfo info);
    }
}
