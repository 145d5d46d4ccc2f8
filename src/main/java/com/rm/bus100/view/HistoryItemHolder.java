/*
 * Inflates one history row that shows the start city and end port and tags the row view with its
 * HistoryInfo. Row clicks go to a listener that can be set at any time. The listener receives the
 * clicked view, and the HistoryInfo can be read back from that view's tag.
 */
package com.rm.bus100.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rm.bus100.entity.HistoryInfo;
import com.jalmevik.R;

public class HistoryItemHolder {
	private View itemView;
	private OnItemClickListener listener;

	public HistoryItemHolder(LayoutInflater inflater,HistoryInfo info) {
		itemView = inflater.inflate(R.layout.item_history, null);
		TextView tv_cityName = (TextView) itemView
				.findViewById(R.id.tv_cityName);
		TextView tv_portName = (TextView) itemView
				.findViewById(R.id.tv_portName);
		// 城市历史
		tv_cityName.setText(info.getStartCityName());
		// 码头历史
		tv_portName.setText(info.endPortName);
		// The tag lets onItemClick recover the HistoryInfo from the view alone.
		itemView.setTag(info);
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setListener can be called after
				// construction. Clicks that arrive before a listener is set are ignored.
				if(listener!=null){
					listener.onItemClick(v);
				}
			}
		});
	}
	
	public View getView(){
		return itemView;
	}


	/**
	 * 设置item项点击事件
	 * 
	 * @param listener
	 */
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnItemClickListener {
		/**
		 * item 项点击事件
		 * 
		 * @param v
		 *            被点击项
		 */
		public void onItemClick(View v);
	}
	
}
