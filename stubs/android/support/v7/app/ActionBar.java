// Stand-in for the Android support library's ActionBar: drives the Toolbar given to
// setSupportActionBar; its navigation button reports android.R.id.home to onOptionsItemSelected.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.PopupMenu;

public class ActionBar {

    private final Toolbar toolbar;

    ActionBar(final Activity activity, final Toolbar toolbar) {
        this.toolbar = toolbar;
        toolbar.setNavigationOnClickListener(v -> activity.onOptionsItemSelected(
                new PopupMenu(activity, toolbar).getMenu().add(0, android.R.id.home, 0, "")));
    }

    /** Shows or hides the toolbar's back (navigation) button. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (showHomeAsUp) toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
        else toolbar.setNavigationIcon(null);
    }

    /** The Toolbar stand-in shows no title, so there is nothing to set. */
    public void setTitle(CharSequence title) {
    }
}
