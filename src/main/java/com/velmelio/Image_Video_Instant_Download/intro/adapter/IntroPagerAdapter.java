/*
 * Supplies the intro pager with five fragments in a fixed order: four static info pages, then the
 * auto-start switch page at position 4.
 */
package com.velmelio.Image_Video_Instant_Download.intro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velmelio.Image_Video_Instant_Download.intro.fragment.AutoStartFragment;
import com.velmelio.Image_Video_Instant_Download.intro.fragment.IntroPage1Fragment;
import com.velmelio.Image_Video_Instant_Download.intro.fragment.IntroPage2Fragment;
import com.velmelio.Image_Video_Instant_Download.intro.fragment.IntroPage3Fragment;
import com.velmelio.Image_Video_Instant_Download.intro.fragment.IntroPage4Fragment;

public class IntroPagerAdapter extends FragmentPagerAdapter {
    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when it holds no fragment for that position yet,
        // and each call creates a new instance.
        switch (position)
        {
            case 0:
                return new IntroPage1Fragment();
            case 1:
                return new IntroPage2Fragment();
            case 2:
                return new IntroPage3Fragment();
            case 3:
                return new IntroPage4Fragment();
            case 4:
                return new AutoStartFragment();
            default:
                return new IntroPage1Fragment();
        }

    }

    @Override
    public int getCount() {
        // Must stay at 5, because IntroActivity treats position 4 as the last page when choosing
        // which buttons to show.
        return 5;
    }
}
