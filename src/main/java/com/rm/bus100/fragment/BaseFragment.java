/*
 * Base fragment that keeps one lazily created progress dialog and shows or dismisses it.
 */
package com.rm.bus100.fragment;

import android.support.v4.app.Fragment;

import com.rm.bus100.view.ProgressDialog;

public class BaseFragment extends Fragment {

	/**
	 * Set back to null on hide, so the next show builds a new dialog.
	 */
	protected ProgressDialog mProgressDialog = null;

	protected void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void showProgressDialog() {
		showProgressDialog("");
	}

	/**
	 * @param message
	 */
	protected void showProgressDialog(String message) {
		// Reuses the open dialog, only updating its message and showing it if hidden.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.createProgressDialog(getActivity(), false);
		}

		mProgressDialog.setTitle("");
		mProgressDialog.setLoadingMessage(message);

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
}
