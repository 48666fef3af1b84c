package com.britevan.eyetv.recordings;

/**
 * One recording file on the box's SMB share: its name, its smb:// path, its duration and its
 * creation date (both in milliseconds).
 */
public class NasRecording {
    private String fileName;
    private String filePath;
    private long duration;
    private long createDate;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
