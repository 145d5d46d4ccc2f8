package com.rm.bus100.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Moves a bar up or down: from fromY to toY pixels below its place.
 */
public class SlideAnimations {

	public static Animation slideVertical(Context context, int fromY, int toY) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
		return animation;
	}
}
