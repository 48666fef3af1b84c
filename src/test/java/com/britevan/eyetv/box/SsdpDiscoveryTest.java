package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.flavours.FlavourApp;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * SAT>IP discovery: with SAT>IP detection on, the app's SSDP search (pointed at the box's address on
 * this machine, as the multicast group stands for the boxes on the LAN) finds the box, adds it from
 * its description and makes it current. The app's own UDP search service is not run here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class SsdpDiscoveryTest {

    @Test
    public void ssdpSearchFindsSatipBoxAndMakesItCurrent() throws Exception {
        FlavourApp.VALUES.put("feature_detect_satip", "true");
        BoxStandIn box = Box.start(41);
        try {
            // The phone has joined the network (an access point's BSSID) and reports Wi-Fi connected.
            shadowOf(AppDriver.app().getSystemService(WifiManager.class).getConnectionInfo()).setBSSID("02:00:00:00:00:29");
            shadowOf(AppDriver.app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            System.setProperty("org.ray.upnp.ssdp.address", box.address());
            System.setProperty("org.ray.upnp.ssdp.port", String.valueOf(box.answerSsdp()));
            AppDriver.startToMain();
            assertTrue(Box.await(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceSATIP));
            EyeTVDevice device = Globals.getCurrentDevice();
            assertEquals("Tuner box", device.getDeviceName());
            assertEquals(box.address(), EyeTVDeviceNetwork.getAddress(device));
            assertTrue(box.received("ssdp").get(0).contains("ST:urn:ses-com:device:SatIPServer:1"));
        } finally {
            box.stop();
        }
    }
}
