/*
 * Shown when no NetStream Air device was found: it lets the user open the Wi-Fi settings screen,
 * go to the manual-reset screen, or press Next to scan for the device again. A scan that connects
 * asks the device for its mode on a worker thread. The answer comes back through
 * netstreamAirBModeFuture, which initData registers on ralinkClientWrap. That listener reads the
 * mode letter from the version reply and, with the stored Wi-Fi/LAN preference, picks the next
 * fragment. The progress dialog opened by Next is hidden on every reply path; failures show a hint
 * dialog instead.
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

public class NetStreamNoDeviceWiFiSetupFragment extends NetSteamAirBaseFragment {
    public static final String TAG =NetStreamNoDeviceWiFiSetupFragment.class.getSimpleName();
    private Button mManualReset;
    private Button mConnectToNet;
    private Button mNext;
    /**
     * Set in initData, so startScanDevice must not run before initData has run.
     */
    private ScanDevice scanDeviceInstance;
    public NetStreamNoDeviceWiFiSetupFragment() {
        super(R.layout.at_netstream_no_device_wifi_setup_frag);
    }

   @Override
    public View initView() {
        View view=getView();
        mManualReset  = (Button) findViewById(R.id.manualReset);
        mConnectToNet = (Button) findViewById(R.id.connect_to_network);
        mNext = (Button) findViewById(R.id.next);
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.wifi_setup),
                4, null);
        return view;
    }

    @Override
    public void initData() {
        // remind is created here only if it is still null, because every click path and every
        // callback below uses it to show or hide dialogs.
        if(remind==null){
            remind=RemindUtil.getInstanceRemind(getActivity());
        }

        mConnectToNet.setOnClickListener(mOnClickListener);
        mNext.setOnClickListener(mOnClickListener);
        mManualReset.setOnClickListener(mOnClickListener);
        // This must be registered before any scan starts, because the reply to getRalinkMode is
        // delivered to netstreamAirBModeFuture rather than returned to the caller.
        ralinkClientWrap.setRalinkClientListener(netstreamAirBModeFuture);
        scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
        super.initData();
    }

    View.OnClickListener mOnClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.connect_to_network) {
                // The request code RemindUtil.FinishWiFiSetup is passed so the return from the
                // settings screen can be told apart from other results.
                ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup);
            } else if (id == R.id.next) {
                LogUtils.debug(TAG, "NetStreamNoDeviceWiFiSetupFragment--onclick  next ");
                // The progress dialog opened here stays up until a scan-failure or mode callback
                // hides it.
                remind.showProgressHintDialogOne(getContext(), mActivity.getString(R.string.Searching_Device), false);
                startScanDevice();
            } else if (id == R.id.manualReset) {
                replaceManualResetFrag();
            }
        }
    };

    public void startScanDevice() {
        // A new result callback is installed on every call, before the scan is started on the next
        // line.
        scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {
            @Override
            public void onConnSuccess(String ip) {/*连接到mbox成功之后，获取模式*/
                // getRalinkMode runs on a ThreadManager worker and not on the thread that
                // delivered the scan result; its answer reaches netstreamAirBModeFuture.
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
                    @Override
                    public void run() {
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--setScanResult onConnSuccess");
                        ralinkClientWrap.getRalinkMode(mHandler);
                    }
                });
            }

            @Override
            public void onConnFail(int code) {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--setScanResult onConnFail");
                // The progress dialog is hidden first and then the failure hint is shown. Both
                // requests go through mHandler, using dialog id 501 and the shared
                // defalutClickDialogButton.
                remind.sendHideProgressHintDialog(mHandler, 0);
                remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
            }
        });
        scanDeviceInstance.startScanDevice();
    }
    NetstreamAirModeFuture netstreamAirBModeFuture = new NetstreamAirModeFuture() {
        // Starts as "B" and keeps the last parsed mode, so a null version reply reuses the
        // previous value, which is "B" the first time.
        public String curModeString = "B";
        // Read once, when this listener object is built as part of the fragment, so a preference
        // change made later is not seen here.
        boolean wifiVersion = routeSharePreference.isWifiVersion();
        @Override
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--onRouteConnectExec ");
            remind.sendHideProgressHintDialog(mHandler, 0);
            remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
        }

        @Override
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment-onModeExec");
            remind.sendHideProgressHintDialog(mHandler, 0);
            // On OK the dialog only closes and clears the shared isShowHintDialog flag. On No the
            // dialog also closes, and the whole activity finishes only when
            // RalinkClientWrap.routeStatus is 0.
            RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {
                @Override
                public void clickOkButton(AlertDialog alertDialog) {
                    alertDialog.cancel();
                    RemindUtil.isShowHintDialog=false;
                    int routeStatus =RalinkClientWrap.routeStatus;
                }

                @Override
                public void clickNoButton(AlertDialog alertDialog) {
                    RemindUtil.isShowHintDialog = false;
                    alertDialog.cancel();
                    if (RalinkClientWrap.routeStatus == 0) {
                        mActivity.finish();
                    }
                }
            };
            remind.sendShowHintDialog(-1,mActivity.getString(R.string.tv_changeModefail_hint),mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change), mActivity.getString(R.string.ok), mActivity.getString(R.string.No),clickDialogButton,mHandler);
        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment-onGetVersionFinish getVersionResult="+getVersionResult);
            remind.sendHideProgressHintDialog(mHandler, 0);
            if(getVersionResult !=null){
                // The reply needs at least four underscore-separated parts, or index 3 throws
                // ArrayIndexOutOfBoundsException. For example, "p0_p1_p2_A " gives "A" after trim.
                curModeString=getVersionResult.split("_")[3].trim();
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetectDeviceFragment--onGetVersionFinish curModeString="+curModeString);
            }
            // Mode B with Wi-Fi goes to Wi-Fi settings, B with LAN goes to found-device, A with
            // Wi-Fi goes to Wi-Fi quality, and A with LAN goes to start-use. Any other mode string
            // only hides the progress dialog.
            if(curModeString.equals("B")){
                 if(wifiVersion){
                     replaceNetStreamWifiSettingFrag();
                     GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= B mode wifi");
                 }else {
                     replaceNetStreamFoundDeviceFragment();
                     GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= B mode Lan");
                 }
            }else if(curModeString.equals("A")){
                if(wifiVersion){
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= a mode wifi");
                    replaceNetStreamAirWifiQualityFragment();
                }else {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= a mode lan");
                    replaceNetStreamStartUseFrag();
                }
            }
        }
        @Override
        public void onRebootFinish(boolean rebootResult) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment-onRebootFinish isSuccess="+rebootResult);
            try {
                // Waits 10 seconds on the calling thread before hiding the progress dialog. An
                // interrupt only prints the stack trace, and the method then carries on.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            remind.sendHideProgressHintDialog(mHandler, 0);
            // Only a successful reboot moves on to the startup fragment; a failed reboot just
            // leaves the progress dialog hidden.
            if (rebootResult) {
                replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.WIFIVerisonAModeWIFISettingUp_DeviceStartUpType, "");
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }

}
