package com.britevan.eyetv.box;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.AppDriver;
import com.britevan.standin.BoxStandIn;

import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The phone on a Wi-Fi network with the box's stand-in: the phone has 127.0.0.n and the box the
 * broadcast address of the phone's /30 subnet (n + 2), so the app's own broadcast finds it. Each
 * test class takes its own n, as test classes run side by side.
 */
final class Box {
    private Box() {
    }

    static BoxStandIn start(int n) throws Exception {
        BoxStandIn box = BoxStandIn.start("127.0.0." + (n + 2));
        WifiManager wifi = (WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0." + n));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = n << 24 | 127;
        dhcp.netmask = 0xFCFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        return box;
    }
}
