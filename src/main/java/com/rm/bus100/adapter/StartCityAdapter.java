/*
 * Lists EndPort entries by portName, using the start-city row layout with the pinyin label kept
 * invisible. setEndPorts swaps the list and redraws. The list must not be null, because getCount,
 * getItem and getView read it directly.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.EndPort;
import com.jalmevik.R;

import java.util.List;

public class StartCityAdapter extends BaseAdapter {
    private Context context;
    private List<EndPort> endPorts;

    public List<EndPort> getEndPorts() {
        return endPorts;
    }

    /**
     * Stores the given reference and redraws at once.
     */
    public void setEndPorts(List<EndPort> endPorts) {
        this.endPorts = endPorts;
        this.notifyDataSetChanged();
    }

    public StartCityAdapter(Context context, List<EndPort> endPorts) {
        this.context = context;
        this.endPorts = endPorts;
    }

    @Override
    public int getCount() {
        return endPorts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the EndPort at the position, not the position number.
        return endPorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StartCityViewHolder holder = null;
        final EndPort city = endPorts.get(position);
        // A layout is inflated only when no recycled view is passed in. A recycled view brings its
        // holder back through the tag.
        if (convertView == null) {
            holder = new StartCityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_start_city, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvPinyin = (TextView) convertView.findViewById(R.id.tv_py);

            convertView.setTag(holder);
        } else {
            holder = (StartCityViewHolder) convertView.getTag();
        }

        // INVISIBLE keeps the pinyin label's space in the row. CountyAdapter2 uses GONE on the
        // same layout, which frees that space.
        holder.tvPinyin.setVisibility(View.INVISIBLE);
        holder.tvTitle.setText(city.portName);

        return convertView;
    }

    static final class StartCityViewHolder {
        TextView tvCatalog;
        TextView tvTitle;
        TextView tvPinyin;
    }

}
