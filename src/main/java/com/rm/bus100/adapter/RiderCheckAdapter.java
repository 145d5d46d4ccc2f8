/*
 * Shows a checkable list of riders and caps how many can be checked at a seat count. checkedMap
 * holds each row's checked flag by position, and remainingSeats holds how many more checks are
 * allowed. resetChecked sets both and must run before the list is drawn, since getView unboxes
 * checkedMap.get(position) for every row. Each checkbox listener moves one seat between
 * remainingSeats and the checked state, then redraws the list.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.jalmevik.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 乘车人Adapter
 *
 */
public class RiderCheckAdapter extends BaseAdapter {
	public Map<Integer, Boolean> checkedMap;
	public int remainingSeats;
	private List<ContactInfo> contacts;
	private Context context;

	private LayoutInflater inflater;
	private String tipMessage;
	private List<ContactInfo> selectedContacts;

	public RiderCheckAdapter(List<ContactInfo> contacts, List<ContactInfo> contactNums, Context context,int maxCount,String tipMessage) {
		this.remainingSeats=maxCount;
		this.tipMessage=tipMessage;
		this.context = context;
		this.contacts = contacts;
		this.selectedContacts=contactNums;
		inflater = LayoutInflater.from(context);
		checkedMap = new HashMap<Integer, Boolean>();
	}

	/**
	 * Maps a numeric certificate type to a one-based entry of arr_papers: "3" gives the third
	 * entry and an empty value gives the first. A non-numeric value makes parseInt throw.
	 */
	private String getCertTypeName(String in) {
		String[] papers = context.getResources().getStringArray(R.array.arr_papers);

		if (StringUtils.isEmpty(in)) {
			return papers[0];
		} else {
			Integer i = Integer.parseInt(in);
			// out-of-range types fall back to the first entry
			if (i <= 0 || i > papers.length) {
				i = 1;
			}
			return papers[i-1];
		}
	}

	/**
	 * 刷新本页面的数据
	 * @param dialognum 更新之后的剩余乘车人数
	 * @param selectedContacts 更新之后已经选中的乘车人
	 */
	public void resetChecked(int dialognum,List<ContactInfo> selectedContacts){
		this.selectedContacts=selectedContacts;
		// Free seats are the new total minus the riders already chosen, so a total of 5 with 2
		// chosen leaves 3.
		this.remainingSeats=dialognum-this.selectedContacts.size();
		checkedMap=null;
		checkedMap = new HashMap<Integer, Boolean>();
		// Every position starts as false so that getView can unbox its flag. The riders in
		// selectedContacts are checked later, as getView reaches their rows.
		for (int i = 0; i < contacts.size(); i++) {
			checkedMap.put(i, false);
		}
		
	}

	@Override
	public int getCount() {
		return contacts.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		final ContactInfo contact = contacts.get(position);
		// A fresh row is inflated on every call and the offered view is ignored, so setChecked
		// below cannot trigger a listener left from an earlier row.
		RiderViewHolder holder = new RiderViewHolder();
		view = inflater.inflate(R.layout.item_rider, null);
		holder.nameView = (TextView) view.findViewById(R.id.tv_name);
		holder.idCardView = (TextView) view.findViewById(R.id.tv_idcard);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		holder.nameView.setText(contact.getTckName());
		holder.idCardView.setText(getCertTypeName(contact.getCertType()) + ":" +StringUtils.maskCertNo( contact.getCertNO()));
		ContactInfo contactInfo=null;
		// Each matched rider is removed from selectedContacts once its row is checked, so a
		// pending selection is applied only the first time that row is drawn. The list is the
		// caller's, so it shrinks there too.
		if (selectedContacts!=null&&selectedContacts.size()>0){
			for (ContactInfo selectedContact:selectedContacts) {
				if (contact.getId().equals(selectedContact.getId())){
					checkedMap.put(position, true);
					contactInfo=selectedContact;
				}
			}
			if (contactInfo!=null){
				selectedContacts.remove(contactInfo);
			}
		
			}
		
		if (checkedMap.get(position)) {
			view.setBackgroundDrawable(null);
		} else {
			view.setBackgroundResource(R.color.white);
		}

		holder.checkBox.setChecked(checkedMap.get(position));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (remainingSeats<1){
						// uncheck without re-entering this listener, so the seat count stays unchanged
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(false);
						buttonView.setOnCheckedChangeListener(this);
						ToastUtil.showToast(context,tipMessage);
						return;
					}
					// Checking takes one seat and unchecking returns one. The map changes only
					// after the seat check passes, and the redraw rebinds every row from the map.
					remainingSeats-=1;
				}else {
					remainingSeats+=1;
				}
				checkedMap.put(position, isChecked);
				
				notifyDataSetChanged();
			}
		});
		return view;
	}
	static class RiderViewHolder {
		TextView nameView,idCardView;
		CheckBox checkBox;
	}
}
