/*
 * Holds a pointer to a native object for application-wide services and sends each call to pglueJNI
 * together with that pointer and this. The services cover lifecycle notices, video calibration,
 * DRM key checks, CPU and decoder queries, EPG lookups, channel-list JSON conversion and Unicable
 * tables. Object arguments such as GlobalSettings, Registration, Location and StoredChannelSWI go
 * across as their raw pointer plus the Java object, with null becoming 0. Returned vectors and
 * channel lists are owning wrappers, while createInstance hands back a non-owning one.
 */
package com.britevan.eyetv.portablelib.swig;

public class GeneralSWI {
  /**
   * Native address; it is zeroed by delete, after which calls pass 0.
   */
  private long swigCPtr;
  /**
   * Whether delete frees the native object; cleared before the free so it happens once.
   */
  protected boolean swigCMemOwn;

  public GeneralSWI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to 0 so a missing argument can still be passed to native code.
   */
  public static long getCPtr(GeneralSWI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases an owned native object during garbage collection if delete was not called first.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized against double release. A wrapper made by createInstance has the flag false, so
   * here it only zeroes the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_GeneralSWI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Built with ownership false, so neither delete nor finalize ever frees this native instance. A
   * 0 pointer yields null, which callers must check before use.
   */
  public static GeneralSWI createInstance() {
    long cPtr = pglueJNI.GeneralSWI_createInstance();
    return (cPtr == 0) ? null : new GeneralSWI(cPtr, false);
  }

  public void initialize(GlobalSettings settings) {
    // A null GlobalSettings, or one already deleted, reaches the native side as pointer 0.
    pglueJNI.GeneralSWI_initialize(swigCPtr, this, GlobalSettings.getCPtr(settings), settings);
  }

  public String calibrateVideo(int deviceType, boolean finalize, Object callback, String optionJSONstr, int barGreenWidth, int barGreenHeight) {
    return pglueJNI.GeneralSWI_calibrateVideo(swigCPtr, this, deviceType, finalize, callback, optionJSONstr, barGreenWidth, barGreenHeight);
  }

  public String getCalibrationVariables() {
    return pglueJNI.GeneralSWI_getCalibrationVariables(swigCPtr, this);
  }

  public void setCalibrationVariables(String varsJSON) {
    pglueJNI.GeneralSWI_setCalibrationVariables(swigCPtr, this, varsJSON);
  }

  public void onApplicationMinimized() {
    pglueJNI.GeneralSWI_onApplicationMinimized(swigCPtr, this);
  }

  public void onApplicationRestored() {
    pglueJNI.GeneralSWI_onApplicationRestored(swigCPtr, this);
  }

  public void amInit() {
    pglueJNI.GeneralSWI_amInit(swigCPtr, this);
  }

  public void amForeground() {
    pglueJNI.GeneralSWI_amForeground(swigCPtr, this);
  }

  public void amBackground() {
    pglueJNI.GeneralSWI_amBackground(swigCPtr, this);
  }

  public void amSetRegistration(Registration reg) {
    pglueJNI.GeneralSWI_amSetRegistration(swigCPtr, this, Registration.getCPtr(reg), reg);
  }

  public void amLocationUpdate(Location loc) {
    pglueJNI.GeneralSWI_amLocationUpdate(swigCPtr, this, Location.getCPtr(loc), loc);
  }

  public void amStartStopService(StartStopService stopService) {
    pglueJNI.GeneralSWI_amStartStopService(swigCPtr, this, StartStopService.getCPtr(stopService), stopService);
  }

  public void amSendLog() {
    pglueJNI.GeneralSWI_amSendLog(swigCPtr, this);
  }

  public void drmInit(String aesKey) {
    pglueJNI.GeneralSWI_drmInit(swigCPtr, this, aesKey);
  }

  /**
   * The int status comes back from native unchanged, with no Java-side mapping to an enum.
   */
  public int drmCheckForKeyUpdate(boolean bForce) {
    return pglueJNI.GeneralSWI_drmCheckForKeyUpdate(swigCPtr, this, bForce);
  }

  public int drmGetLastRemoteUpdateStatus() {
    return pglueJNI.GeneralSWI_drmGetLastRemoteUpdateStatus(swigCPtr, this);
  }

  public int getCPUSpeedMHz() {
    return pglueJNI.GeneralSWI_getCPUSpeedMHz(swigCPtr, this);
  }

  public int getCPUCount() {
    return pglueJNI.GeneralSWI_getCPUCount(swigCPtr, this);
  }

  public boolean isNEONAvailable() {
    return pglueJNI.GeneralSWI_isNEONAvailable(swigCPtr, this);
  }

  public boolean isHardwareDecodingAvailable() {
    return pglueJNI.GeneralSWI_isHardwareDecodingAvailable(swigCPtr, this);
  }

  public boolean isHardwareDecodingTheDefaultChoice() {
    return pglueJNI.GeneralSWI_isHardwareDecodingTheDefaultChoice(swigCPtr, this);
  }

  public LongVector getEPGForChannel(StoredChannelSWI channel, boolean bSorted, long fromDate, long toDate) {
    // Returns an owning LongVector that frees its native storage on delete; fromDate and toDate
    // are passed as 64-bit values without conversion.
    return new LongVector(pglueJNI.GeneralSWI_getEPGForChannel(swigCPtr, this, StoredChannelSWI.getCPtr(channel), channel, bSorted, fromDate, toDate), true);
  }

  public int getEpgNumEntriesForChannel(StoredChannelSWI channel, boolean bSorted, long fromDate, long toDate) {
    return pglueJNI.GeneralSWI_getEpgNumEntriesForChannel(swigCPtr, this, StoredChannelSWI.getCPtr(channel), channel, bSorted, fromDate, toDate);
  }

  public String getBroadcasterIDIcon(String inputSource, String systemType, int inputNumber, String channelName) {
    return pglueJNI.GeneralSWI_getBroadcasterIDIcon(swigCPtr, this, inputSource, systemType, inputNumber, channelName);
  }

  public boolean resetBitmap(Object obj) {
    return pglueJNI.GeneralSWI_resetBitmap(swigCPtr, this, obj);
  }

  public long getChannelUniqueID(int onid, int tsid, int sid) {
    return pglueJNI.GeneralSWI_getChannelUniqueID(swigCPtr, this, onid, tsid, sid);
  }

  public int getGlobalBrokenPacketCount() {
    return pglueJNI.GeneralSWI_getGlobalBrokenPacketCount(swigCPtr, this);
  }

  public StoredChannelList loadChannelListFromJson(String json) {
    // The returned list owns its native memory, so the caller should delete it or leave it to
    // finalization.
    return new StoredChannelList(pglueJNI.GeneralSWI_loadChannelListFromJson(swigCPtr, this, json), true);
  }

  public void storeChannelListToJson(StoredChannelList channels, String json) {
    pglueJNI.GeneralSWI_storeChannelListToJson(swigCPtr, this, StoredChannelList.getCPtr(channels), channels, json);
  }

  public String getUnicableManufacturer(int id) {
    return pglueJNI.GeneralSWI_getUnicableManufacturer(swigCPtr, this, id);
  }

  public String getUnicableProduct(int manufacturerId, int productId) {
    return pglueJNI.GeneralSWI_getUnicableProduct(swigCPtr, this, manufacturerId, productId);
  }

  public int getUnicableBandFrequencyKHz(int manufacturerId, int productId, int bandId) {
    return pglueJNI.GeneralSWI_getUnicableBandFrequencyKHz(swigCPtr, this, manufacturerId, productId, bandId);
  }

}
