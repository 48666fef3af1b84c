/*
 * Holds a native settings object through swigCPtr. Each setter writes one feature flag into native
 * memory through pglueJNI, and the Java side keeps no copy to read back.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Feature switches handed to the native library for the network tuner boxes.
 */
public class TombeaSettings {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TombeaSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TombeaSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_TombeaSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a native settings object owned by this wrapper, which delete() or finalize frees
   * once.
   */
  public TombeaSettings() {
    this(pglueJNI.new_TombeaSettings(), true);
  }

  public void setFeatureEnableTranscoding(boolean value) {
    pglueJNI.TombeaSettings_featureEnableTranscoding_set(swigCPtr, this, value);
  }

  public void setFeaturePreferHttpStreaming(boolean value) {
    pglueJNI.TombeaSettings_featurePreferHttpStreaming_set(swigCPtr, this, value);
  }

}
