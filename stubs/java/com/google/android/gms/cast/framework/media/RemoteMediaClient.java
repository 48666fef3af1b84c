// Stand-in for the Google Cast RemoteMediaClient: the stand-in Cast device has no renderer; it
// keeps the MediaInfo it is asked to load and whether it plays (a
// live stream, so the start position is not kept).
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {
    private MediaInfo mMediaInfo;
    private boolean mPlaying;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        mMediaInfo = mediaInfo;
        mPlaying = autoplay;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public boolean isPlaying() {
        return mMediaInfo != null && mPlaying;
    }

    public void togglePlayback() {
        mPlaying = !mPlaying;
    }
}
