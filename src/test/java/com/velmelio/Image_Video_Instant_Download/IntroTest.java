/*
 * Checks the first-run screens. AgreeActivity hands over to IntroActivity, whose five pager pages
 * are stepped through by the next button, and both skip and get-start lead to MainActivity.
 * Opening the intro stores isfirsttime as false. The switch on the last page shows the isautostart
 * preference, and toggling it saves the new value and starts or stops ClipBoardService to match.
 */
package com.velmelio.Image_Video_Instant_Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Switch;

import com.velmelio.Image_Video_Instant_Download.activity.AgreeActivity;
import com.velmelio.Image_Video_Instant_Download.activity.MainActivity;
import com.velmelio.Image_Video_Instant_Download.intro.IntroActivity;
import com.velmelio.Image_Video_Instant_Download.service.ClipBoardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Pops the next activity start recorded for this activity and returns its class name.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreeOpensIntroAndCloses() {
        AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class).setup().get();
        agree.findViewById(R.id.btnagree).performClick();
        assertEquals(IntroActivity.class.getName(), next(agree));
        assertTrue(agree.isFinishing());
    }

    @Test
    public void nextStepsThroughTheFivePagesAndGetStartOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Building the intro by itself stores the first-run flag as false; the default true passed
        // here would come back if nothing had been stored.
        assertFalse(AppInsta.getInstance().getPreferences().get("isfirsttime", true));
        ViewPager pager = intro.findViewById(R.id.viewpager);
        View nextButton = intro.findViewById(R.id.btnnext);
        // Pages are numbered 0 to 4, so four clicks walk from the first page to the fifth, after
        // which both next and skip are hidden.
        for (int page = 1; page <= 4; page++) {
            nextButton.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.GONE, nextButton.getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.btnskip).getVisibility());
        intro.findViewById(R.id.btngetstart).performClick();
        assertEquals(MainActivity.class.getName(), next(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.btnskip).performClick();
        assertEquals(MainActivity.class.getName(), next(intro));
    }

    @Test
    public void autoStartSwitchShowsSavesAndDrivesTheWatcher() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(4);
        // The switch on the last page starts checked when nothing is stored, and a
        // ClipBoardService start has already been recorded.
        Switch autoStart = intro.findViewById(R.id.serviceSwitch);
        assertTrue(autoStart.isChecked());
        String watcher = ClipBoardService.class.getName();
        assertEquals(watcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Each click flips the stored preference and stops or starts the watcher to match; the
        // opposite default passed to get makes a missing value fail the check.
        autoStart.performClick();
        assertFalse(AppInsta.getInstance().getPreferences().get("isautostart", true));
        assertEquals(watcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        autoStart.performClick();
        assertTrue(AppInsta.getInstance().getPreferences().get("isautostart", false));
        assertEquals(watcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void autoStartOffShowsTheSwitchOff() {
        // Stored before the activity is built, so the switch shows it as off when its page is
        // made.
        AppInsta.getInstance().getPreferences().put("isautostart", false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(4);
        assertFalse(((Switch) intro.findViewById(R.id.serviceSwitch)).isChecked());
    }
}
