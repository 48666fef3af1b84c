/*
 * Wraps Android logging: debug writes to Log.d only while DEBUG, read from Feature at class load,
 * is true, and LogExec always logs errors with stack traces.
 */
package com.evmero.netepg.util;

import android.util.Log;

import com.britevan.eyetv.Feature;

public class MyLogUtils {
    public static Boolean DEBUG = Feature.outPutLog;
    public static String TAG = "EPG";

    private static void LogCat(String tag,String msg){
        Log.d(tag,msg);
    }
    public static void LogExec(String tag,String msg,Exception e){
        Log.e(tag,msg,e);
    }
    public static void debug(String tag,String msg){
        if(DEBUG){
            LogCat(tag,msg);
        }
    }
}
