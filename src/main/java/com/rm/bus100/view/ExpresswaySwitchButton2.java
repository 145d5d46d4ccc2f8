/*
 * The filter panel's listener is adapted to the parent's OnSwitchChangeListener, so callbacks hand
 * over this view typed as ExpresswaySwitchButton2. The starting state comes from the parent's
 * constructor.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The expressway switch of the bus_choose_condition filter panel, with that panel's listener type.
 */
public class ExpresswaySwitchButton2 extends ExpresswaySwitchButton {

	public ExpresswaySwitchButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(final OnExpresswayChangeListener l) {
		// The anonymous OnSwitchChangeListener makes this call resolve to the parent's overload,
		// not to this method.
		setOnChangeListener(new OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(TicketSwitchButton2 view, boolean status) {
				l.onSwitchChanged(ExpresswaySwitchButton2.this, status);
			}
		});
	}

	public interface OnExpresswayChangeListener {
		void onSwitchChanged(ExpresswaySwitchButton2 view, boolean status);
	}
}
