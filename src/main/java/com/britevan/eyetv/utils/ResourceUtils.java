/*
 * Copies bundled files out of the APK into the app's storage folder so other code can read them as
 * plain files. Assets are copied folder by folder through copyAssetsToLocalStorage. Raw resources
 * go through copyRawResourcesToFile, which finds R.raw fields by name prefix and passes each one
 * to copyRawResourceToFile. The firmware, channel sort and portable-library methods only pick a
 * target folder, prefixes and suffixes, and some of them first check Feature.Device flags. Copy
 * errors are logged and skipped rather than thrown, so one bad file doesn't stop the rest.
 */
package com.britevan.eyetv.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class ResourceUtils {
    private static final String TAG = "ResourceUtils";

    /**
     * Copy assets to local storage
     *
     * @param assetPath    asset directory whose files are copied
     * @return returns path to new directory in local storage
     */
    public static String copyAssetsToLocalStorage(String assetPath) {

        // The asset folder name is reused as the local subfolder, so "fonts" ends up at <app
        // storage>/fonts.
        String localString = StorageUtils.getAppStoragePath() + File.separator + assetPath;
        File localPath = new File(localString);
        if (!localPath.exists())
            localPath.mkdirs();

        AssetManager assetManager = EyeTVApp.getAppResources().getAssets();
        String[] files = null;
        try {
            // If listing fails, files stays null, nothing is copied, and the created folder's path
            // is still returned.
            files = assetManager.list(assetPath);
        }
        catch (Exception e) {
            Log.e(TAG, "error reading from assets in " + assetPath);
            Log.exception(TAG, e);
        }

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Each file is opened and written on its own, so a failure is logged and the loop
                // moves on to the next name.
                try (InputStream in = assetManager.open(assetPath + File.separator + files[i]);

                    OutputStream out = new FileOutputStream(localString + File.separator + files[i])) {

                    // Transfer bytes
                    byte[] buffer = new byte[1024];
                    int read;
                    // The loop ends when read returns -1 at end of stream; only the count actually
                    // read is written, so the last partial chunk isn't padded.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    in.close();
                    out.flush();
                    out.close();
                }
                catch (Exception e) {
                    Log.e(TAG, "error copying file " + files[i]);
                    Log.exception(TAG, e);
                }
            }
        }

        // Returned even when some or all copies failed, so callers can't use it to detect success.
        return localString;
    }

    // Copy file in raw resources to file system
    public static void copyRawResourceToFile(int resourceId, String path, String filename, boolean overwriteIfExists)
    {
        Resources res = EyeTVApp.getAppResources();
        if (res == null)
            return;

        // Reflection can yield non-positive values, and these are treated as no resource rather
        // than passed to openRawResource.
        if (resourceId <= 0)
            return;

        // Make sure directory exists
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();

        // Make sure file doesn't already exist
        String fullPath = path + File.separator + filename;
        // With overwriteIfExists false, an existing file is left as it is, so repeated startup
        // calls copy only missing files.
        if ((true == FileUtils.fileExists(fullPath))
                && (false == overwriteIfExists))
            return;

        // Copy file
        try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(fullPath));
            BufferedInputStream inputStream = new BufferedInputStream(res.openRawResource(resourceId))) {
            int numBytesRead = 0;
            byte[] buffer = new byte[1024];
            while ((numBytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, numBytesRead);
            }
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception e) {
            Log.exception(TAG, e);
        }
    }

    // Copy all files with given prefix and suffix in raw resources to file system
    public static void copyRawResourcesToFile(String path, String prefix, String suffix, boolean overwriteIfExists)
    {
        // Each public static int field of R.raw is a raw resource ID, and the field name is the
        // resource's base filename.
        Class<R.raw> classType = R.raw.class;
        Field[] declaredFields = classType.getFields();
        for (Field field : declaredFields) {
            String currentFilename = TextUtils.NoNullString(field.getName());

            // Check prefix
            if ((prefix.length() > 0)
                    && (false == currentFilename.startsWith(prefix)))
                continue;

            // Copy file
            try {
                // getInt(null) reads the static ID. For example, a field sms_fw with suffix ".inp"
                // becomes sms_fw.inp in path. An empty prefix copies every raw resource.
                copyRawResourceToFile(field.getInt(null), path, currentFilename + suffix, overwriteIfExists);
            }
            catch (Exception e) {
                Log.exception(TAG, e);
            }
        }
    }

    // Siano USB tuner firmware
    public static void copySianoUsbFirmware(boolean overwriteIfExists)
    {
        // Runs if either the USB or the SPI flag is set, since both use the same firmware files.
        if ((false == Feature.Device.DetectUsbSiano)
                && (false == Feature.Device.DetectSPI))
            return;

        copyRawResourcesToFile(StorageUtils.getAppStoragePath() + File.separator + "sms", "sms", ".inp", overwriteIfExists);
    }

    // Siano Meron firmware
    public static void copySianoMeronFirmware(boolean overwriteIfExists)
    {
        if (false == Feature.Device.DetectMeron)
            return;

        // The Meron and Tombea methods share this folder, so their output filenames must not
        // clash.
        String path = StorageUtils.getAppStoragePath() + File.separator + "firmware";

        // Firmware images
        copyRawResourcesToFile(path, "genair_flashimage", ".flash", overwriteIfExists);

        // Firmware for different tuners
        copyRawResourcesToFile(path, "meron", ".flash", overwriteIfExists);
        // Prefix matching is by startsWith, so "version" also matches names such as
        // version_tombea.
        copyRawResourcesToFile(path, "makalu", ".flash", overwriteIfExists);
        // Version files
        copyRawResourcesToFile(path, "version", ".txt", overwriteIfExists);
    }

    // Tombea (netstream) firmware
    public static void copyTombeaFirmware(boolean overwriteIfExists)
    {
        if ((false == Feature.Device.DetectNetstream)
                && (false == Feature.Device.DetectSATIP))
            return;

        String path = StorageUtils.getAppStoragePath() + File.separator + "firmware";

        // Firmware
        copyRawResourcesToFile(path, "v1", ".update", overwriteIfExists);

        // Version revision number
        copyRawResourcesToFile(path, "version_tombea", ".txt", overwriteIfExists);
    }

    // EyeTV Channel Sorting Scripts
    public static void copyChannelSortingResources(boolean overwriteIfExists)
    {
        copyRawResourcesToFile(StorageUtils.getAppStoragePath() + File.separator + "channelsort", "channelsort", ".xml", overwriteIfExists);
    }

    // Fonts and encoder configurations for the portable library
    public static void copyPortableLibResources(boolean overwriteIfExists)
    {
        String path = StorageUtils.getAppStoragePath() + File.separator + "resources";
        copyRawResourcesToFile(path, "heiseikakuarib", ".ttf", overwriteIfExists);

        copyRawResourcesToFile(path, "roboto_light", ".ttf", overwriteIfExists);

        copyRawResourcesToFile(path, "hd_h264_720p_amazon", ".cfg", overwriteIfExists);
        copyRawResourcesToFile(path, "hd_h264_1080p_amazon", ".cfg", overwriteIfExists);
        copyRawResourcesToFile(path, "sd_h264_576p_amazon", ".cfg", overwriteIfExists);
    }
}
