/*
 * Screen for a box found in B mode: it offers Wi-Fi setup (only when the saved route preferences
 * mark a Wi-Fi version) and a button that leaves recovery mode by rebooting the box. initView
 * reads that flag into wifiVersion and picks the hint, image and visible buttons from it.
 * rebootDevice later reads the same field to choose the completion screen. The reboot runs as an
 * RxJava chain held in the inherited mDisposable, so leaving the screen (onPause clears it)
 * cancels a pending request. The inherited loading overlay covers the screen while the request
 * runs.
 */
package com.britevan.eyetv.ui.wifisetup;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.wifisetup.eth.EthSetupCompleteFragment;
import com.britevan.eyetv.ui.wifisetup.wifi.BModeWiFiSetupFragment;
import com.britevan.eyetv.ui.wifisetup.wifi.WiFiSetupCompleteFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public class BModeFragment extends BaseRouterFragment {

    /**
     * Set from RouteSharedPrefrence in initView and read again in the reboot result handler, so
     * initView must run before a reboot reply is handled.
     */
    private boolean wifiVersion;
    private static final String TAG = "BModeFragment";

    public BModeFragment() {
        super(R.layout.at_netstream_founddevice_frag);
    }

    @Override
    public void initView() {
        mActivity.setCurFrag(this);
        ImageView image = (ImageView) findViewById(R.id.img_found_device);
        Button btnSetUpNetStreamAir = (Button) findViewById(R.id.setup_Wifi);
        Button btnExitRecoveryMode = (Button) findViewById(R.id.exit_Recovery_mode);
        TextView tips = (TextView) findViewById(R.id.found_device_hint);

        btnSetUpNetStreamAir.setOnClickListener(v -> {
            mActivity.replaceFragment(new BModeWiFiSetupFragment());
        });
        btnExitRecoveryMode.setOnClickListener(v -> {
            rebootDevice();
        });

        // Stays null, which gives the action bar no extra buttons, unless flat UI is enabled, the
        // iOS-style UI setting is off and advanced settings are available; in that case only the
        // menu button is added.
        EnumSet<FlatUiUtils.ActionButton> values = null;
        if (Feature.FlatUi
                && !Settings.Advanced.Ui_UseIOSUI.getValue()
                && Config.advancedSettingsAvailable()) {
            values = EnumSet.of(FlatUiUtils.ActionButton.MENU);
        }

        FlatUiUtils.updateEvmeroFlatUiActionBar(this,
                true,
                false,
                getFragmentContainer().getString(R.string.netstream_air_wifi_setup), 4,
                values);

        RouteSharedPrefrence routeSharedPrefrence = RouteSharedPrefrence.getRouteSharedPrefrence(mActivity);
        wifiVersion = routeSharedPrefrence.isWifiVersion();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment--initView wifiVersion=" + wifiVersion);
        // Both branches keep the exit button. A non-Wi-Fi box gets the Ethernet hint and image,
        // and its Wi-Fi setup button is removed from the layout with GONE rather than just hidden.
        if (wifiVersion) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment -- initView  -- wifiVersion = " + wifiVersion);
            btnExitRecoveryMode.setText(R.string.exit_Recovery_mode);
            btnSetUpNetStreamAir.setVisibility(View.VISIBLE);
            tips.setText(R.string.found_device_hintone);
            image.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.found_device_wifi));
        } else {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment -- initView  -- wifiVersion = " + wifiVersion);
            btnExitRecoveryMode.setText(R.string.exit_Recovery_mode);
            btnSetUpNetStreamAir.setVisibility(View.GONE);
            tips.setText(R.string.found_device_hinttwo);
            image.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.found_device_eth));
        }

        // Both the device area and its image are resized using one third of
        // FragContainerActivity.bottomStatusHeight.
        ViewUtil.resetLayoutParamas(findViewById(R.id.found_device), FragContainerActivity.bottomStatusHeight / 3);
        ViewUtil.resetLayoutParamas(image, FragContainerActivity.bottomStatusHeight / 3);

    }

    /**
     * Shows the reboot message overlay, waits one second, then sends the reboot to
     * getCurrentHost(). That is the host saved during discovery or, if none was saved, the current
     * device's address. The request runs on the io scheduler and its result is handled on the main
     * thread.
     */
    private void rebootDevice() {
        showLoading(getString(R.string.route_reboot));
        mDisposable.add(Observable.timer(1, TimeUnit.SECONDS)
                .flatMap(aLong -> RouterImpl.getInstance().reboot(getCurrentHost()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rebootResult -> {
                    // The overlay is hidden before the reply is checked, so a reply without "OK"
                    // leaves the user back on this screen with both buttons usable.
                    showLoadSuccess();
                    Log.d(TAG, "accept: rebootResult = " + rebootResult);
                    // The reply counts as success only if it contains the box's "OK". Any
                    // other reply just hides the overlay and stays on this screen.
                    if (rebootResult.contains("OK")) {
                        // The completion screen follows the version flag read in initView: Wi-Fi
                        // or Ethernet.
                        if (wifiVersion) {
                            mActivity.replaceFragment(new WiFiSetupCompleteFragment());
                        } else {
                            mActivity.replaceFragment(new EthSetupCompleteFragment());
                        }
                    }

                }, throwable -> {
                    // A network error or thrown exception only hides the overlay and logs the
                    // message; nothing is shown to the user.
                    showLoadSuccess();
                    Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                }));
    }

}
