/*
 * Partial RalinkClientListener adapter for firmware and data upgrade flows. Subclasses must
 * implement the upgrade, reboot, erase, mode, route-connect and auth-failure callbacks. The Wi-Fi
 * setting, version, device-info and Wi-Fi list callbacks are empty no-ops.
 */
package com.evmero.route.future;

import com.evmero.nettv.route.RalinkClientListener;
import com.evmero.nettv.route.WiFi;

import java.util.ArrayList;

public abstract class NetStreamAirUpgreadFuture implements RalinkClientListener {
	
	@Override
	abstract public void onUpgradeFirmwareFinish(boolean result);

	@Override
	abstract public void onUpgradeDataFinish(boolean result);

	/**
	 * This does nothing, so an upgrade listener drops the Wi-Fi setting result unless a subclass
	 * overrides it.
	 */
	@Override
	public void onWIFISettingFinished(boolean result, String ipChassis, String chip_id, String upgradeURL, String softVersion, String mcu_ver) {
	}

	@Override
	abstract public void onRebootFinish(boolean result);

	@Override
	abstract public void onModeExec();

	@Override
	abstract public void onRouteConnectExec();

	@Override
	abstract public void onAuthFail();

	@Override
	abstract public void onEraseFinish(boolean result);

	@Override
	public void onGetVersionFinish(String version) {
	}

	@Override
	public void onGetDeviceInfoFinish(String rampart_ip) {
	}

	@Override
	public void onGetWifiListFinish(ArrayList<WiFi> listWifi) {
	}

}
