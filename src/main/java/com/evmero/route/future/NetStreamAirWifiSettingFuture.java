/*
 * Partial RalinkClientListener adapter for Wi-Fi configuration. Subclasses must implement the
 * Wi-Fi setting result, Wi-Fi list, mode, route-connect and auth-failure callbacks. The upgrade,
 * reboot, erase, version and device-info callbacks do nothing.
 */
package com.evmero.route.future;

import com.evmero.nettv.route.RalinkClientListener;
import com.evmero.nettv.route.WiFi;

import java.util.ArrayList;

public abstract class NetStreamAirWifiSettingFuture implements RalinkClientListener {

	@Override
	public void onUpgradeFirmwareFinish(boolean result) {
	}

	@Override
	public void onUpgradeDataFinish(boolean result) {
	}

	@Override
	abstract public void onWIFISettingFinished(boolean result, String ipChassis, String chip_id, String upgradeURL, String softVersion, String mcu_ver);

	@Override
	public void onRebootFinish(boolean result) {
	}

	@Override
	abstract public void onModeExec();

	@Override
	abstract public void onRouteConnectExec();

	@Override
	abstract public void onAuthFail();

	@Override
	public void onEraseFinish(boolean result) {
	}

	@Override
	public void onGetVersionFinish(String version) {
	}

	@Override
	public void onGetDeviceInfoFinish(String rampart_ip) {
	}

	/**
	 * This is abstract, so every subclass must handle the network list the listener delivers.
	 */
	@Override
	abstract public void onGetWifiListFinish(ArrayList<WiFi> listWifi);

}
