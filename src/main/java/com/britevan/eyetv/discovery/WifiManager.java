package com.britevan.eyetv.discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.SystemUtils;

import java.net.InetAddress;

/**
 * Holds the current WiFi connection details and the WiFi and multicast locks.
 */
public class WifiManager
{
	private static final String TAG = "WifiManager";

    protected android.net.wifi.WifiManager					mWifiManager		=	null;
	protected android.net.wifi.WifiManager.WifiLock			mWiFiLock			=	null;
	protected android.net.wifi.WifiManager.MulticastLock	mMulticastLock		=	null;
	
	protected InetAddress					mIpAddress			=	null;
	protected DhcpInfo						mDhcpInfo			=	null;
	protected String						mSSID				=	"";
	
	 
	
	public WifiManager()
	{
		init();
	}
	
    /**
     * Initialize the private variables mWifiManager,
     * mWiFiLock and mMulticastLock.
     */
    public void init()
    {
    	// Releasing first lets init run again without leaking locks and resets all cached values.
    	release();
    	
    	mWifiManager = (android.net.wifi.WifiManager)EyeTVApp.getAppContext().getSystemService( Context.WIFI_SERVICE );
    	
		if( mWifiManager != null )
		{
	    	// Fetch dhcp-info
	    	mDhcpInfo = mWifiManager.getDhcpInfo();
	    	
	    	WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
	    	// A null BSSID means the device is not associated. The IP, SSID and locks then stay at
	    	// their released values, and only the DHCP info is set.
	    	if( wifiInfo != null && wifiInfo.getBSSID() != null )
	    	{
	    		mSSID = NetworkUtils.removeSSIDQuotes( wifiInfo.getSSID() );

	    		/** 
	    		 * Convert the IP address integer (lowest byte first)
	    		 * to an InetAddress.
	    		 */
	    		int ipInt = wifiInfo.getIpAddress();
	    		try
	    		{
		    		byte [] ipByte = {
		    				(byte) ( ipInt & 0xff ),
		    				(byte) ( ( ipInt >> 8 ) & 0xff ),
		    				(byte) ( ( ipInt >> 16 ) & 0xff ),
		    				(byte) ( ( ipInt >> 24 ) & 0xff ) 
		    		};
		    		
		    		mIpAddress = InetAddress.getByAddress(ipByte);
	    		}
	    		catch( Exception ex )
	    		{
	    			// On failure mIpAddress stays null, while the locks below are still taken.
	    			Log.exception(TAG, ex);
	    		}
	    		
	    		//
	    		// Keep the WiFi connection in high performance mode.
	    		//
	    		if( !ignoreWifiLock() )
	    		{
		    		mWiFiLock = mWifiManager.createWifiLock( android.net.wifi.WifiManager.WIFI_MODE_FULL_HIGH_PERF, "eyetv_wifi" );
		    		
		    		if( mWiFiLock != null )
		    		{
		    			// Not reference-counted, so a single release() frees the lock however
		    			// often acquire() ran.
		    			mWiFiLock.setReferenceCounted( false );
		    			mWiFiLock.acquire();
		    		}
	    		}
	    		
	    		//
	    		// Allow receiving multicast packets.
	    		//
				if( !ignoreMulticastLock() )
				{
		    		mMulticastLock = mWifiManager.createMulticastLock( "eyetv_multicast" );
		    		
		    		if( mMulticastLock != null )
		    		{
		    			mMulticastLock.setReferenceCounted( false );
		    			mMulticastLock.acquire();
		    		}
				}
	    	}
		}
    }
    
    /**
     * Release the WifiLock and the MulticastLock
     */
    public void release()
    {
		// The fields are cleared too, so every getter returns null or "" until init runs again.
		if( mMulticastLock != null )
		{
			mMulticastLock.release();
			mMulticastLock = null;
		}
		if( mWiFiLock != null )
		{
			mWiFiLock.release();
			mWiFiLock = null;
		}
		mIpAddress		= null;
		mDhcpInfo 		= null;
		mWifiManager	= null;
		mSSID			= "";
    }
    
    /**
     * Access method to get the IP address the Host is using
     * 
     * @return
     *         an InetAddress contaning the IP address of the Host.
     *         Will return null if a WiFi connection is not established.
     */
    public InetAddress getIPAddress()
    {
    	return mIpAddress;
    }
    
    public DhcpInfo getDhcpInfo()
    {
    	return mDhcpInfo;
    }
    
    public String getSSID()
    {
    	return mSSID;
    }

    
    /**
     * On some systems, the wifi lock is not used.
     */
    protected boolean ignoreWifiLock()
    {
    	if( SystemUtils.isEvmeroMXEnjoyTVBOX() )
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * On some systems, the multicast lock is not used.
     */
    protected boolean ignoreMulticastLock()
    {
    	if( SystemUtils.isCyanogenModMotorolaDefy() )
    	{
    		return true;
    	}
    	
    	return false;
    }
}
