/*
 * Final "device is ready" screen: it fetches the device's info and firmware version and shows
 * them. The flow runs in order: initData calls getDeviceInfo. The info reply is parsed into
 * ralinkDeviceInfo and sent to the mNetStreamStartUserFragment handler, and then getRalinkVersion
 * is called. The version reply turns its time field into a date in systemVer and sends the same
 * object again, so the labels are filled twice. onActivityResult re-runs one of the two requests
 * depending on RalinkClientWrap.routeStatus. The finish button opens SettingsActivity.
 */
package com.evmero.netstreamair.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.bean.RalinkDeviceInfo;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.route.future.NetStreamAirUpgreadFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.MyDayUtils;
import com.evmero.util.ViewUtil;

import java.util.EnumSet;

public class NetStreamStartUserFragment extends NetSteamAirBaseFragment {
    private TextView deviceName;
    private TextView Ip;
    private TextView Mac;
    private TextView Tuner;
    private TextView systemVer;
    private Button bt_next;

    public NetStreamStartUserFragment() {
        super(R.layout.at_netstream_getversion_frag);
    }

    @Override
    public View initView() {
        View view=getView();
        deviceName= (TextView) view.findViewById(R.id.deviceName);
        Ip= (TextView) view.findViewById(R.id.Ip);
        Mac= (TextView) view.findViewById(R.id.Mac);
        Tuner= (TextView) view.findViewById(R.id.Tuner);
        systemVer= (TextView) view.findViewById(R.id.SystemVer);

        bt_next = (Button) view.findViewById(R.id.bt_next);
        bt_next.setText(R.string.setting_finish);
        bt_next.setVisibility(View.VISIBLE);
        bt_next.setOnClickListener(onClickListener);
        // The MENU action button is shown only when the FlatUi feature is on, the iOS-style UI
        // setting is off and advanced settings are available; otherwise null is passed.
        EnumSet<FlatUiUtils.ActionButton> buttons = Feature.FlatUi &&
                !Settings.Advanced.Ui_UseIOSUI.getValue() &&
                Config.advancedSettingsAvailable() ? EnumSet.of(FlatUiUtils.ActionButton.MENU) : null;
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
                getFragmentContainer().getString(R.string.netstream_air_device_is_ready),
                4, buttons);
        // The button's layout is adjusted by a third of the activity's bottom status height.
        ViewUtil.resetLayoutParamas(bt_next, FragContainerActivity.bottomStatusHeight/3);
        return  view;
    }

    @Override
    public void initData() {
        // super.initData runs first here, before the listener is set and the request is made.
        super.initData();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamStartUserFragment--initData");
        mActivity.setCurFrag(this);
        RalinkClientWrap.routeStatus=-1;//重新设置状态 不让是上一次的状态
        ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
        ralinkClientWrap.getDeviceInfo(mHandler);
    }
    @Override
     public void onActivityResult() {
        super.onActivityResult();
        // Because initData resets the status to -1, only a status set after this screen started
        // triggers a refresh. 13 re-fetches the device info, 0 re-fetches the version, and any
        // other value does nothing.
        if(RalinkClientWrap.routeStatus==13){
            ralinkClientWrap.getDeviceInfo(mHandler);
        }else if(RalinkClientWrap.routeStatus==0){
            ralinkClientWrap.getRalinkVersion(mHandler);
        }
    }
    /**
     * Shared by both callbacks: the info reply fills it first, and the version reply then
     * overwrites systemVer before it is sent to the handler again.
     */
    RalinkDeviceInfo ralinkDeviceInfo = new RalinkDeviceInfo();

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * fragment. It updates the labels only for message code 9, whose obj must be a
     * RalinkDeviceInfo.
     */
    public Handler mNetStreamStartUserFragment = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    RalinkDeviceInfo deviceInfo = (RalinkDeviceInfo) msg.obj;
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--handleMessage deviceInfo" + deviceInfo);
                    // The name label uses the fixed device_name string resource, not a field of
                    // deviceInfo.
                    deviceName.setText(mActivity.getString(R.string.tv_deviceName) + mActivity.getString(R.string.device_name));
                    Ip.setText(mActivity.getString(R.string.Ip) + deviceInfo.ip);
                    Mac.setText(mActivity.getString(R.string.Mac) + deviceInfo.mac);
                    Tuner.setText(mActivity.getString(R.string.Tuner) + deviceInfo.tuners);
                    systemVer.setText(mActivity.getString(R.string.SystemVer) + deviceInfo.systemVer);
                    break;
                default:
                    break;
            }
        }
    };

    NetStreamAirUpgreadFuture myRalinkClientListener = new NetStreamAirUpgreadFuture() {
        public void onAuthFail() {
            remind.sendHideProgressHintDialog(mHandler, 0);
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onAuthFail");
        }
        public void onGetDeviceInfoFinish(String deviceInfo) {
            remind.sendHideProgressHintDialog(mHandler, 0);
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetDeviceInfoFinish deviceInfo=" + deviceInfo);
            // On a null reply nothing is parsed and the version is not requested, so the labels
            // stay empty.
            if (deviceInfo != null) {
                ralinkClientWrap.getDeviceInfoFinish(ralinkDeviceInfo, deviceInfo, mNetStreamStartUserFragment);
                ralinkClientWrap.getRalinkVersion(mHandler);
            }
        }

        public void onGetVersionFinish(String getVersionResult) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish getVersionResult=" + getVersionResult);
            remind.sendHideProgressHintDialog(mHandler, 0);
            if (getVersionResult != null) {
                // The reply is style_time_version_mode; at least two parts are required, or
                // nversion[1] throws ArrayIndexOutOfBoundsException.
                String[] nversion = getVersionResult.split("_");
                String firmwareVersion = nversion[0];
                // The reply needs at least two underscore-separated parts, and part 1 must be an
                // integer string. Otherwise parseInt throws NumberFormatException.
                String versionTimeString = nversion[1].trim();
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish versionTimeString=" + versionTimeString);
                // Parsed as an int first, so a time value beyond the int range throws even though
                // the result is stored in a long.
                long versionTime = Integer.parseInt(versionTimeString);
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish firmwareVersion=" + versionTime);
                // Seconds become milliseconds in long arithmetic, so this step cannot overflow the
                // way int math would; e.g. 1500000000 becomes 1500000000000.
                versionTime = versionTime * 1000;
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish firmwareVersion=" + versionTime);
                ralinkDeviceInfo.systemVer = MyDayUtils.getStringDateShortNoline(versionTime);
                ralinkClientWrap.sendShowDeviceInfo(mNetStreamStartUserFragment, ralinkDeviceInfo);
            }
        }
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onRouteConnectExec ");
            remind.sendHideProgressHintDialog(mHandler, 0);
            remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail), mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
        }
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment-onModeExec");
            remind.sendHideProgressHintDialog(mHandler, 0);
            addModeExecView();
        }

        // The erase, upgrade and reboot callbacks have empty bodies here, so those results change
        // nothing on this screen.
        @Override
        public void onEraseFinish(boolean eraseResult) {
        }

        @Override
        public void onUpgradeDataFinish(boolean isSuccess) {
        }

        @Override
        public void onUpgradeFirmwareFinish(boolean upgradeResult) {
        }
        @Override
        public void onRebootFinish(boolean isSuccess) {
        }

    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Compares against bt_next's id, so this listener reacts only to that button even if
            // it is attached elsewhere.
            if (v.getId() == bt_next.getId()) {

                ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class,null,0,2);

            }
        }
    };
}
