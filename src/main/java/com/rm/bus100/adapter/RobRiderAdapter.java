/*
 * Lets the user pick riders for a ticket-grabbing order up to a seat limit, keeping a hint text
 * and a confirm button in step with the choice. checkedMap holds each row's checked flag by
 * position. updateSelection fills it for every row and must run before the list is drawn, since
 * getView unboxes each flag. remainingSeats counts how many more checks are allowed. A click on a
 * row's info area passes its position to the IntCallback, the checkbox changes the selection, and
 * getSelectedContacts reads the result back from checkedMap.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rm.bus100.callback.IntCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抢票乘车人选择Adapter
 *
 */
public class RobRiderAdapter extends BaseAdapter {
	public Map<Integer, Boolean> checkedMap;
	public int remainingSeats;
	public List<ContactInfo> contacts;
	private Context context;

	private LayoutInflater inflater;
	private String tipMessage;
	private List<ContactInfo> selectedContacts;
	private IntCallback listener;
	public int maxCount;
	private TextView hintView;
	private Button confirmButton;

	public RobRiderAdapter(List<ContactInfo> contacts, List<ContactInfo> contactNums, Context context, int maxCount,
						   String tipMessage, TextView hintView, Button confirmButton, IntCallback listener) {

		this.listener=listener;
		this.maxCount=maxCount;
		this.hintView=hintView;
		this.confirmButton=confirmButton;
		this.tipMessage = tipMessage;
		this.context = context;
		this.contacts = contacts;
		this.selectedContacts = contactNums;
		inflater = LayoutInflater.from(context);
		checkedMap = new HashMap<Integer, Boolean>();
		// The map is still empty at this point, so the hint starts at zero chosen riders.
		hintView.setText("已选择"+checkedMap.size()+"位乘车人，最多"+maxCount+"人");
	}

	/**
	 * 获取所有选中的乘车人
	 * @return
	 */
	public List<ContactInfo> getSelectedContacts(){
		// Results follow the HashMap's iteration order, which this method does not sort by
		// position.
		List<ContactInfo> results=new ArrayList<>();
		for (Map.Entry<Integer,Boolean> checked:checkedMap.entrySet()){
			if (checked.getValue()){
				results.add(contacts.get(checked.getKey()));
			}
		}
		return results;
	}

	/**
	 * 刷新本页面的数据
	 *
	 * @param dialognum        更新之后的剩余乘车人数
	 * @param selectedContacts 更新之后已经选中的乘车人
	 */
	public void updateSelection(int dialognum, List<ContactInfo> selectedContacts) {
		this.selectedContacts = selectedContacts;
		// Free seats are the given total less the riders passed in, so 5 and 2 leave 3.
		this.remainingSeats = dialognum - this.selectedContacts.size();
		checkedMap.clear();
		for (int i = 0; i < contacts.size(); i++) {
			checkedMap.put(i, false);
		}
		
		// Each row whose id matches a passed-in rider is checked and takes over that rider's
		// isSendMsg flag.
		if (!StringUtils.isEmptyList(this.selectedContacts)&&!StringUtils.isEmptyList(contacts)){
			ContactInfo contactInfo=null ;
			for (int i=0;i<contacts.size();i++){
				ContactInfo targetContact=contacts.get(i);
				for (ContactInfo selectedContact:selectedContacts) {
					if (selectedContact.getId().equals(targetContact.getId())){
						checkedMap.put(i, true);
						targetContact.isSendMsg=selectedContact.isSendMsg;
						contactInfo=targetContact;
					}
				}
				if (contactInfo!=null){
					// Matched contacts are removed from the list passed in, so the caller's list
					// shrinks too. The button state and the hint below count the checked rows.
					this.selectedContacts.remove(contactInfo);
				}
				
			}
		}
		// Checked rows are counted from the map. The confirm button is enabled only when at least
		// one is checked, and the hint shows that count against maxCount.
		int checkedCount = 0;
		for (boolean checked : checkedMap.values()) {
			if (checked) {
				checkedCount++;
			}
		}
		if (checkedCount > 0) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
		hintView.setText("已选择"+checkedCount+"位乘车人，最多"+maxCount+"人");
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
		final RobRiderViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_rob_rider, null);
			holder = new RobRiderViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (RobRiderViewHolder) view.getTag();
		}
		holder.nameView.setText(contact.getTckName());
		holder.idCardView.setText( StringUtils.maskCertNo( contact.getCertNO()));
		// A new click listener is set on every bind, so a recycled row reports its current
		// position and not the one it had before.
		holder.containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onValue(position);
			}
		});

		// Checked rows drop the white background and use the selected colors. Their phone text
		// takes the selected color only when a mobile exists. An empty mobile always shows the
		// input prompt in the muted color.
		if (checkedMap.get(position)) {
			view.setBackgroundDrawable(null);
			holder.applyEmphasis(true);
			if(StringUtils.isEmpty(contact.getTckMobile())){
				holder.phoneView.setText("请输入手机号");
				holder.phoneView.setTextColor(0xff838383);
			}else {
				holder.phoneView.setTextColor(0xff000000);
				holder.phoneView.setText(StringUtils.maskMobile( contact.getTckMobile()));
			}

		} else {
			if(StringUtils.isEmpty(contact.getTckMobile())){
				holder.phoneView.setText("请输入手机号");
				holder.phoneView.setTextColor(0xff838383);
			}else {
				holder.phoneView.setTextColor(0xff838383);
				holder.phoneView.setText(StringUtils.maskMobile( contact.getTckMobile()));
			}
			holder.applyEmphasis(false);
			view.setBackgroundResource(R.color.white);
		}
		// The old listener is detached before setChecked, so restoring a recycled row's state is
		// not taken as a user change that moves a seat.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(checkedMap.get(position));
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Counts the true flags across the whole map; it runs after each change to refresh the
			// hint and the button.
			private int countChecked() {
				int temp = 0;
				for (int key : checkedMap.keySet()) {
					if (checkedMap.get(key)) {
						temp++;
					}
				}
				return temp;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (remainingSeats < 1) {
						// uncheck without re-entering this listener, so the seat count stays unchanged
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(false);
						buttonView.setOnCheckedChangeListener(this);
						checkedMap.put(position, false);
						ToastUtil.showToast(context, tipMessage);
						return;
					}
					checkedMap.put(position, true);
					remainingSeats -= 1;
				} else {
					// An unchecked rider loses any send-message flag it took over in
					// updateSelection.
					contact.isSendMsg = false;
					checkedMap.put(position, false);
					remainingSeats += 1;
				}
				// The redraw rebinds every row's colors, and then the hint and the button follow
				// the new count.
				notifyDataSetChanged();
				hintView.setText("已选择"+countChecked()+"位乘车人，最多"+maxCount+"人");
				if (countChecked()>0){
					confirmButton.setEnabled(true);
				}else {
					confirmButton.setEnabled(false);
				}
			}
		});
		return view;
	}

	static class RobRiderViewHolder {
		ViewGroup containerLayout;
		TextView nameView, idCardView, phoneView;
		CheckBox checkBox;

		RobRiderViewHolder(View view) {
			containerLayout = (ViewGroup) view.findViewById(R.id.ll_info);
			checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			phoneView = (TextView) view.findViewById(R.id.tv_phone);
			idCardView = (TextView) view.findViewById(R.id.tv_idcard);
		}

		public void applyEmphasis(boolean select) {
			// Selected rows use the first color for name and certificate text; unselected rows use
			// the muted one.
			int color = select ? 0xff000000 : 0xff838383;
			nameView.setTextColor(color);
			idCardView.setTextColor(color);
		}
	}
}
