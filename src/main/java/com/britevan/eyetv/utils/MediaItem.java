package com.britevan.eyetv.utils;

/**
 * What is sent to a Cast device: the stream URL, the title, the studio (shown as subtitle) and the
 * duration in seconds.
 */
public class MediaItem {
    private String mUrl;
    private String mTitle;
    private String mStudio;
    private int mDuration;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getStudio() {
        return mStudio;
    }

    public void setStudio(String studio) {
        mStudio = studio;
    }

    /**
     * The subtitle the Cast metadata shows is the studio.
     */
    public void setSubTitle(String subTitle) {
        mStudio = subTitle;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
