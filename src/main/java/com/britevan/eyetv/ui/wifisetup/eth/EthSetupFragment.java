/*
 * Lets the user connect to a network and then search for a device, moving to a setup screen chosen
 * from the device's mode. The connect button opens a Wi-Fi settings activity through
 * ActivityUtils, and the next button starts discovery with a loading message. A found device stops
 * the search, saves the router mode and fetches the version string. The fourth
 * underscore-separated token of that string selects B mode or A mode, and in either mode
 * routerMode picks the Wi-Fi or Ethernet screen. A timeout or discovery error only stops the
 * search and ends the loading, leaving the user here to retry.
 */
package com.britevan.eyetv.ui.wifisetup.eth;

import android.util.Log;
import android.widget.Button;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.wifisetup.BModeFragment;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.ui.wifisetup.wifi.AModeWiFiFragment;
import com.britevan.eyetv.ui.wifisetup.wifi.WiFiSettingFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterDiscovery;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EthSetupFragment extends BaseRouterFragment {

    public static final String TAG = "EthSetupFragment";

    public EthSetupFragment() {
        super(R.layout.at_netstream_no_device_eth_setup_frag);
    }

    @Override
    public void initView() {
        final Button connectNetwork = (Button) findViewById(R.id.connect_to_network);
        final Button next = (Button) findViewById(R.id.next);
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
                getFragmentContainer().getString(R.string.wifi_setup),
                4, null);
        connectNetwork.setOnClickListener(v -> ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup));
        // Each tap starts a new search. The loading message shown by startScan stays until a
        // device is found or the search fails.
        next.setOnClickListener(v -> startScan());
    }

    private void startScan() {
        showLoading(getString(R.string.Searching_Device));
        RouterDiscovery.getInstance().startSearch(new RouterDiscovery.SearchListener() {
            @Override
            public void findDevice(final String ipString, final String routerMode) {
                // Discovery callbacks are moved onto the UI thread because findEyeTVDevice changes
                // views.
                mActivity.runOnUiThread(() -> findEyeTVDevice(ipString, routerMode));
            }

            @Override
            public void timeOut() {
                endScan();
            }

            @Override
            public void onError(String errMsg) {
                endScan();
            }
        });
    }

    private void endScan() {
        RouterDiscovery.getInstance().endSearch();
        // Clearing first drops any earlier subscriptions. A single value is then routed through
        // the main thread, so showLoadSuccess runs there whichever thread reported the timeout or
        // error.
        mDisposable.clear();
        mDisposable.add(Observable.just(-1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Integer -> showLoadSuccess()));
    }

    private void findEyeTVDevice(String ipString, String routerMode) {
        Log.d(TAG, "findEyeTVDevice: ipAddress = " + ipString);
        Log.d(TAG, "findEyeTVDevice: mode = " + routerMode);
        // Pending work is cleared and a new loading message replaces the search one. The search is
        // then stopped, so a second match cannot start another version request.
        mDisposable.clear();
        showLoading(getString(R.string.route_getAirMode));
        RouteSharedPrefrence.getRouteSharedPrefrence(mActivity).setRouteMode(routerMode);
        RouterDiscovery.getInstance().endSearch();
        // Parsing runs inside map, so a short or malformed version string ends in the error
        // branch, which only closes the loading and stays on this screen.
        mDisposable.add(RouterImpl.getInstance().getVersion(ipString)
                .map(this::getVersionSuccess)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bMode -> nextFragment(routerMode, bMode),
                        throwable -> {
                            Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                            showLoadSuccess();
                        }));
    }

    private boolean isWiFiMode(String mode) {
        return mode.equalsIgnoreCase("wifi") ||
                mode.equalsIgnoreCase("rtl8812au") ||
                mode.equalsIgnoreCase("rtl8188etv");
    }

    private boolean getVersionSuccess(String str) {
        String curModeString;
        Log.d(TAG, "apply: getVersionResult = " + str);
        if (str != null) {
            // The fourth underscore-separated token, trimmed, is the mode marker. Only exactly B
            // selects B mode, and a null reply counts as A mode.
            curModeString = str.split("_")[3].trim();
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getVersionSuccess curModeString=" + curModeString);
        } else {
            curModeString = "";
        }
        return curModeString.equals("B");
    }

    private void nextFragment(String routerMode, boolean bMode) {
        showLoadSuccess();
        boolean isWifi = isWiFiMode(routerMode);
        // Unlike the startup screen, B mode is split here too: Wi-Fi modes go to
        // WiFiSettingFragment, and all others go to BModeFragment.
        if (bMode) {
            if (isWifi) {
                mActivity.replaceFragment(new WiFiSettingFragment());
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= B mode wifi");
            } else {
                mActivity.replaceFragment(new BModeFragment());
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= B mode Lan");
            }
        } else {
            if (isWifi) {
                GlobalUtils.debug(GlobalUtils.TAG, TAG + "--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                mActivity.replaceFragment(new AModeWiFiFragment());
            } else {
                GlobalUtils.debug(GlobalUtils.TAG, TAG + "--onGetVersionFinish wifiVersion= A模式下以太网版本");
                mActivity.replaceFragment(new AModeEthFragment());
            }
        }
    }
}
