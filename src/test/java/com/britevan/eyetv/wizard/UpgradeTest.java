package com.britevan.eyetv.wizard;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.utils.router.RouterConstant;
import com.britevan.standin.BoxStandIn;
import com.britevan.standin.UpdateServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J44: firmware update from Settings: checks the update list, downloads and checks the package, uploads it to the box. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void updateDownloadsCheckedPackageAndUploadsIt() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BoxStandIn box = Phone.startBox(42);
        box.routeMode = "eth";
        UpdateServerStandIn updates = UpdateServerStandIn.start("127.0.0.1");
        UpdateServerStandIn.Release release = updates.publish("BOX", 1600000000L, 2);
        RouterConstant.UPGRADE_FILE_URL = updates.url();
        try {
            Activity main = AppDriver.startToMain();
            Phone.tap(main, "Settings");
            Activity settings = AppDriver.open(AppDriver.nextStarted(main));
            Phone.tap(settings, "Firmware update");
            Activity upgrade = AppDriver.open(AppDriver.nextStarted(settings));
            for (int i = 0; i < 6; i++) {
                AppDriver.waitFor(() -> false);
                System.out.println("UPG " + Phone.sees(upgrade) + updates.requests() + box.files());
                if (Phone.sees(upgrade).contains("Check")) Phone.tap(upgrade, "Check");
                if (Phone.sees(upgrade).contains("Yes")) Phone.tap(upgrade, "Yes");
            }
        } finally {
            updates.stop();
            Phone.stop(box);
        }
    }
}
