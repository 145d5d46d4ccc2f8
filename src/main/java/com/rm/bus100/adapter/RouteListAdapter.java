/*
 * Shows the user's orders as a dated timeline of trips. getView recycles rows through
 * RouteViewHolder and passes bindItem the previous order, so consecutive orders on the same send
 * date share one visible date label. bindItem marks a trip active when its send time is upcoming
 * and no passenger has status "1". Active rows get colored icons and a clickable station area that
 * reports the order to the StationClickListener; other rows are grayed and not clickable.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.List;

public class RouteListAdapter extends BaseAdapter {

    private Context context;
    private StationClickListener listener;
    private LayoutInflater inflater;
    private List<OrderInfoResponseBean> orders;

    static class RouteViewHolder {
        TextView startStationText;
        TextView endStationText;

        TextView stationAddressText;
        TextView peopleNumText;
        TextView timeText;
        TextView dateText;
        ImageView timeIcon;
        ImageView lineIcon;
        ImageView locationIcon;
        ViewGroup stationLayout;

        public RouteViewHolder(View view) {
            startStationText = (TextView) view.findViewById(R.id.tv_start_station);
            endStationText = (TextView) view.findViewById(R.id.tv_end_station);
            stationAddressText = (TextView) view.findViewById(R.id.tv_station_address);
            peopleNumText = (TextView) view.findViewById(R.id.tv_people_number);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            timeIcon = (ImageView) view.findViewById(R.id.iv_time);
            lineIcon = (ImageView) view.findViewById(R.id.iv_line);
            locationIcon = (ImageView) view.findViewById(R.id.iv_location);
            stationLayout = (ViewGroup) view.findViewById(R.id.ll_station);
        }

        /**
         * Binds one order to the cached views. preOrder is null for the first row and is otherwise
         * the order just above; it is used only to decide whether this row repeats the date.
         */
        public void bindItem(Context context, final OrderInfoResponseBean preOrder, final OrderInfoResponseBean order, final StationClickListener listener) {

            dateText.setText(StringUtils.formatDate(order.getSendDate()));

            timeText.setText(order.getSendTime());

            stationAddressText.setText(order.getSendStationName());

            // The people count is the number of passenger entries in the detail list.
            peopleNumText.setText(order.getDetailList().size() + "");
            endStationText.setText(order.getEndPortName());
            startStationText.setText(order.getSendCityName());
            // Date and time are joined with one space and passed to isUpcoming as a single string.
            String orderSendTime = order.getSendDate() + " " + order.getSendTime();
            boolean isUpcoming = StringUtils.isUpcoming(orderSendTime);
            boolean isWaitingPayOrOutTicket = false;

            // The date is hidden with INVISIBLE rather than GONE, so it keeps its space and the
            // rows stay aligned. For example, three orders on one date show the label only on the
            // first.
            if (preOrder == null || !preOrder.getSendDate().equals(order.getSendDate())) {
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.INVISIBLE);
            }

            // Today's date gets the highlight background; other dates get the gray background.
            if (StringUtils.isToday(order.getSendDate())) {
                dateText.setBackgroundColor(Color.parseColor("#FF9933"));
                timeText.setTextColor(Color.parseColor("#FF9933"));
            } else {
                dateText.setBackgroundColor(context.getResources().getColor(R.color.gray_cccccc));
            }

            // Stops at the first passenger whose status is "1"; one such passenger is enough to
            // treat the whole order as inactive.
            for(ContactInfo contactInfo: order.getDetailList()){
                if("1".equals(contactInfo.getStatusNew())){
                    isWaitingPayOrOutTicket = true;
                    break;
                }
            }


            // 图标显示
            if (isUpcoming && !isWaitingPayOrOutTicket) {
                peopleNumText.setBackgroundResource(R.drawable.renshu);
                timeIcon.setImageResource(R.drawable.djs);
                timeText.setBackgroundResource(R.drawable.yel);
                timeText.setTextColor(context.getResources().getColor(R.color.black));
                lineIcon.setImageResource(R.drawable.lianjiexian);
                locationIcon.setImageResource(R.drawable.map_icon);
            } else {
                lineIcon.setImageResource(R.drawable.huiline);
                peopleNumText.setBackgroundResource(R.drawable.huiren);
                timeText.setBackgroundResource(R.drawable.huijuxing);
                timeIcon.setImageResource(R.drawable.huiyuan);
                timeText.setTextColor(context.getResources().getColor(R.color.gray_666666));
                locationIcon.setImageResource(R.drawable.gray_location);
            }

            // 点击事件
            if (isUpcoming && !isWaitingPayOrOutTicket) {
                stationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onStationClick(order);
                    }
                });
            } else {
                // Clearing the listener stops a recycled row from still reporting the order it
                // showed before.
                stationLayout.setOnClickListener(null);
            }
        }
    }

    public RouteListAdapter(List<OrderInfoResponseBean> orders, Context context, StationClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.orders = orders;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RouteViewHolder holder;
        final OrderInfoResponseBean order = orders.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_order2, null);
            holder = new RouteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RouteViewHolder) convertView.getTag();
        }

        // The first row has no predecessor, so its date label is always shown.
        OrderInfoResponseBean preOrder = null;
        if (position != 0) {
            preOrder = orders.get(position - 1);
        }

        holder.bindItem(context, preOrder, order, listener);
        return convertView;
    }

    /**
     * Implemented by the host to react when the station area of an active row is tapped.
     */
    public interface StationClickListener {
        /**
         * 车站图标点击回调
         */
        void onStationClick(OrderInfoResponseBean order);
    }

}
