/*
 * Runs the last step of a firmware upgrade, once the package has been downloaded and the device
 * found. initView reads the download URL and device IP from the arguments, builds the local
 * package folder path (demoPath) and then calls startUpgrade. startUpgrade asks the device for its
 * info and version in parallel and passes both to checkDevice. The boolean result goes to
 * uploadFile, which sends the package files over HTTP. Outcomes are shown on a progress ring on
 * the main thread, and demoPath and deviceIpAddress must be set before the upload chain runs.
 */
package com.britevan.eyetv.ui.upgrade;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.net.rxjava.RxRestClient;
import com.britevan.eyetv.utils.router.RouterConstant;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.britevan.eyetv.utils.router.RouterPreference;
import com.britevan.eyetv.utils.router.bean.RalinkDeviceInfo;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UploadFragment extends BaseRouterFragment {

    private DonutProgress donut;
    private Button finish;
    public File file;

    private String savePath;
    private String prefix;
    private String demoPath;

    private String downLoadURL;
    private String deviceIpAddress;
    boolean wifiVersion;

    public UploadFragment() {
        super(R.layout.at_netstream_startupdate_frag);
    }

    /**
     * Both values go into the arguments Bundle so that initView can read them after the fragment
     * is created.
     */
    public static void replace(FragContainer frag, String downLoadURL, String deviceIp) {
        Bundle args = new Bundle();
        args.putString("DOWNLOAD_URL", downLoadURL);
        args.putString("DEVICE_IP", deviceIp);

        UploadFragment uploadFrag = new UploadFragment();
        uploadFrag.setArguments(args);

        frag.replaceFragment(uploadFrag);
    }

    private void updateSuccess() {
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---updateSuccess");
        donut.setInnerBottomText(getString(R.string.update_successfully));
        finish.setVisibility(View.VISIBLE);
    }

    private void updateFailed() {
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---updateFailed");
        donut.setInnerBottomText(getString(R.string.update_failed));
        donut.setInnerBottomTextColor(Color.RED);
        donut.setTextColor(Color.RED);
        donut.setFinishedStrokeColor(Color.RED);
        donut.setUnfinishedStrokeColor(Color.RED);
    }

    @Override
    public void initView() {
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView---");
        final View descendantFragView = getView();

        file = new File(Environment.getExternalStorageDirectory() + "/Netstream Air/");
        wifiVersion = RouterPreference.getFlag("WIFI_VERSION");

        if (getArguments() != null) {
            downLoadURL = getArguments().getString("DOWNLOAD_URL");
            deviceIpAddress = getArguments().getString("DEVICE_IP");
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView downLoadURL = " + downLoadURL);
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView deviceIpAddress = " + deviceIpAddress);
        }

        savePath = downLoadURL.substring(downLoadURL.lastIndexOf("/"));
        prefix = FileUtil.getFileNameNoEx(savePath);
        // For a savePath of "/pkg.zip" and a prefix P, demoPath is PATH_UPGRADE + "/pkg.zip" + P +
        // "/". uploadFile later searches this folder for the package files.
        demoPath = RouterConstant.PATH_UPGRADE + savePath + prefix + "/";
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initView DemoPath =" + demoPath);

        donut = (DonutProgress) findViewById(R.id.update_donut_progress);
        // The ring starts full because the download step is already done; this screen only reports
        // the upload result.
        donut.setInnerBottomText(getString(R.string.download_succeed));
        donut.setMax(100);
        donut.setProgress(100);

        finish = (Button) findViewById(R.id.update_bt_next);
        finish.setOnClickListener(v -> ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2));

        if (descendantFragView != null) {
            ViewUtil.getViewWidth_Height(descendantFragView, () -> {
                int height = descendantFragView.getMeasuredHeight();
                int width = descendantFragView.getMeasuredWidth();
                donut.setWidth_heightHint(width, height);
                return true;
            });
        }
        // Registers this fragment as the activity's current one before the asynchronous upload
        // starts.
        mActivity.setCurFrag(this);

        startUpgrade(deviceIpAddress);
    }

    /**
     * Device info and version are requested on the io scheduler and zipped, so checkDevice runs
     * only after both have emitted. Its result feeds uploadFile, and only the final server
     * response reaches the main-thread subscriber. Errors anywhere in the chain go to the
     * throwable branch and show failure. These include a refused check, a parse exception in
     * checkDevice or a failed request. The subscription is held in mDisposable so it can be
     * disposed with the fragment.
     */
    private void startUpgrade(String defaultGateWay) {
        showLoading(getString(R.string.In_the_upgrade));
        mDisposable.add(
            Observable.zip(
                RouterImpl.getInstance().getDeviceInfo(defaultGateWay),
                RouterImpl.getInstance().getVersion(defaultGateWay),
                UploadFragment.this::checkDevice
            ).flatMap(this::uploadFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    result -> {
                        Log.d(TAG, "startUpgrade: result = " + result);
                        // Success needs a non-null response containing "OK"; any other text,
                        // including an empty body, is treated as failure.
                        if (result != null && result.contains("OK")) {
                            //上传升级包成功后，清除升级包
                            FileUtil.deleteFile(file);
                            updateSuccess();
                        } else {
                            updateFailed();
                        }

                        showLoadSuccess();
                        // updateFailed does not show the button, so it is made visible here to
                        // cover both outcomes.
                        finish.setVisibility(View.VISIBLE);
                    },
                    throwable -> {
                        Log.d(TAG, "startUpgrade: throwable = " + throwable.getMessage());
                        showLoadSuccess();
                        updateFailed();
                        finish.setVisibility(View.VISIBLE);
                    }
                )
        );
    }

    /**
     * Passes only when a ".zip" is listed locally, the remote branch field is "B", and the first
     * fields of the two names match. The stored MAC must also equal the device's MAC. The local
     * name is split on "_" into three fields (name, base, revision) and the remote version into
     * four (name, time, revision, branch).
     */
    private boolean checkDevice(RalinkDeviceInfo deviceInfo, String version) {
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "--checkDevice mac = " + deviceInfo.mac);
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "--checkDevice mac tag = " + RouterPreference.getString("DEVICE_MAC"));
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "--checkDevice version = " + version);
        String fileResule = FileUtil.getDirectory(new File(Environment.getExternalStorageDirectory() + "/Netstream Air"));
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "---checkDevice fileResule = " + fileResule);

        boolean checkResult = false;
        if (fileResule.contains(".zip") && version != null) {
            String localFileName = FileUtil.getFileNameNoEx(fileResule);// SZNbeta_1512098305_0
            final String localBin = localFileName.split("_")[0];
            final long locaBase = Long.parseLong(localFileName.split("_")[1]);
            final int localRevision = Integer.parseInt(localFileName.split("_")[2]);
            final String netBin = version.split("_")[0].trim();
            final int remoteVersion = Integer.parseInt(version.split("_")[2]);
            final long remoteTime = Long.parseLong(version.split("_")[1]);
            final String branchName = version.split("_")[3].trim();
            if (branchName.equals("B")) {
                if (localBin.equals(netBin)) {
                    // Either local field being larger is enough: local "X_50_9" against remote
                    // "X_100_5_B" passes because 9 > 5, even though 50 < 100.
                    if (locaBase > remoteTime || localRevision > remoteVersion) {
                        if (TextUtils.equals(RouterPreference.getString("DEVICE_MAC"), deviceInfo.mac)) {
                            checkResult = true;
                        }
                    }
                }
            }
        }
        return checkResult;
    }

    /**
     * The seed value is not used; it only lets the uploads be chained with flatMap. The tgz goes
     * to /rootfsupgrade first, then the update file goes to /fwupload, and the last response is
     * emitted. The chain is returned only when an update file exists; otherwise the method falls
     * through to the error.
     */
    private Observable<String> uploadFile(Boolean checkSuccess) {
        if (checkSuccess) {
            String tgzFilePath = FileUtil.getTgzFile(demoPath);
            String binFilePath = FileUtil.getUpdateFile(demoPath);
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---uploadFile tgzfile=" + tgzFilePath);
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---uploadFile updateFile =" + binFilePath);

            Observable<String> result = Observable.just(deviceIpAddress);
            if (tgzFilePath != null) {
                GlobalUtils.debug(GlobalUtils.TAG, "---uploadFile 双路升级成功");
                result = result.flatMap(
                    str -> RxRestClient.builder()
                        .url("http://" + deviceIpAddress + "/rootfsupgrade")
                        .file(tgzFilePath)
                        .fileName(null).build().upload()
                );
            }

            if (binFilePath != null) {
                GlobalUtils.debug(GlobalUtils.TAG, "---uploadFile 单路升级");
                return result.flatMap(
                    str -> RxRestClient.builder().url("http://" + deviceIpAddress + "/fwupload")
                        .file(binFilePath).fileName(null).build().upload()
                );
            }
        }

        // The message appears only in the log of the subscriber's throwable branch.
        return Observable.error(new Throwable("Upload Failed"));
    }


}
