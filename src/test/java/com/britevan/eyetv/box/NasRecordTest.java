package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.eyetv.ui.controls.flat.FlatRecordButton;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recording on the box: with recording storage "Network disk" the player's record button records on the box. */
@RunWith(RobolectricTestRunner.class)
public class NasRecordTest {

    @Test
    public void recordButtonRecordsOnBox() throws Exception {
        BoxStandIn box = Box.start(21);
        try {
            AppDriver.putBroadcast();
            Box.putChannels("Channel One", "Channel Two");
            Box.lastDeviceIsBox();
            Activity main = Box.startWithBox();
            AppDriver.click(main, "Settings");
            Activity settings = AppDriver.open(AppDriver.nextStarted(main));
            AppDriver.click(settings, "Recording storage");
            Box.pick("Network disk");

            AppDriver.click(main, "Live TV");
            Activity liveTv = AppDriver.open(AppDriver.nextStarted(main));
            AppDriver.bindScheduleCheck(liveTv);
            AppDriver.click(liveTv, "Channel Two");
            PlayViewActivity player = (PlayViewActivity) AppDriver.open(AppDriver.nextStarted(liveTv));
            EyeTVDevice device = Globals.getCurrentDevice();
            // The stream time must rise above zero first, so playback is running before a session
            // is opened on the box and a recording is asked for.
            assertTrue(Box.run(() -> device.playerGetStreamCurrentTime() > 0, 20));
            // the phone's stream holds a tuner of the box (the stand-in tuner plays the broadcast itself)
            String session = box.openSession("127.0.0.21", "Phone");

            // the record button of the player's bottom bar
            FlatRecordButton record = Box.find(player.getWindow().getDecorView(), FlatRecordButton.class);
            record.performClick();
            assertTrue(Box.await(() -> box.recordings().size() == 1));
            BoxStandIn.Recording recording = box.recordings().get(0);
            assertEquals(session, recording.session);
            // The file name must be six dash-separated two-digit groups, then a dash and the
            // channel name.
            assertTrue(recording.file, recording.file.matches("\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-Channel Two"));
            // Among the JSON-RPC requests the box received, one must call Tombea.GetUsers.
            assertTrue(box.received("/jsonrpc").stream().anyMatch(r -> r.contains("Tombea.GetUsers")));
            assertEquals(Recordings.RecordingState.RecordingRecord, EyeTVApp.Recordings.getRecordingState());
            assertTrue(Box.run(record::isChecked, 5));

            record.performClick();
            // The same recording entry gets a stop time; no second recording is started.
            assertTrue(Box.await(() -> box.recordings().get(0).stopMs > 0));
            assertEquals(Recordings.RecordingState.RecordingNone, EyeTVApp.Recordings.getRecordingState());
            assertTrue(Box.run(() -> !record.isChecked(), 5));
        } finally {
            box.stop();
        }
    }
}
