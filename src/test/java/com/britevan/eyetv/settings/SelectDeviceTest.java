/*
 * Checks two settings flows in one Robolectric test: picking a discovered Netstream in Select
 * device makes it the current and remembered device, and the Auto connect dialog decides whether a
 * Wi-Fi scan joins the tuner's network. The test waits on the main menu for the file device, adds
 * a Netstream, then walks main menu, hub and Select device through Screens, which pauses each
 * caller and keeps the opened screens on its stack. After going back, the Wi-Fi part runs on the
 * resumed hub, with the shadow WifiManager's scan results and configured networks holding the
 * state between steps.
 */
package com.britevan.eyetv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceFile;
import com.britevan.eyetv.devices.EyeTVDeviceNetstream;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Picking another of the discovered devices, and the Wi-Fi auto-connect switch with what it connects to. */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceTest {

    @Test
    public void selectDeviceAndWifiAutoConnect() throws Exception {
        AppDriver.putBroadcast();
        Activity main = AppDriver.startToMain();
        // Screens.await moves the looper clock 100 ms per try, so the app's timers run while this
        // waits for the file device to be current and initialised.
        Screens.await(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceFile && Globals.getCurrentDevice().getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED);
        // what the Bonjour discovery adds for a Netstream tuner it finds
        EyeTVDeviceNetstream netstream = new EyeTVDeviceNetstream("Netstream", "127.0.0.38", 80);
        Globals.addDiscoveredDevice(netstream, true, true, false);
        // Adding the Netstream leaves the file device current; only the row tap below switches
        // devices.
        assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceFile);
        // the product variant that joins its tuner's own Wi-Fi
        Feature.Wifi.AutoConnect = true;
        // The scan result below, "Tuner-5F21", starts with this prefix, so it is the network auto
        // connect should join.
        Feature.Wifi.SSIDPrefix = "Tuner-";

        Activity hub = Screens.tapToOpen(main, "Settings");
        Activity select = Screens.tapToOpen(hub, "Select device");
        List<String> rows = AppDriver.texts(select);
        // The list must show both the discovered Netstream and the current file device; the
        // message prints every row if it fails.
        assertTrue(rows.toString(), rows.contains("Netstream") && rows.contains(Globals.getCurrentDevice().getDeviceName()));
        Screens.tap(select, "Netstream");
        assertEquals(netstream, Globals.getCurrentDevice());
        // The choice is saved by type and name, so Settings can tell which device was used last.
        assertEquals(EyeTVDevice.DeviceType.NETSTREAM, Settings.Device.LastDevice.getDeviceType());
        assertEquals("Netstream", Settings.Device.LastDevice.getDeviceName());
        // Waits until the chosen device has initialised before the select screen is closed.
        Screens.await(() -> netstream.getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED);
        // Calls onBackPressed, destroys the select screen and resumes the hub, which the Wi-Fi
        // steps below tap on.
        Screens.back();

        // auto connect on: the next scan that shows the tuner's network joins it
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ScanResult tuner = new ScanResult();
        tuner.SSID = "Tuner-5F21";
        tuner.BSSID = "02:00:00:00:5f:21";
        tuner.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(tuner));
        // The hub row opens a dialog holding a checkbox; Screens.dialog() below returns that
        // latest dialog.
        Screens.tap(hub, "Auto connect");
        ((CheckBox) Screens.dialog().findViewById(R.id.checkbox)).setChecked(true);
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Settings.Global.WifiAutoConnectEnabled.getValue());
        // The scan-results broadcast makes the app read the single scan result set on the shadow
        // WifiManager.
        main.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Yields null while no network is configured, so the wait goes on until the app adds the
        // tuner's network.
        WifiConfiguration joined = Screens.await(() -> wifi.getConfiguredNetworks().isEmpty() ? null : wifi.getConfiguredNetworks().get(0));
        // The configured network stores its SSID in quotes, while the saved setting keeps the bare
        // name.
        assertEquals("\"Tuner-5F21\"", joined.SSID);
        assertEquals("Tuner-5F21", Settings.Global.WifiAutoConnectNetwork.getValue());

        // auto connect off: later scans join nothing
        Screens.tap(hub, "Auto connect");
        // The checkbox shows the state saved in the previous step, so it starts checked.
        CheckBox on = (CheckBox) Screens.dialog().findViewById(R.id.checkbox);
        assertTrue(on.isChecked());
        on.setChecked(false);
        Screens.press(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(Settings.Global.WifiAutoConnectEnabled.getValue());
        // Removes the network joined earlier, so the empty-list check below sees only what the
        // next scan adds.
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            wifi.removeNetwork(c.networkId);
        }
        main.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // A plain idle is enough here: nothing should be joined, so only the queued work has to
        // run.
        AppDriver.idle();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }
}
