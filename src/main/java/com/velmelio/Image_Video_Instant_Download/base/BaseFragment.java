/*
 * Routes the framework's two-argument onViewCreated to a one-argument hook that subclasses
 * override to find and bind their views. findView is a typed findViewById on the given root view.
 */
package com.velmelio.Image_Video_Instant_Download.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment base: subclasses bind their views in onViewCreated(View).
 */
public abstract class BaseFragment extends Fragment {

    public <T extends View> T findView(int res_id, View view) {
        return view.findViewById(res_id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    public void onViewCreated(View view) {
    }
}
