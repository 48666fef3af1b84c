/*
 * Checks the time-limit switch. The first test cold-starts the splash with time_limit on and
 * expects it to finish during onCreate, start one VIEW intent and leave the app uninitialised. The
 * second sets the static Feature.TimeLimit fields directly: a disabled limit never expires, and an
 * enabled one expires past its date or when the date cannot be read.
 */
package com.britevan.eyetv.flavours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.ui.tv.HauppaugeSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The time limit: a build past its expiration date (the resource's) closes the splash before the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class TimeLimitTest {

    @Test
    public void expiredBuildClosesSplashOnColdStart() {
        // Set before the splash is built so the flavour's resources report the time limit as on.
        FlavourApp.VALUES.put("time_limit", "true");
        shadowOf(AppDriver.app()).grantPermissions(AppDriver.PERMISSIONS);

        // A phone skips start and resume of an activity that finishes in onCreate.
        Activity splash = Robolectric.buildActivity(HauppaugeSplashScreen.class).create().get();

        // Finished in onCreate, before any start of the main menu.
        assertTrue(splash.isFinishing());
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent is the only activity started; the main menu is not.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(Globals.isAppInitialized());
    }

    @Test
    public void expiryRules() {
        // While Enabled is false, even a past date does not count as expired.
        Feature.TimeLimit.Enabled = false;
        Feature.TimeLimit.ExpirationDate = "2020_01_31";
        assertFalse(Feature.TimeLimit.isExpired());
        Feature.TimeLimit.Enabled = true;
        assertTrue(Feature.TimeLimit.isExpired());
        Feature.TimeLimit.ExpirationDate = "2999_12_31";
        assertFalse(Feature.TimeLimit.isExpired());
        // An unreadable date counts as expired.
        Feature.TimeLimit.ExpirationDate = "not a date";
        assertTrue(Feature.TimeLimit.isExpired());
    }
}
