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
import com.britevan.eyetv.devices.EyeTVDeviceTivizen;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Bonjour discovery: with Netstream and Tivizen detection on, the app's mDNS browser (BonjourManager,
 * jmdns) on the phone's Wi-Fi address finds the boxes that announce themselves, adds them and makes
 * one current.
 * Multicast needs a link that carries it, so the box is a network namespace of this run joined to
 * this machine by a veth pair on 10.213.13.8/29, announcing in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class BonjourDiscoveryTest {
    private static final String NS = "bonjour", PHONE = "10.213.13.9", BOX = "10.213.13.10";

    /** The boxes in the namespace announce their services as a Netstream and a Tivizen (one on a port of its own) do; it ends when the test's JVM closes its input. */
    public static void main(String[] args) throws Exception {
        JmDNS dns = JmDNS.create(InetAddress.getByName(args[0]));
        dns.registerService(ServiceInfo.create("_http._tcp.local.", "Netstream box", 80, 0, 0,
                Collections.singletonMap("netstreamversion", "1.0")));
        dns.registerService(ServiceInfo.create("_tivizen._tcp.local.", "Tivizen box", 9951, 0, 0, Collections.singletonMap("model", "1")));
        dns.registerService(ServiceInfo.create("_tivizen._tcp.local.", "Tivizen elsewhere", 8080, 0, 0, Collections.singletonMap("model", "1")));
        System.out.println("up");
        System.in.read();
        System.exit(0);
    }

    @Test
    public void mdnsBrowserAddsAnnouncedBoxesAndMakesOneCurrent() throws Exception {
        Process box = null;
        try {
            box = Box.startInNamespace(NS, "bj", "10.213.13.8/29", PHONE, BOX, getClass());
            FlavourApp.VALUES.put("feature_detect_netstream", "true");
            FlavourApp.VALUES.put("feature_detect_tivizen", "true");
            WifiInfo wifi = AppDriver.app().getSystemService(WifiManager.class).getConnectionInfo();
            shadowOf(wifi).setBSSID("02:00:00:00:00:2a");
            shadowOf(wifi).setInetAddress(InetAddress.getByName(PHONE));
            shadowOf(AppDriver.app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            AppDriver.startToMain();
            // A Netstream counts by its version property, a Tivizen only on the Tivizen port.
            assertTrue(Box.await(() -> networkDevices().size() == 2));
            // The three services resolve together; a few seconds more would show the third.
            Box.run(() -> networkDevices().size() > 2, 5);
            assertEquals(new HashSet<>(Arrays.asList("Netstream box", "Tivizen box")), networkDevices().keySet());
            assertTrue(networkDevices().get("Netstream box") instanceof EyeTVDeviceNetstream);
            assertTrue(networkDevices().get("Tivizen box") instanceof EyeTVDeviceTivizen);
            assertTrue(networkDevices().containsValue(Globals.getCurrentDevice()));
            assertEquals(BOX, EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice()));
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

    private static Map<String, EyeTVDevice> networkDevices() {
        Map<String, EyeTVDevice> devices = new HashMap<>();
        for (EyeTVDevice d : Globals.getDiscoveredDevices()) {
            if (d instanceof EyeTVDeviceNetwork) {
                devices.put(d.getDeviceName(), d);
            }
        }
        return devices;
    }
}
