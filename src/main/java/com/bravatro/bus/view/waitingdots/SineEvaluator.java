/*
 * Turns animation progress into a one-sided sine pulse scaled by the end-minus-start span, for use
 * as a TypeEvaluator.
 */
package com.bravatro.bus.view.waitingdots;

import android.animation.TypeEvaluator;

public class SineEvaluator implements TypeEvaluator {
	public Number interpolate(float fraction, Number startValue, Number endValue) {
		final double sinStart = 2 * Math.PI * fraction;
		// Negative half is clamped: fraction 0.75 gives 0, and 0.25 gives the full span.
		double sin = Math.max(0.00, Math.sin(sinStart));
		return sin * (endValue.floatValue() - startValue.floatValue());
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolate(fraction, (Number) startValue, (Number) endValue);
	}
}
