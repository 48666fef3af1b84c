/*
 * Opens the volume popup in the other player UI and sets its slider. The music stream volume and
 * the button icon level must follow. A volume change made outside the app, announced by the app's
 * volume broadcast, must then move the slider and the icon. The slider runs from 0 to 1000 and is
 * scaled to the stream's maximum.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The volume popup's slider sets the music volume; hardware volume keys move the slider and icon. */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {

    @Test
    public void sliderAndHardwareKeysSetVolume() throws Exception {
        PlayViewActivity player = PlayerFixture.watchInOtherUi("Channel Two");
        PlayerFixture.waitPlaying(player, 102);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ImageButton button = player.findViewById(R.id.btn_sound_vol);

        button.performClick();
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        SeekBar bar = popup.getContentView().findViewById(R.id.volbar);
        bar.setProgress(200);
        // The listener is called by hand with fromUser set to true, as a finger drag would call
        // it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 200, true);
        // Scaled with integer division: for a maximum of 15, 15 * 200 / 1000 = 3.
        assertEquals(max * 200 / 1000, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1, button.getDrawable().getLevel());

        // a volume key: the system changes the stream and announces it
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // Only the broadcast tells the app about the change; idling delivers it before the checks.
        AppDriver.app().sendBroadcast(new Intent(EyeTVApp.VolumeBroadcastReceiver.VOLUME_CHANGED_ACTION));
        AppDriver.idle();
        // At full volume the slider shows 1000 and the icon its level 3.
        assertEquals(1000, bar.getProgress());
        assertEquals(3, button.getDrawable().getLevel());
    }
}
