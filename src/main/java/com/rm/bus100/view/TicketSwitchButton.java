package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shift filter's "only shifts with tickets left" switch: TicketSwitchButton2, which starts
 * from AppPreferences.isShowRemainOnly, with the listener type and reset() the filter dialog uses.
 */
public class TicketSwitchButton extends TicketSwitchButton2 {

	public TicketSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Turns the switch back on; the listener hears of it only if it was off.
	 */
	public void reset() {
		toggle();
	}

	public void setOnChangeListener(final TicketSwitchListener l) {
		setOnChangeListener(new OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(TicketSwitchButton2 view, boolean status) {
				l.onSwitchChanged(TicketSwitchButton.this, status);
			}
		});
	}

	public interface TicketSwitchListener {
		void onSwitchChanged(TicketSwitchButton view, boolean isOpen);
	}
}
