/*
 * Opens the player menu twice on a live channel. The first time "Subtitles off" is ticked, and
 * tapping German picks a track and closes the menu. The reopened menu ticks German alone, and
 * "Subtitles off" puts the device back to no track.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu lists the channel's subtitle tracks; a tap shows that track, "Subtitles off" ends them. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {

    @Test
    public void menuPicksSubtitleTrackAndOff() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel Two");
        PlayerFixture.waitPlaying(player, 102);

        AlertDialog menu = PlayerFixture.menu(player);
        assertTrue(PlayerFixture.checked(PlayerFixture.row(menu.getListView(), "Subtitles off")));
        PlayerFixture.tapRow(menu.getListView(), "German");
        // The device reports German as track index 1; the -1 checked at the end stands for no
        // subtitle track.
        assertEquals(1, PlayerFixture.device().playerGetSubtitleIndex());
        assertFalse(menu.isShowing());

        // The tap dismissed the first dialog, so a fresh menu is opened to read the ticks.
        menu = PlayerFixture.menu(player);
        assertTrue(PlayerFixture.checked(PlayerFixture.row(menu.getListView(), "German")));
        assertFalse(PlayerFixture.checked(PlayerFixture.row(menu.getListView(), "English")));
        PlayerFixture.tapRow(menu.getListView(), "Subtitles off");
        assertEquals(-1, PlayerFixture.device().playerGetSubtitleIndex());
    }
}
