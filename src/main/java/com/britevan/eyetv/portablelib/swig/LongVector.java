/*
 * Wraps a native vector of long values, with list-style methods that each pass the stored native
 * address to a matching pglueJNI call. Both public constructors allocate native storage and own
 * it, while the (long, boolean) constructor adopts a pointer created elsewhere.
 */
package com.britevan.eyetv.portablelib.swig;

public class LongVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LongVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LongVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native vector only when owned, then zeroes the pointer, so later calls to delete()
   * and a later finalize() do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_LongVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LongVector() {
    this(pglueJNI.new_LongVector__SWIG_0(), true);
  }

  public LongVector(long n) {
    this(pglueJNI.new_LongVector__SWIG_1(n), true);
  }

  public long size() {
    return pglueJNI.LongVector_size(swigCPtr, this);
  }

  public long capacity() {
    return pglueJNI.LongVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    pglueJNI.LongVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return pglueJNI.LongVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    pglueJNI.LongVector_clear(swigCPtr, this);
  }

  public void add(long x) {
    pglueJNI.LongVector_add(swigCPtr, this, x);
  }

  public long get(int i) {
    return pglueJNI.LongVector_get(swigCPtr, this, i);
  }

  public void set(int i, long val) {
    pglueJNI.LongVector_set(swigCPtr, this, i, val);
  }

}
