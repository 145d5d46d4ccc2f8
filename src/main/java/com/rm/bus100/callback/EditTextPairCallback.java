/*
 * Callback that receives a pair of EditText views together.
 */
package com.rm.bus100.callback;

import android.widget.EditText;

public interface EditTextPairCallback {
	void onTextPair(EditText editText_tel, EditText editText_psd);
}
