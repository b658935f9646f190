/*
 * Prints instead of asserting. The launcher class is resolved at run time from the package
 * manager's launch intent, so the test follows whichever activity the manifest marks as launcher.
 * The second print reads the next started activity, so it needs the launcher to have asked for
 * another screen within the simulated second.
 */
package com.velmelio.Image_Video_Instant_Download;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Example start: launches the app's launcher activity as Android does, with storage access
 * granted, and prints the screen the app goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loaded by name from the launch intent's component so the launcher can be built like any
        // activity class.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        android.app.Activity splash = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName());
        // Advances the main looper by one second, which runs work the launcher posted with a delay
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("The app went to " + next.getComponent().getShortClassName());
    }
}
