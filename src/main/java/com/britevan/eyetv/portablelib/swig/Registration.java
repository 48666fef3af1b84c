/*
 * Stores registration details about the viewer, the TV service and the device in a native struct.
 * Each field has a set and get pair that passes the handle and a String value to pglueJNI. Every
 * field here is a String, including year of birth. The no-argument constructor allocates a struct
 * this wrapper owns; the two-argument constructor adopts a pointer whose ownership the caller
 * states. delete() frees the struct once, and only when owned.
 */
package com.britevan.eyetv.portablelib.swig;

public class Registration {
  /**
   * Native struct address shared by every accessor; 0 after delete().
   */
  private long swigCPtr;
  /**
   * Ownership flag; false means another party frees the struct and delete() only forgets the
   * address.
   */
  protected boolean swigCMemOwn;
  
  public Registration(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Registration obj) {
    // Null becomes 0, which is how native code receives a missing Registration.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free so a second delete() or the finalizer cannot
        // free the same struct again.
        swigCMemOwn = false;
        pglueJNI.delete_Registration(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setAppVersion(String value) {
    pglueJNI.Registration_appVersion_set(swigCPtr, this, value);
  }
  
  public String getAppVersion() {
    return pglueJNI.Registration_appVersion_get(swigCPtr, this);
  }
  
  public void setYearOfBirth(String value) {
    // Year of birth travels as a String, so Java applies no numeric or range check before it
    // reaches native code.
    pglueJNI.Registration_yearOfBirth_set(swigCPtr, this, value);
  }
  
  public String getYearOfBirth() {
    return pglueJNI.Registration_yearOfBirth_get(swigCPtr, this);
  }
  
  public void setGender(String value) {
    pglueJNI.Registration_gender_set(swigCPtr, this, value);
  }
  
  public String getGender() {
    return pglueJNI.Registration_gender_get(swigCPtr, this);
  }
  
  public void setZipCode(String value) {
    pglueJNI.Registration_zipCode_set(swigCPtr, this, value);
  }
  
  public String getZipCode() {
    return pglueJNI.Registration_zipCode_get(swigCPtr, this);
  }
  
  public void setTvService(String value) {
    pglueJNI.Registration_tvService_set(swigCPtr, this, value);
  }
  
  public String getTvService() {
    return pglueJNI.Registration_tvService_get(swigCPtr, this);
  }
  
  public void setTvProvider(String value) {
    pglueJNI.Registration_tvProvider_set(swigCPtr, this, value);
  }
  
  public String getTvProvider() {
    return pglueJNI.Registration_tvProvider_get(swigCPtr, this);
  }
  
  public void setDeviceID(String value) {
    pglueJNI.Registration_deviceID_set(swigCPtr, this, value);
  }
  
  public String getDeviceID() {
    return pglueJNI.Registration_deviceID_get(swigCPtr, this);
  }
  
  public void setDeviceName(String value) {
    pglueJNI.Registration_deviceName_set(swigCPtr, this, value);
  }
  
  public String getDeviceName() {
    return pglueJNI.Registration_deviceName_get(swigCPtr, this);
  }
  
  public void setDeviceFirmware(String value) {
    pglueJNI.Registration_deviceFirmware_set(swigCPtr, this, value);
  }
  
  public String getDeviceFirmware() {
    return pglueJNI.Registration_deviceFirmware_get(swigCPtr, this);
  }
  
  public void setDevicePlatform(String value) {
    pglueJNI.Registration_devicePlatform_set(swigCPtr, this, value);
  }
  
  public String getDevicePlatform() {
    return pglueJNI.Registration_devicePlatform_get(swigCPtr, this);
  }
  
  public void setEmail(String value) {
    pglueJNI.Registration_email_set(swigCPtr, this, value);
  }
  
  public String getEmail() {
    return pglueJNI.Registration_email_get(swigCPtr, this);
  }
  
  public Registration() {
    // Allocates a fresh native struct and passes true, so this wrapper frees it on delete() or
    // finalization.
    this(pglueJNI.new_Registration(), true);
  }
  
}
