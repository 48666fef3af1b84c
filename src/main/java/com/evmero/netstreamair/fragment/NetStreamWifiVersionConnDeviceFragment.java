/*
 * Drives a screen for when the phone has not yet reached the device: the user can rescan, open
 * Wi-Fi settings or ask for a device restore, and Next leads on once the device's mode is known.
 * initData installs scanResult on the ScanDevice instance and myRalinkClientListener on
 * ralinkClientWrap, so a scan started by the rescan button or by onActivityResult reports to
 * scanResult. A successful scan requests the mode, and the reply arrives in onGetVersionFinish,
 * which stores curModeString and posts to the local handler. Next then picks the following
 * fragment from curModeString and the stored Wi-Fi-version flag.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.RalinkClientListener;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;

import java.util.EnumSet;

public class NetStreamWifiVersionConnDeviceFragment extends
        NetSteamAirBaseFragment {
    public static final String NetStreamWifiVersionConnDeviceFragmentTypeStr = "NetStreamWifiVersionConnDeviceFragmentType";
    public static final int NoFoundDevice_NetStreamWifiVersionConnDeviceFragment = 1;
    /**
     * Value 2 doubles as the handler message code that hides Next and Restore.
     */
    public static final int AModeHintUpgradeAndReboot_NetStreamWifiVersionConnDeviceFragment = 2;
    /**
     * Starts at 1, equal to NoFoundDevice_NetStreamWifiVersionConnDeviceFragment, which is the
     * only type the handler's cases test.
     */
    public int netStreamWifiVersionConnDeviceFragmentType = 1;

    Button research_device;
    Button wifi_setting;
    Button restore_device;
    Button bt_next;

    Bundle arguments;
    TextView hint_head;
    private ScanDevice scanDeviceInstance;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the visibility changes below run there rather than on the scan or network callback threads.
     */
    Handler netStreamWifiVersionConnDeviceFragment = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 shows Next whatever the fragment type.
                case 1:
                    if (netStreamWifiVersionConnDeviceFragmentType == NoFoundDevice_NetStreamWifiVersionConnDeviceFragment) {
                        curModeString.equals("B");
                    }
                    bt_next.setVisibility(View.VISIBLE);
                    break;
                // Message 2 hides Next and Restore only in the not-found type; INVISIBLE keeps
                // their space in the layout, so the other buttons do not shift.
                case AModeHintUpgradeAndReboot_NetStreamWifiVersionConnDeviceFragment:
                    if (netStreamWifiVersionConnDeviceFragmentType == NoFoundDevice_NetStreamWifiVersionConnDeviceFragment) {
                        bt_next.setVisibility(View.INVISIBLE);
                        restore_device.setVisibility(View.INVISIBLE);

                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * One listener serves all four buttons and dispatches on the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.research_device:
                    startScanDevice();
                    break;
                case R.id.wifi_setting:
                    // The request code RemindUtil.FinishWiFiSetup is passed along with the
                    // settings activity; onActivityResult below starts a fresh scan when the
                    // container calls it.
                    ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup);
                    break;
                case R.id.bt_next:
                    // Routing: mode B with the Wi-Fi build goes to the Wi-Fi setting fragment, B
                    // with the Ethernet build to the found-device fragment, A with Wi-Fi to the
                    // Wi-Fi quality fragment, A with Ethernet to the start-use fragment; any other
                    // mode string leaves the screen as it is.
                    boolean isWifiVersion = routeSharePreference.isWifiVersion();
                    if (curModeString.equals("B")) {
                        if (isWifiVersion) {
                            replaceNetStreamWifiSettingFrag();
                            GlobalUtils.debug(GlobalUtils.TAG,
                                    "NetStreamWifiVersionConnDeviceFragment --- OnClickListener --- version= B模式下WIfI版本");
                        } else {
                            replaceNetStreamFoundDeviceFragment();
                            GlobalUtils.debug(GlobalUtils.TAG,
                                    "NetStreamWifiVersionConnDeviceFragment --- OnClickListener --- version= B模式下以太网版本");
                        }
                    } else if (curModeString.equals("A")) {
                        if (isWifiVersion) {
                            replaceNetStreamAirWifiQualityFragment();

                        } else {
                            replaceNetStreamStartUseFrag();
                        }
                    }
                    break;

                case R.id.restore_device:
                    // Both buttons clear the shared RemindUtil.isShowHintDialog flag and close the
                    // dialog; only Yes goes on to ask ralinkClientWrap to restore the device,
                    // passing this fragment.
                    RemindUtil.ClickDialogButton hintDialogBtDown = new RemindUtil.ClickDialogButton() {

                        @Override
                        public void clickOkButton(AlertDialog alertDAl) {
                            RemindUtil.isShowHintDialog = false;
                            alertDAl.cancel();
                            ralinkClientWrap
                                    .restoreDevice(NetStreamWifiVersionConnDeviceFragment.this);
                        }

                        @Override
                        public void clickNoButton(AlertDialog alertDAl) {
                            RemindUtil.isShowHintDialog = false;
                            alertDAl.cancel();
                        }
                    };
                    // Shown through mHandler with id -1, Yes and No labels and the callbacks
                    // above.
                    remind.sendShowHintDialog(-1, mActivity
                                    .getString(R.string.Alert_Box), mActivity
                                    .getString(R.string.Restore_Device_Hint), mActivity
                                    .getString(R.string.yes),
                            mActivity.getString(R.string.No),
                            hintDialogBtDown, mHandler);

                    break;
                default:
                    break;
            }
        }
    };

    public NetStreamWifiVersionConnDeviceFragment() {
        super(R.layout.at_netstream_wifianddeviceconnhintoper_frag);
    }

    @Override
    public View initView() {
        // Relies on getView(), so it only works once the layout has been inflated; every button is
        // wired to the same listener.
        View view = getView();
        research_device = (Button) view.findViewById(R.id.research_device);
        wifi_setting = (Button) view.findViewById(R.id.wifi_setting);
        restore_device = (Button) view.findViewById(R.id.restore_device);
        bt_next = (Button) view.findViewById(R.id.bt_next);
        research_device.setOnClickListener(onClickListener);
        bt_next.setOnClickListener(onClickListener);
        wifi_setting.setOnClickListener(onClickListener);
        restore_device.setOnClickListener(onClickListener);
        // The menu action is offered only when the flat UI feature is on, the iOS-style UI setting
        // is off and advanced settings are available; otherwise null is passed and no action is
        // added.
        EnumSet<FlatUiUtils.ActionButton> actions = Feature.FlatUi
                && !Settings.Advanced.Ui_UseIOSUI.getValue()
                && Config.advancedSettingsAvailable() ? EnumSet
                .of(FlatUiUtils.ActionButton.MENU) : null;
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
                getFragmentContainer()
                        .getString(R.string.connect_your_mobile_device_to_netstream_air),
                4, actions);
        View wifiAndDeviceConnHint = view
                .findViewById(R.id.wifianddeviceconnhint);
        View wifiVersionConnStep = view
                .findViewById(R.id.wifiVersionConnStep);
        // Each hint block is resized to a third of bottomStatusHeight using integer division, e.g.
        // 300 gives 100 and 301 also gives 100.
        ViewUtil.resetLayoutParamas(wifiAndDeviceConnHint, FragContainerActivity.bottomStatusHeight / 3);
        ViewUtil.resetLayoutParamas(wifiVersionConnStep, FragContainerActivity.bottomStatusHeight / 3);
        return view;
    }

    @Override
    public void initData() {

        super.initData();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment--initData");
        // Registers this fragment as current, then installs the scan callback and the ralink
        // listener, so scans and mode replies that follow report here.
        mActivity.setCurFrag(this);
        scanDeviceInstance = ScanDevice
                .getScanDeviceInstance(mActivity);
        scanDeviceInstance.setScanResult(scanResult);
        ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
    }

    /**
     * Shows the scan progress dialog before starting the scan; the scan callbacks and the mode
     * callbacks are what hide it again.
     */
    public void startScanDevice() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiAndDeviceConnFragment--startScanDevice");
        remind.sendShowProgressHintDialog(mHandler,
                mActivity.getString(R.string.scan_device_desc), false);
        scanDeviceInstance.startScanDevice();
    }

    @Override
    public void onActivityResult() {
        super.onActivityResult();
        startScanDevice();
    }

    ScanDevice.ScanResult scanResult = new ScanDevice.ScanResult() {

        @Override
        public void onConnSuccess(String ipAdress) {
            // The mode request runs on a ThreadManager worker rather than on the thread that
            // delivered onConnSuccess; the progress dialog is hidden before the request is made.
            ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {

                @Override
                public void run() {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiAndDeviceConnFragment--setScanResult onConnSuccess");
                    remind.sendHideProgressHintDialog(mHandler, 0);
                    ralinkClientWrap.getRalinkMode(mHandler);
                }
            });
        }

        @Override
        public void onConnFail(int errorCode) {
            GlobalUtils.debug(GlobalUtils.TAG,
                    "NetStreamWifiAndDeviceConnFragment--setScanResult onConnFail");
            // On failure the progress dialog is hidden, the button-invalid message is posted to
            // the local handler, and an error dialog is shown with only an OK button, since the
            // second label is empty.
            remind.sendHideProgressHintDialog(mHandler, 0);
            sendMsgBtnInValid(netStreamWifiVersionConnDeviceFragment);
            RemindUtil.ClickDialogButton hintDialogBtDown = new RemindUtil.ClickDialogButton() {

                @Override
                public void clickOkButton(AlertDialog alertDAl) {
                    RemindUtil.isShowHintDialog = false;
                    alertDAl.cancel();
                }

                @Override
                public void clickNoButton(AlertDialog alertDAl) {
                    RemindUtil.isShowHintDialog = false;
                    alertDAl.cancel();

                }
            };
            remind.sendShowHintDialog(-1, mActivity.getString(R.string.Cannot_Connect_device),
                    mActivity.getString(R.string.Please_reconnect_network), mActivity
                            .getString(R.string.ok), "",
                    hintDialogBtDown, mHandler);
        }
    };
    /**
     * Starts as "B", so Next behaves as in mode B until a version reply with a mode field replaces
     * it.
     */
    public String curModeString = "B";

    RalinkClientListener myRalinkClientListener = new NetstreamAirModeFuture() {

        @Override
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment--onRouteConnectExec ");
            remind.sendHideProgressHintDialog(mHandler, 0);
            // Connection to the device failed: the progress dialog is closed and dialog id 501 is
            // shown with the default button handler.
            remind.sendShowHintDialog(501, "", mActivity
                            .getString(R.string.tv_alert_ConnNetStreamAirFail),
                    mActivity.getString(R.string.OK), "",
                    defalutClickDialogButton, mHandler);
        }

        @Override
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment-onModeExec");
            remind.sendHideProgressHintDialog(mHandler, 0);
            // Mode-change failure is handed to addModeExecView after the progress dialog is
            // closed.
            addModeExecView();
        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {
            GlobalUtils.debug(GlobalUtils.TAG,
                    "NetStreamWifiVersionConnDeviceFragment-onGetVersionFinish getVersionResult="
                            + getVersionResult);
            remind.sendHideProgressHintDialog(mHandler, 0);
            if (getVersionResult != null) {
                // The fourth "_"-separated field of style_time_version_mode is the mode. With fewer
                // fields the previous mode is kept but Next is still enabled. A null reply changes nothing.
                String[] split = getVersionResult
                        .split("_");
                // Example: "x_y_z_A" splits into four parts, so curModeString becomes "A"; "x_y_z"
                // splits into three and the old value stays.
                if (split.length > 3) {
                    curModeString = split[3].trim();
                }
                GlobalUtils.debug(GlobalUtils.TAG,
                        "NetStreamWifiVersionConnDeviceFragment--onGetVersionFinish curModeString="
                                + curModeString);
                // Posted to the local handler so the button change runs on its thread rather than
                // on the callback's thread.
                sendMsgBtnValid(netStreamWifiVersionConnDeviceFragment);
            }
        }
    };

    /**
     * Two-step prompt. A No on the first question, about Wi-Fi setup, goes straight to the
     * start-use fragment. A Yes opens a second question about device start-up, where Yes reboots
     * the device through routeReboot(mHandler) and No goes to the start-use fragment.
     */
    public void aModeHintWIFISettingDialog() {
        RemindUtil.ClickDialogButton hintDialogBtDown = new RemindUtil.ClickDialogButton() {

            @Override
            public void clickOkButton(AlertDialog alertDAl) {
                alertDAl.cancel();
                RemindUtil.isShowHintDialog = false;

                RemindUtil.ClickDialogButton hintDialogBtDown1 = new RemindUtil.ClickDialogButton() {

                    @Override
                    public void clickOkButton(AlertDialog alertDAl) {
                        RemindUtil.isShowHintDialog = false;
                        alertDAl.cancel();
                        ralinkClientWrap.routeReboot(mHandler);
                    }

                    @Override
                    public void clickNoButton(AlertDialog alertDAl) {
                        RemindUtil.isShowHintDialog = false;
                        alertDAl.cancel();
                        replaceNetStreamStartUseFrag();
                    }
                };
                remind.sendShowHintDialog(-1, "",
                                mActivity.getString(R.string.device_startup_hint),
                                mActivity.getString(R.string.yes),
                                mActivity.getString(R.string.No),
                                hintDialogBtDown1, mHandler);
            }

            @Override
            public void clickNoButton(AlertDialog alertDAl) {
                RemindUtil.isShowHintDialog = false;
                alertDAl.cancel();
                replaceNetStreamStartUseFrag();
            }
        };
        remind.sendShowHintDialog(-1, "",
                        mActivity.getString(R.string.is_wifi_setting),
                        mActivity.getString(R.string.yes),
                        mActivity.getString(R.string.No), hintDialogBtDown,
                        mHandler);
    }
}
