package com.garrefen.paysdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars; tapping the n-th star sets the rating to n and reports it to the listener.
 */
public class RatingBarView extends View {
	private int starCount = 5, star;
	private OnRatingListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Number of stars shown; with notify the listener hears of the (kept or clipped) rating.
	 */
	public void setStarCount(int count, boolean notify) {
		starCount = count;
		requestLayout();
		setStar(Math.min(star, count), notify);
	}

	/**
	 * Sets the rating; with notify the listener hears of it.
	 */
	public void setStar(int star, boolean notify) {
		this.star = star;
		invalidate();
		if (notify && listener != null) {
			listener.onRating(this, star);
		}
	}

	public void setOnRatingListener(OnRatingListener listener) {
		this.listener = listener;
	}

	private float starSize() {
		return Math.min(getHeight(), getWidth() / (float) Math.max(1, starCount));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * starCount, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = starSize();
		for (int i = 0; i < starCount; i++) {
			// Five points: outer radius R and inner radius 0.4R alternate every 36 degrees.
			path.reset();
			float cx = size * i + size / 2, cy = getHeight() / 2f, r = size * 0.45f;
			for (int p = 0; p < 10; p++) {
				double a = Math.PI * (p * 36 - 90) / 180;
				float len = p % 2 == 0 ? r : r * 0.4f;
				float x = cx + (float) (len * Math.cos(a)), y = cy + (float) (len * Math.sin(a));
				if (p == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			path.close();
			paint.setColor(i < star ? 0xffffb400 : 0xffdddddd);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int rating = (int) (event.getX() / starSize()) + 1;
			setStar(Math.max(1, Math.min(starCount, rating)), true);
		}
		return true;
	}

	public interface OnRatingListener {
		void onRating(Object ratingBar, int stars);
	}
}
