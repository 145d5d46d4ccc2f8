/*
 * Shows provinces with a tick beside the selected one. setSelectedProvince stores the choice and
 * redraws. getView then compares each row's province id with the selected id, so a match depends
 * on the id, not on the object being the same. A null selection leaves every tick hidden.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.entity.ProvinceInfo;
import com.jalmevik.R;

import java.util.List;

public class ProvinceFilterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ProvinceInfo> provinces;
    /**
     * Null until setSelectedProvince is called; while null, no row shows the tick.
     */
    private ProvinceInfo selectedProvince;

    public ProvinceFilterAdapter(List<ProvinceInfo> provinces, Context context) {
        super();
        this.context = context;
        this.provinces = provinces;
        inflater = LayoutInflater.from(this.context);
    }

    public List<ProvinceInfo> getProvinces() {
        return provinces;
    }

    /**
     * Redraws at once, so the tick moves as soon as the selection changes.
     */
    public void setSelectedProvince(ProvinceInfo selectedProvince) {
        this.selectedProvince = selectedProvince;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; getProvinces gives the ProvinceInfo list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView0, ViewGroup parent) {
        ProvinceFilterViewHolder holder = null;
        if (convertView0 == null) {
            holder = new ProvinceFilterViewHolder();
            convertView0 = inflater.inflate(R.layout.item_province_filter, null);
            holder.tvText = (TextView) convertView0.findViewById(R.id.tv_text);
            holder.ivChecked = (ImageView) convertView0.findViewById(R.id.iv_checked);
            convertView0.setTag(holder);
        } else {
            holder = (ProvinceFilterViewHolder) convertView0.getTag();
        }

        ProvinceInfo provinceInfo = provinces.get(position);
        // Ids are compared with equals on the selected province's id. Two rows with the same id
        // would both show the tick.
        if (selectedProvince != null && selectedProvince.getProvinceId().equals(provinceInfo.getProvinceId())) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the tick's space, so the text lines up the same on ticked and
            // unticked rows.
            holder.ivChecked.setVisibility(View.INVISIBLE);
        }

        // Both branches set white, so every row, even or odd, ends up with a white background. It
        // is set on each bind.
        if (position % 2 == 0) {
            convertView0.setBackgroundColor(android.graphics.Color.WHITE);
        } else {
            convertView0.setBackgroundColor(android.graphics.Color.WHITE);
        }

        holder.tvText.setText(provinces.get(position).getProvinceName());
        return convertView0;
    }

    static class ProvinceFilterViewHolder {
        TextView tvText;
        ImageView ivChecked;
    }
}
