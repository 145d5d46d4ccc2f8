package com.bravatro.bus.view.waitingdots;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Invalidates the associated view when the animation updates.
 */
public class ViewInvalidateListener implements ValueAnimator.AnimatorUpdateListener{
	/**
	 * Held weakly so a running animator does not keep the view from being garbage collected.
	 */
	private final WeakReference<View> viewRef;

/**
	 * Constructor.
	 *
	 * @param view
	 * The view to invalidate when the animation updates.
	 */
	public ViewInvalidateListener(View view) {
		viewRef = new WeakReference<View>(view);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		final View view = viewRef.get();
		// The view may already be collected; the update is then skipped.
		if (view == null) {
			return;
		}
		view.invalidate();
	}
}
