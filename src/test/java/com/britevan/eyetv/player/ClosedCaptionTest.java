/*
 * Opens the player's menu on Channel One and taps the closed-caption row twice. Tapping the row
 * labelled "Off" saves "Caption" as true and shows the caption view, which stays visible after a
 * swipe to Channel Two. Tapping the row labelled "On" hides the view.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu's closed-caption row turns captions on (saved, caption view shown) and off again. */
@RunWith(RobolectricTestRunner.class)
public class ClosedCaptionTest {

    @Test
    public void menuTogglesClosedCaptions() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel One");
        PlayerFixture.waitPlaying(player, 101);
        View captions = player.findViewById(R.id.subtitle_view);

        AlertDialog menu = PlayerFixture.menu(player);
        PlayerFixture.tapRow(menu.getListView(), "Off");
        // The setting is read back from the "closedCaption" preferences, where it defaults to
        // false.
        assertTrue(player.getSharedPreferences("closedCaption", Context.MODE_PRIVATE).getBoolean("Caption", false));
        assertEquals(View.VISIBLE, captions.getVisibility());

        // the caption setting holds for the next channel too
        SwitchChannelTest.swipe(player.findViewById(R.id.pager), -1);
        // A swipe of -1 moves the pager to service 102.
        PlayerFixture.waitPlaying(player, 102);
        assertEquals(View.VISIBLE, captions.getVisibility());

        menu = PlayerFixture.menu(player);
        PlayerFixture.tapRow(menu.getListView(), "On");
        assertEquals(View.GONE, captions.getVisibility());
    }
}
