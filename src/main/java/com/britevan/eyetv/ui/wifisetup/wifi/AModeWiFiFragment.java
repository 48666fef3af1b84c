/*
 * Shows the Wi-Fi name and signal level of the device at getCurrentHost() and lets the user reboot
 * it. initView wires the reset button and starts a poll that asks RouterImpl for the Wi-Fi quality
 * every ten seconds and hands each reply to updateUI on the main thread. The reset button opens a
 * confirmation dialog. Confirming runs rebootDevice, which shows a loading view, sends the reboot
 * request one second later and, on an "OK" reply, swaps this screen for BModeWiFiSetupFragment.
 * Both subscriptions go into the shared mDisposable, so clearing it cancels the polling and a
 * pending reboot request together.
 */
package com.britevan.eyetv.ui.wifisetup.wifi;

import android.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AModeWiFiFragment extends BaseRouterFragment {

    private static final String TAG = "AModeWiFiFragment";
    /**
     * Both views are looked up in initView before the poll is subscribed, so they are set before
     * updateUI can first run.
     */
    private TextView wifiNameHint ;
    private ImageView wifiQualityimg ;

    public AModeWiFiFragment() {
        super(R.layout.at_netstream_wifiquality_frag);
    }

    @Override
    public void initView() {
        Button wifiSetup = (Button) findViewById(R.id.wifiquality_wifisetup);
        wifiNameHint = (TextView) findViewById(R.id.wifiquality_name) ;
        wifiQualityimg = (ImageView) findViewById(R.id.img_wifi_quality) ;
        // The click only opens the confirmation dialog; nothing is sent to the device until the
        // user answers yes.
        wifiSetup.setOnClickListener(v -> {
            //点击重置按钮
            setup();
        });
        // The poll below starts at once (initial delay 0) and repeats every 10 s. A failed request
        // is logged and replaced by an empty result, so an error skips that tick instead of ending
        // the interval. flatMap does not wait for one request to finish before the next tick, so a
        // reply slower than 10 s can overlap the next request, and replies may arrive out of
        // order.
        FlatUiUtils.updateEvmeroFlatUiActionBar(this,true,false,getString(R.string.wifi_quality),
                4,null);
        //10秒刷新一次WiFi信号强度
        mDisposable.add(Observable.interval(0,10, TimeUnit.SECONDS)
                .flatMap(aLong -> RouterImpl.getInstance().getWiFiQuality(getCurrentHost())
                        .doOnError(throwable -> Log.d(TAG, "getWiFiQuality: throwable = " + throwable.getMessage()))
                        .onErrorResumeNext(Observable.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUI,
                        throwable -> Log.d(TAG, "updateUI: throwable = " + throwable.getMessage())));
    }

    /**
     * Expects the reply as "<name>\n<level>". A reply with a missing second line or a non-integer
     * level is logged and skipped. Levels map to 14-wide bands: 1–14 → wifiquality_1 up to 57–70 → wifiquality_5, so 30 →
     * wifiquality_3. A level of 0, a negative level or 71+ leaves the previous image in place.
     */
    private void updateUI(String wifiName) {
        // With no newline, split yields one element and resultList[1] throws
        // ArrayIndexOutOfBoundsException. Catching RuntimeException handles that and the
        // NumberFormatException from a non-integer level in one place.
        String[] resultList = wifiName.split("\n");
        int intWifiLevel;
        try {
            intWifiLevel=Integer.parseInt(resultList[1]);
        } catch (RuntimeException e) {
            Log.d(TAG, "updateUI: unexpected reply = " + wifiName);
            return;
        }
        // The name text is written only after the level parsed, so a malformed reply leaves both
        // the name and the image from the last good reply.
        wifiNameHint.setText(getString(R.string.current_connected_wifi) + "\n" + resultList[0]);
        if (intWifiLevel>0 && intWifiLevel<15)
            wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_1);
        else if (intWifiLevel>14 && intWifiLevel<29)
            wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_2);
        else if (intWifiLevel>28 && intWifiLevel<43)
            wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_3);
        else if (intWifiLevel>42 && intWifiLevel<57)
            wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_4);
        else if (intWifiLevel>56 && intWifiLevel<71)
            wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_5);

    }

    private void setup() {
        // The message is a custom TextView so padding, centring, white text and an 18 sp size
        // apply to it.
        TextView msgView = new TextView(mActivity);
        msgView.setText(getString(R.string.device_startup_hint)) ;
        msgView.setPadding(30,20,30,20);
        msgView.setGravity(Gravity.CENTER) ;
        msgView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        msgView.setTextSize(18);
        new AlertDialog.Builder(mActivity)
                .setPositiveButton(getString(R.string.yes),(dialog, which) -> {
                    dialog.dismiss() ;
                    rebootDevice();
                })
                .setNegativeButton(getString(R.string.No),(dialog, which) -> {
                    dialog.dismiss() ;
                })
                .setView(msgView)
                .create()
                .show();
    }

    private void rebootDevice() {
        // Both the success and the error callback below call showLoadSuccess, so the loading view
        // is hidden whatever the outcome.
        showLoading(getString(R.string.route_reboot));
        // The reboot request goes out one second after the loading view appears, and its reply is
        // handled on the main thread.
        mDisposable.add(Observable.timer(1,TimeUnit.SECONDS)
                .flatMap(aLong -> RouterImpl.getInstance().reboot(getCurrentHost()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rebootResult -> {
                    showLoadSuccess();
                    Log.d(TAG, "accept: rebootResult = " + rebootResult);
                    // Moves on to B-mode setup only when the reply contains the box's "OK". Any
                    // other reply, or an error, just hides the loading view and stays
                    // on this screen.
                    if (rebootResult.contains("OK")) {
                        BModeWiFiSetupFragment mBModeWiFiSetupFragment = new BModeWiFiSetupFragment() ;
                        mActivity.replaceFragment(mBModeWiFiSetupFragment);
                    }
                }, throwable -> {
                    showLoadSuccess();
                    Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                }));
    }
}
