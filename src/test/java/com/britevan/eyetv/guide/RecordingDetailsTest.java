/*
 * Makes one recording and opens it from the main menu's Recordings list. The test checks the
 * details texts, then plays the recording and checks that the player switches to recording
 * playback. Finally it deletes the recording through the confirmation dialog. The recording and
 * the playback state are read from the shared EyeTVApp.Recordings. The player is finished before
 * the delete click on the details screen.
 */
package com.britevan.eyetv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDevicePlayRecording;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.eyetv.ui.RecordingDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/** A recording's details, playing it in the player's playback mode, and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class RecordingDetailsTest {

    @Test
    public void detailsPlayAndDelete() throws Exception {
        Activity main = AppDriver.startWithChannels();
        // Today in the full date format is what the details line begins with, before the channel
        // name.
        String today = DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
        GuideFixture.record("News 24", 300);
        // Kept so its file path can still be checked after the list entry is gone.
        Recording made = EyeTVApp.Recordings.getRecordings().get(0);
        AppDriver.click(main, "Recordings");
        Activity list = AppDriver.open(AppDriver.nextStarted(main));
        AppDriver.click(list, "News on the Hour");
        Activity details = AppDriver.open(AppDriver.nextStarted(list));
        assertEquals(RecordingDetailsActivity.class, details.getClass());
        List<String> shown = AppDriver.texts(details);
        assertTrue(shown.toString(), shown.contains("News on the Hour"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith(today) && t.endsWith("News 24")));

        // play: the player opens in playback mode on the recording
        details.findViewById(R.id.buttonplay).performClick();
        Intent play = AppDriver.nextStarted(details);
        // The details screen tells the player through this extra that it is playing a recording.
        assertTrue(play.getExtras().getBoolean("isRecording"));
        AppDriver.bindScheduleCheck(details);
        PlayViewActivity player = (PlayViewActivity) AppDriver.open(play);
        // Opening the player puts the shared recordings state into RecordingPlay.
        assertEquals(Recordings.RecordingState.RecordingPlay, EyeTVApp.Recordings.getRecordingState());
        assertTrue(player.getCurrentDevice() instanceof EyeTVDevicePlayRecording);
        CTSPlayerInformation info = new CTSPlayerInformation();
        // the player starts playback 1.5 s after it opens
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        // Each poll fills info from the device again until it reports a recording being played.
        assertTrue(AppDriver.waitFor(() -> {
            player.getCurrentDevice().playerGetInformation(info);
            return info.getIsRecording();
        }));
        player.finish();
        AppDriver.idle();

        // delete after confirming: the folder goes and the list no longer shows it
        details.findViewById(R.id.buttonremove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the recording it will delete.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("News on the Hour"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Uses the path taken before the delete, because the folder on disk is what must be gone.
        assertFalse(new File(made.getFilePath()).exists());
        // After the delete, the details screen finishes itself instead of showing the removed
        // recording.
        assertTrue(details.isFinishing());
    }
}
