package com.britevan.eyetv.utils.router;

/**
 * 下载回调
 */
public interface DownloadCallBack {

    /**
     * 下载进度
     */
    public void onProgress(int progress);

    /**
     * 下载完成
     */
    public void onCompleted();

    /**
     * 下载错误
     */
    public void onError(String error);
}
