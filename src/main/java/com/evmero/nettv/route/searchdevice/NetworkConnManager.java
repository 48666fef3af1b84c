package com.evmero.nettv.route.searchdevice;

import com.britevan.eyetv.utils.NetworkUtils;

import java.net.InetAddress;

/**
 * The phone's own address on the local network.
 */
public class NetworkConnManager {

	/**
	 * The first non-loopback IPv4 address of the phone's interfaces, or null when it has none.
	 */
	public static String getLocalIpAddress() {
		InetAddress address = NetworkUtils.getEthernetIp4Address();
		return address == null ? null : address.getHostAddress();
	}
}
