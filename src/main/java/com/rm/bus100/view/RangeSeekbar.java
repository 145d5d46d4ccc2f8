/*
 * Keeps two indices into marks, left and right, and converts between a mark index and an x
 * position on a track inset 16dp from each side. Drawing and touch handling both go through xOf,
 * so the cursors line up with the labels. A touch-down picks which cursor to move, and each later
 * move event snaps that cursor to a mark through indexAt until the gesture ends.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of text marks (e.g. hours) with a left and a right cursor. Dragging a cursor snaps it to
 * the nearest mark, never past the other cursor, and reports the new mark to the listener.
 */
public class RangeSeekbar extends View {
    private String[] marks = new String[0];
    /**
     * Mark indices of the two cursors. The setters store them as given, without checking them
     * against marks or against each other; only dragging keeps left <= right.
     */
    private int left, right;
    /**
     * -1 while no drag is under way, 0 for the left cursor, 1 for the right one.
     */
    private int dragging = -1;
    private CursorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextMarks(String[] marks) {
        this.marks = marks;
        invalidate();
    }

    public void setLeftSelection(int index) {
        left = index;
        invalidate();
    }

    public void setRightSelection(int index) {
        right = index;
        invalidate();
    }

    public void setOnCursorChangeListener(CursorChangeListener listener) {
        this.listener = listener;
    }

    private float xOf(int index) {
        float pad = 16 * density;
        // Example: width 360px, density 1, 5 marks gives pad 16, and index 2 maps to 16 + 328 * 2
        // / 4 = 180, the middle. With fewer than two marks every index maps to the left inset.
        return marks.length < 2 ? pad : pad + (getWidth() - 2 * pad) * index / (marks.length - 1);
    }

    private int indexAt(float x) {
        int best = 0;
        for (int i = 1; i < marks.length; i++) {
            // The strict comparison keeps the lower index when x lies exactly halfway between two
            // marks.
            if (Math.abs(xOf(i) - x) < Math.abs(xOf(best) - x)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec and is 0 when the spec is unspecified; height asks
        // for 56dp within what the spec allows.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (marks.length == 0) {
            return;
        }
        float y = getHeight() * 0.35f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xffe0e0e0);
        canvas.drawLine(xOf(0), y, xOf(marks.length - 1), y, paint);
        paint.setColor(0xff1e88e5);
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        // Labels are thinned out so that neighbouring ones do not overlap.
        float spacing = marks.length < 2 ? 1 : xOf(1) - xOf(0);
        // The last label's width is used for every label. Example: a 30px label needs 39px with
        // the margin, and with 20px between marks 39 / 20 = 1.95 rounds up to 2, so every second
        // label is drawn.
        int step = Math.max(1, (int) Math.ceil(paint.measureText(marks[marks.length - 1]) * 1.3f / spacing));
        paint.setColor(0xff888888);
        for (int i = 0; i < marks.length; i += step) {
            canvas.drawText(marks[i], xOf(i), getHeight() * 0.85f, paint);
        }
        for (int index : new int[]{left, right}) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            canvas.drawCircle(xOf(index), y, 8 * density, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff1e88e5);
            canvas.drawCircle(xOf(index), y, 8 * density, paint);
            // The style goes back to FILL so that the next frame's labels are not drawn as
            // outlines.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (marks.length == 0) {
            return false;
        }
        int index = indexAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The nearer cursor is taken; on a tie, the side the finger is on.
                float toLeft = Math.abs(event.getX() - xOf(left)), toRight = Math.abs(event.getX() - xOf(right));
                // When both cursors sit on the same mark the distances tie, so a finger left of
                // that mark takes the left cursor and any other position takes the right one.
                dragging = toLeft < toRight || (toLeft == toRight && event.getX() < xOf(left)) ? 0 : 1;
                // fall through: a tap moves the cursor too
            case MotionEvent.ACTION_MOVE:
                // The index <= right check here, and index >= left below, lets the two cursors
                // share a mark but never cross. The listener is called only on a real change and
                // receives the index and its label.
                if (dragging == 0 && index != left && index <= right) {
                    left = index;
                    if (listener != null) {
                        listener.onLeftCursorChanged(index, marks[index]);
                    }
                } else if (dragging == 1 && index != right && index >= left) {
                    right = index;
                    if (listener != null) {
                        listener.onRightCursorChanged(index, marks[index]);
                    }
                }
                invalidate();
                break;
            // Up, cancel and any other action end the drag, so later moves change nothing until
            // the next down.
            default:
                dragging = -1;
                break;
        }
        return true;
    }

    public interface CursorChangeListener {
        void onLeftCursorChanged(int index, String text);

        void onRightCursorChanged(int index, String text);
    }
}
