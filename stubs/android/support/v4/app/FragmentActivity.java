// Stand-in for the Android support library's FragmentActivity: owns the activity's
// FragmentManager and forwards resume/pause to the fragments it holds.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    final FragmentManager fragments = new FragmentManager(this, null);
    boolean resumed;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    /**
     * Unlike the support library, start, stop and destroy never reach fragments.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        resumed = true;
        fragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        fragments.dispatchPause();
        resumed = false;
        super.onPause();
    }
}
