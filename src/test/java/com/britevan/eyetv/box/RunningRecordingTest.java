package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Current recordings shows the box's running scheduled recording with its progress, and stops it. */
@RunWith(RobolectricTestRunner.class)
public class RunningRecordingTest {

    @Test
    public void runningRecordingShownAndStopped() throws Exception {
        BoxStandIn box = Box.start(9);
        try {
            Box.putChannels("Das Erste");
            // A schedule made on the box (by another phone) began two hours ago and runs for eight
            Box.scheduleOnBox(box, "Das Erste", (System.currentTimeMillis() / 60000 - 120) * 60000, 480);
            // Scheduling on the box creates the running recording at once, before the app ever
            // connects.
            assertEquals(1, box.recordings().size());
            Activity main = Box.startWithBox();
            AppDriver.click(main, "Recording schedule");
            Activity schedules = AppDriver.open(AppDriver.nextStarted(main));
            schedules.findViewById(R.id.schedule_recording).performClick();
            Activity running = AppDriver.open(AppDriver.nextStarted(schedules));
            assertTrue(Box.await(() -> AppDriver.texts(running).contains("Das Erste")));
            // The start is the current whole minute less 120 minutes and the length is 480
            // minutes, so 120 of 480 minutes have passed: the 25% expected here.
            assertTrue(AppDriver.texts(running).containsAll(Arrays.asList("Current recordings", "25%")));

            ListView rows = running.findViewById(R.id.schedule_listview);
            // The first row's view is built straight from the adapter, and its quit control is
            // clicked there.
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.schedule_item_quit).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Stop recording", shadowMessage(ask));
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The toast text is compared exactly, so a change of wording fails the test.
            assertTrue(Box.await(() -> "Pause Successful!".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(Box.await(() -> AppDriver.texts(running).contains("No recordings")));
            assertTrue(box.schedules().isEmpty());
            // The recording that was running keeps its entry and only gets a stop time.
            assertTrue(box.recordings().get(0).stopMs > 0);
        } finally {
            box.stop();
        }
    }

    /**
     * Returns, as a string, the message that Robolectric's shadow holds for the dialog.
     */
    private static String shadowMessage(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
    }
}
