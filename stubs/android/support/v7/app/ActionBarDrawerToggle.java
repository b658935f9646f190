// Stand-in for the Android support library's ActionBarDrawerToggle: ties a Toolbar's navigation
// button to a DrawerLayout (or to a custom click listener when the drawer indicator is off).
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private boolean indicatorEnabled = true;
    private int homeAsUpIndicator;
    private View.OnClickListener navigationListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // The description resources are ignored; the support library uses them as accessibility
        // descriptions of the button.
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        indicatorEnabled = enable;
    }

    /** The navigation icon used while the drawer indicator is off. */
    public void setHomeAsUpIndicator(int resId) {
        homeAsUpIndicator = resId;
    }

    public void setToolbarNavigationClickListener(View.OnClickListener onClickListener) {
        navigationListener = onClickListener;
    }

    /** Shows the navigation icon and routes its clicks to the drawer or the custom listener. */
    public void syncState() {
        toolbar.setNavigationIcon(indicatorEnabled ? android.R.drawable.ic_menu_sort_by_size : homeAsUpIndicator);
        toolbar.setNavigationOnClickListener(v -> {
            if (!indicatorEnabled) {
                if (navigationListener != null) navigationListener.onClick(v);
            } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
