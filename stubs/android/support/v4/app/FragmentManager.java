// Stand-in for the Android support library's FragmentManager: adds, removes, hides and shows
// fragments in container views, right away, and keeps a back stack of transactions.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> added = new ArrayList<>();
    final List<FragmentTransaction> backStack = new ArrayList<>();

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment added last to that container and still in it, hidden or not. */
    public Fragment findFragmentById(int containerId) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == containerId) return added.get(i);
        }
        return null;
    }

    Fragment findFragmentByTag(String tag) {
        for (Fragment f : added) {
            if (tag.equals(f.tag)) return f;
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    /** Reverses the last transaction put on the back stack. */
    public void popBackStack() {
        // Runs the pop at once, while the support library's popBackStack only schedules it and
        // popBackStackImmediate runs it now.
        if (!backStack.isEmpty()) {
            backStack.remove(backStack.size() - 1).reverse();
        }
    }

    List<Fragment> inContainer(int containerId) {
        List<Fragment> list = new ArrayList<>();
        for (Fragment f : added) {
            if (f.containerId == containerId) list.add(f);
        }
        return list;
    }

    /** Adds the fragment and puts its view into container (looked up by id when null). */
    void add(Fragment f, int containerId, ViewGroup container, String tag, int anim) {
        if (container == null) {
            View root = parent != null ? parent.view : activity.getWindow().getDecorView();
            container = root == null ? null : (ViewGroup) root.findViewById(containerId);
            if (container == null) throw new IllegalArgumentException("No view found for id " + containerId);
        }
        // Unlike the support library, no onAttach, onCreate or onStart is called; the fragment
        // goes straight from onCreateView to onActivityCreated and onResume.
        f.manager = this;
        f.containerId = containerId;
        f.tag = tag;
        f.hidden = false;
        added.add(f);
        f.view = f.onCreateView(activity.getLayoutInflater(), container, null);
        if (f.view != null) {
            container.addView(f.view);
            animate(f.view, anim);
            f.onViewCreated(f.view, null);
        }
        f.onActivityCreated(null);
        if (parent != null ? parent.resumed : activity.resumed) resume(f);
    }

    void remove(Fragment f, int anim) {
        // Only onPause is called here, where the support library also calls onStop and
        // onDestroyView, and onDestroy and onDetach when not kept on the back stack.
        pause(f);
        added.remove(f);
        if (f.view != null && f.view.getParent() != null) {
            animate(f.view, anim);
            ((ViewGroup) f.view.getParent()).removeView(f.view);
        }
        f.view = null;
        f.childManager = null;
        f.manager = null;
    }

    void setHidden(Fragment f, boolean hidden, int anim) {
        f.hidden = hidden;
        if (f.view != null) {
            animate(f.view, anim);
            f.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    void dispatchResume() {
        for (Fragment f : new ArrayList<>(added)) resume(f);
    }

    void dispatchPause() {
        for (Fragment f : new ArrayList<>(added)) pause(f);
    }

    private void resume(Fragment f) {
        if (f.resumed) return;
        f.resumed = true;
        f.onResume();
        if (f.childManager != null) f.childManager.dispatchResume();
    }

    private void pause(Fragment f) {
        if (!f.resumed) return;
        if (f.childManager != null) f.childManager.dispatchPause();
        f.resumed = false;
        f.onPause();
    }

    private void animate(View view, int anim) {
        if (anim != 0) view.startAnimation(AnimationUtils.loadAnimation(activity, anim));
    }
}
