/*
 * Fills the shift list with two kinds of row, chosen by ShiftInfo.isAdv. Ad rows are bare
 * ImageViews built here and filled with the page-3 ad image. All other rows go to the base class's
 * getView, and bindViewHolder writes a shift's time, number, stations, bus type, price and seats
 * into a holder's row. The footer listener has to be set before rows are bound, or flow-shift
 * numbers will not carry it.
 */
package com.bravatro.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatro.bus.adapter.holder.ViewHolder;
import com.bravatro.entity.ShiftInfo;
import com.jalmevik.R;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shift rows of ShiftListActivity. Each row carries its ShiftInfo as tag tag_shift_item_adapter_id,
 * which the list's click listener reads. An ad row (isAdv) shows the image of the third-page ad.
 * On a flow shift the shift number reads "流水班"; tapping it calls the footer click listener.
 */
public class ShiftAdapter extends BaseListAdapter<ShiftInfo> {

    /**
     * Null until setFooterClickListener is called. Each bind copies the current value onto flow
     * rows, so rows bound earlier keep the old value until they are bound again.
     */
    private View.OnClickListener footerClickListener;

    public ShiftAdapter(Context context, List<ShiftInfo> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    public void setData(List<ShiftInfo> shifts) {
        setItems(shifts);
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        this.footerClickListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with getItemViewType, which returns only 0 and 1. ListView passes back a
        // convertView only of the same type, so an ad ImageView is never handed to the base
        // getView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isAdv() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShiftInfo item = getItem(position);
        if (!item.isAdv()) {
            return super.getView(position, convertView, parent);
        }
        // A recycled ad row is reused as it is; any other view, or no view, gets a new ImageView.
        ImageView adView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Full width and 80dp high, set again on every call. AbsListView.LayoutParams is used
        // because the view is a direct list row.
        adView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(context, 80)));
        adView.setTag(R.id.tag_shift_item_adapter_id, item);
        // The image is requested only when the app-wide ad results, their page-3 entry and its
        // path are all present and the path is not empty.
        if (BusApplication.instance2.advResults != null && BusApplication.instance2.advResults.getPage3() != null) {
            String path = BusApplication.instance2.advResults.getPage3().getPath();
            if (path != null && path.length() > 0) {
                Picasso.with(context).load(path).into(adView);
            }
        }
        return adView;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, ShiftInfo item) {
        holder.getRootView().setTag(R.id.tag_shift_item_adapter_id, item);
        holder.setText(R.id.activity_shift_list_item_send_time, item.getSendTime());
        TextView shiftNum = holder.getView(R.id.activity_shift_list_item_shift_num);
        if (item.isFlow()) {
            shiftNum.setText("流水班");
            // setOnClickListener also makes the number clickable.
            shiftNum.setOnClickListener(footerClickListener);
        } else {
            shiftNum.setText(item.getShiftNum() + "次");
            // Clearing the listener leaves the view clickable, so a row recycled from a flow shift
            // also needs setClickable(false).
            shiftNum.setOnClickListener(null);
            shiftNum.setClickable(false);
        }
        holder.setText(R.id.activity_shift_list_item_station_name, item.getStationName());
        holder.setText(R.id.activity_shift_list_item_port_name, item.getPortName());
        holder.setText(R.id.activity_shift_list_item_bus_type, item.getBusType());
        holder.setText(R.id.activity_shift_list_item_price, "¥" + AmountFormatter.fenToYuan(item.getPrice()));
        // Only the exact string "0" reads as sold out. Any other value, for example "5", shows as
        // 余票5张.
        holder.setText(R.id.activity_shift_list_item_left_seat,
                "0".equals(item.getLeftSeatNum()) ? "已售完" : "余票" + item.getLeftSeatNum() + "张");
    }
}
