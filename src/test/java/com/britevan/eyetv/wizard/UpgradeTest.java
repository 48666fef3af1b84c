package com.britevan.eyetv.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.utils.router.RouterConstant;
import com.britevan.standin.BoxStandIn;
import com.britevan.standin.UpdateServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Firmware update from Settings: checks the update list, downloads and checks the package, uploads it to the box
 *  (a box in mode A is first rebooted into recovery mode). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void updateDownloadsCheckedPackageAndUploadsItToBox() throws Exception {
        BoxStandIn box = Phone.startBox(42);
        box.routeMode = "eth";
        UpdateServerStandIn updates = UpdateServerStandIn.start("127.0.0.1");
        UpdateServerStandIn.Release release = updates.publish("BOX", 1600000000L, 2);
        updates.publish("OTHER", 1700000000L, 9);
        RouterConstant.UPGRADE_FILE_URL = updates.url();
        try {
            Activity main = AppDriver.startToMain();
            Phone.tap(main, "Settings");
            Activity settings = AppDriver.open(AppDriver.nextStarted(main));
            // the broadcast search finds the LAN box in recovery mode
            Activity upgrade = acceptUpdate(settings);
            // downloaded, MD5 checked, unzipped, both parts uploaded; the package is removed
            assertTrue(Phone.waitFor(() -> box.files().size() == 2 && AppDriver.texts(upgrade).contains("Next")));
            assertEquals(Arrays.asList("/thc/autoupdate.php", "/firmware/" + release.file()), updates.requests());
            assertArrayEquals(release.rootfs, box.file(release.name + ".tgz"));
            assertArrayEquals(release.firmware, box.file(release.name + ".update"));
            assertEquals(1600000000L, box.firmwareTime);
            assertEquals(2, box.firmwareVersion);
            assertFalse(new File(Environment.getExternalStorageDirectory(), "Netstream Air").exists());
            // back on the LAN in mode A with a newer package out: after the download the app reboots the box into
            // recovery mode, finds it again (40 s on) and upgrades it there
            box.mode = "A";
            updates.publish("BOX", 1700000000L, 3);
            Activity again = acceptUpdate(settings);
            assertTrue(Phone.waitFor(() -> box.firmwareVersion == 3 && AppDriver.texts(again).contains("Next")));
            assertEquals(1, box.reboots());
            assertEquals(1700000000L, box.firmwareTime);
        } finally {
            updates.stop();
            Phone.stop(box);
        }
    }

    /** Opens Firmware update from Settings, checks the box found and accepts the update; returns the update screen. */
    private static Activity acceptUpdate(Activity settings) {
        Phone.tap(settings, "Firmware update");
        Activity upgrade = AppDriver.open(AppDriver.nextStarted(settings));
        assertTrue(Phone.waitFor(upgrade, "LAN mode"));
        Phone.tap(upgrade, "Check");
        assertTrue(Phone.waitFor(upgrade, "An update is available."));
        Phone.tap(upgrade, "Yes");
        return upgrade;
    }
}
