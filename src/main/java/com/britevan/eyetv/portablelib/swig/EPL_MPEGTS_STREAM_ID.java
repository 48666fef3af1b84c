/*
 * Holds only a native pointer and its ownership flag, with no accessors. delete(), which finalize
 * also runs, frees the native object once and only when it is owned.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Base of CEplMpegTsStreamId: the MPEG-TS stream id of the native library.
 */
public class EPL_MPEGTS_STREAM_ID {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public EPL_MPEGTS_STREAM_ID(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing object can still be passed down to native code.
   */
  public static long getCPtr(EPL_MPEGTS_STREAM_ID obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_EPL_MPEGTS_STREAM_ID(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

}
