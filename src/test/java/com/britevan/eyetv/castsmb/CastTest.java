package com.britevan.eyetv.castsmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.box.Box;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.standin.BoxStandIn;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Cast the channel playing on the box to the Cast device, and take it back. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @Test
    public void castPlayingChannelAndEndSession() throws Exception {
        BoxStandIn box = Box.start(13);
        try {
            AppDriver.putBroadcast();
            Box.putChannels("Channel One", "Channel Two");
            Box.lastDeviceIsBox();
            Activity main = Box.startWithBox();
            AppDriver.click(main, "Live TV");
            Activity liveTv = AppDriver.open(AppDriver.nextStarted(main));
            AppDriver.bindScheduleCheck(liveTv);
            AppDriver.click(liveTv, "Channel Two");
            PlayViewActivity player = (PlayViewActivity) AppDriver.open(AppDriver.nextStarted(liveTv));
            EyeTVDevice device = Globals.getCurrentDevice();
            // The player must report service 102 and a rising stream time before casting starts.
            assertTrue(Box.run(() -> streamed(device) == 102 && device.playerGetStreamCurrentTime() > 0, 20));

            // the user picks the Cast device in the route chooser
            MediaRouter.getInstance(player).getRoutes().get(1).select();
            assertTrue(AppDriver.texts(player).contains("Connecting to Cast device..."));
            // The phone's player is paused as soon as the route is chosen, while the Cast device
            // is still connecting.
            assertTrue(device.playerIsPaused());
            SessionManager sessions = CastContext.getSharedInstance(player).getSessionManager();
            // Idling lets the session connect before it is read.
            AppDriver.idle();
            CastSession session = sessions.getCurrentCastSession();
            assertTrue(session.isConnected());

            // the box's playlist is fetched 6 s after the session starts, then the receiver loads it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertTrue(Box.run(() -> session.getRemoteMediaClient().getMediaInfo() != null, 10));
            MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
            // The receiver gets the box's own address on port 80, not a proxy on the phone.
            assertEquals("http://" + box.address() + ":80/getfile/Playlist.m3u8", media.getContentId());
            assertEquals("Channel Two", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
            assertEquals("Public TV", media.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
            assertTrue(session.getRemoteMediaClient().isPlaying());
            assertTrue(AppDriver.texts(player).contains("Successful"));
            assertTrue(box.sessions().stream().anyMatch(s -> s.machineName.equals("HLS client")));

            // ending the session plays the channel on the phone again
            sessions.endCurrentSession(true);
            // Back on the phone, the service must be 102 again, unpaused, with time advancing.
            assertTrue(Box.run(() -> streamed(device) == 102 && !device.playerIsPaused()
                    && device.playerGetStreamCurrentTime() > 0, 20));
        } finally {
            box.stop();
        }
    }

    /**
     * Fills a new CTSPlayerInformation through playerGetInformation and returns its service ID.
     */
    private static int streamed(EyeTVDevice device) {
        CTSPlayerInformation info = new CTSPlayerInformation();
        device.playerGetInformation(info);
        return info.getServiceID();
    }
}
