/*
 * Lists CountyInfo entries by county name, using the start-city row layout with the pinyin label
 * always hidden. setCountyInfos swaps in a new list and redraws. The list must not be null,
 * because getCount and getView read it directly.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.CountyInfo;
import com.jalmevik.R;

import java.util.List;

public class CountyAdapter2 extends BaseAdapter {
    private Context context;
    private List<CountyInfo> countyInfos = null;

    public CountyAdapter2(Context context, List<CountyInfo> countyInfos) {
        this.context = context;
        this.countyInfos = countyInfos;
    }

    /**
     * Stores the given list reference itself and redraws, so later changes to that list show up on
     * the next redraw.
     */
    public void setCountyInfos(List<CountyInfo> countyInfos) {
        this.countyInfos = countyInfos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countyInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike several sibling adapters, this returns the CountyInfo at the position, not the
        // position number.
        return countyInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountyViewHolder holder = null;
        final CountyInfo city = countyInfos.get(position);
        // A view is inflated and its holder cached only when no recycled view is passed in;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new CountyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_start_city, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvPinyin = (TextView) convertView.findViewById(R.id.tv_py);

            convertView.setTag(holder);
        } else {
            holder = (CountyViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(city.getCountyName());
        // GONE is applied on every bind, so the pinyin label takes no space in any row.
        holder.tvPinyin.setVisibility(View.GONE);
        return convertView;
    }

    static final class CountyViewHolder {
        TextView tvCatalog;
        TextView tvTitle;
        TextView tvPinyin;
    }

}
