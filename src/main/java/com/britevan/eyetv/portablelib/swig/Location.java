/*
 * Wraps a native location record through JNI: the object holds only a native address in swigCPtr,
 * and each accessor passes that address to a pglueJNI call that reads or writes one float field.
 * The no-argument constructor allocates a record and owns it, and delete() or finalization frees
 * it.
 */
package com.britevan.eyetv.portablelib.swig;

public class Location {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing native pointer; with cMemoryOwn false this wrapper never frees it, and
   * delete() only forgets the address.
   */
  public Location(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Location obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the pointer is zeroed after it, so a second
   * call from user code or from finalize() does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_Location(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLatitude(float value) {
    pglueJNI.Location_latitude_set(swigCPtr, this, value);
  }

  public float getLatitude() {
    return pglueJNI.Location_latitude_get(swigCPtr, this);
  }

  public void setLongitude(float value) {
    pglueJNI.Location_longitude_set(swigCPtr, this, value);
  }

  public float getLongitude() {
    return pglueJNI.Location_longitude_get(swigCPtr, this);
  }

  public void setHorizontalAccuracy(float value) {
    pglueJNI.Location_horizontalAccuracy_set(swigCPtr, this, value);
  }

  public float getHorizontalAccuracy() {
    return pglueJNI.Location_horizontalAccuracy_get(swigCPtr, this);
  }

  public void setVerticalAccuracy(float value) {
    pglueJNI.Location_verticalAccuracy_set(swigCPtr, this, value);
  }

  public float getVerticalAccuracy() {
    return pglueJNI.Location_verticalAccuracy_get(swigCPtr, this);
  }

  public void setAltitude(float value) {
    pglueJNI.Location_altitude_set(swigCPtr, this, value);
  }

  public float getAltitude() {
    return pglueJNI.Location_altitude_get(swigCPtr, this);
  }

  public void setSpeed(float value) {
    pglueJNI.Location_speed_set(swigCPtr, this, value);
  }

  public float getSpeed() {
    return pglueJNI.Location_speed_get(swigCPtr, this);
  }

  public Location() {
    this(pglueJNI.new_Location(), true);
  }

}
