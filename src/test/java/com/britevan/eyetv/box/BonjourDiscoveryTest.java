package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.EyeTVDeviceNetstream;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.discovery.DiscoveryManager;
import com.britevan.eyetv.flavours.FlavourApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.Collections;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * J3, Bonjour part: with Netstream detection on, the app's mDNS browser (BonjourManager, jmdns) on
 * the phone's Wi-Fi address finds the box that announces itself, adds it and makes it current.
 * Multicast needs a link that carries it, so the box is a network namespace of this run joined to
 * this machine by a veth pair on 10.213.13.8/29, announcing in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class BonjourDiscoveryTest {
    private static final String NS = "bonjour", PHONE = "10.213.13.9", BOX = "10.213.13.10";

    /** The box in the namespace announces its web service as a Netstream does; it ends when the test's JVM closes its input. */
    public static void main(String[] args) throws Exception {
        JmDNS dns = JmDNS.create(InetAddress.getByName(args[0]));
        dns.registerService(ServiceInfo.create("_http._tcp.local.", "Netstream box", 80, 0, 0,
                Collections.singletonMap("netstreamversion", "1.0")));
        System.out.println("up");
        System.in.read();
        System.exit(0);
    }

    @Test
    public void mdnsBrowserFindsNetstreamBoxAndMakesItCurrent() throws Exception {
        Process box = null;
        try {
            box = Box.startInNamespace(NS, "bj", "10.213.13.8/29", PHONE, BOX, getClass());
            FlavourApp.VALUES.put("feature_detect_netstream", "true");
            WifiInfo wifi = AppDriver.app().getSystemService(WifiManager.class).getConnectionInfo();
            shadowOf(wifi).setBSSID("02:00:00:00:00:2a");
            shadowOf(wifi).setInetAddress(InetAddress.getByName(PHONE));
            shadowOf(AppDriver.app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            AppDriver.startToMain();
            assertTrue(Box.await(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceNetstream));
            EyeTVDevice device = Globals.getCurrentDevice();
            assertEquals("Netstream box", device.getDeviceName());
            assertEquals(BOX, EyeTVDeviceNetwork.getAddress(device));
        } finally {
            // The app's browser is closed while its link stands, so it never falls back to another interface.
            Globals.stopIPDeviceDiscovery();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof DiscoveryManager.IPDiscoveryManagerThread) {
                    t.join();
                }
            }
            if (box != null) {
                box.destroy();
                box.waitFor();
            }
            Box.ip("netns delete " + NS);
        }
    }
}
