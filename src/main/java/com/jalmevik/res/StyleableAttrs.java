package com.jalmevik.res;

import com.jalmevik.R;

/**
 * Styleable attribute sets read with obtainStyledAttributes.
 */
public final class StyleableAttrs {

    /** index 0 = border colour (civ_border_color), index 1 = border width (civ_border_width) */
    public static final int[] CircleImageView = R.styleable.CircleImageView;
}
