/*
 * Draws the image clipped to a circle with an optional ring around it. Each image setter turns its
 * input into a bitmap, then setupShader wraps it in a clamped BitmapShader, derives the ring and
 * image radii from the current view size and border width, and calls updateShaderMatrix to scale
 * and centre the bitmap as CENTER_CROP would. onDraw only paints two circles with the prepared
 * paints, so setupShader must rerun whenever the bitmap, size or border width changes, which
 * onSizeChanged, setBorderWidth and the setters do. The scale type is fixed to CENTER_CROP.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像裁切+描边
 */
public class CircleImageView extends ImageView {
    /**
     * Attribute index read as the border width; index 0 is read as the border color.
     */
    private static final int DEFAULT_FLAG = 1;

    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    private static final ScaleType scaleType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    private float borderRadius;
    private float imageRadius;

    /* 图片边界 */
    private final RectF imageBounds = new RectF();
    /* 视图边界 */
    private final RectF viewBounds = new RectF();

    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private final Matrix shaderMatrix = new Matrix();

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    /**
     * Neither flag has an initializer, so values written while the ImageView constructor runs,
     * which can call the overridden image setters, are not reset afterwards; setupShader defers
     * itself until setupDone is true.
     */
    private boolean setupDone;
    private boolean pendingSetup;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        super.setScaleType(scaleType);

        TypedArray attributes =
                context.obtainStyledAttributes(attrs, com.jalmevik.res.StyleableAttrs.CircleImageView, defStyle, 0);
        borderWidth = attributes.getDimensionPixelSize(DEFAULT_FLAG, DEFAULT_BORDER_WIDTH);
        borderColor = attributes.getColor(0, DEFAULT_BORDER_COLOR);

        attributes.recycle();

        // Any setup requested during the super constructor, such as from an image set in XML, runs
        // now that the border attributes are loaded.
        setupDone = true;

        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }

    /**
     * A BitmapDrawable yields its own bitmap. A ColorDrawable is rendered into 1x1, other
     * drawables at their intrinsic size. Returns null on null input, on a drawable without a
     * usable intrinsic size, or on OutOfMemoryError.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        final Bitmap bitmap;
        try {
            // A ColorDrawable has no intrinsic size, so a 1x1 bitmap is used; the clamped shader
            // spreads its single pixel over the whole circle.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), bitmapConfig);
            }

            final Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

        } catch (OutOfMemoryError e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }

        return bitmap;
    }

    private void setupShader() {
        if (!setupDone) {
            pendingSetup = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());
        // The stroke is centred on its path, so the ring radius is pulled in by half the border
        // width. Example: a 100x100 view with border 4 gives borderRadius 48, a ring covering
        // radii 46 to 50, while imageBounds spans 4 to 96 and imageRadius is 46, meeting the
        // ring's inner edge.
        borderRadius =
                Math.min((viewBounds.height() - borderWidth) / 2.0f, (viewBounds.width() - borderWidth) / 2.0f);

        imageBounds.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height()
                - borderWidth);
        imageRadius = Math.min(imageBounds.height() / 2.0f, imageBounds.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Cross-multiplied aspect check: if the bitmap is relatively wider than the bounds, height
        // is matched and the horizontal overflow is split evenly; otherwise width is matched.
        // Example: a 50x100 bitmap in 100x100 bounds takes the else branch, scale 2, dy -50,
        // cropping 50 from top and bottom.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / (float) bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageBounds.width() / (float) bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and moved inward by borderWidth so the bitmap lines
        // up with imageBounds rather than the view origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupShader();
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // Only the paint color changes, not the geometry, so a redraw suffices without rerunning
        // setup.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Width affects both radii and the image bounds, so the full setup reruns.
        setupShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Only CENTER_CROP is accepted, and even that is not passed on, since the base scale type
        // was fixed in the constructor.
        if (scaleType != CircleImageView.scaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }


}
