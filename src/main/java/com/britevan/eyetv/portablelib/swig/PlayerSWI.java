/*
 * Wraps a native video player through JNI: each player method passes the stored native address and
 * this wrapper to a pglueJNI call, and returns the result directly except where a list pointer is
 * wrapped. The methods cover linking a surface and a drawing thread, init and release pairs for
 * the player, processor and transport-stream player, playback and time queries, recording, zoom,
 * audio and subtitle track choice, closed captions and parental rating. Wrappers such as
 * StoredChannelSWI, RecordingSWI, PlayerSettings and CTSPlayerInformation are passed by the native
 * address from their getCPtr, so a null argument reaches native code as address 0.
 */
package com.britevan.eyetv.portablelib.swig;

public class PlayerSWI {
  /**
   * Native address of the player; it is 0 once delete() has run, or when the wrapper was built
   * with 0.
   */
  private long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native player.
   */
  protected boolean swigCMemOwn;

  /**
   * Adopts a native player pointer; with cMemoryOwn false this wrapper never calls
   * delete_PlayerSWI.
   */
  public PlayerSWI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlayerSWI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free and zeroes the pointer after it, so a second delete()
   * or the finalizer does nothing; methods called afterwards still run with address 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_PlayerSWI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean linkSurface(int linkedWindowNumber, boolean alwaysOnTop, Object surface, boolean deleteEventHandler, int width, int height) {
    // The surface crosses JNI as an untyped Object, and no Java-side check is made on it.
    return pglueJNI.PlayerSWI_linkSurface(swigCPtr, this, linkedWindowNumber, alwaysOnTop, surface, deleteEventHandler, width, height);
  }

  public int getIDOfFrameThatWouldBeDrawn() {
    return pglueJNI.PlayerSWI_getIDOfFrameThatWouldBeDrawn(swigCPtr, this);
  }

  public boolean makeScreenshot(StoredChannelSWI storedChannel) {
    // Besides the channel's native address, the channel wrapper itself is passed, so it stays
    // reachable for the length of the native call.
    return pglueJNI.PlayerSWI_makeScreenshot(swigCPtr, this, StoredChannelSWI.getCPtr(storedChannel), storedChannel);
  }

  public void startDrawingThread(double frameRate) {
    pglueJNI.PlayerSWI_startDrawingThread(swigCPtr, this, frameRate);
  }

  public void stopDrawingThread() {
    pglueJNI.PlayerSWI_stopDrawingThread(swigCPtr, this);
  }

  public int getDrawingThreadsLastValidFrameID() {
    return pglueJNI.PlayerSWI_getDrawingThreadsLastValidFrameID(swigCPtr, this);
  }

  public void initialize(PlayerSettings parameters) {
    pglueJNI.PlayerSWI_initialize(swigCPtr, this, PlayerSettings.getCPtr(parameters), parameters);
  }

  public int releasePlayer() {
    // Only native code is called here; swigCPtr and ownership are left as they are, so delete() is
    // still what frees an owned native player.
    return pglueJNI.PlayerSWI_releasePlayer(swigCPtr, this);
  }

  public int initProcessorForDevice(boolean isPlayOnPeripheral, PlayerMode playerMode) {
    // A null playerMode throws NullPointerException before native code runs, since only its int
    // value crosses JNI.
    return pglueJNI.PlayerSWI_initProcessorForDevice(swigCPtr, this, isPlayOnPeripheral, playerMode.swigValue());
  }

  public int initProcessorForRecording(RecordingSWI recording) {
    return pglueJNI.PlayerSWI_initProcessorForRecording(swigCPtr, this, RecordingSWI.getCPtr(recording), recording);
  }

  public int releaseProcessor() {
    return pglueJNI.PlayerSWI_releaseProcessor(swigCPtr, this);
  }

  public int initTsPlayer(int width, int height, boolean autoCreateASAndPostDecoder, int playOnPeriperalPID, int playOnPeripheralConnector) {
    return pglueJNI.PlayerSWI_initTsPlayer(swigCPtr, this, width, height, autoCreateASAndPostDecoder, playOnPeriperalPID, playOnPeripheralConnector);
  }

  public int releaseTsPlayer() {
    return pglueJNI.PlayerSWI_releaseTsPlayer(swigCPtr, this);
  }

  public int setPidsAndSid(StoredChannelSWI storedChannel) {
    return pglueJNI.PlayerSWI_setPidsAndSid(swigCPtr, this, StoredChannelSWI.getCPtr(storedChannel), storedChannel);
  }

  public int startPlayback() {
    return pglueJNI.PlayerSWI_startPlayback(swigCPtr, this);
  }

  public int stopPlayback() {
    return pglueJNI.PlayerSWI_stopPlayback(swigCPtr, this);
  }

  public int resetPlayer() {
    return pglueJNI.PlayerSWI_resetPlayer(swigCPtr, this);
  }

  public long getCurrentPlaybackTime() {
    return pglueJNI.PlayerSWI_getCurrentPlaybackTime(swigCPtr, this);
  }

  public long getMinimumPlaybackTime() {
    return pglueJNI.PlayerSWI_getMinimumPlaybackTime(swigCPtr, this);
  }

  public long getMaximumPlaybackTime() {
    return pglueJNI.PlayerSWI_getMaximumPlaybackTime(swigCPtr, this);
  }

  public void getInformation(CTSPlayerInformation information) {
    pglueJNI.PlayerSWI_getInformation(swigCPtr, this, CTSPlayerInformation.getCPtr(information), information);
  }

  public long getStreamCurrentTime() {
    return pglueJNI.PlayerSWI_getStreamCurrentTime(swigCPtr, this);
  }

  public void startRecording(StoredChannelSWI recordingOptions) {
    // The recording options arrive as a StoredChannelSWI and are passed by native address, like
    // the other channel arguments.
    pglueJNI.PlayerSWI_startRecording(swigCPtr, this, StoredChannelSWI.getCPtr(recordingOptions), recordingOptions);
  }

  public int stopRecording() {
    return pglueJNI.PlayerSWI_stopRecording(swigCPtr, this);
  }

  public boolean isRecording() {
    return pglueJNI.PlayerSWI_isRecording(swigCPtr, this);
  }

  public boolean isRecordingInProgress() {
    return pglueJNI.PlayerSWI_isRecordingInProgress(swigCPtr, this);
  }

  public String getPreviewFilePath(boolean isLive) {
    return pglueJNI.PlayerSWI_getPreviewFilePath(swigCPtr, this, isLive);
  }

  /**
   * The Java side keeps no paused flag of its own, so isPaused reads the state back from native
   * code on each call.
   */
  public void setPaused(boolean shouldPause) {
    pglueJNI.PlayerSWI_setPaused(swigCPtr, this, shouldPause);
  }

  public boolean isPaused() {
    return pglueJNI.PlayerSWI_isPaused(swigCPtr, this);
  }

  public void jumpToLive() {
    pglueJNI.PlayerSWI_jumpToLive(swigCPtr, this);
  }

  public void setInitialTimePlaybackPosition(double timeSeconds) {
    pglueJNI.PlayerSWI_setInitialTimePlaybackPosition(swigCPtr, this, timeSeconds);
  }

  public void setTrickPlayMode(int trickPlayMode, long startPosition) {
    pglueJNI.PlayerSWI_setTrickPlayMode(swigCPtr, this, trickPlayMode, startPosition);
  }

  public void setCoverZoomAllowed(boolean flag) {
    pglueJNI.PlayerSWI_setCoverZoomAllowed(swigCPtr, this, flag);
  }

  public void setZoomType(int type, boolean shouldAutoReset) {
    pglueJNI.PlayerSWI_setZoomType(swigCPtr, this, type, shouldAutoReset);
  }

  public int getZoomType() {
    return pglueJNI.PlayerSWI_getZoomType(swigCPtr, this);
  }

  public int[] getCountOfAvailableZoomTypes() {
    return pglueJNI.PlayerSWI_getCountOfAvailableZoomTypes(swigCPtr, this);
  }

  public boolean advanceToNextZoomAnimated(boolean skipLockedStop) {
    return pglueJNI.PlayerSWI_advanceToNextZoomAnimated(swigCPtr, this, skipLockedStop);
  }

  public PMTPIDInfoList getAudioPIDInfoList() {
    // The list is wrapped with ownership true, so its native memory is freed by its delete() or
    // finalization; callers may call delete() once done with it.
    return new PMTPIDInfoList(pglueJNI.PlayerSWI_getAudioPIDInfoList(swigCPtr, this), true);
  }

  public int getAudioIndex() {
    return pglueJNI.PlayerSWI_getAudioIndex(swigCPtr, this);
  }

  public void setAudioIndex(int audioIndex) {
    pglueJNI.PlayerSWI_setAudioIndex(swigCPtr, this, audioIndex);
  }

  public void setPreferredAudioLanguage(int iLanguageCode) {
    pglueJNI.PlayerSWI_setPreferredAudioLanguage(swigCPtr, this, iLanguageCode);
  }

  public void setBoostAudio(boolean boost) {
    pglueJNI.PlayerSWI_setBoostAudio(swigCPtr, this, boost);
  }

  public void setEnableAgc(boolean enableAgc) {
    pglueJNI.PlayerSWI_setEnableAgc(swigCPtr, this, enableAgc);
  }

  public PMTPIDInfoList getSubtitlePIDInfoList() {
    // This is also an owning wrapper, freed the same way as the audio list.
    return new PMTPIDInfoList(pglueJNI.PlayerSWI_getSubtitlePIDInfoList(swigCPtr, this), true);
  }

  public int getSubtitleIndex() {
    return pglueJNI.PlayerSWI_getSubtitleIndex(swigCPtr, this);
  }

  public void setSubtitleIndex(int subtitleIndex) {
    pglueJNI.PlayerSWI_setSubtitleIndex(swigCPtr, this, subtitleIndex);
  }

  public void setPreferredSubtitleLanguage(int language) {
    pglueJNI.PlayerSWI_setPreferredSubtitleLanguage(swigCPtr, this, language);
  }

  public void disableSubtitle() {
    pglueJNI.PlayerSWI_disableSubtitle(swigCPtr, this);
  }

  public void drawSubtitle() {
    pglueJNI.PlayerSWI_drawSubtitle(swigCPtr, this);
  }

  public void setClosedCaptionHidden(boolean hide) {
    // As with pause state, closed-caption visibility is held only on the native side, and
    // isClosedCaptionHidden reads it back.
    pglueJNI.PlayerSWI_setClosedCaptionHidden(swigCPtr, this, hide);
  }

  public boolean isClosedCaptionHidden() {
    return pglueJNI.PlayerSWI_isClosedCaptionHidden(swigCPtr, this);
  }

  public boolean hasClosedCaptions() {
    return pglueJNI.PlayerSWI_hasClosedCaptions(swigCPtr, this);
  }

  public void setParentalControlUserRating(boolean areUnlockedRatingsEnabled, int level, int mask, int country) {
    // All four values cross JNI unchanged; the int arguments are not checked on the Java side.
    pglueJNI.PlayerSWI_setParentalControlUserRating(swigCPtr, this, areUnlockedRatingsEnabled, level, mask, country);
  }

}
