package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** Recording schedule lists, adds, edits and deletes the box's scheduled recordings. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void addEditDeleteScheduleOnBox() throws Exception {
        BoxStandIn box = Box.start(5);
        try {
            Box.putChannels("Das Erste", "ZDF");
            Activity main = Box.startWithBox();
            AppDriver.click(main, "Recording schedule");
            Activity list = AppDriver.open(AppDriver.nextStarted(main));
            assertTrue(Box.await(() -> AppDriver.texts(list).contains("No recordings")));

            // Add: ZDF, once, tomorrow 08:30 PM for 45 minutes
            list.findViewById(R.id.schedule_add).performClick();
            Activity add = AppDriver.open(AppDriver.nextStarted(list));
            // The start is tomorrow at 20:30:00.000. Clearing seconds and milliseconds lets
            // startMs compare exactly with a time set only to the minute.
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_MONTH, 1);
            start.set(Calendar.HOUR_OF_DAY, 20);
            start.set(Calendar.MINUTE, 30);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            AppDriver.click(add, "Repeat");
            Box.pick("Once");
            AppDriver.click(add, "Channel");
            Box.pick("ZDF");
            AppDriver.click(add, "Date");
            Box.setDate(start);
            AppDriver.click(add, "Start time");
            // The start pickers get 8, 30 and 1, and these must yield 20:30 for the startMs check
            // below to pass. The duration pickers (0, 45, 0) must give 45 minutes.
            Box.setPickers(8, 30, 1);
            AppDriver.click(add, "Duration");
            Box.setPickers(0, 45, 0);
            add.findViewById(R.id.schedule_done).performClick();
            // The await's result is not asserted; if no schedule arrives, get(0) or the field
            // checks below fail instead.
            Box.await(() -> box.schedules().size() == 1);
            BoxStandIn.Schedule added = box.schedules().get(0);
            assertEquals("ZDF", added.channel);
            assertEquals(45, added.min);
            assertEquals(474, added.freq);
            assertEquals(start.getTimeInMillis(), added.startMs);
            assertTrue(Box.await(() -> "Add successful.".equals(ShadowToast.getTextOfLatestToast())));

            // The list shows it; Edit changes its duration (the box gets the new schedule in its place)
            String row = "ZDF " + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(start.getTime());
            Activity list2 = openList(main, row);
            // A schedule added with "Once" is listed as "Repeat: None".
            assertTrue(AppDriver.texts(list2).containsAll(Arrays.asList(row, "08:30:00 PM", "00:45:00", "Repeat: None")));
            AppDriver.click(list2, row);
            Box.pick("Edit");
            Activity edit = AppDriver.open(AppDriver.nextStarted(list2));
            assertTrue(AppDriver.texts(edit).containsAll(Arrays.asList("Once", "ZDF", "08:30:00 PM", "00:45:00")));
            AppDriver.click(edit, "Duration");
            // The pickers (1, 0, 0) give one hour, so the box must then hold min 60.
            Box.setPickers(1, 0, 0);
            edit.findViewById(R.id.schedule_done).performClick();
            // The wait needs both one schedule and 60 minutes, because the edit replaces the
            // schedule on the box, and an old or half-replaced list must not end the wait.
            Box.await(() -> box.schedules().size() == 1 && box.schedules().get(0).min == 60);
            assertEquals(60, box.schedules().get(0).min);
            assertEquals("ZDF", box.schedules().get(0).channel);
            // The edit keeps channel and start time; only the duration changes.
            assertEquals(start.getTimeInMillis(), box.schedules().get(0).startMs);

            // Delete
            Activity list3 = openList(main, row);
            AppDriver.click(list3, row);
            Box.pick("Delete");
            // Picking "Delete" removes the row without a confirmation dialog in between.
            assertTrue(Box.await(() -> AppDriver.texts(list3).contains("No recordings")));
            assertTrue(box.schedules().isEmpty());
        } finally {
            box.stop();
        }
    }

    /**
     * Opens Recording schedule from the main screen and waits for the given row. The wait's result
     * is not asserted; callers check the texts themselves.
     */
    private static Activity openList(Activity main, String row) {
        AppDriver.click(main, "Recording schedule");
        Activity list = AppDriver.open(AppDriver.nextStarted(main));
        Box.await(() -> AppDriver.texts(list).contains(row));
        return list;
    }
}
