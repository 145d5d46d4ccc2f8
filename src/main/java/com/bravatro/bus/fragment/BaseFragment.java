/*
 * Gives subclasses a loading dialog built when the fragment attaches to its activity; the helpers
 * check for null, so calls made before attach do nothing.
 */
package com.bravatro.bus.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bravatro.bus.LoadingDialog;

public class BaseFragment extends Fragment {
    protected LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadingDialog = new LoadingDialog(getActivity());
    }

    protected void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.setMessage("");
        }
    }

    protected void showLoadingMessage(String message) {
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.setMessage(message);
        }
    }

    /**
     * Dismisses only while the dialog is showing, so repeated calls, or calls before any show, are
     * harmless.
     */
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
