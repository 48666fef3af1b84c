package com.britevan.eyetv.guide;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The full-screen guide and the channel list have now/next collected for every channel, the last one too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class EpgCollectionTest {

    @Test
    public void gridCollectsNowNextForEveryChannel() throws Exception {
        Activity main = AppDriver.startWithChannels();
        ChannelList channels = Globals.getChannelList(0);
        Channel last = channels.getChannel(channels.getCount() - 1);
        // no channel's now/next is known yet
        for (Channel c : channels.getChannels()) {
            c.setEpgCurrent(null);
            c.setEpgNext(null);
        }
        Feature.EpgFullscreen = true;
        AppDriver.click(main, "Guide");
        AppDriver.open(AppDriver.nextStarted(main));
        boolean all = AppDriver.waitFor(() -> {
            for (Channel c : channels.getChannels()) {
                if (!c.isEpgUptodate()) {
                    return false;
                }
            }
            return true;
        });
        assertTrue("now/next missing for " + last.getName() + " or another channel", all);

        // the channel list collects now/next for the channels it shows, down to its last one
        last.setEpgCurrent(null);
        last.setEpgNext(null);
        AppDriver.click(main, "Live TV");   // a tablet shows the list beside the menu
        assertTrue("now/next missing for " + last.getName(), AppDriver.waitFor(last::isEpgUptodate));
    }
}
