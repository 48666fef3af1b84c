package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;

/**
 * While Settings is open, CheckDeviceConnectService pings the current box and drops it once it
 * stops answering. The box is a network namespace of this run (iproute2), joined to this machine by
 * a veth pair on 10.213.13.0/29, its stand-in running there in a JVM of its own. The phone is .1 on
 * a /30 whose broadcast is the box.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDropTest {
    private static final String NS = "devicedrop", BOX = "10.213.13.3";

    /** The box's stand-in in the namespace; it ends when the test's JVM closes its input. */
    public static void main(String[] args) throws Exception {
        BoxStandIn.start(args[0]);
        System.out.println("up");
        System.in.read();
        System.exit(0);
    }

    @Test
    public void boxThatStopsAnsweringPingIsDropped() throws Exception {
        try {
            Process box = Box.startInNamespace(NS, "dd", "10.213.13.0/29", "10.213.13.1", BOX, getClass());
            WifiManager wifi = AppDriver.app().getSystemService(WifiManager.class);
            shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("10.213.13.1"));
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = 1 << 24 | 13 << 16 | 213 << 8 | 10;
            dhcp.netmask = 0xFCFFFFFF;
            shadowOf(wifi).setDhcpInfo(dhcp);

            Activity main = Box.startWithBox();
            EyeTVDevice device = Globals.getCurrentDevice();
            assertEquals(BOX, EyeTVDeviceNetwork.getAddress(device));
            AppDriver.click(main, "Settings");
            AppDriver.open(AppDriver.nextStarted(main));
            Box.runStartedServices();
            // The first check, at once, is answered: the box stays.
            assertTrue(Box.await(() -> ShadowLog.getLogsForTag("CheckDeviceConnect").stream().anyMatch(l -> l.msg.endsWith("= true"))));
            assertSame(device, Globals.getCurrentDevice());
            // The box is switched off; the next check, 20 s on, drops it.
            box.destroy();
            box.waitFor();
            assertEquals(0, Box.ip("-n " + NS + " link set dd1 down"));
            assertTrue(Box.run(() -> Globals.getCurrentDevice() == null && !Globals.getDiscoveredDevices().contains(device), 40));
        } finally {
            Box.ip("netns delete " + NS);
        }
    }
}
