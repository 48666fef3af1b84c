/*
 * Downloads a firmware archive, checks it and hands the device on to the upgrade step, showing
 * progress on a donut ring. replace() packs the URL, expected MD5, device mode and IP into the
 * arguments; initView derives the local archive and extraction paths from the URL, and every
 * onResume runs checkFile. checkFile either skips straight to success, resumes from a saved byte
 * offset, or starts from zero; a completed download goes to verifyFile, which checks the MD5 and
 * unzips off the main thread. On success the mode picks the next step: mode A reboots the device,
 * mode B opens UploadFragment. All background work sits in mDisposable, which onResume and onPause
 * clear.
 */
package com.britevan.eyetv.ui.upgrade;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.DownloadCallBack;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.britevan.eyetv.utils.router.RouterPreference;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;
import com.evmero.util.ZipTool;
import com.evmero.view.DonutProgress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class DownloadFragment extends BaseRouterFragment {

    /**
     * Source of the archive, the key under which RouterPreference keeps the resume offset, and the
     * base of every local path.
     */
    private String downLoadURL;
    private DonutProgress donut;
    private File file;
    private String savePath;
    /**
     * Expected checksum, compared case-sensitively with the hash of the downloaded file.
     */
    private String md5Number;
    /**
     * Directory named after the archive; it holds the downloaded file and receives the unzipped
     * contents.
     */
    private File unZipPath;
    /**
     * Extracted folder inside unZipPath; if it exists alongside the archive, checkFile treats the
     * work as already done.
     */
    private File demoPath;
    private long currpro;
    /**
     * Trimmed device mode; "A" and "B" choose what follows a successful download, and any other
     * value stops at the 100% ring.
     */
    private String currMode;
    private String deviceIpAddress;

    public DownloadFragment() {
        super(R.layout.at_netstream_downloadfile_frag);
    }

    /**
     * 这个Fragment的替换方法
     */
    public static void replace(FragContainer fragContainer, String netTvUrl, String md5, String deviceMode, String deviceIp) {
        // These keys must match the ones initView reads back.
        Bundle data = new Bundle();
        data.putString("DOWNLOAD_URL", netTvUrl);
        data.putString("MD5", md5);
        data.putString("DEVICE_MODE", deviceMode);
        data.putString("DEVICE_IP", deviceIp);
        DownloadFragment downloadFragment = new DownloadFragment();
        downloadFragment.setArguments(data);
        fragContainer.replaceFragment(downloadFragment);
    }

    @Override
    public void initView() {
        View root = getView();
        if (getArguments() != null) {
            downLoadURL = getArguments().getString("DOWNLOAD_URL");
            md5Number = getArguments().getString("MD5");
            // DEVICE_MODE must be present, since trim() is called on it directly.
            currMode = getArguments().getString("DEVICE_MODE").trim();
            deviceIpAddress = getArguments().getString("DEVICE_IP");
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView currMode = " + currMode);
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView downLoadURL = " + downLoadURL);
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView md5Number = " + md5Number);
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView deviceIpAddress = " + deviceIpAddress);
        }
        donut = (DonutProgress) findViewById(R.id.down_donut_progress);
        // Keeps the last path segment with its leading slash, so the URL must contain a '/' and
        // must be set, which only happens when arguments exist. For ".../fw.zip" savePath is
        // "/fw.zip" and file becomes <external storage>/Netstream Air/fw.zip/fw.zip.
        savePath = downLoadURL.substring(downLoadURL.lastIndexOf("/"));
        file = new File(Environment.getExternalStorageDirectory() + "/Netstream Air" + savePath + savePath);
        String noExName = FileUtil.getFileNameNoEx(savePath);
        unZipPath = new File(Environment.getExternalStorageDirectory() + "/Netstream Air" + savePath);
        // demoPath nests the name that FileUtil.getFileNameNoEx produces from savePath inside
        // unZipPath.
        demoPath = new File(Environment.getExternalStorageDirectory() + "/Netstream Air" + savePath + noExName + "/");

        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView savePath = " + savePath);
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView file = " + file.getAbsolutePath());
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView unZipPath = " + unZipPath.getAbsolutePath());
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView demoPath = " + demoPath.getAbsolutePath());
        if (root != null) {
            // Once the root is measured, its size is passed to the ring as a sizing hint.
            ViewUtil.getViewWidth_Height(root, () -> {
                int measuredHeight = root.getMeasuredHeight();
                int measuredWidth = root.getMeasuredWidth();
                donut.setWidth_heightHint(measuredWidth, measuredHeight);
                return true;
            });
        }

        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.firmware_update), 4, null);
    }

    /**
     * 检查文件，文件如果已存在， 则继续下载
     */
    private void checkFile() {
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---checkFile file = " + file.exists());
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---checkFile demoPath = " + demoPath.exists());
        // The extracted folder counts as proof of a verified download, so neither the download nor
        // the MD5 check runs again.
        if (file.exists() && demoPath.exists()) {//文件与镜像都已存在 ，显示100%，提示已下载完成
            downloadSuccess();
        } else {
            long range = 0;
            if (file.exists()) {//文件已存在 。 计算进度
                // Saved offset for this URL. Example: an offset of 512 with a 2048-byte file shows
                // 512*100/2048 = 25%; the multiply is done in long, so large files do not
                // overflow.
                range = RouterPreference.getLong(downLoadURL);
                int totalProgress = file.length() > 0 ? (int) ((range * 100) / file.length()) : 0;
                donut.setMax(100);
                donut.setProgress(totalProgress);
                // When the saved offset equals the file size all bytes are present, so only
                // verification remains.
                if (file.length() > 0 && range == file.length()) {//下载完成 ，接口已返回
                    verifyFile();
                    return;
                }
            } else {
                try {
                    // Creates the archive-named directory first, then the empty file inside it;
                    // range stays 0, so the download starts from the first byte. A failure here is
                    // only logged and the download is still attempted.
                    unZipPath.mkdirs();
                    boolean newFile = file.createNewFile();
                    GlobalUtils.debug(GlobalUtils.TAG, TAG + "---checkFile file mkdirs = " + newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---checkFile range = " + range);
            // Added to mDisposable so onPause cancels the transfer; a later checkFile passes the
            // offset read from RouterPreference to continue it.
            mDisposable.add(RouterImpl.getInstance().downloadFile(range, downLoadURL, file, new DownloadCallBack() {

                @Override
                public void onProgress(int progress) {
                    // Views are only touched on the UI thread.
                    mActivity.runOnUiThread(() -> {
                        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---checkFile onProgress = " + progress);
                        int currProgress = donut.getProgress();
                        // A report of 100 is held at 99 until verifyFile finishes, and lower
                        // values never move the ring back, e.g. a 40 arriving after 55 is ignored.
                        if (progress == 100) {
                            donut.setProgress(99);
                            donut.setInnerBottomText(getString(R.string.check_the_file));
                        } else if (currProgress < progress) {
                            donut.setProgress(progress);
                            donut.setText(progress + "%");
                        }
                    });
                }

                @Override
                public void onCompleted() {
                    mActivity.runOnUiThread(() -> verifyFile());

                }

                @Override
                public void onError(String errorMsg) {
                    GlobalUtils.debug(GlobalUtils.TAG, TAG + "---onError---msg =" + errorMsg);
                    mActivity.runOnUiThread(() -> {
                        downloadFailed();
                    });
                }
            }));
        }
    }

    /**
     * Checks the MD5 and unzips the archive on the io scheduler, then updates the ring on the main thread.
     */
    private void verifyFile() {
        showLoading(getString(R.string.check_the_file));
        mDisposable.add(Observable.fromCallable(() -> {
            String fileMD5 = FileUtil.getFileMD5(file);
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---onCompleted---md5 = " + fileMD5);
            // A null expected MD5 throws here and reaches the error handler below, which also
            // shows the failure.
            if (md5Number.equals(fileMD5)) {
                int unZipResult = ZipTool.unzip(file.toString(), unZipPath.toString());
                GlobalUtils.debug(GlobalUtils.TAG, TAG + "---onCompleted---unZipResultCode =" + unZipResult);
                // Only unzip result 3 counts as success; any other code falls through to the
                // cleanup below.
                if (unZipResult == 3) {
                    GlobalUtils.debug(GlobalUtils.TAG, TAG + "---onCompleted---解压成功");
                    return true;
                }
            }
            // Removes the whole Netstream Air folder, archive included, so the next checkFile
            // finds no file and downloads again from offset 0, whatever offset is still saved.
            FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory() + "/Netstream Air/"));
            return false;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    // Runs on the main thread; success first dismisses the loading view shown at
                    // the start of verifyFile.
                    if (success) {
                        showLoadSuccess();
                        downloadSuccess();
                    } else {
                        downloadFailed();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    downloadFailed();
                }));
    }

    /**
     * 下载镜像成功
     */
    private void downloadSuccess() {
        donut.setInnerBottomText(getString(R.string.download_succeed));
        donut.setText("100%");
        donut.setMax(100);
        donut.setProgress(100);
        GlobalUtils.debug(GlobalUtils.TAG, "---downloadSuccess---" + currMode.equals("A"));
        //如果是当前处于A模式  下载完成后  发送命令  让设备进行升级
        if (currMode.equals("A")) {
            rebootDevice();
        } else if (currMode.equals("B")) {
            GlobalUtils.debug(GlobalUtils.TAG, "---downloadSuccess---直接进行升级");
            //如果是当前处于B模式  下载完成后  直接进入UploadFragment
            UploadFragment.replace(mActivity, downLoadURL, getCurrentHost());
        }
    }

    /**
     * 下载失败
     */
    private void downloadFailed() {
        // Only recolours the ring; a retry happens when onResume runs checkFile again.
        donut.setInnerBottomText(getString(R.string.download_failed));
        donut.setInnerBottomTextColor(Color.RED);
        donut.setTextColor(Color.RED);
        donut.setFinishedStrokeColor(Color.RED);
        donut.setUnfinishedStrokeColor(Color.RED);
    }

    /**
     * 重启
     */
    private void rebootDevice() {
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---rebootDevice");
        // The loading view stays up until the reboot call answers or fails.
        showLoading(getString(R.string.route_reboot));
        // Waits one second, then sends the reboot on the io scheduler. Only a reply containing the
        // box's "OK" moves on to WaitRebootFragment; an error just hides the loading view.
        mDisposable.add(Observable.timer(1, TimeUnit.SECONDS)
                .flatMap(second -> RouterImpl.getInstance().reboot(getCurrentHost()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rebootResult -> {
                    // Dismissed in both outcomes, so neither path leaves the loading view on
                    // screen.
                    showLoadSuccess();
                    Log.d(TAG, "accept: rebootResult = " + rebootResult);
                    if (rebootResult.contains("OK")) WaitRebootFragment.replace(mActivity, downLoadURL);
                }, throwable -> {
                    showLoadSuccess();
                    Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first ensures a resumed fragment never runs two downloads or verifications at
        // once.
        mDisposable.clear();
        checkFile();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any download, verification or reboot request in flight; nothing restarts until the
        // next onResume.
        mDisposable.clear();
    }
}
