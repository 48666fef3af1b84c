package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.standin.BoxStandIn;
import com.evmero.sharedprefrence.RouteSharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's UDP search finds the box, adds it from its description and makes it current. */
@RunWith(RobolectricTestRunner.class)
public class BoxDiscoveryTest {

    @Test
    public void udpSearchFindsBoxAndMakesItCurrent() throws Exception {
        BoxStandIn box = Box.start(1);
        try {
            AppDriver.startToMain();
            // Services the app asks for only run when the test drives them, so the search would
            // not start without this.
            Box.runStartedServices();
            assertTrue(Box.await(() -> Globals.getCurrentDevice() != null));
            EyeTVDevice device = Globals.getCurrentDevice();
            assertEquals("Tuner box", device.getDeviceName());
            assertEquals(box.address(), EyeTVDeviceNetwork.getAddress(device));
            assertTrue(Box.await(() -> box.address().equals(RouteSharedPrefrence.HOST)));
        } finally {
            box.stop();
        }
    }
}
