/*
 * Dialog callbacks for confirm and cancel, plus input, which delivers the entered text.
 */
package com.garrefen.paysdk.listener;

public interface DialogListener {
	void onConfirm();
	
	void onInput(String inputTxt);
	
	void onCancel();
}
