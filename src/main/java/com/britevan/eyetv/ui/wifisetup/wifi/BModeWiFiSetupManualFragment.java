/*
 * Runs device discovery from the manual reset screen and routes to the next setup screen from what
 * the device reports. initView sets the action bar title and wires two views: one opens a Wi-Fi
 * settings activity through ActivityUtils, the other starts a RouterDiscovery search behind a
 * loading view. A found device is handled on the main thread by findEyeTVDevice, which stops the
 * search, stores the host and fetches the version string. It then passes the version's B-mode flag
 * and the discovery mode to nextFragment, which replaces this screen with one of four fragments. A
 * timeout hides the loading view and shows a failure toast.
 */
package com.britevan.eyetv.ui.wifisetup.wifi;

import android.util.Log;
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

/**
 * 类描述：手动重置页面
 */
public class BModeWiFiSetupManualFragment extends BaseRouterFragment {

    public static final String TAG = "BModeWiFiSetupManual";

    public BModeWiFiSetupManualFragment() {
        super(R.layout.frat_netstream_manual_reset);
    }

    @Override
    public void initView() {
        FlatUiUtils.updateEvmeroFlatUiActionBar(this,true,false,
                getFragmentContainer().getString(R.string.manual_reset),
                4,null);
        //点击连接网络
        findViewById(R.id.connect_to_network).setOnClickListener(v ->{
            ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup);
        });

        //点击下一步
        findViewById(R.id.next).setOnClickListener(v -> startScanDevice());
    }

    public void startScanDevice() {
        showLoading(getString(R.string.Searching_Device));
        RouterDiscovery.getInstance().startSearch(new RouterDiscovery.SearchListener() {
            @Override
            public void findDevice(String ipAddress, String mode) {
                // runOnUiThread keeps findEyeTVDevice's view and fragment work on the main thread,
                // whatever thread the discovery callback arrives on.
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
        // Disposing pending requests first means a repeated device reply leaves only the newest
        // version request able to move on.
        mDisposable.clear();
        updateHost(ipAddress);
        RouterDiscovery.getInstance().endSearch();
        // Any failure, including an exception from getVersionSuccess inside map, ends in the error
        // callback, which hides the loading view and stays here.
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
            // For example "x_y_z_B" yields tmp[3] = "B" and true, and "x_y_z_b" yields false.
            // Fewer than four fields throws ArrayIndexOutOfBoundsException, and null returns
            // false.
            String tmp[]=getVersionResult.split("_");
            curModeString = tmp[3].trim();
            GlobalUtils.debug(GlobalUtils.TAG,"BModeWiFiSetupManual--getVersionSuccess curModeString="+curModeString);
        }
        return (curModeString.equals("B")) ;
    }

    //isWiFiMode 判断当前模式是不是WiFi模式
    private boolean isWiFiMode(String mode) {
        // The comparison ignores case, so "WIFI" also counts as Wi-Fi.
        return (mode.equalsIgnoreCase("wifi")
                || mode.equalsIgnoreCase("rtl8812au")
                || mode.equalsIgnoreCase("rtl8188etv"));
    }

    private void nextFragment(String mode, boolean isBMode) {
        showLoadSuccess();
        boolean wifiVersion = isWiFiMode(mode);
        // The B flag picks WiFiSettingFragment or BModeFragment, and a non-B device picks
        // AModeWiFiFragment or AModeEthFragment; in each case the Wi-Fi mode decides which of the
        // two.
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
