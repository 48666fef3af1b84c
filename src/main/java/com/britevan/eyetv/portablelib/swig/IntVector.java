/*
 * Holds a pointer to a native vector of ints, and every operation (size, capacity, reserve, add,
 * get, set) goes to a pglueJNI call. Both public constructors allocate a native vector that this
 * wrapper owns and frees on delete.
 */
package com.britevan.eyetv.portablelib.swig;

public class IntVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public IntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(IntVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_IntVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IntVector() {
    this(pglueJNI.new_IntVector__SWIG_0(), true);
  }

  public IntVector(long n) {
    // Allocates through a second native constructor that takes n; owned like the empty one.
    this(pglueJNI.new_IntVector__SWIG_1(n), true);
  }

  public long size() {
    // Sizes are Java longs, but get and set take int indices, so positions above Integer.MAX_VALUE
    // cannot be reached.
    return pglueJNI.IntVector_size(swigCPtr, this);
  }

  public long capacity() {
    return pglueJNI.IntVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    pglueJNI.IntVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return pglueJNI.IntVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    pglueJNI.IntVector_clear(swigCPtr, this);
  }

  public void add(int x) {
    pglueJNI.IntVector_add(swigCPtr, this, x);
  }

  public int get(int i) {
    return pglueJNI.IntVector_get(swigCPtr, this, i);
  }

  public void set(int i, int val) {
    pglueJNI.IntVector_set(swigCPtr, this, i, val);
  }

}
