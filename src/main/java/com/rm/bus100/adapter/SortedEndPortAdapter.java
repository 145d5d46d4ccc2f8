/*
 * Feeds a pinned-section list with destination stations grouped under letter headers. Each EndPort
 * carries a type: 1 marks a header row, which shows pinyinPrefix and is the view type the list
 * pins. Any other type is a station row that shows portName. getViewTypeCount reports two types,
 * so headers and stations are recycled separately.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.EndPort;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.PinnedSectionListView;
import com.jalmevik.R;

import java.util.List;

/**
 * 带索引的终点站适配器
 */
public class SortedEndPortAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
	private Context context;
	private List<EndPort> endPorts=null;

	public SortedEndPortAdapter(Context context, List<EndPort> endPorts) {
		super();
		this.context = context;
		this.endPorts = endPorts;
	}

	/**
	 * Returns null when no list is set; otherwise the item at the position.
	 */
	public EndPort getEndPort(int position){
		if (endPorts==null) {
			return null;
		}
		return endPorts.get(position);
	}

	public List<EndPort> getEndPorts(){
		return endPorts;
	}

	public void setEndPorts(List<EndPort> endPorts) {
		this.endPorts = endPorts;
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isPinnedViewType(int viewType) {
		// Type 1, the header row type, is the only type the list pins.
		return viewType == 1;
	}

	@Override
	public int getCount() {
		// Returns 0 whenever StringUtils.isEmptyList reports the list as empty.
		if (StringUtils.isEmptyList(endPorts))
			return 0;
        return endPorts.size();
	}

	@Override
	public Object getItem(int position) {
		return getEndPort(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

    @Override
    public int getViewTypeCount() {
        // There are two view types, so the list keeps separate recycled views for headers and
        // stations and never hands one kind to the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
    	// BaseAdapter expects a value from 0 up to getViewTypeCount() - 1. Here that is 0 or 1, so
    	// each EndPort's type must be one of these.
    	return getEndPort(position).type;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortCityViewHolder holder;
		EndPort city = endPorts.get(position);
		if (convertView == null) {
			holder = new SortCityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_listview, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.tvPinyin=(TextView) convertView.findViewById(R.id.tv_py);
			holder.rlContent = (ViewGroup) convertView.findViewById(R.id.rl_content);
			// The pinyin label is hidden once, when the row is created, and nothing here shows it
			// again.
			holder.tvPinyin.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (SortCityViewHolder) convertView.getTag();
		}
		
		  // A header shows only the catalog text and collapses the content area with GONE. A
		  // station does the reverse. For example, type 1 with pinyinPrefix "B" shows "B" as a
		  // header.
		  if (getEndPort(position).type == 1) {
			  	holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.rlContent.setVisibility(View.GONE);
				holder.tvCatalog.setText(city.pinyinPrefix);
            } else {
				holder.rlContent.setVisibility(View.VISIBLE);
                holder.tvCatalog.setVisibility(View.GONE);
				holder.tvTitle.setText(city.portName);
            }
		
		// The title text is set for every row, header or station.
		holder.tvTitle.setText(city.portName);
		
		return convertView;
	}
	
	static final class SortCityViewHolder
	{
		ViewGroup rlContent;
	    TextView tvTitle;
	    TextView tvCatalog;
	    TextView tvPinyin;
	}

}
