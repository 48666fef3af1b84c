package com.britevan.eyetv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.List;
import java.util.regex.Pattern;

public class SystemUtils {

    private static final String TAG = "SystemUtils";

    /**
     *
     * @return number of CPU cores
     */
    public static int getNumCPUCores() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Pattern.matches needs the whole name to match with a single digit. So cpu0 to
                // cpu9 are counted, while cpu10 and up, cpufreq and cpuidle are not. The count
                // therefore never exceeds 10.
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Deal with potential security exception
            File dir = new File("/sys/devices/system/cpu/");
            // listFiles returns null if the directory can't be read. files.length then throws, and
            // the catch returns 0.
            File[] files = dir.listFiles(new CpuFilter());
            Log.d(TAG, "CPU Count: " + files.length);
            return files.length;
        } catch(Exception e) {
            Log.e(TAG, "CPU Count: Failed.");
            Log.exception(TAG, e);
            return 0;
        }
    }

    /**
     * @return cpu speed in mhz.
     */
    public static int getCPUSpeedMHz() {
        int speed = 0;
        try {
            // The value is in kHz, and dividing by 1000 gives MHz, so 1512000 becomes 1512. A
            // missing or non-numeric value leaves 0.
            BufferedReader bisCpu = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = bisCpu.readLine();
            if ((line != null) && (line.length() > 0))
                speed = Integer.parseInt(line)/1000;
            bisCpu.close();

        } catch (Exception e) {
            Log.exception(TAG, e);
        }
        return speed;
    }

    /**
     * check neon supported.
     * @return true if device is neon supported.
     */
    public static boolean isNeonSupported() {
        boolean isNeonSupported = false;
        try {
            BufferedReader bisCpu = new BufferedReader(new FileReader("/proc/cpuinfo"));

            String line;
            while (null != (line = bisCpu.readLine())) {
                // Only lines starting with "Features" are checked, and the first match stops the
                // scan. An unreadable file gives false.
                if (line.startsWith("Features") && line.contains("neon")) {
                    isNeonSupported = true;
                    break;
                }
            }
            bisCpu.close();
        } catch (Exception e) {
            Log.exception(TAG, e);
        }
        return isNeonSupported;
    }

    /**
     * Check usb-otg supported.
     * @return usb-otg supported if returns true.
     */
    public static boolean isUsbOtgSupported() {
        Context context = EyeTVApp.getAppContext();
        // The app context must not be null here.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    /**
     * Kindle Fire 2, New Kindle Fire HD, and Kindle Fire HDX Models
     *
     * @return true when the device is Kindle Fire
     */
    public static boolean isKindleFire() {
        // The manufacturer match is exact and case-sensitive, unlike the other device checks.
        return Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

    /**
     *
     * @return true if device is Motorola Defy.
     */
    public static boolean isCyanogenModMotorolaDefy() {

        if (TextUtils.NoNullString(Build.MANUFACTURER).equalsIgnoreCase("motorola")) {
            String model = TextUtils.NoNullString(Build.MODEL);
            if (model.equalsIgnoreCase("mb525") || model.equalsIgnoreCase("mb526")) {
                // These two models count only on API level 15 or above.
                return ApiLevel.isEqualOrAbove(15);
            }
        }

        return false;
    }

    /**
     *
     * @return true if device is Evmero MX Enjoy TVBOX.
     */
    public static boolean isEvmeroMXEnjoyTVBOX() {

        return TextUtils.NoNullString(Build.MANUFACTURER).equalsIgnoreCase("evmero") &&
                TextUtils.NoNullString(Build.MODEL).equalsIgnoreCase("mx enjoy tv box");
    }

    /**
     *
     * @return true if device is Samsung Galaxy S4 with usb bug
     */
    public static boolean isSamsungGalaxyS4WithUsbBug() {

        boolean brokenVersion = false;
        String model = TextUtils.NoNullString(Build.MODEL).toUpperCase();

        // Galaxy S4 model variants
        if (model.contains("GT-I9505")  ||
                model.contains("SGH-I337") ||
                model.contains("SGH-M919") ||
                model.contains("SCH-I545") ||
                model.contains("SPH-L720") ||
                model.contains("SCH-R970")) {

            // Only the release string exactly "4.2.2" counts. Model matching uses contains, so
            // suffixed variants also match.
            brokenVersion = Build.VERSION.RELEASE.equals("4.2.2");
        }

        return brokenVersion;
    }

    /**
     *
     * @param verbose is true if Device name has to be verbosed as {Manufracturer} - {Model} ({brand})
     * @return Device Name.
     */
    public static String getDeviceString(Boolean verbose) {

        // verbose is unboxed here, so a null value throws.
        if (verbose) {
            // With manufacturer "m", model "x" and brand "b", this gives "m - x (b)". The dash
            // needs both names to be non-empty. The brand is shown only when it differs from the
            // manufacturer, compared case-sensitively.
            return String.format("%s%s%s%s",
                    Build.MANUFACTURER,
                    !Build.MANUFACTURER.equals("") && !Build.MODEL.equals("") ? " - " : "",
                    Build.MODEL,
                    !Build.MANUFACTURER.equals(Build.BRAND) ? String.format(" (%s)", Build.BRAND) : "");
        } else {
            return Build.MODEL;
        }
    }

    /**
     * Check if given permission is given or not.
     *
     * @param permission {@link android.Manifest.permission}
     * @return true if given permission is granted.
     */
    public static boolean isPermissionGranted(String permission) {
        Context context = EyeTVApp.getAppContext();
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            if (null != pm) {
                // The permission is checked for this app's own package.
                if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     *
     * @return name of default system browser
     */
    public static String getDefaultBrowserName() {

        String label = "Browser";
        try {
            PackageManager pm = EyeTVApp.getAppContext().getPackageManager();
            Intent defaultBrowserIntent = new Intent (Intent.ACTION_VIEW);
            // An http URL resolves to the installed browsers, and the label of the first match is
            // used.
            defaultBrowserIntent.setData(Uri.parse("http://www.google.com/"));
            List<ResolveInfo> intentRecords = pm.queryIntentActivities(defaultBrowserIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // An empty result list or any error leaves the default "Browser".
            if (intentRecords != null && intentRecords.get(0) != null) {
                label = pm.getApplicationLabel(intentRecords.get(0).activityInfo.applicationInfo).toString();
            }
        }
        catch (Exception e){}

        return label;
    }

    @SuppressLint("NewApi")
    public static void printSupportedCodecs() {
    }

    public static void printSystemInfo() {
    }
}
