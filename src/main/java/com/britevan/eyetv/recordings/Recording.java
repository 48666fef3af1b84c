/*
 * Holds one stored recording's metadata, copied once from a RecordingSWI when the object is built,
 * along with its file path. The thumbnail bitmap is decoded from the thumbnail path either during
 * construction or on the first getThumbnailBitmap call, and only once. A separate deleted flag
 * lets callers mark the entry.
 */
package com.britevan.eyetv.recordings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.britevan.eyetv.portablelib.swig.RecordingSWI;
import com.britevan.eyetv.portablelib.swig.pglue;

import java.util.Date;

public class Recording {

  /**
   * Only a marker that callers set. Nothing in this class removes files when it is true.
   */
  protected boolean mDeleted = false;
  
  private RecordingSWI mStoredRecording;
  private String mFilePath;
  
  private long mId;
  private String mDisplayTitle;
  private String mRecordingTitle;
  private String mEpisodeTitle;
  private String mDescription;
  private String mChannelName;
  private double mDuration;
  private boolean mHasVideo;
  private long mStart;
  
  protected boolean mHasImage = false;
  protected boolean mPreloadThumbnail = false;
  protected boolean mThumbnailLoaded = false;
  protected String mImagePath = "";
  protected String mThumbnailImagePath = "";
  protected Bitmap mThumbnailBitmap = null;

  
  /**
   * All metadata is read here, so later changes to storedRecording do not show up in the getters.
   * Display title and episode title both come from GetShortDescription.
   */
  public Recording(RecordingSWI storedRecording, String filePath, boolean preloadThumbnail) {
    mFilePath = filePath;
    mStoredRecording = storedRecording;
    
    mId = mStoredRecording.GetRecordingId();
    mDisplayTitle = mStoredRecording.GetShortDescription();
    mRecordingTitle  = mStoredRecording. GetRecordingTitle();
    mEpisodeTitle = mStoredRecording.GetShortDescription();
    mDescription = mStoredRecording.GetLongDescription();
    mChannelName = mStoredRecording.GetChannelName();
    mDuration = mStoredRecording.GetDurationDouble();
    mHasVideo = mStoredRecording.HasVideo();
    mStart = mStoredRecording.GetStart();

    mHasImage = mStoredRecording.HasImage();
	mImagePath = mStoredRecording.GetImagePath();
	mThumbnailImagePath = mStoredRecording.GetThumbnailImagePath();
    mPreloadThumbnail = preloadThumbnail;
    // Preloading decodes the thumbnail on the constructing thread, which makes each construction
    // pay for a bitmap decode.
    if ( true == mPreloadThumbnail ) {
        loadThumbnail();
    }  
  }
  
  public Recording( String filePath, boolean preloadThumbnail ) {
    // Builds the native wrapper from the recording's file path and hands it to the main
    // constructor.
    this( new RecordingSWI( RecordingSWI.createInstanceFromFile( filePath ), true ), filePath, preloadThumbnail );
  }
  
  public String getFilePath() {
    return mFilePath;
  }

  public String getDisplayTitle() {
    return mDisplayTitle;
  }
  
  public long getId() {
    return mId;
  }
  
  public boolean isHasVideo() {
    return mHasVideo;
  }

  public String getRecordingTitle() {
    return mRecordingTitle;
  }

  public String getEpisodeTitle() {
    return mEpisodeTitle;
  }

  public String getDescription() {
    return mDescription;
  }

  public String getChannelName() {
    return mChannelName;
  }
  
  public double getDuration() {
    return mDuration;
  }
  
  public long getStart() {
    return mStart;
  }
  
  /**
   * Date treats mStart as milliseconds since the epoch.
   */
  public Date getStartDate() {
    return new Date( mStart );
  }
  
  /**
   * Returns the default colour constant for every recording, whatever its content.
   */
  public int getCategory() {
	return pglue.kEpgStoreEntryColor_Default;
  }
  
  public boolean hasScreenshot() {
    return mHasImage;
  }

  public String getImagePath() {
    return mImagePath;
  }

  public String getThumbnailImagePath() {
    return mThumbnailImagePath;
  }

  /**
   * The first call decodes the bitmap. Later calls return the cached result, which may be null.
   */
  public Bitmap getThumbnailBitmap() {
      loadThumbnail();
      return mThumbnailBitmap;
  }
  
  protected void loadThumbnail() {
    if ( true == mThumbnailLoaded ) {
        return;
    }
    // The flag is set before decoding, so a file that BitmapFactory cannot decode, which gives
    // null, is never retried.
    mThumbnailLoaded = true;
    mThumbnailBitmap = BitmapFactory.decodeFile( mThumbnailImagePath );
  }
  
  public RecordingSWI getStoredRecording() {
      return mStoredRecording;
  }
  
  public void setDeleted(boolean deleted) {
      mDeleted = deleted;
  }
  
  public boolean isDeleted() {
      return mDeleted;
  }
}
