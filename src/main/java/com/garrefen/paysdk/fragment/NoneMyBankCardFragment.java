/*
 * Fragment shown when the member has no bound cards: it builds a single centered TextView in code,
 * with no layout file, that fills its parent.
 */
package com.garrefen.paysdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * My bank cards when the member has bound none.
 */
public class NoneMyBankCardFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getActivity() supplies the context, so this relies on the fragment being attached when
		// its view is created.
		TextView emptyView = new TextView(getActivity());
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) takes sp, so 16 scales with the user's font setting.
		emptyView.setTextSize(16);
		emptyView.setText("您还没有绑定银行卡");
		return emptyView;
	}
}
