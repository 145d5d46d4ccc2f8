/*
 * Draws a pill-shaped progress bar with centered text over an AppCompatTextView. onSizeChanged
 * stores the size and sets the corner radius to half the height; setDuration builds a linear
 * ValueAnimator moving progressX from 0 to the width captured at that moment, and each frame
 * invalidates the view. onDraw paints the rounded track, then the fill up to progressX plus twice
 * the radius, then displayText. When the fill reaches the right edge the animation is cancelled
 * and the listener is notified through stop.
 */
package com.rm.bus100.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import com.garrefen.paysdk.util.DensityUtils;

import java.text.DecimalFormat;

/**
 * @brief 进度条，继承于TextView控件
 */
public class CustomProgress extends AppCompatTextView {
    /**
     * Kept for the sp conversion in drawText and getPercent.
     */
    private Context context;

    /**
     * Written both by the measure helpers and by onSizeChanged, which sets the final values once
     * layout assigns the size.
     */
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    /**
     * view背景色、进度条颜色、文字颜色
     */
    private int trackColor = 0xffe1e5e8, progressColor = 0xfff66b12, textColor = Color.BLACK;
    /**
     * 进度条宽度、半径
     */
    private int strokeWidth, radius;
    /**
     * 进度条当前的水平坐标
     */
    private float progressX;

    /**
     * 动画时长、文字大小、动画延迟
     */
    private int duration = 5000, textSize = 16, startDelay = 0;

    /**
     * 进度回掉
     */
    private OnLoadingListener loadingListener;

    /**
     * Stays null until setDuration is called, so start and the stop-on-full check in
     * drawProgressFill do nothing before that.
     */
    private ValueAnimator animator;

    private Paint trackPaint, progressPaint, textPaint;

    private String text;
    private String displayText;


    public CustomProgress(Context context) {
        this(context, null);
    }


    public CustomProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private float measureTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        // getTextBounds gives the tight ink box of this exact string, so the height depends on the
        // glyphs present rather than the font's line height.
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    /**
     * EXACTLY and AT_MOST update viewWidth. UNSPECIFIED returns the last stored width, which
     * is 0 before the first size change.
     */
    private int resolveWidth(int widthModel, int widthSize) {
        switch (widthModel) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                viewWidth = widthSize;
                break;
        }
        return viewWidth;
    }

    private Paint createPaint(int strokeWidth, int color, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(style);
        return paint;
    }

    private String formatFloat(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(f);
    }

    private void init(Context context) {
        this.context = context;
        strokeWidth = dpToPx(2);
        trackPaint = createPaint(strokeWidth, trackColor, Paint.Style.FILL);
        progressPaint = createPaint(strokeWidth, progressColor, Paint.Style.FILL);
        textPaint = createPaint(strokeWidth, textColor, Paint.Style.FILL);
    }

    private void drawTrack(Canvas canvas) {
        //对圆角处理
        RectF rect = new RectF(0, 0, this.viewWidth, this.viewHeight);
        canvas.drawRoundRect(rect, dpToPx(24), dpToPx(24), trackPaint);
    }

    private float measureTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    private int resolveHeight(int heightModel, int heightSize) {
        switch (heightModel) {
            case MeasureSpec.UNSPECIFIED:
            // Unlike the width, every mode, UNSPECIFIED included, takes the size carried by the
            // spec.
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                this.viewHeight = heightSize;
                break;
        }
        return this.viewHeight;
    }

    private RectF getProgressRect(float newWidth) {
        // The rect is widened by the diameter so its rounded ends stay whole. Example: height 40
        // gives radius 20, so progressX 100 yields a rect 140 wide.
        newWidth += radius * 2;
        return new RectF(0, 0, newWidth, this.viewHeight);
    }

    private void drawProgressHead(Canvas canvas) {
        if (progressX < radius) {
            canvas.drawCircle(progressX, radius, progressX, progressPaint);
        } else {
            if (!((progressX + radius) < viewWidth)) {
                stop();
            }
            RectF rect = getProgressRect(progressX);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }

    private void createAnimator() {
        // The range is fixed when the animator is built, so a later size change does not alter it.
        animator = ValueAnimator.ofFloat(0, viewWidth);
        animator.setDuration(duration);
        animator.setStartDelay(this.startDelay);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());          //设置匀速插值器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame only moves progressX and requests a redraw; the completion check
                // happens in drawProgressFill.
                progressX = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
    }

    private void drawProgressFill(Canvas canvas) {
        // Stops when the bar, whose rect ends at progressX + 2*radius, would pass the right edge,
        // and keeps drawing the full bar. With width 300 and height 40, that happens once
        // progressX exceeds 260.
        if (progressX > viewWidth - (radius * 2)) {
            if (animator != null && animator.isRunning())
                stop();
            RectF rect = getProgressRect(viewWidth - (radius * 2));
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        } else if (progressX > 0) {
            RectF rect = getProgressRect(progressX);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }

    private void drawText(Canvas canvas) {
        if (displayText != null) {
            // The size is converted from sp on every draw, and the color is forced to black
            // regardless of textColor.
            this.textPaint.setTextSize(DensityUtils.spToPx(context, this.textSize));
            this.textPaint.setColor(Color.BLACK);
            float x = (this.viewWidth - measureTextWidth(displayText, this.textPaint)) / 2;
            // Centres the text's ink box vertically and uses its bottom as the baseline. Example:
            // height 40 with text 12 high gives y = 14 + 12 = 26.
            float y = (this.viewHeight - measureTextHeight(displayText, this.textPaint)) / 2 + measureTextHeight(displayText, this.textPaint);
            canvas.drawText(displayText, x, y, this.textPaint);
        }
    }

    protected int dpToPx(int dp) {
        // applyDimension returns a float, truncated here to whole pixels.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return px;
    }

    /**
     * 开始
     */
    public void start() {
        if (animator != null)
            animator.start();
    }

    /**
     * 停止动画
     */
    public void stop() {
        if (animator != null)
            animator.cancel();
        // The listener is notified on every stop call, including the one drawProgressFill makes
        // when the bar is full.
        if (loadingListener != null)
            loadingListener.onStop();
    }

    public int getPercent() {
        this.textPaint.setTextSize(DensityUtils.spToPx(context, this.textSize));
        this.textPaint.setColor(Color.BLACK);
        // Percent is measured against viewWidth - 2*radius. With width 300, radius 20 and progressX
        // 130, that gives 130 / 260, so 50.
        return Math.min(100, (int) ((progressX / (viewWidth - (radius * 2))) * 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base TextView drawing comes first, and the bar layers paint over it.
        super.onDraw(canvas);
        drawTrack(canvas);
        drawProgressFill(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveWidth(widthModel, widthSize), resolveHeight(heightModel, heightSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Half the height makes the fill's rounded corners full semicircles at each end.
        radius = viewHeight / 2;
        centerX = w / 2;
        centerY = h / 2;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Each call replaces the animator with a fresh one using the new duration and the current
        // width.
        createAnimator();
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setText(String text) {
        this.text = text;
        // The string is kept only for drawText; it is not handed to the base TextView.
        displayText = text;
        this.invalidate();
    }

    public interface OnLoadingListener {
        void onStop();
    }
}
