/*
 * Validates a dotted IPv4 string into four octets and lists the other host addresses of its /24
 * segment as scan targets.
 */
package com.evmero.nettv.route.searchdevice;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class IP {
	private String ip = null;
	private int[] IpAddr = new int[4];

	public IP(String ip) {
		if (CheckIPAddress(ip)) {
			this.ip = ip;
		} else {
			IpAddr[0] = 0;
			IpAddr[1] = 0;
			IpAddr[2] = 0;
			IpAddr[3] = 0;
		}
	}

	public boolean CheckIPAddress(String ipAddress) {
		int[] iptoken = new int[4];
		int count;
		if (ipAddress == null) {
			return false;
		}
		else {
			StringTokenizer st = new StringTokenizer(ipAddress, ".");
			count = st.countTokens();
			if (count!= 4){
				return false;
			}
			for (int i = 0; i < count; i++) {
				// A non-numeric part makes Integer.valueOf throw NumberFormatException out of the
				// constructor.
				iptoken[i] = Integer.valueOf(st.nextToken());
				if ((iptoken[i] > 255) || iptoken[i] < 0)
					return false;
				else
					IpAddr[i] = iptoken[i];
			}
			return true;
		}

	}
	public List<String> getSegmentIps() {
		int i = 0;
		List<String> ips = new ArrayList<String>();
		for (i=1; i<255; i++) {
			if (i != IpAddr[3])
				ips.add(new String(Integer.toString(IpAddr[0]) + "." + Integer.toString(IpAddr[1]) + "."
							+ Integer.toString(IpAddr[2])+ "." + Integer.toString(i)));
		}
		return ips;
	}
    public String getIp() {
        return ip;
    }

}
