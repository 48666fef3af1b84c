/*
 * Makes a second client take the tuner and walks the PIN dialog that follows. The dialog text must
 * name that client, a wrong PIN brings the dialog back, and the right PIN restores playback.
 * waitForPinDialog polls for the latest shown dialog that has a PIN field and skips the one passed
 * in. enter types the digits, presses OK and idles the app.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.pglueJNI;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Another client takes the tuner; the PIN dialog names it, a wrong PIN is refused, the right one takes the tuner back. */
@RunWith(RobolectricTestRunner.class)
public class TunerInUseTest {

    @Test
    public void pinTakesTunerBack() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel Two");
        PlayerFixture.waitPlaying(player, 102);

        pglueJNI.otherClientTakesTuner("Living Room", "1234");
        Dialog pin = waitForPinDialog(null);
        assertEquals(player.getString(R.string.tuner_in_use_text_1_pin, "Living Room"),
                ((TextView) pin.findViewById(R.id.description)).getText().toString());

        enter(pin, "0000");
        // Passing the old dialog makes the wait accept only a new one shown after the refusal.
        pin = waitForPinDialog(pin);   // refused: asked again

        enter(pin, "1234");
        PlayerFixture.waitPlaying(player, 102);
        // After the right PIN, no newer dialog may have appeared, and the PIN dialog must be
        // closed.
        assertTrue(!pin.isShowing() && ShadowDialog.getLatestDialog() == pin);
    }

    /**
     * A null argument skips no dialog, so the first PIN dialog shown is accepted.
     */
    private static Dialog waitForPinDialog(Dialog other) {
        return AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != other && d.isShowing() && d.findViewById(R.id.text_pin) != null ? d : null;
        });
    }

    private static void enter(Dialog pin, String digits) {
        ((EditText) pin.findViewById(R.id.text_pin)).setText(digits);
        pin.findViewById(R.id.btn_ok).performClick();
        AppDriver.idle();
    }
}
