/*
 * Receives taps on the title bar's right menu, which BaseActivity's click listener routes here.
 */
package com.bravatro.bus;

import android.view.View;

public interface RightClickCallback {
    void onRightClickListener(View view);
}
