/*
 * Gives indexed access to a native list of linkages: size() asks the native side for the count,
 * and get(i) wraps the element at i.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * The linkages of an EPG event.
 */
public class EpgLinkageVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public EpgLinkageVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(EpgLinkageVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_EpgLinkageVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return pglueJNI.EpgLinkageVector_size(swigCPtr, this);
  }

  /**
   * Builds a new non-owning wrapper on each call, so deleting that wrapper never frees the
   * vector's element.
   */
  public EITEventLinkage get(int i) {
    return new EITEventLinkage(pglueJNI.EpgLinkageVector_get(swigCPtr, this, i), false);
  }

}
