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
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.tv.EyeTVMainTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The TV flavour: the launcher opens the TV screen, which plays the first channel of the first list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class TvTest {

    @Test
    public void tvScreenTunesFirstChannel() throws Exception {
        FlavourApp.VALUES.put("debug_feature_app_is_for_tv", "true");
        AppDriver.putBroadcast();
        Activity tv = AppDriver.startToMain();
        assertTrue(tv instanceof EyeTVMainTv);
        EyeTVDevice device = AppDriver.waitFor(() -> {
            EyeTVDevice d = Globals.getCurrentDevice();
            return d != null && d.getInitializationState() == 3 ? d : null;
        });
        AppDriver.idle();
        assertTrue(AppDriver.texts(tv).contains("No channel list"));

        // The channels a scan found, saved as the scan screen saves them.
        AtomicReference<Channel[]> found = new AtomicReference<>();
        device.setAutoscanListener(new EyeTVDevice.AutoscanListener() {
            public void OnAutoscanStarted() { }
            public void OnAutoscanFinished(Channel[] channels) { found.set(channels); }
            public void OnAutoscanProgress(int p, int f) { }
            public boolean ShouldAbortAutoscan() { return false; }
            public void OnAutoscanFoundChannels(String[] names) { }
            public void OnAutoscanError(int error) { }
        });
        device.startAutoscanAsync(Settings.Global.LastSelectedCountry.getValue(), tCESystemType.kCESystemType_DVBT, new IntVector(), new IntVector());
        ChannelList list = new ChannelList();
        for (Channel c : AppDriver.waitFor(found::get)) {
            list.addChannel(c);
        }
        device.setAutoscanListener(null);
        Settings.Channels.ChannelList[0].setValue(list);
        Settings.Channels.save();
        Globals.loadChannelListFromSettings();

        Activity tv2 = AppDriver.open(new Intent(tv, EyeTVMainTv.class));
        CTSPlayerInformation info = new CTSPlayerInformation();
        AppDriver.waitFor(() -> {
            device.playerGetInformation(info);
            return device.playerGetStreamCurrentTime() > 0;
        });
        assertEquals(list.getChannel(0).getSid(), info.getServiceID());
        assertEquals(View.GONE, tv2.findViewById(R.id.message_control).getVisibility());
    }
}
