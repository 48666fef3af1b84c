/*
 * Wraps a native list of PMTPIDInfo records, the type PlayerSWI returns for audio and subtitle
 * tracks. Size, capacity and element access are forwarded to pglueJNI using the stored native
 * address.
 */
package com.britevan.eyetv.portablelib.swig;

public class PMTPIDInfoList {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PMTPIDInfoList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PMTPIDInfoList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the list only if owned, then zeroes the pointer, so repeated calls and finalization do
   * nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_PMTPIDInfoList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PMTPIDInfoList() {
    this(pglueJNI.new_PMTPIDInfoList__SWIG_0(), true);
  }

  public PMTPIDInfoList(long n) {
    this(pglueJNI.new_PMTPIDInfoList__SWIG_1(n), true);
  }

  public long size() {
    return pglueJNI.PMTPIDInfoList_size(swigCPtr, this);
  }

  public long capacity() {
    return pglueJNI.PMTPIDInfoList_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    pglueJNI.PMTPIDInfoList_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return pglueJNI.PMTPIDInfoList_isEmpty(swigCPtr, this);
  }

  public void clear() {
    pglueJNI.PMTPIDInfoList_clear(swigCPtr, this);
  }

  public void add(PMTPIDInfo x) {
    // Passes the element's native address together with the element itself; a null x becomes
    // address 0.
    pglueJNI.PMTPIDInfoList_add(swigCPtr, this, PMTPIDInfo.getCPtr(x), x);
  }

  public PMTPIDInfo get(int i) {
    // Elements come back as non-owning wrappers, so deleting or finalizing one never frees the
    // native element.
    return new PMTPIDInfo(pglueJNI.PMTPIDInfoList_get(swigCPtr, this, i), false);
  }

  public void set(int i, PMTPIDInfo val) {
    pglueJNI.PMTPIDInfoList_set(swigCPtr, this, i, PMTPIDInfo.getCPtr(val), val);
  }

}
