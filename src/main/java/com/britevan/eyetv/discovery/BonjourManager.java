/*
 * Finds network video devices, either by noticing that the Wi-Fi address lies in a fixed
 * direct-connection subnet or by browsing mDNS services with JmDNS. startDiscovery takes one of
 * these two paths. On a subnet match it only sets a flag that callers read through
 * isStaticTivizenDevice; otherwise it creates a JmDNS browser bound to the given address and
 * registers itself for three service types. Each resolved service is classified from its
 * application name, TXT property names and instance name, turned into a device object and passed
 * to Globals. stopDiscovery tears the browser down and clears the flag, so the object can be
 * started again.
 */
package com.britevan.eyetv.discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.devices.EyeTVDeviceNetstream;
import com.britevan.eyetv.devices.EyeTVDeviceTivizen;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.utils.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class BonjourManager implements ServiceListener {
	
	private static final String TAG = "BonjourManager";

	private WifiManager mWifiManager = null;
	private InetAddress mIpAddress = null;
	private JmDNS mBrowser = null;
	/**
	 * Set only by startDiscovery when the subnet check matches; in that case no JmDNS browser is
	 * created.
	 */
	private boolean mStaticTivizenDiscovery = false;
	
	public BonjourManager(WifiManager wifiManager, InetAddress ip4Address) {
		mWifiManager = wifiManager;
		mIpAddress = ip4Address;
	}
	
	/**
	 * Returns true only when Tivizen detection is enabled, a WifiManager was supplied, and the
	 * local address and the constant are equal once both are masked with the netmask; a zero
	 * address or zero netmask gives false.
	 */
	private boolean isDirectTivizenConnection() {
		boolean retVal = false;
		
		if (Feature.Device.DetectTivizen//We need Tivizen detection
		    && mWifiManager != null) {
			DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
			long ipAddress = 0;
			long netmask = 0;
			// DHCP values are used only when both the address and the server address are nonzero;
			// otherwise the connection info from the platform Wi-Fi service is tried.
			if (dhcpInfo != null 
				&& dhcpInfo.ipAddress != 0
				&& dhcpInfo.serverAddress != 0) {
				ipAddress = dhcpInfo.ipAddress;
				netmask = dhcpInfo.netmask;
			}
			else {//Without usable DHCP info fall back to the IP from the android.net.wifi API
				android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null){
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						ipAddress = wifiInfo.getIpAddress();
						// With this mask only the low 24 bits of each value take part in the
						// comparison below.
						netmask = 0xFFFFFF;//Assume a /24 network for the direct Tivizen connection
					}
				}
			}
			
			long tivizenDirectIp = 0x0010a8c0; //We need to get this to match 192.168.16.0/24
			
			//check if the IP address lies in the direct Tivizen subnet
			if (ipAddress != 0 && netmask != 0) {
				// Example: with netmask 0xFFFFFF, an ipAddress of 0x1E10a8c0 masks to 0x10a8c0,
				// equal to the masked constant, so the check passes; 0x1E11a8c0 masks to 0x11a8c0
				// and fails.
				if ((tivizenDirectIp & netmask) == (ipAddress & netmask)) {
					retVal = true;
				}
			}
		}
		
		return retVal;
	}	
	
	public boolean startDiscovery() {
		boolean retVal = false;
		
		if (isDirectTivizenConnection()) {
			mStaticTivizenDiscovery = true;
			retVal = true;
		}
		else if (mBrowser == null && mIpAddress != null) {
			try {
				mBrowser = JmDNS.create(mIpAddress);
				// These three registrations are matched one for one by the removals in
				// stopDiscovery.
				mBrowser.addServiceListener("_tcp.local.", this);		//needed for EyeTVs
				mBrowser.addServiceListener("_tivizen._tcp.local.", this);	//needed for Tivizen
				mBrowser.addServiceListener("_http._tcp.local.", this);	//needed for Netstreams
				
				retVal = true;
			} catch (IOException e) {
				// On failure mBrowser stays null, so a later call can try again.
				Log.exception(TAG, e);
			}
		}
		
		return retVal;
	}
	
	public void stopDiscovery() {
		if (mBrowser != null) {
			mBrowser.removeServiceListener("_tcp.local.", this);
			mBrowser.removeServiceListener("_tivizen._tcp.local.", this);
			mBrowser.removeServiceListener("_http._tcp.local.", this);
			// Close failures are only logged, so mBrowser is still cleared and the static flag
			// reset afterwards.
			try {
				mBrowser.close();
			}
			catch(Exception ex){
				Log.exception(TAG, ex);
			}
			mBrowser = null;
		}
		
		mStaticTivizenDiscovery = false;
	}

	public boolean isStaticTivizenDevice() {
		return mStaticTivizenDiscovery;
	}
	
	@Override
	public void serviceAdded(ServiceEvent event) { }

	@Override
	public void serviceRemoved(ServiceEvent event) { }

	@Override
	public void serviceResolved(ServiceEvent event) {
		// Services that are unrecognized or whose detection is disabled yield null, and that null
		// is what gets passed to Globals.
		Globals.addDiscoveredDevice(this.getDeviceFromServiceInfo(event.getInfo()), true, true, false);
	}
	
	// Returns 0 = unknown, 1 = EyeTV, 2 = Tivizen, 3 = Netstream
	protected int getDeviceTypeFromServiceInfo(ServiceInfo serviceInfo) {
		// The order of the checks below sets precedence: the application name "tivizen" wins over
		// a version property, which wins over the EyeTV name plus path rule; services without data
		// stay UNKNOWN.
		int deviceType = EyeTVDevice.DeviceType.UNKNOWN;
		
		if (serviceInfo != null && serviceInfo.hasData()) {
			String name = serviceInfo.getName();
			Enumeration<String> enum_service_info_props = serviceInfo.getPropertyNames();
			boolean has_version_prop = false;
			boolean has_path_prop = false;
			
			while (enum_service_info_props != null && enum_service_info_props.hasMoreElements()) {
				String info_prop = enum_service_info_props.nextElement();
				if ("tomaversion".equals(info_prop) ||
				    "netstreamversion".equals(info_prop)) {
					has_version_prop = true;
				}
				else if ("path".equals(info_prop)) {
					has_path_prop = true;
				}
			}
			// A null name becomes empty so startsWith cannot throw; such a service can still match
			// the first two rules.
			if (name == null) {
				name = "";
			}
			
			if (serviceInfo.getApplication().equals("tivizen")) {
				deviceType = EyeTVDevice.DeviceType.TIVIZEN;
			}
			else if (has_version_prop) {
				deviceType = EyeTVDevice.DeviceType.NETSTREAM;
			}
			else if (name.startsWith("EyeTV") && has_path_prop) {
				deviceType = EyeTVDevice.DeviceType.EYETV;
			}
		}
		
		return deviceType;
	}
	
	EyeTVDevice getDeviceFromServiceInfo(ServiceInfo serviceInfo) {
		EyeTVDevice retVal = null;
		
		int deviceType = getDeviceTypeFromServiceInfo(serviceInfo);
		
		// EYETV and UNKNOWN have no case here and return null, so only Tivizen and Netstream
		// services produce devices.
		switch (deviceType) {
			case EyeTVDevice.DeviceType.TIVIZEN:
				if (Feature.Device.DetectTivizen) {
					int port = serviceInfo.getPort();
					
					// A Tivizen found on a port that isBritevanPort rejects is logged and dropped.
					if (EyeTVDeviceTivizen.isBritevanPort(port)) { 
						retVal = new EyeTVDeviceTivizen(serviceInfo.getName(),
								                        NetworkUtils.getFirstIp4Address(serviceInfo.getInetAddresses()),
								                        port);
					}
					else {
						Log.e(TAG, String.format("Found Tivizen on wrong port %d", port) );
					}
				}
				break;
			case EyeTVDevice.DeviceType.NETSTREAM:
				if (Feature.Device.DetectNetstream) {
					retVal = new EyeTVDeviceNetstream(serviceInfo.getName(),
													  NetworkUtils.getFirstIp4Address(serviceInfo.getInetAddresses()),
													  serviceInfo.getPort());
				}
				break;
		}
		
		return retVal;
	}
	
}
