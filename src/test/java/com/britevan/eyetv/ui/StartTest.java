package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The launcher asks for permissions, initialises the app and opens the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainMenuAndNoDeviceScreen() {
        Activity main = AppDriver.startToMain();
        assertTrue(main instanceof EyeTVMain);
        assertTrue(Globals.isAppInitialized());
        assertTrue(AppDriver.texts(main).containsAll(Arrays.asList("Live TV", "Recordings", "Guide", "Settings")));

        // Without broadcast files there is no device: Live TV leads to the "no device" screen.
        AppDriver.click(main, "Live TV");
        assertEquals(ClearStreamNoDeviceActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
    }
}
