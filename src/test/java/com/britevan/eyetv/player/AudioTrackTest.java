/*
 * Plays Channel Two in the other UI and uses the settings popup twice. The first tap picks the
 * German audio track, which moves the device's audio index from 0 to 1 and closes the popup. The
 * second opening taps Teletext, and its first list item must then be checked.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.eyetv.ui.controls.ToggleTextItemTiled;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings popup of the other UI lists the channel's audio tracks and switches the player
 * to the one tapped. Its teletext row toggles its check mark.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackTest {

    @Test
    public void settingsPopupPicksAudioTrackAndTogglesTeletext() throws Exception {
        PlayViewActivity player = PlayerFixture.watchInOtherUi("Channel Two");
        PlayerFixture.waitPlaying(player, 102);
        // The device starts on the first audio track.
        assertEquals(0, PlayerFixture.device().playerGetAudioIndex());

        PopupWindow settings = openSettings(player);
        assertTrue(PlayerFixture.row(settings.getContentView(), "English") != null);
        PlayerFixture.tapRow(settings.getContentView(), "German");
        assertEquals(1, PlayerFixture.device().playerGetAudioIndex());
        // Picking a track closes the popup, so the teletext check has to open it again.
        assertFalse(settings.isShowing());

        settings = openSettings(player);
        PlayerFixture.tapRow(settings.getContentView(), "Teletext");
        AdapterView<?> list = PlayerFixture.listShowing(settings.getContentView(), "Teletext");
        assertTrue(((ToggleTextItemTiled) list.getAdapter().getItem(0)).isChecked());
    }

    /**
     * Clicks the settings button, idles the main looper so the popup appears, then takes the
     * latest popup from Robolectric and requires it to be showing.
     */
    private static PopupWindow openSettings(PlayViewActivity player) {
        player.findViewById(R.id.btn_settings).performClick();
        AppDriver.idle();
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
