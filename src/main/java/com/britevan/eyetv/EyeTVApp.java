/*
 * Application object that loads the native libraries, keeps the app-wide context, resources and
 * USB permission intent in static fields, and connects or disconnects the whole UI session as
 * activities come and go. Each activity pause starts a 5000 ms timer and each resume stops it. If
 * no activity resumes before it fires, OnTimer calls applicationMinimize, which unregisters the
 * receivers, stops discovery and the UDP service and prunes the device list. The next resume of an
 * activity other than the splash screen runs applicationResume, which undoes all of that. The
 * mUIIsDisconnected flag keeps the two halves strictly alternating.
 */
package com.britevan.eyetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.discovery.UsbDeviceManager;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.service.UDPService;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.ui.tv.HauppaugeSplashScreen;
import com.britevan.eyetv.utils.NetworkUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.LogcatHelper;
import com.evmero.utils.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import org.xutils.x;

public class EyeTVApp extends Application implements Application.ActivityLifecycleCallbacks, Timer.TimerCallback {

    private static final String TAG = "EyeTVApp";

    /**
     * Set in onCreate, so getApp returns null until the platform has created the application.
     */
    private static EyeTVApp mApplication;

    private static DyleManager mDyleManager;

    public static Recordings Recordings = new Recordings();

    private static Context mApplicationContext;

    private static Resources mApplicationResources;

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    private static PendingIntent mUsbPermissionIntent;

    private static final int DISCONNECT_DELAY_MSEC = 5000;
    /**
     * Reports back to this object's OnTimer after DISCONNECT_DELAY_MSEC. Pause starts it and
     * resume stops it, so it only fires when the app stays without a resumed activity for 5
     * seconds.
     */
    private Timer mDisconnectUITimer = new Timer(this, DISCONNECT_DELAY_MSEC);

    /**
     * Class name of the last paused activity, read by OnTimer. It is always set before the timer
     * is started, so it is non-null when the timer fires.
     */
    private String mActivityName;

    private LogcatHelper mLogcatHelper;

    /**
     * Starts true so that the first non-splash resume performs the full connect in
     * applicationResume. Minimize and resume each act only when the flag is in the state the other
     * one left.
     */
    private boolean mUIIsDisconnected = true;

    private VolumeBroadcastReceiver mVolumeReceiver = new VolumeBroadcastReceiver();
    private WiFiBroadcastReceiver mWiFiReceiver = new WiFiBroadcastReceiver();
    private UsbBroadcastReceiver mUsbReceiver = new UsbBroadcastReceiver();

    static {
        System.loadLibrary("crypto_britevan");
        System.loadLibrary("ssl_britevan");
        System.loadLibrary("decryptor_britevan");
        System.loadLibrary("iconv_britevan");
        System.loadLibrary("aacarm_britevan");
        System.loadLibrary("portable_britevan");
    }

    public EyeTVApp() {
        mLogcatHelper = null;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();
        // The constructor leaves the helper null, so the logcat capture always starts here.
        // applicationMinimize stops it and nulls it again, and applicationResume restarts it.
        if (mLogcatHelper == null) {
            mLogcatHelper = LogcatHelper.getInstance(this);
            mLogcatHelper.start();
        }
        mApplication = this;
        mApplicationContext = getApplicationContext();
        mApplicationResources = getResources();

        // Must come after mApplicationContext is set, since getAppContext reads it. The broadcast
        // it sends is handled by the ACTION_USB_PERMISSION branch of UsbBroadcastReceiver.
        mUsbPermissionIntent = PendingIntent.getBroadcast(getAppContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);

        registerActivityLifecycleCallbacks(this);

        x.Ext.init(this);
        setRxJavaErrorHandler();
    }

    public static EyeTVApp getApp() {
        return mApplication;
    }

    public static Context getAppContext() {
        return mApplicationContext;
    }

    public static Resources getAppResources() {
        return mApplicationResources;
    }

    public static DyleManager getDyleManager() {
        // Created at first use: the switch and the portable library are only ready after
        // Globals.initialize(). It stays null unless the flag is set, and every use of it is
        // behind the same flag.
        if (mDyleManager == null && Feature.Dyle.Drm) {
            mDyleManager = new DyleManager();
        }
        return mDyleManager;
    }

    public static PendingIntent getUsbPermissionIntent() {
        return mUsbPermissionIntent;
    }

    protected void applicationMinimize() {

        // Only tears down a connected session, so repeated timer firings or a minimize before any
        // resume do not unregister receivers twice.
        if (!mUIIsDisconnected) {
            if (mLogcatHelper != null){
                mLogcatHelper.stop();
                mLogcatHelper = null;
            }
            Log.d(TAG, "\\ applicationMinimize");
            Context context = getApplicationContext();
            context.unregisterReceiver(mWiFiReceiver);
            context.unregisterReceiver(mVolumeReceiver);

            // Uses the same check as registration in applicationResume. unregisterReceiver throws
            // IllegalArgumentException for a receiver that was never registered.
            if (Feature.Device.needsUsb()) {
                LogUtils.debug(TAG, "applicationMinimize---Feature.Device.needsUsb()");
                context.unregisterReceiver(mUsbReceiver);
            }

            if (Feature.Dyle.Drm) {
                LogUtils.debug(TAG, "applicationMinimize---Feature.Dyle.Drm==true");
                getDyleManager().stop();
            } else {
                Globals.stopWifiAutoConnectDiscovery(true, false, true);
                NetworkUtils.getSSID();
            }

            Globals.stopIPDeviceDiscovery();

            Intent intent = new Intent(this, UDPService.class);
            this.stopService(intent);

            Globals.cleanChannelListsScreenShots();

            // USB devices and the EyeTVDeviceMeron type stay in the list because nothing
            // rediscovers them on resume. For example, a current network device is removed here
            // and found again by IP discovery later.
            EyeTVDevice currentDevice = Globals.getCurrentDevice();
            boolean removeCurrentDeviceFromList = true;
            if ((currentDevice != null) &&
                    ((currentDevice instanceof EyeTVDeviceUSB) ||
                            (currentDevice instanceof EyeTVDeviceMeron))) {
                removeCurrentDeviceFromList = false;
                LogUtils.debug(TAG, "EyeTVApp---applicationMinimize---keepCurrentDevice = false");
            }

            Globals.removeAllDevices(removeCurrentDeviceFromList);
            if (true == Feature.Dyle.ExpwayAudienceMeasurement) {
                Settings.Global.LastSelectedCategory.setValue(EyeTVMain.FOLDER_LIVETV);
                LogUtils.debug(TAG, "EyeTVApp---applicationMinimize---Feature.Dyle.ExpwayAudienceMeasurement== true");
                Globals.setForceReloadFragment(true);
            }
            // Tells the native portable library the UI went away. applicationResume pairs this
            // with onApplicationRestored.
            Config.getPortableLib().onApplicationMinimized();
            Log.d(TAG, "/ applicationMinimize");
        }
        LogUtils.debug(TAG, "PlayViewActivity---applicationMinimize---mUIIsDisconnected = true");

        // Set even when already true, so a minimize with nothing to tear down still leaves the
        // flag consistent.
        mUIIsDisconnected = true;
    }

    protected void applicationResume() {
        GlobalUtils.debug(GlobalUtils.TAG, "EyeTVApp applicationResume");
        // Started on every resume, not only after a disconnect. Android keeps one instance of a
        // started service, so repeated starts do not create duplicates.
        Intent intent = new Intent(this, UDPService.class);
        this.startService(intent);

        if (mUIIsDisconnected) {
            Log.d(TAG, "\\ applicationResume");
            if (mLogcatHelper == null) {
                mLogcatHelper = LogcatHelper.getInstance(this);
                mLogcatHelper.start();
            }
            Context context = getApplicationContext();

            // The same receiver objects are reused each cycle. That is what lets
            // applicationMinimize unregister them by reference.
            context.registerReceiver(mVolumeReceiver, new IntentFilter(VolumeBroadcastReceiver.VOLUME_CHANGED_ACTION));
            context.registerReceiver(mWiFiReceiver, new IntentFilter(WiFiBroadcastReceiver.STATE_CHANGE));
            context.registerReceiver(mWiFiReceiver, new IntentFilter(WiFiBroadcastReceiver.CONNECTIVITY_CHANGE));

            if (Feature.Device.needsUsb()) {
                context.registerReceiver(mUsbReceiver, new IntentFilter(UsbBroadcastReceiver.DEVICE_ATTACHED));
                context.registerReceiver(mUsbReceiver, new IntentFilter(UsbBroadcastReceiver.DEVICE_DETACHED));
                context.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));

            }

            // Puts the current device back into the list emptied in applicationMinimize, before
            // the static, USB and IP sources are queried again.
            Globals.addDiscoveredDevice(Globals.getCurrentDevice(), false, false, true);

            Globals.addStaticDevices();

            Globals.checkForUsbDevices();

            Globals.startIPDeviceDiscovery();

            if (Feature.Dyle.Drm) {
                Globals.removeAllWifiNetworksWithSSIDPrefix(Feature.Wifi.SSIDPrefix);

                // Reset registration
                DyleManager.mAmRegistration.registrationPanelWasShown = false;

                // In the DRM build, Wi-Fi networks with the feature's SSID prefix are removed and
                // the manager restarted. Otherwise the Wi-Fi auto-connect discovery stopped on
                // minimize is started again.
                getDyleManager().restart();
            } else {
                Globals.startWifiAutoConnectDiscovery();
            }
            Config.getPortableLib().onApplicationRestored();
            Log.d(TAG, "/ applicationResume");
        }
        // Marks the session connected, so the next timer firing will run the teardown in
        // applicationMinimize.
        mUIIsDisconnected = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "EyeTVDevice--onActivityCreated--name = " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "\\ onActivityStarted");
        Log.d(TAG, "/ onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "\\ onActivityResumed");
        // Cancels a pending disconnect. Moving between the app's own activities pauses one and
        // resumes the next well within 5 seconds, so the session is not torn down.
        mDisconnectUITimer.stopTimer();
        // The splash screen stops the timer but does not connect. Setup waits for the first
        // activity that follows it.
        if (!(activity instanceof HauppaugeSplashScreen)) {
            applicationResume();
        }
        Log.d(TAG, "/ onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "\\ onActivityPaused");
        mActivityName = activity.getClass().getName();
        LogUtils.debug(TAG, "EyeTVApp---onActivityPaused---ActivityName= " + mActivityName);
        // If no activity resumes within DISCONNECT_DELAY_MSEC, OnTimer decides whether to
        // minimize.
        mDisconnectUITimer.startTimer();
        Log.d(TAG, "/ onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "\\ onActivityStopped");
        Log.d(TAG, "/ onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "\\ onActivityDestroyed");
        Log.d(TAG, "/ onActivityDestroyed");
    }

    /**
     * Error handler for RxJava error handling.
     */
    private void setRxJavaErrorHandler() {
        // Without a handler, RxJava 2 passes errors that cannot be delivered to the thread's
        // uncaught-exception handler, which normally crashes the app. Here they are only logged.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                android.util.Log.d(LogUtils.TAG, "--throwable " + throwable.getMessage());
            }
        });
    }

    public static class VolumeBroadcastReceiver extends BroadcastReceiver {
        public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

        @Override
        public void onReceive(Context context, Intent intent) {
            Globals.distributeVolumeChanged();
        }
    }

    protected class WiFiBroadcastReceiver extends BroadcastReceiver {
        public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
        public static final String STATE_CHANGE = "android.net.wifi.STATE_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {

            // The current connectivity is re-read on each broadcast, since the intent's extras are
            // not used. For example, Wi-Fi off with Ethernet on still restarts IP discovery. Only
            // when both are down are network devices dropped.
            boolean wifi = NetworkUtils.isWiFiConnected();
            boolean ethernet = NetworkUtils.isEthernetConnected();

            Globals.distributeNetworkChanged(wifi, ethernet);

            if (!wifi && !ethernet) {
                Globals.stopIPDeviceDiscovery();
                Globals.removeNetworkDevices();
            } else {
                Globals.startIPDeviceDiscovery();
            }
        }
    }

    protected class UsbBroadcastReceiver extends BroadcastReceiver {
        private static final String TAG = "UsbBroadcastReceiver";

        public static final String DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
        public static final String DEVICE_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.i(TAG, "broadcastReceiver action:" + action.toString() + " this=" + this);
            // Attach and detach only change the list when the intent carries a device; otherwise
            // they just log.
            if (DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    Log.i(TAG, "onReceive() ACTION_USB_DEVICE_ATTACHED device found ");
                    Globals.addDiscoveredUsbDevice(device);
                } else {
                    Log.i(TAG, "onReceive() ACTION_USB_DEVICE_ATTACHED device NOT found ");

                }
            } else if (DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    Log.i(TAG, "onReceive() ACTION_USB_DEVICE_DETACHED device found ");
                    Globals.removeDiscoveredUsbDevice(device);
                } else {
                    Log.i(TAG, "onReceive() ACTION_USB_DEVICE_DETACHED device NOT found ");
                }
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver instance while the permission result is read and the
                // device is added.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (device != null) {
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // Permission granted
                            Log.i("usb", "permission granted for device " + device);
                            // On a grant, the USB device is converted into the app's device type
                            // and added to the discovered list. A denial leaves the list
                            // unchanged.
                            Globals.addDiscoveredDevice(UsbDeviceManager.getEyeTVDeviceFromUsbDevice(device), true, true, false);
                        } else {
                            // User chose not to allow permission
                            Log.i("usb", "permission denied for device " + device);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean OnTimer(Timer timer) {
        // Only the disconnect timer is handled here; any other timer gets true.
        if (mDisconnectUITimer == timer) {
            // Compares the full class name as text, so a renamed or moved play view activity would
            // no longer match and would be minimized after 5 seconds in the background.
            if (!mActivityName.equals("com.britevan.eyetv.ui.PlayViewActivity")) {
                applicationMinimize();
            }
            LogUtils.debug(TAG,"Current Activity is PlayViewActivity we don't do anything");
            return false;
        }
        return true;
    }
}
