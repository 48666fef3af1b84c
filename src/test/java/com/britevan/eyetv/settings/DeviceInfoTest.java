package com.britevan.eyetv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceTivizen;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.evmero.sharedprefrence.RouteSharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The info of a portable network tuner of the stand-in, and its factory reset. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void tunerInfoAndFactoryReset() throws Exception {
        Activity main = AppDriver.startToMain();
        // what the Bonjour discovery adds for a Tivizen tuner it finds
        Globals.addDiscoveredDevice(new EyeTVDeviceTivizen("Tivizen", "127.0.0.35", EyeTVDeviceTivizen.DEFAULT_PORT), true, true, false);
        Screens.await(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceTivizen
                && Globals.getCurrentDevice().getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED ? Globals.getCurrentDevice() : null);

        // the box's address setting (the screen also asks a box for its disk) points at this machine
        RouteSharedPrefrence.getRouteSharedPrefrence(main).setGateWate("127.0.0.35");
        Activity hub = Screens.tapToOpen(main, "Settings");
        Activity info = Screens.tapToOpen(hub, "TV Tuner info");
        List<String> rows = AppDriver.texts(info);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Firmware version", "tivizen-1.0.4", "IP address", "127.0.0.35",
                "Battery", "85% left", "Reset to factory settings")));

        Screens.tap(info, "Reset to factory settings");
        AlertDialog confirm = Screens.dialog();
        assertEquals("Reset device", shadowOf(confirm).getTitle().toString());
        Screens.press(confirm, DialogInterface.BUTTON_POSITIVE);
        // the popup with the device's answer to the reset
        AlertDialog done = Screens.await(() -> Screens.dialog() != confirm ? Screens.dialog() : null);
        assertEquals("TV Tuner reset", shadowOf(done).getTitle().toString());
        assertEquals("The firmware of TV Tuner has been updated.", ((TextView) done.findViewById(R.id.message)).getText().toString());
        assertTrue(Globals.ignoreFirmwareUpdateForThisSession());
    }
}
