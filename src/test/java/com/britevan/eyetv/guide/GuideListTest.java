/*
 * Drives the app from the main screen through Guide and a channel into that channel's guide list,
 * then opens one event's details. It checks the order of a guide row's texts, which events are
 * listed, and the time, duration and channel texts on the details screen. Each screen comes from
 * the intent the previous one started, through AppDriver.nextStarted and AppDriver.open.
 */
package com.britevan.eyetv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.ui.GuideDetailsActivity;
import com.britevan.eyetv.ui.GuideListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The phone guide of one channel (Guide, then a channel) and an event's details. */
@RunWith(RobolectricTestRunner.class)
public class GuideListTest {

    @Test
    public void channelGuideListsEventsAndShowsDetails() throws Exception {
        // Everything below starts from the main activity returned here.
        Activity main = AppDriver.startWithChannels();
        AppDriver.click(main, "Guide");
        Activity channels = AppDriver.open(AppDriver.nextStarted(main));
        AppDriver.click(channels, "Kids TV");
        Activity guide = AppDriver.open(AppDriver.nextStarted(channels));
        assertEquals(GuideListActivity.class, guide.getClass());
        // The lambda returns null until "Family Film" is among the screen texts, so waitFor keeps
        // polling while the guide fills, and rows is the first snapshot that holds the event.
        List<String> rows = AppDriver.waitFor(() -> {
            List<String> t = AppDriver.texts(guide);
            return t.contains("Family Film") ? t : null;
        });
        // a row shows start time, title and short text, in start-time order, of this channel only
        int film = rows.indexOf("Family Film");
        // A row's texts come out as start time, title and short text, so the entries just before
        // and after the title's index belong to the same event.
        assertEquals("18:00", rows.get(film - 1));
        assertEquals("A dog finds its way home", rows.get(film + 1));
        // lastIndexOf finds any later "Night Programme" row, which must come after the 18:00 film
        // for the start-time order to hold.
        assertTrue(rows.lastIndexOf("Night Programme") > film);
        // Passing rows.toString() as the message prints every screen text when the assertion
        // fails.
        assertTrue(rows.toString(), !rows.contains("Evening News"));

        AppDriver.click(guide, "Family Film");
        Activity details = AppDriver.open(AppDriver.nextStarted(guide));
        assertEquals(GuideDetailsActivity.class, details.getClass());
        List<String> shown = AppDriver.texts(details);
        assertTrue(shown.toString(), shown.contains("Family Film"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("A dog finds its way home")));
        // List.contains needs an exact match; "6:00" is the H:MM form
        // TextUtils.getFormattedStringFromSeconds gives for six hours (see GuideRulesTest).
        assertTrue(shown.toString(), shown.contains("6:00"));
        assertTrue(shown.toString(), shown.contains("Movie"));
        // The start time is shown on a 12-hour clock, in the same text as the channel name.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("06:00 PM") && t.contains("Kids TV")));
    }
}
