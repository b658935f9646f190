/*
 * Sets the app locale from a stored preference when an activity is created, and supplies shared
 * fragment helpers for the container main_activity_content_main. It also provides a one-second
 * double-tap guard and back handling that pops fragments before closing.
 */
package com.velmelio.Image_Video_Instant_Download.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.util.AppUtils;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private long lastClickTime = 0;

    private void applyLanguage() {
        Locale myLocale = Locale.getDefault();
        // Only value 0 sets a locale. Any other value keeps the current default.
        int language = AppInsta.getInstance().getPreferences().get(getString(R.string.prefKeyAppLanguage), 0);
        // The stored value defaults to 0, so with nothing saved the app runs in English.
        if (language == 0) {
            myLocale = new Locale("en");
        }
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLanguage();
    }

    public void replaceFragment(Fragment f, Fragment toshow) {
        try {
            // Nothing happens when both fragments have the same simple class name. An exception
            // here, such as from a null argument, is only logged, and the transaction below still
            // runs.
            if (f.getClass().getSimpleName().equals(toshow.getClass().getSimpleName())) {
                return;
            }
        } catch (Exception e) {
            Log.e("ex", e.toString());
        }
        // f is added over toshow, which is hidden rather than removed. The back stack entry named
        // after toshow lets popBackStack undo both and show it again.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.main_activity_content_main, f, f.getClass().getSimpleName()).hide(toshow).addToBackStack(toshow.getClass().getSimpleName()).commit();
    }

    public <T extends View> T findView(int res_id) {
        return findViewById(res_id);
    }

    public void addFragment(Fragment fragment) {
        // Replaces the container contents without a back stack entry, so back cannot return to the
        // previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_content_main, fragment, fragment.getClass().getSimpleName()).commit();
    }

    public boolean isNotDoubleClick() {
        // The window runs from the last accepted tap: taps at 5000 ms then 5600 ms return true
        // then false, and one at 6100 ms returns true again.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000) {
            return false;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        // Each back press pops one fragment transaction; the activity finishes only when the back
        // stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(this);
    }
}
