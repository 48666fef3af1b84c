package com.britevan.eyetv.guide;


import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.PlayerMode;


/**
 * Test helper of the guide and recordings tests: starts the app on the stand-in broadcast, scans
 * it through EyeTVDevice and saves the result as the scan screen (AutoScanDVBTActivity) does, and
 * records channels through the device's player as the player screen does.
 */
final class GuideFixture {

    private GuideFixture() {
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
