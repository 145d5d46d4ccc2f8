/*
 * Draws a column of index labels and maps the y of a touch to one of them. The labels are A to Z
 * until setIndexs replaces them. choose links touch handling to drawing: it holds the entry being
 * touched and is cleared on release or when a new list is set.
 */
package com.rm.bus100.view.letters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar of a city list. Each entry gets an equal share of the height; touching or
 * sliding over an entry highlights it and reports it to the listener.
 */
public class SideBar extends View {
	private List<String> indexs = getDefaltIndex();
	private int choose = -1;
	private LetterChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The letters A to Z, the index shown until setIndexs is called.
	 */
	public List<String> getDefaltIndex() {
		List<String> letters = new ArrayList<>();
		for (char c = 'A'; c <= 'Z'; c++) {
			letters.add(String.valueOf(c));
		}
		return letters;
	}

	public void setIndexs(List<String> indexs) {
		// Copies the list, so later changes to the caller's list leave the bar as it is.
		this.indexs = new ArrayList<>(indexs);
		choose = -1;
		requestLayout();
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (indexs.isEmpty()) {
			return;
		}
		float itemHeight = getHeight() / (float) indexs.size();
		// Text takes 80% of an entry's height but is capped at 12sp, so a short list does not get
		// oversized letters.
		paint.setTextSize(Math.min(itemHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < indexs.size(); i++) {
			paint.setColor(i == choose ? 0xff1e88e5 : 0xff666666);
			paint.setFakeBoldText(i == choose);
			canvas.drawText(indexs.get(i), getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: height 520 with 26 entries and y = 130 gives 130 / 520 * 26 = 6.5, which
		// truncates to 6, "G". Because the cast truncates toward zero, a y slightly above the top
		// still gives 0.
		int index = (int) (event.getY() / getHeight() * indexs.size());
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				setBackgroundColor(0);
				break;
			default:
				setBackgroundColor(0x20000000);
				// Sliding within one entry reports nothing more. An index outside the list is
				// ignored, and the background tint shows while the finger is down.
				if (index != choose && index >= 0 && index < indexs.size()) {
					choose = index;
					if (listener != null) {
						listener.onLetterChanged(indexs.get(index));
					}
				}
				break;
		}
		invalidate();
		return true;
	}

	public interface LetterChangeListener {
		void onLetterChanged(String letter);
	}
}
