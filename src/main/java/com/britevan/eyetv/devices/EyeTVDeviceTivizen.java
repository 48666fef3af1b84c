/*
 * A Wi-Fi tuner of type TIVIZEN that creates its native device from its address, name, IP as an
 * integer, and port. Static helpers test the fixed default port, either by probing the default IP
 * or by comparing a given port number. Each device owns a TivizenHelper holding USB and home mode
 * flags and Wi-Fi security settings. These settings are deep-copied on both set and get, so
 * callers never share the stored instance. WifiSecuritySettings maps its numeric type to a
 * localized display name.
 */
package com.britevan.eyetv.devices;

import android.content.Context;

import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.utils.NetworkUtils;

public class EyeTVDeviceTivizen extends EyeTVDeviceNetwork
{
	public TivizenHelper Tivizen = new TivizenHelper();

	public static final String DEFAULT_IP = "192.168.16.30";
    public static final int DEFAULT_PORT = 9951;
    
	public EyeTVDeviceTivizen( String name, String ipAddress, int port ) {
		super( DeviceType.TIVIZEN, name, ipAddress, port, true );
	}
	
    @Override
	protected void initializeGenericDevice() {
		super.initializeGenericDevice();
	    if ( mGenericDevice != null )
	        mGenericDevice.createTivizenDevice( mAddress, getDeviceName(), NetworkUtils.getIpAddressAsInt(mInetAddress), mPort );
	}

    /**
     * Probes the fixed default IP and port through NetworkUtils rather than this device's own
     * address.
     */
    public static boolean isBritevanPortOpen() {
        return NetworkUtils.isPortOpen(DEFAULT_IP, DEFAULT_PORT);
    }

    public static boolean isBritevanPort(int port) {
        return DEFAULT_PORT == port;
    }

    public class TivizenHelper
    {
        private boolean mUsbMode = false;
        private boolean mHomeMode = false;
        public static final int BATTERY_MAX = 1000;
        
        private WifiSecuritySettings mWifiSecuritySettings;

        public TivizenHelper() {}
        public boolean getUsbMode() {
            return mUsbMode;
        }
        public void setUsbMode(boolean usbMode) {
            mUsbMode = usbMode;
        }
        public boolean getHomeMode() {
            return mHomeMode;
        }
        public void setHomeMode(boolean homeMode) {
            mHomeMode = homeMode;
        }
        public void setWifiSecuritySettings(WifiSecuritySettings settings) {
            // A copy is stored, so later changes to the caller's object do not leak in. A null
            // argument throws a NullPointerException.
            mWifiSecuritySettings = settings.deepCopy();
        }
        public WifiSecuritySettings getWifiSecuritySettings() {
            // Before any settings are stored, callers get a fresh WPA2 entry with an empty
            // password instead of null.
            if (mWifiSecuritySettings == null) {
                return new WifiSecuritySettings(WifiSecuritySettings.TYPE_WPA2,"");
            } else {
                return mWifiSecuritySettings.deepCopy();
            }
        }
    }
    
    public static class WifiSecuritySettings {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_WEP = 1;
        public static final int TYPE_WPA2 = 2;
        public int mType;
        public String mPassword;
        
        public WifiSecuritySettings(int type, String password) {
            mType = type;
            // new String(password) makes a separate string and throws a NullPointerException on a
            // null password, so deepCopy needs a non-null password.
            mPassword = new String(password);
        }
        
        public WifiSecuritySettings deepCopy () {
            return new WifiSecuritySettings(mType,mPassword);
        }
        
        public boolean isPasswordRequired() {
            // True for WEP and WPA2; TYPE_NONE and any unknown type need no password.
            return (TYPE_WEP == mType) || (TYPE_WPA2 == mType);
        }
        
        public String getTypeName(Context context) {
            // Looks up the localized label for the three known types; any other value yields "".
            switch (mType) {
            case TYPE_NONE: {
                return context.getString(R.string.wifi_encryption_type_none);
            }
            case TYPE_WEP: {
                return context.getString(R.string.wifi_encryption_type_wep);
            }
            case TYPE_WPA2: {
                return context.getString(R.string.wifi_encryption_type_wpa2);
            }
            default :{
                return "";
            }
            }
        }
    }

}
