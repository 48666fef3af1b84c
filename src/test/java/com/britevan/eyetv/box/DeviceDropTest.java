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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetAddress;

/**
 * J3: while Settings is open, CheckDeviceConnectService pings the current box and drops it once it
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
        // Kept after the run: once the veth link is gone, nothing sent to these addresses leaves this machine.
        assertEquals(0, ip("route replace unreachable 10.213.13.0/29 metric 4242"));
        ip("link del dd0");
        ip("netns delete " + NS);
        try {
            for (String c : new String[] {"netns add " + NS, "link add dd0 type veth peer name dd1 netns " + NS,
                    "addr add 10.213.13.1/29 dev dd0", "link set dd0 up", "-n " + NS + " addr add " + BOX + "/29 dev dd1",
                    "-n " + NS + " link set dd1 up"}) {
                assertEquals(c, 0, ip(c));
            }
            Process box = new ProcessBuilder("ip", "netns", "exec", NS, System.getProperty("java.home") + "/bin/java", "-cp",
                    System.getProperty("java.class.path"), getClass().getName(), BOX).redirectError(Redirect.INHERIT).start();
            assertEquals("up", new BufferedReader(new InputStreamReader(box.getInputStream())).readLine());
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
            assertEquals(0, ip("-n " + NS + " link set dd1 down"));
            assertTrue(Box.run(() -> Globals.getCurrentDevice() == null && !Globals.getDiscoveredDevices().contains(device), 40));
        } finally {
            ip("netns delete " + NS);
        }
    }

    private static int ip(String args) throws Exception {
        return new ProcessBuilder(("ip " + args).split(" ")).redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start().waitFor();
    }
}
