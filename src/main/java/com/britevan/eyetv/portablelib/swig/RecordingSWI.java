/*
 * Exposes a native recording object through a handle: file paths, channel and description text,
 * duration, id, start value and image details are each fetched by a pglueJNI call, with no state
 * in Java beyond the handle and ownership flag. The static createInstanceFromFile hands back a raw
 * native address rather than a wrapper. Callers wrap that address with the two-argument
 * constructor and choose ownership there. delete(), explicit or from finalize(), frees the native
 * object once when owned.
 */
package com.britevan.eyetv.portablelib.swig;

public class RecordingSWI {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  /**
   * Adopts an existing native pointer, such as the value from createInstanceFromFile; cMemoryOwn
   * decides whether delete() will free it.
   */
  public RecordingSWI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(RecordingSWI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    // A zero handle means never set or already released, so this body is skipped and nothing is
    // freed twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_RecordingSWI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Returns a plain long address; nothing here wraps it or records who must free it.
   */
  public static long createInstanceFromFile(String streamfile_path) {
    return pglueJNI.RecordingSWI_createInstanceFromFile(streamfile_path);
  }
  
  public String GetRecordingInfoFilePath() {
    // Passing this as well as the handle keeps the wrapper alive during the native call, so the
    // finalizer cannot free the recording mid-call.
    return pglueJNI.RecordingSWI_GetRecordingInfoFilePath(swigCPtr, this);
  }
  
  public String GetStreamInfoFilePath() {
    return pglueJNI.RecordingSWI_GetStreamInfoFilePath(swigCPtr, this);
  }
  
  public String GetProgramInfoFilePath() {
    return pglueJNI.RecordingSWI_GetProgramInfoFilePath(swigCPtr, this);
  }
  
  public String GetStreamFilePath() {
    return pglueJNI.RecordingSWI_GetStreamFilePath(swigCPtr, this);
  }
  
  public boolean HasRecordingInfo() {
    return pglueJNI.RecordingSWI_HasRecordingInfo(swigCPtr, this);
  }
  
  public String GetChannelNumber() {
    return pglueJNI.RecordingSWI_GetChannelNumber(swigCPtr, this);
  }
  
  public String GetChannelName() {
    return pglueJNI.RecordingSWI_GetChannelName(swigCPtr, this);
  }
  
  public String GetShortDescription() {
    return pglueJNI.RecordingSWI_GetShortDescription(swigCPtr, this);
  }
  
  public String GetLongDescription() {
    return pglueJNI.RecordingSWI_GetLongDescription(swigCPtr, this);
  }
  
  public String GetRecordingTitle() {
    return pglueJNI.RecordingSWI_GetRecordingTitle(swigCPtr, this);
  }
  
  public double GetDurationDouble() {
    return pglueJNI.RecordingSWI_GetDurationDouble(swigCPtr, this);
  }
  
  public long GetRecordingId() {
    return pglueJNI.RecordingSWI_GetRecordingId(swigCPtr, this);
  }
  
  public long GetStart() {
    return pglueJNI.RecordingSWI_GetStart(swigCPtr, this);
  }
  
  public boolean HasVideo() {
    return pglueJNI.RecordingSWI_HasVideo(swigCPtr, this);
  }
  
  public boolean HasImage() {
    return pglueJNI.RecordingSWI_HasImage(swigCPtr, this);
  }
  
  public String GetImagePath() {
    return pglueJNI.RecordingSWI_GetImagePath(swigCPtr, this);
  }
  
  public String GetThumbnailImagePath() {
    return pglueJNI.RecordingSWI_GetThumbnailImagePath(swigCPtr, this);
  }
  
}
