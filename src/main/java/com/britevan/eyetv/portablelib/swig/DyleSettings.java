/*
 * Holds a native settings object through the swigCPtr pointer. Each setter writes one feature flag
 * straight into native memory through pglueJNI, and no copy is kept on the Java side.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Feature switches handed to the native library for the Dyle services.
 */
public class DyleSettings {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public DyleSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyleSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees native memory only when this wrapper owns it. Ownership is cleared before the native
   * delete and the pointer is zeroed afterwards, so a second call, such as finalize after an
   * explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_DyleSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DyleSettings() {
    this(pglueJNI.new_DyleSettings(), true);
  }

  public void setFeatureExpway(boolean value) {
    pglueJNI.DyleSettings_featureExpway_set(swigCPtr, this, value);
  }

  public void setFeatureDrm(boolean value) {
    pglueJNI.DyleSettings_featureDrm_set(swigCPtr, this, value);
  }

  public void setFeatureDrmBackup(boolean value) {
    pglueJNI.DyleSettings_featureDrmBackup_set(swigCPtr, this, value);
  }

}
