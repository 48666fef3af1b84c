/*
 * Read-only view of a native property value held by handle: validity, int, string and JSON forms
 * are each fetched by a pglueJNI call, and delete() frees the native object only when this wrapper
 * owns it.
 */
package com.britevan.eyetv.portablelib.swig;

public class PropertySWI {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public PropertySWI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PropertySWI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native free, so a later delete() or the finalizer sees no ownership
        // and frees nothing again.
        swigCMemOwn = false;
        pglueJNI.delete_PropertySWI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public boolean isValid() {
    return pglueJNI.PropertySWI_isValid(swigCPtr, this);
  }
  
  public int getInt() {
    return pglueJNI.PropertySWI_getInt(swigCPtr, this);
  }
  
  public String getString() {
    return pglueJNI.PropertySWI_getString(swigCPtr, this);
  }
  
  public String getJsonExportString() {
    return pglueJNI.PropertySWI_getJsonExportString(swigCPtr, this);
  }
  
}
