/*
 * Small file-system helpers: they read a stream into a string, check that a path exists, delete
 * files and folders recursively and search a file line by line for a substring.
 */
package com.britevan.eyetv.utils;

import com.britevan.eyetv.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Sizes the buffer from available() and makes a single read call, decoding with the platform
     * default charset. A null stream, or one that reports nothing available, gives an empty
     * string, and the stream is left open for the caller.
     */
    public static String readFileAsString(InputStream is) throws IOException {
        String output = "";
        if (is != null) {
            if (is.available() > 0) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer, 0, is.available());
                output = new String(buffer);
            }
        }
        return output;
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * Deletes depth-first, because a directory must be empty before it can be removed. The first
     * failure stops the walk and returns false, leaving later entries in place; a directory whose
     * listing is null returns false at once.
     */
    public static boolean fileDelete(File file) {
        boolean result = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) return false;
            for (File child : children) {
                result = fileDelete(child);
                if (result == false) {
                    break;
                }
            }
        }

        if (true == result) {
            result = file.delete();
        }

        return result;
    }

    public static boolean fileDelete(String filePath) {
        return fileDelete(new File(filePath));
    }

    /**
     * Returns true at the first line containing str. Any exception, including a missing file, is
     * logged and the result found so far is returned; the finally block closes the reader on every
     * path once it is opened.
     */
    public static boolean fileContains(String filePath, String str) {
        boolean found = false;

        try {
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains(str)) {
                        found = true;
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (final Exception e) {
            Log.exception(TAG, e);
        }

        return found;
    }

}
