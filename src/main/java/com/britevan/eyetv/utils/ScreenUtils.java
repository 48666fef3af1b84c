package com.britevan.eyetv.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;

public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
    /**
     * Threshold for the screen diagonal, in inches.
     */
    private static final int MINIMUM_SIZE_FOR_TABLET = 6;

    // Basic detection if current device is a "tablet"
    public static boolean isTablet() {
        Resources res = EyeTVApp.getAppResources();
        if (res == null)
            return false;

        try {
            DisplayMetrics metrics = res.getDisplayMetrics();
            // Pixels divided by dots per inch give the physical inches per side. For example,
            // 1200x1920 px at 320 dpi gives 3.75 x 6.0 in, a diagonal of about 7.08 in, which
            // counts as a tablet.
            float x = metrics.widthPixels / metrics.xdpi;
            float y = metrics.heightPixels / metrics.ydpi;

            // Compute the diagonal size of the device in inches
            double screenSize = Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0));

            // If screen size is above threshold, consider this a tablet
            return (MINIMUM_SIZE_FOR_TABLET <= screenSize);
        }
        catch (Throwable t) {
            // Any error here is reported as not a tablet.
            Log.e(TAG, "Failed to compute screen size");
            return false;
        }
    }

    // Get the screen size, see Configuration.SCREENLAYOUT_SIZE_MASK for possible return values
    public static int getScreenSize() {
        // The result is one of the Configuration.SCREENLAYOUT_SIZE_* values, including UNDEFINED
        // (0).
        return EyeTVApp.getAppResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    // Get the screen density in DPI
    public static int getScreenDensity() {
        return EyeTVApp.getAppResources().getDisplayMetrics().densityDpi;
    }

    /**
     *
     * @return debug display description string
     */
    public static String getDisplaySizeString() {

        String sizeString = "Unknown";
        // The screen can be of different sizes: small, normal, large, and xlarge.
        int screenSize = getScreenSize();
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeString = "SMALL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeString = "NORMAL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeString = "LARGE";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sizeString = "XLARGE";
                break;
            default:
                // Values not listed above, such as undefined, are shown with their raw number.
                sizeString = String.format("Unknown (%d)", screenSize);
                break;
        }

        // Display density can be LDPI(Low), MDPI(Medium), HDPI(High), TV, XHDPI(Extra High)
        // XXHDPI(Extra Extra High), and XXXHDPI(Extra Extra Extra High)
        String densityString = "Unknown";
        DisplayMetrics metrics = EyeTVApp.getAppResources().getDisplayMetrics();
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityString = "LOW";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityString = "MEDIUM";
                break;
            case DisplayMetrics.DENSITY_TV:
                densityString = "TV";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityString = "HIGH";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityString = "XHIGH";
                break;
            case DisplayMetrics.DENSITY_400:
                densityString = "'400'";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityString = "XXHIGH";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                densityString = "XXXHIGH";
                break;
            // Densities not listed above stay "Unknown". The raw dpi is still printed below.
            default:
                break;
        }

        return String.format("Screen: Size=%s (%dx%d), Density=%s (%d dpi)",
                sizeString,
                metrics.widthPixels,
                metrics.heightPixels,
                densityString,
                metrics.densityDpi);

    }

    /**
     * print debug display string
     */
    public static void printDisplaySize() {
        Log.d(TAG, getDisplaySizeString());
    }

    /**
     *
     * @return {@link Rect} object of visible screen size
     */
    public static Rect getVisibleScreenSize() {

        Resources res = EyeTVApp.getAppResources();
        if (res == null) {
            Log.e(TAG, String.format("ERROR: getVisibleScreenSize() activity is null"));
            // Without resources, a 100x100 placeholder rectangle is returned.
            return new Rect(0, 0, 100, 100);
        }

        DisplayMetrics metrics = res.getDisplayMetrics();
        Rect size = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);

        return size;
    }

    /**
     *
     * @return {@link Rect} object of visible screen size, adjusted for orientation
     */
    public static Rect getAdjustedDisplaySize() {
        Rect screenRect = getVisibleScreenSize();
        // Long and short sides are taken regardless of the current orientation.
        int longSide = (screenRect.width() > screenRect.height())? screenRect.width() : screenRect.height();
        int shortSide = (screenRect.width() < screenRect.height())? screenRect.width() : screenRect.height();
        // Landscape layout: long side as width, both sides enlarged by 100 pixels
        int screenX = shortSide + 100;
        int screenY = longSide + 100;

        // The result is always landscape. For example, 1080x1920 in portrait gives Rect(0, 0,
        // 2020, 1180).
        return new Rect(0, 0, screenY, screenX);
    }
}
