/*
 * Tests the app's launch screen under Robolectric. Each test starts Splash from the package's
 * launcher intent, with or without storage access granted, then advances the main looper's clock.
 * With access granted, the next screen opens about one second after launch: AgreeActivity by
 * default, or MainActivity once isfirsttime is stored as false. Without access, the answer to
 * Splash's permission request decides the way.
 */
package com.velmelio.Image_Video_Instant_Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.velmelio.Image_Video_Instant_Download.activity.AgreeActivity;
import com.velmelio.Image_Video_Instant_Download.activity.MainActivity;
import com.velmelio.Image_Video_Instant_Download.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Granted together in launch, and passed back as the permissions array in the result callbacks
     * below.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * When granted is false, nothing is granted, so Splash must ask for the permissions itself;
     * setup runs create, start and resume before returning.
     */
    private Splash launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails unless the manifest's launcher activity is Splash, so the tests start from the
        // real entry point.
        assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, intent).setup().get();
    }

    @Test
    public void firstRunOpensAgreeScreenAfterTheDelay() {
        Splash activity = launch(true);
        ShadowActivity splash = shadowOf(activity);
        // Nothing has started at 900 ms; the 100 ms below brings the clock to 1 s, when
        // AgreeActivity must be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(splash.peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AgreeActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seenIntroOpensMainScreen() {
        // Stored before launch, so Splash reads false and goes to MainActivity instead of
        // AgreeActivity.
        AppInsta.getInstance().getPreferences().put("isfirsttime", false);
        ShadowActivity splash = shadowOf(launch(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionAnswerDecidesTheWay() {
        Splash denied = launch(false);
        ShadowActivity splash = shadowOf(denied);
        ShadowActivity.PermissionsRequest request = splash.getLastRequestedPermission();
        // Both storage permissions come in one request, whose code is reused for both answers
        // below.
        assertEquals(2, request.requestedPermissions.length);

        // This Splash is only constructed, not set up, so the AgreeActivity start it makes comes
        // from the full grant alone.
        Splash activity = (Splash) Robolectric.buildActivity(Splash.class).get();
        activity.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AgreeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A single denied entry sends the user to this app's page in system settings and finishes
        // Splash.
        denied.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent settings = splash.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getData().toString());
        assertTrue(denied.isFinishing());
    }
}
