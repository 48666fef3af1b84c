package com.britevan.eyetv.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.TextUtils;
import com.britevan.eyetv.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * WifiAutoConnect class.
 * 
 * Looks for WiFi networks whose SSID starts with the configured SSID prefix
 * (or matches a given SSID), connects to them and restores the prior
 * network configuration afterwards.
 */

public class WifiAutoConnect
{
	private static final String TAG = "WifiAutoConnect";
	private WifiAutoConnectThread mConnectThread = null;
	
	BroadcastReceiver mWifiReceiver = null;
	
	public static final int INVALID_NETWORK_ID = -1;
	
	int mInitialNetworkId = INVALID_NETWORK_ID;
	
	class MyWifiConfig
	{
		public String	SSID;
		public int		networkId;
		public int		priority;
		public int		status;
	}
	
	List<MyWifiConfig>	mWifiConfigurations		= new ArrayList<MyWifiConfig>();
	
	public enum ConnectionStatus
	{
		connectionStatusNotConnected,
		connectionStatusPending,
		connectionStatusInUse,
		connectionStatusConnected,
	}
	
	private ConnectionStatus	mWifiConnectionStatus	= ConnectionStatus.connectionStatusNotConnected;
	private int					mScanResultCountInUse	= 0;
	
	
	/**
	 * Start the discovery of the EyeTV network resources. A running
	 * discovery is stopped first, keeping the current connection.
	 */
	public 
	void startDiscovery()
	{
		if( Feature.Wifi.AutoConnect == false )
		{
			return;
		}
		if( Settings.Global.WifiAutoConnectEnabled.getValue() == false )
		{
			return;
		}
		
		// The stopDiscovery call below passes disconnectWifiNetwork false, so it only ends a
		// running scan thread and unregisters the receiver; no configured network is touched.
		Log.i(TAG, "\\ startDiscovery");

		/** Make sure that the receiver class is unregistered. */
		stopDiscovery( false, true, false );
		
		Context context = EyeTVApp.getAppContext();
		
		android.net.wifi.WifiManager	wifiManager = (android.net.wifi.WifiManager) context.getSystemService( Context.WIFI_SERVICE );
		if( wifiManager != null )
		{
			if( NetworkUtils.isWiFiConnected() )
			{
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if( wifiInfo != null )
				{
					String ssid = wifiInfo.getSSID();
					// The ID is stored only when the current network does not carry the SSID
					// prefix, so the restore step returns to the user's own network. Otherwise the
					// value from an earlier run is kept.
					if( NetworkUtils.checkSSIDStartsWith( Feature.Wifi.SSIDPrefix, ssid ) == false )
					{
						/** Store the current network ID, so it can be restored later again. */
						mInitialNetworkId = wifiInfo.getNetworkId();
						Log.i(TAG, String.format( "STORE mInitialNetworkId = %d", mInitialNetworkId ));
					}
				}
			}
			/** Fetch the currently configured WiFi networks. */
			List<WifiConfiguration>	currentWifiConfigurations = wifiManager.getConfiguredNetworks();
			// Cleared before refilling so a second start does not duplicate entries. If
			// getConfiguredNetworks returns null, the snapshot stays empty and stopDiscovery
			// restores nothing.
			mWifiConfigurations.clear();
			if( currentWifiConfigurations != null )
			{
				/**
				 * Save WifiConfiguration details, so that they can be restored later.
				 */
				for( WifiConfiguration configuration : currentWifiConfigurations )
				{
					Log.d(TAG, 
						String.format( 
							"STORE   %-18s: status %d, network ID %2d, prio %d",
							NetworkUtils.removeSSIDQuotes( configuration.SSID ),
							configuration.status, 
							configuration.networkId,
							configuration.priority
						)
					);
					
					MyWifiConfig currentWifiConfig = new MyWifiConfig();
					currentWifiConfig.SSID = configuration.SSID;
					currentWifiConfig.networkId = configuration.networkId;
					currentWifiConfig.priority = configuration.priority;
					currentWifiConfig.status = configuration.status;
					mWifiConfigurations.add( currentWifiConfig );
				}
			}
		}

		// The stopDiscovery call above has cleared mWifiReceiver, so a new receiver is made here.
		// With a null SSID it matches by the stored SSID or the prefix, and with false it never
		// unregisters itself.
		if( null == mWifiReceiver )
		{
			/** The receiver stays registered until stopDiscovery() is called. */
			mWifiReceiver = getWifiReceiver( null, false );
			context.registerReceiver( mWifiReceiver, 
				new IntentFilter( android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
		}
		
		mWifiConnectionStatus = ConnectionStatus.connectionStatusPending;
		
		// Create new thread and start it
		mConnectThread = new WifiAutoConnectThread();
		mConnectThread.start();
		
		Log.i(TAG, "/ startDiscovery");
	}
	
	/**
	 * Stop the discovery of the EyeTV network resources.
	 * Reconnect to the network that was connected to before.
	 * 
	 * @param disconnectWifiNetwork		If set to true, remove the EyeTV networks and restore
	 * 									the prior configuration of all networks. 
	 * @param keepCurrentConnection		If set to true, keep the current Wifi connection open 
	 * 									to the EyeTV network.
	 * @param reassociateAnyOtherNetwork
	 * 									Only logged.
	 */
	public void
	stopDiscovery( boolean disconnectWifiNetwork, boolean keepCurrentConnection, boolean reassociateAnyOtherNetwork )
	{
		if( Feature.Wifi.AutoConnect == false )
		{
			return;
		}
		
		Log.i(TAG, "\\ stopDiscovery");
		
		Log.i(TAG, String.format( 
			" stopDiscovery: disconnectWifiNetwork = %d, keepCurrentConnection = %d, reassociateAnyOtherNetwork = %d",
			disconnectWifiNetwork?1:0, keepCurrentConnection?1:0, reassociateAnyOtherNetwork?1:0 ));
		
		// Close connection thread, if active
		mWifiConnectionStatus = ConnectionStatus.connectionStatusNotConnected;
		mScanResultCountInUse = 0;
		
		if( mConnectThread != null )
		{
			mConnectThread.interrupt();
			// The join waits at most 2000 ms. The reference is dropped afterwards even if the
			// thread has not finished.
			ThreadUtils.join( mConnectThread, 2000 );
			mConnectThread = null;
		}
		
		android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager)EyeTVApp.getAppContext().getSystemService( Context.WIFI_SERVICE );
		
		if( wifiManager != null )
		{
			if( disconnectWifiNetwork )
			{
				if( false == Feature.Wifi.SSIDPrefix.isEmpty() )
				{
					
					/** Store the reference SSID. */
					String referenceSSID = NetworkUtils.getSSID();
					
					/**
					 * Remove all EyeTV networks, except the current one if
					 * it is to be kept.
					 */
					if( keepCurrentConnection )
					{
						removeAllNetworksWithSSIDPrefix( wifiManager, Feature.Wifi.SSIDPrefix, referenceSSID );
					}
					else
					{
						removeAllNetworksWithSSIDPrefix( wifiManager, Feature.Wifi.SSIDPrefix, null );
					}
					
					boolean reenabledInitialNetwork = false;
					
					if( false == keepCurrentConnection )
					{
						List<WifiConfiguration>	configuredNetworks;
						if( mWifiConfigurations != null && ( configuredNetworks = wifiManager.getConfiguredNetworks() ) != null )
						{
							for( WifiConfiguration configuration : configuredNetworks )
							{
								Log.v(TAG, 
									String.format( 
										"RESTORE %-18s: status %d, network ID %2d, prio %d",
										NetworkUtils.removeSSIDQuotes( configuration.SSID ),
										configuration.status, 
										configuration.networkId,
										configuration.priority
									)
								);
								// Only snapshot entries with the same network ID whose SSID lacks
								// the prefix are written back. Networks added during discovery
								// have no snapshot entry.
								for( MyWifiConfig currentWifiConfig : mWifiConfigurations )
								{
									/** Restore this WiFi settings. */
									if(
										( configuration.networkId == currentWifiConfig.networkId )
										&&
										(
											false == NetworkUtils.checkSSIDStartsWith( Feature.Wifi.SSIDPrefix, configuration.SSID )
										)
									)
									{
										configuration.SSID = currentWifiConfig.SSID;
										configuration.networkId = currentWifiConfig.networkId;
										configuration.priority = currentWifiConfig.priority;
										configuration.status = currentWifiConfig.status;
										
										Log.v(TAG, 
											String.format( 
												"RESTORE %-18s: status %d, network ID %2d, prio %d",
												"  ->",
												configuration.status, 
												configuration.networkId,
												configuration.priority
											)
										);
										wifiManager.updateNetwork( configuration );
										// Only the network that was CURRENT at snapshot time is
										// enabled. With false, other networks stay enabled.
										if( WifiConfiguration.Status.CURRENT == configuration.status )
										{
											Log.i(TAG, 
												String.format( 
													"REENABLE -> %-16s (CURRENT)",
													configuration.SSID
												)
											);
											
											wifiManager.enableNetwork( configuration.networkId, false );
											reenabledInitialNetwork = true;
										}
									}
								}
							}
						}
						
						// Fallback when no CURRENT entry was re-enabled: use the ID stored at
						// start, but only if the device is now on no network or on a prefix
						// network.
						if( 
								(INVALID_NETWORK_ID != mInitialNetworkId)
							&&
								(false == reenabledInitialNetwork)
							&&
								(
									referenceSSID.isEmpty()
								||	NetworkUtils.checkSSIDStartsWith( Feature.Wifi.SSIDPrefix, referenceSSID )
								)
						)
						{
							Log.i(TAG, 
								String.format( 
									"REENABLE -> %d (mInitialNetworkId)",
									mInitialNetworkId
								)
							);
							
							wifiManager.enableNetwork( mInitialNetworkId, false );
						}
					}
				}
			}
		}
        
		// Runs whenever the feature is on, whatever the flags, so the discovery receiver never
		// outlives stopDiscovery.
		unregisterWifiReceiver();
		
		Log.i(TAG, "/ stopDiscovery");
	}

	
	private void 
	unregisterWifiReceiver()
	{
        if( null != mWifiReceiver )
        {
			Context context = EyeTVApp.getAppContext();
        	try
        	{
        		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
        		// registered. It is ignored so the field is still cleared.
        		context.unregisterReceiver( mWifiReceiver );
        	}
        	
        	catch( Exception ex )
        	{
        		
        	}
        	
        	mWifiReceiver = null;
        }
	}

	
	/**
	 * Create and return a WifiReceiver
	 * @param ssid
	 * 			A given SSID that is to be connected to. May be null, in
	 * 			which case the stored SSID - or the SSID prefix is
	 * 			used for matching.
	 * @param restoreConnection
	 * 			true, the receiver unregisters itself once scanning
	 * 			is done.
	 * @return 	The WifiReceiver.
	 */
	public
	WifiReceiver
	getWifiReceiver( String ssid, boolean restoreConnection )
	{
		// An existing receiver is returned unchanged, so ssid and restoreConnection only take
		// effect when no receiver exists yet.
		if( null == mWifiReceiver )
		{
			mWifiReceiver = new WifiReceiver( ssid, restoreConnection );
		}
		// The cast holds because mWifiReceiver is only ever assigned a WifiReceiver or null.
		return (WifiReceiver) mWifiReceiver;
	}
	
	/**
	 * Remove all WiFi networks with a known given SSID prefix from
	 * the WifiManager's list of configured Wifi networks.
	 * @param wifiManager
	 * 			The WifiManager.
	 * @param ssidPrefix
	 * 			The SSID prefix.
	 * @param ssidKeep
	 * 			The SSID to keep.
	 */
	public static 
	void 
	removeAllNetworksWithSSIDPrefix( android.net.wifi.WifiManager wifiManager, String ssidPrefix, String ssidKeep )
	{
		if( null == wifiManager )
		{
			return;
		}
		
		List<WifiConfiguration>	currentWifiConfigurations = wifiManager.getConfiguredNetworks();
		if( null == currentWifiConfigurations )
		{
			return;
		}
		/**
		 * Go through all configured WiFi networks, remove them if they 
		 * are EyeTV networks.
		 */
		for( WifiConfiguration configuration : currentWifiConfigurations )
		{
			if(
				NetworkUtils.checkSSIDStartsWith( ssidPrefix, configuration.SSID )
				&&
				false == NetworkUtils.checkSSIDEquals( ssidKeep, configuration.SSID )
			)
			{
				// If removeNetwork fails, the network is still left disabled at priority 0.
				configuration.priority = 0;
				wifiManager.updateNetwork( configuration );
				wifiManager.disableNetwork( configuration.networkId );
				wifiManager.removeNetwork( configuration.networkId );
			}
		}
	}
	
	/**
	 * 
	 * @param ssid
	 * 			A given SSID that is to be connected to. May be null, in
	 * 			which case the stored SSID - or the SSID prefix is
	 * 			used for matching.
	 * @return
	 * 			True, if no further scan results need to be checked.
	 */
	private
	boolean
	checkScanResults( String ssid )
	{
		boolean isMatchWithRegardsToSSIDAndPrefix	= false;
		int ret;
		
		String myWifiAutoConnectNetworkPrefix	= "";
		String myWifiAutoConnectNetworkSSID		= "";
		
		Context	context = EyeTVApp.getAppContext();
		
		android.net.wifi.WifiManager	wifiManager = (android.net.wifi.WifiManager)context.getSystemService( Context.WIFI_SERVICE );
		
		if( wifiManager == null )
		{
			return true;
		}
		
		if( ConnectionStatus.connectionStatusConnected == mWifiConnectionStatus )
		{
			/** Okay, no reason to do more scanning, exit right here. */
			return true;
		}
		
		List<ScanResult> scanResuslts = wifiManager.getScanResults();
		if( scanResuslts == null )
		{
			return true;
		}

		/** Do we have a given SSID to look for, use that info. */
		if( null != ssid )
		{
			myWifiAutoConnectNetworkSSID				= ssid;
			// A given SSID must match exactly; the stored setting below also matches exactly, and
			// only the prefix fallback matches by start.
			ret											= connectToSsid( wifiManager, scanResuslts, myWifiAutoConnectNetworkSSID, true );
			isMatchWithRegardsToSSIDAndPrefix			= true;
		}
		
		/** No given SSID, just take the stored value from the settings. */
		else
		{
			String myWifiAutoConnectNetworkSSID_Default	= Settings.Global.WifiAutoConnectNetwork.getValue();
			
			if( myWifiAutoConnectNetworkSSID_Default.length() > 0 )
			{
				myWifiAutoConnectNetworkSSID			= myWifiAutoConnectNetworkSSID_Default;
				
				ret 									= connectToSsid( wifiManager, scanResuslts, myWifiAutoConnectNetworkSSID, true );
				isMatchWithRegardsToSSIDAndPrefix		= true;
			}
			
			/**
			 * No stored SSID? Match with the SSID prefix only.
			 */
			else
			{
				myWifiAutoConnectNetworkPrefix			= Feature.Wifi.SSIDPrefix;
				
				ret 									= connectToSsid( wifiManager, scanResuslts, myWifiAutoConnectNetworkPrefix, false );
				isMatchWithRegardsToSSIDAndPrefix		= false;
			}
		}
		
		// A miss does not reset mScanResultCountInUse, so the count covers matching results across
		// the whole run, not only consecutive ones.
		if( -1 == ret )
		{
			/** No matching SSID found. */
			mWifiConnectionStatus = ConnectionStatus.connectionStatusNotConnected;
		}
		else
		{
			mWifiConnectionStatus = ConnectionStatus.connectionStatusInUse;
			
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			
			if( wifiInfo != null )
			{
				String connectedSSID = wifiInfo.getSSID();
				
				// Connected is set only once the device reports a prefix SSID. A network ID from
				// connectToSsid alone leaves the status at InUse.
				if( NetworkUtils.checkSSIDStartsWith( Feature.Wifi.SSIDPrefix, connectedSSID ) )
				{
					mWifiConnectionStatus = ConnectionStatus.connectionStatusConnected;
					return true;
				}
				else if( 
					mScanResultCountInUse > 3 
					&& 
					ConnectionStatus.connectionStatusInUse == mWifiConnectionStatus 
				)
				{
					// The check runs before the increment below, so the message appears on the
					// fifth matching result without a connection: counts 0, 1, 2 and 3 pass, and 4
					// is greater than 3. The count then restarts at 0.
					Globals.setDeviceErrorMessage( String.format( 
						TextUtils.getStringFromResourceId( R.string.device_already_in_use, "" ),
						isMatchWithRegardsToSSIDAndPrefix ? myWifiAutoConnectNetworkSSID : myWifiAutoConnectNetworkPrefix ) );
					mScanResultCountInUse = 0;
					return true;
				}
			}
			mScanResultCountInUse++;
		}

		return false;
	}
	
	public
	void
	checkConnectionStatus( String ssid )
	{
		// The receiver belongs to a fresh WifiAutoConnect instance, so it unregisters itself from
		// that instance and leaves this instance's receiver field untouched.
		WifiReceiver wifiReceiver = getNewWifiReceiver( ssid );
		Context context = EyeTVApp.getAppContext();
		context.registerReceiver( wifiReceiver, new IntentFilter( android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
	}
	
	
	/**
	 * Tries to connect to a network whose SSID equals or starts with the
	 * given text. Returns -1 if nothing is found. Otherwise, it returns the
	 * network ID number that was given by Android, when registering the new network.
	 * 
	 * @param wifiManagerReference
	 *            a reference to the system WifiManager
	 * @param scanResults
	 *            a list of the results of the last network scan.
	 * @param textPattern
	 * 			  The string to match against the found SSIDs.
	 * @param isCompleteName
	 * 			  If 
	 * 				true, the SSID names are tested whether they exactly match the parameter.
	 * 			  or if 
	 * 				false, they are tested for starting with the parameter. 
	 * @return -1 on error or the network id assigned to the new network.
	 */
	public
	static
	int
	connectToSsid( android.net.wifi.WifiManager wifiManagerReference, List<ScanResult> scanResults, String textPattern, boolean isCompleteName )
	{
		if ( scanResults == null )
		{
			return -1;
		}
		
		// Built only for the log line below.
		String foundSsids = "";
		
		Iterator<ScanResult> iterator = scanResults.iterator();
		while ( iterator.hasNext() )
		{
			foundSsids += iterator.next().SSID + " ";
		}
		
		Log.d( TAG, "connectToSsid() - Found SSIDs: " + foundSsids );
		
		// The first match in scan order wins. The method returns after it even when connecting
		// fails, so no other candidate is tried.
		for ( ScanResult result : scanResults )
		{
			boolean isMatch;
			
			if( isCompleteName )
			{
				isMatch = NetworkUtils.checkSSIDEquals( textPattern, result.SSID );
			}
			else
			{
				isMatch = NetworkUtils.checkSSIDStartsWith( textPattern, result.SSID );
			}
			
			if( isMatch )
			{
				Log.i( TAG, "connectToSsid() - Found needed SSID: " + result.SSID + ". Now connect to it." );
				
				int networkId = connectToScanResult( wifiManagerReference, result );
				
				Log.i( TAG, String.format( "connectToScanResult() returned networkId: %d", networkId ) );
				
				if( -1 != networkId )
				{
					// Stored without quotes; later runs read it in checkScanResults and match it
					// exactly.
					Settings.Global.WifiAutoConnectNetwork.setValue( NetworkUtils.removeSSIDQuotes( result.SSID ) );
				}
				return networkId;
			}
		}
		
		// Nothing found :-(
		return -1;
	}
	
	/**
	 * Connects to a network that is represented by a given result from the
	 * network scan list.
	 * 
	 * @param wifiManagerReference
	 *            a reference to the system WifiManager
	 * @param result
	 *            the result to be used to determine which network to connect
	 *            to.
	 * @return -1 on error or the network id assigned to the new network.
	 */
	static
	int connectToScanResult( android.net.wifi.WifiManager wifiManagerReference, ScanResult result )
	{
		int networkId;
		WifiConfiguration config = new WifiConfiguration();
		
		// Android expects a plain-text SSID in double quotes. The BSSID ties the configuration to
		// the access point that was scanned.
		config.SSID = TextUtils.getQuotedString( result.SSID );
		config.BSSID = result.BSSID;
		
		// 1,000,000 ranks it above the other saved networks. removeAllNetworksWithSSIDPrefix
		// lowers it to 0 before removing it.
		config.priority = 1 * 1000 * 1000;
		
		String scanResultCapabilities = result.capabilities;

		// The order of the checks matters. "WPA" also matches WPA2 and WPA-EAP capability strings,
		// so those take the PSK branch, and the EAP branch is reached only when "EAP" appears
		// without "WPA".
		if ( scanResultCapabilities.contains( "WEP" ) )
		{
			// WEP SSID
			config.wepKeys[0] = TextUtils.getQuotedString( Feature.Wifi.WEPPassword );
			config.wepTxKeyIndex = 0;

			config.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.OPEN );
			config.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.SHARED );

			config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );
		}
		else if ( scanResultCapabilities.contains( "WPA" ) )
		{
			// WPA-PSK WPA-EAP
			config.preSharedKey = TextUtils.getQuotedString( Feature.Wifi.WEPPassword );
			config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP );

		}
		else if ( scanResultCapabilities.contains( "EAP" ) )
		{
			// IEEE8021X
			config.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.OPEN );
			config.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.SHARED );
			config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_EAP );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );

		}
		
		else
		{
			// Open
			config.allowedAuthAlgorithms.clear();
			config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
			config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );
		}

		// This operation returns the networkId
		networkId = wifiManagerReference.addNetwork( config );
		
		// addNetwork returns -1 on failure. enableNetwork with true disables all other networks so
		// the device switches to this one. If enabling fails, -1 is returned but the added
		// configuration stays.
		if( networkId >= 0 )
		{
			Log.d( TAG, String.format( "wifiManager.enableNetwork(%d)", networkId ) );
			
			// We have successfully added the network, let's use it
			if( wifiManagerReference.enableNetwork( networkId, true ) == false )
			{
				networkId = -1;
			}
		}

		return networkId;
	}
	
	/**
	 * Returns a new WiFiReceiver class instance, which is used to parse 
	 * newly scanned available WiFi networks and to connect to the given
	 * EyeTV network.
	 *  
	 * @param ssid
	 * 			A given SSID that is to be connected to. May be null, in
	 * 			which case the stored SSID - or the SSID prefix is
	 * 			used for matching.
	 */
	public
	static
	WifiReceiver getNewWifiReceiver( String ssid )
	{
		WifiReceiver receiver;
		
		WifiAutoConnect wifiAutoConnect = new WifiAutoConnect();
			
		/**
		 * If a SSID is given, use that to match the SSID names
		 * as a complete string, otherwise use the stored SSID or
		 * the SSID prefix.
		 */
		receiver = wifiAutoConnect.getWifiReceiver( ssid, true );
		
		return receiver;
	}
	
	/**
	 * WifiAutoConnectThread class
	 * 
	 * In the background, start network scans at an interval of 5 seconds.
	 * This is needed to keep the receiver updated with newly available 
	 * networks.
	 * 
     */
	public class WifiAutoConnectThread extends Thread
	{
		@Override
		public void run()
		{
			// The interrupt flag is read at the top of each pass. Once it is set, one more scan
			// can still start, the sleep is skipped and the loop ends.
			boolean stopThread = false;
			android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager)EyeTVApp.getAppContext().getSystemService( Context.WIFI_SERVICE );
			do
			{
				if ( stopThread == false )
				{
					stopThread = this.isInterrupted();
				}
				
				String	currentSSID_Default = NetworkUtils.getSSID();
				
				boolean currentlyConnectedToSlinky = NetworkUtils.checkSSIDStartsWith( Feature.Wifi.SSIDPrefix, currentSSID_Default );
				
				/**
				 * Do not initiate network scans, while connected
				 * to an EyeTV network.
				 */
				if( 
					false == (currentlyConnectedToSlinky ) 
				&&
					(wifiManager != null)
				)
				{
					wifiManager.startScan();
				}
				
				if( stopThread == false )
				{
					// Sleeps 1000 * 5 = 5000 ms between scans. When this returns true, the loop
					// ends without another scan.
					stopThread = ThreadUtils.sleep( 1000 * 5 );
				}
			} while( stopThread != true );
		}
	}
	
	/**
	 * WifiReceiver class
	 */
	public class WifiReceiver extends BroadcastReceiver
	{
	    private String 	mSSID;
	    private boolean	mUnregisterSelf;
	    
	    public WifiReceiver( String ssidGiven, boolean unregisterSelf )
	    {
	    	setSSID( ssidGiven );
	    	mUnregisterSelf = unregisterSelf;
	    }
	    
	    /**
	     * Set SSID
	     * 
	     * @param ssid
	     * 			Optional SSID that is to be used for finding networks
	     * 			and for connecting to them.
	     */
	    public void setSSID( String ssid )
		{
			mSSID = ssid;
		}
			    
		@Override
		public void onReceive( Context context, Intent intent )
	    {
	    	Log.d( TAG, intent.toString() );
			
			// The discovery receiver passes false and stays registered. Receivers from
			// getNewWifiReceiver remove themselves once checkScanResults reports that checking can
			// stop.
			if( checkScanResults( mSSID ) && mUnregisterSelf )
			{
				unregisterWifiReceiver();
			}
			
			/**
			 * Check, if we are connected.
			 */
			String connectedSSID = NetworkUtils.getSSID();
			// Logging only; the result does not affect the connection status.
			if( ( null != connectedSSID ) && ( false == connectedSSID.isEmpty() ) )
			{
				Log.d( TAG, "Connected to " + connectedSSID );
			}
			else
			{
				Log.e( TAG, "WiFi not connected!" );
			}
		}
	}

	
}
