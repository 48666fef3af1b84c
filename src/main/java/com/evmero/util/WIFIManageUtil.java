package com.evmero.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.utils.NetworkUtils;
import com.evmero.nettv.route.WiFi;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own Wi-Fi: its scan list and the network it is on.
 */
public class WIFIManageUtil {

	/** Start of the access-point name the box opens in recovery mode (the name WaitRebootFragment looks for). */
	public static String wifiNameString = "CordcutterTV";

	private static WIFIManageUtil wifiManageUtil;
	private WifiManager wifiManager;

	private WIFIManageUtil(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WIFIManageUtil getWIFIManageUtilInstance(Context context) {
		if (wifiManageUtil == null) {
			wifiManageUtil = new WIFIManageUtil(context);
		}
		return wifiManageUtil;
	}

	/**
	 * True when the phone is connected to a network whose name starts with wifiName.
	 */
	public boolean isConsideWifiName(String wifiName) {
		return NetworkUtils.checkSSIDStartsWith(wifiName, NetworkUtils.getSSID());
	}

	/**
	 * The networks of the phone's last scan; security is "Open", "WEP" or "WPA", signal 0 to 100.
	 */
	public ArrayList<WiFi> getWifiListByAndroid() {
		ArrayList<WiFi> wifiList = new ArrayList<WiFi>();
		List<ScanResult> scanResults = wifiManager == null ? null : wifiManager.getScanResults();
		if (scanResults == null) {
			return wifiList;
		}
		for (ScanResult scanResult : scanResults) {
			if (scanResult.SSID == null || scanResult.SSID.length() == 0) {
				continue;
			}
			String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
			WiFi wifi = new WiFi();
			wifi.setSsid(scanResult.SSID);
			if (capabilities.contains("WEP")) {
				wifi.setSecurity("WEP");
			} else if (capabilities.contains("WPA") || capabilities.contains("PSK")) {
				wifi.setSecurity("WPA");
			} else {
				wifi.setSecurity("Open");
			}
			wifi.setSignal(String.valueOf(WifiManager.calculateSignalLevel(scanResult.level, 101)));
			wifiList.add(wifi);
		}
		return wifiList;
	}
}
