/*
 * Checks what the audience-measurement calls to the native library receive, read back from
 * pglueJNI.amCalls(). Registration through the welcome, terms and form screens must yield exactly
 * one call with the zip code and year of birth. The main menu's lifecycle then gives foreground,
 * background after 5 s and foreground again, and playing a channel gives a start event, with a
 * stop event when the player pauses. Each check reads the newest recorded call, so the steps must
 * run in this order.
 */
package com.britevan.eyetv.flavours;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.pglueJNI;
import com.britevan.eyetv.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Audience measurement (in the DRM flavour): the registration is handed to the native library,
 * which is told when the app comes to the foreground, goes to the background (5 s after its last
 * screen paused) and which channel the user starts and stops watching.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class AudienceMeasurementTest {

    @Test
    public void registrationForegroundBackgroundAndWatching() throws Exception {
        // The flavour flags go into FlavourApp.VALUES before the app starts, so the app reads them
        // at start.
        FlavourApp.VALUES.put("feature_dyle_drm", "true");
        FlavourApp.VALUES.put("feature_dyle_expway", "true");
        Activity main = AppDriver.startWithChannels();
        // The choreographer is paused so that frame callbacks do not run on their own.
        ShadowChoreographer.setPaused(true);
        Activity welcome = AppDriver.open(AppDriver.nextStarted(main));
        welcome.findViewById(R.id.btn_right).performClick();
        Activity terms = AppDriver.open(AppDriver.nextStarted(welcome));
        AppDriver.click(terms, "I Agree");
        Activity form = AppDriver.open(AppDriver.nextStarted(terms));
        // Year of birth and gender go straight into the settings rather than through the form's
        // pickers.
        Settings.DrmAndAM.RegistrationData.YearOfBirth.setValue(1990);
        Settings.DrmAndAM.RegistrationData.GenderId.setValue(1);
        ((EditText) form.findViewById(R.id.edit_zipcode)).setText("12345");
        // The call count before Activate is taken so that only the calls Activate makes are
        // examined.
        int before = pglueJNI.amCalls().size();
        AppDriver.click(form, "Activate");
        List<Object> calls = pglueJNI.amCalls().subList(before, pglueJNI.amCalls().size());
        assertEquals(calls.toString(), 1, calls.size());
        assertEquals("12345", ((Map<?, ?>) calls.get(0)).get("zipCode"));
        // The year reaches the native side as the string "1990", not as an int.
        assertEquals("1990", ((Map<?, ?>) calls.get(0)).get("yearOfBirth"));

        // start keeps the controller, so the test can pause, stop and restart the menu by hand.
        ActivityController<? extends Activity> menu = start(AppDriver.nextStarted(form));
        assertEquals("foreground", last());
        menu.pause().stop(); // home: the app is minimized 5 s after its last screen paused
        // The background call is only made once 5 s of main-looper time have passed since the
        // pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("background", last());
        menu.restart().resume();
        AppDriver.idle();
        assertEquals("foreground", last());

        AppDriver.click(menu.get(), "Live TV");
        Activity liveTv = AppDriver.open(AppDriver.nextStarted(menu.get()));
        AppDriver.bindScheduleCheck(liveTv);
        AppDriver.click(liveTv, "Channel One");
        ActivityController<? extends Activity> player = start(AppDriver.nextStarted(liveTv));
        // Waits, with a limit of 20, until the newest call is a Map, that is a watching event
        // rather than a foreground or background string.
        AppDriver.runUntil(() -> last() instanceof Map, 20);
        assertEquals(Map.of("startOrStop", 1, "networkType", "ATSC-MH", "channelName", "1025:101:Channel One"), last());
        player.pause();
        // Pausing the player sends the same fields with startOrStop set to 0.
        assertEquals(Map.of("startOrStop", 0, "networkType", "ATSC-MH", "channelName", "1025:101:Channel One"), last());
    }

    /**
     * Gives the newest recorded call; on an empty list, get(-1) throws.
     */
    private static Object last() {
        List<Object> calls = pglueJNI.amCalls();
        return calls.get(calls.size() - 1);
    }

    /** AppDriver.open, keeping the activity's lifecycle in hand. */
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Builds and sets up the activity the intent names, then idles so that work posted during
        // its start has run.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        AppDriver.idle();
        return c;
    }
}
