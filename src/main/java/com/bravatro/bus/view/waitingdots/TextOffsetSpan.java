package com.bravatro.bus.view.waitingdots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Allows a character of text to be moved around in the line of text.
 */
public class TextOffsetSpan extends ReplacementSpan {
	private float xOffset = 0.0F;
	private float yOffset = 0.0F;

	/**
	 * Sets the X offset for the character.
	 *
	 * @param xOffset
	 * The x offset amount.
	 */
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	/**
	 * Sets the Y offset for the character.
	 *
	 * @param yOffset
	 * The y offset amount.
	 */
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		// The offsets move only where the glyphs are drawn. The width from getSize is unchanged,
		// so neighbouring characters stay put.
		canvas.drawText(text, start, end, x + xOffset, y + yOffset, paint);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// This is the unshifted text width. fm is not filled in.
		return (int) paint.measureText(text, start, end);
	}
}
