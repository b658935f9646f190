/*
 * Builds a two-page pager in child fragments, with images first and videos second. Two tab buttons
 * are kept in step with the pager in both directions. A tab tap moves the pager, and any page
 * change, by swipe or by tap, marks the matching tab as selected.
 */
package com.velmelio.Image_Video_Instant_Download.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.adapter.TabPagerAdapter;
import com.velmelio.Image_Video_Instant_Download.base.BaseFragment;
import com.velmelio.Image_Video_Instant_Download.widget.SimplePageChangeListener;

/**
 * Saved pictures and videos as two tabs of a pager.
 */
public class GalleryFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        viewPager = findView(R.id.viewpager, view);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // The order of the addFragment calls fixes the page indexes at 0 and 1, which both
        // onPageSelected and onClick rely on.
        adapter.addFragment(new ImageFragment(), getString(R.string.images));
        adapter.addFragment(new VideoFragment(), getString(R.string.videos));
        viewPager.setAdapter(adapter);
        final View imagesTab = findView(R.id.btnimages, view), videosTab = findView(R.id.btnvideos, view);
        imagesTab.setOnClickListener(this);
        videosTab.setOnClickListener(this);
        // The listener is added after the pager is already on page 0, so it never fires for that
        // first page and the first tab is marked by hand.
        imagesTab.setSelected(true);
        viewPager.addOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                imagesTab.setSelected(position == 0);
                videosTab.setSelected(position == 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view other than the videos tab goes to page 0.
        viewPager.setCurrentItem(v.getId() == R.id.btnvideos ? 1 : 0);
    }
}
