/*
 * Checks that turning on dark mode in the settings screen sets AppCompat's default night mode to
 * MODE_NIGHT_YES, and that a newly built settings screen then shows its dark-mode switch on. Setup
 * empties AppCompat's static set of activity delegates before each test. Teardown returns the
 * default night mode to following the system. Together these keep the process-wide state that one
 * test changes from reaching the others.
 */
package com.vellavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.melbevio.dSLRcameraeffect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void noActivitiesOfEarlierTests() throws Exception {
        // Robolectric never destroys the activities earlier tests in this JVM started; AppCompat
        // would recreate each of them on the night-mode change
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, hence setAccessible here and the null receiver on the
        // next line.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void dayAgain() {
        // The default night mode is static for the whole process, so without this reset the next
        // test would start in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void darkModeIsAppliedAndKeptAcrossARestart() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The tap goes to the dark-mode row, not to the switch. The idle then runs any work the
        // click queued on the main looper before the mode is read.
        settings.get().findViewById(R.id.llDarkMode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The first screen is destroyed first, so the second one is built with no earlier instance
        // alive.
        settings.pause().stop().destroy();

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.swDarkMode)).isChecked());
    }
}
