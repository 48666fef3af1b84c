/*
 * Runs the device-search step of the setup flow. A background thread advances a simulated donut
 * progress bar while ScanDevice performs the real scan. A successful connection completes the bar
 * and requests the device mode, and the result, delivered to netstreamAirModeFuture, picks the
 * next screen. A failed connection completes the bar and posts SEARCH_FINISHED, which opens the
 * B-mode Wi-Fi setup screen. The volatile fields progressValue, isScanPause and isScanFinish are
 * shared by the UI thread, the lifecycle callbacks and the progress thread, and scanDeviceInstance
 * must be set in initData before any scan starts.
 */
package com.evmero.netstreamair.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.utils.LogUtils;
import com.evmero.view.DonutProgress;

/**
 * 搜索设备
 *
 */
public class NetStreamDetectDeviceFragment extends NetSteamAirBaseFragment {

    DonutProgress donut_progress;
    private DonutProgress donut_progress_finish;
    private Button bt_next;
    private Button bt_rescan;
    private TextView hint;
    private ScanDevice scanDeviceInstance;


    /**
     * Message code for netStreamDetechDeviceFragmentHandler; it is sent after a connection
     * failure, and from the mode-change-failed dialog when routeStatus is 0, and both lead to the
     * B-mode Wi-Fi setup screen.
     */
    public final int SEARCH_FINISHED = 0X05;

    /**
     * The layout resource is handed to the base fragment, which inflates it.
     */
    public NetStreamDetectDeviceFragment() {
        super(R.layout.at_netstream_detechdevice_frag_flat);
    }

    @Override
    public View initView() {

        View rootView = getView();
        // 搜索进度条
        donut_progress = (DonutProgress) rootView.findViewById(R.id.donut_progress);
        // 搜索完成后的进度条
        donut_progress_finish = (DonutProgress) rootView
                .findViewById(R.id.donut_progress_finish);
        hint = (TextView) findViewById(R.id.use_hint);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_rescan = (Button) findViewById(R.id.bt_rescan);
        bt_next.setOnClickListener(onClickListener);
        bt_rescan.setOnClickListener(onClickListener);
        // 获取进度条外控件宽高
        ViewUtil.getViewWidth_Height(rootView, new ViewTreeObserver.OnPreDrawListener() {

            // Hands the measured size of the root view to both progress views as a sizing hint;
            // returning true lets the pending draw go ahead.
            @Override
            public boolean onPreDraw() {
                int height = rootView.getMeasuredHeight();
                int width = rootView.getMeasuredWidth();
                donut_progress.setWidth_heightHint(width, height);
                donut_progress_finish.setWidth_heightHint(width, height);

                return true;
            }
        });
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
                getFragmentContainer().getString(R.string.netstream_air_wifi_setup),
                4, null);

        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--initData");
        // Reset to -1 so the buttons of the mode-change-failed dialog, which act only when
        // routeStatus is 0, do nothing until route code sets that value.
        RalinkClientWrap.routeStatus = -1;
        mActivity.setCurFrag(this);
        // Route callbacks such as the version, reboot and mode results arrive at
        // netstreamAirModeFuture, defined below.
        ralinkClientWrap.setRalinkClientListener(netstreamAirModeFuture);
        // 搜索设备
        scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
        // Connection success and failure from the scan both finish the progress bar, but only
        // success goes on to query the device mode.
        scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {

            @Override
            public void onConnSuccess(String same) {
                // Runs on the thread pool: it first forces the bar to 100 and stops the simulation
                // loop, then asks for the device mode through mHandler.
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {

                    @Override
                    public void run() {
                        GlobalUtils.debug(GlobalUtils.TAG,
                                "NetStreamDetectDeviceFragment--setScanResult onConnSuccess");
                        // 通知停止搜索进度条
                        scanDeviceResult();
                        // 通知获取设备模式
                        ralinkClientWrap.getRalinkMode(mHandler);
                    }
                });

            }

            @Override
            public void onConnFail(int what) {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--setScanResult onConnFail");
                // Called directly on whatever thread reports the failure; connFail only changes
                // flags and sends handler messages.
                connFail();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--onStart ");
    }

    @Override
    public void onResume() {
        super.onResume();

        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--onResume isScanPause="
                + isScanPause);
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--onResume isShowHintDialog="
                + RemindUtil.isShowHintDialog + ",isScanFinish= " + isScanFinish);
        // A new scan starts only when no hint dialog is open and the previous scan has finished.
        // Because isScanFinish starts as true, the first resume always starts a scan. Resetting
        // progressValue to 0 makes the bar start over.
        if (!RemindUtil.isShowHintDialog && isScanFinish) {
            isScanPause = false;
            progressValue = 0;
            startScanDeviceFromHead();
        } else if (isScanPause) {
            isScanPause = false;
        }
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onResume isScanPause="
                + isScanPause);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause flag stops progress increments; the null check covers a pause before initData
        // has assigned the scanner.
        isScanPause = true;
        if (scanDeviceInstance != null) {
            scanDeviceInstance.stopServerScan();
        }
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--onPause isScanPause="
                + isScanPause);
    }

    /**
     * "Next" skips straight to B-mode Wi-Fi setup. "Rescan" follows the same rule as onResume and
     * also swaps the finished progress view back for the animated one.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.bt_next:
                    replaceNetStreamBmodeWifiSetup();
                    break;
                case R.id.bt_rescan:
                    if (!RemindUtil.isShowHintDialog && isScanFinish) {
                        isScanPause = false;
                        progressValue = 0;
                        donut_progress_finish.setVisibility(View.GONE);
                        donut_progress.setVisibility(View.VISIBLE);
                        startScanDeviceFromHead();
                    } else if (isScanPause) {
                        isScanPause = false;
                    }
                    GlobalUtils.debug(GlobalUtils.TAG,
                            "NetStreamDeviceStartUpFragment--onResume isScanPause=" + isScanPause);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Created without a Looper, so it is bound to the looper of the thread that builds the
     * fragment; progress and finish messages from background threads are handled there.
     */
    Handler netStreamDetechDeviceFragmentHandler = new Handler() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_FINISHED:
                    replaceNetStreamBmodeWifiSetup();
                    LogUtils.debug(GlobalUtils.TAG,
                            "NetStreamDetectDeviceFragment---handle  device not find");
                    break;
                case MSG_donutProgress:
                    // 更新进度条
                    mHandler.removeMessages(MSG_donutProgress);
                    // The local progressValue is the value carried in the message bundle under
                    // msgProgressKey, not the shared field.
                    int progressValue = msg.getData().getInt(msgProgressKey);
                    donut_progress.setProgress(progressValue);
                    break;
            }
        }
    };


    /**
     * Shows two dialogs in a row. "Yes" on the Wi-Fi-setting question opens a reboot question, and
     * "Yes" there reboots the device through mHandler, with completion reported to onRebootFinish.
     * "No" on either dialog opens the start-use screen. Every button clears isShowHintDialog so
     * that onResume and rescan may start scans again.
     */
    public void aModeHintWIFISettingDialog() {
        RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {

            @Override
            public void clickOkButton(AlertDialog dialog) {
                dialog.cancel();
                RemindUtil.isShowHintDialog = false;
                RemindUtil.ClickDialogButton rebootDialogButton = new RemindUtil.ClickDialogButton() {

                    @Override
                    public void clickOkButton(AlertDialog dialog) {
                        RemindUtil.isShowHintDialog = false;
                        dialog.cancel();
                        ralinkClientWrap.routeReboot(mHandler);
                    }

                    @Override
                    public void clickNoButton(AlertDialog dialog) {
                        RemindUtil.isShowHintDialog = false;
                        dialog.cancel();
                        replaceNetStreamStartUseFrag();
                    }
                };
                remind.sendShowHintDialog(-1, "",
                        mActivity.getString(R.string.device_startup_hint),
                        mActivity.getString(R.string.yes),
                        mActivity.getString(R.string.No), rebootDialogButton, mHandler);
            }

            @Override
            public void clickNoButton(AlertDialog dialog) {
                RemindUtil.isShowHintDialog = false;
                dialog.cancel();
                replaceNetStreamStartUseFrag();

            }
        };

        remind.sendShowHintDialog(-1, "", mActivity.getString(R.string.is_wifi_setting),
                mActivity.getString(R.string.yes), mActivity.getString(R.string.No),
                clickDialogButton, mHandler);
    }


    /**
     * Replaced by the fourth underscore-separated field of the version string; for example
     * "a_b_c_A" gives "A". A null result keeps the previous value.
     */
    public String curModeString = "B";// 当前设备状态,默认是B模式

    NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {
        // Hides the progress dialog and shows the connection-failed alert with code 501 and the
        // default button handler.
        @Override
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onRouteConnectExec ");
            remind.sendHideProgressHintDialog(mHandler, 0);
            remind.sendShowHintDialog(501, "",
                    mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
                    mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {
            GlobalUtils.debug(GlobalUtils.TAG,
                    "NetStreamDetectDeviceFragment-onGetVersionFinish getVersionResult=" + getVersionResult);
            remind.sendHideProgressHintDialog(mHandler, 0);
            if (getVersionResult != null) {
                // The version string needs at least four fields for fuf[3] to exist.
                String[] fuf = getVersionResult.split("_");
                curModeString = fuf[3].trim();
                GlobalUtils.debug(GlobalUtils.TAG,
                        "NetStreamDetectDeviceFragment--onGetVersionFinish curModeString=" + curModeString);
            }
            // "B" leads to the found-device screen. Any other mode leads to the Wi-Fi quality
            // screen on a Wi-Fi version, or to the start-use screen on an Ethernet version.
            if (curModeString.equals("B")) {
                replaceNetStreamFoundDeviceFragment();
            } else {
                if (routeSharePreference.isWifiVersion()) {
                    replaceNetStreamAirWifiQualityFragment();
                    GlobalUtils.debug(GlobalUtils.TAG,
                            "NetStreamDetectDeviceFragment--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                } else {
                    GlobalUtils.debug(GlobalUtils.TAG,
                            "NetStreamDetectDeviceFragment--onGetVersionFinish wifiVersion= A模式下以太网版本");
                    replaceNetStreamStartUseFrag();
                }
            }

        }

        @Override
        public void onRebootFinish(boolean isRebootFinish) {
            GlobalUtils.debug(GlobalUtils.TAG,
                    "NetStreamFoundDeviceFragment-onRebootFinish isSuccess=" + isRebootFinish);
            // Blocks whichever thread delivers this callback for 10000 ms before the progress
            // dialog is hidden.
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            remind.sendHideProgressHintDialog(mHandler, 0);
            // 设备重启完成后进入设备启动界面
            if (isRebootFinish) {
                replaceNetStreamDeviceStartupFrag(
                        NetStreamDeviceStartUpFragment.WIFIVerisonAModeWIFISettingUp_DeviceStartUpType, "");
            }
        }

        @Override
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment-onModeExec");
            remind.sendHideProgressHintDialog(mHandler, 0);
            RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {
                @Override
                public void clickOkButton(AlertDialog dialog) {
                    dialog.cancel();
                    RemindUtil.isShowHintDialog = false;
                    if (RalinkClientWrap.routeStatus == 0) {
                        netStreamDetechDeviceFragmentHandler.sendEmptyMessage(SEARCH_FINISHED);
                    }
                }

                @Override
                public void clickNoButton(AlertDialog dialog) {
                    RemindUtil.isShowHintDialog = false;
                    dialog.cancel();
                    if (RalinkClientWrap.routeStatus == 0) {
                        mActivity.finish();
                    }
                }
            };
            remind.sendShowHintDialog(-1, mActivity.getString(R.string.tv_changeModefail_hint),
                    mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change),
                    mActivity.getString(R.string.ok), mActivity.getString(R.string.No),
                    clickDialogButton, mHandler);
        }

    };


    /**
     * Completes the bar before queuing the move to B-mode Wi-Fi setup, so the user sees 100 on the
     * way out.
     */
    public void connFail() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--connFail");
        scanDeviceResult();
        netStreamDetechDeviceFragmentHandler.sendEmptyMessage(SEARCH_FINISHED);
    }

    /**
     * 开始扫描设备
     */
    public void startScanDeviceFromHead() {
        // The simulated progress thread starts before the real scan, so the bar moves while the
        // scan runs.
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--startScanDevice");
        startSimulateProgressBarThread();
        startScanDevice();
    }

    /**
     * Depends on scanDeviceInstance, which is only assigned in initData.
     */
    public void startScanDevice() {
        scanDeviceInstance.startScanDevice();
    }

    /**
     * Restarts only the real scan; progressValue and the progress thread are left as they are.
     */
    @Override
    public void onActivityResult() {
        super.onActivityResult();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--onActivityResult");
        startScanDevice();
    }


    /**
     * 变量模拟进度条
     */
    Thread simulateProgressBarThread;
    /**
     * Ranges from 0 to 100; the simulation never goes above noConnMaxProgressCount, and only
     * scanDeviceResult sets 100.
     */
    public volatile int progressValue = 0;
    volatile boolean isScanPause = false;
    /**
     * Starts as true, so the first onResume or rescan is allowed to begin a scan.
     */
    volatile boolean isScanFinish = true;
    int noConnMaxProgressCount = 90;
    /**
     * Sets the random sleep between steps: evaluteTime / 5 * 2 uses integer math, so 5000 gives
     * sleeps in [0, 2000) ms.
     */
    public int evaluteTime = 5000;// 进度条默认完成搜索需要的时间

    /**
     * Each call clears both flags and starts a new thread that runs until isScanFinish becomes
     * true.
     */
    public void startSimulateProgressBarThread() {
        isScanPause = false;
        isScanFinish = false;
        simulateProgressBarThread = new Thread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment-evaluteTime=" + evaluteTime);
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment-isScanPause2=" + isScanPause);
                // While paused, the outer loop keeps re-checking the flags until the scan is
                // finished.
                while (!isScanFinish) {
                    while (!isScanPause && !isScanFinish) {
                        if (progressValue < noConnMaxProgressCount) {

                            // Adds between 1 and 20 per step, because the cast truncates a value
                            // in [progressValue + 1, progressValue + 21). For example, 40 + 7.3 +
                            // 1 becomes 48.
                            progressValue = (int) (progressValue + Math.random() * 20 + 1);
                            // Caps the simulated value at 90; for example, 85 plus 12 gives 97,
                            // which is clamped to 90.
                            if (progressValue > noConnMaxProgressCount) {
                                progressValue = noConnMaxProgressCount;
                            }
                            sendDonutProgress(progressValue, netStreamDetechDeviceFragmentHandler);

                            try {
                                long sleepTime = (long) Math
                                        .floor((evaluteTime / 5 * 2 * Math.random()));
                                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment-sleepTime="
                                        + sleepTime + "isScanPause=" + isScanPause);
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                GlobalUtils.LogExec(GlobalUtils.TAG,
                                        "NetStreamDetectDeviceFragment--startSimulateConnProgressBarThread", e);
                                // 重置中断状态
                                Thread.interrupted();
                            }
                        } else {
                            // Once the simulation reaches 90 the thread ends on its own, so the
                            // bar waits at 90 until a real scan result sets 100.
                            isScanFinish = true;
                        }
                    }
                }
            }

        });
        simulateProgressBarThread.start();
    }

    /**
     * 停止扫描设备
     */
    private void scanDeviceResult() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--stopScanDevice");
        // Sends 100 first and then sets isScanFinish, which ends the progress loop after its
        // current sleep.
        progressValue = 100;
        sendDonutProgress(progressValue, netStreamDetechDeviceFragmentHandler);
        isScanFinish = true;
    }
}
