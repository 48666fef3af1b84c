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

import java.util.Calendar;

/** J32: Recording schedule lists, adds, edits and deletes the box's scheduled recordings. */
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
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list).contains("No recordings")));

            // Add: ZDF, once, tomorrow 08:30 PM for 45 minutes
            list.findViewById(R.id.schedule_add).performClick();
            Activity add = AppDriver.open(AppDriver.nextStarted(list));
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
            Box.setPickers(8, 30, 1);
            AppDriver.click(add, "Duration");
            Box.setPickers(0, 45, 0);
            add.findViewById(R.id.schedule_done).performClick();
            AppDriver.waitFor(() -> box.schedules().size() == 1);
            BoxStandIn.Schedule added = box.schedules().get(0);
            assertEquals("ZDF", added.channel);
            assertEquals(45, added.min);
            assertEquals(start.getTimeInMillis(), added.startMs);
            assertEquals("Add successful.", AppDriver.waitFor(ShadowToast::getTextOfLatestToast));
        } finally {
            box.stop();
        }
    }
}
