package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.PlayViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Swiping the player to the neighbour page tunes the neighbour channel, wrapping at the list's ends. */
@RunWith(RobolectricTestRunner.class)
public class SwitchChannelTest {

    @Test
    public void swipeTunesNeighbourChannels() throws Exception {
        PlayViewActivity player = PlayerFixture.watch(PlayerFixture.scanToLiveTv(), "Channel One");
        PlayerFixture.waitPlaying(player, 101);
        ViewPager pager = player.findViewById(R.id.pager);

        swipe(pager, -1);   // to the next channel
        PlayerFixture.waitPlaying(player, 102);
        assertEquals("Channel Two", player.getCurrentChannel().getName());
        long frames = PlayerFixture.information().getDecodedVideoFrames();
        PlayerFixture.run(1000);
        assertTrue("the new channel plays, not paused", PlayerFixture.information().getDecodedVideoFrames() > frames);

        swipe(pager, 1);
        swipe(pager, 1);    // before the first channel comes the last one
        PlayerFixture.waitPlaying(player, 210);
        assertEquals("Radio Two", player.getCurrentChannel().getName());
        assertEquals(1, pager.getCurrentItem());
    }

    /** A finger drag over most of the pager's width; direction -1 pulls in the next page. */
    static void swipe(ViewPager pager, int direction) {
        pager.beginFakeDrag();
        pager.fakeDragBy(direction * pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        PlayerFixture.run(300);
        PlayerFixture.waitFor(() -> {
            pager.computeScroll();
            return pager.getCurrentItem() == 1;
        }, 5);
    }
}
