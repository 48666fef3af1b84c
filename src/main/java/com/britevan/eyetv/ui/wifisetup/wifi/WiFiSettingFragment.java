/*
 * Lists the Wi-Fi networks a router reports for the current host and lets the user pick one and
 * enter a password. It sends the chosen network to the router and, on a successful reply, offers a
 * reboot that leads to the setup-complete screen. The list is fetched once on first start and
 * again on pull-to-refresh. The list fetch and the configure request each clear mDisposable first,
 * so a newer request disposes any pending one. The adapter's selected row and wifiSettingPwd are
 * shared state: the item click and dialog set them, and routeWIFISettingClick reads them to build
 * the WiFiBean.
 */
package com.britevan.eyetv.ui.wifisetup.wifi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.wifisetup.BaseRouterFragment;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.britevan.eyetv.utils.router.bean.WiFiBean;
import com.evmero.netstream.view.InputWIFISettingPwdDialog;
import com.evmero.netstream.view.RefreshListView;
import com.evmero.netstreamair.fragment.NetStreamSetupCompleteFragment;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.nettv.route.NetStreamAirWifiAdapter;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WiFiSettingFragment extends BaseRouterFragment {
    private RefreshListView lvNetworkList;
    private Button btConnNetwork;
    /**
     * Guards the one-time list setup in onStart; it turns false after the first onStart and in
     * onDestroy, so coming back to this fragment does not rebuild the adapter or refetch.
     */
    boolean isFirstInterActivity = true;
    private NetStreamAirWifiAdapter mAdapterWifi;
    /**
     * Backing list handed to the adapter; each row map holds "wifi_ssid" and "wifi_security", and
     * loadWiFiList refills it in place so the adapter keeps the same reference.
     */
    private ArrayList<HashMap<String, String>> mArrayWifi;
    private InputWIFISettingPwdDialog ratingDialog;
    /**
     * Preferences file "ssid"; a successful configure stores the SSID under "keepSsid", which
     * WiFiSetupCompleteFragment reads back.
     */
    private SharePreference keepSsid;

    public WiFiSettingFragment() {
        super(R.layout.at_netstream_wifisetting_frag);
    }

    @Override
    public void initView() {
        keepSsid = new SharePreference(mActivity, "ssid", Context.MODE_PRIVATE);
        lvNetworkList = (RefreshListView) findViewById(R.id.lv_network_list);
        btConnNetwork = (Button) findViewById(R.id.bt_conn_network);
        // Resends using the password kept from the last dialog confirmation, which may be null;
        // with no row selected, routeWIFISettingClick only shows a toast.
        btConnNetwork.setOnClickListener(view -> {
            routeWIFISettingClick(wifiSettingPwd);
        });

        EnumSet<FlatUiUtils.ActionButton> actionButtons = null;
        // The menu button is offered only when flat UI is on, the iOS-style UI setting is off and
        // advanced settings are available; otherwise null is passed.
        if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) {
            actionButtons = EnumSet.of(FlatUiUtils.ActionButton.MENU);
        }
        FlatUiUtils.updateEvmeroFlatUiActionBar(
                this,
                true,
                false,
                getFragmentContainer().getString(R.string.configure_wifi),
                4,
                actionButtons);
        ViewUtil.resetLayoutParamas(btConnNetwork, FragContainerActivity.bottomStatusHeight / 3);
        mActivity.setCurFrag(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onStart");
        if (isFirstInterActivity) {
            lvNetworkList.setOnItemClickListener(mWifiClickListener);
            lvNetworkList.setOnRefreshListener(() -> {
                refreshWIFIList();
            });

            // Created here once, before the adapter, because the adapter and loadWiFiList both use
            // this same list.
            mArrayWifi = new ArrayList<HashMap<String, String>>();

            mAdapterWifi = new NetStreamAirWifiAdapter(mActivity, mArrayWifi);

            lvNetworkList.setAdapter(mAdapterWifi);
            lvNetworkList.setOnFocusChangeListener((v, hasFocus) -> {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onStart  hasFocus = " + hasFocus);
                // Focus selects adapter index 1 only when there are at least two entries, so that
                // index is always in range.
                if (hasFocus && mAdapterWifi.getCount() > 1) {
                    mAdapterWifi.setSelected(1);
                }
            });
            getWIFIList();
        }
        // Cleared after the check so every later onStart skips the setup block.
        isFirstInterActivity = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFirstInterActivity = false;
    }

    private String wifiSettingPwd = null;

    /**
     * Called when the dialog is cancelled: drops the stored password and resets the adapter's
     * selection.
     */
    public void sendBTConnworkInVaildMSG() {
        wifiSettingPwd = null;
        mAdapterWifi.initSelected();
        mAdapterWifi.notifyDataSetChanged();
        btConnNetwork.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bt_rectframe_havefouce));
    }

    /**
     * Keeps the confirmed password so the connect button can send it again, and makes the button
     * clickable.
     */
    public void sendBTConnworkVaildMSG(String strPwd) {
        wifiSettingPwd = strPwd;
        mAdapterWifi.notifyDataSetChanged();
        btConnNetwork.setClickable(true);
        btConnNetwork.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bt_rectframe_havefouce));
    }


    private void getWIFIList() {
        GlobalUtils.debug(GlobalUtils.TAG, "--getWIFIList");
        // The first load shows a loading view; pull-to-refresh calls refreshWIFIList directly
        // without one.
        showLoading(getString(R.string.get_wifi_list));
        refreshWIFIList();
    }

    private void refreshWIFIList() {
        // Disposes any pending list or configure request so its late result cannot overwrite this
        // one.
        mDisposable.clear();
        mDisposable.add(RouterImpl.getInstance().getSsidList(getCurrentHost())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wiFiBeans -> {
                    loadWiFiList(wiFiBeans);
                }, throwable -> {
                    // On failure, the refresh header is told it failed, and the list keeps its
                    // previous entries.
                    lvNetworkList.onRefreshComplete(false);
                    showLoadFailed();
                    Log.d(TAG, "--refreshWIFIList: throwable = " + throwable.getMessage());
                }));
    }

    private void loadWiFiList(List<WiFiBean> wiFiBeans) {
        lvNetworkList.onRefreshComplete(true);
        showLoadSuccess();
        // Rebuilt in place; an empty reply leaves the adapter empty.
        mArrayWifi.clear();
        for (WiFiBean wiFiBean : wiFiBeans) {
            HashMap map = new HashMap<String, String>();
            map.put("wifi_ssid", wiFiBean.getSsid());
            // The getEny value becomes the security string that the item click compares with
            // "Open".
            map.put("wifi_security", wiFiBean.getEny());
            mArrayWifi.add(map);
        }
        mAdapterWifi.notifyDataSetChanged();
    }

    private void wifiSetting(WiFiBean wiFiBean, String pwd) {
        showLoading(getString(R.string.routewifiSettingOperate));
        // Disposes a pending list fetch so its reply cannot arrive after configuring has started.
        mDisposable.clear();
        mDisposable.add(RouterImpl.getInstance().wifiSetting(getCurrentHost(), wiFiBean, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    wifiSetResult(result, wiFiBean.getSsid());
                }, throwable -> {
                    showLoadFailed();
                    Log.d(TAG, "--wifiSetting: throwable = " + throwable.getMessage());
                }));
    }

    private void wifiSetResult(String result, String ssid) {
        Log.d(TAG, "wifiSetResult: result = " + result);
        // Only a reply containing "success" saves the SSID and offers a reboot; other replies,
        // including null, show the load failure.
        if (result != null && result.contains("success")) {
            // Saved before the reboot prompt, so the completion screen shows this SSID even if the
            // user cancels the reboot.
            keepSsid.setSharedPreferenceValue("keepSsid", ssid);
            showLoadSuccess();
            new AlertDialog.Builder(mActivity).setMessage(getString(R.string.wifiSettingRebootHint))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.OK), (dialog, which) -> {
                        dialog.dismiss();
                        rebootDevice();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
        } else {
            showLoadFailed();
        }
    }

    private void rebootDevice() {
        showLoading(getString(R.string.route_reboot));
        // Waits one second, then calls reboot; this is added without clearing, so it does not
        // dispose other requests.
        mDisposable.add(Observable.timer(1, TimeUnit.SECONDS).flatMap(along -> {
            return RouterImpl.getInstance().reboot(getCurrentHost());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rebootResult -> {
                    showLoadSuccess();
                    Log.d(TAG, "--rebootDevice: rebootResult = " + rebootResult);
                    // Moves to the completion screen only when the reply contains the box's "OK".
                    if (rebootResult.contains("OK")) {
                        mActivity.replaceFragment(new NetStreamSetupCompleteFragment());
                    }
                }, throwable -> {
                    // An error hides the loading view in the same way as a reply and stays on this
                    // screen.
                    showLoadSuccess();
                    Log.d(TAG, "--rebootDevice: throwable = " + throwable.getMessage());
                }));
    }

    @SuppressLint("NewApi")
    public void onDismissInputPwdFragDialog() {
        // ratingDialog is set by showInputPwdSettingDialog, and only the dialog's own callbacks
        // call this.
        ratingDialog.dismiss();
    }

    // shows the password dialog for the chosen network
    private void showInputPwdSettingDialog(Context context, String str1, String str2, boolean needpwd, boolean needU, InputWIFISettingPwdDialog.ClickDialogButton clickb) {
        ratingDialog = new InputWIFISettingPwdDialog();
        ratingDialog.initArgs(context, str1, str2, needpwd, needU, clickb);
        // The dialog is shown only while a fragment manager is available, though ratingDialog is
        // replaced either way.
        if (getFragmentManager() != null) {
            ratingDialog.show(getFragmentManager(), "rating dialog");
        }
    }

    InputWIFISettingPwdDialog.ClickDialogButton clickButton = new InputWIFISettingPwdDialog.ClickDialogButton() {

        @Override
        public void clickDialogOK(String strpwd, boolean needPwd, boolean user) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--clickDialogOK");
            // For secured networks, the dialog stays open and nothing is sent until checkwpa
            // passes; open networks send whatever text was entered, even empty.
            if (needPwd) {
                if (checkwpa(strpwd)) {
                    onDismissInputPwdFragDialog();
                    sendBTConnworkVaildMSG(strpwd);
                    // wifiSettingPwd was just set to strpwd, so this sends the entered password
                    // for the selected row.
                    routeWIFISettingClick(wifiSettingPwd);
                }
            } else {
                onDismissInputPwdFragDialog();
                sendBTConnworkVaildMSG(strpwd);
                routeWIFISettingClick(wifiSettingPwd);
            }
        }

        @Override
        public void clickDialogNo() {
            onDismissInputPwdFragDialog();
            sendBTConnworkInVaildMSG();
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--clickDialogNo");
        }

    };

    private AdapterView.OnItemClickListener mWifiClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list's first row is the refresh header
            int wifiposition = position - 1;
            // For example, tapping list position 3 selects and reads mArrayWifi index 2.
            mAdapterWifi.setSelected(wifiposition);
            mAdapterWifi.notifyDataSetChanged();

            HashMap hashlist = mArrayWifi.get(wifiposition);

            // Any security string other than "Open", in any case, needs a password: "OPEN" gives
            // false, and "WPA2" gives true.
            boolean needpwd = !((String) hashlist.get("wifi_security")).equalsIgnoreCase("Open");

            showInputPwdSettingDialog(
                    mActivity,
                    mActivity.getString(R.string.wifi_setting),
                    (String) hashlist.get("wifi_ssid"),
                    needpwd,
                    false,
                    clickButton);
        }

    };

    /**
     * Checks in order, each failure showing a toast: null or empty fails, fewer than 8 characters
     * fails (exactly 8 passes), then forbidden characters fail.
     */
    public boolean checkwpa(String password) {
        int input_len = 0;
        if (null == password || "".equals(password)) {
            Toast.makeText(mActivity, "Please input password.", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            input_len = password.length();
            if (input_len < 8) {
                Toast.makeText(mActivity, "Pass Phrase length should be larger than 8!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!checkInjection(password, input_len)) {
                Toast.makeText(mActivity, "Invalid characters in Pass Phrase.", Toast.LENGTH_SHORT).show();
                return false;
            }

        }

        return true;
    }

    /**
     * Scans the first len characters for ';', ',', CR or LF; for example, "pass;word1" fails at
     * index 4.
     */
    public boolean checkInjection(String password, int len) {
        for (int i = 0; i < len; i++) {
            if (password.charAt(i) == ';' || password.charAt(i) == ',' || password.charAt(i) == '\r' || password.charAt(i) == '\n') {
                return false;
            }

        }
        return true;
    }

    private void routeWIFISettingClick(String pwd) {
        // A value of -1 means no row is selected.
        int selectedId = mAdapterWifi.getSelected();
        GlobalUtils.debug(GlobalUtils.TAG, TAG + "--routeWIFISettingClick selected = " + selectedId);
        if (selectedId == -1) {
            Toast.makeText(mActivity, "Please select", Toast.LENGTH_SHORT).show();
        } else {
            HashMap selectedhash = mAdapterWifi.getSelectedItem();
            GlobalUtils.debug(GlobalUtils.TAG, "onGetWifiList" + selectedhash);
            if (selectedhash != null) {
                // The bean carries only the row's SSID and security string; the password travels
                // separately to wifiSetting.
                WiFiBean wiFiBean = new WiFiBean((String) selectedhash.get("wifi_ssid"), (String) selectedhash.get("wifi_security"));
                wifiSetting(wiFiBean, pwd);
            }
        }
    }
}
