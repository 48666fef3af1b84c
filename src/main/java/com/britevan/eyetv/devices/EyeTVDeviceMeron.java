/*
 * A Wi-Fi network tuner that records its MAC address in the Meron settings and converts it to a
 * long for the native layer. Initialization creates the native Meron device and starts a periodic
 * check timer, which release stops again. While the timer runs, OnTimer only logs when the native
 * layer flags that the device needs a restart. CheckAndAddDevice registers such a device at the
 * fixed default address and port, but only when the feature is enabled and the current SSID starts
 * with the configured prefix.
 */
package com.britevan.eyetv.devices;

import android.util.Log;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.NetworkUtils;

public class EyeTVDeviceMeron extends EyeTVDeviceNetwork implements Timer.TimerCallback
{
    private static final String TAG = "EyeTVDeviceMeron";
	
    protected long mMacAddress;

    public static final String DEFAULT_IP = "192.168.1.1";
    public static final int DEFAULT_PORT = 5002;
    
    /**
     * The timer calls back OnTimer on this object. It is started only in initializeGenericDevice
     * and stopped only in releaseGenericDeviceBefore.
     */
    private Timer mCheckDeviceTimer = new Timer(this, 20000);

    public EyeTVDeviceMeron( String name, String ipAddress, int port, String macAddress ) {
        super(DeviceType.MERON, name, ipAddress, port, false );
        Settings.Meron.addMacAddress(macAddress);
        mMacAddress = NetworkUtils.getMacAddressAsLong(macAddress);
    }
    
    @Override
    protected void initializeGenericDevice() {
        super.initializeGenericDevice();
        String appPackageName = ActivityUtils.getAppPackageName();
        // usbOnly is true only for these three exact package names and is otherwise false. It is
        // passed unchanged to the native device creation.
        boolean usbOnly = appPackageName.equals("com.britevan.eyetv.w") ||
        				  appPackageName.equals("com.britevan.eyetv.keyio") ||
        				  appPackageName.equals("com.britevan.eyetv.sianotv.imobile.dtvlink");
        if ( mGenericDevice != null )
            mGenericDevice.createMeronDevice( mAddress, getDeviceName(), NetworkUtils.getIpAddressAsInt(mInetAddress), mPort, mMacAddress, usbOnly );    	
        // start timer to check device
        mCheckDeviceTimer.startTimer();
    }
    
    @Override
    protected void releaseGenericDeviceBefore() {
        super.releaseGenericDeviceBefore();
        // stop timer to check device
        mCheckDeviceTimer.stopTimer();
    }
    
    
    public static void CheckAndAddDevice() {
        if (Feature.Device.DetectMeron) {
            String ssid = NetworkUtils.getSSID();
            if (NetworkUtils.checkSSIDStartsWith(Feature.Wifi.SSIDPrefix,ssid)) {
                // The access point's BSSID is used as the device MAC address, so joining the
                // device's own network identifies it.
                Globals.addDiscoveredDevice(new EyeTVDeviceMeron(Feature.Wifi.DeviceName,DEFAULT_IP,DEFAULT_PORT,NetworkUtils.getBSSID()),true,true,false);
            }
        }
    }
    
    @Override
    public boolean OnTimer(Timer timer) {
        // Always returns true. A needsRestart value of 1 is only logged, and no reset is triggered
        // here.
        boolean result = true;
        if ( 1 == getCachedPropertyScalar(pglue.kCEGenericDevicePropertyNeedsRestart) ) {
            Log.e(TAG, "Device doesn't respond anymore, reset required");
        }
        return result;
    }
}
