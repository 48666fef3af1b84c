package com.britevan.eyetv.box;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The device info of the box shows the free space of its disk. */
@RunWith(RobolectricTestRunner.class)
public class DiskStatusTest {

    @Test
    public void deviceInfoShowsBoxDiskSpace() throws Exception {
        BoxStandIn box = Box.start(29);
        // 3584 × 1024 KB is 3.5 × 1024 × 1024 KB, which is why the screen must read "Surplus: 3.50
        // GB".
        box.diskKb = 3584L * 1024;
        try {
            Activity main = Box.startWithBox();
            AppDriver.click(main, "Settings");
            Activity settings = AppDriver.open(AppDriver.nextStarted(main));
            AppDriver.click(settings, "TV Tuner info");
            Activity info = AppDriver.open(AppDriver.nextStarted(settings));
            assertTrue(Box.await(() -> AppDriver.texts(info).contains("Surplus: 3.50 GB")));
            List<String> rows = AppDriver.texts(info);
            // Comparing the two indexes ties the figure to its heading; the whole row list goes
            // into the failure message.
            assertTrue(rows.toString(), rows.indexOf("Surplus: 3.50 GB") == rows.indexOf("Disk status") + 1);
            assertFalse(box.received("/getfile/diskstatus").isEmpty());
        } finally {
            box.stop();
        }
    }
}
