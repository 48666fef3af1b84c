package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home key ends the phone's session on the box; a schedule that needs the tuner warns the viewer and frees it. */
@RunWith(RobolectricTestRunner.class)
public class TunerWarningTest {

    @Test
    public void homeKeyAndStartingScheduleFreeTheTuner() throws Exception {
        BoxStandIn box = Box.start(25);
        try {
            AppDriver.putBroadcast();
            Box.putChannels("Channel One", "Channel Two");
            Box.lastDeviceIsBox();
            Activity main = Box.startWithBox();
            AppDriver.click(main, "Live TV");
            Activity liveTv = AppDriver.open(AppDriver.nextStarted(main));
            AppDriver.bindScheduleCheck(liveTv);

            // home key while watching: the phone's session on the box ends, the player closes
            PlayViewActivity player = watch(liveTv);
            String first = box.openSession("127.0.0.25", "Phone");
            // Android sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when the home key is
            // pressed, so this broadcast stands in for the key.
            AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            assertTrue(Box.run(() -> box.sessions().stream().noneMatch(s -> s.id.equals(first)), 10));
            assertTrue(player.isFinishing());

            // both tuners in use (the phone's and a tablet's) when a schedule on the box is about to start
            PlayViewActivity again = watch(liveTv);
            String phone = box.openSession("127.0.0.25", "Phone");
            String tablet = box.openSession("127.0.0.99", "Tablet");
            // Rounding down to the minute puts the start 20 to 80 seconds ahead. For example, at
            // 10:00:30, adding 80 s gives 10:01:50, and rounding gives a start of 10:01:00, 30 s
            // away.
            long start = (System.currentTimeMillis() + 80000) / 60000 * 60000;
            Box.scheduleOnBox(box, "Channel One", start, 30);
            // The dialog must both exist and be showing, since an older dialog could still be the
            // latest one.
            assertTrue(Box.run(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 90));
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Schedule Recording is starting.\nNo tuners available", ((TextView) warning.findViewById(R.id.message)).getText().toString());
            // Only the phone's session is ended; the tablet's tuner is left alone.
            assertTrue(Box.run(() -> box.sessions().stream().noneMatch(s -> s.id.equals(phone)), 10));
            assertTrue(box.sessions().stream().anyMatch(s -> s.id.equals(tablet)));
            warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // OK must start EyeTVMain from the second player.
            assertEquals(EyeTVMain.class.getName(), AppDriver.nextStarted(again).getComponent().getClassName());
        } finally {
            box.stop();
        }
    }

    /**
     * Starts the player for "Channel One" and waits until the current device's stream time is
     * above zero.
     */
    private static PlayViewActivity watch(Activity liveTv) {
        AppDriver.click(liveTv, "Channel One");
        PlayViewActivity player = (PlayViewActivity) AppDriver.open(AppDriver.nextStarted(liveTv));
        assertTrue(Box.run(() -> Globals.getCurrentDevice().playerGetStreamCurrentTime() > 0, 20));
        return player;
    }
}
