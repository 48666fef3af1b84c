/*
 * Waits for a device to come up on the network while a progress ring fills, then moves to the
 * screen that matches the device's mode. initView starts a timer that moves the ring toward a cap,
 * and at the same time starts a discovery search that restarts on each timeout. When discovery
 * reports a device, the search and the timer stop, the ring jumps to 100, the router mode is saved
 * and the device's version string is fetched. The fourth underscore-separated token of that string
 * decides B mode or A mode, and within A mode routerMode decides Wi-Fi or Ethernet.
 */
package com.britevan.eyetv.ui.wifisetup.eth;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.wifisetup.BModeFragment;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.ui.wifisetup.wifi.AModeWiFiFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterDiscovery;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public class EthSetupCompleteFragment extends BaseRouterFragment {

    private DonutProgress donutProgress;
    private Button btNext;
    /**
     * Simulated percentage shown by the ring; it only grows and is written by the timer on the
     * main thread.
     */
    private int progressValue = 0;
    /**
     * Cap for the simulated progress, kept below 100 so the ring reaches 100 only when a device is
     * found.
     */
    private int noConnMaxProgressCount = 90;

    public EthSetupCompleteFragment() {
        super(R.layout.at_netstream_devicestartup_frag);
    }

    @Override
    public void initView() {
        mActivity.setCurFrag(this);
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        View donutLayout = this.getView();
        // Once the root view is measured, its width and height are passed to the ring as a size
        // hint.
        if (null != donutLayout) {
            ViewUtil.getViewWidth_Height(donutLayout, () -> {
                int compoundDrawableHeight, compoundDrawableWidth;
                compoundDrawableHeight = donutLayout.getMeasuredHeight();
                compoundDrawableWidth = donutLayout.getMeasuredWidth();
                donutProgress.setWidth_heightHint(compoundDrawableWidth, compoundDrawableHeight);
                return true;
            });
        }
        btNext = (Button) findViewById(R.id.bt_next);
        View tvHintOne = findViewById(R.id.tv_hint_one);
        View tvHintTwo = findViewById(R.id.tv_hint_two);
        ViewUtil.resetLayoutParamas(tvHintOne, FragContainerActivity.bottomStatusHeight / 3);
        ViewUtil.resetLayoutParamas(tvHintTwo, FragContainerActivity.bottomStatusHeight / 3);
        ViewUtil.resetLayoutParamas(btNext, FragContainerActivity.bottomStatusHeight / 3);
        EnumSet<FlatUiUtils.ActionButton> buttons = null;
        if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) {
            buttons = EnumSet.of(FlatUiUtils.ActionButton.MENU);
        }
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
                getFragmentContainer().getString(R.string.device_starting_up),
                4, buttons);
        // Hidden until a device is found, so the manual route to AModeEthFragment appears only
        // after the ring is completed.
        btNext.setVisibility(View.INVISIBLE);
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        btNext.setOnClickListener(v -> mActivity.replaceFragment(new AModeEthFragment()));
        // Ticker and scan run side by side; the ticker's subscription lives in mDisposable, which
        // findEyeTVDevice clears.
        startSimulateProgressBarThread();
        startScan();
    }

    private void startScan() {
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

            }
        });
    }

    // Restarts the search until the device shows up
    private void endScan() {
        RouterDiscovery.getInstance().endSearch();
        startScan();
    }

    private void findEyeTVDevice(String ipString, String routerMode) {
        // Stopping the search first keeps further matches from re-entering this method. Clearing
        // mDisposable then stops the progress ticker, so it cannot overwrite the 100 set below.
        RouterDiscovery.getInstance().endSearch();
        Log.d(TAG, "findEyeTVDevice: ipAddress = " + ipString);
        Log.d(TAG, "findEyeTVDevice: mode = " + routerMode);
        mDisposable.clear();

        donutProgress.setProgress(100);
        btNext.setVisibility(View.VISIBLE);
        donutProgress.setInnerBottomText(getString(R.string.device_startUp_finished));
        RouteSharedPrefrence.getRouteSharedPrefrence(mActivity).setRouteMode(routerMode);

        // The version reply is parsed inside map, so a parse exception reaches the error branch
        // just like a network failure. On error the ring stays at 100, and the visible button is
        // the remaining way forward.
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
        // Matches case-insensitively against three mode names; any other mode counts as Ethernet.
        return mode.equalsIgnoreCase("wifi") ||
                mode.equalsIgnoreCase("rtl8812au") ||
                mode.equalsIgnoreCase("rtl8188etv");
    }

    private boolean getVersionSuccess(String str) {
        String curModeString;
        Log.d(TAG, "apply: getVersionResult = " + str);
        if (str != null) {
            // For a reply like a_b_c_B the tokens are a, b, c and B, and the fourth, B, gives
            // true. A reply with fewer than four tokens throws here. A null reply becomes empty
            // and gives false.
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
        // B mode goes to BModeFragment whatever the router mode; only A mode is split into Wi-Fi
        // and Ethernet screens.
        if (bMode) {
            mActivity.replaceFragment(new BModeFragment());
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

    // Advances the progress in random steps, capped at noConnMaxProgressCount
    public void startSimulateProgressBarThread() {
        mDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (progressValue < noConnMaxProgressCount) {
                        // Each tick adds a whole step of 1 to 5 because the sum is truncated. For
                        // example, from 88 a random 0.54 gives 88 + 3.7 = 91.7, which is cast to
                        // 91 and then clamped to 90.
                        progressValue = (int) (progressValue + Math.random() * 5.0 + 1.0);
                        if (progressValue > noConnMaxProgressCount) {
                            progressValue = noConnMaxProgressCount;
                        }
                        donutProgress.setProgress(progressValue);
                    }
                }));
    }

}
