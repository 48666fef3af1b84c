/*
 * Turns transcoding on through the feature override file on external storage, then starts Channel
 * Two. The menu is used to move from the High quality row to Highest. The pick must land in the
 * global transcoding profile setting, and the player must reach playing again. The reopened menu
 * must then tick Highest and not High.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The menu's video quality rows pick the transcoding profile, and the player tunes again with it. */
@RunWith(RobolectricTestRunner.class)
public class VideoQualityTest {

    @Test
    public void menuPicksTranscodingProfile() throws Exception {
        // a build whose tuner transcodes (the app's own feature override file)
        Files.write(new File(Environment.getExternalStorageDirectory(), Feature.FEATURE_OVERRIDE_FILE).toPath(),
                "feature_enable_transcoding=true\n".getBytes(StandardCharsets.UTF_8));
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel Two");
        PlayerFixture.waitPlaying(player, 102);

        AlertDialog menu = PlayerFixture.menu(player);
        assertTrue(PlayerFixture.checked(PlayerFixture.row(menu.getListView(), "High")));
        PlayerFixture.tapRow(menu.getListView(), "Highest");
        assertEquals("hd_h264_1080p", Settings.Global.TranscodingProfile.getValue());
        // Picking a profile makes the player tune again, so the wait runs until it plays once
        // more.
        PlayerFixture.waitPlaying(player, 102);

        menu = PlayerFixture.menu(player);
        assertTrue(PlayerFixture.checked(PlayerFixture.row(menu.getListView(), "Highest")));
        assertFalse(PlayerFixture.checked(PlayerFixture.row(menu.getListView(), "High")));
    }
}
