/*
 * Firmware check screen: it shows whether the device is in Wi-Fi or LAN mode and, on a button
 * press, asks for device info and then for a newer firmware version. The local version string and
 * router IP arrive as fragment arguments written by replaceCheckFragment. A reply with an empty
 * product name means the firmware is current. Otherwise the user may confirm, and the download
 * fragment opens with the built URL, checksum, mode suffix and router IP. Each dead end (refused
 * mode, request failure, already current) offers a single-button dialog that leads back to the
 * settings screen.
 */
package com.britevan.eyetv.ui.upgrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.britevan.eyetv.utils.router.RouterPreference;
import com.britevan.eyetv.utils.router.upgrade.ProductVersion;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckFragment extends BaseRouterFragment
{
    /**
     * Argument keys written by replaceCheckFragment and read back in initView.
     */
    private static final String LOCAL_VERSION = "LOCAL_VERSION";
    private static final String IP_ADDRESS = "IP_ADDRESS";
    private String ipAddress = null;
    private String localVersion = null;
    /**
     * Read from shared preferences in initView, and used again in checkVersion to refuse the B
     * mode suffix on the Wi-Fi variant.
     */
    private boolean wifiVersion;
    /**
     * Default single-button action: close the dialog and open SettingsActivity.
     */
    private DialogInterface.OnClickListener defYesClick = (dialog, which) -> {
        dialog.cancel();
        ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
    };

    /**
     * Builds the fragment with its two arguments and swaps it into the container; with the bare
     * constructor alone, both fields stay null.
     */
    public static void replaceCheckFragment(FragContainer fragContainer, String localVersion, String routerIP)
    {
        Bundle bundle = new Bundle();
        bundle.putString(LOCAL_VERSION, localVersion);
        bundle.putString(IP_ADDRESS, routerIP);
        CheckFragment fragment = new CheckFragment();
        fragment.setArguments(bundle);
        fragContainer.replaceFragment(fragment);
    }

    @Override
    public void initView()
    {
        wifiVersion = RouteSharedPrefrence.getRouteSharedPrefrence(mActivity).isWifiVersion();
        TextView tvUpdateHint = (TextView) findViewById(R.id.detechdevice_tv_updatehint);
        ImageView ivIcon = (ImageView) findViewById(R.id.img_update_device);
        if (wifiVersion) {
            tvUpdateHint.setText(R.string.NetStream_Air_WiFi_Mode);
            ivIcon.setBackgroundResource(R.drawable.found_device_wifi);
        } else {
            tvUpdateHint.setText(R.string.NetStream_Air_LAN_Mode);
            ivIcon.setBackgroundResource(R.drawable.found_device_eth);
        }
        // The lambda below reads these fields at click time, so it sees the values loaded here.
        if(getArguments()!=null){
            localVersion = getArguments().getString(LOCAL_VERSION);
            ipAddress = getArguments().getString(IP_ADDRESS);
        }
        Button btnNext = (Button) findViewById(R.id.check);
        btnNext.setOnClickListener(v -> {
            checkVersion(localVersion, ipAddress);
        });
        // On devices flagged by Feature, focus is put on the button right away.
        if (Feature.IsAmazonDevice)
        {
            btnNext.findFocus();
            btnNext.requestFocus();
        }
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.firmware_update), 4, null);
        mActivity.setCurFrag(this);
    }

    public CheckFragment()
    {
        super(R.layout.at_netstream_devicecheck_frag);
    }

    private void checkVersion(String localVersion, String strRouterIP)
    {
        // The mode is the text after the last underscore: for "V1_2_B" options is ["V1","2","B"]
        // and strOption is "B"; a string with no underscore yields itself as the only element.
        String[] options = localVersion.split("_");
        String strOption = options[options.length - 1];
        GlobalUtils.debug(GlobalUtils.TAG,TAG+"--checkVersion deviceMode = "+strOption);
        // Only the Wi-Fi variant in mode B is refused; in LAN mode, B goes on to the version
        // check.
        if (wifiVersion && strOption.trim().equals("B"))
        {
            showYesDialog(getString(R.string.tv_alert_ConnNetStreamAirFailB), defYesClick);
        }
        else
        {
            showLoading(getString(R.string.route_getVersion));
            // Two requests run in sequence on an IO thread, with results delivered on the main
            // thread. The first gets device info and saves its MAC under DEVICE_MAC; the second
            // checks the version using the full options array. The subscription is tracked in the
            // inherited mDisposable.
            mDisposable.add(RouterImpl.getInstance().getDeviceInfo(strRouterIP)
                .doOnNext(ralinkDeviceInfo -> RouterPreference.setString("DEVICE_MAC", ralinkDeviceInfo.mac))
                .flatMap(ralinkDeviceInfo -> RouterImpl.getInstance().checkVersion(options, strRouterIP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productVersion -> checkSuccess(productVersion, strOption, strRouterIP), throwable -> {
                    // A failure in either request shows the network dialog and then calls
                    // showLoadSuccess, matching what checkSuccess does on success.
                    Log.d(GlobalUtils.TAG,TAG+"--checkVersion: throwable = "+throwable.getMessage());
                    showYesDialog(getString(R.string.check_network), defYesClick);
                    showLoadSuccess();
                }));
        }
    }

    private void checkSuccess(ProductVersion productVersion, String strOption, String strRouterIP)
    {
        Log.d(TAG, "checkSuccess: productVersion = " + productVersion);
        showLoadSuccess();
        // An empty or null name is the signal that no newer firmware exists.
        if (TextUtils.isEmpty(productVersion.getName()))
        {
            showYesDialog(getString(R.string.latest_version), (dialog, which) -> {
                dialog.cancel();
                ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
            });
        }
        else
        {
            showDialog(getString(R.string.upgrade_hint), true, (dialog, which) -> {
                dialog.cancel();
                // The slash is added only between path and file: server "S", path "/fw" and file
                // "a.bin" give "S/fw/a.bin", so server and path must carry their own separators.
                String url = productVersion.getDLServer() + productVersion.getDLPath() + "/" + productVersion.getDLFile();
                DownloadFragment.replace(mActivity, url, productVersion.getMD5(), strOption, strRouterIP);
            }, (dialog, which) -> dialog.cancel());
        }
    }

    private void showYesDialog(String msg, DialogInterface.OnClickListener ok)
    {
        // Yes-only dialog; the given listener is responsible for closing it.
        showDialog(msg, false, ok, null);
    }

    private void showDialog(String msg, boolean needCancel, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel)
    {
        // The message goes in a custom centered white TextView instead of setMessage; a No button
        // is added only when needCancel is true, with cancel as its listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getFragmentContainer());
        TextView view = new TextView(mActivity);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(30, 20, 30, 20);
        view.setTextSize(18);
        view.setText(msg);
        builder.setView(view);
        builder.setPositiveButton(R.string.yes, ok);
        if (needCancel) {
            builder.setNegativeButton(R.string.No, cancel);
        }
        builder.create().show();
    }
}
