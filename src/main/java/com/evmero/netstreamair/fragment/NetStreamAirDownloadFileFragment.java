/*
 * Downloads a firmware archive for the update flow, checks its MD5, unpacks it, and then either
 * reboots into the update or starts it directly, based on the device's update mode. initView
 * builds the archive, unpack and check paths from the first update bean's URL. initData runs on a
 * worker thread: it skips the download when the archive and the check folder already exist, and
 * otherwise download starts an xUtils HTTP GET into the archive path. The request callbacks and
 * the check thread report to the Handler field through message codes, and that Handler updates the
 * donut view and starts the next step. Pausing cancels the request, and resuming after a cancel
 * runs initData again.
 */
package com.evmero.netstreamair.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.bean.DeviceUpfateBean;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.util.ZipTool;
import com.evmero.view.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetStreamAirDownloadFileFragment extends NetSteamAirBaseFragment {


    /**
     * Taken from the first entry of NetStreamAirUpdateActivity.UpdateBean in initView.
     */
    private String downLoadURL;
    /**
     * Path of the downloaded archive, which sits inside the unZipPath folder under the same name.
     */
    private File file;
    /**
     * unZipPath is the unpack target; demoPath is only tested for existence, to decide whether a
     * download can be skipped.
     */
    private File unZipPath, demoPath;
    /**
     * Null until download runs; onPause and onResume use it to cancel and restart the request.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    /**
     * Last percentage shown, kept across FILE_DOWNLOADING messages so that a zero total reuses the
     * previous value.
     */
    private long currpro;
    private String savePath;
    private DonutProgress donut;
    /**
     * Compared with the FileUtil.getFileMD5 result using equals, so case and format must match
     * exactly.
     */
    private String md5Number;
    /**
     * Trimmed mode of the first device: A leads to a reboot, B to a direct update, and any other
     * value to neither.
     */
    private String currMode;

    public NetStreamAirDownloadFileFragment() {
        super(R.layout.at_netstream_downloadfile_frag);
    }

    @Override
    public View initView() {
        View decorView = getView();
        List<DeviceUpfateBean> mfirmwareUpdateBean = NetStreamAirUpdateActivity.UpdateBean;
        // get(0) throws if DeviceInfoList is empty, so the activity must fill it before this
        // fragment builds its view.
        currMode = NetStreamAirUpdateActivity.DeviceInfoList.get(0).getUpdateMode().trim();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---initView size =" + (null != mfirmwareUpdateBean ? mfirmwareUpdateBean.size() : -1) +
                ", currMode =" + currMode);
        if (null != mfirmwareUpdateBean) {
            downLoadURL = mfirmwareUpdateBean.get(0).getDownLoadPath();
            md5Number = mfirmwareUpdateBean.get(0).getMD5Number();
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---initView downLoadURL =" + downLoadURL + ",--md5Number =" + md5Number);
        }

        donut = (DonutProgress) findViewById(R.id.down_donut_progress);
        // Keeps the leading slash, so a URL ending in /fw.zip gives /fw.zip, the archive becomes
        // Netstream Air/fw.zip/fw.zip and unZipPath becomes Netstream Air/fw.zip.
        savePath = downLoadURL.substring((downLoadURL.lastIndexOf("/")));
        file = new File(Environment.getExternalStorageDirectory() +
                "/" + "Netstream Air" + savePath + savePath);

        String fileNameExt = FileUtil.getFileNameNoEx(savePath);
        unZipPath = new File(Environment.getExternalStorageDirectory() +
                "/" + "Netstream Air" + savePath);

        // The getFileNameNoEx result is joined straight after savePath with no separator before
        // it.
        demoPath = new File(Environment.getExternalStorageDirectory() +
                "/" +"Netstream Air"+ savePath +	fileNameExt + "/");

        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---download---savePath ="
                + savePath);


        // Passes the measured size of the root view to the donut so it can size itself; returning
        // true lets the draw pass go ahead.
        ViewUtil.getViewWidth_Height(decorView,new ViewTreeObserver.OnPreDrawListener(){
            @Override
            public boolean onPreDraw() {
                int height=decorView.getMeasuredHeight();
                int width=decorView.getMeasuredWidth();
                donut.setWidth_heightHint(width,height);
                return true;
            }});
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---initData---file = " + file.toString() + ", unZipPath = " + unZipPath.toString());

        FlatUiUtils.updateEvmeroFlatUiActionBar(this,true,false,getFragmentContainer().getString(R.string.firmware_update),4,null);
        return decorView;

    }

    @Override
    public void initData() {
        // Runs off the main thread, so the donut changes below go through donut.post.
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
            @Override
            public void run() {
                // Both must exist; an archive on its own leads to a new download, which first
                // deletes it.
                if (file.exists()&&demoPath.exists() ) {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---initData---file = " + file.toString() + ", unZipPath = " + unZipPath.toString());
                    donut.post(new Runnable() {
                        @Override
                        public void run() {
                            donut.setInnerBottomText(getString(R.string.download_succeed));
                            donut.setMax(100);
                            donut.setProgress(100);
                        }
                    });
                    // Same mode dispatch as FILE_DOWNLOAD_SUCCEED, but here it runs on the worker
                    // thread and not through the Handler.
                    if (currMode.equals("A")) {
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---initData---进入重启界面");
                        ralinkClientWrap.routeBModeReboot(mHandler);
                    } else if (currMode.equals("B")) {
                        replaceNetstreamStartUpdate();
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---initData---直接进行升级");
                    }
                } else {
                    download(downLoadURL);
                }
            }
            });
        // Called right after the task is queued, without waiting for the task to finish.
        super.initData();
    }

    private void download(String downLoadURL) {
        RequestParams params = new RequestParams(downLoadURL);
        // Removes the old archive so the request writes a fresh copy to the same path.
        if (file.exists()) {
            //如果目标文件存在，则删除重新下载
            file.delete();
        }

        // mkdir creates only the last level, so it succeeds only if the Netstream Air folder
        // already exists.
        if (!unZipPath.exists()) {
            unZipPath.mkdir();
        }
        params.setSaveFilePath(file.toString());

        // The handle is stored so that onPause can cancel this request.
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Shows the checking dialog before hashing; each outcome of the worker below sends
                // DIALOG_DISMISS to close it.
                remind.showProgressHintDialogOne(getContext(), getString(R.string.check_the_file), false);
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Uses the outer field through NetStreamAirDownloadFileFragment.this,
                            // because the callback parameter shadows the name file.
                            String resultCode =FileUtil.getFileMD5(NetStreamAirDownloadFileFragment.this.file);
                            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onSuccess---resultCode =" + resultCode);
                            if (md5Number.equals(resultCode)) {
                                int unZipResultCode = ZipTool.unzip(NetStreamAirDownloadFileFragment.this.file.toString(), unZipPath.toString());
                                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onSuccess---unZipResultCode =" + unZipResultCode);
                                // Only an unzip result of 3 counts as success; any other result
                                // deletes the whole Netstream Air folder, archive included, so the
                                // next run downloads again.
                                if (unZipResultCode == 3) {
                                    Handler.sendEmptyMessage(DIALOG_DISMISS);
                                    Handler.sendEmptyMessage(FILE_DOWNLOAD_SUCCEED);
                                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onSuccess---解压成功");
                                } else {
                                    FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory() + "/" + "Netstream Air" + "/"));
                                    Handler.sendEmptyMessage(DIALOG_DISMISS);
                                    Handler.sendEmptyMessage(FILE_DOWNLOAD_FAIL);
                                }
                            } else {
                                // A digest mismatch gets the same cleanup and failure report.
                                FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory() + "/" + "Netstream Air" + "/"));
                                Handler.sendEmptyMessage(DIALOG_DISMISS);
                                Handler.sendEmptyMessage(FILE_DOWNLOAD_FAIL);
                            }
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            Handler.sendEmptyMessage(DIALOG_DISMISS);
                            Handler.sendEmptyMessage(FILE_DOWNLOAD_FAIL);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Handler.sendEmptyMessage(DIALOG_DISMISS);
                            Handler.sendEmptyMessage(FILE_DOWNLOAD_FAIL);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Handler.sendEmptyMessage(FILE_DOWNLOAD_FAIL);
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onError---ex =" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onCancelled--- ");
            }

            @Override
            public void onFinished() {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onFinished--- ");
            }

            @Override
            public void onWaiting() {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onWaiting--- ");
            }

            @Override
            public void onStarted() {
                // Closes any dialog still open when the request begins.
                Handler.sendEmptyMessage(DIALOG_DISMISS);
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onStarted--- ");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The ring is set directly on every tick; the percentage text is computed in the
                // Handler.
                donut.setMax((int) total);
                donut.setProgress((int) current);
                Bundle bundle = new Bundle();

                bundle.putLong("current", current);
                bundle.putLong("total", total);

                Message msg = new Message();
                msg.what = FILE_DOWNLOADING;
                // Only ticks with current below total while still downloading are forwarded to the
                // Handler.
                if (current < total && isDownloading) {
                    msg.setData(bundle);
                    Handler.sendMessage(msg);
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---isDownloading：" + isDownloading);
                }
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---current：" + current + "，total：" + total);
            }
        });
    }

    /**
     * 用来更新进度条的变量
     * 对应的值
     */
    //    文件正在下载中
    public static final int FILE_DOWNLOADING = 0x63;    // 99

    //    文件下载失败，进行提示
    public static final int FILE_DOWNLOAD_FAIL = 0x62;    // 98

    //    下载开始，关闭弹出的对话框
    public static final int DIALOG_DISMISS = 0x65;    // 101

    //    文件下载成功，开始升级
    public static final int FILE_DOWNLOAD_SUCCEED = 0x64;    // 100

    /**
     * This field is named Handler, which hides the class name, so each Handler.send call in this
     * class goes to this instance. The no-argument constructor binds it to the looper of the
     * thread that creates the fragment.
     */
    Handler Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case FILE_DOWNLOADING:
                    Bundle bundle = msg.getData();
                    long current = bundle.getLong("current");
                    long total = bundle.getLong("total");
                    // Long arithmetic, for example 512 of 2048 gives 100 * 512 / 2048 = 25; a
                    // total of zero keeps the previous value.
                    if (total != 0) {
                        currpro = 100 * current / total;
                    }
                    // A finished count is held at 99% with the checking text, because 100% is
                    // shown only after FILE_DOWNLOAD_SUCCEED.
                    if (current == total) {
                        currpro = 99;
                        // getString needs the fragment to be attached, so the text is skipped
                        // after a detach.
                        if (isAdded()) {
                            donut.setInnerBottomText(getString(R.string.check_the_file));
                        }
                    }
                    donut.setText(currpro + "%");
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---Handler---current =" + current + ",--total =" + total + ",currpro =" + currpro);
                    break;
                case DIALOG_DISMISS:
                    remind.dismissDialog();
                    break;
                // Turns the text, both strokes and the bottom label red to mark failure.
                case FILE_DOWNLOAD_FAIL:
                    if (isAdded()) {
                        donut.setInnerBottomText(getString(R.string.download_failed));
                        donut.setInnerBottomTextColor(Color.RED);
                        donut.setTextColor(Color.RED);
                        donut.setFinishedStrokeColor(Color.RED);
                        donut.setUnfinishedStrokeColor(Color.RED);
                    }
                    break;
                case FILE_DOWNLOAD_SUCCEED:
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onSuccess---currMode =" + currMode);
                    // A sends the B-mode reboot request with the base class mHandler, and B starts
                    // the update at once.
                    if (currMode.equals("A")) {
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onSuccess---进入重启界面");
                        ralinkClientWrap.routeBModeReboot(mHandler);
                    } else if (currMode.equals("B")) {
                        replaceNetstreamStartUpdate();
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirDownloadFileFragment---onSuccess---直接进行升级");
                    }
                    // Set even when the fragment is detached; only the label lookup is guarded.
                    donut.setText("100%");
                    if (isAdded()) {
                        donut.setInnerBottomText(getString(R.string.download_succeed));
                    }
                    break;
            }

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when the stored request reports cancelled, as onPause leaves it; initData
        // then reuses the files on disk or downloads again.
        if (cancelable != null && cancelable.isCancelled()) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running transfer when the fragment leaves the foreground, and closes any dialog
        // from remind.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        if (remind != null) {
            remind.dismissDialog();
        }
    }

    @Override
    public void onActivityResult() {
        super.onActivityResult();
        // Runs the check-or-download step again when a result comes back to the fragment.
        initData();
    }
}
