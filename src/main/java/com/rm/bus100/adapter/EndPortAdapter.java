/*
 * Shows destination stations as grid cells labelled with each EndPort's portName. A null list is
 * allowed: getCount gives 0 and getItem gives null, so the grid stays empty until setEndPorts
 * supplies data and redraws.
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

public class EndPortAdapter extends BaseAdapter {

    private Context context;
    private List<EndPort> endPorts;

    public List<EndPort> getEndPorts() {
        return endPorts;
    }

    /**
     * Replaces the list reference and redraws. Passing null empties the grid.
     */
    public void setEndPorts(List<EndPort> endPorts) {
        this.endPorts = endPorts;
        this.notifyDataSetChanged();
    }

    public EndPortAdapter(Context context, List<EndPort> endPorts) {
        this.context = context;
        this.endPorts = endPorts;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list never calls getView, so getView can read
        // endPorts without a null check.
        if (endPorts == null) {
            return 0;
        }
        return endPorts.size();
    }

    @Override
    public Object getItem(int position) {
        if (endPorts == null) {
            return null;
        }
        return endPorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EndPortViewHolder holder = null;
        if (convertView == null) {
            holder = new EndPortViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_city, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // The holder is stored in the tag so a recycled cell skips the findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (EndPortViewHolder) convertView.getTag();
        }
        // The station is read after the holder is ready, and only its portName is shown.
        EndPort endPort = endPorts.get(position);
        holder.tvName.setText(endPort.portName);

        return convertView;
    }

    static class EndPortViewHolder {
        TextView tvName;
        
    }

}
