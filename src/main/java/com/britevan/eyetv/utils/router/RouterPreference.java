/*
 * Wraps the app's default SharedPreferences in static getters and setters keyed by caller-chosen
 * strings, with fixed keys for the profile and the route mode. Every write uses apply, so it
 * returns before the value is persisted to disk.
 */
package com.britevan.eyetv.utils.router;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.britevan.eyetv.EyeTVApp;

public final class RouterPreference {

    /**
     * Resolved when the class first loads, so EyeTVApp.getAppContext must already return a context
     * at that point.
     */
    private static final SharedPreferences PREFERENCES = PreferenceManager.getDefaultSharedPreferences(EyeTVApp.getAppContext());
    private static final String APP_PREFERENCES_KEY = "profile";

    private static SharedPreferences getAppPreference() {
        return PREFERENCES;
    }

    public static void setAppProfile(String json) {
        getAppPreference().edit().putString(APP_PREFERENCES_KEY, json).apply();
    }

    public static String getAppProfile() {
        String appProfile = getAppPreference().getString(APP_PREFERENCES_KEY, null);
        return appProfile;
    }

    public static void removeAppProfile() {
        getAppPreference().edit().remove(APP_PREFERENCES_KEY).apply();
    }

    /**
     * Clears every key in the default preferences, including the download offsets RouterImpl
     * stores under URL keys.
     */
    public static void clearAppPreferences() {
        getAppPreference().edit().clear().apply();
    }

    public static void setFlag(final String key, final boolean flag) {
        getAppPreference().edit().putBoolean(key, flag).apply();
    }

    /**
     * Missing keys read as false, "", 0 or 0L, whereas getAppProfile returns null when nothing was
     * stored.
     */
    public static boolean getFlag(final String key) {
        return getAppPreference().getBoolean(key, false);
    }

    public static void setString(final String key, final String json) {
        getAppPreference().edit().putString(key, json).apply();
    }

    public static String getString(final String key) {
        return getAppPreference().getString(key, "");
    }

    public static void setInt(final String key, final int value) {
        getAppPreference().edit().putInt(key, value).apply();
    }

    public static int getInt(final String key) {

        return getAppPreference().getInt(key, 0);
    }

    public static void setLong(final String key, final long mills) {
        getAppPreference().edit().putLong(key, mills).apply();
    }

    public static long getLong(final String key) {
        return getAppPreference().getLong(key, 0);
    }

    public static void setRouteMode(final String mode) {
        setString("ROUTE_MODE", mode);
    }

    public static String getRouteMode() {
        return getString("ROUTE_MODE");
    }
}
