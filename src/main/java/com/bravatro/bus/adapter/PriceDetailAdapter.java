/*
 * Price breakdown adapter: each row shows a formatted price with a ¥ sign, a count suffix that can
 * include a type, and a title for some rows. Zero-count rows are drawn with an empty count.
 */
package com.bravatro.bus.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalmevik.R;
import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.bus.util.PriceUtils;
import com.bravatro.bus.util.StringUtils;
import com.bravatro.entity.PriceDetailEntity;

import java.util.List;

public class PriceDetailAdapter extends BaseListAdapter<PriceDetailEntity> {
    private boolean visible = true;

    public PriceDetailAdapter(Context context, List<PriceDetailEntity> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, PriceDetailEntity item) {
        // The price string is parsed to a double and turned back into a string before formatting,
        // so "1200" reaches formatPriceFromCents as "1200.0"; a null or non-numeric price throws
        // here.
        String price = PriceUtils.formatPriceFromCents(String.valueOf((Double.parseDouble(item.getPrice()))));

        holder.setText(R.id.dialog_prices_detail_item_price_tv, "¥" + price);

        // Zero-count rows are recolored to font_color, and their count text is cleared.
        if (item.getCount() == 0) {
            holder.setText(R.id.dialog_prices_detail_item_count_tv, "");
            ((TextView) holder.findView(R.id.dialog_prices_detail_item_count_tv)).setTextColor(
                    context.getResources().getColor(R.color.font_color));
            ((TextView) holder.findView(R.id.dialog_prices_detail_item_type_tv)).setTextColor(
                    context.getResources().getColor(R.color.font_color));
            ((TextView) holder.findView(R.id.dialog_prices_detail_item_price_tv)).setTextColor(
                    context.getResources().getColor(R.color.font_color));
        } else {
            // A non-zero count shows as "x" plus the count, with the type in brackets when there
            // is one, e.g. count 2 and type "child" gives "x2(child)".
            if (StringUtils.isEmpty(item.getType())) {
                holder.setText(R.id.dialog_prices_detail_item_count_tv, "x" + item.getCount());
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("x");
                stringBuffer.append(item.getCount());
                stringBuffer.append("(");
                stringBuffer.append(item.getType());
                stringBuffer.append(")");
                holder.setText(R.id.dialog_prices_detail_item_count_tv, stringBuffer.toString());
            }
        }

        // The title is written only for rows without a type or with the flag set; other rows leave
        // the type text as it was.
        if (StringUtils.isEmpty(item.getType()) || item.isFlag()) {
            holder.setText(R.id.dialog_prices_detail_item_type_tv, item.getTitle());
        }
    }


}
