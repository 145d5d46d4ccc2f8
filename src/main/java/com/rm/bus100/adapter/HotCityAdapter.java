/*
 * Shows popular cities as grid cells labelled with each HotCity's countyName. A null list counts
 * as empty, with getCount returning 0 and getItem returning null. setHotCities swaps the list and
 * redraws.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.HotCity;
import com.jalmevik.R;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private Context context;
    private List<HotCity> hotCities;

    public List<HotCity> getHotCities() {
        return hotCities;
    }

    /**
     * Stores the given reference and redraws at once. A null list is accepted and empties the
     * grid.
     */
    public void setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities;
        this.notifyDataSetChanged();
    }

    public HotCityAdapter(Context context, List<HotCity> hotCities) {
        this.context = context;
        this.hotCities = hotCities;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list never calls getView while hotCities is null.
        if (hotCities == null) {
            return 0;
        }
        return hotCities.size();
    }

    @Override
    public Object getItem(int position) {
        if (hotCities == null) {
            return null;
        }
        return hotCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder holder = null;
        // Only a fresh cell inflates item_grid_city and caches its TextView in the tag; a recycled
        // cell reuses that holder.
        if (convertView == null) {
            holder = new HotCityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_city, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (HotCityViewHolder) convertView.getTag();
        }
        HotCity hotCity = hotCities.get(position);
        // The cell shows the countyName field, and nothing else from HotCity.
        holder.tvName.setText(hotCity.countyName);

        return convertView;
    }

    static class HotCityViewHolder {
        TextView tvName;
    }

}
