package com.evmero.nettv.route;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.utils.NetworkUtils;

/**
 * The Wi-Fi network the phone is connected to.
 */
public class WifiAutoConnectManager {

	/**
	 * The SSID without its quotes, or "" when the phone is on no Wi-Fi network.
	 */
	public static String getConnectWifiSsid(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (wifiInfo == null || wifiInfo.getSSID() == null || wifiInfo.getSSID().equals("0x")
				|| wifiInfo.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
			return "";
		}
		return NetworkUtils.removeSSIDQuotes(wifiInfo.getSSID());
	}
}
