/*
 * Entry screen of the network setup flow: the activity hosts RouterFragment, which looks for the
 * box and then routes to the right setup screen. On each resume the fragment resets its progress
 * UI. It then either asks the already known device for its mode or starts a discovery search while
 * a simulated progress bar climbs. When a box answers, its address and mode are saved and its
 * version string is fetched. The version letter plus the mode select the B-mode, A-mode Wi-Fi or
 * A-mode Ethernet screen, while a timeout or error shows "not found" with manual Wi-Fi and LAN
 * buttons.
 */
package com.britevan.eyetv.ui.wifisetup;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.wifisetup.eth.AModeEthFragment;
import com.britevan.eyetv.ui.wifisetup.eth.EthSetupFragment;
import com.britevan.eyetv.ui.wifisetup.wifi.AModeWiFiFragment;
import com.britevan.eyetv.ui.wifisetup.wifi.BModeWiFiSetupFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterDiscovery;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WiFiSetupActivity extends FragContainer {

    public WiFiSetupActivity() {
        super(R.layout.at_netstreamair_frag_container, R.id.fragment, RouterFragment.class);
    }

    public static class RouterFragment extends BaseRouterFragment {
        private DonutProgress donutProgress;
        private TextView hint;
        private Button btWifi, btLan;
        public RouterFragment() {
            super(R.layout.at_netstream_detechdevice_frag_flat);
            Config.isFlatUiEnabled();
        }

        private int progressValue = 0;
        /**
         * Simulated progress stops at this value, so the bar reaches 100 only once a device is
         * found.
         */
        private int noConnMaxProgressCount = 90;

        @Override
        public void initView() {
            View view = getView();
            donutProgress=(DonutProgress)findViewById(R.id.donut_progress);
            hint = (TextView) findViewById(R.id.use_hint);
            btWifi = (Button) findViewById(R.id.bt_wifi);
            btLan = (Button) findViewById(R.id.bt_lan);
            btWifi.setOnClickListener(v -> {
                mActivity.replaceFragment(new BModeWiFiSetupFragment());

            });
            btLan.setOnClickListener(v -> {
                mActivity.replaceFragment(new EthSetupFragment());
            });

            // Once the root view is measured, its width and height are passed to the progress
            // donut.
            if (view != null) {
                ViewUtil.getViewWidth_Height(view, () -> {
                    int height = view.getMeasuredHeight();
                    int width = view.getMeasuredWidth();
                    donutProgress.setWidth_heightHint(width,height);
                    return true;
                });
            }

            FlatUiUtils.updateEvmeroFlatUiActionBar(this,
                    true,
                    false,
                    getFragmentContainer().getString(R.string.netstream_air_wifi_setup),4,null);

        }
        @Override
        public void onResume() {
            super.onResume();
            releaseUI();
            // With a device already known, only its mode is requested; otherwise a full search
            // runs. Both listeners switch to the UI thread before touching views.
            if (hasEyeTVDevice()){
                RouterDiscovery.getInstance().getMode(getEyeTVDeviceIP(),new RouterDiscovery.SearchListener() {
                    @Override
                    public void findDevice(String ip, String msg) {
                        Log.d(RouterFragment.this.TAG, "--onResume findDevice: msg = " + msg);
                        mActivity.runOnUiThread(() -> {
                            findEyeTVDevice(ip, msg);
                        });

                    }

                    @Override
                    public void timeOut() {
                        endScan();
                    }

                    @Override
                    public void onError(String error) {
                        endScan();
                    }
                });

            }else {
                startScan();
            }

        }

        private void startScan(){
            startSimulateProgressBarThread();
            RouterDiscovery.getInstance().startSearch(new RouterDiscovery.SearchListener() {
                @Override
                public void findDevice(String ip, String msg) {
                    mActivity.runOnUiThread(() -> {
                        findEyeTVDevice(ip, msg);
                    });

                }

                @Override
                public void timeOut() {
                    endScan();

                }

                @Override
                public void onError(String error) {
                    endScan();
                }
            });
        }

        /**
         * Stopping the search and clearing mDisposable also stops the simulated progress ticker.
         * Listener callbacks may arrive off the main thread, so the UI changes are posted there
         * through a one-item Observable.
         */
        private void endScan(){
            RouterDiscovery.getInstance().endSearch();

            mDisposable.clear();
            mDisposable.add(Observable.just(-1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                        donutProgress.setProgress(-1);
                        donutProgress.setInnerBottomText(getString(R.string.Device_not_found));
                        hint.setVisibility(View.VISIBLE);
                        btWifi.setVisibility(View.VISIBLE);
                        btLan.setVisibility(View.VISIBLE);
                    }));
        }
        private void releaseUI(){
            // Undoes the state endScan leaves behind, so each resume starts from a fresh
            // "searching" display.
            progressValue = 0;
            donutProgress.setProgress(1);
            donutProgress.setInnerBottomText(getString(R.string.Searching_Device));
            hint.setVisibility(View.INVISIBLE);
            btWifi.setVisibility(View.INVISIBLE);
            btLan.setVisibility(View.INVISIBLE);
        }
        private void findEyeTVDevice(String ip, String msg) {
            Log.d(TAG, "findEyeTVDevice: ipAddress = " + ip);
            Log.d(TAG, "findEyeTVDevice: mode = " + msg);
            // Saved in the shared CURRENT_HOST, so later screens send their requests to this
            // address.
            updateHost(ip);
            // Clearing here stops the progress ticker before the bar is set to 100.
            mDisposable.clear();
            donutProgress.setProgress(100);

            showLoading(getString(R.string.route_getAirMode));
            RouteSharedPrefrence routeSharedPrefrence = RouteSharedPrefrence.getRouteSharedPrefrence(mActivity);
            routeSharedPrefrence.setRouteMode(msg);
            RouterDiscovery.getInstance().endSearch();
            // getVersion runs on io, its reply is mapped to the B-version flag, and the result is
            // handled on the main thread. Any error, including one thrown while parsing, shows the
            // connect-failed dialog.
            mDisposable.add(RouterImpl.getInstance().getVersion(ip).map(s1 -> getVersionSuccess(s1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isBVersion -> {
                        nextFragment(msg, isBVersion);
                    }, throwable -> {
                        connectDeviceFailed();
                        Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                    }));

        }

        /**
         * Case-insensitive match against three names; nextFragment treats any other mode as
         * Ethernet.
         */
        private boolean isWiFiMode(String msg) {
            return msg.equalsIgnoreCase("wifi") || msg.equalsIgnoreCase("rtl8812au") || msg.equalsIgnoreCase("rtl8188etv");
        }

        /**
         * The version string is split on underscores, and the fourth field, trimmed, is compared
         * with "B". For example, "a_b_c_B " gives "B" and returns true. A null string compares ""
         * and returns false. Fewer than four fields throws, and the caller's error handler catches
         * it.
         */
        private boolean getVersionSuccess(String s) {
            Log.d(TAG, "apply: getVersionResult = " + s);
            String curModeString = "";
            if (s != null) {
                String[] strings = s.split("_");
                curModeString = strings[3].trim();
                GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getVersionSuccess curModeString=" + curModeString);

            }

            return curModeString.equals("B");
        }

        private void nextFragment(String msg, boolean isBVersion) {
            showLoadSuccess();
            boolean wifiMode = isWiFiMode(msg);
            // A B version goes to BModeFragment whatever the mode; otherwise the mode picks the
            // A-mode Wi-Fi or Ethernet screen.
            if (isBVersion) {
                mActivity.replaceFragment(new BModeFragment());
            } else {
                if (wifiMode) {
                    GlobalUtils.debug(GlobalUtils.TAG, TAG + "--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                    mActivity.replaceFragment(new AModeWiFiFragment());
                } else {
                    GlobalUtils.debug(GlobalUtils.TAG, TAG + "--onGetVersionFinish wifiVersion= A模式下以太网版本");
                    mActivity.replaceFragment(new AModeEthFragment());

                }
            }
        }

        /**
         * Ticks at once and then every two seconds, on the main thread. Each tick adds between 1
         * and just under 6, then truncates: 40 + 3.7 gives 43, and 88 + 4.2 gives 92, clamped to
         * 90. After that, ticks change nothing.
         */
        public void startSimulateProgressBarThread() {
            mDisposable.add(Observable.interval(0,2,TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (progressValue < noConnMaxProgressCount) {
                        progressValue = (int) (progressValue + Math.random() * 5 + 1);
                        if (progressValue > noConnMaxProgressCount) {
                            progressValue = noConnMaxProgressCount;
                        }
                        donutProgress.setProgress(progressValue);
                    }
            }));
        }


    }
}
