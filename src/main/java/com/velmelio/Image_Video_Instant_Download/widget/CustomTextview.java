/*
 * A TextView subclass that passes the context and XML attributes straight to TextView, so it can
 * be declared in layouts.
 */
package com.velmelio.Image_Video_Instant_Download.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view.
 */
public class CustomTextview extends TextView {

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
