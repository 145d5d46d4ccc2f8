/*
 * Renders the passenger rows of an order form: name, formatted certificate number, ticket type, an
 * optional insurance row and a delete icon. User actions go to the ItemActionListener with the row
 * position: the insurance toggle, the insurance arrow, delete, and the ticket-type picker. The
 * picker is offered only when prices holds more than one entry. hideInsure is applied only when a
 * row is first inflated, so it must be set before the list is drawn.
 */
package com.rm.bus100.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.PriceInfo;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	private List<ContactInfo> contacts;
	private Context context;
	private Callbacks.ItemActionListener listener;
	/**
	 * Defaults to true, so the insurance row is hidden unless setHideInsure(false) is called
	 * first.
	 */
	private boolean hideInsure = true;
	private boolean insureFlag;
	private List<PriceInfo> prices;

	public ContactListAdapter(List<ContactInfo> contacts, Context context, Callbacks.ItemActionListener listener,List<PriceInfo> prices) {
		this.prices = prices;
		this.context = context;
		this.listener = listener;
		this.contacts = contacts;


		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Takes effect at the next getView; the size of the list decides whether the ticket-type arrow
	 * is shown.
	 */
	public void setPrices(List<PriceInfo> prices) {
		this.prices = prices;
	}

	static class ContactViewHolder {
		TextView nameView;
		TextView idCardView;
		TextView ticketTypeView;
		ImageView arrowIcon;
		LinearLayout arrowContainer;
		TextView copyView;
		ImageView deleteIcon;
		CheckBox insureCheckBox;
		ImageView insureArrowIcon;
		TextView insurePriceView;
		RelativeLayout insureContainer;
	}

	private LayoutInflater inflater;


	public void setHideInsure(boolean hideInsure) {
		this.hideInsure = hideInsure;
	}

	@Override
	public int getCount() {

		return contacts.size();
	}

	/**
	 * Returns the position, not the ContactInfo.
	 */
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
		ContactViewHolder holder;
		ContactInfo info = contacts.get(position);
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = inflater.inflate(R.layout.item_contact, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.idCardView = (TextView) convertView.findViewById(R.id.tv_idcard);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_xialajiantou);
			holder.copyView = (TextView) convertView.findViewById(R.id.tv_copy);
			holder.ticketTypeView = (TextView) convertView.findViewById(R.id.tv_ticket_type);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.arrowContainer = (LinearLayout) convertView.findViewById(R.id.ll_ticket_arrow_down_center);

			holder.insureCheckBox = (CheckBox) convertView.findViewById(R.id.insure_tv_name);
			holder.insureArrowIcon = (ImageView) convertView.findViewById(R.id.insure_iv_xialajiantou);
			holder.insurePriceView = (TextView) convertView.findViewById(R.id.insure_price);
			holder.insureContainer = (RelativeLayout) convertView.findViewById(R.id.rl_insure);

			// Applied only to newly inflated views, so a later setHideInsure call leaves recycled
			// rows as they were.
			if(hideInsure){
				holder.insureContainer.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		holder.nameView.setText(info.getTckName());
		holder.idCardView.setText(StringUtils.formatCertNo(info.getCertNO()));

		// The fee is converted from fen to yuan through AmountFormatter before it is shown.
		holder.insurePriceView.setText("交通意外险  ¥"+Html.fromHtml(AmountFormatter.fenToYuan(info.getInsurFee())));
		// This runs while the previous row's listener is still attached; the isPressed guard below
		// keeps it from reporting a toggle.
		if (info.isCheckbox()) {
			holder.insureCheckBox.setChecked(true);
		} else {
			holder.insureCheckBox.setChecked(false);
		}

		holder.insureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only touch-driven changes are forwarded; programmatic setChecked during binding
				// is ignored.
				if (!buttonView.isPressed()) {
					return;
				}
				listener.onItemToggled(position, isChecked);
			}
		});

		holder.insureArrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onAction();
			}
		});

		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onItemRemoved(position);
			}
		});

		// With more than one price the arrow opens the ticket-type picker; with one or none, the
		// arrow is invisible and its container not clickable.
		if(prices.size() > 1) {
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.arrowContainer.setClickable(true);
			// The callback receives this row's ticket type view so the chosen type can be written
			// into it.
			final ContactViewHolder clickedHolder = holder;
			holder.arrowContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onItemActionView(position, clickedHolder.ticketTypeView);
				}
			});
		}else{
			holder.arrowIcon.setVisibility(View.INVISIBLE);
			holder.arrowContainer.setClickable(false);
		}

		// The label rule needs a non-empty type. A type ending in 票 is shown as is, "学" becomes
		// "学生票", and any other type gets 票 appended.
		String tckType = contacts.get(position).getTckType();
		String lastChar = tckType.substring(tckType.length()-1);
		if(lastChar.equals("票")){
			holder.ticketTypeView.setText(contacts.get(position).getTckType());
		}else {
			if(tckType.equals("学")){
				holder.ticketTypeView.setText(contacts.get(position).getTckType()+"生票");
			}else {
				holder.ticketTypeView.setText(contacts.get(position).getTckType()+"票");
			}
		}

		return convertView;
	}
}
