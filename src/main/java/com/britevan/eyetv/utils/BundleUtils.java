/*
 * Reads typed values from a Bundle, falling back to the arguments of a support Fragment and then
 * to an Activity's Intent extras. The protected getBundle picks the one source, and each protected
 * typed getter checks containsKey on it before reading, so a missing key or a missing bundle gives
 * the caller's default. That default is null for boolean arrays. The public overloads take either
 * a Fragment or an Activity and pass null for the other source.
 */
package com.britevan.eyetv.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 
 * BundleUtils
 * <p>Description:操作bundle的工具方法</p>
 */
public class BundleUtils
{
    /**
     * Only the first non-null source is used, and keys are never merged across sources. An
     * explicit bundle wins even if it lacks the key. Fragment arguments, when present, hide the
     * intent extras completely. When no activity is given, the fragment's host activity is used
     * for the extras. The result may be null.
     */
    protected static Bundle getBundle(Bundle bundle, Fragment fragment, Activity activity)
    {
        Bundle localBundle = null;
        if (null != bundle)
        {
            localBundle = bundle;
        } else
        {
            // get bundle from fragment argument
            if (null != fragment)
            {
                localBundle = fragment.getArguments();
            }

            // get bundle from intent extra
            if (null == localBundle)
            {
                if ((null == activity) && (null != fragment))
                {
                    activity = fragment.getActivity();
                }
                if (null != activity)
                {
                    Intent intent = activity.getIntent();
                    if (null != intent)
                    {
                        localBundle = intent.getExtras();
                    }
                }
            }
        }

        // return result
        return localBundle;
    }

    protected static int getInt(Bundle bundle, Fragment fragment, Activity activity, String key,
            int defaultValue)
    {
        int intValue = defaultValue;
        Bundle localBundle = getBundle(bundle, fragment, activity);
        // containsKey keeps the default when the key is absent. If the key holds a value of
        // another type, Bundle.getInt also returns the default instead of throwing.
        if ((null != localBundle) && (localBundle.containsKey(key)))
        {
            intValue = localBundle.getInt(key, defaultValue);
        }

        // return result
        return intValue;
    }

//////////////////////////////////////////////////////////////////////////////////////////////////
// getInt
//////////////////////////////////////////////////////////////////////////////////////////////////

    public static int getInt(Bundle bundle, Fragment fragment, String key, int defaultValue)
    {
        // Passing null for the activity makes getBundle fall back to the fragment's own host
        // activity for intent extras.
        return getInt(bundle, fragment, null, key, defaultValue);
    }

    public static int getInt(Bundle bundle, Activity activity, String key, int defaultValue)
    {
        return getInt(bundle, null, activity, key, defaultValue);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////
// getString
//////////////////////////////////////////////////////////////////////////////////////////////////

    protected static String getString(Bundle bundle, Fragment fragment, Activity activity,
            String key, String defaultValue)
    {
        String stringValue = defaultValue;
        Bundle localBundle = getBundle(bundle, fragment, activity);
        if ((null != localBundle) && (localBundle.containsKey(key)))
        {
            // A key that is present but mapped to null yields the default, because getString with
            // a default value returns the default for null values.
            stringValue = localBundle.getString(key, defaultValue);
        }

        // return result
        return stringValue;
    }

    public static String getString(Bundle bundle, Fragment fragment, String key,
            String defaultValue)
    {
        return getString(bundle, fragment, null, key, defaultValue);
    }

    public static String getString(Bundle bundle, Activity activity, String key, String defaultValue)
    {
        return getString(bundle, null, activity, key, defaultValue);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////
// getLong
//////////////////////////////////////////////////////////////////////////////////////////////////

    protected static long getLong(Bundle bundle, Fragment fragment, Activity activity, String key,
            long defaultValue)
    {
        long longValue = defaultValue;
        Bundle localBundle = getBundle(bundle, fragment, activity);
        if ((null != localBundle) && (localBundle.containsKey(key)))
        {
            // The default covers both a missing key and a value stored under another type, so 0L
            // from storage and a default of 0L cannot be told apart here.
            longValue = localBundle.getLong(key, defaultValue);
        }

        // return result
        return longValue;
    }

    public static long getLong(Bundle bundle, Fragment fragment, String key, long defaultValue)
    {
        return getLong(bundle, fragment, null, key, defaultValue);
    }

    public static long getLong(Bundle bundle, Activity activity, String key, long defaultValue)
    {
        return getLong(bundle, null, activity, key, defaultValue);
    }

    /*---------------------------------------------------------------------------------------------
     * protected static boolean getBoolean( Bundle bundle, Fragment fragment, Activity activity, String key, boolean defaultValue )
     *
     * 功能描述： 获取bundle中的boolean值，不存在时返回默认值
     *-------------------------------------------------------------------------------------------*/
    protected static boolean getBoolean(Bundle bundle, Fragment fragment, Activity activity,
            String key, boolean defaultValue)
    {
        boolean boolValue = defaultValue;
        Bundle localBundle = getBundle(bundle, fragment, activity);
        if ((null != localBundle) && (localBundle.containsKey(key)))
        {
            // The same source order as getBundle applies, so an explicit bundle without the key
            // returns defaultValue even when the intent extras hold it.
            boolValue = localBundle.getBoolean(key, defaultValue);
        }

        // return result
        return boolValue;
    }

//////////////////////////////////////////////////////////////////////////////////////////////////
// getBoolean
//////////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean getBoolean(Bundle bundle, Fragment fragment, String key,
            boolean defaultValue)
    {
        return getBoolean(bundle, fragment, null, key, defaultValue);
    }

    public static boolean getBoolean(Bundle bundle, Activity activity, String key,
            boolean defaultValue)
    {
        return getBoolean(bundle, null, activity, key, defaultValue);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////
// getBooleanArray
//////////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean[] getBooleanArray(Bundle bundle, Fragment fragment, Activity activity,
            String key)
    {
        // Returns null both when the key is absent and when no bundle is found, so callers must
        // check for null before reading the array.
        boolean[] boolArrayValue = null;
        Bundle localBundle = getBundle(bundle, fragment, activity);
        if ((null != localBundle) && (localBundle.containsKey(key)))
        {
            boolArrayValue = localBundle.getBooleanArray(key);
        }

        // return result
        return boolArrayValue;
    }

    /**
     * Passes a null activity, so getBundle falls back to the fragment's host activity for intent
     * extras.
     */
    public static boolean[] getBooleanArray(Bundle bundle, Fragment fragment, String key)
    {
        return getBooleanArray(bundle, fragment, null, key);
    }

    public static boolean[] getBooleanArray(Bundle bundle, Activity activity, String key)
    {
        return getBooleanArray(bundle, null, activity, key);
    }
}
