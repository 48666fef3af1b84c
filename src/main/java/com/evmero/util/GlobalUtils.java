/*
 * Wraps Android logging: debug writes to Log.d only while Feature.outPutLog is set, whereas
 * LogExec always logs an error with its exception.
 */
package com.evmero.util;

import android.util.Log;

import com.britevan.eyetv.Feature;

public class GlobalUtils {

    
   public static String TAG = "Hauppauge_Log";
   public static Boolean DEBUG = true; 
   
   private static void LogCat(String strTag, String str)
   {
       Log.d(strTag, str);
   }
   
	public static void debug(String strTag, String str){
          if (Feature.outPutLog) {
            LogCat(strTag, str);
          }
    }

   public static void LogExec(String strTag, String str, Exception e){
       Log.e(strTag, str, e); 
   }

}
