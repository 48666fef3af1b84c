package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J12: watch a channel picked in the channel list; status and controls. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    @Test
    public void watchChannelFromList() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel Two");
        PlayerFixture.waitPlaying(player, 102);

        assertEquals(102, PlayerFixture.streamedServiceId());
        assertEquals("Channel Two", player.getCurrentChannel().getName());
        assertEquals("2", ((TextView) PlayerFixture.page(R.id.channel_number)).getText().toString());
        assertTrue(PlayerFixture.device().getCachedPropertyScalar(com.britevan.eyetv.portablelib.swig.pglue.kCEGenericDevicePropertySignalLocked) == 1);
        assertTrue(player.isTitleBarVisible());

        // the controls hide on their own, and the centre key brings them back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(player.isTitleBarVisible());
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(player.isTitleBarVisible());
        assertEquals(View.GONE, player.findViewById(R.id.showMessage).getVisibility());
    }
}
