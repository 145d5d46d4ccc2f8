/*
 * Full-width popup inflated from pop_left_layout, shown over a translucent black background with
 * the left_pop_anim animation. A touch that is released above the top edge of the inner pop_layout
 * dismisses it, and outside touches are enabled.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalmevik.R;

public class LeftPopupWindow extends PopupWindow {

	private View contentView;
	private Context context;

	public LeftPopupWindow(Context context) {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_left_layout, null);
		setOutsideTouchable(true);

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop and event.getY are both measured within contentView. For example, a top
				// of 300 and a release at y = 120 dismisses the popup.
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();

					}
				}
				// Returning true consumes every event that reaches this listener, including
				// touches that do not dismiss.
				return true;
			}
		});
		setContentView(contentView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setAnimationStyle(R.style.left_pop_anim);
	}

}
