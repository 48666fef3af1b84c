/*
 * Runs a cable scan from Settings with the DVB-C broadcast files: the country is changed to the
 * Netherlands, a full scan runs, and the two channels found must end up in the first channel list,
 * in scan order.
 */
package com.britevan.eyetv.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.AutoscanDVBCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings → Scan channels on a DVB-C device scans the cable frequency list. */
@RunWith(RobolectricTestRunner.class)
public class ScanDvbcTest {

    @Test
    public void cableScanFindsTheCableChannels() throws Exception {
        Screens.putBroadcast("dvb-c");
        Activity settings = Screens.openSettings();
        Screens.tap(settings, "Scan channels");
        Activity scan = AppDriver.open(AppDriver.nextStarted(settings));
        assertTrue(scan instanceof AutoscanDVBCActivity);
        // Tapping the current country shows the choices, from which the Netherlands is picked and
        // stored as its code NL.
        Screens.tap(scan, "United States");
        Screens.tap(scan, "Netherlands");
        assertEquals("NL", Settings.Global.LastSelectedCountry.getValue());
        Screens.tap(scan, "Scan all");
        // The wait ends once the result line shows, so the list checks that follow see the
        // finished scan.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(scan).contains("2 channels found.")));
        assertEquals(2, Globals.getChannelList(0).getCount());
        assertEquals("Cable One", Globals.getChannelList(0).getChannel(0).getName());
    }
}
