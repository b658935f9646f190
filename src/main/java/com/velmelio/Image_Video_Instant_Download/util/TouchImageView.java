/*
 * Draws its image through two matrices: baseMatrix fits and centres the drawable in the view, and
 * zoomMatrix holds the pinch zoom and panning on top of that. applyMatrix recomputes the fit
 * whenever the size or the drawable changes and then combines the two, so the fit survives
 * resizes. scale tracks the zoom level; pinches change it, and one-finger drags move the image
 * only while it is zoomed.
 */
package com.velmelio.Image_Video_Instant_Download.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with a pinch (1x to 4x) around the pinch's focus and pans with one
 * finger while zoomed.
 */
public class TouchImageView extends ImageView {

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * lastX and lastY hold the previous single-finger position, from which each pan step is
     * computed.
     */
    private float scale = 1f, lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom to the range 1 to 4, then turns it back into a step
                // relative to the current zoom. For example, at scale 3 a pinch factor of 1.5
                // would give 4.5, which is clamped to 4, so the step is 4/3.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    private void applyMatrix() {
        // Back at 1x, any leftover pan is dropped so the image returns to its fitted place.
        if (scale <= 1f) {
            zoomMatrix.reset();
        }
        // Skipped until the view is laid out and has a drawable, since a width of 0 would make the
        // fit scale 0.
        if (getDrawable() != null && getWidth() > 0) {
            float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
            // The smaller of the two ratios keeps the whole image inside the view. For example, a
            // 1000x500 image in a 500x500 view fits at 0.5, giving 500x250 placed 125 from the
            // top.
            float fit = Math.min(getWidth() / w, getHeight() / h);
            baseMatrix.setScale(fit, fit);
            baseMatrix.postTranslate((getWidth() - w * fit) / 2, (getHeight() - h * fit) / 2);
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null while the ImageView constructor sets its first drawable.
        if (scaleDetector != null) {
            applyMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning needs exactly one pointer and a zoom above 1x. lastX and lastY are updated on
        // every such event, including the first touch, so the first move has a start point.
        if (event.getPointerCount() == 1 && scale > 1f) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                applyMatrix();
            }
            lastX = event.getX();
            lastY = event.getY();
        }
        // While zoomed, the parent is stopped from intercepting drags, so panning is not taken
        // over by an enclosing scroller.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
