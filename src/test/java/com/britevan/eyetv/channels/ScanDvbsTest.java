/*
 * Runs the satellite scan flow: detection fills input A, input B is set by hand, and the scan then
 * creates one settings list per position. A download afterwards must refill a cleared list from
 * the device. Positions are stored in tenths of a degree, so 19.2° E is 192 and 13.0° E is 130.
 */
package com.britevan.eyetv.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.AutoscanDVBSActivity;
import com.britevan.eyetv.ui.AutoscanDVBSConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings → Scan channels on a DVB-S device: detect the satellites, pick one, scan and download. */
@RunWith(RobolectricTestRunner.class)
public class ScanDvbsTest {

    @Test
    public void detectPickScanAndDownloadPerPosition() throws Exception {
        Screens.internet();
        Screens.putBroadcast("dvb-s");
        Activity settings = Screens.openSettings();
        Screens.tap(settings, "Scan channels");
        Activity config = AppDriver.open(AppDriver.nextStarted(settings));
        assertTrue(config instanceof AutoscanDVBSConfigActivity);

        // the dish on input A sees 19.2° E; B is picked by hand from the satellite list
        Screens.tap(config, "Detect satellites");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(config).contains("19.2° E Astra 19.2E")));
        // Detection sets input A (index 0) to 192 and ticks it for scanning, while B stays
        // unticked.
        assertEquals(192, Settings.Global.SatellitePositions.getValue(0));
        assertTrue(Settings.Global.ScanSatellites.getValue(0));
        assertFalse(Settings.Global.ScanSatellites.getValue(1));
        // tap compares the whole text, so the spaces around B must match the button's label.
        Screens.tap(config, "  B  ");
        Screens.tap(config, "13.0° E Hot Bird 13.0E");
        // Picking a satellite for B both stores its position and ticks B.
        assertEquals(130, Settings.Global.SatellitePositions.getValue(1));
        assertTrue(Settings.Global.ScanSatellites.getValue(1));

        // one scan per position, a list per position
        Screens.tap(config, "Scan");
        Activity scan = AppDriver.open(AppDriver.nextStarted(config));
        assertTrue(scan instanceof AutoscanDVBSActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(scan).contains("Done")));
        assertTrue(AppDriver.texts(scan).contains("2 channels found."));
        assertEquals("19.2° E Astra 19.2E", Settings.Channels.ChannelList[0].getChannelList().getCaption());
        assertEquals(2, Settings.Channels.ChannelList[0].getChannelList().getCount());
        assertEquals("Sat One HD", Settings.Channels.ChannelList[0].getChannelList().getChannel(0).getName());
        assertEquals("13.0° E Hot Bird 13.0E", Settings.Channels.ChannelList[1].getChannelList().getCaption());
        // Input B gets a list with its caption but no channels.
        assertEquals(0, Settings.Channels.ChannelList[1].getChannelList().getCount());
        // Globals counts one list, so B's empty list is not among them.
        assertEquals(1, Globals.getChannelListsCount());

        // download: the channel list of each position comes from the device
        Settings.Channels.ChannelList[0].setValue(null);
        Screens.tap(config, "Download");
        Activity download = AppDriver.open(AppDriver.nextStarted(config));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(download).contains("Done")));
        assertTrue(AppDriver.texts(download).contains("2 channels found."));
        assertEquals(2, Settings.Channels.ChannelList[0].getChannelList().getCount());
        assertEquals("19.2° E Astra 19.2E", Settings.Channels.ChannelList[0].getChannelList().getCaption());
    }
}
