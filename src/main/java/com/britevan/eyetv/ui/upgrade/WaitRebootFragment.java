/*
 * Shows a simulated progress ring while the device reboots, then finds the device again and hands
 * its address to UploadFragment. onResume starts a 2-second progress ticker and a one-shot
 * 40-second timer. When the timer fires, wired mode ("eth") scans with RouterDiscovery; any other
 * mode waits on SSIDUtil and then offers a dialog to finish or reset Wi-Fi. A found device fills
 * the ring, stores the mode, stops the search and replaces this screen. Both timers share
 * mDisposable, so clearing it in findEyeTVDevice or onPause stops both.
 */
package com.britevan.eyetv.ui.upgrade;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterDiscovery;
import com.britevan.eyetv.utils.router.RouterPreference;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public class WaitRebootFragment extends BaseRouterFragment {

    private DonutProgress donut_progress;
    /**
     * Only the subscriptions are cleared on pause, so after a pause and resume the ring carries on
     * from the last value rather than from zero.
     */
    private int progressValue = 0;
    private int noConnMaxProgressCount = 99;//网络升级未产生结果之前，进度条随机步进的上限，防止展示100%的视觉混乱

    private Button nextBtn;

    public WaitRebootFragment() {
        super(R.layout.at_netstream_devicestartup_frag);
    }

    /**
     * Only the URL is passed; the device IP is learned later from discovery.
     */
    public static void replace(FragContainer frag, String downLoadURL) {
        final Bundle args = new Bundle();
        args.putString("DOWNLOAD_URL", downLoadURL);
        WaitRebootFragment fragment = new WaitRebootFragment();
        fragment.setArguments(args);
        frag.replaceFragment(fragment);
    }

    @Override
    public void initView() {
        final View fragView = getView();

        donut_progress = (DonutProgress) findViewById(R.id.donut_progress);

        if (fragView != null) {
            ViewUtil.getViewWidth_Height(fragView, () -> {
                int height = fragView.getMeasuredHeight();
                int width = fragView.getMeasuredWidth();
                donut_progress.setWidth_heightHint(width, height);
                return true;
            });
        }
        //根据底部状态栏高度调整提示文字的布局
        ViewUtil.resetLayoutParamas(findViewById(R.id.tv_hint_one), FragContainerActivity.bottomStatusHeight / 3);
        ViewUtil.resetLayoutParamas(findViewById(R.id.tv_hint_two), FragContainerActivity.bottomStatusHeight / 3);
        //用户手动重置wifi时显示，引导至手动重新扫描设备
        nextBtn = (Button) findViewById(R.id.bt_next);
        nextBtn.setVisibility(View.INVISIBLE);
        // The button gives a manual retry after the user has changed Wi-Fi settings.
        nextBtn.setOnClickListener(v -> {
            showLoading(getString(R.string.Searching_Device));
            startScan();
        });

        EnumSet<FlatUiUtils.ActionButton> buttonEnums = null;
        // The action bar gets a menu button only with the flat UI feature, without the iOS-style
        // UI, and with advanced settings available; otherwise null is passed.
        if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) {
            buttonEnums = EnumSet.of(FlatUiUtils.ActionButton.MENU);
        }
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.firmware_update), View.INVISIBLE, buttonEnums);

        mActivity.setCurFrag(this);
    }

    /**
     * The device is given 40 seconds to reboot before any search starts.
     */
    private void startWaitSearch() {
        mDisposable.add(
            Observable.timer(40, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    aLong -> {
                        String deviceMode = RouteSharedPrefrence.getRouteSharedPrefrence(null).getRouteMode();
                        Log.d(TAG, "startWaitSearch: deviceMode = " + deviceMode);
                        if (TextUtils.equals(deviceMode, "eth")) {
                            startScan();
                        } else {
                            startSearchSSID();
                        }
                    }
                )
        );
    }

    private void startSearchSSID() {
        // findSsid and timeout both open the same dialog, moved onto the UI thread because
        // SSIDUtil may call back from another thread.
        SSIDUtil.getInstance().isContainSSID(EyeTVApp.getAppContext(), "CordcutterTV", new SSIDUtil.SSIDCallback() {
            @Override
            public void findSsid() {
                mActivity.runOnUiThread(WaitRebootFragment.this::findSSID);
            }

            @Override
            public void timeout() {
                mActivity.runOnUiThread(WaitRebootFragment.this::findSSID);
            }
        });
    }

    private void findSSID() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentContainer()).setTitle(getString(R.string.Warning))
                .setPositiveButton(getString(R.string.finish), (dialogInterface, i) -> {
                    dialogInterface.cancel();
                    mActivity.finish();
                }).setNegativeButton(getString(R.string.Reset_Network), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    nextBtn.setVisibility(View.VISIBLE);
                    // Opens the system Wi-Fi settings. Any return from that screen triggers
                    // onActivityResult, which rescans whatever the request or result code.
                    Intent wifiIntent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivityForResult(wifiIntent, 200);
        });

        final TextView textView = new TextView(mActivity);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(30, 20, 30, 20);
        textView.setTextSize(18);
        textView.setText(getString(R.string.noSearchDeviceWarning));

        builder.setView(textView);
        builder.create().show();
    }

    private void startScan() {
        // A timeout restarts the scan, so the search repeats until a device is found or onPause
        // ends it. An error ends the scan without retrying.
        RouterDiscovery.getInstance().startSearch(new RouterDiscovery.SearchListener() {
            @Override
            public void findDevice(String ipAddress, String mode) {
                mActivity.runOnUiThread(() -> WaitRebootFragment.this.findEyeTVDevice(ipAddress, mode));
            }

            @Override
            public void onError(String msg) {
                endScan();
            }

            @Override
            public void timeOut() {
                //超时后重新开始扫描
                endScan();
                startScan();
            }
        });
    }

    private void findEyeTVDevice(String ipAddress, String mode) {
        Log.d(TAG, "findEyeTVDevice: ipAddress = " + ipAddress);
        Log.d(TAG, "findEyeTVDevice: mode = " + mode);

        // updateHost is inherited from BaseRouterFragment and is called before the mode is stored
        // and the next screen starts.
        updateHost(ipAddress);
        scanDeviceResult();
        //查询成功后，清除定时器，结束渲染进度条
        mDisposable.clear();

        showLoading(getString(R.string.route_getAirMode));
        RouterPreference.setRouteMode(mode);

        RouterDiscovery.getInstance().endSearch();

        // Without arguments an empty URL is passed on to UploadFragment.
        String downLoadUrl = getArguments() != null ? getArguments().getString("DOWNLOAD_URL") : "";

        showLoadSuccess();
        UploadFragment.replace(mActivity, downLoadUrl, ipAddress);
    }

    private void endScan() {
        RouterDiscovery.getInstance().endSearch();
        // Scan callbacks may arrive off the main thread, so hiding the loading view is posted to
        // the UI thread.
        mActivity.runOnUiThread(this::showLoadSuccess);
    }

    private void scanDeviceResult() {
        GlobalUtils.debug(GlobalUtils.TAG, "--scanDeviceResult");
        //查询成功时，进度条指定步进到100%
        donut_progress.setProgress(100);
        donut_progress.setInnerBottomText(getString(R.string.device_startUp_finished));
    }
    //以随机增长率上升进度条
    public void startSimulateProgress() {
        mDisposable.add(
            Observable.interval(0, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (progressValue < noConnMaxProgressCount) {
                        // Math.random() * 5 + 1 lies in [1, 6) and the sum is truncated, so each
                        // tick adds 1 to 5. From 97, adding 4.2 gives 101, which the next lines
                        // clamp to 99.
                        progressValue = (int) (progressValue + (Math.random() * 5 + 1));
                        if (progressValue > noConnMaxProgressCount) {
                            progressValue = noConnMaxProgressCount;
                        }
                        donut_progress.setProgress(progressValue);
                    }
                })
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both timers are started again on each resume; onPause clears them first, so they never
        // run twice at once.
        startSimulateProgress();

        startWaitSearch();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDisposable.clear();
        // Stops every background search so no callback reaches the fragment while it is paused.
        SSIDUtil.getInstance().cancel();
        endScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showLoading(getString(R.string.Searching_Device));
        startScan();
    }

}
