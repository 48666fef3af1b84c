/*
 * Runs IP-based device discovery on a background thread that combines the Bonjour browser with an
 * SSDP search thread for SAT>IP and Netstream cable servers. startIPDiscovery starts an
 * IPDiscoveryManagerThread when a discovery kind is enabled, Wi-Fi or Ethernet is connected and no
 * thread is recorded. That thread picks a local address, starts both mechanisms, then polls every
 * 200 ms and periodically tears them down and recreates them. The SSDP thread sends M-SEARCH
 * requests, then reads responses and NOTIFY messages, adding or removing devices in Globals.
 * Globals holds the shared device list and the restart-allowed and failed-to-start flags that both
 * threads read and write.
 */
package com.britevan.eyetv.discovery;

import android.util.Log;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.EyeTVDeviceTivizen;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.TextUtils;
import com.britevan.eyetv.utils.ThreadUtils;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.URL;
import java.util.Vector;

import org.ray.upnp.Device;
import org.ray.upnp.ssdp.SSDP;
import org.ray.upnp.ssdp.SSDPNotifyMsg;
import org.ray.upnp.ssdp.SSDPRespMsg;
import org.ray.upnp.ssdp.SSDPSearchMsg;
import org.ray.upnp.ssdp.SSDPSocket;

public class DiscoveryManager {
	protected final static String TAG = "DiscoveryManager";
	
	protected final int DISCOVERY_RESTART_INTERVAL_SHORT = 7000;		//Restart interval while no device is known
	protected final int DISCOVERY_RESTART_INTERVAL_LONG = 30000;		//Restart interval once a device is known
	/**
	 * Counted in IPDiscoveryManagerThread.run, only on restart passes where no current device
	 * exists and no device change is in progress.
	 */
	protected final int RESET_CURRENT_DEVICE_AFTER_FAILURES = 2;		//Reset the last device config in case we were not able to find the current device 2 times in a row
	
	/**
	 * Non-null means discovery counts as running; stopIPDiscovery clears it right after
	 * interrupting, without waiting for the thread to end.
	 */
	protected IPDiscoveryManagerThread mIPDiscoveryThread = null;
		
	/**
	 * Owns one SSDP socket bound to the given address; interrupt closes that socket, so a blocked
	 * receive fails and the receive loop ends.
	 */
	public class DiscoverySSDPThread extends Thread {
		
		protected final int SSDP_MSEARCH_REPEATS = 3;
		
		protected InetAddress 	mIpAddress = null;
		private SSDPSocket 	mSSDPSocket = null;
		
		public DiscoverySSDPThread(InetAddress ipAddress) {		
			mIpAddress = ipAddress;
		}
		
		/**
		 * Synchronized so that concurrent calls close the socket at most once and leave the field
		 * null.
		 */
		protected synchronized void closeSocket(){
			if (mSSDPSocket != null){
				mSSDPSocket.close();
				mSSDPSocket = null;
			}
		}
		
		@Override
		public void interrupt() {
			closeSocket();
			super.interrupt();
		}
		
		/**
		 * True only when the URL parses, has a non-empty host, and that host resolves to the
		 * address the packet came from; any parse or lookup exception yields false.
		 */
		private boolean isLocationOfSender(String url, DatagramPacket packet) {
			try {
				String host = new URL(url).getHost();
				if (host == null || host.length() == 0) {
					return false;
				}
				return InetAddress.getByName(host).equals(packet.getAddress());
			}
			catch (Exception e) {
				return false;
			}
		}
		
		protected void addSatipDevice(DatagramPacket packet) {
			String url = SSDP.parseHeaderValue(packet, "LOCATION");
			Log.d(TAG, "--addSatipDevice: url = " +  url);
			if (url.length() > 0){
				
				// The description URL must point at the sender; otherwise the packet is ignored
				// before the description is read.
				if (!isLocationOfSender(url, packet)) {
					Log.d(TAG, "--addSatipDevice: location does not match sender " + packet.getAddress().getHostAddress());
					return;
				}
				
				Device dev = Device.createInstanceFromXML(url);
				
				Log.d(TAG, "--addSatipDevice: device.manufacturer = " +  dev.manufacturer);
				Log.d(TAG, "--addSatipDevice: device.modelName = " +  dev.modelName);
				Log.d(TAG, "--addSatipDevice: device.friendlyName = " +  dev.friendlyName);
				Log.d(TAG, "--addSatipDevice: device.deviceType = " +  dev.deviceType);
				
				boolean allowed = false;
				
				// A device is accepted only if its type is one of these two URNs, its friendly
				// name is not blacklisted and Feature allows its manufacturer and model.
				if ("urn:britevan-com:device:NetstreamCableServer:1".equalsIgnoreCase(dev.deviceType) ||
					"urn:ses-com:device:SatIPServer:1".equalsIgnoreCase(dev.deviceType)){
					allowed = true;
					if(Feature.isBlacklistedDevice(dev.friendlyName)){
						allowed = false;
					}
				}
				
				if (allowed){
					allowed = Feature.isAllowedDevice(dev.manufacturer, dev.modelName);
				}
				
				if (!allowed) return;
				
				// Devices with an empty friendly name get a generic display name.
				String name = TextUtils.isEmptyString(dev.friendlyName) ? "SAT>IP server" : dev.friendlyName;
				
				 
				// The address is taken from the packet sender, which the LOCATION check has
				// already matched, and the port is fixed at 554, the standard RTSP port.
				EyeTVDeviceSATIP satipDevice = new EyeTVDeviceSATIP(name,
																	packet.getAddress().getHostAddress(),
																	554,
																	dev.manufacturer,
																	dev.modelName,
																	dev.UDN,
																	dev.serialNumber,
																	dev.CAPS);
				Globals.addDiscoveredDevice(satipDevice, true, true, false);
			}
		}
		
		protected void removeSatipDevice(DatagramPacket packet) {
			
			// Looked up by the sender's address; the result is null if no device with that address
			// was added.
			EyeTVDevice satipDevice = Globals.getSatipDeviceWithIp(packet.getAddress().getHostAddress());
			
			// Check if can ping device
			Process p = null;
			try {
				// Sends one ping with a 2 second deadline; the result is only logged, and the
				// device is removed below whatever the outcome.
				String cmd = "ping -c 1 -w 2 " + packet.getAddress().getHostAddress();
				p = Runtime.getRuntime().exec(cmd);
				int status = p.waitFor();
		        if (status == 0){
		        	Log.e(TAG, String.format("--removeSatipDevice PING SUCCESS for device %s", satipDevice.getDeviceName()));
		        }
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Closing the three process streams and destroying the process releases it even
				// when exec or waitFor threw.
				if (p != null) {
					try {
						p.getInputStream().close();
						p.getOutputStream().close();
						p.getErrorStream().close();
					}
					catch (Exception e) {
					}
					p.destroy();
				}
			}
			
			if (satipDevice != null){
				Globals.removeDiscoveredDevice(satipDevice, false);
			}
		}
		
		@Override
		public void run() {
			// Waits one second before sending; an interrupt during this wait skips socket creation
			// entirely.
			boolean interrupted = ThreadUtils.sleep(1000);
			SSDPSearchMsg msg = new SSDPSearchMsg("ST:urn:ses-com:device:SatIPServer:1");
			SSDPSearchMsg netstream_msg = new SSDPSearchMsg("ST:urn:britevan-com:device:NetstreamCableServer:1");
			boolean needsNetstream = false;
			String appId = ActivityUtils.getAppPackageName();
			
			// Netstream search requests and Netstream NOTIFY handling are enabled only for these
			// package names.
			if ( appId.equals("com.britevan.eyetv.netstream") 
				 || appId.equals("com.antennasdirect.clearstreamtv")
				 || appId.equals("com.hauppauge.hauppaugemytv")
			){
				needsNetstream = true;
			}
			
			if (!interrupted) {
				try {
					mSSDPSocket = new SSDPSocket(mIpAddress, false);
					// Each search is sent SSDP_MSEARCH_REPEATS times, for example 3 SAT>IP
					// requests, or 6 requests in all, interleaved, when Netstream is needed.
					for (int i=0;i<SSDP_MSEARCH_REPEATS;i++) {
						mSSDPSocket.send(msg.toString());
						if (needsNetstream){
							mSSDPSocket.send(netstream_msg.toString());
						}
					}
					Globals.setSSDPDiscoveryFailedToStart(false);
				}
				catch(Exception ex) {
					com.britevan.eyetv.Log.exception(TAG, ex);
					// On failure the flag is set and, under controlled restart, the manager thread
					// is allowed to restart discovery; with the socket null, the receive loop
					// below is skipped and the thread ends.
					Globals.setSSDPDiscoveryFailedToStart(true);
					if (Feature.Debug.ControlledDeviceDiscoveryRestart) {
						Globals.setAllowDeviceDiscoveryRestart(true);
					}
					mSSDPSocket = null;		//SSDP broadcast failed - stop the discovery to allow restart
				}
				
				// Keep a local reference, interrupt() clears the field
				SSDPSocket ssdpSocket = mSSDPSocket;
				if (ssdpSocket != null) {
					// The loop ends when the thread is interrupted, when the pause reports an
					// interrupt, or when receive throws, which closing the socket through
					// interrupt causes.
					while (!interrupted) {
						if (!interrupted) {
							interrupted = isInterrupted();
						}
											
						if (!interrupted) {
							try {
								DatagramPacket packet = ssdpSocket.receive();
								
								// Exceptions while handling one packet are logged and the loop
								// continues; only a failing receive ends it.
								try {
								
								if (!interrupted) {
									if (SSDPRespMsg.isSSDPRespMsg(packet) == true){
										com.britevan.eyetv.Log.e(TAG, "MM TEST received SSDPRespMsg");
										this.addSatipDevice(packet);
									}
									else if (SSDPNotifyMsg.isSSDPNotifyMsg(packet) == true) {
										 
										boolean isSatipServer = SSDPNotifyMsg.isSatipServer(packet);
										// Netstream notifications count only when the app needs
										// Netstream, matching the search messages sent above.
										boolean isNetstreamServer = SSDPNotifyMsg.isNetstream4CServer(packet) && needsNetstream;
										if (isSatipServer || isNetstreamServer){
											if (SSDPNotifyMsg.isAlive(packet)) {
												com.britevan.eyetv.Log.e(TAG, "MM TEST received SSDPNotifyMsg isAlive " + SSDP.parseHeaderValue(packet, "NT"));
												this.addSatipDevice(packet);
											}
											else if (SSDPNotifyMsg.isByeBye(packet)) {
												com.britevan.eyetv.Log.e(TAG, "MM TEST received SSDPNotifyMsg isByeBye " + SSDP.parseHeaderValue(packet, "NT"));
												this.removeSatipDevice(packet);
											}
											else if (SSDPNotifyMsg.isUpdate(packet)) {
												com.britevan.eyetv.Log.e(TAG, "MM TEST received SSDPNotifyMsg isUpdate " + SSDP.parseHeaderValue(packet, "NT"));
												
											}
											else {
												com.britevan.eyetv.Log.e(TAG, "MM TEST received SSDPNotifyMsg unknown " + SSDP.parseHeaderValue(packet, "NTS"));		
											}
										}
									}
									else {
										com.britevan.eyetv.Log.e(TAG, "MM TEST received unknwon message");
									}
								}
								}
								catch (Exception e) {
									com.britevan.eyetv.Log.exception(TAG, e);
								}
								
							}
							catch(Exception e) {
								ssdpSocket.close();
								break;
							}
						}
						
						if (!interrupted) {
							interrupted = ThreadUtils.sleep(10);
						}
					}
					
					// Closes the local reference, since interrupt may already have cleared the
					// field.
					ssdpSocket.close();
				}
			}
		}
	}
	
	/**
	 * Handles discovery for the network state captured at construction; connectivity is not
	 * checked again, so a network change needs a stop and a new start.
	 */
	public class IPDiscoveryManagerThread extends Thread {
		private boolean mIsWifiConnected = false;
		private boolean mIsEthernetConnected = false;
		/**
		 * run loops on this flag rather than on the thread's interrupt status.
		 */
		private boolean mIsInterruptedInternal = false;
		
		private WifiManager mWifiManager = null;
		private BonjourManager mBonjourManager = null;
		private DiscoverySSDPThread mSSDPDiscovery = null;
		
		public IPDiscoveryManagerThread(boolean isWifiConnected, boolean isEthernetConnected) {
			mIsWifiConnected = isWifiConnected;
			mIsEthernetConnected = isEthernetConnected;
		}

		@Override
		public void interrupt() {
			mIsInterruptedInternal = true;
			
			super.interrupt();
		}
		
		/**
		 * Releases any previous discovery first, so repeated calls replace the Bonjour browser and
		 * SSDP thread instead of adding more.
		 */
		protected void initializeDiscovery() {
			this.releaseDiscovery();
			
			// Clears the restart permission; the SSDP thread sets it again when its socket fails,
			// and run sets it when no device can be chosen.
			Globals.setAllowDeviceDiscoveryRestart(false);
			
			InetAddress ipAddress = null;
			
			// Wi-Fi takes precedence over Ethernet when both are connected; the local host address
			// is the fallback, and if that also fails nothing is started.
			if (mIsWifiConnected) {
				mWifiManager = new WifiManager();
				ipAddress = mWifiManager.getIPAddress();
			}
			else if (mIsEthernetConnected) {
				ipAddress = NetworkUtils.getEthernetIp4Address();
			}
			
			if (ipAddress == null) {
				com.britevan.eyetv.Log.w(TAG, "IP address not available. Use localhost");
				try {
					ipAddress = InetAddress.getLocalHost();
				}
				catch (Exception ex) {
					com.britevan.eyetv.Log.e(TAG, "IP address of localhost not available");
					com.britevan.eyetv.Log.exception(TAG, ex);
					return;
				}
			}
			
			if (ipAddress != null) {
				//Start the Bonjour discovery if needed
				if (Feature.Device.needsBonjourDiscovery()) {
					mBonjourManager = new BonjourManager(mWifiManager, ipAddress);
					if (mBonjourManager.startDiscovery()){
						// The fixed address and port are used only if the Britevan port answers.
						if (true == mBonjourManager.isStaticTivizenDevice() && true == EyeTVDeviceTivizen.isBritevanPortOpen()) {
							String ipAdr = "192.168.16.30";
							// The Wi-Fi SSID names the device, falling back to "Tivizen" plus the
							// address when the SSID is empty.
							String tivizenName = mWifiManager != null ? mWifiManager.getSSID() : "";
							if (tivizenName.length() <= 0) {
								tivizenName = String.format("Tivizen %s", ipAdr);
							}
							
							if (mWifiManager != null) {
								Globals.addDiscoveredDevice(new EyeTVDeviceTivizen(tivizenName, ipAdr, EyeTVDeviceTivizen.DEFAULT_PORT), true, true, false);
							}
						}
					}
				}
				//Start SSDP discovery if SatIP devices detection is needed
				if (Feature.Device.needsSSDPDiscovery()) {
					mSSDPDiscovery = new DiscoverySSDPThread(ipAddress);
					mSSDPDiscovery.start();
				}
			}
		}
		
		protected void releaseDiscovery() {
			if (mBonjourManager != null) {
				mBonjourManager.stopDiscovery();
				mBonjourManager = null;
			}
			
			
			if (mWifiManager != null) {
				mWifiManager.release();
				mWifiManager = null;
			}
			
			if (mSSDPDiscovery != null) {
				mSSDPDiscovery.interrupt();
				// Waits up to 2 seconds for the SSDP thread to finish after its socket is closed.
				ThreadUtils.join(mSSDPDiscovery, 2000);
				mSSDPDiscovery = null;
			}
		}
		
		@Override
		public void run() {
			this.initializeDiscovery();
			
			long discoveryStartTimeInMs = System.currentTimeMillis();
			long discoveryPeriodInMs = DISCOVERY_RESTART_INTERVAL_LONG;
			int currentDevNullFailures = 0;

			do {
				// Example: with no current device the period is 7000 ms and discovery is rebuilt 7
				// s after the last start; with a device known and SSDP discovery disabled the
				// period is 30000 ms, the condition below never holds, and discovery keeps running
				// unchanged.
				discoveryPeriodInMs = DISCOVERY_RESTART_INTERVAL_LONG;
				// Restart discovery in short intervals while no device is known
				if (Globals.getCurrentDevice() == null || Globals.getDiscoveredDevicesCount() <= 0) {
					discoveryPeriodInMs = DISCOVERY_RESTART_INTERVAL_SHORT;
				}
				
				// If SSDP discovery is needed, the discovery is recycled after every restart interval,
				// otherwise only after the short one.
				if ((DISCOVERY_RESTART_INTERVAL_SHORT == discoveryPeriodInMs || true == Feature.Device.needsSSDPDiscovery())
						&& discoveryPeriodInMs + discoveryStartTimeInMs < System.currentTimeMillis()) { // restart only after some delay
					// re-create discovery
					if (!Feature.Debug.ControlledDeviceDiscoveryRestart || Globals.isDeviceDiscoveryRestartAllowed()) {
						// Under controlled restart, release and re-initialization happen only once
						// the flag allows it; otherwise discovery keeps running and only the timer
						// is reset.
						this.releaseDiscovery();
					}
					
					if (Globals.getCurrentDevice() == null && !Globals.isCurrentDeviceChangeInProgress()) {
						// Example: with RESET_CURRENT_DEVICE_AFTER_FAILURES at 2, the second such
						// pass clears the last-device setting and selects the first discovered
						// device, then the counter starts again from zero.
						if (++currentDevNullFailures==RESET_CURRENT_DEVICE_AFTER_FAILURES) {
							//The current device could not be detected over discovery for some time.
							//Reset the last selected device config and try to get one from the discovered devices list
							Settings.Device.LastDevice.setValue(EyeTVDevice.DeviceType.UNKNOWN, "");
							//Now try to get the new device from the discovered devices list
							Vector<EyeTVDevice> discoveredDevicesList = Globals.getDiscoveredDevices();
							if (discoveredDevicesList != null && discoveredDevicesList.size() > 0) {
								Globals.setCurrentDevice(discoveredDevicesList.get(0), true);
							}
							else if (Feature.Debug.ControlledDeviceDiscoveryRestart) {
								//Set the flag to allow restart in the next iteration
								this.releaseDiscovery();
								Globals.setAllowDeviceDiscoveryRestart(true);
							}
							
							currentDevNullFailures=0;
						}				
					}
										
					if (!Feature.Debug.ControlledDeviceDiscoveryRestart || Globals.isDeviceDiscoveryRestartAllowed()) {
						this.initializeDiscovery();
					}
					
					// The timer resets on every pass that reaches this point, even when controlled
					// restart blocked the re-initialization.
					discoveryStartTimeInMs = System.currentTimeMillis();
				}
				
				if (!mIsInterruptedInternal) {
					ThreadUtils.sleep(200);
				}
			} while (!mIsInterruptedInternal);
			
			// Stops Bonjour, the Wi-Fi manager and the SSDP thread once the loop exits after
			// interrupt.
			this.releaseDiscovery();
		}
	}
	
	public DiscoveryManager() {
	}

	/**
	 * Does nothing when neither discovery kind is enabled, a thread is already recorded, or
	 * neither Wi-Fi nor Ethernet is connected; connectivity is sampled only here.
	 */
	public void startIPDiscovery() {
		
		if (Feature.Device.needsSSDPDiscovery() || Feature.Device.needsBonjourDiscovery()) {
			
			if (!isIPDiscoveryRunning()) {
				
				boolean isWifiConnected = NetworkUtils.isWiFiConnected();
				boolean isEthernetConnected = NetworkUtils.isEthernetConnected();
				
				if (isWifiConnected || isEthernetConnected) {
					mIPDiscoveryThread = new IPDiscoveryManagerThread(isWifiConnected, isEthernetConnected);
					mIPDiscoveryThread.start();
				}
			}
		}
	}
	
	public void stopIPDiscovery() {
		if (mIPDiscoveryThread != null) {
			// interrupt sets the thread's internal flag, and the thread releases its discovery
			// itself on leaving its loop; isIPDiscoveryRunning turns false before that has
			// finished.
			mIPDiscoveryThread.interrupt();
			mIPDiscoveryThread = null;
		}
	}
	
	public boolean isIPDiscoveryRunning() {
		return mIPDiscoveryThread != null;
	}
	
}
