// Stand-in for the Android support library's FragmentPagerAdapter: a ViewPager adapter whose
// pages are fragments, added to the given FragmentManager inside the pager when first shown.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager manager;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment f = manager.findFragmentByTag(tag);
        if (f == null) {
            f = getItem(position);
            // Like the support library, a new page is marked hidden before its view exists.
            f.setUserVisibleHint(false);
            // Added at once; the support library waits for finishUpdate to commit it.
            manager.add(f, container.getId(), container, tag, 0);
        }
        return f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (f == primary) return;
        if (primary != null && primary.getView() != null) primary.setUserVisibleHint(false);
        if (f.getView() != null) f.setUserVisibleHint(true);
        primary = f;
    }
}
