/*
 * Checks the full-screen EPG grid on a landscape tablet. The test opens the guide from the main
 * menu and reads the 24-hour timeline. On tomorrow's day it finds one event and compares its
 * on-screen box with its channel row and the 19:00 label. It then opens the event's details and
 * checks "Now" closes them. onScreen turns views into screen rectangles so that views with
 * different parents can be compared. find searches the view tree for the first text view whose
 * label starts with a prefix.
 */
package com.britevan.eyetv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The full-screen EPG grid on a tablet with the full-screen guide switched on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class GuideGridTest {

    @Test
    public void gridDayBarAndEventDetails() throws Exception {
        Activity main = AppDriver.startWithChannels();
        // Set before tapping Guide so the menu opens GuideActivity, as the next assertion checks.
        Feature.EpgFullscreen = true;
        AppDriver.click(main, "Guide");
        Activity grid = AppDriver.open(AppDriver.nextStarted(main));
        assertEquals(GuideActivity.class, grid.getClass());
        // the guide day runs from 05:00 to 05:00
        ViewGroup timeline = grid.findViewById(R.id.epg_timeline);
        // 24 labels from 05:00: child 0 reads 05:00 and child 23 reads 04:00 of the next calendar
        // day.
        assertEquals("05:00", ((TextView) timeline.getChildAt(0)).getText().toString());
        assertEquals("04:00", ((TextView) timeline.getChildAt(23)).getText().toString());

        AppDriver.click(grid, "Tomorrow");
        // Waited for because the day's events are filled in after the tap.
        TextView event = AppDriver.waitFor(() -> find(grid.findViewById(R.id.epg_content), "19:00 Evening News"));
        assertNotNull(AppDriver.texts(grid).toString(), event);
        // it lies in the scrolled grid, level with its channel's row and under the 19:00 label
        AppDriver.idle();
        Rect box = onScreen(event);
        // The scroll view's only child is the full-day grid, so the event must lie inside it.
        View grid24h = ((ViewGroup) grid.findViewById(R.id.horizontal_scroll_view)).getChildAt(0);
        assertNotNull("the grid scrolls nothing", grid24h);
        assertTrue(box + " outside " + onScreen(grid24h), onScreen(grid24h).contains(box));
        ViewGroup channels = grid.findViewById(R.id.epg_channels);
        Rect row = null;
        for (int i = 0; i < channels.getChildCount(); i++) {
            // A channel row's label ends with a newline and the channel name, so matching the end
            // picks Channel One's row.
            if (((TextView) channels.getChildAt(i)).getText().toString().endsWith("\nChannel One")) {
                row = onScreen(channels.getChildAt(i));
            }
        }
        // Event items are inset by this margin, so positions and sizes are compared within it.
        int margin = grid.getResources().getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_margin);
        assertEquals(row.top, box.top, margin);
        assertEquals(row.height(), box.height(), margin);
        // Child 14 is 05:00 plus 14 hours, that is 19:00, and the event's left edge lines up with
        // it.
        assertEquals("19:00", ((TextView) timeline.getChildAt(14)).getText().toString());
        assertEquals(onScreen(timeline.getChildAt(14)).left, box.left, margin);
        assertEquals(View.GONE, grid.findViewById(R.id.epg_details).getVisibility());

        event.performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.epg_details).getVisibility());
        assertEquals("Evening News", text(grid, R.id.epg_details_title));
        assertEquals("News and weather", text(grid, R.id.epg_details_short));
        // Tomorrow's guide day is the calendar day of now minus 5 h plus 24 h, i.e. now plus 19 h.
        // A 19:00 event falls on that same date. At 03:00 on a Tuesday this gives Tuesday; at
        // 10:00 on a Tuesday it gives Wednesday.
        String day = new SimpleDateFormat("EEEE").format(new Date(System.currentTimeMillis() + (24 - 5) * 3600000L));
        assertTrue(text(grid, R.id.epg_details_date), text(grid, R.id.epg_details_date).startsWith(day + ","));
        assertTrue(text(grid, R.id.epg_details_date).contains("Channel One"));
        assertTrue(text(grid, R.id.epg_details_genre).contains("News"));

        // Now goes back to today and closes the details
        AppDriver.click(grid, "Now");
        // The wait ends once today's grid is showing again and no longer holds tomorrow's event.
        AppDriver.waitFor(() -> find(grid.findViewById(R.id.epg_content), "Evening News") == null
                && grid.findViewById(R.id.epg_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.findViewById(R.id.epg_details).getVisibility());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Uses screen coordinates, not parent ones, so boxes from different view groups can be
     * compared.
     */
    private static Rect onScreen(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
    }

    /** The first event button of the grid whose label starts with the text. */
    private static TextView find(View v, String text) {
        // Depth-first and in child order: a matching text view is returned before any later
        // sibling is looked at.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null when no text view under v starts with the text, which the Now check relies on.
        return null;
    }
}
