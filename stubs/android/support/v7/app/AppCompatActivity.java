// Stand-in for the Android support library's AppCompatActivity: a FragmentActivity that can use
// a Toolbar from its layout as its action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar actionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        actionBar = new ActionBar(this, toolbar);
    }

    public ActionBar getSupportActionBar() {
        return actionBar;
    }
}
