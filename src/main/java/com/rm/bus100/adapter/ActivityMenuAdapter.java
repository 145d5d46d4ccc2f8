/*
 * Feeds a list or grid of activity menu entries from a list of Menu9 items; a null list shows as
 * empty. getView reuses rows through a holder kept in the view tag, and styles each row by whether
 * its item is clickable.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.entity.Menu9;
import com.squareup.picasso.Picasso;
import com.jalmevik.R;

import java.util.List;

/**
 * 活动menu界面适配器
 */
public class ActivityMenuAdapter extends BaseAdapter {
	private Context context;
	private List<Menu9> menus;

	static class ActivityMenuHolder {
		TextView nameText;
		ImageView iconView;
	}

	public ActivityMenuAdapter(Context context, List<Menu9> menus) {
		this.context = context;
		this.menus = menus;
	}

	
	public List<Menu9> getMenus() {
		return menus;
	}

	/**
	 * Replaces the list reference and redraws the rows; a null list yields zero rows.
	 */
	public void setMenus(List<Menu9> menus) {
		this.menus = menus;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		if (menus == null) {
			return 0;
		} else {
			return menus.size();
		}
	}

	public Object getItem(int arg0) {
		if (menus == null) {
			return null;
		} else {
			return menus.get(arg0);
		}
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Inflates item_huodong only when no recycled row is passed in, and stores the holder as the
	 * view's tag so later calls skip the findViewById lookups.
	 */
	public View getView(int position, View arg1, ViewGroup arg2) {
		ActivityMenuHolder holder;
		if (arg1 == null) {
			holder = new ActivityMenuHolder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_huodong, null);
			holder.nameText = (TextView) view.findViewById(R.id.tv_name);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(holder);
			arg1 = view;
		} else {
			holder = (ActivityMenuHolder) arg1.getTag();
		}
		
		Menu9 m = menus.get(position);
	
		// Clickable entries load their icon from path and show their text on white. Other entries
		// get empty text and a gray background. Both branches set the text, icon and background,
		// so a recycled row keeps nothing from its previous item.
		if(m.isCanClick){
			Picasso.with(context).load(m.path).into(holder.iconView);
			arg1.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.nameText.setText(m.text);
		}else{
			holder.nameText.setText("");
			Picasso.with(context).load("http://www").into(holder.iconView);
			arg1.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
		}
		
		return arg1;
	}
}
