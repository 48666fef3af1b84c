/*
 * Wraps a native player-status record behind a long handle, swigCPtr. Each getter and setter
 * passes that handle, plus this object, to a matching static call on pglueJNI. No field value is
 * kept on the Java side, so every read and write goes straight to native memory. Enum-typed fields
 * cross the boundary as ints: they are converted with swigValue() on the way in and with
 * swigToEnum on the way out. The no-argument constructor creates a native record that this wrapper
 * owns. delete, called directly or from finalize, frees that record at most once and then zeroes
 * the handle.
 */
package com.britevan.eyetv.portablelib.swig;

public class CTSPlayerInformation {
  /**
   * Address of the native record. It is 0 when the constructor was given 0 or after delete has
   * run. The accessors forward it without checking, so an accessor called after delete hands 0 to
   * pglueJNI.
   */
  private long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native record. It is protected, so
   * subclasses can read or change ownership.
   */
  protected boolean swigCMemOwn;
  
  /**
   * Adopts an existing native pointer as given. With cMemoryOwn false, delete only forgets the
   * pointer and never frees it, so the record can be wrapped by a borrowing wrapper while its
   * owner frees it.
   */
  public CTSPlayerInformation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Static so it accepts null: a null wrapper yields 0, which lets callers pass an absent object
   * to native code as a zero pointer. The returned pointer still belongs to obj and goes stale
   * once obj is deleted.
   */
  public static long getCPtr(CTSPlayerInformation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Runs delete when the collector reclaims the wrapper, so an owned record is released even if no
   * one called delete. Because delete leaves swigCPtr at 0, an earlier explicit delete makes this
   * call do nothing.
   */
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so that two threads, or finalize and a caller, cannot both see a non-zero owned
   * pointer and free it twice. Example: a wrapper built with (p, false) just sets swigCPtr to 0
   * and frees nothing, while one built with (p, true) frees p once and ignores any later calls.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free. If that call throws, a later delete or
        // finalize will not try to free the record again.
        swigCMemOwn = false;
        pglueJNI.delete_CTSPlayerInformation(swigCPtr);
      }
      // Zeroed for borrowing wrappers too, so afterwards the wrapper never refers to the record
      // again.
      swigCPtr = 0;
    }
  }
  
  /**
   * Every accessor pair has this shape: the value goes straight to the native field through the
   * handle. Passing this as well keeps the wrapper reachable while the native call runs, so
   * finalize cannot free the record in the middle of the access.
   */
  public void setReceivedBytes(long value) {
    pglueJNI.CTSPlayerInformation_receivedBytes_set(swigCPtr, this, value);
  }
  
  public long getReceivedBytes() {
    return pglueJNI.CTSPlayerInformation_receivedBytes_get(swigCPtr, this);
  }
  
  public void setReceivedVideoBytes(long value) {
    pglueJNI.CTSPlayerInformation_receivedVideoBytes_set(swigCPtr, this, value);
  }
  
  public long getReceivedVideoBytes() {
    return pglueJNI.CTSPlayerInformation_receivedVideoBytes_get(swigCPtr, this);
  }
  
  public void setReceivedAudioBytes(long value) {
    pglueJNI.CTSPlayerInformation_receivedAudioBytes_set(swigCPtr, this, value);
  }
  
  public long getReceivedAudioBytes() {
    return pglueJNI.CTSPlayerInformation_receivedAudioBytes_get(swigCPtr, this);
  }
  
  public void setReceivedEncryptedBytes(long value) {
    pglueJNI.CTSPlayerInformation_receivedEncryptedBytes_set(swigCPtr, this, value);
  }
  
  public long getReceivedEncryptedBytes() {
    return pglueJNI.CTSPlayerInformation_receivedEncryptedBytes_get(swigCPtr, this);
  }
  
  /**
   * The int, long, double and boolean values in this class are passed as given, with no range
   * checks on the Java side; the native record decides what it stores.
   */
  public void setServiceID(int value) {
    pglueJNI.CTSPlayerInformation_serviceID_set(swigCPtr, this, value);
  }
  
  public int getServiceID() {
    return pglueJNI.CTSPlayerInformation_serviceID_get(swigCPtr, this);
  }
  
  public void setBlocksCount(int value) {
    pglueJNI.CTSPlayerInformation_blocksCount_set(swigCPtr, this, value);
  }
  
  public int getBlocksCount() {
    return pglueJNI.CTSPlayerInformation_blocksCount_get(swigCPtr, this);
  }
  
  public void setBlocksDroppedCount(int value) {
    pglueJNI.CTSPlayerInformation_blocksDroppedCount_set(swigCPtr, this, value);
  }
  
  public int getBlocksDroppedCount() {
    return pglueJNI.CTSPlayerInformation_blocksDroppedCount_get(swigCPtr, this);
  }
  
  public void setBlocksRetryCount(int value) {
    pglueJNI.CTSPlayerInformation_blocksRetryCount_set(swigCPtr, this, value);
  }
  
  public int getBlocksRetryCount() {
    return pglueJNI.CTSPlayerInformation_blocksRetryCount_get(swigCPtr, this);
  }
  
  public void setBlocksOverflowCount(int value) {
    pglueJNI.CTSPlayerInformation_blocksOverflowCount_set(swigCPtr, this, value);
  }
  
  public int getBlocksOverflowCount() {
    return pglueJNI.CTSPlayerInformation_blocksOverflowCount_get(swigCPtr, this);
  }
  
  public void setPacketsReceivedTotal(int value) {
    pglueJNI.CTSPlayerInformation_packetsReceivedTotal_set(swigCPtr, this, value);
  }
  
  public int getPacketsReceivedTotal() {
    return pglueJNI.CTSPlayerInformation_packetsReceivedTotal_get(swigCPtr, this);
  }
  
  public void setPacketsSentTotal(int value) {
    pglueJNI.CTSPlayerInformation_packetsSentTotal_set(swigCPtr, this, value);
  }
  
  public int getPacketsSentTotal() {
    return pglueJNI.CTSPlayerInformation_packetsSentTotal_get(swigCPtr, this);
  }
  
  public void setPacketsToSend(int value) {
    pglueJNI.CTSPlayerInformation_packetsToSend_set(swigCPtr, this, value);
  }
  
  public int getPacketsToSend() {
    return pglueJNI.CTSPlayerInformation_packetsToSend_get(swigCPtr, this);
  }
  
  public void setPacketsSent(int value) {
    pglueJNI.CTSPlayerInformation_packetsSent_set(swigCPtr, this, value);
  }
  
  public int getPacketsSent() {
    return pglueJNI.CTSPlayerInformation_packetsSent_get(swigCPtr, this);
  }
  
  public void setActiveStreams(int value) {
    pglueJNI.CTSPlayerInformation_activeStreams_set(swigCPtr, this, value);
  }
  
  public int getActiveStreams() {
    return pglueJNI.CTSPlayerInformation_activeStreams_get(swigCPtr, this);
  }
  
  public void setTunerLocked(int value) {
    pglueJNI.CTSPlayerInformation_tunerLocked_set(swigCPtr, this, value);
  }
  
  public int getTunerLocked() {
    return pglueJNI.CTSPlayerInformation_tunerLocked_get(swigCPtr, this);
  }
  
  public void setTunerAntennaError(int value) {
    pglueJNI.CTSPlayerInformation_tunerAntennaError_set(swigCPtr, this, value);
  }
  
  public int getTunerAntennaError() {
    return pglueJNI.CTSPlayerInformation_tunerAntennaError_get(swigCPtr, this);
  }
  
  public void setTunerSignalStrength255(int value) {
    pglueJNI.CTSPlayerInformation_tunerSignalStrength255_set(swigCPtr, this, value);
  }
  
  public int getTunerSignalStrength255() {
    return pglueJNI.CTSPlayerInformation_tunerSignalStrength255_get(swigCPtr, this);
  }
  
  public void setTunerSignalQuality255(int value) {
    pglueJNI.CTSPlayerInformation_tunerSignalQuality255_set(swigCPtr, this, value);
  }
  
  public int getTunerSignalQuality255() {
    return pglueJNI.CTSPlayerInformation_tunerSignalQuality255_get(swigCPtr, this);
  }
  
  public void setDecodedVideoFrames(long value) {
    pglueJNI.CTSPlayerInformation_decodedVideoFrames_set(swigCPtr, this, value);
  }
  
  public long getDecodedVideoFrames() {
    return pglueJNI.CTSPlayerInformation_decodedVideoFrames_get(swigCPtr, this);
  }
  
  public void setDecodedAudioFrames(long value) {
    pglueJNI.CTSPlayerInformation_decodedAudioFrames_set(swigCPtr, this, value);
  }
  
  public long getDecodedAudioFrames() {
    return pglueJNI.CTSPlayerInformation_decodedAudioFrames_get(swigCPtr, this);
  }
  
  public void setPlaybackStarted(boolean value) {
    pglueJNI.CTSPlayerInformation_playbackStarted_set(swigCPtr, this, value);
  }
  
  public boolean getPlaybackStarted() {
    return pglueJNI.CTSPlayerInformation_playbackStarted_get(swigCPtr, this);
  }
  
  public void setIsRecording(boolean value) {
    pglueJNI.CTSPlayerInformation_isRecording_set(swigCPtr, this, value);
  }
  
  public boolean getIsRecording() {
    return pglueJNI.CTSPlayerInformation_isRecording_get(swigCPtr, this);
  }
  
  public void setIsEncrypted(boolean value) {
    pglueJNI.CTSPlayerInformation_isEncrypted_set(swigCPtr, this, value);
  }
  
  public boolean getIsEncrypted() {
    return pglueJNI.CTSPlayerInformation_isEncrypted_get(swigCPtr, this);
  }
  
  public void setCannotDecrypt(boolean value) {
    pglueJNI.CTSPlayerInformation_cannotDecrypt_set(swigCPtr, this, value);
  }
  
  public boolean getCannotDecrypt() {
    return pglueJNI.CTSPlayerInformation_cannotDecrypt_get(swigCPtr, this);
  }
  
  public void setCannotPlayOnThisDevice(boolean value) {
    pglueJNI.CTSPlayerInformation_cannotPlayOnThisDevice_set(swigCPtr, this, value);
  }
  
  public boolean getCannotPlayOnThisDevice() {
    return pglueJNI.CTSPlayerInformation_cannotPlayOnThisDevice_get(swigCPtr, this);
  }
  
  public void setProcessorLoadNeeded(double value) {
    pglueJNI.CTSPlayerInformation_processorLoadNeeded_set(swigCPtr, this, value);
  }
  
  public double getProcessorLoadNeeded() {
    return pglueJNI.CTSPlayerInformation_processorLoadNeeded_get(swigCPtr, this);
  }
  
  public void setVideoFailed(boolean value) {
    pglueJNI.CTSPlayerInformation_videoFailed_set(swigCPtr, this, value);
  }
  
  public boolean getVideoFailed() {
    return pglueJNI.CTSPlayerInformation_videoFailed_get(swigCPtr, this);
  }
  
  /**
   * Enum setters send value.swigValue(), so a null argument throws NullPointerException here,
   * before any native call is made.
   */
  public void setVideoStatus(CTSPlayerVideoStatus value) {
    pglueJNI.CTSPlayerInformation_videoStatus_set(swigCPtr, this, value.swigValue());
  }
  
  /**
   * Maps the native int back through swigToEnum. That throws IllegalArgumentException if the
   * native field holds a number that no CTSPlayerVideoStatus constant carries.
   */
  public CTSPlayerVideoStatus getVideoStatus() {
    return CTSPlayerVideoStatus.swigToEnum(pglueJNI.CTSPlayerInformation_videoStatus_get(swigCPtr, this));
  }
  
  public void setErtSeen(boolean value) {
    pglueJNI.CTSPlayerInformation_ertSeen_set(swigCPtr, this, value);
  }
  
  public boolean getErtSeen() {
    return pglueJNI.CTSPlayerInformation_ertSeen_get(swigCPtr, this);
  }
  
  public void setErtCount(int value) {
    pglueJNI.CTSPlayerInformation_ertCount_set(swigCPtr, this, value);
  }
  
  public int getErtCount() {
    return pglueJNI.CTSPlayerInformation_ertCount_get(swigCPtr, this);
  }
  
  /**
   * The four stream-type fields below use the same TSPESType conversion, with the same null and
   * unknown-value behavior as videoStatus.
   */
  public void setVideoStreamType(TSPESType value) {
    pglueJNI.CTSPlayerInformation_videoStreamType_set(swigCPtr, this, value.swigValue());
  }
  
  public TSPESType getVideoStreamType() {
    return TSPESType.swigToEnum(pglueJNI.CTSPlayerInformation_videoStreamType_get(swigCPtr, this));
  }
  
  public void setAudioStreamType(TSPESType value) {
    pglueJNI.CTSPlayerInformation_audioStreamType_set(swigCPtr, this, value.swigValue());
  }
  
  public TSPESType getAudioStreamType() {
    return TSPESType.swigToEnum(pglueJNI.CTSPlayerInformation_audioStreamType_get(swigCPtr, this));
  }
  
  public void setSubtitleStreamType(TSPESType value) {
    pglueJNI.CTSPlayerInformation_subtitleStreamType_set(swigCPtr, this, value.swigValue());
  }
  
  public TSPESType getSubtitleStreamType() {
    return TSPESType.swigToEnum(pglueJNI.CTSPlayerInformation_subtitleStreamType_get(swigCPtr, this));
  }
  
  public void setVbiStreamType(TSPESType value) {
    pglueJNI.CTSPlayerInformation_vbiStreamType_set(swigCPtr, this, value.swigValue());
  }
  
  public TSPESType getVbiStreamType() {
    return TSPESType.swigToEnum(pglueJNI.CTSPlayerInformation_vbiStreamType_get(swigCPtr, this));
  }
  
  public void setVideoGopStructure(CTSPlayerVideoGopStructure value) {
    pglueJNI.CTSPlayerInformation_videoGopStructure_set(swigCPtr, this, value.swigValue());
  }
  
  /**
   * swigToEnum returns the shared constant instance. For example, a native value equal to
   * kCTSPlayerVideoGopStructure_IP's number gives back that exact object, so results can be
   * compared with ==.
   */
  public CTSPlayerVideoGopStructure getVideoGopStructure() {
    return CTSPlayerVideoGopStructure.swigToEnum(pglueJNI.CTSPlayerInformation_videoGopStructure_get(swigCPtr, this));
  }
  
  public void setVideoWidth(int value) {
    pglueJNI.CTSPlayerInformation_videoWidth_set(swigCPtr, this, value);
  }
  
  public int getVideoWidth() {
    return pglueJNI.CTSPlayerInformation_videoWidth_get(swigCPtr, this);
  }
  
  public void setVideoHeight(int value) {
    pglueJNI.CTSPlayerInformation_videoHeight_set(swigCPtr, this, value);
  }
  
  public int getVideoHeight() {
    return pglueJNI.CTSPlayerInformation_videoHeight_get(swigCPtr, this);
  }
  
  public void setVideoFrameRate(double value) {
    pglueJNI.CTSPlayerInformation_videoFrameRate_set(swigCPtr, this, value);
  }
  
  public double getVideoFrameRate() {
    return pglueJNI.CTSPlayerInformation_videoFrameRate_get(swigCPtr, this);
  }
  
  public void setVideoPixelAspectRatio(double value) {
    pglueJNI.CTSPlayerInformation_videoPixelAspectRatio_set(swigCPtr, this, value);
  }
  
  public double getVideoPixelAspectRatio() {
    return pglueJNI.CTSPlayerInformation_videoPixelAspectRatio_get(swigCPtr, this);
  }
  
  public void setAudioChannels(int value) {
    pglueJNI.CTSPlayerInformation_audioChannels_set(swigCPtr, this, value);
  }
  
  public int getAudioChannels() {
    return pglueJNI.CTSPlayerInformation_audioChannels_get(swigCPtr, this);
  }
  
  public void setAudioSampleRate(int value) {
    pglueJNI.CTSPlayerInformation_audioSampleRate_set(swigCPtr, this, value);
  }
  
  public int getAudioSampleRate() {
    return pglueJNI.CTSPlayerInformation_audioSampleRate_get(swigCPtr, this);
  }
  
  public void setParentalProtected(boolean value) {
    pglueJNI.CTSPlayerInformation_parentalProtected_set(swigCPtr, this, value);
  }
  
  public boolean getParentalProtected() {
    return pglueJNI.CTSPlayerInformation_parentalProtected_get(swigCPtr, this);
  }
  
  /**
   * Allocates a fresh native record and passes true, so this wrapper owns it and delete or
   * finalize will free it.
   */
  public CTSPlayerInformation() {
    this(pglueJNI.new_CTSPlayerInformation(), true);
  }
  
}
