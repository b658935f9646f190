// Stand-in for the Android support library's ViewPager: shows one page of its adapter at a
// time, creating pages when first shown, and moves between pages on a horizontal fling.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a page the first time it is shown and never destroys pages. The library's ViewPager also
 * prepares neighbouring pages and destroys pages beyond its offscreen limit. This stub never calls
 * onPageScrollStateChanged.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final SparseArray<Object> pages = new SparseArray<>();
    private final GestureDetector swipe;
    private PagerAdapter adapter;
    private int current;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                setCurrentItem(current + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** Shows page 0 of the new adapter (reported through onPageScrolled only). */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        pages.clear();
        current = 0;
        if (adapter != null && adapter.getCount() > 0) show(0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** Moves to the page, clamped to the adapter's range; nothing happens if it is the current one. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current) return;
        show(item);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
    }

    public int getCurrentItem() {
        return current;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void show(int position) {
        Object page = pages.get(position);
        if (page == null) {
            page = adapter.instantiateItem(this, position);
            pages.put(position, page);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, page) ? VISIBLE : GONE);
        }
        current = position;
        adapter.setPrimaryItem(this, position, page);
        // Reports each move as one onPageScrolled at offset 0, while the library sends a stream of
        // these during an animated scroll.
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrolled(position, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        swipe.onTouchEvent(ev);
        return true;
    }
}
