/*
 * Shows recent search history entries as grid cells. A flag fixed at construction picks which side
 * of each HistoryInfo is shown: the start city name when true, or the destination port name when
 * false. A null list counts as empty.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.HistoryInfo;
import com.jalmevik.R;

import java.util.List;

public class HistoryCityAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryInfo> histories;
    /**
     * The default true is always replaced by the constructor argument, and no setter changes it
     * afterwards.
     */
    private boolean isStartCity = true;

    public List<HistoryInfo> getHistories() {
        return histories;
    }

    /**
     * Replaces the list reference and redraws. Passing null empties the grid.
     */
    public void setHistories(List<HistoryInfo> histories) {
        this.histories = histories;
        this.notifyDataSetChanged();
    }

    public HistoryCityAdapter(Context context, List<HistoryInfo> histories, boolean isStartCity) {
        this.context = context;
        this.histories = histories;
        this.isStartCity = isStartCity;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps getView from ever reading a null list.
        if (histories == null) {
            return 0;
        }
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        if (histories == null) {
            return null;
        }
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryCityViewHolder holder = null;
        if (convertView == null) {
            holder = new HistoryCityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_city, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (HistoryCityViewHolder) convertView.getTag();
        }
        HistoryInfo historyInfo = histories.get(position);
        // The start side is read through getStartCityName(), while the end side reads the
        // endPortName field directly.
        if (isStartCity) {
            holder.tvName.setText(historyInfo.getStartCityName());
        } else {
            holder.tvName.setText(historyInfo.endPortName);
        }

        return convertView;
    }

    static class HistoryCityViewHolder {
        TextView tvName;
    }

}
