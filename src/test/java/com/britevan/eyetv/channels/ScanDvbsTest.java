package com.britevan.eyetv.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanDvbsTest {

    @Test
    public void satelliteScan() throws Exception {
        System.out.println("INET " + java.net.InetAddress.class.getName());
        Screens.internet();
        System.out.println("RES " + java.net.InetAddress.getByName("www.google.com"));
        Screens.putBroadcast("dvb-s");
        Activity main = AppDriver.startToMain();
        AppDriver.waitFor(() -> {
            EyeTVDevice d = Globals.getCurrentDevice();
            return d != null && d.getInitializationState() == 3;
        });
        Screens.tap(main, "Settings");
        Activity settings = AppDriver.open(AppDriver.nextStarted(main));
        Screens.tap(settings, "Scan channels");
        Activity config = AppDriver.open(AppDriver.nextStarted(settings));
        System.out.println("S1 " + config.getClass() + AppDriver.texts(config));
        AppDriver.waitFor(() -> AppDriver.texts(config).contains("Download"));
        System.out.println("S2 " + AppDriver.texts(config));
        Screens.tap(config, "Detect satellites");
        System.out.println("S3 " + Screens.dialogTexts());
        AppDriver.waitFor(() -> Screens.dialogTexts().isEmpty());
        System.out.println("S4 " + AppDriver.texts(config));
        Screens.tap(config, "Scan");
        Activity scan = AppDriver.open(AppDriver.nextStarted(config));
        System.out.println("S5 " + scan.getClass() + AppDriver.texts(scan));
        AppDriver.waitFor(() -> AppDriver.texts(scan).contains("Done"));
        System.out.println("S6 " + AppDriver.texts(scan) + Globals.getChannelListsCount());
    }
}
