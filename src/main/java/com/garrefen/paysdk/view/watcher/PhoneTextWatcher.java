/*
 * Formats a phone field by reusing the card-number watcher with no second argument and group sizes
 * 3 and 4.
 */
package com.garrefen.paysdk.view.watcher;

import android.widget.EditText;

/**
 * Shows a mobile number as "138 1234 5678".
 */
public class PhoneTextWatcher extends CardNumberTextWatcher {

	public PhoneTextWatcher(EditText editText) {
		super(editText, null, new int[]{3, 4});
	}
}
