/*
 * Keeps one app-wide scanner that runs a ScanServer UDP discovery and, when a device answers,
 * saves its address and the current Wi-Fi SSID in RouteSharedPrefrence before passing the address
 * to the registered ScanResult. A timeout is reported as scanFail. Call setScanResult before
 * startScanDevice, since callbacks are skipped while it is null.
 */
package com.evmero.nettv.route.searchdevice;

import android.content.Context;

import com.evmero.nettv.route.WifiAutoConnectManager;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;

public class ScanDevice {

	/**
	 * volatile so the double-checked locking in getScanDeviceInstance publishes a fully built
	 * object.
	 */
	private static volatile ScanDevice scanDevice;
	private Context scanDeviceActivity;
	private ScanServer mScanServer;

	public static final int wifiNoOpen = 0x01;
	/**
	 * Codes for onConnFail; only scanFail is sent here.
	 */
	public static final int scanFail = 0x02;
	private ScanResult scanResult;

	public interface ScanResult {
		void onConnSuccess(String ipAddr);

		void onConnFail(int what);
	}

	public void setScanResult(ScanResult scanResult) {
		this.scanResult = scanResult;
	}

	RouteSharedPrefrence routeSharedPrefrence;

	/**
	 * These callbacks run on ScanServer's receive and timer threads, so ScanResult is notified off
	 * the caller's thread.
	 */
	private ScanServer.ServerConnectListener mServerListener = new ScanServer.ServerConnectListener() {
		@Override
		public void onFindServer(String ipAddr) {
			GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice:" + "onFindServer ipAddr=" + ipAddr);
			routeSharedPrefrence.setGateWate(ipAddr);
			String ssid = WifiAutoConnectManager
					.getConnectWifiSsid(scanDeviceActivity);
			GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice:" + "onFindServer connectWifiSsid=" + ssid);
			routeSharedPrefrence.setRalinkSSID(ssid);
			mScanServer.stopServerScan();
			if (scanResult != null) {
				scanResult.onConnSuccess(ipAddr);
			}
		}
		@Override
		public void onConnectionTimeOut() {
			GlobalUtils.debug(GlobalUtils.TAG,
					"ScanDevice--ServerConnectListener onConnectionTimeOut");
			mScanServer.stopServerScan();
			if (scanResult != null) {
				scanResult.onConnFail(scanFail);
			}
		}

		@Override
		public void onReplyName(String name) {
			// Stores the name, then requests the password from the found server.
			routeSharedPrefrence.setUserName(name);
			mScanServer.sendGetUserPwd();
		}

		@Override
		public void onReplyPwd(String pwd) {
			GlobalUtils.debug(GlobalUtils.TAG, "ScanDeviceActivity:" + "onReplyPwd");
			routeSharedPrefrence.setUserPwd(pwd);
		}
	};

	/**
	 * The first context given is kept for the singleton's life; later getScanDeviceInstance
	 * arguments are ignored.
	 */
	private ScanDevice(Context context) {
		scanDeviceActivity = context;
		routeSharedPrefrence = RouteSharedPrefrence
				.getRouteSharedPrefrence(scanDeviceActivity);
	}

	public static ScanDevice getScanDeviceInstance(Context context) {
		if (scanDevice == null) {
			synchronized (ScanDevice.class) {
				if (scanDevice == null) {
					scanDevice = new ScanDevice(context);
				}
			}
		}
		return scanDevice;
	}

	public void startScanDevice() {
		GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice ServerConnectListener:startScanDevice");
		GlobalUtils.debug(GlobalUtils.TAG,
				"MoniRouterGetWIFISsidStatus--isConnRoute "
						+ "isNetworkAvailable=" + true);

		// A Java Thread can be started only once, so every scan needs a new ScanServer; a running
		// one is stopped first so its threads wind down.
		if (mScanServer != null) {
			if (mScanServer.isScaning()) {
				mScanServer.stopServerScan();
			}
			mScanServer = new ScanServer(scanDeviceActivity,
					mServerListener);
		} else {
			mScanServer = new ScanServer(scanDeviceActivity,
					mServerListener);
		}
		mScanServer.startServerScan();
	}

	public void stopServerScan() {
		if (mScanServer != null) {
			mScanServer.stopServerScan();
		}
	}

}
