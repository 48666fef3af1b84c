/*
 * Checks, without any screen, the helpers that guide and recordings code depend on. GuideUiUtils
 * snaps a time to the guide day that starts at 05:00 and turns a time into a horizontal grid
 * position. TextUtils formats durations, and Recordings clears unfinished recording folders from a
 * directory. Every time is built by at() in epoch seconds on the default time zone, so expected
 * and actual values share that zone.
 */
package com.britevan.eyetv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.utils.GuideUiUtils;
import com.britevan.eyetv.utils.TextUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

/** Rules the guide and recordings jobs rest on: the 05:00 guide day, grid geometry, durations, leftover cleanup. */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {

    /**
     * Gives each test a new directory that is removed afterwards, so the cleanup test only deletes
     * folders it made itself.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The helpers take seconds, so milliseconds are zeroed and the result is divided by 1000 to
     * compare exactly.
     */
    private static long at(int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, dayOfMonth, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void guideDayRunsFrom0500To0500() {
        // 09:00 and exactly 05:00 both snap to 05:00 of the same day.
        assertEquals(at(10, 5, 0), GuideUiUtils.getAlignedEpgStartTime(at(10, 9, 0)));
        assertEquals(at(10, 5, 0), GuideUiUtils.getAlignedEpgStartTime(at(10, 5, 0)));
        // 03:00 is still part of the previous guide day, which began at 05:00 on the 9th.
        assertEquals(at(9, 5, 0), GuideUiUtils.getAlignedEpgStartTime(at(10, 3, 0)));
        // 04:59 the next morning is the last minute of the guide day that began at 05:00 on the
        // 10th.
        assertEquals(at(10, 5, 0), GuideUiUtils.getAlignedEpgStartTime(at(11, 4, 59)));
    }

    @Test
    public void gridPositionFollowsTimeOfGuideDay() {
        int hour = GuideUiUtils.EPG_HOURS_PIXELS_1;
        assertEquals(0, GuideUiUtils.getPixelsFromTime(at(10, 5, 0), 0));
        // 07:30 is 150 minutes after 05:00, which is 2.5 hour widths; integer division truncates.
        assertEquals(hour * 150 / 60, GuideUiUtils.getPixelsFromTime(at(10, 7, 30), 0));
        // 04:00 on the 11th is 23 hours into the guide day.
        assertEquals(hour * 23, GuideUiUtils.getPixelsFromTime(at(11, 4, 0), 0));
        // "Now" scrolls to 45 minutes before the time
        assertEquals((hour * 150 - hour * 45) / 60, GuideUiUtils.getPixelsFromTime(at(10, 7, 30), -45));
    }

    @Test
    public void durationsShowSecondsOrHoursAndMinutes() {
        // Under 100 seconds the text is seconds with " s".
        assertEquals("99 s", TextUtils.getFormattedStringFromSeconds(99));
        // From 100 seconds the text is H:MM with whole minutes only: 100 s is 0 h 1 min 40 s,
        // shown as 0:01.
        assertEquals("0:01", TextUtils.getFormattedStringFromSeconds(100));
        // 3725 s = 1 h 2 min 5 s, shown as 1:02.
        assertEquals("1:02", TextUtils.getFormattedStringFromSeconds(3725));
        assertEquals("6:00", TextUtils.getFormattedStringFromSeconds(6 * 3600));
    }

    @Test
    public void leftoverRecordingFoldersAreRemoved() throws Exception {
        File dir = tmp.getRoot();
        // Only the first two names both start with "_#_" or "." and end in ".tvrec"; each of the
        // other two breaks one of those conditions. Every folder gets an "info" file, so deletion
        // has to cope with folders that are not empty.
        for (String name : new String[] {"_#_Cut short.tvrec", ".Hidden.tvrec", "Done.tvrec", "_#_notes"}) {
            new File(dir, name).mkdirs();
            new File(dir, name + "/info").createNewFile();
        }
        new Recordings().deleteLeftoverRecordingFiles(dir.getPath());
        assertFalse(new File(dir, "_#_Cut short.tvrec").exists());
        assertFalse(new File(dir, ".Hidden.tvrec").exists());
        // Kept because it has neither prefix.
        assertTrue(new File(dir, "Done.tvrec").exists());
        // Kept because it lacks the ".tvrec" ending.
        assertTrue(new File(dir, "_#_notes").exists());
    }
}
