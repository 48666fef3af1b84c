/*
 * Drives one recording from a live channel: the record button starts it, back is ignored while it
 * runs, and a second press stops it. The test then polls the saved list until the recording
 * appears. State is read from two places: the app-wide Recordings object and the tuner device the
 * fixture returns.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Record live TV to the phone's storage from the player's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Test
    public void recordToDeviceStorage() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel Two");
        PlayerFixture.waitPlaying(player, 102);

        player.findViewById(R.id.record).performClick();
        assertEquals(Recordings.RecordingState.RecordingRecord, EyeTVApp.Recordings.getRecordingState());
        assertTrue(PlayerFixture.device().playerIsRecordingInProgress());
        // Lets 1.2 s of simulated time pass, so the recording has run a while before it is
        // stopped.
        PlayerFixture.run(1200);

        // going back is refused while recording
        player.onBackPressed();
        assertTrue(!player.isFinishing());

        player.findViewById(R.id.record).performClick();
        assertEquals(Recordings.RecordingState.RecordingNone, EyeTVApp.Recordings.getRecordingState());
        // Saving ends asynchronously, so the lambda returns null to keep waiting until the list is
        // non-null and non-empty.
        List<Recording> saved = AppDriver.waitFor(() -> {
            List<Recording> r = EyeTVApp.Recordings.getRecordings();
            return r != null && !r.isEmpty() ? r : null;
        });
        assertEquals(1, saved.size());
        assertEquals("Channel Two", saved.get(0).getChannelName());
        // The saved file must lie under the configured recording path.
        assertTrue(saved.get(0).getFilePath().startsWith(com.britevan.eyetv.Config.getRecordingPath()));
    }
}
