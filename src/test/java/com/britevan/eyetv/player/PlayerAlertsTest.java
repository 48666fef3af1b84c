/*
 * Adds a DVB-T multiplex of its own before scanning, with an emergency alert and one channel whose
 * only event is rated 18. With parental control on and the limit at 16, watching that channel
 * first shows the alert dialog with the multiplex's text. The player then shows the
 * blocked-content status in its message control and keeps its media controls hidden.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** A channel whose broadcaster signals an emergency alert and airs a film rated above the user's limit. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAlertsTest {

    /**
     * The one event runs 1440 minutes from 00:00 on days -1, 0 and 1, so it is on air whatever the
     * time of the run.
     */
    private static final String MUX = "{\"system\": \"DVB-T\", \"onid\": 8468, \"tsid\": 1030, \"emergencyAlert\": \"Storm warning for the coast\","
            + " \"services\": [{\"name\": \"Film Night\", \"provider\": \"Film Net\", \"sid\": 301, \"lcn\": 30, \"type\": \"tv\", \"events\": ["
            + " {\"start\": \"00:00\", \"minutes\": 1440, \"days\": [-1, 0, 1], \"title\": \"Horror Classics\", \"category\": \"movie\", \"rating\": 18}]}]}";

    @Test
    public void emergencyAlertAndParentalBlock() throws Exception {
        // The multiplex is written as transponder file T_530000000 before the scan, so the scan
        // finds Film Night.
        PlayerFixture.putBroadcastWith("T_530000000", MUX);
        android.app.Activity liveTv = PlayerFixture.scanToLiveTv();
        // restrictions on, films above 16 blocked (what the parental control screen stores)
        Settings.Global.ParentalControlEnabled.setValue(true);
        // The limit of 16 is below the event's rating of 18, so the film is blocked.
        Settings.Global.ParentalControlRatingAge.setValue(16);
        PlayViewActivity player = PlayerFixture.watch(liveTv, "Film Night");

        // Waits up to 20 s for a dialog that is showing.
        PlayerFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Storm warning for the coast", ((TextView) alert.findViewById(R.id.description)).getText().toString());

        PlayerFixture.waitForMessage(player, R.string.par_cntrl_content_blocked);
        assertEquals(View.VISIBLE, PlayerFixture.page(R.id.message_control).getVisibility());
        // the player controls stay hidden while the programme is blocked
        assertNotEquals(View.VISIBLE, PlayerFixture.page(R.id.mediacontrol).getVisibility());
    }
}
