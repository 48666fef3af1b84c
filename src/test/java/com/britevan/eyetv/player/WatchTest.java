/*
 * Scans with an extra multiplex that holds one scrambled service, then watches Channel Two from
 * the list. It checks the streamed service, channel number, signal lock and title bar. The
 * controls must auto-hide and come back on the centre key. A dropped aerial signal must show "no
 * signal", and playback must resume once the signal returns. Back in the list, the scrambled
 * channel must show the encrypted message.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.pglueJNI;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Watch a channel picked in the channel list; status and controls; a lost signal and a scrambled channel. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * One multiplex as JSON: a single scrambled TV service whose only event lasts 1440 minutes, a
     * full day, listed on days -1, 0 and 1.
     */
    private static final String PAY_MUX = "{\"system\": \"DVB-T\", \"onid\": 8468, \"tsid\": 1031, \"services\": ["
            + " {\"name\": \"Pay Movies\", \"provider\": \"Pay Net\", \"sid\": 311, \"lcn\": 31, \"type\": \"tv\", \"scrambled\": true,"
            + " \"events\": [{\"start\": \"00:00\", \"minutes\": 1440, \"days\": [-1, 0, 1], \"title\": \"Premiere Film\", \"category\": \"movie\"}]}]}";

    @Test
    public void watchChannelFromList() throws Exception {
        // Registered before the scan, so the scan finds Pay Movies next to the usual channels.
        PlayerFixture.putBroadcastWith("T_538000000", PAY_MUX);
        Activity liveTv = PlayerFixture.scanToLiveTv();
        PlayViewActivity player = PlayerFixture.watch(liveTv, "Channel Two");
        PlayerFixture.waitPlaying(player, 102);

        assertEquals(102, PlayerFixture.streamedServiceId());
        assertEquals("Channel Two", player.getCurrentChannel().getName());
        assertEquals("2", ((TextView) PlayerFixture.page(R.id.channel_number)).getText().toString());
        // A lock value of 1 means the device reports a locked signal.
        assertTrue(PlayerFixture.device().getCachedPropertyScalar(com.britevan.eyetv.portablelib.swig.pglue.kCEGenericDevicePropertySignalLocked) == 1);
        assertTrue(player.isTitleBarVisible());

        // the controls hide on their own, and the centre key brings them back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // After eight seconds of main-looper time the title bar must be hidden.
        assertFalse(player.isTitleBarVisible());
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(player.isTitleBarVisible());
        // No message overlay is shown during normal playback.
        assertEquals(View.GONE, player.findViewById(R.id.showMessage).getVisibility());

        // the aerial loses its signal: "no signal" until it comes back
        pglueJNI.aerialSignal(false);
        PlayerFixture.waitForMessage(player, R.string.no_signal);
        pglueJNI.aerialSignal(true);
        // Playback must resume on the same service once the signal is back.
        PlayerFixture.waitPlaying(player, 102);

        // back in the list, a scrambled channel: "encrypted"
        player.onBackPressed();
        // Lets the player close and the list return before liveTv is used again.
        AppDriver.idle();
        PlayerFixture.waitForMessage(PlayerFixture.watch(liveTv, "Pay Movies"), R.string.encrypted_content);
    }
}
