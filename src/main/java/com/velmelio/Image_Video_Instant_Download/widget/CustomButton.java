/*
 * A Button subclass that only passes the context and XML attributes through, so it can be declared
 * in layouts.
 */
package com.velmelio.Image_Video_Instant_Download.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button.
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
