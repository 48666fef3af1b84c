/*
 * Wraps one native linkage record behind swigCPtr: a label and the sid, tsid and onid ids. Each
 * getter and setter reads or writes its field in native memory through pglueJNI, so the values
 * live only there.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * A service linked to an event (for example its sub-channels).
 */
public class EITEventLinkage {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * With cMemoryOwn true, delete() frees the native record; wrappers from EpgLinkageVector.get
   * pass false and never free it.
   */
  public EITEventLinkage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(EITEventLinkage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the record at most once, because ownership is dropped first; afterwards every accessor
   * passes a zero pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_EITEventLinkage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a new native record that this wrapper owns.
   */
  public EITEventLinkage() {
    this(pglueJNI.new_EITEventLinkage(), true);
  }

  public void setLabel(String value) {
    pglueJNI.EITEventLinkage_label_set(swigCPtr, this, value);
  }

  public String getLabel() {
    return pglueJNI.EITEventLinkage_label_get(swigCPtr, this);
  }

  public void setSid(int value) {
    pglueJNI.EITEventLinkage_sid_set(swigCPtr, this, value);
  }

  public int getSid() {
    return pglueJNI.EITEventLinkage_sid_get(swigCPtr, this);
  }

  public void setTsid(int value) {
    pglueJNI.EITEventLinkage_tsid_set(swigCPtr, this, value);
  }

  public int getTsid() {
    return pglueJNI.EITEventLinkage_tsid_get(swigCPtr, this);
  }

  public void setOnid(int value) {
    pglueJNI.EITEventLinkage_onid_set(swigCPtr, this, value);
  }

  public int getOnid() {
    return pglueJNI.EITEventLinkage_onid_get(swigCPtr, this);
  }

}
