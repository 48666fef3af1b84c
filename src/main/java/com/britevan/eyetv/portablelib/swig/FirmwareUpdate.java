/*
 * A read-only wrapper over a native firmware update record. getRequired, getOldVersion and
 * getNewVersion each read their field through pglueJNI on every call, and no Java copy is kept.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Whether a device needs a firmware update, with the old and new version.
 */
public class FirmwareUpdate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public FirmwareUpdate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FirmwareUpdate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native delete and zeroes the pointer, so repeated calls free the
   * record at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_FirmwareUpdate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean getRequired() {
    return pglueJNI.FirmwareUpdate_required_get(swigCPtr, this);
  }

  public String getOldVersion() {
    return pglueJNI.FirmwareUpdate_oldVersion_get(swigCPtr, this);
  }

  public String getNewVersion() {
    return pglueJNI.FirmwareUpdate_newVersion_get(swigCPtr, this);
  }

}
