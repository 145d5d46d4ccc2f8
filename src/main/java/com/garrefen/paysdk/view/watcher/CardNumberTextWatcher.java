package com.garrefen.paysdk.view.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Shows a card number in groups of four digits ("6222 0212 3456 7890") and shows the clear icon
 * while there is text.
 */
public class CardNumberTextWatcher implements TextWatcher {

	private final EditText editText;
	private final ImageView clearView;
	private final int[] groupSizes;
	private boolean formatting;

	public CardNumberTextWatcher(EditText editText, ImageView clearView) {
		this(editText, clearView, new int[]{4});
	}

	/** clearView may be null; groupSizes as in group(). */
	CardNumberTextWatcher(EditText editText, ImageView clearView, int[] groupSizes) {
		this.editText = editText;
		this.clearView = clearView;
		this.groupSizes = groupSizes;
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
		String formatted = group(s.toString(), groupSizes);
		if (!formatted.equals(s.toString())) {
			formatting = true;
			editText.setText(formatted);
			editText.setSelection(formatted.length());
			formatting = false;
		}
		if (clearView != null) {
			clearView.setVisibility(formatted.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * The digits of text in groups separated by single spaces; the group sizes repeat their last
	 * entry ({4} gives 4-4-4-…, {3, 4} gives 3-4-4-…).
	 */
	static String group(String text, int[] sizes) {
		String digits = text.replaceAll("\\D", "");
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		for (int i = 0; pos < digits.length(); i++) {
			int end = Math.min(digits.length(), pos + sizes[Math.min(i, sizes.length - 1)]);
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(digits, pos, end);
			pos = end;
		}
		return sb.toString();
	}
}
