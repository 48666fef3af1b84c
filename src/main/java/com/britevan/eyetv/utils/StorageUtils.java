package com.britevan.eyetv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.britevan.eyetv.EyeTVApp;

import java.io.File;

/**
 * Path helpers that return plain strings. Several of them return "" when no context or directory
 * is available.
 */
public class StorageUtils {

    /**
     * get application storage path.<br>
     * if {@link Context#getExternalFilesDir(String)} returns non null value, it's returned.<br>
     * if not, external storage path combined with package name is returned.
     * @return external storage path for application data.
     */
    public static String getAppStoragePath() {
        Context context = EyeTVApp.getAppContext();
        // getExternalFilesDir may return null. In that case the fallback builds the
        // Android/data/<package>/files path under external storage by hand.
        File externalStoragePath = context.getExternalFilesDir(null);
        String path = (externalStoragePath != null)? externalStoragePath.getAbsolutePath(): "";
        if (path == null || path.length() <= 0) {
            String appName = context.getPackageName();
            File externalStorage = Environment.getExternalStorageDirectory();
            File fullPath = new File(externalStorage.getAbsolutePath() + "/Android/data/" + appName + "/files");
            path = fullPath.getAbsolutePath();
        }

        return path;
    }

    public static String getRecordingPath() {

        // On every call, the folder and its .nomedia marker are created if missing. Creation
        // errors are ignored and the path is returned anyway.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Recordings";

        if (path != null) {
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();

            // add .nomedia to block this folder from the media scanner
            String temp = path + "/.nomedia";
            File nomediaFile = new File(temp);
            if (!nomediaFile.exists()) {
                try {
                    nomediaFile.createNewFile();
                } catch (Exception e) {}
            }
        }
        return path;
    }


    public static String getExternalStoragePath() {
        String path = "";

        // Returns "" when the external storage directory is null.
        File f = Environment.getExternalStorageDirectory();
        if (f != null) {
            path = f.getAbsolutePath();
        }

        return path;
    }



    // This is where our lib files are located, we can use this to execute system calls
    public static String getLibraryPath()
    {
        Context context = EyeTVApp.getAppContext();
        if (context == null)
            return "";
        ApplicationInfo ai = context.getApplicationInfo();
        if (ai == null)
            return "";
        String nativeLibraryDir = ai.nativeLibraryDir;
        // Falls back to dataDir + "/lib" when nativeLibraryDir is null or empty.
        if (nativeLibraryDir == null || nativeLibraryDir.length() == 0)
            nativeLibraryDir = ai.dataDir + "/lib";
        return nativeLibraryDir;
    }

    // This is the internal path for our settings files
    public static String getInternalSettingsPath()
    {
        Context context = EyeTVApp.getAppContext();
        // Returns "" without a context, and callers must handle an empty path.
        if (context == null)
            return "";
        String path = "";
        File dir = context.getFilesDir();
        if (dir != null)
            path = dir.getAbsolutePath();
        if (path.length() == 0) {
            ApplicationInfo ai = context.getApplicationInfo();
            if (ai != null)
                path = ai.dataDir + "/files";
        }
        return path;
    }
}
