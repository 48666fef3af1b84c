/*
 * Runs the TV flavour through the launcher. First it checks that EyeTVMainTv shows "No channel
 * list" before any scan. Once a scan is saved, a newly opened TV screen plays the first channel of
 * channel list 0, and its message view stays hidden.
 */
package com.britevan.eyetv.flavours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.ui.tv.EyeTVMainTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The TV flavour: the launcher opens the TV screen, which plays the first channel of the first list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class TvTest {

    @Test
    public void tvScreenTunesFirstChannel() throws Exception {
        FlavourApp.VALUES.put("debug_feature_app_is_for_tv", "true");
        // The broadcast is put in place before start-up so the device has something to scan.
        AppDriver.putBroadcast();
        Activity tv = AppDriver.startToMain();
        assertTrue(tv instanceof EyeTVMainTv);
        EyeTVDevice device = AppDriver.initialisedDevice();
        AppDriver.idle();
        // With no saved scan the TV screen reports that it has no channel list.
        assertTrue(AppDriver.texts(tv).contains("No channel list"));

        // The channels a scan found, saved as the scan screen saves them.
        AppDriver.scanAndSave(device);

        // A new TV screen reads the channel list saved by the scan above.
        Activity tv2 = AppDriver.open(new Intent(tv, EyeTVMainTv.class));
        CTSPlayerInformation info = new CTSPlayerInformation();
        // Polls the player until stream time has gone past zero, filling info on each pass, so
        // info holds the playing service once the wait ends.
        AppDriver.waitFor(() -> {
            device.playerGetInformation(info);
            return device.playerGetStreamCurrentTime() > 0;
        });
        // The service playing is the first channel of the first list.
        assertEquals(Globals.getChannelList(0).getChannel(0).getSid(), info.getServiceID());
        assertEquals(View.GONE, tv2.findViewById(R.id.message_control).getVisibility());
    }
}
