/*
 * Resizes an activity's root content view whenever a global layout pass changes the visible window
 * height, so content shrinks to the visible area while the soft keyboard covers the bottom. Call
 * assistActivity after the content view is set, because the constructor reads the first child of
 * android.R.id.content.
 */
package com.bravatro.bus.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 设置内容区域，解决键盘弹出挡住的问题
 */
public class SoftKeyboardResizer {

    private int previousVisibleHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * The new instance stays reachable through the layout listener it registers, so no reference
     * is kept here.
     */
    public static void assistActivity(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        // previousVisibleHeight starts at 0, so the first layout pass always sets a height; later
        // passes act only when the height changes.
        if (visibleHeight != previousVisibleHeight) {
            int contentViewHeight = contentView.getRootView().getHeight();
            int differentHeight = contentViewHeight - visibleHeight;
            // Hiding more than a quarter of the root height counts as the keyboard: with root 2000
            // and visible 1200, 800 > 500 is hidden, so the height becomes 1200; with visible 1900
            // only 100 is hidden, so 2000 is restored.
            if (differentHeight > (contentViewHeight / 4)) {
                contentLayoutParams.height = contentViewHeight - differentHeight;
            } else {
                contentLayoutParams.height = contentViewHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
