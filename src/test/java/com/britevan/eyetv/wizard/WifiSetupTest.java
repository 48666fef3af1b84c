package com.britevan.eyetv.wizard;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43: the box set-up wizard from Settings finds the box in recovery mode, sets its Wi-Fi and reboots it. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

    @Test
    public void wizardSetsBoxWifiAndReboots() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BoxStandIn box = Phone.startBox(41).addNetwork("Home", "WPA2PSK", 60).addNetwork("Cafe", "NONE", 20);
        try {
            Activity main = AppDriver.startToMain();
            System.out.println("CURRENT " + AppDriver.waitFor(Globals::getCurrentDevice));
            Phone.tap(main, "Settings");
            Activity settings = AppDriver.open(AppDriver.nextStarted(main));
            System.out.println("SETTINGS " + AppDriver.texts(settings));
            Phone.tap(settings, "Wi-Fi setup");
            Activity wizard = AppDriver.open(AppDriver.nextStarted(settings));
            AppDriver.waitFor(() -> AppDriver.texts(wizard).contains("Set up Wi-Fi"));
            System.out.println("WIZ1 " + Phone.sees(wizard));
            Phone.tap(wizard, "Set up Wi-Fi");
            AppDriver.waitFor(() -> AppDriver.texts(wizard).contains("Cafe"));
            System.out.println("WIZ2 " + Phone.sees(wizard));
            Phone.tap(wizard, "Home");
            System.out.println("WIZ3 " + Phone.sees(wizard));
            Phone.type("1234567");
            Phone.tap(wizard, "OK");
            System.out.println("WIZ4 " + Phone.sees(wizard));
            Phone.type("secret-pass");
            Phone.tap(wizard, "OK");
            AppDriver.waitFor(() -> !box.wifi().isEmpty());
            System.out.println("WIZ5 " + Phone.sees(wizard) + box.wifi());
            AppDriver.waitFor(() -> Phone.sees(wizard).contains("OK"));
            Phone.tap(wizard, "OK");
            for (int i = 0; i < 3; i++) {
                AppDriver.waitFor(() -> false);
                System.out.println("WIZ6 " + Phone.sees(wizard) + box.reboots());
            }
        } finally {
            Phone.stop(box);
        }
    }
}
