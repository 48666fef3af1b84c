package com.britevan.eyetv.flavours;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.AppDriver;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** The phone's Wi-Fi for the device flavours: the networks it sees and the one it has joined. */
final class Phone {

    private Phone() {
    }

    /** The networks a Wi-Fi scan finds. */
    static void seesNetworks(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            results.add(ShadowScanResult.newInstance(ssid, bssid(ssid), "[ESS]", -50, 2412));
        }
        shadowOf(wifi()).setScanResults(results);
    }

    /** Joins a network, as the phone reports it to the app (with the state broadcast). */
    static void joins(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid(ssid));
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /** The access point's address, made from its name. */
    static String bssid(String ssid) {
        return String.format("02:00:00:00:%02x:%02x", (ssid.hashCode() >> 8) & 0xff, ssid.hashCode() & 0xff);
    }

    private static WifiManager wifi() {
        return (WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE);
    }
}
