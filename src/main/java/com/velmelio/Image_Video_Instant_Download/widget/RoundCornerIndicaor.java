/*
 * Draws a centred row of rounded squares, one per page of the attached pager, and redraws when the
 * selected page changes. Nothing is drawn until setViewPager has been called with a pager that has
 * an adapter.
 */
package com.velmelio.Image_Video_Instant_Download.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One rounded mark per page of the pager; the current page's mark is filled, the others are
 * outlined.
 */
public class RoundCornerIndicaor extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current = 0;

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // A 2dp stroke converted to pixels, used for the outlined marks.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Read when the pager is attached so the right mark is filled before any page change.
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Each mark is 60% of the view height, the gaps equal the mark size, and the corner radius
        // is a third of it.
        float size = getHeight() * 0.6f, gap = size, radius = size / 3;
        // Centres the row. For example, a width of 300, a height of 50 and 3 pages give marks of
        // size 30 spanning 150, so left is 75 and top is 10.
        float left = (getWidth() - count * size - (count - 1) * gap) / 2, top = (getHeight() - size) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            float x = left + i * (size + gap);
            canvas.drawRoundRect(new RectF(x, top, x + size, top + size), radius, radius, paint);
        }
    }
}
