/*
 * Checks the settings hub opened from the main menu when only the file device is known: which rows
 * it lists and what three of them save. Play in background flips with one tap, while Video quality
 * and Recording storage open choice dialogs whose picked row is stored.
 */
package com.britevan.eyetv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The settings hub with the file device: its rows, and what its switches and choosers save. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    @Test
    public void hubRowsAndAppSettings() throws Exception {
        AppDriver.putBroadcast();
        Activity main = AppDriver.startToMain();
        AppDriver.initialisedDevice();
        Activity hub = Screens.tapToOpen(main, "Settings");
        List<String> rows = AppDriver.texts(hub);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Scan channels", "Edit channel list", "TV Tuner info",
                "Video quality", "Timeshift buffer", "Play in background", "Recording storage", "About")));
        // With a single device the hub hides the device chooser.
        assertFalse("one device: nothing to select", rows.contains("Select device"));

        Screens.tap(hub, "Play in background");
        assertTrue(Settings.Global.PlayAudioInBackground.getValue());
        assertTrue(AppDriver.texts(hub).contains("On"));

        Screens.tap(hub, "Video quality");
        // Row 1 of the quality list stands for the 720p H.264 profile.
        Screens.choose(Screens.dialog(), 1);
        assertEquals("hd_h264_720p", Settings.Global.TranscodingProfile.getValue());

        Screens.tap(hub, "Recording storage");
        Screens.choose(Screens.dialog(), 0);
        // The default 1 in getInt means 0 can only come from the saved choice.
        assertEquals(0, hub.getSharedPreferences("recording_storage", Context.MODE_PRIVATE).getInt("mStorage", 1));
    }
}
