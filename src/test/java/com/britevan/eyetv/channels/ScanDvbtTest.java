/*
 * Runs a terrestrial scan and then opens Live TV. Switching the country from the United States to
 * Germany shows an uncancelable dialog that only goes once time passes. A cancelled scan must
 * leave no lists, while a full scan stores one list of seven channels in the settings file. Live
 * TV, opened from the new main screen, must then show those channels.
 */
package com.britevan.eyetv.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.settings.SettingsHelper;
import com.britevan.eyetv.ui.AutoScanDVBTActivity;
import com.britevan.eyetv.ui.FavoritesChannelsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Settings → Scan channels on a DVB-T device, then Live TV, which loads the scanned lists. */
@RunWith(RobolectricTestRunner.class)
public class ScanDvbtTest {

    @Test
    public void scanSavesListsAndLiveTvShowsThem() throws Exception {
        AppDriver.putBroadcast();
        Activity settings = Screens.openSettings();
        Screens.tap(settings, "Scan channels");
        Activity scan = AppDriver.open(AppDriver.nextStarted(settings));
        assertTrue(scan instanceof AutoScanDVBTActivity);

        // United States (ATSC) to Germany (DVB-T): the device reboots, the user waits, not cancelable
        Screens.tap(scan, "United States");
        Screens.tap(scan, "Germany");
        // The picked country is stored as its code before the device switch completes.
        assertEquals("DE", Settings.Global.LastSelectedCountry.getValue());
        assertTrue(Screens.dialogTexts().contains("Switch the country of the device?"));
        // Advancing the main looper's clock by 11 s lets the switch finish; the dialog has no
        // cancel, so time is the only way out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(Screens.dialogTexts().isEmpty());
        assertTrue(AppDriver.texts(scan).contains("Germany"));

        // a cancelled scan stores nothing
        scan.findViewById(R.id.button_scan).performClick();
        assertTrue(AppDriver.texts(scan).contains("Cancel scan"));
        scan.findViewById(R.id.button_scan).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(scan).contains("Tap Scan to let EyeTV search for channels.")));
        // After the cancel no list is stored.
        assertEquals(0, Globals.getChannelListsCount());

        Screens.tap(scan, "Scan all");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(scan).contains("Done")));
        assertTrue(AppDriver.texts(scan).contains("7 channels found."));
        assertEquals(1, Globals.getChannelListsCount());
        assertEquals(7, Globals.getChannelList(0).getCount());
        // The saved list must be on disk in settings_channels_v2.json, not only in memory.
        String saved = new String(Files.readAllBytes(new File(SettingsHelper.getSettingsPath(), "settings_channels_v2.json").toPath()));
        assertTrue(saved.contains("Channel One") && saved.contains("Radio Two"));

        Screens.tap(scan, "Done");
        Activity main2 = AppDriver.open(AppDriver.nextStarted(scan));
        Screens.tap(main2, "Live TV");
        Activity live = AppDriver.open(AppDriver.nextStarted(main2));
        // With this single list, Live TV opens the channels screen directly instead of the list
        // picker.
        assertTrue(live instanceof FavoritesChannelsActivity);
        List<String> rows = AppDriver.texts(live);
        // Major numbers such as "1" and "50" are separate texts next to the names; the full text
        // list is the failure message.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("1", "Channel One", "50", "Radio One", "Radio Two")));
        // Cable One, the channel the DVB-C test finds, is not among the rows.
        assertFalse(rows.contains("Cable One"));
    }
}
