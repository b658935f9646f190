/*
 * Intro page 1: a static screen that only inflates the fragment_intro1 layout.
 */
package com.velmelio.Image_Video_Instant_Download.intro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmelio.Image_Video_Instant_Download.R;

public class IntroPage1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the ViewPager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_intro1, container, false);
    }
}
