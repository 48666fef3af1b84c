/*
 * Keeps the list of Recording objects found in the directories under Config.getRecordingPath(),
 * plus the current record or play state and the recording selected for display. updateRecordings
 * rescans, either on the caller's thread or on a new thread, and replaces the whole list.
 * Directory names are split by prefix: names starting with "." or "_#_" are leftovers to delete,
 * and the rest with the recording suffix are loaded.
 */
package com.britevan.eyetv.recordings;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Recordings
{
  public enum RecordingState
  {
    RecordingRecord,
    RecordingPlay,
    RecordingNone
  };
  
  public void setRecordState(RecordingState newState) {
      mRecordingState = newState;
  }
  
  public RecordingState getRecordingState() {
      return mRecordingState;
  }
  
  public void setRecordingToShow(Recording recordingToShow) {
      mRecordingToShow = recordingToShow;
  }

  public Recording getRecordingToShow() {
      return mRecordingToShow;
  }
  
  /**
   * Being true, every scan decodes each recording's thumbnail while scanning, which adds to the
   * cost of each update.
   */
  protected static final boolean PRELOAD_THUMBNAILS = true;

  protected Recording mRecordingToShow = null;
  protected List<Recording> mRecordings;

  protected RecordingState mRecordingState = RecordingState.RecordingNone ;

  /**
   * synchronized lets only one scan run at a time per instance. When scans overlap, the one that
   * finishes last sets the list.
   */
  private synchronized void updateRecordingsInternal() {
    mRecordings = allRecordingsFrom( Config.getRecordingPath(), PRELOAD_THUMBNAILS );
  }
  
  /**
   * With async true this returns before the list is replaced.
   */
  public void updateRecordings(boolean async) {
      if ( true == async ) {
          new Thread() { public void run() {
              updateRecordingsInternal();
          }}.start();
      } else {
          updateRecordingsInternal();
      }
  }
  
  /**
   * Null until the first update completes.
   */
  public List<Recording> getRecordings() {
    return mRecordings;
  }

  /**
   * Does nothing when no recording path is configured.
   */
  public void createRecordingsBaseFolder() {
    String location = Config.getRecordingPath();
    if (location != null) {
      File recPath = new File( location );
      if ( false == recPath.exists() ) {
        recPath.mkdirs();
      }
    }
  }

  // Removes hidden or temporary ("_#_") recording folders
  public void deleteLeftoverRecordingFiles(String path) {
    // listFiles gives null when the path is not a listable directory, and then nothing is deleted.
    File[] files = new File(path).listFiles();

    if ( files != null) {
      for( int i = 0; i < files.length; i++) {
        if ( files[ i ].isDirectory() ) {
          String filename = files[ i ].getName();
         // If a name has no dot, lastIndexOf returns -1 and the whole name is compared with the
         // suffix.
         if ((filename.startsWith(".") ||filename.startsWith("_#_"))
             && (filename.substring( filename.lastIndexOf( '.' ) + 1 ).equals( pglue.RECORDING_FILE_SUFFIX ) )) {
                FileUtils.fileDelete( files[ i ] );
         }
        }
      }
    }
  }
  
  /**
   * Uses the opposite test to deleteLeftoverRecordingFiles: visible directories whose extension
   * equals RECORDING_FILE_SUFFIX each become a Recording. The list is empty, not null, when the
   * path cannot be listed, and its order follows listFiles.
   */
  public List<Recording> allRecordingsFrom(String path, boolean preloadThumbnails) {
    List<Recording> list = new ArrayList<Recording>();

    File[] files = new File(path).listFiles();

    if (files != null) {
      for (int i = 0; i < files.length; i++)
      {
        if ( files[ i ].isDirectory() ) {
          String filename = files[ i ].getName();
          
          if ( false == ( filename.startsWith(".") || filename.startsWith("_#_")) &&
                        filename.substring( filename.lastIndexOf( '.' ) + 1 ).equals( pglue.RECORDING_FILE_SUFFIX ) ) {

				// Builds the path from the given base rather than the File object, so a relative
				// base stays relative.
				String currentFilePath = path + File.separator + filename;
               list.add(new Recording( currentFilePath, preloadThumbnails ) );
          }
        }
      }  
    }

    return list;
  }

}
