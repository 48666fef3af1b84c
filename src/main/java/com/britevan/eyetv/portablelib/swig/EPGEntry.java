/*
 * A read-only view of a native EPG entry, in which each getter fetches one field through pglueJNI
 * on every call. There is no no-argument constructor, so entries exist only as wrappers of
 * pointers handed back from native code.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * One event of the programme guide. Times are seconds since 1970 (UTC).
 */
public class EPGEntry {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public EPGEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(EPGEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_EPGEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getTitle() {
    return pglueJNI.EPGEntry_title_get(swigCPtr, this);
  }

  public String getShortDescription() {
    return pglueJNI.EPGEntry_shortDescription_get(swigCPtr, this);
  }

  public String getLongDescription() {
    return pglueJNI.EPGEntry_longDescription_get(swigCPtr, this);
  }

  public long getStartTimeUTC() {
    return pglueJNI.EPGEntry_startTimeUTC_get(swigCPtr, this);
  }

  public long getEndTimeUTC() {
    return pglueJNI.EPGEntry_endTimeUTC_get(swigCPtr, this);
  }

  public int getCategory() {
    return pglueJNI.EPGEntry_category_get(swigCPtr, this);
  }

  /**
   * Returns null when the native pointer is 0. Otherwise it returns a non-owning wrapper, so
   * calling delete() on it never frees the entry's data.
   */
  public ParentalControl getParentalControl() {
    long cPtr = pglueJNI.EPGEntry_parentalControl_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ParentalControl(cPtr, false);
  }

  /**
   * Follows the same rule as getParentalControl: null for a zero pointer, otherwise a wrapper that
   * does not own the vector.
   */
  public EpgLinkageVector getLinkageList() {
    long cPtr = pglueJNI.EPGEntry_linkageList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new EpgLinkageVector(cPtr, false);
  }

}
