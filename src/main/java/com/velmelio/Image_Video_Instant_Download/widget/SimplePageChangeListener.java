package com.velmelio.Image_Video_Instant_Download.widget;

import android.support.v4.view.ViewPager;

/**
 * Page change listener with empty callbacks, so callers override only what they use.
 */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * RoundCornerIndicaor overrides only this callback.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
