/*
 * An ImageView that can own the bitmap it shows and recycle it once it is replaced or the view
 * leaves the window. setBitmap decides ownership: a bitmap passed with canRecycle true is kept in
 * the bitmap field, and each later image setter, or a detach, recycles that kept bitmap and clears
 * the field. Bitmaps set through the plain setImageBitmap are never taken over.
 */
package com.rm.bus100.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoRecycleImageView extends ImageView {
	
	/**
	 * Holds the bitmap only while this view owns it; null means there is nothing to recycle.
	 */
	protected Bitmap bitmap = null;
	public AutoRecycleImageView(Context context) {
		super(context);
		initView();
	}

	public AutoRecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AutoRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		
	}
	
	public void setBitmap(Bitmap bitmap,boolean canRecycle){
		// The new image is shown before the old owned bitmap is recycled, so the view is not left
		// displaying a recycled bitmap.
		super.setImageBitmap(bitmap);
		if(this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		if (canRecycle) {
			this.bitmap = bitmap;
		} else {
			this.bitmap = null;
		}
	}

	public boolean hasBitmap() {
		return bitmap != null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			// Any RuntimeException from drawing is swallowed, so that frame is skipped instead of
			// crashing.
			super.onDraw(canvas);
		} catch(RuntimeException e) {
		}
	}

	
    /**
     * 设置图像
     * @param bm
     */
	@Override
    public void setImageBitmap(Bitmap bm) {
		// Bitmaps set through the standard setter count as caller-owned and are never recycled by
		// this view.
		setBitmap(bm,false);
    }

	/**
	 * 设置图像
	 * @param drawable
     */
	@Override
    public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (bitmap != null) {
			if(!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
    }

	/**
	 * 设置图像
     * @param resid
     */
	@Override
    public void setImageResource(int resid) {
		super.setImageResource(resid);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
    }

	/**
	 * 设置图像
     * @param uri
     */
	@Override
    public void setImageURI(Uri uri){
		super.setImageURI(uri);
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
    }
}
