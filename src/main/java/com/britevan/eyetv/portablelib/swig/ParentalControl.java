/*
 * Wraps a native parental-control record holding a country code, a rating age, a
 * content-description value, rating text and a restricted flag. Each accessor forwards the native
 * address to a pglueJNI getter or setter, and strings cross JNI as Java String values in both
 * directions.
 */
package com.britevan.eyetv.portablelib.swig;

public class ParentalControl {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ParentalControl(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ParentalControl obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native record only if owned and then zeroes the pointer, so later calls to delete()
   * do nothing, while accessors called afterwards pass address 0 to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_ParentalControl(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCountryCode(long value) {
    pglueJNI.ParentalControl_countryCode_set(swigCPtr, this, value);
  }

  public long getCountryCode() {
    return pglueJNI.ParentalControl_countryCode_get(swigCPtr, this);
  }

  public void setRatingAge(int value) {
    pglueJNI.ParentalControl_ratingAge_set(swigCPtr, this, value);
  }

  public int getRatingAge() {
    return pglueJNI.ParentalControl_ratingAge_get(swigCPtr, this);
  }

  public void setContentDescription(int value) {
    pglueJNI.ParentalControl_contentDescription_set(swigCPtr, this, value);
  }

  public int getContentDescription() {
    return pglueJNI.ParentalControl_contentDescription_get(swigCPtr, this);
  }

  public void setAtscTvRating(String value) {
    pglueJNI.ParentalControl_atscTvRating_set(swigCPtr, this, value);
  }

  public String getAtscTvRating() {
    return pglueJNI.ParentalControl_atscTvRating_get(swigCPtr, this);
  }

  public void setContentRestricted(boolean value) {
    pglueJNI.ParentalControl_contentRestricted_set(swigCPtr, this, value);
  }

  public boolean getContentRestricted() {
    return pglueJNI.ParentalControl_contentRestricted_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record owned by this wrapper.
   */
  public ParentalControl() {
    this(pglueJNI.new_ParentalControl(), true);
  }

}
