/*
 * Searches the network for the device and picks the next setup screen from what the device
 * reports. initView wires three buttons: one opens a Wi-Fi settings activity through
 * ActivityUtils, one moves to BModeWiFiSetupManualFragment, and the next button starts discovery
 * through RouterDiscovery. A found device is handled on the main thread by findEyeTVDevice, which
 * stops discovery, records the host and asks RouterImpl for the version string. getVersionSuccess
 * turns that string into a B-mode flag, and nextFragment combines it with the discovery mode to
 * choose one of four fragments. A search timeout hides the loading view and shows a failure toast.
 */
package com.britevan.eyetv.ui.wifisetup.wifi;

import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.wifisetup.BModeFragment;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.ui.wifisetup.eth.AModeEthFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterDiscovery;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BModeWiFiSetupFragment extends BaseRouterFragment {

    public static final String TAG = "BModeWiFiSetupFragment";

    public BModeWiFiSetupFragment() {
        super(R.layout.at_netstream_no_device_wifi_setup_frag);
    }

    @Override
    public void initView() {
        Button manualReset = (Button) findViewById(R.id.manualReset);
        Button connectToNetwork = (Button) findViewById(R.id.connect_to_network);
        Button next = (Button) findViewById(R.id.next);
        FlatUiUtils.updateEvmeroFlatUiActionBar(this,true,false,
                getFragmentContainer().getString(R.string.wifi_setup),
                4,null);
        //点击连接网络
        connectToNetwork.setOnClickListener(v ->{
            ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup);
        });
        //点击手动重置
        manualReset.setOnClickListener(v -> {
            BModeWiFiSetupManualFragment bModeWiFiSetupManualFragment = new BModeWiFiSetupManualFragment();
            mActivity.replaceFragment(bModeWiFiSetupManualFragment);
        });
        //点击下一步
        next.setOnClickListener(v -> startScanDevice());
    }

    /**
     * The loading view stays up until endScan, the version-request error path or nextFragment
     * hides it.
     */
    public void startScanDevice() {
        showLoading(getString(R.string.Searching_Device));
        RouterDiscovery.getInstance().startSearch(new RouterDiscovery.SearchListener() {
            @Override
            public void findDevice(String ipAddress, String mode) {
                // runOnUiThread moves the handling to the main thread, where findEyeTVDevice
                // touches the loading view and swaps fragments.
                mActivity.runOnUiThread(()->{
                    findEyeTVDevice(ipAddress, mode);
                });
            }

            @Override
            public void timeOut() {
                endScan();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void endScan() {
        //失败需要弹出
        mActivity.runOnUiThread(()->{
            showLoadSuccess();
            Toast.makeText(mActivity, getString(R.string.tv_alert_ConnNetStreamAirFail), Toast.LENGTH_SHORT).show();
        });
        RouterDiscovery.getInstance().endSearch();
    }

    private void findEyeTVDevice(String ipAddress, String mode) {
        Log.d(TAG, "findEyeTVDevice: ipAddress = " + ipAddress);
        Log.d(TAG, "findEyeTVDevice: mode = " + mode);
        // clear disposes any version request still pending, so if a second device reply arrives
        // before discovery stops, only the latest request can lead to the next screen.
        mDisposable.clear();
        updateHost(ipAddress);
        RouterDiscovery.getInstance().endSearch();
        // The version string is mapped to the B-mode flag before delivery on the main thread. An
        // exception thrown in getVersionSuccess reaches the error callback, which hides the
        // loading view and leaves this screen in place.
        mDisposable.add(RouterImpl.getInstance().getVersion(ipAddress)
                .map(this::getVersionSuccess)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isBMode -> nextFragment(mode, isBMode),
                        throwable -> {
                            Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                            showLoadSuccess();
                        }));
    }

    private boolean getVersionSuccess(String getVersionResult) {
        Log.d(TAG, "apply: getVersionResult = " + getVersionResult);
        // the fourth "_"-separated field of the version string holds the mode
        String curModeString="";
        if (getVersionResult!=null) {
            // For example "x_y_z_B_w" gives tmp[3] = "B" and returns true, while "x_y_z_b" returns
            // false because equals is case-sensitive. A string with fewer than four fields throws
            // ArrayIndexOutOfBoundsException, and a null reply keeps "" and returns false.
            String tmp[]=getVersionResult.split("_");
            curModeString = tmp[3].trim();
            GlobalUtils.debug(GlobalUtils.TAG,"BModeWiFiSetupFragment--getVersionSuccess curModeString="+curModeString);
        }
        return (curModeString.equals("B")) ;
    }

    //isWiFiMode 判断当前模式是不是WiFi模式
    private boolean isWiFiMode(String mode) {
        // The match ignores case, so "WiFi" or "RTL8812AU" also count; any other mode takes the
        // non-Wi-Fi branch in nextFragment.
        return (mode.equalsIgnoreCase("wifi")
                || mode.equalsIgnoreCase("rtl8812au")
                || mode.equalsIgnoreCase("rtl8188etv"));
    }

    private void nextFragment(String mode, boolean isBMode) {
        showLoadSuccess();
        boolean wifiVersion = isWiFiMode(mode);
        Log.d(TAG, "nextFragment: wifiVersion = " + wifiVersion);
        // B mode with Wi-Fi goes to WiFiSettingFragment and B mode otherwise to BModeFragment.
        // Non-B with Wi-Fi goes to AModeWiFiFragment, otherwise to AModeEthFragment.
        if(isBMode) {
            if (wifiVersion ){
                mActivity.replaceFragment(new WiFiSettingFragment()) ;
            } else {
                mActivity.replaceFragment(new BModeFragment());
            }
        } else {
            if (wifiVersion ){
                mActivity.replaceFragment(new AModeWiFiFragment()) ;
            } else {
                mActivity.replaceFragment(new AModeEthFragment()) ;
            }
        }
    }
}
