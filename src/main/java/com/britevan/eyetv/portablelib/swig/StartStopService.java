/*
 * Wraps a native struct with three fields: an int start-or-stop value, a network type string and a
 * channel name. Each is read and written through pglueJNI by handle. The no-argument constructor
 * allocates an owned struct, and delete() frees it once.
 */
package com.britevan.eyetv.portablelib.swig;

public class StartStopService {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StartStopService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StartStopService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Reached only when the handle is nonzero and this wrapper owns the struct; the flag is
        // already false, so repeats skip this.
        pglueJNI.delete_StartStopService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setStartOrStop(int value) {
    // Java applies no range check to the int; any value reaches native code unchanged.
    pglueJNI.StartStopService_startOrStop_set(swigCPtr, this, value);
  }
  
  public int getStartOrStop() {
    return pglueJNI.StartStopService_startOrStop_get(swigCPtr, this);
  }
  
  public void setNetworkType(String value) {
    pglueJNI.StartStopService_networkType_set(swigCPtr, this, value);
  }
  
  public String getNetworkType() {
    return pglueJNI.StartStopService_networkType_get(swigCPtr, this);
  }
  
  public void setChannelName(String value) {
    pglueJNI.StartStopService_channelName_set(swigCPtr, this, value);
  }
  
  public String getChannelName() {
    return pglueJNI.StartStopService_channelName_get(swigCPtr, this);
  }
  
  public StartStopService() {
    // Ownership flag true: this wrapper frees the struct it allocates.
    this(pglueJNI.new_StartStopService(), true);
  }
  
}
