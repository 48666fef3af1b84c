/*
 * A read-only wrapper over one native satellite record; getDiseqcPosition and getOrbitalPosition
 * read their field through pglueJNI on each call.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * A satellite found by the satellite detection, with the DiSEqC position it was found on.
 */
public class eCEGenericDeviceSatelliteDetectionSatelliteInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, delete() only zeroes the pointer and leaves the native record to its
   * owner.
   */
  public eCEGenericDeviceSatelliteDetectionSatelliteInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper when the pointer is handed down to native code.
   */
  public static long getCPtr(eCEGenericDeviceSatelliteDetectionSatelliteInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_eCEGenericDeviceSatelliteDetectionSatelliteInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getDiseqcPosition() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionSatelliteInfo_diseqcPosition_get(swigCPtr, this);
  }

  public int getOrbitalPosition() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionSatelliteInfo_orbitalPosition_get(swigCPtr, this);
  }

}
