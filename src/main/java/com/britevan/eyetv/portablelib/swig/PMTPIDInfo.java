/*
 * Wraps a native record of one stream's PID, stream type and language code, with getters and
 * setters forwarded through pglueJNI. The stream type crosses JNI as an int and is converted to
 * and from TSPESType.
 */
package com.britevan.eyetv.portablelib.swig;

public class PMTPIDInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PMTPIDInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PMTPIDInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_PMTPIDInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPID(int value) {
    pglueJNI.PMTPIDInfo_PID_set(swigCPtr, this, value);
  }

  public int getPID() {
    return pglueJNI.PMTPIDInfo_PID_get(swigCPtr, this);
  }

  public void setStreamType(TSPESType value) {
    // A null value throws NullPointerException here, before any native call.
    pglueJNI.PMTPIDInfo_streamType_set(swigCPtr, this, value.swigValue());
  }

  public TSPESType getStreamType() {
    return TSPESType.swigToEnum(pglueJNI.PMTPIDInfo_streamType_get(swigCPtr, this));
  }

  public void setLanguageCode(long value) {
    pglueJNI.PMTPIDInfo_languageCode_set(swigCPtr, this, value);
  }

  public long getLanguageCode() {
    return pglueJNI.PMTPIDInfo_languageCode_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record owned by this wrapper, which delete() or finalization then
   * frees.
   */
  public PMTPIDInfo() {
    this(pglueJNI.new_PMTPIDInfo(), true);
  }

}
