package com.evmero.nettv.route;

import java.util.ArrayList;

/**
 * Results of the calls a {@link RalinkClient} makes to the box. The adapters in
 * com.evmero.route.future implement the parts each flow needs.
 */
public interface RalinkClientListener {

	void onUpgradeFirmwareFinish(boolean result);

	void onUpgradeDataFinish(boolean result);

	void onWIFISettingFinished(boolean result, String ssid, String pwd, String security, String signal, String wepKeyJson);

	void onRebootFinish(boolean result);

	/** The box answered with an empty reply. */
	void onModeExec();

	/** The box could not be reached. */
	void onRouteConnectExec();

	/** The box refused the user name and password. */
	void onAuthFail();

	void onEraseFinish(boolean result);

	void onGetVersionFinish(String version);

	void onGetDeviceInfoFinish(String deviceInfo);

	void onGetWifiListFinish(ArrayList<WiFi> listWifi);
}
