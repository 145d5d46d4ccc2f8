/*
 * Draws an on/off switch from four bitmaps: a background strip wider than the frame is shown
 * through a sliding window, the pressed bitmap through the same window, the frame on top, and a
 * mask cuts the result to shape. checked starts true and is changed by clicks, drags, turnOn and
 * setSwitchStatus; all of these but setSwitchStatus notify the change listener. slideOffset
 * carries the drag distance into onDraw and is reset to 0 after every state change, so a settled
 * switch is drawn from checked alone.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmevik.R;

public class MsgSwitchButton extends View implements
        View.OnClickListener {
    private Bitmap frameBitmap;
    private Bitmap pressedBitmap;
    private Bitmap maskBitmap;
    private Bitmap backBitmap;
    private boolean enabled = true;
    private float downX = 0.0f, currentX = 0.0f;
    private boolean checked = true;
    private int slideRange;
    private Rect frameRect = null;
    private Rect clipRect = null;
    private int slideOffset = 0;
    private Paint maskPaint = null;
    private SwitchChangeListener onChangeListener = null;

    private boolean dragged = false;

    public MsgSwitchButton(Context context) {
        this(context, null);
    }

    public MsgSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        backBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_06);
        pressedBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_btn_pressed);
        frameBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_frame);
        maskBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.switch_mask);

        setOnClickListener(this);
        // Returning false lets every event go on to onTouchEvent.
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }

        });
        // How far the window can slide over the background; e.g. a 100-pixel strip behind a
        // 60-pixel frame gives 40.
        slideRange = backBitmap.getWidth() - frameBitmap.getWidth();
        frameRect = new Rect(0, 0, frameBitmap.getWidth(),
                frameBitmap.getHeight());
        clipRect = new Rect();
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setAlpha(255);
        // DST_IN keeps what is already in the layer only where the mask is opaque, scaled by the
        // mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * turn on the switch button.
     */
    public void turnOn() {
        // Acts only while off. invalidate only schedules a draw, and slideOffset is back to 0
        // before it runs, so the new state is drawn without an offset.
        if (!checked) {
            slideOffset = checked ? slideRange : -slideRange;
            checked = !checked;
            if (onChangeListener != null)
                onChangeListener.onCheckedChanged(this, checked);
            invalidate();
            slideOffset = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Flips the state either way; reached from taps that onTouchEvent hands to View's own
        // handling.
        slideOffset = checked ? slideRange : -slideRange;
        checked = !checked;
        if (onChangeListener != null)
            onChangeListener.onCheckedChanged(this, checked);
        invalidate();
        slideOffset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Checked with no offset shows the right end of the strip, unchecked the left end, and a
        // drag shifts the window. E.g. strip 100, frame 60, range 40: checked gives [40,100],
        // checked dragged +15 gives [25,85], unchecked gives [0,60], unchecked dragged -15 gives
        // [15,75].
        if (slideOffset > 0 || slideOffset == 0 && checked) {
            if (clipRect != null)
                clipRect.set(slideRange - slideOffset, 0,
                        backBitmap.getWidth() - slideOffset,
                        frameBitmap.getHeight());
        } else if (slideOffset < 0 || slideOffset == 0 && !checked) {
            if (clipRect != null)
                clipRect.set(-slideOffset, 0,
                        frameBitmap.getWidth() - slideOffset,
                        frameBitmap.getHeight());
        }

        // The layer is bounded by the frame, so the mask's DST_IN affects only the switch's own
        // pixels before restoreToCount composites them.
        int saveCount = canvas.saveLayer(new RectF(frameRect), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        canvas.drawBitmap(backBitmap, clipRect, frameRect, null);
        canvas.drawBitmap(pressedBitmap, clipRect, frameRect, null);
        canvas.drawBitmap(frameBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the frame bitmap's size, whatever the parent's measure specs ask.
        setMeasuredDimension(frameBitmap.getWidth(), frameBitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled every event is consumed and ignored.
        if (!enabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                slideOffset = (int) (currentX - downX);

                // Only a drag that would flip the state counts: right while on, left while off.
                // The other direction pins the offset at 0 and marks the gesture dragged so the
                // release is not taken as a tap; the offset is then clamped to plus or minus
                // slideRange.
                if (checked && slideOffset < 0 || !checked && slideOffset > 0) {
                    dragged = true;
                    slideOffset = 0;
                }
                if (Math.abs(slideOffset) > slideRange) {
                    slideOffset = slideOffset > 0 ? slideRange : -slideRange;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:

                // Under half the range springs back; over half and up to the full range flips and
                // notifies. An offset of 0 after a wrong-way drag is swallowed. Anything else,
                // such as a plain tap, goes to View's handling, which saw the ACTION_DOWN and
                // turns the tap into a click that runs onClick.
                if (Math.abs(slideOffset) > 0
                        && Math.abs(slideOffset) < slideRange / 2) {
                    slideOffset = 0;
                    invalidate();
                } else if (Math.abs(slideOffset) > slideRange / 2
                        && Math.abs(slideOffset) <= slideRange) {
                    slideOffset = slideOffset > 0 ? slideRange : -slideRange;
                    checked = !checked;
                    if (onChangeListener != null)
                        onChangeListener.onCheckedChanged(this, checked);
                    invalidate();
                    slideOffset = 0;
                } else if (slideOffset == 0 && dragged) {
                    slideOffset = 0;
                    dragged = false;
                } else {
                    return super.onTouchEvent(event);
                }
                return true;
            default:
                break;
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Sets whether the switch reacts to touch events.
     *
     * @param enable whether touch events are handled
     */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    /**
     * set the listener to bind to this switch.
     *
     * @param listener the listener notified when the state changes
     */
    public void setOnChangeListener(SwitchChangeListener listener) {
        onChangeListener = listener;
    }

    /**
     * Redraws the switch slid towards the given side.
     *
     * @param status the side to draw
     */
    public void setSwitchStatus(boolean status) {
        // The listener is not notified here.
        checked = status;
        // As in turnOn, the offset is reset before the scheduled draw, so only the new state
        // shows.
        slideOffset = status ? slideRange : -slideRange;
        invalidate();
        slideOffset = 0;
    }

    /**
     * interface which allows to bind the listener to this switch.
     */
    public interface SwitchChangeListener {
        public void onCheckedChanged(MsgSwitchButton buttonView, boolean ischecked);
    }

}
