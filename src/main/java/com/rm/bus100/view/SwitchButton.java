package com.rm.bus100.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rider list's on/off switch: the library SwitchButton used elsewhere in the app, under the
 * name the rider row uses.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
