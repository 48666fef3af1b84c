/*
 * Shows details of the discovered device and ends the setup flow. initView binds the text views,
 * sets up the finish button and the action bar, then calls getDeviceInfo. getDeviceInfo asks the
 * router at getEyeTVDeviceIP for device info off the main thread and passes the reply to updateUi
 * on the main thread. The text fields are filled only after a successful reply.
 */
package com.britevan.eyetv.ui.wifisetup.eth;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.britevan.eyetv.utils.router.bean.RalinkDeviceInfo;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;

public class AModeEthFragment extends BaseRouterFragment {


    /**
     * Bound in initView; updateUi writes to them, so it must not run before initView.
     */
    private TextView deviceName, ip, mac, tuner, systemVer;

    public AModeEthFragment() {
        super(R.layout.at_netstream_getversion_frag);
    }

    @Override
    public void initView() {
        deviceName = (TextView) findViewById(R.id.deviceName);
        ip = (TextView) findViewById(R.id.Ip);
        mac = (TextView) findViewById(R.id.Mac);
        tuner = (TextView) findViewById(R.id.Tuner);
        systemVer = (TextView) findViewById(R.id.SystemVer);
        final Button bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setText(R.string.setting_finish);
        bt_next.setVisibility(View.VISIBLE);
        // Finishing opens SettingsActivity through the fragment container.
        bt_next.setOnClickListener(v -> {
            ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
        });
        EnumSet<FlatUiUtils.ActionButton> buttons = null;
        // The menu action button is requested only when the flat UI feature is on, the iOS UI
        // setting is off and advanced settings are available; otherwise buttons stays null.
        if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) {
            buttons = EnumSet.of(FlatUiUtils.ActionButton.MENU);
        }
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
                getFragmentContainer().getString(R.string.netstream_air_device_is_ready),
                4, buttons);
        ViewUtil.resetLayoutParamas(bt_next, FragContainerActivity.bottomStatusHeight / 3);
        getDeviceInfo();
    }

    private void getDeviceInfo() {
        showLoading(getString(R.string.route_DeviceInfo));
        // The subscription is kept in mDisposable. On error the loading step is closed, but the
        // fields keep their layout text.
        mDisposable.add(RouterImpl.getInstance().getDeviceInfo(getEyeTVDeviceIP())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceInfo -> {
                    showLoadSuccess();
                    updateUi(deviceInfo);
                }, throwable -> showLoadSuccess()));
    }

    public void updateUi(RalinkDeviceInfo deviceInfo) {
        // The device name comes from string resources, not from deviceInfo; the other fields
        // append the reply's values directly after their labels, with no separator.
        deviceName.setText(getString(R.string.tv_deviceName) + " " + getString(R.string.device_name));
        ip.setText(getString(R.string.Ip) + deviceInfo.ip);
        mac.setText(getString(R.string.Mac) + deviceInfo.mac);
        tuner.setText(getString(R.string.Tuner) + deviceInfo.tuners);
        systemVer.setText(getString(R.string.SystemVer) + deviceInfo.systemVer);
    }
}
