/*
 * Java front end for a native vector of strings. It can be created empty or with n elements,
 * report size and capacity, reserve space, clear, append, and read or replace an element by index.
 * Each operation is a pglueJNI call on the handle. Sizes are Java long while indices are int, so
 * elements past Integer.MAX_VALUE cannot be reached by index.
 */
package com.britevan.eyetv.portablelib.swig;

public class StringVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public StringVector() {
    // Owned empty vector; add() appends to it one string at a time.
    this(pglueJNI.new_StringVector__SWIG_0(), true);
  }
  
  public StringVector(long n) {
    // Allocates an owned native vector sized from n; n is a long, matching what size() returns.
    this(pglueJNI.new_StringVector__SWIG_1(n), true);
  }
  
  public long size() {
    return pglueJNI.StringVector_size(swigCPtr, this);
  }
  
  public long capacity() {
    return pglueJNI.StringVector_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    // Changes capacity only; size() stays the same until add() is called.
    pglueJNI.StringVector_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return pglueJNI.StringVector_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    pglueJNI.StringVector_clear(swigCPtr, this);
  }
  
  public void add(String x) {
    pglueJNI.StringVector_add(swigCPtr, this, x);
  }
  
  public String get(int i) {
    // Nothing in Java compares i with size(), so any bounds check happens in native code.
    return pglueJNI.StringVector_get(swigCPtr, this, i);
  }
  
  public void set(int i, String val) {
    pglueJNI.StringVector_set(swigCPtr, this, i, val);
  }
  
}
