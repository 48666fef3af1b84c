/*
 * Wraps a native list with four vector fields: captions as StringVector, orbital positions and
 * scan indices as IntVector, and channels as LongVectorVector. Setters pass the vector's native
 * address from its getCPtr together with the Java vector object. Getters wrap the returned address
 * in a wrapper that does not own it, or return null when the address is 0.
 */
package com.britevan.eyetv.portablelib.swig;

public class StoredChannelList {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public StoredChannelList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StoredChannelList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_StoredChannelList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setCaption(StringVector value) {
    // A null argument reaches native code as address 0 through StringVector.getCPtr; passing the
    // Java vector too keeps it reachable until the call returns.
    pglueJNI.StoredChannelList_caption_set(swigCPtr, this, StringVector.getCPtr(value), value);
  }
  
  public StringVector getCaption() {
    long cPtr = pglueJNI.StoredChannelList_caption_get(swigCPtr, this);
    // Built with ownership false, so delete() or finalization of the returned StringVector never
    // frees the native vector; it only clears its own handle.
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }
  
  public void setOrbitalPosition(IntVector value) {
    pglueJNI.StoredChannelList_orbitalPosition_set(swigCPtr, this, IntVector.getCPtr(value), value);
  }
  
  public IntVector getOrbitalPosition() {
    long cPtr = pglueJNI.StoredChannelList_orbitalPosition_get(swigCPtr, this);
    // Same non-owning wrap as the caption getter; a 0 address yields null instead of a wrapper
    // around nothing.
    return (cPtr == 0) ? null : new IntVector(cPtr, false);
  }
  
  public void setScanIndex(IntVector value) {
    pglueJNI.StoredChannelList_scanIndex_set(swigCPtr, this, IntVector.getCPtr(value), value);
  }
  
  public IntVector getScanIndex() {
    long cPtr = pglueJNI.StoredChannelList_scanIndex_get(swigCPtr, this);
    return (cPtr == 0) ? null : new IntVector(cPtr, false);
  }
  
  public void setChannels(LongVectorVector value) {
    pglueJNI.StoredChannelList_channels_set(swigCPtr, this, LongVectorVector.getCPtr(value), value);
  }
  
  public LongVectorVector getChannels() {
    long cPtr = pglueJNI.StoredChannelList_channels_get(swigCPtr, this);
    // The nested channel vectors come back non-owning as well, so the caller frees nothing through
    // this wrapper.
    return (cPtr == 0) ? null : new LongVectorVector(cPtr, false);
  }
  
  public StoredChannelList() {
    // Only this no-argument form gives the list wrapper ownership; the getters' wrappers never do.
    this(pglueJNI.new_StoredChannelList(), true);
  }
  
}
