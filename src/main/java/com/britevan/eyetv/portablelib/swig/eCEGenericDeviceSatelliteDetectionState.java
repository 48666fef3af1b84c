/*
 * A read-only view of a native progress record for a satellite detection. It holds index and count
 * pairs for the DiSEqC input, its stage, the satellite and the transponder being tried, plus a
 * finished flag and the list of satellites found. Every getter reads the native field anew, so
 * each call shows the current value rather than a snapshot.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Progress of a satellite detection: the stage reached, and the satellites found so far.
 */
public class eCEGenericDeviceSatelliteDetectionState {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * cMemoryOwn decides whether delete() frees the native record or only drops the pointer.
   */
  public eCEGenericDeviceSatelliteDetectionState(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(eCEGenericDeviceSatelliteDetectionState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the record once when it is owned; after that, or when it is not owned, the getters pass
   * a zero pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_eCEGenericDeviceSatelliteDetectionState(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getDiseqcIndex() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_diseqcIndex_get(swigCPtr, this);
  }

  public int getDiseqcCount() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_diseqcCount_get(swigCPtr, this);
  }

  public int getDiseqcStageIndex() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_diseqcStageIndex_get(swigCPtr, this);
  }

  public int getDiseqcStageCount() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_diseqcStageCount_get(swigCPtr, this);
  }

  public int getSatelliteIndex() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_satelliteIndex_get(swigCPtr, this);
  }

  public int getSatelliteCount() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_satelliteCount_get(swigCPtr, this);
  }

  public int getTransponderIndex() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_transponderIndex_get(swigCPtr, this);
  }

  public int getTransponderCount() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_transponderCount_get(swigCPtr, this);
  }

  public boolean getFinished() {
    return pglueJNI.eCEGenericDeviceSatelliteDetectionState_finished_get(swigCPtr, this);
  }

  /**
   * Returns null when the native list pointer is 0. Otherwise it returns a non-owning wrapper, so
   * deleting it leaves the list inside this state record.
   */
  public CEGenericDeviceSatelliteDetectionSatelliteInfoList getFoundSatellites() {
    long cPtr = pglueJNI.eCEGenericDeviceSatelliteDetectionState_foundSatellites_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CEGenericDeviceSatelliteDetectionSatelliteInfoList(cPtr, false);
  }

}
