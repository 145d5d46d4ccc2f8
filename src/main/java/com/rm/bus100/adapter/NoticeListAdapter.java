package com.rm.bus100.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.response.NoticeMsgResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeMsgResponseBean> notices;
	private LayoutInflater inflater;

	public NoticeListAdapter(List<NoticeMsgResponseBean> notices, Context context) {
		this.context = context;
		this.notices = notices;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * True only when last is a strictly later calendar day than send; the same day returns false.
	 * Both strings must parse as yyyy-MM-dd.
	 */
	private boolean isDateAfter(String last, String send) {
		Date a = null, b = null;
		// parse reads only the leading date, so a send time with a trailing clock part still
		// compares by day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			a = sdf.parse(last);
			b = sdf.parse(send);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int position = a.compareTo(b);
		if (position == 0) {
			return false;
		} else if (position >= 0) {
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoticeViewHolder holder;
		if (convertView == null) {
			holder = new NoticeViewHolder();
			convertView = inflater.inflate(R.layout.item_notice_time, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.sendTimeView = (TextView) convertView.findViewById(R.id.tv_sendTime);
			holder.redDotView = (ImageView) convertView.findViewById(R.id.iv_redpoint_item);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}

		NoticeMsgResponseBean msgBean = notices.get(position);
		
		// The brand name, when present, is prefixed in 【】. Concatenation turns the Spanned title
		// into plain text.
		if(StringUtils.isEmpty(msgBean.brandName)) {
			holder.titleView.setText(Html.fromHtml(msgBean.title));
		}else {
			holder.titleView.setText("【"+msgBean.brandName+"】"+ Html.fromHtml(msgBean.title));
		}
		
		// The dot is hidden if the read date (the part of lastReadTime before the first space) is
		// after the send date, or if a read mark is stored for this msgId.
		if (isDateAfter(msgBean.lastReadTime.split(" ")[0], msgBean.sendTime)
				|| !AppPreferences.getInstance().getNewsReadItem(msgBean.msgId).equals("")) {
			// 4 is View.INVISIBLE, which keeps the dot's space, and 0 is View.VISIBLE. Both
			// branches are set, so recycled rows don't keep the old state.
			holder.redDotView.setVisibility(4);
		} else {
			holder.redDotView.setVisibility(0);
		}

		holder.sendTimeView.setText(msgBean.sendTime);

		return convertView;
	}

	static class NoticeViewHolder {
		TextView titleView;
		TextView sendTimeView;
		ImageView redDotView;
	}

}
