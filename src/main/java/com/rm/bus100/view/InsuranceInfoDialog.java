/*
 * Dialog that shows one passenger's insurance details: the insured person's name, the insurer and
 * the policy number. The views are inflated and filled in onCreate, which runs when the dialog is
 * first shown. That is also where the window is sized to 250 by 165 dp. The back view dismisses
 * the dialog.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrefen.paysdk.util.DensityUtils;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

public class InsuranceInfoDialog extends Dialog {

	private View contentView;
	private TextView passengerView;
	private TextView companyView;
	private TextView flightNumberView;
	private TextView backView;
	private Context context;
	private ContactInfo contact;
	private OrderInfoResponseBean order;

	public InsuranceInfoDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This is the only constructor that sets contact. onCreate reads contact's fields, so the
	 * dialog needs a non-null contact by the time it is shown.
	 */
	public InsuranceInfoDialog(Context context, int theme, ContactInfo contact, OrderInfoResponseBean order) {
		super(context, theme);
		this.context = context;
		this.contact = contact;
		this.order = order;
	}

	public InsuranceInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated here rather than in a constructor, so the view fields stay null
		// until the dialog is shown.
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_insure_info, null);
		passengerView = (TextView) contentView.findViewById(R.id.dialog_insure_passenger);
		companyView = (TextView) contentView.findViewById(R.id.dialog_insure_company);
		flightNumberView = (TextView) contentView.findViewById(R.id.dialog_insure_insure_flownumber);
		backView = (TextView) contentView.findViewById(R.id.dialog_insure_back);

		passengerView.setText("被保人：" + contact.getTckName());

		// Each field falls back to 暂无 when StringUtils.isEmpty is true for it. For example, an
		// empty insurer shows 承保单位：暂无.
		companyView.setText(StringUtils.isEmpty(contact.getInsurCompany()) ? "承保单位：暂无" : "承保单位：" + contact.getInsurCompany());
		flightNumberView.setText(StringUtils.isEmpty(contact.getInsurId()) ? "保单号：暂无" : "保单号：" + contact.getInsurId());
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The content is set before the window is sized, so the width and height below apply to
		// this layout.
		setContentView(contentView);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = DensityUtils.dpToPx(context, 250f);
		layoutParams.height = DensityUtils.dpToPx(context, 165f);
		// setAttributes pushes the edited width and height to the window. Changing the fields
		// alone is not enough to make the window lay out again.
		window.setAttributes(layoutParams);
	}
}
