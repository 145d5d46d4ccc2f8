/*
 * Shows order filter names in a list and highlights one of them: setOrderFilters replaces the data
 * and selects the first entry, setSelectedPosition moves the highlight, and both refresh the view.
 * getView colors the selected row's text orange and the rest black, on a white background.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.OrderFilter;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFilterAdapter extends BaseAdapter {

    private Context context;

    private List<OrderFilter> orderFilters = new ArrayList<OrderFilter>();

    private LayoutInflater inflater;

    // 选中的位置
    private int selectedPosition = -1;

    public OrderFilterAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOrderFilters(List<OrderFilter> orderFilters) {
        this.orderFilters = orderFilters;
        // A new filter list always starts with index 0 highlighted; before that, -1 matches no
        // row.
        this.selectedPosition = 0;
        notifyDataSetChanged();
    }

    public int getCount() {
        return orderFilters.size();
    }

    public Object getItem(int pos) {
        // Returns the position, not the OrderFilter.
        return pos;
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        OrderFilterHolder holder = null;
        // Row views are recycled; the holder kept in the tag saves the view lookup.
        if (convertView == null) {
            holder = new OrderFilterHolder();
            convertView = inflater.inflate(R.layout.item_text, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (OrderFilterHolder) convertView.getTag();
        }
        OrderFilter orderFilter = orderFilters.get(position);

        // Colors are set on both branches because a recycled row keeps the color of the row it
        // last showed.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(Color.parseColor("#FF9933"));
        } else {
            holder.nameView.setTextColor(Color.BLACK);
        }
        convertView.setBackgroundColor(Color.WHITE);
        holder.nameView.setText(orderFilter.orderName);
        return convertView;
    }

    static class OrderFilterHolder {
        TextView nameView;
    }

}
