/*
 * Holds the app's process-wide state in static fields: the discovered devices and the one current
 * device, the channel lists and the current channel, the EPG selection, parental control and flags
 * that the UI reads back. initialize runs the one-time startup, and it uses the stored build
 * number to decide whether bundled resources are copied again. Devices come in through
 * addDiscoveredDevice, from the static setup, IP discovery or the USB permission flow.
 * checkIsOurDevice then decides whether setCurrentDevice makes the device current, and
 * removeDiscoveredDevice takes devices out again. Each change is reported to the UI through the
 * single mUICallback.
 */
package com.britevan.eyetv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.devices.EyeTVDeviceFile;
import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.EyeTVDeviceNetstream;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.EyeTVDeviceSianoSPI;
import com.britevan.eyetv.devices.EyeTVDeviceTivizen;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.discovery.DiscoveryManager;
import com.britevan.eyetv.discovery.WifiAutoConnect;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.LongVector;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.recordings.NasRecordings;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.settings.SettingsProperties;
import com.britevan.eyetv.ui.EyeTVEventCallback;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.ApiLevel;
import com.britevan.eyetv.utils.ChannelUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.ResourceUtils;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.ThreadUtils;
import com.evmero.utils.LogUtils;

import java.util.HashMap;
import java.util.Vector;

/**
 * Every field and method is static, so all callers in the process share the same device, channel
 * and flag state.
 */
public class Globals
{
    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    private static final String TAG = "Globals";

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Devices
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    // List of all discovered devices (USB, local and remote)
    private static Vector<EyeTVDevice> mDiscoveredDevices = new Vector<>();

    // The current EyeTV device we're conncted to
    private static volatile EyeTVDevice mCurrentDevice = null;

    // Flag if device has been switched
    private static volatile boolean mCurrentDeviceChangeInProgress = false;

    // The IP-based discovery for EyeTV devices
    private static DiscoveryManager mDeviceDiscovery = new DiscoveryManager();
    // Filter adding network devices to allow switching discovery on and off
    private static boolean mAllowAddingNetworkDevices = false;

    // The Wifi discovery for EyeTV devices
    private static WifiAutoConnect mWifiDiscovery = new WifiAutoConnect();

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // GUI communication
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    private static EyeTVEventCallback               mUICallback = new EyeTVEventCallback();

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Channels
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    // All channel lists
    private static Vector<ChannelList>              mChannelLists = new Vector<>();

    // The current channel we're tuned to
    private static Channel                          mCurrentChannel = null;

    // The current channel list
    private static ChannelList                      mChannelList = null;

    // Current file channels
    private static FileChannels                     mCurrentFileChannels = null;


    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // EPG
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    public static boolean mIgnoreFirmwareUpdateForThisSession = false;

    // Current selected EPG entry
    private static EPGEntry                         mCurrentEpgEntry = null;

    // Channel associated with current EPG entry
    private static Channel                          mCurrentEpgChannel = null;

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Parental control (Security)
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    private static ParentalControl                  mParentalControl = null;

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Fragment animation
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    // Fragment will always be reloaded if true
    private static boolean                          mForceReloadFragment = false;

    // Fragment animations disabled if true
    private static boolean                          mFragmentAnimationDisabled = false;

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // USB related
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    // Set to give the notification for SSDP discovery failure
    private static boolean                          mSSDPDiscoveryFailedToStart = false;

    // Set to give the notification for unsupported device found
    private static boolean                          mUnsupportedDeviceFound = false;

    // Set to give the notification for broken USB implementation
    private static boolean                          mBrokenUSBImplementation = false;

    // Set to allow device discovery restart
    private static boolean                          mAllowDeviceDiscoveryRestart = false;

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Additional info
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    // Satellite frequencies
    private static SatelliteFrequencies mSatelliteFrequencies = null;


    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // initialization
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    private static boolean mInitialized = false;

    /**
     * Runs the startup sequence, and mInitialized makes any call after a successful one return at
     * once. The settings category is created and loaded before the build check.
     * Config.initPortableLib comes before Settings.load, and the firmware and library resource
     * copies follow. Each copy receives the same bUpdated flag, so after an app update they are
     * all refreshed together.
     */
    public static void initialize()
    {
        if (true == mInitialized)
            return;

        // Initialize config instances
        Config.initInternals();


        // The app-start category lives in its own JSON file, apart from Settings, and -1 is the
        // default given for last-app-build.
        SettingsProperties.PropertiesCategory appStart = new SettingsProperties.PropertiesCategory("settings_app_start.json");
        SettingsProperties.PropertyInt lastAppBuild = new SettingsProperties.PropertyInt(appStart, "last-app-build", -1);
        appStart.load();

        int currBuild = ActivityUtils.getAppBuildNumber();
        boolean bUpdated = false;

        // Example: the stored value is 41 and the current build is 42, so 42 is written and
        // bUpdated becomes true, and every copy below is told to refresh. When the build is
        // unchanged, bUpdated stays false. On a first start the stored default of -1 differs from
        // any non-negative build number.
        if (lastAppBuild.getValue() != currBuild)
        {
            lastAppBuild.setValue(currBuild);
            bUpdated = true;
        }


        // Copy channel sorting resources
        ResourceUtils.copyChannelSortingResources(bUpdated);

        // Initialize PortableLib
        Config.initPortableLib();

        ScreenUtils.printDisplaySize();

        // Load user specific settings
        Settings.load();

        // Device reports, once the switches and the stored send times are known
        Log.sendMeronLogs();
        Log.sendSpiLogs();

        // Do all the resource copy
        ResourceUtils.copySianoUsbFirmware(bUpdated);
        // These copies run after the device logs are sent, and they all take the bUpdated result
        // of the build comparison above.
        ResourceUtils.copySianoMeronFirmware(bUpdated);
        ResourceUtils.copyTombeaFirmware(bUpdated);
        ResourceUtils.copyPortableLibResources(bUpdated);



        // Recording cleanup runs only when the Recordings feature is on. Leftover files are
        // deleted first, so the one-time updateRecordings(false) call sees the directory after
        // cleanup.
        if (true == Feature.Recordings)
        {
            // Remove leftover recording files
            EyeTVApp.Recordings.deleteLeftoverRecordingFiles(Config.getRecordingPath());

            // update recordings once on start
            EyeTVApp.Recordings.updateRecordings(false);
        }

        LogUtils.debug(TAG, "GlobalUtils--initialize---currentDevice= " + Globals.getCurrentDevice() );

        // The flag is set only after every step has returned, so a call that throws partway leaves
        // it false and a later call runs the whole sequence again.
        mInitialized = true;
    }

    /**
     * True once initialize has finished without throwing.
     */
    public static boolean isAppInitialized()
    {
        return mInitialized;
    }


    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Devices
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    public static void addStaticDevices()
    { 	
    	// Static file device
    	EyeTVDevice fileDevice =  EyeTVDeviceFile.getDevice();
    	// Here becomeCurrentDevice=true only reaches setCurrentDevice as its removeChannels
    	// argument. Whether the file device actually becomes current is decided by
    	// checkIsOurDevice.
    	if (fileDevice != null)
    		addDiscoveredDevice(fileDevice, true, true, false);
    	
    	// These fixed network devices are added with force=true, so they get past the
    	// mAllowAddingNetworkDevices filter even before IP discovery starts. When both flags are
    	// on, Netstream wins over Tivizen.
    	if (Feature.Debug.AddFakeDevices)
    	{
    	  	if (Feature.Device.DetectNetstream)
			{
				addDiscoveredDevice(new EyeTVDeviceNetstream("Fake 192.168.178.151", "192.168.178.151", 80), true, true, true);
				addDiscoveredDevice(new EyeTVDeviceNetstream("Fake 192.168.190.34", "192.168.190.34", 80), true, true, true);
				addDiscoveredDevice(new EyeTVDeviceNetstream("Fake 192.168.190.48", "192.168.190.48", 80), true, true, true);
			}
    		else if (Feature.Device.DetectTivizen)
    		{
    			addDiscoveredDevice(new EyeTVDeviceTivizen("AP 192.168.16.30", "192.168.16.30", 80), true, true, true);
    			addDiscoveredDevice(new EyeTVDeviceTivizen("Tivizen Zug 178.21", "192.168.178.21", EyeTVDeviceTivizen.DEFAULT_PORT), true, true, true);
    		}
        }
    	
    	// Static SPI device
        if (Feature.Device.DetectSPI)
        	addDiscoveredDevice(new EyeTVDeviceSianoSPI(), true, true, true);

    }

    //
    // checkForUsbDevices
    //
    public static void checkForUsbDevices()
    {
        // Does nothing unless Siano USB detection is enabled as a feature.
        if (!Feature.Device.DetectUsbSiano)
            return;

        // UsbManager and the USB host APIs exist only from API level 12, so older systems log an
        // error and return.
        if (!ApiLevel.isEqualOrAbove(12))
        {
            Log.e(TAG, "USB is not available on this Android version");
            return;
        }

        // The system may return no USB service, and then there is nothing to scan.
        UsbManager usbManager = (UsbManager) EyeTVApp.getAppContext().getSystemService(Context.USB_SERVICE);
        if (null == usbManager)
            return;

        // Check if this is still a valid device (USB devices aren't automatically removed)
        if (null != mCurrentDevice && mCurrentDevice instanceof EyeTVDeviceUSB)
        {
            // Only the current device is checked against the attached USB devices. Other USB
            // entries in mDiscoveredDevices are not checked here. The match uses
            // EyeTVDevice.equals with a UsbDevice argument.
            boolean deviceStillPresent = false;

            HashMap<String,UsbDevice> usbDevices = usbManager.getDeviceList();
            for (UsbDevice currUsbDevice : usbDevices.values())
            {
                if (mCurrentDevice.equals(currUsbDevice))
                {
                    deviceStillPresent = true;
                    break;
                }
            }

            if (!deviceStillPresent)
            {
                // switchDevice=false, so removeDiscoveredDevice also clears the current device and
                // both channel-list fields through cleanCurrentDevice(true).
                removeDiscoveredDevice(mCurrentDevice, false);
            }
        }

        // Check for new devices
        HashMap<String,UsbDevice> usbDevices = usbManager.getDeviceList();
        // Nothing is added to the list here. For each attached device not already listed,
        // addDiscoveredUsbDevice only asks the user for permission, so repeated scans do not ask
        // again for listed devices.
        for (UsbDevice currUsbDevice : usbDevices.values())
           addDiscoveredUsbDevice(currUsbDevice);
    }

    //
    // startIPDeviceDiscovery
    //
    public static void startIPDeviceDiscovery()
    {
        // Repeated calls while discovery runs return before the Meron check, so that check happens
        // once per start.
        if (mDeviceDiscovery.isIPDiscoveryRunning())
            return;

        // The filter is opened before discovery starts, so devices reported by the discovery pass
        // the network check in addDiscoveredDevice.
        mAllowAddingNetworkDevices = true;
        mDeviceDiscovery.startIPDiscovery();

        // check for MERON Server
        EyeTVDeviceMeron.CheckAndAddDevice();
    }

    public static void stopIPDeviceDiscovery()
    {
        // After this, new network devices are rejected unless they are added with force=true.
        // Network devices already in the list stay until removeNetworkDevices is called.
        mAllowAddingNetworkDevices = false;
        mDeviceDiscovery.stopIPDiscovery();
    }

    // start Wifi AutoConnect discovery
    public static void startWifiAutoConnectDiscovery()
    {
        EyeTVDevice currentDevice = getCurrentDevice();
        if (currentDevice != null)
            currentDevice.isFileStream();

        // The current device is looked up before discovery starts, but the result of isFileStream
        // is not used for anything here.
        mWifiDiscovery.startDiscovery();
    }

    // stop Wifi AutoConnect discovery
    public static void stopWifiAutoConnectDiscovery(boolean bDisconnect, boolean bDeleteConfigurations, boolean bSwitchWifiOff)
    {
        // The three flags pass straight through to WifiAutoConnect.stopDiscovery.
        // openBrowserWithInternet, for example, passes disconnect, keep configurations and switch
        // Wi-Fi off.
        mWifiDiscovery.stopDiscovery(bDisconnect, bDeleteConfigurations, bSwitchWifiOff);
    }

    // removeAllWifiNetworksWithSSIDPrefix
    public static void removeAllWifiNetworksWithSSIDPrefix(String prefixSsid)
    {
        // WifiManager is fetched from the application context rather than an activity context. The
        // empty third argument goes unchanged to removeAllNetworksWithSSIDPrefix.
        WifiManager wifi = (WifiManager) EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiAutoConnect.removeAllNetworksWithSSIDPrefix(wifi, prefixSsid, "");
    }

    // checkWifiConnectionStatus
    public static void checkWifiConnectionStatus(String oldWifiSSID)
    {
        // The previous SSID is handed on so WifiAutoConnect can compare it with the current
        // connection.
        mWifiDiscovery.checkConnectionStatus(oldWifiSSID);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------
    // GUI communication
    //------------------------------------------------------------------------------------------------------------------------------------------------------------

    public static void setUICallback(EyeTVEventCallback.CallbackInterface callback)
    {
        // Every UI notification in this class goes through mUICallback, so the interface set here
        // receives device, network, volume and error events.
        mUICallback.setUICallback(callback);
    }

    /**
     * Returns true only when the device was newly added. It returns false for null, for a
     * duplicate and for a network device rejected by the discovery filter. A new device is
     * appended, its ping thread is started and checkIsOurDevice is asked whether it becomes
     * current. Then, if distibuteEvent is set, the UI is told whether it did.
     */
    public static boolean addDiscoveredDevice(EyeTVDevice eyeTVDevice, boolean becomeCurrentDevice, boolean distibuteEvent, boolean force)
    {
        if (null == eyeTVDevice)
            return false;

        // Example: a network device reported after stopIPDeviceDiscovery has
        // mAllowAddingNetworkDevices=false, so it is dropped unless force is true. Non-network
        // devices are never filtered here.
        if (eyeTVDevice instanceof EyeTVDeviceNetwork && !mAllowAddingNetworkDevices && !force)
            return false;

        //
        // Check if already in list
        //
        boolean alreadyAdded = false;

        Log.d(TAG, "\\ addDiscoveredDevice");
        // The lock covers both the duplicate scan and the add, so two threads cannot both add
        // equal devices. setCurrentDevice and the UI callback also run while the lock is held.
        synchronized(mDiscoveredDevices)
        {
            for (EyeTVDevice device : mDiscoveredDevices)
            {
                if (device.equals(eyeTVDevice))
                {
                    alreadyAdded = true;
                    break;
                }
            }

            if (!alreadyAdded)
            {
                mDiscoveredDevices.add(eyeTVDevice);

                // Start ping thread
                EyeTVDeviceNetwork.startPingThread(eyeTVDevice);

                // checkIsOurDevice can also write the settings' last device, when none is stored
                // yet.
                boolean isOurDevice = checkIsOurDevice(eyeTVDevice);
                Log.d(TAG, "/ addDiscoveredDevice isOurDevice = " + isOurDevice);

                // becomeCurrentDevice is passed as setCurrentDevice's removeChannels parameter. So
                // a device marked as ours always becomes current, and the flag only decides
                // whether the old channel lists are cleared.
                if (true == isOurDevice)
                    setCurrentDevice(eyeTVDevice, becomeCurrentDevice);

                // The argument tells the UI whether the new device just became the current one.
                if (true == distibuteEvent)
                    mUICallback.onEyeTVDeviceFound(isOurDevice);
            }
        }
        Log.d(TAG, "/ addDiscoveredDevice");

        return !alreadyAdded;
    }

    /**
     * Takes the device out of the list, destroys its generic device and stops its ping thread. If
     * the device is the current one, and this is not part of a switch, the current device and
     * channels are cleared. The UI is notified in every non-null case, and true is returned even
     * if the device was not in the list.
     */
    public static boolean removeDiscoveredDevice(EyeTVDevice device, boolean switchDevice)
    {
        boolean isCurrentDevice = false;

        if (null == device)
            return false;

        Log.d(TAG, "\\ removeDiscoveredDevice");
        synchronized(mDiscoveredDevices)
        {
            // Only the list removal is locked. Teardown and callbacks run outside this block,
            // unless the caller already holds the lock, as removeDevices does.
            mDiscoveredDevices.remove(device);
        }
        device.destroyGenericDevice();
        // Stop ping thread
        EyeTVDeviceNetwork.stopPingThread(device);

        if (mCurrentDevice != null)
            mCurrentDevice.isNetstream();

        // Check if it is our current device
        if (mCurrentDevice != null && mCurrentDevice == device)
            isCurrentDevice = true;

        // With switchDevice=true, mCurrentDevice still points at the removed device and the
        // channels are kept, for the caller to replace through setCurrentDevice.
        if (true == isCurrentDevice && !switchDevice)
            cleanCurrentDevice(true);

        // The flag tells the UI whether the removed device was the current one.
        mUICallback.onEyeTVDeviceRemoved(isCurrentDevice);

        return true;
    }

    /**
     * Does not add anything to mDiscoveredDevices. For a device not yet listed it asks the system
     * for permission, using the app's USB permission PendingIntent. Returns true when permission
     * was requested, and false for null or an already-listed device.
     */
    public static boolean addDiscoveredUsbDevice(UsbDevice usbDevice)
    {
        if (null == usbDevice)
            return false;

        //
        // Check if already in list
        //
        boolean alreadyAdded = false;

        synchronized(mDiscoveredDevices)
        {
            for (EyeTVDevice device : mDiscoveredDevices)
            {
                if (device.equals(usbDevice))
                {
                    alreadyAdded = true;
                    break;
                }
            }

            if (!alreadyAdded)
            {
                // ask permission to access the USB device
                UsbManager usbManager = (UsbManager)EyeTVApp.getAppContext().getSystemService(Context.USB_SERVICE);
                // Permission is requested inside the list lock, so the listed check and the
                // request happen as one step.
                if(null != usbManager)
                    usbManager.requestPermission(usbDevice, EyeTVApp.getUsbPermissionIntent());
            }
        }

        return !alreadyAdded;
    }

    /**
     * Removes the first listed device that equals the given UsbDevice, with switchDevice=false, so
     * a current device is cleared along with its channels. Returns true for any non-null argument,
     * matched or not.
     */
    public static boolean removeDiscoveredUsbDevice(UsbDevice usbDevice)
    {
        if (null == usbDevice)
            return false;

        synchronized(mDiscoveredDevices)
        {
            for (int i = 0; i < mDiscoveredDevices.size(); i++)
            {
                EyeTVDevice device = mDiscoveredDevices.get(i);
                if (device.equals(usbDevice))
                {
                    // removeDiscoveredDevice locks the same Vector again, which works because Java
                    // monitors are reentrant. The loop breaks right after the list shrinks, so no
                    // shifted index is used.
                    removeDiscoveredDevice(device, false);
                    break;
                }
            }
        }

        return true;
    }


    //
    // checkIsOurDevice
    // Use last device stored from previous settings (if there is any)
    // Or check for first found EyeTV device and mark it as ours
    //
    private static boolean checkIsOurDevice(EyeTVDevice device)
    {
        // Checks run in order: a Meron device (when its feature is on) always wins, then the first
        // device seen when no last device is stored, then a match on the stored type and name.
        // Example: nothing is stored, and an SPI device arrives, so it is stored and returns true.
        // A later device with a different stored type or name returns false.
        if (null == device)
            return false;

        // Always switch to MERON Server when it is available ...
        if (true == Feature.Device.DetectMeron && device.isMeron())
        {
            return true;
        }

        // No last device stored yet
        if (Settings.Device.LastDevice.getDeviceType() == EyeTVDevice.DeviceType.UNKNOWN)
        {
            // Store it as last device -> so it will be the current device again after restarting the app
            Settings.Device.LastDevice.setValue(device.getDeviceType(), device.getDeviceName());

            // Storing it here means the first device to be checked claims the app, and on later
            // starts only a device matching this stored entry becomes current, apart from Meron.
            return true;
        }

        // Check if we found our last EyeTV device
        if (device.equals(Settings.Device.LastDevice.getDeviceType(), Settings.Device.LastDevice.getDeviceName(), false))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns a snapshot taken under the lock, so callers can iterate without locking. Devices may
     * be removed from the real list in the meantime.
     */
    public static Vector<EyeTVDevice> getDiscoveredDevices()
    {
        Vector<EyeTVDevice> deviceCopy = new Vector<>();

        // The array is not thread safe ...
        synchronized(mDiscoveredDevices)
        {
            for (EyeTVDevice device : mDiscoveredDevices)
                deviceCopy.add(device);
        }
        return deviceCopy;
    }

    public static int getDiscoveredDevicesCount()
    {
        synchronized(mDiscoveredDevices)
        {
            return mDiscoveredDevices.size();
        }
    }

    /**
     * connectType 0 means every device, and any other value removes only devices whose
     * getConnectionType matches. The copy is needed because removeDiscoveredDevice shrinks
     * mDiscoveredDevices during the loop. Example: removeNetworkDevices passes NETWORK, so USB and
     * file devices remain.
     */
    public static void removeDevices(int connectType, boolean switchDevice)
    {
        synchronized(mDiscoveredDevices)
        {
            Vector<EyeTVDevice> removeDevices = new Vector<EyeTVDevice>();
            for (int i = 0; i < mDiscoveredDevices.size(); i++)
                removeDevices.add(mDiscoveredDevices.get(i));

            for (EyeTVDevice device : removeDevices)
            {
                if (connectType == 0 || connectType == device.getConnectionType())
                    removeDiscoveredDevice(device, switchDevice);
            }
        }
    }

    public static void removeNetworkDevices()
    {
        // switchDevice=false: if the current device is a network device, it and the channel lists
        // are cleared.
        removeDevices(EyeTVDevice.ConnectionType.NETWORK, false);
    }

    public static void removeAllDevices(boolean switchDevice)
    {
        // Passes 0, so every connection type is removed.
        removeDevices(0, switchDevice);
    }

    //
    // find SatIpDevice from there IP addresses
    //
    public static EyeTVDevice getSatipDeviceWithIp(String deviceIP)
    {
        // Returns the first SAT>IP device whose address equals deviceIP, ignoring case, or null.
        // deviceIP must not be null, since equalsIgnoreCase is called on it.
        synchronized(mDiscoveredDevices)
        {
            for (int i = 0; i < mDiscoveredDevices.size(); i++)
            {
                EyeTVDevice device = mDiscoveredDevices.get(i);
                if (device != null &&
                        device instanceof EyeTVDeviceSATIP &&
                        true == deviceIP.equalsIgnoreCase(((EyeTVDeviceSATIP)device).getAddress()))
                {
                    return device;
                }
            }
            return null;
        }
    }

    public static EyeTVDevice getCurrentDevice()
    {
        return mCurrentDevice;
    }

    /**
     * Returns false, and leaves the channels alone even if asked, when there is no current device.
     * Otherwise the generic device is destroyed and the field is cleared before the UI hears of
     * the change. The channel lists are cleared only after that event.
     */
    public static boolean cleanCurrentDevice(boolean removeChannels)
    {
        if (null == mCurrentDevice)
            return false;

        // destroy generic device
        mCurrentDevice.destroyGenericDevice();
        mCurrentDevice = null;
        mUICallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED);

        if (true == removeChannels)
        {
            cleanChannelList();
            cleanChannelLists();
        }

        return true;
    }


    /**
     * Clears the old device first; cleanCurrentDevice fires CURRENT_DEVICE_CHANGED only if there
     * was one. Switching from device A to device B therefore gives two change events, and the
     * second comes before createGenericDevice runs on B. A null device leaves no current device.
     * In every case the device's address is saved to settings.
     */
    public static void setCurrentDevice(EyeTVDevice device, boolean removeChannels)
    {
        // The volatile flag lets other threads, through isCurrentDeviceChangeInProgress, see a
        // switch while the old device is torn down and the new one set up.
        mCurrentDeviceChangeInProgress = true;

        cleanCurrentDevice(removeChannels);

        mCurrentDevice = device;

        if (null != mCurrentDevice)
        {
            mUICallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED);
            mCurrentDevice.createGenericDevice();
            Log.i(TAG, "--setCurrentDevice() mCurrentDevice = "+mCurrentDevice.toString());
        }

        mCurrentDeviceChangeInProgress = false;

        // set current address, even without a device
        String deviceIpAddress = EyeTVDeviceNetwork.getAddress(mCurrentDevice);
        Settings.Global.LastEyeTVDeviceIpAddress.setValue(deviceIpAddress);
        Settings.Global.save();

        // With the NAS PVR feature on, NAS recordings are refreshed for the new address, which is
        // also passed when no device is set.
        if (Feature.NasPVR)
        {
            Log.i(TAG, "--setCurrentDevice() deviceIpAddress = "+deviceIpAddress);
            NasRecordings.updateNasRecordings(deviceIpAddress, null, null);
        }
    }

    public static boolean isCurrentDeviceChangeInProgress()
    {
        return mCurrentDeviceChangeInProgress;
    }


    /**
     * Releases screenshots held by every list without removing the lists themselves.
     */
    public static void cleanChannelListsScreenShots()
    {
        for (int i = 0; i < mChannelLists.size(); i++)
        {
            mChannelLists.get(i).cleanScreenShots();
        }
    }

    /**
     * Screenshots of each list are cleaned before the references are dropped. The current-list
     * field mChannelList is not touched here.
     */
    public static void cleanChannelLists()
    {
        cleanChannelListsScreenShots();
        mChannelLists.clear();
    }

    /**
     * Clears both the current list and all lists, then adds each non-null, non-empty list from the
     * settings slots in order. Since mChannelList was just cleared, the first list added becomes
     * current. Example: the slots hold [empty, A with 12 channels, null, B with 5], so the lists
     * become [A, B] and A is current.
     */
    public static void loadChannelListFromSettings()
    {
        cleanChannelList();
        cleanChannelLists();
        for (int i = 0; i < Settings.Channels.ChannelList.length; i++)
        {
            ChannelList channelList = Settings.Channels.ChannelList[i].getChannelList();
            if (null == channelList)
                continue;

            if (channelList.getCount() > 0)
            {
                // Update display numbers (items added)
                ChannelUtils.updateDisplayChannelNumbers(channelList);

                // Add channel list
                Globals.addChannelList(channelList);
            }
        }
    }

    public static int getChannelListsCount()
    {        
        return mChannelLists.size();
    }

    /**
     * True as soon as any list has at least one channel. addChannelList accepts empty lists, so a
     * non-zero list count alone does not prove there are channels.
     */
    public static boolean hasChannels()
    {
        boolean bHasChannels = false;
        for (ChannelList channelList : mChannelLists)
        {
            if (channelList.getCount() > 0)
            {
                bHasChannels = true;
                break;
            }
        }
        return bHasChannels;
    }
    
    /**
     * Broadcaster icons are updated for the last selected country and the UI items are rebuilt
     * before the list is stored. The list becomes current only when no current list exists. A null
     * list is ignored.
     */
    public static void addChannelList(ChannelList list)
    {
        if (null == list)
            return;

        list.updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());

        // Update list-items
        list.updateUiListItems(false);

        mChannelLists.add(list);

        // Set as current list
        if (null == mChannelList)
            mChannelList = list;
    }

    /**
     * An index outside 0 to size-1 returns null instead of throwing.
     */
    public static ChannelList getChannelList(int index)
    { 	
        if ((index < 0) || (index >= mChannelLists.size()))
            return null;

        return mChannelLists.get(index);
    }

    public static void setCurrentChannel(Channel channel)
    {
        // Remember current channel
        mCurrentChannel = channel;
    }

    public static Channel getCurrentChannel()
    {
        return mCurrentChannel;
    }

    /**
     * Frees the current list's screenshots and clears the reference. The list itself stays in
     * mChannelLists.
     */
    public static void cleanChannelList()
    {
        if (null != mChannelList)
            mChannelList.cleanScreenShots();
        mChannelList = null;
    }

    /**
     * Setting the same list again returns early, so its screenshots are kept. The new list is not
     * added to mChannelLists.
     */
    public static void setChannelList(ChannelList channelList)
    {
        if (mChannelList == channelList)
            return;

        // clean old channel list
        cleanChannelList();

        mChannelList = channelList;
    }

    public static ChannelList getChannelList()
    {
        return mChannelList;
    }

    public static void distributeNetworkChanged(boolean connected, boolean isInternet)
    {
        mUICallback.onNetworkChanged(connected, isInternet);
    }

    public static void distributeVolumeChanged()
    {
        // Distribute via callback
        mUICallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_VOLUME_CHANGED);
    }

    public static void setCurrentFileChannels(FileChannels fileChannels)
    {
        // Remember current file-channels
        mCurrentFileChannels = fileChannels;
    }

    public static FileChannels getCurrentFileChannels()
    {
        return mCurrentFileChannels;
    }

    /**
     * The same flag is also a public field, so it can be read or changed without these accessors.
     */
    public static boolean ignoreFirmwareUpdateForThisSession()
    {
        return mIgnoreFirmwareUpdateForThisSession;
    }

    public static void setIgnoreFirmwareUpdateForThisSession(boolean ignore)
    {
        mIgnoreFirmwareUpdateForThisSession = ignore;
    }

    public static void setCurrentEpgChannel(Channel channel)
    {
        mCurrentEpgChannel = channel;
    }

    public static Channel getCurrentEpgChannel()
    {
        return mCurrentEpgChannel;
    }

    public static void setCurrentEpgEntry(EPGEntry epgEntry)
    {
        mCurrentEpgEntry = epgEntry;
    }

    public static EPGEntry getCurrentEpgEntry()
    {
        return mCurrentEpgEntry;
    }
    

    /**
     * Synchronized on the Globals class, so it and getEpgNumEntriesForChannel never query
     * PortableLib at the same time. Returns an empty Vector, never null, when the channel or its
     * stored channel is missing or PortableLib returns null. Each long from the library becomes
     * one EPGEntry.
     */
    public static synchronized Vector<EPGEntry> getEpgForChannel(Channel channel, boolean futureOnly, long startTime, long endTime)
    {
        Vector<EPGEntry> epgForChannel = new Vector<>();

        if ((null == channel) || (null == channel.getStoredChannel()))
            return epgForChannel;

        // get epg for channel
        LongVector epgEntries = Config.getPortableLib().getEPGForChannel(channel.getStoredChannel(), futureOnly, startTime, endTime);
        if (null != epgEntries)
        {
            for (int i = 0; i < epgEntries.size(); i++)
            {
                epgForChannel.add(new EPGEntry(epgEntries.get(i), true));
            }
        }
        return epgForChannel;
    }

    /**
     * Returns 0 for a null channel or a channel with no stored channel, and otherwise the count
     * from PortableLib for the same range.
     */
    public static synchronized int getEpgNumEntriesForChannel(Channel channel, boolean futureOnly, long startTime, long endTime)
    {
        if (null == channel)
            return 0;

        StoredChannelSWI storedChannel = channel.getStoredChannel();
        if (null == storedChannel)
            return 0;

        return Config.getPortableLib().getEpgNumEntriesForChannel(storedChannel, futureOnly, startTime, endTime);
    }
    

    public static void setParentalControl(ParentalControl parentalControl)
    {
        mParentalControl = parentalControl;
    }

    public static ParentalControl getParentalControl()
    {
        return mParentalControl;
    }

    public static void setForceReloadFragment(boolean forceReload)
    {
        mForceReloadFragment = forceReload;
    }

    public static boolean getForceReloadFragment()
    {
        return mForceReloadFragment;
    }

    public static void setFragmentAnimationDisabled(boolean disabled)
    {
        mFragmentAnimationDisabled = disabled;
    }

    public static boolean isFragmentAnimationDisabled()
    {
        return mFragmentAnimationDisabled;
    }

    /**
     * The UI event fires on every call, even when the value is unchanged, and listeners read the
     * value back through getSSDPDiscoveryFailedToStart.
     */
    public static void setSSDPDiscoveryFailedToStart(boolean failed)
    {
        mSSDPDiscoveryFailedToStart = failed;

        mUICallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_SSDP_STATE);
    }

    public static boolean getSSDPDiscoveryFailedToStart()
    {
        return mSSDPDiscoveryFailedToStart;
    }

    /**
     * As with the SSDP flag, the event always fires and the UI reads the state through
     * isUnsupportedDevice.
     */
    public static void setUnsupportedUsbDevice(boolean found)
    {
        mUnsupportedDeviceFound = found;

        mUICallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_UNSUPPORTED_DEVICE);
    }

    /**
     * The event always fires, and the UI reads the state through isBrokenUSBImplementation.
     */
    public static void setBrokenUSBImplementation(boolean found)
    {
        mBrokenUSBImplementation = found;

        mUICallback.onEyeTVEvent(EyeTVEventCallback.MSG_EYETV_EVENT_BROKEN_USB_IMPLEMENTATION);
    }

    /**
     * Nothing is stored; the message goes straight to the UI callback.
     */
    public static void setDeviceErrorMessage(String errorMsg)
    {
        mUICallback.onEyeTVDeviceErrorMessage(errorMsg);
    }

    public static boolean isUnsupportedDevice()
    {
        return mUnsupportedDeviceFound;
    }

    public static boolean isBrokenUSBImplementation()
    {
        return mBrokenUSBImplementation;
    }

    /**
     * Only stored here; no method in this class reads it except isDeviceDiscoveryRestartAllowed.
     */
    public static void setAllowDeviceDiscoveryRestart(boolean state)
    {
        mAllowDeviceDiscoveryRestart = state;
    }

    public static boolean isDeviceDiscoveryRestartAllowed()
    {
        return mAllowDeviceDiscoveryRestart;
    }

    public static void setSatelliteFrequencies(SatelliteFrequencies categories)
    {
        mSatelliteFrequencies = categories;
    }

    public static SatelliteFrequencies getSatelliteFrequencies()
    {
        return mSatelliteFrequencies;
    }

    // Open a browser on sub thread
    public static void openBrowserWithInternet(final Activity activity, final String url)
    {
        // The wait path runs only when Meron detection, the Wi-Fi auto-connect feature and the
        // user setting are all on. Otherwise the browser opens at once.
        boolean bShowConnectionLost = Feature.Device.DetectMeron;
        if (bShowConnectionLost && Feature.Wifi.AutoConnect && Settings.Global.WifiAutoConnectEnabled.getValue())
        {
            Log.w(TAG, "showMessageDialog -> NO INTERNET -> DISCONNECT FROM DEVICE");

            // Disconnects and switches Wi-Fi off but keeps the saved configurations, so the phone
            // can fall back to a connection with internet.
            Globals.stopWifiAutoConnectDiscovery(true, false, true);

            // wait up to 5 seconds for an internet connection
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // i runs over 0, 500 … 4500, so there are at most 10 checks with a 500 ms
                    // sleep after each failed one, about 5 seconds in all. The browser opens on
                    // the first success, or after the last check in any case.
                    int maxTimeout = 5000;
                    for (int i = 0; i < maxTimeout; i+=500)
                    {
                        String strSsid = NetworkUtils.getSSID();
                        Log.v(TAG, String.format("showMessageDialog -> wait for Internet (SSID=%s)", strSsid));

                        if (NetworkUtils.hasInternet())
                        {
                            Log.i(TAG, "showMessageDialog -> has Internet");
                            openBrowser(activity, url);

                            return;
                        }

                        ThreadUtils.sleep(500);
                    }

                    // After the timeout the browser opens anyway, so the URL is always attempted.
                    Log.w(TAG, String.format("showMessageDialog -> TIMEOUT after %d msec", maxTimeout));
                    openBrowser(activity, url);
                }
            }).start();
        }
        else
        {
            openBrowser(activity, url);
        }
    }

    // Open a browser
    public static void openBrowser(Activity activity, String url)
    {
        Log.i(TAG, "openHelpInBrowser() URL: "+url);

        // Any exception is swallowed. An unhandled URL or a null activity, for example, fails
        // silently, with only the log line above left behind.
        try
        {
            Intent intHelp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intHelp);
        }
        catch (Exception unused) {}
    }

    // flag to check whether to start/show the Wi-Fi setup
    public static boolean isStartWifiSetup = false;

    /**
     * Public mutable fields with empty-string defaults, which no method in this class reads or
     * writes.
     */
    public static String webUTCTime = "";

    public static String opModeSaveFilePath = "";
}
