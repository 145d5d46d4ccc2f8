/*
 * Lets the user switch the fast ticketing service on or off and returns the choice to the caller.
 * Everything is set up in onCreate; the init hooks are empty. The two SwitchButtons work as an
 * exclusive pair: clicking one sets the other to the opposite state and recomputes isQuickTicket.
 * Both the back layout and the hardware back key return isQuickTicket with RESULT_OK.
 */
package com.rm.bus100.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.rm.bus100.utils.AmountFormatter;
import com.rm.bus100.utils.StringUtils;
import com.jalmevik.R;

public class ServiceChargeActivity extends BaseActivity {

	private SwitchButton quickPaySwitch, quickNoPaySwitch;

	private LinearLayout backLayout;

	private boolean isQuickTicket;

	private TextView quickTicketText;

	private String speedServiceFee;

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initViewData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_charge);
		
		quickTicketText = (TextView) findViewById(R.id.quick_ticket_text);
		
		quickPaySwitch = (SwitchButton) findViewById(R.id.sb_quick_pay);
		quickNoPaySwitch = (SwitchButton) findViewById(R.id.sb_quick_no_pay);
		
		// Defaults to true when the caller passes no value.
		isQuickTicket = getIntent().getBooleanExtra("isQuickTicket", true);
		speedServiceFee = getIntent().getStringExtra("speedServiceFee");
		
		// The fee arrives in fen and is shown in yuan by fenToYuan. A missing or empty fee shows
		// 0.
		if (StringUtils.isEmpty(speedServiceFee)) {
			quickTicketText.setText("优选极速出票服务    0元/人");
		} else {
			quickTicketText.setText("优选极速出票服务    " + AmountFormatter.fenToYuan(speedServiceFee) + "元/人");
		}
		
		// Only the switch that matches the incoming value is checked here.
		if (isQuickTicket) {
			quickPaySwitch.setChecked(true);
		} else {
			quickNoPaySwitch.setChecked(true);
		}
		
		quickPaySwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickNoPaySwitch.setChecked(!quickPaySwitch.isChecked());
				isQuickTicket = quickPaySwitch.isChecked();
			}
		});

		quickNoPaySwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickPaySwitch.setChecked(!quickNoPaySwitch.isChecked());
				// The service is on exactly when the "no pay" switch is off.
				isQuickTicket = !quickNoPaySwitch.isChecked();
			}
		});

		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isQuickTicket", isQuickTicket);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * Returning true consumes the back key, so the activity finishes only through this path, which
	 * sets the result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isQuickTicket", isQuickTicket);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
