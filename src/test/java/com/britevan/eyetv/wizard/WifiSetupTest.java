package com.britevan.eyetv.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The box set-up wizard from Settings finds the box in recovery mode, sets its Wi-Fi and reboots it. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

    @Test
    public void wizardFindsBoxSetsItsWifiAndReboots() throws Exception {
        BoxStandIn box = Phone.startBox(41).addNetwork("Home", "WPA2PSK", 60).addNetwork("Cafe", "NONE", 20);
        try {
            Activity main = AppDriver.startToMain();
            Phone.tap(main, "Settings");
            Activity settings = AppDriver.open(AppDriver.nextStarted(main));
            Phone.tap(settings, "Wi-Fi setup");
            Activity wizard = AppDriver.open(AppDriver.nextStarted(settings));
            // the sweep of the phone's subnet finds the box; its version reply says recovery mode (B)
            assertTrue(Phone.waitFor(wizard, "Exit recovery mode"));
            assertTrue(box.received("udp:6001").contains("gettype"));
            Phone.tap(wizard, "Set up Wi-Fi");
            // the networks the box sees
            assertTrue(Phone.waitFor(wizard, "Cafe"));
            assertTrue(AppDriver.texts(wizard).contains("Home"));
            Phone.tap(wizard, "Home");
            Phone.type("1234567");
            Phone.tap(wizard, "OK");
            assertEquals("Pass Phrase length should be larger than 8!", AppDriver.waitFor(ShadowToast::getTextOfLatestToast));
            Phone.type("secret;pass");
            Phone.tap(wizard, "OK");
            assertEquals("Invalid characters in Pass Phrase.", AppDriver.waitFor(ShadowToast::getTextOfLatestToast));
            assertEquals(Collections.emptyList(), box.wifi());
            Phone.type("secret-pass");
            Phone.tap(wizard, "OK");
            AppDriver.waitFor(() -> !box.wifi().isEmpty());
            assertEquals(Arrays.asList("WPA2PSK", "Home", "secret-pass"), box.wifi());
            // confirm the restart: the box reboots into the home network and the wizard ends on its SSID
            assertTrue(Phone.waitFor(wizard, "OK"));
            Phone.tap(wizard, "OK");
            assertTrue(Phone.waitFor(wizard, "Finish"));
            assertEquals(1, box.reboots());
            assertTrue(AppDriver.texts(wizard).contains("Home"));
        } finally {
            Phone.stop(box);
        }
    }
}
