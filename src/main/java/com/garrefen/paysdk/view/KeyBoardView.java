package com.garrefen.paysdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.listener.DialogListener;

/**
 * In-app number pad. Digit keys call onInput with the digit, the delete key calls onConfirm (the
 * screens use it as backspace) and the clear key calls onCancel.
 */
public class KeyBoardView extends LinearLayout implements View.OnClickListener {
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "清空", "0", "删除"};
	private DialogListener listener;

	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffe0e0e0);
		initKeys();
	}

	/**
	 * Lays out the keys in four rows of three, replacing any keys already there.
	 */
	public void initKeys() {
		removeAllViews();
		int height = (int) (52 * getResources().getDisplayMetrics().density);
		for (int row = 0; row < 4; row++) {
			LinearLayout line = new LinearLayout(getContext());
			for (int col = 0; col < 3; col++) {
				TextView key = new TextView(getContext());
				key.setText(KEYS[row * 3 + col]);
				key.setGravity(Gravity.CENTER);
				key.setTextSize(20);
				key.setTextColor(0xff333333);
				key.setBackgroundColor(0xffffffff);
				key.setOnClickListener(this);
				LayoutParams params = new LayoutParams(0, height, 1);
				params.setMargins(1, 1, 1, 1);
				line.addView(key, params);
			}
			addView(line);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		String key = ((TextView) v).getText().toString();
		if ("删除".equals(key)) {
			listener.onConfirm();
		} else if ("清空".equals(key)) {
			listener.onCancel();
		} else {
			listener.onInput(key);
		}
	}

	public void setOnKeyBoardClickListener(DialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void showKeyBoard() {
		show();
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * Back to the first state: keys laid out anew and the pad shown.
	 */
	public void reset() {
		initKeys();
		show();
	}
}
