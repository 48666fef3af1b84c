package com.britevan.eyetv.flavours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The production build (Meron + production switches) shows the firmware tool in the main
 * screen: it lists the devices' Wi-Fi networks by their prefix, joins each one, waits for the
 * device and reports its firmware. The tool's own device check names the device's fixed address,
 * so the device answers at this machine: it is found there first, and the check's copy at the
 * fixed address counts as the same device (same type and name) and is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class ProductionToolTest {

    @Test
    public void checksFirmwareOfEachDeviceNetwork() {
        FlavourApp.VALUES.put("feature_detect_meron", "true");
        FlavourApp.VALUES.put("debug_feature_app_is_for_production", "true");
        FlavourApp.VALUES.put("feature_wifi_ssid_prefix", "TVStick-");
        FlavourApp.VALUES.put("feature_wifi_device_name", "TV Stick");
        Phone.seesNetworks("Home", "TVStick-01");
        Phone.joins("Home");
        Activity main = AppDriver.startToMain();
        Globals.addDiscoveredDevice(new EyeTVDeviceMeron("TV Stick", "127.0.0.2", EyeTVDeviceMeron.DEFAULT_PORT,
                Phone.bssid("TVStick-01")), true, true, true);

        // The list of device networks is built 2 s after the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.contains(" TVStick-01"));
        assertFalse(texts.contains(" Home"));
        assertFalse(Settings.Global.WifiAutoConnectEnabled.getValue());

        AppDriver.click(main, "Check firmware");
        Phone.joins("TVStick-01");
        String row = AppDriver.waitFor(() -> AppDriver.texts(main).stream().filter(t -> t.startsWith("Up to date")).findFirst().orElse(null));
        assertEquals(AppDriver.texts(main).toString(), "Up to date: ", row);
        assertEquals("127.0.0.2", ((EyeTVDeviceMeron) Globals.getCurrentDevice()).getAddress());
    }
}
