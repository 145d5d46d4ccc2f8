/*
 * Row adapter for entries that each bind fills with a name, a masked certificate number and a
 * seat-class summary. The same bind hooks the row's delete and baby areas to an optional
 * LinkManActionListener, which receives the row position when either is clicked.
 */
package com.bravatro.bus.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensano.common.utils.Logger;
import com.rensano.common.utils.StringUtils;
import com.jalmevik.R;
import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.entity.LinkManEntity;

import java.util.List;

public class LinkManAdapter extends BaseListAdapter<LinkManEntity> {
    /**
     * Overwritten on every bind, so these fields point at the current row only during
     * bindViewHolder.
     */
    private TextView nameText, idCardText, seatText;
    private LinearLayout deleteLayout, babyLayout;
    /**
     * Optional; delete and baby clicks are ignored while it is null.
     */
    private LinkManActionListener listener;


    public interface LinkManActionListener {
        public void onDeleteClick(int position);

        public void onBabyClick(int position);
    }

    public void setListener(LinkManActionListener listener) {
        this.listener = listener;
    }


    public LinkManAdapter(Context context, List<LinkManEntity> items, int layoutRes) {
        super(context, items, layoutRes);
    }


    @Override
    public void bindViewHolder(final ViewHolder viewHolder, final LinkManEntity item) {
        nameText = (TextView) viewHolder.findView(R.id.activity_order_redact_linkman_lv_item_linkman_name);
        idCardText = (TextView) viewHolder.findView(R.id.activity_order_redact_linkman_lv_item_linkman_id_card);
        seatText = (TextView) viewHolder.findView(R.id.activity_order_redact_linkman_lv_item_linkman_flightline_kind);
        deleteLayout = (LinearLayout) viewHolder.findView(R.id.activity_order_redact_linkman_lv_item_linkman_delete_ll);
        // The position is read from the holder when the click happens, not when the row was bound.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(viewHolder.getPosition());
                }
            }
        });
        babyLayout = (LinearLayout) viewHolder.findView(R.id.activity_order_redact_linkman_lv_item_linkman_is_baby_ll);
        babyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBabyClick(viewHolder.getPosition());
                }
            }
        });


        nameText.setText(item.getMfName());
        String mCardNum = item.getMfCertNo();
        // The certificate number is shown through StringUtils.maskMiddle rather than in full.
        idCardText.setText(StringUtils.maskMiddle(mCardNum));
        Logger.d(getClass(), "linkManEntity.getSeatType()："+item.getSeatType());
        Logger.d(getClass(), "linkManEntity.getTckTypeName()："+item.getTckTypeName());
        // If either the seat type or the ticket type name is empty, the row shows the gray
        // placeholder 仓位等级 instead of a summary.
        if (StringUtils.isEmpty(item.getSeatType()) || StringUtils.isEmpty(item.getTckTypeName())) {
            seatText.setTextColor(context.getResources().getColor(R.color.gray));
            seatText.setText("仓位等级");
        } else {
            seatText.setTextColor(context.getResources().getColor(R.color.black));
            // The summary starts with the ticket type name, and a non-zero hasKid appends " ۰ 携童",
            // e.g. "Adult" with hasKid 1 gives "Adult ۰ 携童".
            StringBuffer stringBuffer = new StringBuffer(item.getTckTypeName());
            int hasKid = item.getHasKid();
            if (hasKid != 0) {
                stringBuffer.append(" ۰ ");
                stringBuffer.append("携童");
            }
            seatText.setText(stringBuffer.toString());
        }
    }

    @Override
    public void setItems(List<LinkManEntity> items) {
        super.setItems(items);
        Logger.d(getClass(), "更新乘客仓位级别~");
    }

    private class LinkManClickListener implements View.OnClickListener {
        private ViewHolder holder;
        private int position;

        public LinkManClickListener(ViewHolder holder) {
            this.position = holder.getPosition();
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
        }
    }

}
