/*
 * Wraps a native player-settings record behind a long handle so Java code can read and write its
 * fields. Each getter and setter forwards the handle and the wrapper itself to a matching pglueJNI
 * call, and no value is cached in Java. The handle and ownership flag are the only shared state.
 * The no-argument constructor allocates a record this wrapper owns, while the two-argument form
 * adopts an existing pointer.
 */
package com.britevan.eyetv.portablelib.swig;

public class PlayerSettings {
  /**
   * Address of the native record; 0 means none, either never set or already released by delete().
   */
  private long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native record; delete() clears it
   * before freeing so the record is freed at most once.
   */
  protected boolean swigCMemOwn;
  
  public PlayerSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PlayerSettings obj) {
    // Maps null to 0 so a missing settings object reaches native code as a null address.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    // Checking the handle first makes repeated calls, including the one from finalize() after an
    // explicit delete(), do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_PlayerSettings(swigCPtr);
      }
      // The handle is zeroed even for a borrowed record, so this wrapper stops using memory it
      // never owned.
      swigCPtr = 0;
    }
  }
  
  public PlayerSettings() {
    // Passes true as the ownership flag, so delete() or finalization frees the record allocated
    // here.
    this(pglueJNI.new_PlayerSettings(), true);
  }
  
  public void setBasePath(String value) {
    // Passing this keeps the wrapper reachable for the length of the native call, so finalize()
    // cannot release the record while a field is being written.
    pglueJNI.PlayerSettings_basePath_set(swigCPtr, this, value);
  }
  
  public String getBasePath() {
    return pglueJNI.PlayerSettings_basePath_get(swigCPtr, this);
  }
  
  public void setRecordingPath(String value) {
    pglueJNI.PlayerSettings_recordingPath_set(swigCPtr, this, value);
  }
  
  public String getRecordingPath() {
    return pglueJNI.PlayerSettings_recordingPath_get(swigCPtr, this);
  }
  
  public void setMaxDiskSizeMb(long value) {
    pglueJNI.PlayerSettings_maxDiskSizeMb_set(swigCPtr, this, value);
  }
  
  public long getMaxDiskSizeMb() {
    return pglueJNI.PlayerSettings_maxDiskSizeMb_get(swigCPtr, this);
  }
  
  public void setCountryCode(int value) {
    pglueJNI.PlayerSettings_countryCode_set(swigCPtr, this, value);
  }
  
  public int getCountryCode() {
    return pglueJNI.PlayerSettings_countryCode_get(swigCPtr, this);
  }
  
  public void setCountryCodeString(String value) {
    pglueJNI.PlayerSettings_countryCodeString_set(swigCPtr, this, value);
  }
  
  public String getCountryCodeString() {
    return pglueJNI.PlayerSettings_countryCodeString_get(swigCPtr, this);
  }
  
  public void setIsTablet(boolean value) {
    pglueJNI.PlayerSettings_isTablet_set(swigCPtr, this, value);
  }
  
  public boolean getIsTablet() {
    return pglueJNI.PlayerSettings_isTablet_get(swigCPtr, this);
  }
  
  public void setEnableHWDecoding(boolean value) {
    pglueJNI.PlayerSettings_enableHWDecoding_set(swigCPtr, this, value);
  }
  
  public boolean getEnableHWDecoding() {
    return pglueJNI.PlayerSettings_enableHWDecoding_get(swigCPtr, this);
  }
  
  public void setMaxOTFTextureWidth(int value) {
    pglueJNI.PlayerSettings_maxOTFTextureWidth_set(swigCPtr, this, value);
  }
  
  public int getMaxOTFTextureWidth() {
    return pglueJNI.PlayerSettings_maxOTFTextureWidth_get(swigCPtr, this);
  }
  
  public void setMaxOTFTextureHeight(int value) {
    pglueJNI.PlayerSettings_maxOTFTextureHeight_set(swigCPtr, this, value);
  }
  
  public int getMaxOTFTextureHeight() {
    return pglueJNI.PlayerSettings_maxOTFTextureHeight_get(swigCPtr, this);
  }
  
  public void setMaxOutputWidth(int value) {
    pglueJNI.PlayerSettings_maxOutputWidth_set(swigCPtr, this, value);
  }
  
  public int getMaxOutputWidth() {
    return pglueJNI.PlayerSettings_maxOutputWidth_get(swigCPtr, this);
  }
  
  public void setMaxOutputHeight(int value) {
    pglueJNI.PlayerSettings_maxOutputHeight_set(swigCPtr, this, value);
  }
  
  public int getMaxOutputHeight() {
    return pglueJNI.PlayerSettings_maxOutputHeight_get(swigCPtr, this);
  }
  
}
