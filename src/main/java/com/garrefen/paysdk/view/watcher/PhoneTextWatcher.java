package com.garrefen.paysdk.view.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a mobile number as "138 1234 5678".
 */
public class PhoneTextWatcher implements TextWatcher {

	private final EditText editText;
	private boolean formatting;

	public PhoneTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String formatted = CardNumberTextWatcher.group(s.toString(), new int[]{3, 4});
		if (!formatted.equals(s.toString())) {
			formatting = true;
			editText.setText(formatted);
			editText.setSelection(formatted.length());
			formatting = false;
		}
	}
}
