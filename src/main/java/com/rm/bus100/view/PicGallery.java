package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Banner gallery of the home page. The selected position is shown on a DotIndiactor, and with
 * auto slide on it moves to the next banner every few seconds while attached to a window.
 */
public class PicGallery extends Gallery {
    private static final long SLIDE_INTERVAL = 4000;
    private DotIndiactor indicator;
    private boolean autoSlide;
    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (autoSlide && getCount() > 0) {
                // The right key scrolls to the next item with the gallery's own animation.
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                postDelayed(this, SLIDE_INTERVAL);
            }
        }
    };

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (indicator != null) {
                    indicator.setCurrent(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setIndicator(DotIndiactor indicator) {
        this.indicator = indicator;
    }

    public void setAutoSlide(boolean autoSlide) {
        this.autoSlide = autoSlide;
        removeCallbacks(slide);
        if (autoSlide) {
            postDelayed(slide, SLIDE_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoSlide(autoSlide);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slide);
        super.onDetachedFromWindow();
    }
}
