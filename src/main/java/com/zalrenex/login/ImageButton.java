package com.zalrenex.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that layouts use as a button (the avatar, the site icon).
 */
public class ImageButton extends ImageView {

    public ImageButton(Context context) {
        super(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
