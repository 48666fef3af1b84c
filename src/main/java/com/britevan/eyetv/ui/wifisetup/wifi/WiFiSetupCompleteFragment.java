/*
 * Shows the SSID saved under "keepSsid" after a successful Wi-Fi configuration, or "unknown" when
 * none is stored. The user can go back to reconfigure Wi-Fi with BModeWiFiSetupFragment. A finish
 * button instead asks for confirmation and then opens SettingsActivity.
 */
package com.britevan.eyetv.ui.wifisetup.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.utils.LogUtils;

public class WiFiSetupCompleteFragment extends BaseRouterFragment {
    private static final String TAG = "WiFiSetupComplete";
    private String mCurrssid;
    public SharePreference keepSsid;

    public WiFiSetupCompleteFragment() {
        super(R.layout.at_netstream_setup_complete_frag);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void initView() {
        keepSsid = new SharePreference(mActivity, "ssid", Context.MODE_PRIVATE);
        // Reads the same preferences file and key that WiFiSettingFragment writes on a successful
        // configure.
        mCurrssid = keepSsid.getSharedPreferenceValue("keepSsid", "unknown");
        LogUtils.debug(TAG, "WiFiSetupComplete" + "--initView  mCurrssid = " + mCurrssid);
        TextView wifiConnect = (TextView) findViewById(R.id.currentConnectWifi);

        Button setWifi = (Button) findViewById(R.id.wifi_setup);
        Button finish = (Button) findViewById(R.id.finish);

        FlatUiUtils.updateEvmeroFlatUiActionBar(
                this,
                true,
                false,
                getFragmentContainer().getString(R.string.setup_confirmation),
                4,
                null);

        wifiConnect.setText(mCurrssid);
        setWifi.setOnClickListener((v) -> {
            // Replaces this screen, so another configure starts from the B-mode setup fragment.
            mActivity.replaceFragment(new BModeWiFiSetupFragment());
        });
        finish.setOnClickListener((v) -> {
            showHint();
        });
    }

    private void showHint() {
        TextView tv = new TextView(mActivity);
        // The finish message is followed by the SSID on its own line.
        tv.setText(getString(R.string.wifi_setup_finish) + "\n" + mCurrssid);
        tv.setPadding(30, 20, 30, 20);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        tv.setTextSize(18);
        // The dialog cannot be cancelled, so only OK closes it, and OK always goes on to
        // SettingsActivity.
        new AlertDialog.Builder(mActivity).setView(tv )
                .setPositiveButton(getString(R.string.OK), (dialog, which) -> {
                    dialog.dismiss();
                    ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
                }).setCancelable(false).create().show();
    }
}
