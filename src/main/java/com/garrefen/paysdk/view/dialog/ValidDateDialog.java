/*
 * Title-less dialog with month and year NumberPickers, both starting on the current month and
 * year. On 确定 it formats the choice as two-digit month and year and passes it to the add-card
 * screen's onMessage, then closes; closing any other way sends nothing.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrefen.paysdk.activity.PayAddBankCardContentActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a credit card's valid-thru month and year and hands it to the screen as "MM/YY".
 */
public class ValidDateDialog extends Dialog {

	public ValidDateDialog(final PayAddBankCardContentActivity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so +1 gives the 1 to 12 range the picker shows.
		final NumberPicker month = picker(activity, 1, 12, now.get(Calendar.MONTH) + 1);
		// Years run from this year to twenty years ahead; the two pickers are independent, so any
		// month 1 to 12 can pair with any year.
		final NumberPicker year = picker(activity, now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 20, now.get(Calendar.YEAR));
		LinearLayout pickers = new LinearLayout(activity);
		pickers.addView(month);
		pickers.addView(InfoDialog.text(activity, "月", 16, 0xff333333));
		pickers.addView(year);
		pickers.addView(InfoDialog.text(activity, "年", 16, 0xff333333));
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		root.addView(InfoDialog.text(activity, "请选择有效期", 17, 0xff333333));
		root.addView(pickers);
		TextView ok = InfoDialog.text(activity, "确定", 16, 0xff1e88e5);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		ok.setPadding(pad, pad, pad, pad);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// year % 100 keeps two digits: month 3 with year 2031 gives "03/31"; Locale.US
				// keeps the digits ASCII.
				activity.onMessage(String.format(Locale.US, "%02d/%02d", month.getValue(), year.getValue() % 100));
				dismiss();
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	private static NumberPicker picker(PayAddBankCardContentActivity activity, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(activity);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// setValue comes after min and max because NumberPicker clamps the value to the range in
		// force.
		picker.setValue(value);
		return picker;
	}
}
