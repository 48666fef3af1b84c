package com.evmero.netepg.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The phone's Android version and the language and country of the locale the app runs in, as sent
 * to the guide service with a new account.
 */
public class HardwareEnvUtil {

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocaleLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public static String getLocaleCountry(Context context) {
        return getLocale(context).getCountry();
    }

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
