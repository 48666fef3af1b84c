/*
 * Pauses live playback and lets the timeshift buffer grow, jumps to the buffer's start and back to
 * live, then resumes. Positions come from a helper that fills a PlaybackTimes from the device.
 * They are compared in units where 90000 is one second, as the comment on the first check states.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pause live TV on the bottom bar, skip back and forward in the timeshift buffer, play on. */
@RunWith(RobolectricTestRunner.class)
public class TimeshiftTest {

    @Test
    public void pauseSkipAndResume() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel Two");
        PlayerFixture.waitPlaying(player, 102);
        EyeTVDevice device = PlayerFixture.device();

        // One second of playback first, so the buffer holds something to skip back into.
        PlayerFixture.run(1000);
        player.findViewById(R.id.playpause).performClick();
        assertTrue(device.playerIsPaused());
        PlayerFixture.run(1500);
        EyeTVDevice.PlaybackTimes paused = times(device);
        // After 1.5 s paused the position should trail by about 135000; the check asks for only
        // 90000, leaving slack.
        assertTrue(paused.maximum90 - paused.current90 >= 90000);   // a second behind live

        player.findViewById(R.id.fastreverse).performClick();        // 30 s back: to the buffer's start
        assertEquals(times(device).minimum90, times(device).current90);
        player.findViewById(R.id.fastforward).performClick();        // 30 s on: to live
        EyeTVDevice.PlaybackTimes ahead = times(device);
        // Less than 90000 behind the maximum means within a second of live.
        assertTrue(ahead.maximum90 - ahead.current90 < 90000);

        player.findViewById(R.id.playpause).performClick();
        PlayerFixture.run(100);
        assertFalse(device.playerIsPaused());
    }

    /**
     * Each call fills a new PlaybackTimes, so the two calls in one assertion read the device
     * twice.
     */
    static EyeTVDevice.PlaybackTimes times(EyeTVDevice device) {
        EyeTVDevice.PlaybackTimes t = new EyeTVDevice.PlaybackTimes();
        device.playerGetPlaybackTimes(t);
        return t;
    }
}
