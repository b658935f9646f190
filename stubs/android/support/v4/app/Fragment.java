// Stand-in for the Android support library's Fragment: a piece of UI with its own view and
// lifecycle callbacks, hosted by a FragmentManager.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    FragmentManager manager;
    FragmentManager childManager;
    int containerId;
    String tag;
    View view;
    boolean hidden;
    boolean resumed;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    /** True while added, not hidden, and its view is attached to a window. */
    public final boolean isVisible() {
        return manager != null && !hidden && view != null && view.isAttachedToWindow();
    }

    /** The host activity, or null while the fragment is not added. */
    public final AppCompatActivity getActivity() {
        return manager == null ? null : (AppCompatActivity) manager.activity;
    }

    public Context getContext() {
        return getActivity();
    }

    public final LayoutInflater getLayoutInflater() {
        return getActivity().getLayoutInflater();
    }

    public View getView() {
        return view;
    }

    public final Resources getResources() {
        return getActivity().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    /** The manager for fragments placed inside this fragment's own view. */
    public final FragmentManager getChildFragmentManager() {
        // Before the fragment is added, manager is null and this throws NullPointerException,
        // unlike the support library, which throws IllegalStateException.
        if (childManager == null) {
            childManager = new FragmentManager(manager.activity, this);
        }
        return childManager;
    }
}
