package com.britevan.eyetv.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.britevan.eyetv.EyeTVApp;

import java.net.Inet4Address;

/**
 * The phone's IPv4 address and its subnet's broadcast address, on the Wi-Fi network or, when Wi-Fi
 * has no address, on the Ethernet network. "0.0.0.0" when the phone has none.
 */
public class IPUtils {

    public static String getLocalIpAddress() {
        return Formatter.formatIpAddress(getLocalIp());
    }

    /**
     * Uses the DHCP netmask when known and a /24 network otherwise.
     */
    public static String getBroadcastAddress() {
        DhcpInfo dhcpInfo = getWifiManager().getDhcpInfo();
        int netmask = (dhcpInfo != null && dhcpInfo.netmask != 0) ? dhcpInfo.netmask : 0x00FFFFFF;
        return Formatter.formatIpAddress((getLocalIp() & netmask) | ~netmask);
    }

    private static WifiManager getWifiManager() {
        return (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Android's int form: the first octet in the lowest byte.
     */
    private static int getLocalIp() {
        int ip = getWifiManager().getConnectionInfo().getIpAddress();
        return ip != 0 ? ip : NetworkUtils.getIpAddressAsInt((Inet4Address) NetworkUtils.getEthernetIp4Address());
    }
}
