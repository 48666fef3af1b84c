/*
 * Plays News 24 (service 202) and checks the middle page against the channel's EPG for the next 24
 * hours. The channel number and current event title are compared with the first entry of that
 * list. Clicking the info button opens the dialog tagged "TTT", whose text views must include that
 * title.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.eyetv.utils.EPGUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** The EPG panel shows the channel's current event; the info button opens the next-24-hours dialog. */
@RunWith(RobolectricTestRunner.class)
public class EpgPanelTest {

    @Test
    public void panelAndInfoDialog() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "News 24");
        PlayerFixture.waitPlaying(player, 202);
        // The EPG is queried in seconds, so the window ends 86,400 s after now.
        long now = EPGUtils.getCurrentTimeSec();
        Vector<EPGEntry> day = Globals.getEpgForChannel(player.getCurrentChannel(), true, now, now + 86400L);

        assertEquals("12", ((TextView) PlayerFixture.page(R.id.channel_number)).getText().toString());
        assertEquals(day.get(0).getTitle(), ((TextView) PlayerFixture.page(R.id.name_cur_event)).getText().toString());

        player.findViewById(R.id.info).performClick();
        // The player runs for 700 ms so the dialog can show before it is looked up.
        PlayerFixture.run(700);
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("TTT");
        assertTrue(dialog.isVisible());
        List<String> shown = new ArrayList<>();
        collect(dialog.getView(), shown);
        // The message lists every collected text, so a failure shows what the dialog held.
        assertTrue(shown.toString(), shown.contains(day.get(0).getTitle()));
    }

    /**
     * Walks the view tree depth-first and gathers the text of each TextView, buttons included,
     * since Button extends TextView. Views that are neither TextViews nor ViewGroups are skipped.
     */
    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
