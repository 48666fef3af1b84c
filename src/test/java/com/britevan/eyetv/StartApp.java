package com.britevan.eyetv;

import android.app.Activity;

import com.britevan.eyetv.devices.base.EyeTVDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app in Robolectric as a phone starts it, with the stand-in
 * broadcast in place, and prints what the main menu shows and the current device.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.putBroadcast();
        Activity main = AppDriver.startToMain();
        EyeTVDevice device = AppDriver.initialisedDevice();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Main menu: " + AppDriver.texts(main));
        System.out.println("Current device: " + (device == null ? "none" : device.getDeviceName() + ", "
                + EyeTVDevice.InitializationState.getInitializationStateString(device.getInitializationState())
                + ", channel lists: " + Globals.getChannelListsCount()));
    }
}
