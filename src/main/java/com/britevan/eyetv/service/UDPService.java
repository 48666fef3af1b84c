/*
 * Background Android service that finds SAT>IP devices on the local network and registers them in
 * Globals. On creation it listens for connectivity changes and, if an earlier device address is
 * stored in settings, probes it on an I/O thread. Each start command and each regained connection
 * starts the UDP discovery search, and losing the network ends it. Found addresses not yet known
 * are turned into device objects from their description XML, and the route mode and address are
 * saved through RouteSharedPrefrence.
 */
package com.britevan.eyetv.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.discovery.UDPDiscovery;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.NetworkUtils;
import com.evmero.sharedprefrence.RouteSharedPrefrence;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.ray.upnp.Device;

public class UDPService extends Service {
    private static final String TAG = "UDPService";
    private ConnectionChangeReceiver mReceiver;
    /**
     * Assigned in onCreate and written by the discovery callback.
     */
    private RouteSharedPrefrence routeSharedPrefrence;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        mReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter);
        final String ipAddress = Settings.Global.LastEyeTVDeviceIpAddress.getValue();
        routeSharedPrefrence = RouteSharedPrefrence.getRouteSharedPrefrence(this);
        if (!TextUtils.isEmpty(ipAddress)) {
            // Runs the probe on an RxJava I/O thread to keep the description lookup off the main
            // thread; any error is only logged.
            Observable.just(0).subscribeOn(Schedulers.io()).subscribe(integer -> addDiscoveredDevice(ipAddress), throwable -> Log.d(TAG, "onCreate: throwable = " + throwable.getMessage()));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        startScan();
        // START_STICKY asks Android to recreate the service after it is killed, and the search is
        // started again then.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Discovery stops before the receiver is removed, so no connectivity event restarts it
        // afterwards.
        UDPDiscovery.getInstance().endSearch();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    private void startScan() {
        UDPDiscovery.getInstance().startSearch(new UDPDiscovery.SearchListener() {
            @Override
            public void findDevice(String ipAddress, String routeMode) {
                    // Addresses already registered are ignored; for a new one the route mode and
                    // address are saved after the add attempt, whatever its outcome.
                    if (!checkDeviceList(ipAddress)) {
                        addDiscoveredDevice(ipAddress);
                        routeSharedPrefrence.setRouteMode(routeMode.trim());
                        routeSharedPrefrence.setGateWate(ipAddress);
                    }
            }

            @Override
            public void onError(String err) {
                Log.d(TAG, "onError: ");
                // The next start command or regained connection starts the search again.
                UDPDiscovery.getInstance().endSearch();
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the device description from port 81 of the address and registers the device for
     * streaming on port 554, the standard RTSP port. A description with no serial number is
     * dropped, and a missing friendly name becomes "SAT>IP server".
     */
    public void addDiscoveredDevice(String ipAddress) {
        String baseURL = String.format("http://%s:81/description.xml", ipAddress);
        Log.d(TAG, "--addDiscoveredDevice: url = " + baseURL);
        if (baseURL != null && baseURL.length() > 0 && baseURL.contains("xml")) {
            Device device = Device.createInstanceFromXML(baseURL);
            if (TextUtils.isEmpty(device.serialNumber)) return;
            String deviceName = TextUtils.isEmpty(device.friendlyName) ? "SAT>IP server" : device.friendlyName;
            EyeTVDeviceSATIP deviceSATIP = new EyeTVDeviceSATIP(deviceName.trim(), ipAddress, 554,
                    device.manufacturer,
                    device.modelName,
                    device.UDN,
                    device.serialNumber, device.CAPS);
            // Checked again after the description is read, since the probe from onCreate and the
            // discovery callback can both reach here for the same address.
            if (!checkDeviceList(ipAddress)) {
                Log.d(TAG, "--addDiscoveredDevice: deviceName = " + deviceName);
                Globals.addDiscoveredDevice(deviceSATIP, true, true, false);
            }
        }
    }

    /**
     * Known means Globals already holds a SAT>IP device with this exact IP string.
     */
    private boolean checkDeviceList(String ipAddress) {
        return Globals.getSatipDeviceWithIp(ipAddress) != null;
    }


    /**
     * Handles every connectivity broadcast, including repeated ones, by restarting or ending the
     * search.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver  {


        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "--ConnectionChangeReceiver onReceive: action = " + intent.getAction());
            if (NetworkUtils.isNetworkConnected()) {
                Log.d(TAG, "--ConnectionChangeReceiver NetworkConnected");
                startScan();
            } else {
                UDPDiscovery.getInstance().endSearch();
            }
        }
    }
}
