/*
 * Guides a manual reset: the user joins the device's Wi-Fi network through the system settings,
 * then Next scans for the device, reads its mode and moves on to a fragment chosen from that mode
 * and the Wi-Fi-version flag. initData binds the buttons, installs netstreamAirBModeFuture on
 * ralinkClientWrap and fetches the ScanDevice instance. startScanDevice sets a fresh scan callback
 * before each scan, and that callback requests the mode. The mode, reboot and failure callbacks
 * hide the progress dialog that Next opened, then show an error or replace the fragment.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;

/**
 * 手动重制WIFI版本连接wifi网络提示界面
 */
public class NetstreamAirManualResetFragment extends NetSteamAirBaseFragment {

    public static final String TAG = "NetstreamAirManualResetFragment";
    private Button mConnect;
    private Button mNext;
    private ScanDevice scanDeviceInstance;

    public NetstreamAirManualResetFragment() {
        super(R.layout.frat_netstream_manual_reset);
    }

    @Override
    public View initView() {
        View view = getView();
        // Sets only the action bar title; null means no extra actions.
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.manual_reset), 4, null);

        return view;
    }

    @Override
    public void initData() {
        // Views are looked up here rather than in initView, so they are available only after
        // initData has run.
        mConnect = (Button) this.findViewById(R.id.connect_to_network);
        mNext = (Button) this.findViewById(R.id.next);

        mConnect.setOnClickListener(mOnClickListener);
        mNext.setOnClickListener(mOnClickListener);
        ralinkClientWrap.setRalinkClientListener(netstreamAirBModeFuture);
        scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
        super.initData();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.connect_to_network:
                    ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup);
                    break;
                case R.id.next:
                    LogUtils.debug(TAG, "NetStreamNoDeviceWiFiSetupFragment--onclick  next ");
                    // The progress dialog is opened directly with getContext() before scanning; it
                    // stays up after a successful scan until one of the mode listener's callbacks
                    // hides it.
                    remind.showProgressHintDialogOne(getContext(), mActivity.getString(R.string.Searching_Device), false);
                    startScanDevice();
                    break;
                default:
                    break;
            }
        }
    };

    public void startScanDevice() {
        // Each scan installs a new callback, replacing whatever callback the instance held before.
        scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {

            @Override
            public void onConnSuccess(String ipAdress) {
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {

                    @Override
                    public void run() {
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--setScanResult onConnSuccess");
                        // The mode request runs on a ThreadManager worker; its reply reaches
                        // netstreamAirBModeFuture.
                        ralinkClientWrap.getRalinkMode(mHandler);
                    }
                });
            }

            @Override
            public void onConnFail(int errorCode) {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--setScanResult onConnFail");
                // Scan failed: the progress dialog is hidden and dialog id 501 is shown with the
                // default button handler.
                remind.sendHideProgressHintDialog(mHandler, 0);
                remind.sendShowHintDialog(501, "",
                        mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
                        mActivity.getString(R.string.OK), "",
                        defalutClickDialogButton, mHandler);
            }
        });
        scanDeviceInstance.startScanDevice();
    }

    /**
     * This listener keeps its own curModeString, separate from the fragment. wifiVersion is read
     * once, when the fragment instance is built, so a later change to the stored flag is not seen
     * here.
     */
    NetstreamAirModeFuture netstreamAirBModeFuture = new NetstreamAirModeFuture() {

        public String curModeString = "B";
        boolean wifiVersion = routeSharePreference.isWifiVersion();

        @Override
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--onRouteConnectExec ");
            remind.sendHideProgressHintDialog(mHandler, 0);
            remind.sendShowHintDialog(501,
                    "",
                    mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
                    mActivity.getString(R.string.OK), "",
                    defalutClickDialogButton, mHandler);
        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {
            GlobalUtils.debug(GlobalUtils.TAG,
                    "NetStreamNoDeviceWiFiSetupFragment-onGetVersionFinish getVersionResult="
                            + getVersionResult);
            remind.sendHideProgressHintDialog(mHandler, 0);
            if (getVersionResult != null) {
                String[] split = getVersionResult
                        .split("_");
                // The fourth "_"-separated field is taken as the mode, e.g. "a_b_c_A " gives "A".
                // A null reply keeps the previous mode, and navigation below still happens.
                curModeString = split[3].trim();
                GlobalUtils.debug(GlobalUtils.TAG,
                        "NetStreamDetectDeviceFragment--onGetVersionFinish curModeString="
                                + curModeString);

            }
            // Same routing as Next on the not-found screen: B/Wi-Fi to Wi-Fi setting, B/Ethernet
            // to found-device, A/Wi-Fi to Wi-Fi quality, A/Ethernet to start-use; any other mode
            // stays here.
            if (curModeString.equals("B")) {
                if (wifiVersion) {
                    replaceNetStreamWifiSettingFrag();
                    GlobalUtils.debug(GlobalUtils.TAG,
                            "NetStreamNoDeviceWiFiSetupFragment--version= B mode wifi");
                } else {
                    replaceNetStreamFoundDeviceFragment();
                    GlobalUtils.debug(GlobalUtils.TAG,
                            "NetStreamNoDeviceWiFiSetupFragment--version= B mode Lan");
                }
            } else if (curModeString.equals("A")) {

                if (wifiVersion) {
                    GlobalUtils.debug(GlobalUtils.TAG,
                            "NetStreamNoDeviceWiFiSetupFragment--version= a mode wifi");
                    replaceNetStreamAirWifiQualityFragment();
                } else {
                    GlobalUtils.debug(GlobalUtils.TAG,
                            "NetStreamNoDeviceWiFiSetupFragment--version= a mode lan");
                    replaceNetStreamStartUseFrag();
                }
            }
        }


        @Override
        public void onRebootFinish(boolean isSuccess) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment-onRebootFinish isSuccess=" + isSuccess);

            try {
                // Blocks the callback thread for ten seconds before hiding the progress dialog;
                // only a successful reboot then opens the device start-up fragment in its Wi-Fi
                // A-mode setup type, while a failure just closes the dialog.
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            remind.sendHideProgressHintDialog(mHandler, 0);

            if (isSuccess) {
                replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.WIFIVerisonAModeWIFISettingUp_DeviceStartUpType, "");
            }
        }


        @Override
        public void onModeExec() {

            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment-onModeExec");
            remind.sendHideProgressHintDialog(mHandler, 0);

            // OK only closes the mode-change failure dialog; No also closes it and finishes the
            // activity when RalinkClientWrap.routeStatus is 0.
            RemindUtil.ClickDialogButton hintDialogBtDown = new RemindUtil.ClickDialogButton() {

                @Override
                public void clickOkButton(AlertDialog alertDAl) {
                    alertDAl.cancel();
                    RemindUtil.isShowHintDialog = false;
                    int routeStatus = RalinkClientWrap.routeStatus;
                }

                @Override
                public void clickNoButton(AlertDialog alertDAl) {
                    RemindUtil.isShowHintDialog = false;
                    alertDAl.cancel();
                    if (RalinkClientWrap.routeStatus == 0)
                        mActivity.finish();
                }
            };
            remind.sendShowHintDialog(
                    -1,
                    mActivity.getString(R.string.tv_changeModefail_hint),
                    mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change),
                    mActivity.getString(R.string.ok),
                    mActivity.getString(R.string.No), hintDialogBtDown,
                    mHandler);
        }
    };
}
