/*
 * Feeds a PinnedSectionListView from one flat list of CountyInfo, where each entry's type field
 * marks it as a letter section header (1) or a county row (0). getItemViewType reads that field,
 * getViewTypeCount declares the two types, and isPinnedViewType tells the list which type stays
 * pinned at the top while scrolling. getView inflates one shared layout for both types and
 * switches between the catalog text and the content block. setCounties swaps in a new list and
 * triggers a redraw.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rm.bus100.entity.CountyInfo;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.PinnedSectionListView;
import com.jalmevik.R;

import java.util.List;

/**
 * 县区适配器
 */
public class CountyAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {

	private List<CountyInfo> countyList = null;
	private Context context;

	public CountyAdapter(Context context, List<CountyInfo> countyList) {
		this.context = context;
		this.countyList = countyList;
	}
	
	public CountyInfo getCountyAt(int position){
		// A null list gives null here, while an out-of-range position still throws from List.get.
		if (countyList == null) return null;
		return countyList.get(position);
	}

	public List<CountyInfo> getCounties() {
		return countyList;
	}

	public void setCounties(List<CountyInfo> mCountyList) {
		this.countyList = mCountyList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero rows whenever StringUtils.isEmptyList judges the list empty.
		if (StringUtils.isEmptyList(countyList)) return 0;
		return this.countyList.size();
	}

	@Override
	public Object getItem(int position) {
		return getCountyAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 /**
     * 设置ViewType，为0则为普通项，为1则是Section项
     */
	@Override
	public int getItemViewType(int position) {
		// The type must be 0 or 1 to stay within the two view types declared by getViewTypeCount.
		return getCountyAt(position).type;
	}
	
	@Override
	public int getViewTypeCount() {
        return 2;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionViewHolder holder = null;
		CountyInfo mContent = countyList.get(position);
		if (convertView == null) {
			holder = new SectionViewHolder();
			// Both view types share item_sort_listview, and the type only decides which child is
			// visible. The pinyin text is made INVISIBLE rather than GONE, so it still takes up
			// its layout space.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_listview, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.rl_content);
			holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
			holder.pinyinText = (TextView) convertView.findViewById(R.id.tv_py);
			holder.pinyinText.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}

		// Section rows show only the catalog text with the pinyin prefix, and county rows show
		// only the content layout with the county name. Each branch sets both visibilities because
		// a recycled view may have last shown the other type.
		if (getCountyAt(position).type == 1) {
			holder.catalogText.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.catalogText.setText(mContent.getPinyinPrefix());
		} else {
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.catalogText.setVisibility(View.GONE);
            holder.titleText.setText(mContent.getCountyName());
		}
		return convertView;
	}
    @Override
	public boolean isPinnedViewType(int viewType) {
		// Only section headers (type 1) are pinned.
		return viewType == 1;
	}

	static final class SectionViewHolder {
		TextView titleText, catalogText, pinyinText;
		ViewGroup contentLayout;
	}
}
