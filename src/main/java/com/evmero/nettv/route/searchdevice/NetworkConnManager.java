package com.evmero.nettv.route.searchdevice;

import com.britevan.eyetv.utils.IPUtils;

/**
 * The phone's own address on the local network.
 */
public class NetworkConnManager {

	/**
	 * The phone's IPv4 address on the Wi-Fi network, else on the Ethernet network ("0.0.0.0" when it has none).
	 */
	public static String getLocalIpAddress() {
		return IPUtils.getLocalIpAddress();
	}
}
