package com.bravatro.bus.view.v;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The order detail's countdown bar: the app's com.rm.bus100.view.CustomProgress.
 */
public class CustomProgress extends com.rm.bus100.view.CustomProgress {

    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
