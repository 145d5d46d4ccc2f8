/*
 * Backs a check-box list of the passengers in an order's detail list and tracks which ones are
 * selected. getView draws each row's check state from selectedContacts, and onCheckedChanged adds
 * or removes the row's contact there. It finds the row through the position stored in the check
 * box tag. After every toggle, the shared submit button is enabled only while at least one contact
 * is selected.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rm.bus100.entity.ChangeTimeInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeContactAdapter extends BaseAdapter implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	List<ContactInfo> contacts;
	/**
	 * Tests and removals use contains/remove, so ContactInfo equality decides which row counts as
	 * selected.
	 */
	List<ContactInfo> selectedContacts;
	Context context;
	TextView submitButton;
	public ChangeContactAdapter(Context context,OrderInfoResponseBean orderInfo,TextView submitButton){
		this.contacts = orderInfo.getDetailList();
		this.context = context;
		this.submitButton = submitButton;
		selectedContacts = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	public  ChangeTimeInfo getSelectedChangeTime(){
		return selectedChangeTime;
	}

	/**
	 * Replaces the live list, so later toggles mutate the caller's list directly; rows show the
	 * new state only on their next getView pass.
	 */
	public void setSelectedContacts(List<ContactInfo> selectedContacts){
		this.selectedContacts = selectedContacts;
	}

	public List<ContactInfo> getSelectedContacts(){
		return selectedContacts;
	}

	ChangeTimeInfo selectedChangeTime;

	static class ContactChangeViewHolder{
		CheckBox checkBox;
		TextView nameView;
		TextView seatView;
		TextView idView;
	}
	private int selectedPosition = -1;
	LayoutInflater inflater;
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactChangeViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_change_shift, null);

			holder = new ContactChangeViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.tv_change_shift_ck);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_change_shift_name);
			holder.seatView = (TextView) convertView.findViewById(R.id.tv_change_shift_seat);
			holder.idView = (TextView) convertView.findViewById(R.id.tv_change_shift_id);
			convertView.setTag(holder);
		}else{
			holder = (ContactChangeViewHolder) convertView.getTag();
		}

		// Detach the listener before setChecked, so binding a recycled row is not taken as a user
		// toggle that adds or removes the contact again.
		holder.checkBox.setOnCheckedChangeListener(null);
		// onCheckedChanged reads this tag to find which contact the box belongs to.
		holder.checkBox.setTag(position);
		boolean checked = selectedContacts.contains(contacts.get(position));
		holder.checkBox.setChecked(checked);
		holder.checkBox.setBackgroundResource(checked ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
		holder.checkBox.setOnCheckedChangeListener(this);
		holder.nameView.setText(contacts.get(position).getTckName());
		holder.seatView.setText(contacts.get(position).getSeatNO()+"号座");
		holder.idView.setText(StringUtils.formatCertNo(contacts.get(position).getCertNO()));

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tapped view must carry an Integer tag; it is recorded as the selected position and
		// repainted white on red at once, without waiting for the redraw.
		selectedPosition = (Integer) v.getTag();
		notifyDataSetChanged();
		TextView tv = (TextView) v;
		tv.setTextColor(Color.WHITE);
		Drawable drawable = context.getResources().getDrawable(R.drawable.btn_red_bg);
		tv.setBackground(drawable);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int i = (Integer) buttonView.getTag();
		if(isChecked){
			buttonView.setBackgroundResource(R.mipmap.checkbox_on);
			// No duplicate check here; getView detaches the listener while binding, so only real
			// toggles reach this add.
			selectedContacts.add(contacts.get(i));
		}else {
			selectedContacts.remove(contacts.get(i));
			buttonView.setBackgroundResource(R.mipmap.checkbox_off);
		}

		// Button state follows the count: one selected contact enables it in the price colour,
		// zero disables it in gray.
		if(selectedContacts.size() > 0){
			submitButton.setEnabled(true);
			submitButton.setBackground(context.getResources().getDrawable(R.color.bus_shift_price_color));
		}else {
			submitButton.setEnabled(false);
			submitButton.setBackground(context.getResources().getDrawable(R.color.gray));
		}
	}
}
