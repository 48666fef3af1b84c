package com.britevan.eyetv.guide;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper of the guide and recordings tests: starts the app on the stand-in broadcast, scans
 * it through EyeTVDevice and saves the result as the scan screen (AutoScanDVBTActivity) does, and
 * records channels through the device's player as the player screen does.
 */
final class GuideFixture {

    private GuideFixture() {
    }

    /** Starts the app with the stand-in broadcast, scans and saves its channels; returns the main menu. */
    static Activity startWithChannels() throws Exception {
        AppDriver.putBroadcast();
        Activity main = AppDriver.startToMain();
        EyeTVDevice device = AppDriver.waitFor(() -> {
            EyeTVDevice d = Globals.getCurrentDevice();
            return d != null && d.getInitializationState() == 3 ? d : null;
        });
        AtomicReference<Channel[]> found = new AtomicReference<>();
        device.setAutoscanListener(new EyeTVDevice.AutoscanListener() {
            public void OnAutoscanStarted() { }
            public void OnAutoscanFinished(Channel[] channels) { found.set(channels); }
            public void OnAutoscanProgress(int p, int f) { }
            public boolean ShouldAbortAutoscan() { return false; }
            public void OnAutoscanFoundChannels(String[] names) { }
            public void OnAutoscanError(int error) { }
        });
        String country = Settings.Global.LastSelectedCountry.getValue();
        device.startAutoscanAsync(country, tCESystemType.kCESystemType_DVBT, new IntVector(), new IntVector());
        Channel[] channels = AppDriver.waitFor(found::get);
        device.setAutoscanListener(null);
        // saved as AutoScanDVBTActivity.OnAutoscanFinished saves a scan
        ChannelList list = new ChannelList();
        for (Channel c : channels) {
            list.addChannel(c);
        }
        list.updateBroadcasterIcon(country);
        for (int i = 0; i < Settings.Channels.ChannelList.length; i++) {
            Settings.Channels.ChannelList[i].setValue(null);
        }
        Settings.Channels.ChannelList[0].setValue(list);
        Settings.Channels.save();
        Globals.loadChannelListFromSettings();
        return main;
    }

    /** Records the named channel for about ms milliseconds, as the player's record button does. */
    static void record(String name, long ms) throws Exception {
        EyeTVDevice device = Globals.getCurrentDevice();
        Channel channel = null;
        for (Channel c : Globals.getChannelList(0).getChannels()) {
            if (name.equals(c.getName())) {
                channel = c;
            }
        }
        Globals.setCurrentChannel(channel);
        device.playerInit(PlayerMode.PLAYERMODE_WATCH, false, null);
        device.selectChannelSync(channel, 3000);
        device.startRecording();
        Thread.sleep(ms);
        device.stopRecording();
        device.playerRelease();
        EyeTVApp.Recordings.updateRecordings(false);
    }
}
