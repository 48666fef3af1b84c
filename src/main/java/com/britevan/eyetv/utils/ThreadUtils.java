/*
 * Wraps Thread.join and Thread.sleep so callers need no try blocks; failures are logged through
 * Log.exception rather than thrown.
 */
package com.britevan.eyetv.utils;

import com.britevan.eyetv.Log;

public class ThreadUtils {

  private static final String TAG = "ThreadUtils";

  public static void join(Thread thread) {
    try {
      thread.join();
    } catch (Exception e) {
      Log.exception(TAG, e);
    }
  }

  public static void join(Thread thread, int time) {
    try {
      thread.join(time);
    } catch (Exception e) {
      Log.exception(TAG, e);
    }
  }

  /**
   * Returns true only when interrupted; an interruption during either join is logged instead.
   */
  public static boolean sleep(int millis) {
    try {
      Thread.sleep(millis);
      return false;
    } catch (InterruptedException e) {
      return true;
    } catch (Exception e) {
      Log.exception(TAG, e);
    }
    return false;
  }
}
