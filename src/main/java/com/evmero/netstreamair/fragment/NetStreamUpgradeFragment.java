/*
 * Drives the firmware and data upgrade screen of the device setup flow. initData reads a JSON
 * upgrade description from the fragment arguments, and upgrade() picks one of five
 * ralinkClientWrap operations from its type and method. Device callbacks arrive at
 * myRalinkClientListener, which chains the next step (a data file, a second data file, firmware or
 * a reboot) by reading and sometimes advancing the shared static RalinkClientWrap.routeStatus.
 * Meanwhile a background thread fakes progress up to 90, and the finish callbacks jump it to 100.
 * Text, progress and button changes are handed to mNetStreamUpgradeFragmentHandler rather than set
 * on views from the calling thread.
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
import com.evmero.nettv.route.NetStreamRalinkClient;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.route.future.NetStreamAirUpgreadFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

public class NetStreamUpgradeFragment extends NetSteamAirBaseFragment {

    private Button bt_next;
    /**
     * JSON text read from the arguments under upgradeInforKey; kept so the OK button in
     * onRouteConnectExec can rerun the same upgrade.
     */
    String upgradeInfor;
    public static final String upgradeInforKey = "upgradeInfor";
    private DonutProgress donut_progress;
    private TextView tv_hint_one, tv_hint_two;
    public static final String Chane_TEXT_Type = "Chane_TEXT_Type";
    public static final String TEXT_STRING="text";
    /**
     * Message code for text changes; the bundle's Chane_TEXT_Type entry then holds one of the
     * three codes below to pick the target view.
     */
    public static final int changeText = 9;
    public static final int change_tv_hint_one_content=16;
    public static final int change_tv_hint_two_content=17;
    public static final int changeInnerBottomText=18;

    public NetStreamUpgradeFragment() {
        super(R.layout.at_netstream_uploading_frag);
    }


    /**
     * Created at field initialisation with the no-argument constructor, so it is bound to the
     * looper of the thread that constructs the fragment; background callbacks post here instead of
     * touching views.
     */
    public Handler mNetStreamUpgradeFragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bt_next.setVisibility(View.VISIBLE);
                    break;
                case changeText:
                    Bundle bundle = msg.getData();
                    int Chane_TEXT_Typeinfo = bundle.getInt(Chane_TEXT_Type);
                    String Chane_TEXT=bundle.getString(TEXT_STRING);
                    // A type other than the three codes below is ignored, leaving every view
                    // unchanged.
                    if (Chane_TEXT_Typeinfo == change_tv_hint_one_content) {
                        tv_hint_one.setText(Chane_TEXT);
                    } else if (Chane_TEXT_Typeinfo == change_tv_hint_two_content) {
                        tv_hint_two.setText(Chane_TEXT);
                    }else if(Chane_TEXT_Typeinfo==changeInnerBottomText){
                        donut_progress.setInnerBottomText(Chane_TEXT);
                    }

                    break;
                case MSG_donutProgress:
                    mHandler.removeMessages(MSG_donutProgress);
                    // Values come from sendDonutProgress: 1 to 90 from the progress thread, 100
                    // from the finish callbacks.
                    int progress = msg.getData().getInt(msgProgressKey);
                    donut_progress.setProgress(progress);
                    break;
            }
        }
    };

    /**
     * Packs the text and target code into a bundle and queues it, so it may be called from any
     * thread and messages apply in the order sent. Example: sendChangeTextContent(s,
     * change_tv_hint_two_content) ends in tv_hint_two.setText(s).
     */
    public void sendChangeTextContent(String content, int type) {
        Message message = mNetStreamUpgradeFragmentHandler.obtainMessage(changeText);
        Bundle bundle = new Bundle();
        bundle.putInt(Chane_TEXT_Type, type);
        bundle.putString(TEXT_STRING,content);
        message.setData(bundle);
        mNetStreamUpgradeFragmentHandler.sendMessage(message);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == bt_next.getId()) {
                // Moves on to the device start-up screen in its upgrade mode, with an empty extra
                // string.
                replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.BModeUpgrade_DeviceStartUpType, "");
            }
        }
    };

    @Override
    public View initView() {
        // Relies on the layout given to the constructor already being inflated as the fragment's
        // root view.
        View view = getView();

        donut_progress = (DonutProgress) view.findViewById(R.id.donut_progress);
        tv_hint_one = (TextView) view.findViewById(R.id.tv_hint_one);
        tv_hint_two = (TextView) view.findViewById(R.id.tv_hint_two);
        bt_next = (Button) view.findViewById(R.id.bt_next);
        bt_next.setOnClickListener(onClickListener);
        // The menu action button is requested only when flat UI is enabled, the iOS-style UI
        // setting is off and advanced settings are available; otherwise null is passed.
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, "Netstream Air WiFi Setup", 4,
                Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable() ? EnumSet.of(FlatUiUtils.ActionButton.MENU) : null);
        // Each of the three views gets a third of the bottom status height by integer division: a
        // height of 301 gives 100.
        ViewUtil.resetLayoutParamas(tv_hint_one, FragContainerActivity.bottomStatusHeight / 3);
        ViewUtil.resetLayoutParamas(tv_hint_two, FragContainerActivity.bottomStatusHeight / 3);
        ViewUtil.resetLayoutParamas(donut_progress, FragContainerActivity.bottomStatusHeight / 3);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--initData upgradeInfor=" + upgradeInfor);
        mActivity.setCurFrag(this);
        // Registered before the upgrade starts so callbacks from the first device operation reach
        // this fragment.
        ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
        Bundle bundle = getArguments();
        upgradeInfor = bundle.getString(upgradeInforKey);
        // Without the argument no upgrade starts and the screen stays idle.
        if (upgradeInfor != null) {
            upgrade(upgradeInfor);
        }

    }

    /**
     * Parses the type and method, sets evaluteTime in milliseconds to pace the fake progress,
     * posts the three texts, starts the progress thread and only then asks the device to begin.
     * Type 1 is firmware only (180000 ms), 2 data only (420000 ms), 3 data and firmware (540000
     * ms); method 1 uploads data in two packages, any other value in one. An unknown type does
     * nothing, and a missing key throws JSONException, which is logged, so no thread or operation
     * starts.
     */
    public void upgrade(String upgradeInfor) {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--upgrade");
        try {
            JSONObject json = new JSONObject(upgradeInfor);
            int upgradeType = json.getInt(RalinkClient.routeUpgradeType);
            int upgradeMethod = json.getInt(RalinkClient.routeUpgradeMethod);
            if (upgradeType == 1) {//1:只升级固件
                evaluteTime=3*60*1000;
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--upgrade 只升级固件");
                sendChangeTextContent(mActivity.getString(R.string.intall_firmware), changeInnerBottomText);
                sendChangeTextContent(mActivity.getString(R.string.upgrade_install_fireware_first_hintone), change_tv_hint_one_content);
                sendChangeTextContent(mActivity.getString(R.string.upgrade_install_fireware_first_hinttwo), change_tv_hint_two_content);
                startSimulateConnProgressBarThread();
                ralinkClientWrap.upgradeRouteFirmWare();
            } else if (upgradeType == 2) {//2:只升级数据
                sendChangeTextContent(mActivity.getString(R.string.intall_data), changeInnerBottomText);
                sendChangeTextContent(mActivity.getString(R.string.upgrade_install_data_hintOne), change_tv_hint_one_content);
                sendChangeTextContent(mActivity.getString(R.string.upgrade_install_data_hinttwo), change_tv_hint_two_content);
                // Set before the progress thread starts, because each of its sleeps is scaled by
                // evaluteTime.
                evaluteTime=7*60*1000;
                if (upgradeMethod == 1) {//1：分开升级。2：不分开升级
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--upgrade 只升级数据 分开升级");
                    startSimulateConnProgressBarThread();
                    ralinkClientWrap.routeSeparateUpgradeData();
                } else {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--upgrade 只升级数据 不分开升级");
                     startSimulateConnProgressBarThread();
                    ralinkClientWrap.upgradeRouteData();
                }
            } else if (upgradeType == 3) {//3：升级数据和固件
                sendChangeTextContent(mActivity.getString(R.string.intall_data_and_firmware), changeInnerBottomText);
                sendChangeTextContent(mActivity.getString(R.string.upgrade_install_data_hintOneAndfirmware_hintOne), change_tv_hint_one_content);
                sendChangeTextContent(mActivity.getString(R.string.upgrade_install_data_hintOneAndfirmware_hintTwo), change_tv_hint_two_content);
                evaluteTime=9*60*1000;
                if (upgradeMethod == 1) {//1：分开升级。2：不分开升级
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--upgrade 升级数据和固件 级  数据分开升级");
                    startSimulateConnProgressBarThread();
                    ralinkClientWrap.routeSepaUpgradeDataAndFirmWare();
                } else {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--upgrade 升级数据和固件 级  数据不分开升级");
                    startSimulateConnProgressBarThread();
                    ralinkClientWrap.routeUpgradeDataAndFirmWare();
                }

            }

        } catch (JSONException e) {
            GlobalUtils.LogExec(GlobalUtils.TAG, "NetSreamVerionFragment--onGetVersionFinish", e);

        }

    }


    /**
     * Runs each step of the upgrade chain from completion callbacks; routeStatus tells which chain
     * is in progress and is advanced here for the second data package.
     */
    NetStreamAirUpgreadFuture myRalinkClientListener = new NetStreamAirUpgreadFuture() {
        @Override
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onRouteConnectExec ");
            // Hides the progress dialog and asks whether to retry; OK reruns upgrade() with the
            // stored upgradeInfor, which restarts the fake progress from its current value, and
            // the other button only closes the dialog.
            remind.sendHideProgressHintDialog(mHandler, 0);
            RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {

                @Override
                public void clickOkButton(AlertDialog dialog) {
                    dialog.cancel();
                    RemindUtil.isShowHintDialog = false;
                    upgrade(upgradeInfor);
                }

                @Override
                public void clickNoButton(AlertDialog dialog) {
                    RemindUtil.isShowHintDialog = false;
                    dialog.cancel();
                }
            };
            remind.sendShowHintDialog(-1, mActivity.getString(R.string.update_fail_hint), mActivity.getString(R.string.update_fail), mActivity.getString(R.string.Restore_Device), "", clickDialogButton, mHandler);

        }

        @Override
        public void onAuthFail() {
            remind.sendHideProgressHintDialog(mHandler, 0);

            GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onAuthFail");
        }

        @Override
        public void onEraseFinish(boolean isSuccess) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onEraseFinish isSuccess=" + isSuccess + ",routeStatus=" + RalinkClientWrap.routeStatus);
            // A failed erase takes no further step here.
            if (isSuccess) {
                // Status 1 stops at the erase; 2 and 4 upload the single data file, 6 and 8 the
                // first of two packages. Going by onActivityResult, 2, 6, 4 and 8 are the combined
                // data, split data, combined data-plus-firmware and split data-plus-firmware runs.
                if (RalinkClientWrap.routeStatus == 1) {// 擦除成功
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onEraseFinish 擦出成功");
                } else if (RalinkClientWrap.routeStatus == 2 || RalinkClientWrap.routeStatus == 4) {
                    String upgradeDataFileName = NetStreamRalinkClient.getUpgradeDataFileName();
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onEraseFinish 升级数据");
                    mRalinkClient.upgradeData(upgradeDataFileName, mActivity, null, null);
                } else if (RalinkClientWrap.routeStatus == 6 || RalinkClientWrap.routeStatus == 8) {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onEraseFinish 升级数据分开升级、升级第一个数据包");
                    String oneUpgradeDataFileName = NetStreamRalinkClient.getOneUpgradeDataFileName();
                    mRalinkClient.upgradeData(oneUpgradeDataFileName, mActivity, null, null);
                }

            }


        }

        @Override
        public void onUpgradeDataFinish(boolean isSuccess) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onUpgradeDataFinish isSuccess=" + isSuccess + ",routeStatus=" + RalinkClientWrap.routeStatus);
            // Dispatch after each data upload: 2 and 7 end with a reboot, 4 and 9 go on to
            // firmware, and 6 and 8 upload the second package after moving to 7 or 9. Any other
            // status does nothing.
            if (isSuccess) {
                if (RalinkClientWrap.routeStatus == 2) {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onUpgradeDataFinish 升级数据后重启");
                    ralinkClientWrap.routeReboot();
                } else if (RalinkClientWrap.routeStatus == 6) {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onUpgradeDataFinish 分开升级数据之升级第二个数据包");
                    // Advanced before the upload so the next completion lands in the status 7
                    // branch and reboots instead of uploading again.
                    RalinkClientWrap.routeStatus = 7;//升级第二个数据包
                    String twoUpgradeDataFileName = NetStreamRalinkClient.getTwoUpgradeDataFileName();
                    mRalinkClient.upgradeData(twoUpgradeDataFileName, mActivity, null, null);
                } else if (RalinkClientWrap.routeStatus == 7) {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onUpgradeDataFinish 分开升级数据，升级完第二个数据包后，重启设备");
                    ralinkClientWrap.routeReboot();
                } else if (RalinkClientWrap.routeStatus == 4) {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onUpgradeDataFinish 升级数据后升级固件之升级固件");
                    ralinkClientWrap.upgradeRouteFirmWare();
                } else if (RalinkClientWrap.routeStatus == 8) {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onUpgradeDataFinish 分开升级数据后升级固件之升级第二个数据包");
                    // Same two-step pattern as status 6, but 9 leads to firmware rather than a
                    // reboot.
                    RalinkClientWrap.routeStatus = 9;//升级第二个数据包
                    String twoUpgradeDataFileName = NetStreamRalinkClient.getTwoUpgradeDataFileName();
                    mRalinkClient.upgradeData(twoUpgradeDataFileName, mActivity, null, null);
                } else if (RalinkClientWrap.routeStatus == 9) {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onUpgradeDataFinish 分开升级数据后升级固件之升级固件");
                    remind.sendHideProgressHintDialog(mHandler, 0);
                    ralinkClientWrap.upgradeRouteFirmWare();
                }
            } else {
                // On failure only the progress dialog is hidden; the fake progress keeps running
                // up to 90 and no success text is shown.
                remind.sendHideProgressHintDialog(mHandler, 0);
            }

        }


        @Override
        public void onUpgradeFirmwareFinish(boolean isSuccess) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onFwuploadFinish isSuccess=" + isSuccess + ",routeStatus=" + RalinkClientWrap.routeStatus);
            try {
                // Blocks whichever thread delivers this callback for 10 seconds before reporting
                // completion.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Setting 100 under the same lock as the progress thread keeps that thread from
            // overwriting it, and since 100 is not below 90 the thread ends at its next check.
            // Progress reaches 100 even on failure; only success shows the success text and the
            // next button.
            synchronized (NetStreamUpgradeFragment.this) {
             progressValue = 100;
             sendDonutProgress(progressValue,mNetStreamUpgradeFragmentHandler);
            }
            if (isSuccess) {
                sendChangeTextContent(mActivity.getString(R.string.update_success), changeInnerBottomText);
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onUpgradeFirmwareFinish 升级固件成功");
                sendMsgBtnValid(mNetStreamUpgradeFragmentHandler);
            }
        }


        @Override
        public void onRebootFinish(boolean isSuccess) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            GlobalUtils.debug(GlobalUtils.TAG,
                    "NetStreamUpgradeFragment--onRebootFinish isSuccess=" + isSuccess
                            + ",routeStatus=" + RalinkClientWrap.routeStatus);
            // As with firmware: the bar goes to 100 whatever the result, and the success text and
            // next button follow only on success.
            synchronized (NetStreamUpgradeFragment.this) {
                progressValue = 100;
                sendDonutProgress(progressValue,mNetStreamUpgradeFragmentHandler);
            }
            if (isSuccess) {
                sendChangeTextContent(mActivity.getString(R.string.update_success), changeInnerBottomText);
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment--onRebootFinish 升级数据成功后重启成功");
                sendMsgBtnValid(mNetStreamUpgradeFragmentHandler);
            }
        }

        @Override
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-onModeExec");
            // Drops the progress dialog before addModeExecView from the base class is called.
            remind.sendHideProgressHintDialog(mHandler, 0);
            addModeExecView();
        }

    };

    /**
     * Restarts the operation matching the current routeStatus: 2 data, 3 firmware, 6 split data, 4
     * data and firmware, 8 split data and firmware, 10 reboot. Other values do nothing.
     */
    @Override
    public void onActivityResult() {
        if (RalinkClientWrap.routeStatus == 2) {
            ralinkClientWrap.upgradeRouteData();
        } else if (RalinkClientWrap.routeStatus == 3) {
            ralinkClientWrap.upgradeRouteFirmWare();
        } else if (RalinkClientWrap.routeStatus == 6) {
            ralinkClientWrap.routeSeparateUpgradeData();
        } else if (RalinkClientWrap.routeStatus == 4) {
            ralinkClientWrap.routeUpgradeDataAndFirmWare();
        } else if (RalinkClientWrap.routeStatus == 8) {
            ralinkClientWrap.routeSepaUpgradeDataAndFirmWare();
        } else if (RalinkClientWrap.routeStatus == 10) {
            ralinkClientWrap.routeReboot();
        }
    }


    Thread simulateConnProgressBarThread;
    /**
     * Milliseconds; the 900 default applies only if upgrade() never sets it, giving sleeps under
     * 360 ms.
     */
    public int evaluteTime = 900;
    boolean isSimulateFinish = false;
    /**
     * Shared between the progress thread and the finish callbacks, with writes made under the
     * fragment's lock. It is never reset, so a retried upgrade continues from the last value.
     */
    int progressValue = 0;

    /**
     * Starts a new thread on each call; an earlier thread still running is not stopped.
     */
    public void startSimulateConnProgressBarThread() {
        isSimulateFinish = false;
        simulateConnProgressBarThread = new Thread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-evaluteTime=" + evaluteTime);
                while (!isSimulateFinish) {
                    // The outer check avoids taking the lock once 90 is reached; the inner check
                    // repeats it because a finish callback may have set 100 in between.
                    if (progressValue < 90) {
                        synchronized (NetStreamUpgradeFragment.this) {
                            if (progressValue < 90) {
                                // Adds a random 1 to 20, since the cast drops the fraction of 1
                                // plus up to 20, then caps at 90: from 85 a step of 12 gives 97,
                                // clamped to 90.
                                progressValue = (int) (progressValue + Math.random() * 20 + 1);
                                if (progressValue > 90) {
                                    progressValue = 90;
                                }
                            }

                            sendDonutProgress(progressValue,mNetStreamUpgradeFragmentHandler);
                        }
                        try {
                            // evaluteTime / 5 is integer division done first, so for the firmware
                            // case 180000 / 5 * 2 = 72000 and each sleep is a random 0 to 72000
                            // ms, about 36 s on average.
                            long sleepTime = (long) Math.floor(evaluteTime / 5 * 2 * Math.random());
                            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-sleepTime=" + sleepTime);
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            GlobalUtils.LogExec(GlobalUtils.TAG, "NetStreamUpgradeFragment--startSimulateConnProgressBarThread", e);
                        }
                    } else {
                        // Once progress is at 90 or more the loop exits and the thread ends; the
                        // finish callbacks supply the final 100.
                        isSimulateFinish = true;
                    }
                }
            }

        });
        simulateConnProgressBarThread.start();
    }


}
