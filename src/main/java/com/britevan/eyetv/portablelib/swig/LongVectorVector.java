/*
 * Wraps a native vector whose elements are native LongVector objects, using the same
 * pointer-plus-ownership scheme as LongVector. Elements are handed over as the native address that
 * each LongVector's getCPtr returns.
 */
package com.britevan.eyetv.portablelib.swig;

public class LongVectorVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LongVectorVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LongVectorVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_LongVectorVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LongVectorVector() {
    this(pglueJNI.new_LongVectorVector__SWIG_0(), true);
  }

  public LongVectorVector(long n) {
    this(pglueJNI.new_LongVectorVector__SWIG_1(n), true);
  }

  public long size() {
    return pglueJNI.LongVectorVector_size(swigCPtr, this);
  }

  public long capacity() {
    return pglueJNI.LongVectorVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    pglueJNI.LongVectorVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return pglueJNI.LongVectorVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    pglueJNI.LongVectorVector_clear(swigCPtr, this);
  }

  public void add(LongVector x) {
    // A null x yields address 0 from getCPtr; the wrapper itself is also passed, so it stays
    // reachable for the length of the native call.
    pglueJNI.LongVectorVector_add(swigCPtr, this, LongVector.getCPtr(x), x);
  }

  public LongVector get(int i) {
    // The returned wrapper is built with ownership false, so deleting or finalizing it never calls
    // delete_LongVector on the element.
    return new LongVector(pglueJNI.LongVectorVector_get(swigCPtr, this, i), false);
  }

  public void set(int i, LongVector val) {
    pglueJNI.LongVectorVector_set(swigCPtr, this, i, LongVector.getCPtr(val), val);
  }

}
