/*
 * Mirrors a native settings record field by field. Each get and set pair reads or writes one
 * native field through pglueJNI, so the Java object holds no copy of any value. The no-argument
 * constructor allocates a fresh record that this wrapper owns and frees on delete. The nested Dyle
 * and Tombea settings are handed out as non-owning wrappers around pointers that the native
 * getters return. A filled-in instance is passed by pointer to GeneralSWI.initialize.
 */
package com.britevan.eyetv.portablelib.swig;

public class GlobalSettings {
  /**
   * Native address of the record; zeroed by delete, after which every getter and setter passes 0.
   */
  private long swigCPtr;
  /**
   * True for records made by the no-argument constructor; cleared by delete so the record is freed
   * once.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing record; pass true only if this wrapper should free it.
   */
  public GlobalSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null becomes 0, which is how initialize or a nested setter receives a missing settings object.
   */
  public static long getCPtr(GlobalSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned record on garbage collection when delete was skipped.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so the finalizer and an explicit call cannot both free the record. The flag drops
   * before the native delete, and the zeroed pointer makes repeat calls no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_GlobalSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GlobalSettings() {
    // Allocates a native record and takes ownership, so delete or finalization frees it. The
    // wrappers from getDyle and getTombea are never owners.
    this(pglueJNI.new_GlobalSettings(), true);
  }

  public void setAppLabelAndVersion(String value) {
    // Like every setter below, this writes straight to the native field with no Java-side
    // validation; a getter afterwards reads the native field again.
    pglueJNI.GlobalSettings_appLabelAndVersion_set(swigCPtr, this, value);
  }

  public String getAppLabelAndVersion() {
    return pglueJNI.GlobalSettings_appLabelAndVersion_get(swigCPtr, this);
  }

  public void setConfigurationFolderPath(String value) {
    pglueJNI.GlobalSettings_configurationFolderPath_set(swigCPtr, this, value);
  }

  public String getConfigurationFolderPath() {
    return pglueJNI.GlobalSettings_configurationFolderPath_get(swigCPtr, this);
  }

  public void setDumpOutputFolderPath(String value) {
    pglueJNI.GlobalSettings_dumpOutputFolderPath_set(swigCPtr, this, value);
  }

  public String getDumpOutputFolderPath() {
    return pglueJNI.GlobalSettings_dumpOutputFolderPath_get(swigCPtr, this);
  }

  public void setResourcesFolderPath(String value) {
    pglueJNI.GlobalSettings_resourcesFolderPath_set(swigCPtr, this, value);
  }

  public String getResourcesFolderPath() {
    return pglueJNI.GlobalSettings_resourcesFolderPath_get(swigCPtr, this);
  }

  public void setDeviceName(String value) {
    pglueJNI.GlobalSettings_deviceName_set(swigCPtr, this, value);
  }

  public String getDeviceName() {
    return pglueJNI.GlobalSettings_deviceName_get(swigCPtr, this);
  }

  public void setDeviceUUID(String value) {
    pglueJNI.GlobalSettings_deviceUUID_set(swigCPtr, this, value);
  }

  public String getDeviceUUID() {
    return pglueJNI.GlobalSettings_deviceUUID_get(swigCPtr, this);
  }

  /**
   * Format and type travel as 64-bit Java longs, while bytes per pixel is an int.
   */
  public void setOpenGLScreenshotFormat(long value) {
    pglueJNI.GlobalSettings_openGLScreenshotFormat_set(swigCPtr, this, value);
  }

  public long getOpenGLScreenshotFormat() {
    return pglueJNI.GlobalSettings_openGLScreenshotFormat_get(swigCPtr, this);
  }

  public void setOpenGLScreenshotType(long value) {
    pglueJNI.GlobalSettings_openGLScreenshotType_set(swigCPtr, this, value);
  }

  public long getOpenGLScreenshotType() {
    return pglueJNI.GlobalSettings_openGLScreenshotType_get(swigCPtr, this);
  }

  public void setOpenGLScreenshotBytesPerPixel(int value) {
    pglueJNI.GlobalSettings_openGLScreenshotBytesPerPixel_set(swigCPtr, this, value);
  }

  public int getOpenGLScreenshotBytesPerPixel() {
    return pglueJNI.GlobalSettings_openGLScreenshotBytesPerPixel_get(swigCPtr, this);
  }

  public void setOpenGLConfiguration(String value) {
    pglueJNI.GlobalSettings_openGLConfiguration_set(swigCPtr, this, value);
  }

  public String getOpenGLConfiguration() {
    return pglueJNI.GlobalSettings_openGLConfiguration_get(swigCPtr, this);
  }

  public void setLibFolderPath(String value) {
    pglueJNI.GlobalSettings_libFolderPath_set(swigCPtr, this, value);
  }

  public String getLibFolderPath() {
    return pglueJNI.GlobalSettings_libFolderPath_get(swigCPtr, this);
  }

  public void setSupportH264(boolean value) {
    pglueJNI.GlobalSettings_supportH264_set(swigCPtr, this, value);
  }

  public boolean getSupportH264() {
    return pglueJNI.GlobalSettings_supportH264_get(swigCPtr, this);
  }

  public void setSupportMPEGHorizontal(int value) {
    pglueJNI.GlobalSettings_supportMPEGHorizontal_set(swigCPtr, this, value);
  }

  public int getSupportMPEGHorizontal() {
    return pglueJNI.GlobalSettings_supportMPEGHorizontal_get(swigCPtr, this);
  }

  public void setSupportMPEGVertical(int value) {
    pglueJNI.GlobalSettings_supportMPEGVertical_set(swigCPtr, this, value);
  }

  public int getSupportMPEGVertical() {
    return pglueJNI.GlobalSettings_supportMPEGVertical_get(swigCPtr, this);
  }

  public void setSupportH264Horizontal(int value) {
    pglueJNI.GlobalSettings_supportH264Horizontal_set(swigCPtr, this, value);
  }

  public int getSupportH264Horizontal() {
    return pglueJNI.GlobalSettings_supportH264Horizontal_get(swigCPtr, this);
  }

  public void setSupportH264Vertical(int value) {
    pglueJNI.GlobalSettings_supportH264Vertical_set(swigCPtr, this, value);
  }

  public int getSupportH264Vertical() {
    return pglueJNI.GlobalSettings_supportH264Vertical_get(swigCPtr, this);
  }

  public void setSupportH264HardwareMinimumVertical(int value) {
    pglueJNI.GlobalSettings_supportH264HardwareMinimumVertical_set(swigCPtr, this, value);
  }

  public int getSupportH264HardwareMinimumVertical() {
    return pglueJNI.GlobalSettings_supportH264HardwareMinimumVertical_get(swigCPtr, this);
  }

  /**
   * Sample rate, frames per buffer and latency are plain ints passed through unchanged.
   */
  public void setNativeOutputSampleRate(int value) {
    pglueJNI.GlobalSettings_nativeOutputSampleRate_set(swigCPtr, this, value);
  }

  public int getNativeOutputSampleRate() {
    return pglueJNI.GlobalSettings_nativeOutputSampleRate_get(swigCPtr, this);
  }

  public void setNativeOutputFramesPerBuffer(int value) {
    pglueJNI.GlobalSettings_nativeOutputFramesPerBuffer_set(swigCPtr, this, value);
  }

  public int getNativeOutputFramesPerBuffer() {
    return pglueJNI.GlobalSettings_nativeOutputFramesPerBuffer_get(swigCPtr, this);
  }

  public void setNativeOutputLatency(int value) {
    pglueJNI.GlobalSettings_nativeOutputLatency_set(swigCPtr, this, value);
  }

  public int getNativeOutputLatency() {
    return pglueJNI.GlobalSettings_nativeOutputLatency_get(swigCPtr, this);
  }

  public void setUseSampleRateConversion(boolean value) {
    pglueJNI.GlobalSettings_useSampleRateConversion_set(swigCPtr, this, value);
  }

  public boolean getUseSampleRateConversion() {
    return pglueJNI.GlobalSettings_useSampleRateConversion_get(swigCPtr, this);
  }

  public void setDyle(DyleSettings value) {
    // Sends the DyleSettings pointer along with the object; a null value sends pointer 0.
    pglueJNI.GlobalSettings_dyle_set(swigCPtr, this, DyleSettings.getCPtr(value), value);
  }

  public DyleSettings getDyle() {
    // The wrapper is built without ownership, so deleting it leaves the nested settings alone, and
    // a 0 pointer gives null. Each call builds a new Java wrapper, so two calls return distinct
    // objects for the same pointer.
    long cPtr = pglueJNI.GlobalSettings_dyle_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DyleSettings(cPtr, false);
  }

  public void setTombea(TombeaSettings value) {
    pglueJNI.GlobalSettings_tombea_set(swigCPtr, this, TombeaSettings.getCPtr(value), value);
  }

  public TombeaSettings getTombea() {
    // Same non-owning wrapping as getDyle, with null for a 0 pointer.
    long cPtr = pglueJNI.GlobalSettings_tombea_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TombeaSettings(cPtr, false);
  }

}
