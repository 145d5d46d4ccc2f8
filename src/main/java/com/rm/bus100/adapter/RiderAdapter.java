/*
 * Lists the contacts who can ride, with a check box per row, and lets the user select at most
 * maxSelectCount of them, choose a ticket type per rider when more than one price exists, and
 * toggle a send-message switch. Selection lives in selectedMap, keyed by row position.
 * updateSelection rebuilds it by matching ids against a previously selected list, and
 * getSelectedContacts turns it back into ContactInfo objects. The caller's tip TextView and submit
 * Button are refreshed whenever the selected count changes. updateSelection has to run before rows
 * are drawn, since getView unboxes selectedMap.get(position) for every row.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.app.AppConstants;
import com.rm.bus100.callback.IntCallback;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.view.SwitchButton;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiderAdapter extends BaseAdapter {
	/**
	 * Receives the row position and its ticket-type TextView when the arrow area of a row is
	 * clicked.
	 */
	private Callbacks.ItemActionListener ticketTypeListener = null;
	/**
	 * Maps each index into contacts to its selected flag, and updateSelection fills it with false
	 * for every index.
	 */
	public Map<Integer, Boolean> selectedMap;
	/**
	 * Upper limit enforced when a row's check icon is clicked, and also shown in the tip text.
	 */
	public int maxSelectCount;
	/**
	 * Set in updateSelection as selectedCount minus the size of the incoming selected list.
	 */
	public int remainingCount;
	public List<ContactInfo> contacts;
	private List<ContactInfo> selectedContacts;
	private LayoutInflater inflater = null;
	private Context context;
	private List<PriceInfo> priceList;
	private String limitTipText;
	private TextView tipView;
	private Button submitButton;
	/**
	 * Called with a row position both from the edit icon and when the send switch is turned off
	 * for a contact without a valid mobile number.
	 */
	private IntCallback selectCallback;

	public RiderAdapter(List<ContactInfo> contacts, List<ContactInfo> selectedContact, Context context, int maxSelectCount, String limitTipText, TextView tipView, Button submitButton, Callbacks.ItemActionListener listener, List<PriceInfo> priceList, IntCallback selectCallback) {
		this.selectCallback = selectCallback;
		this.maxSelectCount = maxSelectCount;
		this.tipView = tipView;
		this.submitButton = submitButton;
		this.limitTipText = limitTipText;
		this.context = context;
		this.contacts = contacts;
		this.selectedContacts = selectedContact;
		this.priceList = priceList;
		this.ticketTypeListener = listener;
		inflater = LayoutInflater.from(this.context);
		selectedMap = new HashMap<>();
		// selectedMap is still empty at this point, so the tip always starts from zero selected.
		tipView.setText("已选择" + selectedMap.size() + "位乘车人，最多" + maxSelectCount + "人");
	}

	public List<ContactInfo> getSelectedContacts() {
		List<ContactInfo> list = new ArrayList<>();
		// The order of the result follows selectedMap's iteration order, not necessarily the order
		// of the rows.
		for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
			if (entry.getValue()) {
				list.add(contacts.get(entry.getKey()));
			}
		}
		return list;
	}

	public void updateSelection(int selectedCount, List<ContactInfo> selectedContacts) {
		this.selectedContacts = selectedContacts;
		// Example: selectedCount 3 with 2 previously selected contacts gives remainingCount 1. It
		// is computed before the loop below removes matched contacts from that list.
		remainingCount = selectedCount - this.selectedContacts.size();
		// Every row is first reset to false so that getView can unbox the flag for any position.
		selectedMap.clear();
		for (int i = 0; i < contacts.size(); i++) {
			selectedMap.put(i, false);
		}
		if (!StringUtils.isEmptyList(this.selectedContacts) && !StringUtils.isEmptyList(contacts)) {
			ContactInfo tempContact = null;
			for (int i = 0; i < contacts.size(); i++) {
				ContactInfo contactInfo = contacts.get(i);
				for (ContactInfo selectedContactInfo : this.selectedContacts) {
					// Rows match by id, and a matched row takes over the selected contact's
					// isSendMsg flag.
					if (selectedContactInfo.getId().equals(contactInfo.getId())) {
						selectedMap.put(i, true);
						contactInfo.isSendMsg = selectedContactInfo.isSendMsg;
						tempContact = contactInfo;
					}
				}
				// Removes from the same list object the caller passed in, so the caller sees that
				// list shrink.
				if (tempContact != null) {
					this.selectedContacts.remove(tempContact);
				}
			}
		}
		// The submit button is enabled only when at least one row ended up selected.
		if (getSelectedContacts().size() > 0) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
		tipView.setText("已选择" + getSelectedContacts().size() + "位乘车人，最多" + maxSelectCount + "人");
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ContactInfo contact = contacts.get(position);
		RiderViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rider, null);
			holder = new RiderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RiderViewHolder) convertView.getTag();
		}
		// With more than one price, the row shows the ticket type at the index that
		// AppConstants.indexByName gives for the contact's id, and a click on the arrow area
		// passes the position and the type TextView to ticketTypeListener.
		if (priceList.size() > 1) {
			holder.ticketTypeText.setText(priceList.get(AppConstants.indexByName.get(contact.getId())).getTckTypeName());
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.arrowDownLayout.setClickable(true);
			final RiderViewHolder typeHolder = holder;
			holder.arrowDownLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ticketTypeListener.onItemActionView(position, typeHolder.ticketTypeText);
				}
			});
		} else {
			holder.arrowIcon.setVisibility(View.INVISIBLE);
			holder.arrowDownLayout.setClickable(false);
		}
		holder.nameText.setText(contact.getTckName());
		holder.idCardText.setText(StringUtils.formatCertNo(contact.getCertNO()));
		// The old listener is removed first, so setting the checked state on a recycled row does
		// not fire the previous row's listener.
		holder.sendSwitch.setOnCheckedChangeListener(null);
		// Throughout this method the switch's checked state is the inverse of isSendMsg, so a
		// contact marked to receive the message shows unchecked.
		if (contact.isSendMsg) {
			holder.sendSwitch.setChecked(false);
		}
		// Setting a listener makes the info area clickable, so taps there are consumed without any
		// action.
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// A selected row gets no background, an enabled switch reflecting isSendMsg, normal text
		// colours and, with several prices, a working ticket-type picker.
		if (selectedMap.get(position)) {
			convertView.setBackgroundDrawable(null);
			if (contact.isSendMsg) {
				holder.sendSwitch.setChecked(false);
			} else {
				holder.sendSwitch.setChecked(true);
			}
			holder.sendSwitch.setEnabled(true);
			if (priceList.size() > 1) {
				holder.ticketTypeText.setText(priceList.get(AppConstants.indexByName.get(contact.getId())).getTckTypeName());
				holder.arrowIcon.setVisibility(View.VISIBLE);
				holder.arrowDownLayout.setClickable(true);
				final RiderViewHolder typeHolder = holder;
				holder.arrowDownLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ticketTypeListener.onItemActionView(position, typeHolder.ticketTypeText);
					}
				});
			} else {
				holder.arrowIcon.setVisibility(View.INVISIBLE);
				holder.arrowDownLayout.setClickable(false);
			}
			holder.setContentEnabled(true);

			// A contact without a mobile number is forced to isSendMsg false, and the phone field
			// is shown empty in grey.
			if (StringUtils.isEmptyText(contact.getTckMobile())) {
				contact.isSendMsg = false;
				holder.phoneText.setText("");
				holder.phoneText.setTextColor(0xFF838383);
			} else {
				holder.phoneText.setText(StringUtils.formatMobile(contact.getTckMobile()));
				holder.phoneText.setTextColor(Color.BLACK);
			}
		} else {
			// An unselected row keeps its arrow visible when there are several prices but not
			// clickable, and shows a checked, disabled switch, greyed content and a white
			// background.
			if (StringUtils.isEmptyText(contact.getTckMobile())) {
				contact.isSendMsg = false;
				holder.phoneText.setText("");
				holder.phoneText.setTextColor(0xFF838383);
			} else {
				holder.phoneText.setText(StringUtils.formatMobile(contact.getTckMobile()));
				holder.phoneText.setTextColor(Color.BLACK);
			}
			holder.arrowDownLayout.setClickable(false);
			if (priceList.size() > 1) {
				holder.arrowIcon.setVisibility(View.VISIBLE);
			} else {
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}
			holder.sendSwitch.setChecked(true);
			holder.sendSwitch.setEnabled(false);
			holder.setContentEnabled(false);
			convertView.setBackgroundResource(R.color.white);
		}
		// The listener is detached so that restoring the checked state from selectedMap cannot
		// trigger a handler.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(selectedMap.get(position));
		final RiderViewHolder boundHolder = holder;
		holder.sendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the switch off, which means sending, requires StringUtils.isMobileNumber
				// to accept the contact's mobile number. Otherwise the switch is set back on and
				// the position goes to selectCallback.
				if (!isChecked && !StringUtils.isMobileNumber(contact.getTckMobile())) {
					boundHolder.sendSwitch.setChecked(true);
					selectCallback.onValue(position);
				} else if (!isChecked) {
					boundHolder.sendSwitch.setChecked(false);
					// isChecked is false on this branch, so isSendMsg becomes true.
					contact.isSendMsg = !isChecked;
				} else {
					contact.isSendMsg = false;
				}
			}
		});

		holder.updateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCallback.onValue(position);
			}
		});
		holder.checkIcon.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("SuspiciousMethodCalls")
			@Override
			public void onClick(View v) {
				// expanded lives on the holder, which is reused across positions, so it is taken
				// from selectedMap for this position before toggling.
				boundHolder.expanded = !selectedMap.get(position);
				// Example: with maxSelectCount 2 and two rows already true, count 2 is not less
				// than 2, so limitTipText is toasted and this row stays false.
				if (boundHolder.expanded) {
					int count = 0;
					for (int i : selectedMap.keySet()) {
						if (selectedMap.get(i))
							count++;
					}
					if (count < maxSelectCount) {
						boundHolder.checkBox.setChecked(true);
						selectedMap.put(position, true);
					} else {
						ToastUtil.showToast(context, limitTipText);
						boundHolder.checkBox.setChecked(false);
						selectedMap.put(position, false);
					}
				} else {
					boundHolder.checkBox.setChecked(false);
					// Deselecting also clears the send-message flag.
					contact.isSendMsg = false;
					selectedMap.put(position, false);
				}
				// Redraws every row so that the enabled or greyed look follows the new flag before
				// the count is refreshed.
				notifyDataSetChanged();
				// The count is taken again after the change to update the tip text and the submit
				// button.
				int count = 0;
				for (int i : selectedMap.keySet()) {
					if (selectedMap.get(i))
						count++;
				}
				tipView.setText("已选择" + count + "位乘车人，最多" + maxSelectCount + "人");
				if (count > 0) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
		});
		return convertView;
	}

	static class RiderViewHolder {
		/**
		 * Looks up all the child views once per inflated row, and recycled rows reuse them through
		 * the tag.
		 */
		RiderViewHolder(View convertView) {
			arrowIcon = (ImageView) convertView.findViewById(R.id.iv_xialajiantou);
			infoLayout = (ViewGroup) convertView.findViewById(R.id.ll_info);
			arrowDownLayout = (ViewGroup) convertView.findViewById(R.id.ll_ticket_arrow_down_center);
			ticketTypeText = (TextView) convertView.findViewById(R.id.tv_ticket_type);
			checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			nameText = (TextView) convertView.findViewById(R.id.tv_name);
			phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
			idCardText = (TextView) convertView.findViewById(R.id.tv_idcard);
			sendSwitch = (SwitchButton) convertView.findViewById(R.id.sb_send_message);
			updateIcon = (ImageView) convertView.findViewById(R.id.contact_update);
			checkIcon = (ImageView) convertView.findViewById(R.id.fragme_checkbox);
		}

		TextView ticketTypeText;
		TextView nameText;
		TextView phoneText;
		TextView idCardText;
		ImageView arrowIcon;
		CheckBox checkBox;
		SwitchButton sendSwitch;
		ViewGroup infoLayout, arrowDownLayout;
		ImageView updateIcon;
		ImageView checkIcon;
		/**
		 * Written only by the check-icon click, from the current selectedMap value for the clicked
		 * position.
		 */
		boolean expanded = false;

		/**
		 * Enabling leaves phoneText alone, because getView colours it separately according to
		 * whether a mobile number exists. Disabling greys all four texts.
		 */
		public void setContentEnabled(boolean enabled) {
			if (enabled) {
				nameText.setTextColor(Color.BLACK);
				idCardText.setTextColor(Color.BLACK);
				ticketTypeText.setTextColor(Color.BLACK);
			} else {
				ticketTypeText.setTextColor(0xFF838383);
				nameText.setTextColor(0xFF838383);
				idCardText.setTextColor(0xFF838383);
				phoneText.setTextColor(0xFF838383);
			}
		}
	}
}
