package com.britevan.eyetv.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * True when network location is on, which makes the phone scan Wi-Fi in the background.
     */
    public static boolean isWifiLocationServiceEnabled(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
