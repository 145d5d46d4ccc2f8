package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rm.bus100.app.AppPreferences;

/**
 * The shift filter's "expressway only" switch: TicketSwitchButton2 drawn the same way, but starting
 * from AppPreferences.isExpressway.
 */
public class ExpresswaySwitchButton extends TicketSwitchButton2 {

	public ExpresswaySwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The parent starts from the tickets-left preference; flip once, before any listener is
		// set, when the expressway preference differs.
		if (AppPreferences.getInstance().isExpressway() != AppPreferences.getInstance().isShowRemainOnly()) {
			onClick(this);
		}
	}

	/**
	 * Turns the switch back on; the listener hears of it only if it was off.
	 */
	public void reset() {
		toggle();
	}

	public void setOnChangeListener(final ExpresswaySwitchListener l) {
		setOnChangeListener(new OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(TicketSwitchButton2 view, boolean status) {
				l.onSwitchChanged(ExpresswaySwitchButton.this, status);
			}
		});
	}

	public interface ExpresswaySwitchListener {
		void onSwitchChanged(ExpresswaySwitchButton view, boolean isOpen);
	}
}
