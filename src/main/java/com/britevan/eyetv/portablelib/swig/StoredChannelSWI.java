/*
 * Wraps a native stored-channel record: names, broadcaster, service, transponder and network ids,
 * a unique id, channel numbers and index, frequency, channel-type flags and a screenshot, all
 * reached through handle-based pglueJNI calls. JSON gives the round trip: SerializeToJSON returns
 * a string, and the static DeserializeFromJSON builds a new owned record from one. Only the
 * channel name and index have setters. delete() frees the record once when owned.
 */
package com.britevan.eyetv.portablelib.swig;

import java.math.BigInteger;

public class StoredChannelSWI {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StoredChannelSWI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StoredChannelSWI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized, so an explicit delete() and the finalizer cannot both pass the ownership check
   * and free the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_StoredChannelSWI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public static StoredChannelSWI DeserializeFromJSON(String serialized) {
    // Parsing happens natively; a 0 address is the only failure signal visible here.
    long cPtr = pglueJNI.StoredChannelSWI_DeserializeFromJSON(serialized);
    // Returns null on a 0 address, so callers must check it. Otherwise the new wrapper owns the
    // record and frees it on delete() or finalization.
    return (cPtr == 0) ? null : new StoredChannelSWI(cPtr, true);
  }
  
  public String SerializeToJSON() {
    return pglueJNI.StoredChannelSWI_SerializeToJSON(swigCPtr, this);
  }
  
  public String GetChannelName() {
    return pglueJNI.StoredChannelSWI_GetChannelName(swigCPtr, this);
  }
  
  public void SetChannelName(String newName) {
    pglueJNI.StoredChannelSWI_SetChannelName(swigCPtr, this, newName);
  }
  
  public String GetProviderName() {
    return pglueJNI.StoredChannelSWI_GetProviderName(swigCPtr, this);
  }
  
  public int GetBroadcasterID() {
    return pglueJNI.StoredChannelSWI_GetBroadcasterID(swigCPtr, this);
  }
  
  public BigInteger GetChannelUniqueID() {
    // The id comes back as a BigInteger, so compare ids with equals(); == compares object
    // references.
    return pglueJNI.StoredChannelSWI_GetChannelUniqueID(swigCPtr, this);
  }
  
  public int GetServiceID() {
    return pglueJNI.StoredChannelSWI_GetServiceID(swigCPtr, this);
  }
  
  public int GetTransponderID() {
    return pglueJNI.StoredChannelSWI_GetTransponderID(swigCPtr, this);
  }
  
  public int GetOriginalNetworkID() {
    return pglueJNI.StoredChannelSWI_GetOriginalNetworkID(swigCPtr, this);
  }
  
  public int GetChannelNumber() {
    return pglueJNI.StoredChannelSWI_GetChannelNumber(swigCPtr, this);
  }
  
  public int GetChannelNumberMajor() {
    return pglueJNI.StoredChannelSWI_GetChannelNumberMajor(swigCPtr, this);
  }
  
  public int GetChannelNumberMinor() {
    return pglueJNI.StoredChannelSWI_GetChannelNumberMinor(swigCPtr, this);
  }
  
  public int GetChannelIndex() {
    return pglueJNI.StoredChannelSWI_GetChannelIndex(swigCPtr, this);
  }
  
  public void SetChannelIndex(int _index) {
    // Writes the index straight into the native record; Java applies no range check and reorders
    // nothing here.
    pglueJNI.StoredChannelSWI_SetChannelIndex(swigCPtr, this, _index);
  }
  
  public int GetFrequencyKHz() {
    return pglueJNI.StoredChannelSWI_GetFrequencyKHz(swigCPtr, this);
  }
  
  public boolean isRadioChannel() {
    return pglueJNI.StoredChannelSWI_isRadioChannel(swigCPtr, this);
  }
  
  public boolean isTvChannel() {
    return pglueJNI.StoredChannelSWI_isTvChannel(swigCPtr, this);
  }
  
  public boolean isTvChannel_Hdtv() {
    return pglueJNI.StoredChannelSWI_isTvChannel_Hdtv(swigCPtr, this);
  }
  
  public boolean isTvChannel_H264() {
    return pglueJNI.StoredChannelSWI_isTvChannel_H264(swigCPtr, this);
  }
  
  public boolean cleanScreenShot() {
    return pglueJNI.StoredChannelSWI_cleanScreenShot(swigCPtr, this);
  }
  
  public int getScreenshotSize() {
    return pglueJNI.StoredChannelSWI_getScreenshotSize(swigCPtr, this);
  }
  
  public boolean updateScreenshotBitmap(Object screenShot) {
    // screenShot is typed as Object and handed unchanged to native code, which alone decides how
    // to read it; the boolean is the native result.
    return pglueJNI.StoredChannelSWI_updateScreenshotBitmap(swigCPtr, this, screenShot);
  }
  
}
