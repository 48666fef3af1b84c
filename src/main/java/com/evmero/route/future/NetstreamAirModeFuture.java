/*
 * Partial RalinkClientListener adapter that leaves only the mode, route-connect and version
 * callbacks abstract. Every other callback, including auth failure, is an empty no-op.
 */
package com.evmero.route.future;

import com.evmero.nettv.route.RalinkClientListener;
import com.evmero.nettv.route.WiFi;

import java.util.ArrayList;

public abstract class NetstreamAirModeFuture implements RalinkClientListener {

	@Override
	public void onUpgradeFirmwareFinish(boolean result) {
	}

	@Override
	public void onUpgradeDataFinish(boolean result) {
	}

	@Override
	public void onWIFISettingFinished(boolean result, String ipChassis, String chip_id, String upgradeURL, String softVersion, String mcu_ver) {
	}

	@Override
	public void onRebootFinish(boolean result) {
	}

	@Override
	abstract public void onModeExec();

	@Override
	abstract public void onRouteConnectExec();

	/**
	 * Unlike the upgrade and Wi-Fi setting adapters, this one ignores auth failure unless a
	 * subclass overrides it.
	 */
	@Override
	public void onAuthFail() {
	}

	@Override
	public void onEraseFinish(boolean result) {
	}

	@Override
	abstract public void onGetVersionFinish(String version);

	@Override
	public void onGetDeviceInfoFinish(String rampart_ip) {
	}

	@Override
	public void onGetWifiListFinish(ArrayList<WiFi> listWifi) {
	}

}
