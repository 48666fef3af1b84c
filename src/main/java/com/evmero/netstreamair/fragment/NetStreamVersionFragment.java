/*
 * A fragment in the device setup flow that shows the connected device's details and decides
 * whether its data or firmware needs an upgrade. initData registers myRalinkClientListener with
 * ralinkClientWrap and requests device info; onGetDeviceInfoFinish then requests the version.
 * onGetVersionFinish fills ralinkDeviceInfo, hands it to the UI handler and calls isRouteUpdate.
 * isRouteUpdate compares the device's versions with a bundled asset and either asks about an
 * upgrade or reveals the next button. curModeString, read from the version reply, picks the "B"
 * path (WiFi setting) or the other path (start use, or reboot before upgrading).
 */
package com.evmero.netstreamair.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.router.bean.RalinkDeviceInfo;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.route.future.NetStreamAirUpgreadFuture;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.MyDayUtils;
import com.evmero.util.RemindUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.EnumSet;

import org.json.JSONObject;

public class NetStreamVersionFragment extends NetSteamAirBaseFragment {

	private TextView deviceName;
	private TextView Ip;
	private TextView Mac;
	private TextView Tuner;
	private TextView systemVer;
	View hint_head;
	private Button bt_next;
	/**
	 * Message code that the handler's switch treats as "fill the info views from msg.obj".
	 */
	public static final int Show_Device_info = 9;
	public static final String deviceInfoStr = "deviceInfo";
	/**
	 * Upgrade JSON kept from the A-mode reboot dialog until onRebootFinish passes it on; initData
	 * clears it so a stale value is not reused.
	 */
	public String upgradeInfor;

	public NetStreamVersionFragment() {
		super(R.layout.at_netstream_getversion_frag);
	}

	/**
	 * Runs UI updates on the thread that built the fragment. Code 1 reveals the next button, which
	 * isRouteUpdate sends only when no upgrade is needed.
	 */
	public Handler mNetStreamVersionFragmentHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				bt_next.setVisibility(View.VISIBLE);
				break;
			case Show_Device_info:
				RalinkDeviceInfo deviceInfo = (RalinkDeviceInfo) msg.obj;
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--handleMessage deviceInfo" + deviceInfo);
				// The name line uses two fixed string resources and nothing from deviceInfo.
				deviceName.setText(mActivity.getString(R.string.tv_deviceName)
						+ mActivity.getString(R.string.device_name));
				Ip.setText(mActivity.getString(R.string.Ip) + deviceInfo.ip);
				Mac.setText(mActivity.getString(R.string.Mac) + deviceInfo.mac);
				Tuner.setText(mActivity.getString(R.string.Tuner) + deviceInfo.tuners);
				systemVer.setText(mActivity.getString(R.string.SystemVer) + deviceInfo.systemVer);
				break;
			default:
				break;
			}
		};
	};
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == bt_next.getId()) {
				// curModeString stays "B" unless a version reply carries a third field, so the
				// WiFi-setting path is the default.
				if (curModeString.equals("B")) {
					wifiVersionToWifiSetting();
				} else {
					replaceNetStreamStartUseFrag();
				}
			}
		}
	};

	public View initView() {
		View view = getView();
		if (hint_head != null) {
			hint_head.setVisibility(View.GONE);
		}
		deviceName = (TextView) view.findViewById(R.id.deviceName);
		Ip = (TextView) view.findViewById(R.id.Ip);
		Mac = (TextView) view.findViewById(R.id.Mac);
		Tuner = (TextView) view.findViewById(R.id.Tuner);
		systemVer = (TextView) view.findViewById(R.id.SystemVer);
		// The action bar gets a menu button only when flat UI is on, the iOS-style UI setting is
		// off and advanced settings are available; otherwise null is passed.
		FlatUiUtils.updateEvmeroFlatUiActionBar(NetStreamVersionFragment.this, true, false,
				"Netstream Air WiFi Setup", 4,
				Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()
						? EnumSet.of(FlatUiUtils.ActionButton.MENU)
						: null);
		bt_next = (Button) view.findViewById(R.id.bt_next);
		bt_next.setOnClickListener(onClickListener);
		return view;
	}

	/**
	 * Shared by the two callbacks: onGetDeviceInfoFinish fills it, and onGetVersionFinish adds
	 * systemVer before sending it to the UI handler.
	 */
	RalinkDeviceInfo ralinkDeviceInfo = new RalinkDeviceInfo();

	public void initData() {
		super.initData();
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--initData myRalinkClientListener"
				+ myRalinkClientListener);
		upgradeInfor = null;
		mActivity.setCurFrag(NetStreamVersionFragment.this);
		// Resets the shared status so onActivityResult does not react to a value left by an
		// earlier screen.
		RalinkClientWrap.routeStatus = -1;
		// The listener must be set before the request so the reply reaches this fragment's
		// callbacks.
		ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
		ralinkClientWrap.getDeviceInfo(mHandler);

	}

	public String curModeString = "B";
	NetStreamAirUpgreadFuture myRalinkClientListener = new NetStreamAirUpgreadFuture() {

		@Override
		public void onUpgradeDataFinish(boolean isSuccess) {
		}

		@Override
		public void onRouteConnectExec() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onRouteConnectExec ");
			remind.sendHideProgressHintDialog(mHandler, 0);
			// Replaces the progress dialog with a connection-failure alert that has a single OK
			// button.
			remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),mActivity.getString(R.string.OK),
					"", defalutClickDialogButton, mHandler);
		}

		@Override
		public void onModeExec() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment-onModeExec");
			remind.sendHideProgressHintDialog(mHandler, 0);
			addModeExecView();
		}

		@Override
		public void onGetVersionFinish(String getVersionResult) {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish getVersionResult="
					+ getVersionResult);
			remind.sendHideProgressHintDialog(mHandler, 0);
			// A null reply only hides the progress dialog, leaving the next button hidden.
			if (getVersionResult != null) {
				String[] strVer = getVersionResult.split(RalinkClient.enterSplit);
				String dataVersion = strVer[0];
				// The reply must have at least two parts, or indexing strVer[1] throws.
				String versionTimeString = strVer[1].trim();
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish versionTimeString="
						+ versionTimeString);
				// The second field is whole seconds, parsed as an int and scaled to milliseconds
				// below: "1500000000" becomes 1500000000000. A value outside int range throws
				// NumberFormatException, which this method does not catch.
				long firmwareVersion = Integer.parseInt(versionTimeString);
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish firmwareVersion="
						+ firmwareVersion);
				firmwareVersion = firmwareVersion * 1000L;
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish firmwareVersion="
						+ firmwareVersion);

				String firmwareVersionStr = MyDayUtils.getTimeString(firmwareVersion);
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish firmwareVersionStr="
						+ firmwareVersionStr);
				String routeVersion = dataVersion + RalinkClient.enterSplit + firmwareVersionStr;
				// An optional third field sets the mode used by the next button and the upgrade
				// dialogs.
				if (strVer.length > 2) {
					curModeString = strVer[2];
				}
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish routeVersion="
						+ routeVersion + ",curModeString=" + curModeString);
				NetStreamVersionFragment.this.ralinkDeviceInfo.systemVer = MyDayUtils
						.getStringDateShortNoline(firmwareVersion);
				ralinkClientWrap
						.sendShowDeviceInfo(mNetStreamVersionFragmentHandler, NetStreamVersionFragment.this.ralinkDeviceInfo);
				// isRouteUpdate splits this string again and expects the data version at index 0
				// and the firmware time at index 1.
				if (routeVersion !=null) {
					isRouteUpdate(routeVersion);
				}
			}
		}
			
		@Override
		public void onRebootFinish(boolean isSuccess) {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment-onRebootFinish isSuccess=" + isSuccess);
			try {
				// Blocks the calling thread for ten seconds before the progress dialog is hidden
				// and the next screen is chosen.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			remind.sendHideProgressHintDialog(mHandler, 0);
			// On failure the progress dialog is hidden and the screen stays as it is.
			if (isSuccess) {
				if (routeSharePreference.isWifiVersion()) {
					replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.WIFIVerisonAModeUpgrade_DeviceStartUpType,
							upgradeInfor);
				} else {
					replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.ethVerisonAModeUpgrade_DeviceStartUpType,
							upgradeInfor);
				}
			}
		}

		@Override
		public void onGetDeviceInfoFinish(String deviceInfo) {
			remind.sendHideProgressHintDialog(mHandler, 0);
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetDeviceInfoFinish deviceInfo="
					+ deviceInfo);
			if (deviceInfo != null) {
				// Chained calls: the device info is applied first, and only then is the version
				// requested, so onGetVersionFinish always finds ralinkDeviceInfo already filled.
				ralinkClientWrap.getDeviceInfoFinish(ralinkDeviceInfo, deviceInfo, mNetStreamVersionFragmentHandler);
				ralinkClientWrap.getRalinkVersion(mHandler);
			}
		}

		@Override
		public void onAuthFail() {
			remind.sendHideProgressHintDialog(mHandler, 0);
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onAuthFail");
		}

		@Override
		public void onUpgradeFirmwareFinish(boolean isSuccess) {
		}

		@Override
		public void onEraseFinish(boolean isSuccess) {
		}
	};

	@SuppressLint("NewApi")
	protected void isRouteUpdate(String routeVersion ) {
		String[] strVer = routeVersion.split(System.lineSeparator());
		String dataVersion = strVer[0];
		String firewareVersion = strVer[1];
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--isRouteUpdate dataVersion=" + dataVersion
				+ ",firewareVersion=" + firewareVersion);

		// The bundled asset must be JSON with the string fields curDataVersion, curFirewareVersion
		// and isSepa; a missing field or a bad asset goes to the catch block.
		String routeUpdateFileName = RalinkClient.getRouteUpdateFileName();
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--isRouteUpdate routeUpdateFileName="
				+ routeUpdateFileName);

		JSONObject jsonObject = new JSONObject();
		// 1 = firmware only, 2 = data only, 3 = both, -1 = up to date
		int isUpgrade = -1;
		int upgradeMethod = -1;
		InputStream inputStream = null;
		try {

			inputStream = mActivity.getAssets().open(routeUpdateFileName);
			String stringFromInputStream = FileUtil.getStringFromInputStream(inputStream);
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish stringFromInputStream="
					+ stringFromInputStream);
			JSONObject jsonObject_Version = new JSONObject(stringFromInputStream);

			String curDataVersion = jsonObject_Version.getString("curDataVersion");
			String curFirewareVersion = jsonObject_Version.getString("curFirewareVersion");
			String isSepa = jsonObject_Version.getString("isSepa");
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish curDataVersion="
					+ curDataVersion + ",curFirewareVersion=" + curFirewareVersion + ",isSepa=" + isSepa);
			// All-digit versions are compared by numeric value; other versions are compared
			// lexicographically.
			int dataVersionComPare = compareVersion(curDataVersion, dataVersion);
			// A positive result means the bundled version is newer than the device's, because the
			// asset value is passed first.
			int firewareVersionComPare = compareVersion(curFirewareVersion, firewareVersion);
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetVersionFinish dataVersionComPare="
					+ dataVersionComPare + ",firewareVersionComPare=" + firewareVersionComPare);

			// For example, asset data "20" against device "19" with equal firmware gives isUpgrade
			// = 2.
			if (dataVersionComPare > 0 && firewareVersionComPare > 0) {
				isUpgrade = 3;
			} else if (dataVersionComPare > 0) {
				isUpgrade = 2;
			} else if (firewareVersionComPare > 0) {
				isUpgrade = 1;
			}
			jsonObject.put(RalinkClient.routeUpgradeType, isUpgrade);
			// isSepa is read only when the data part is involved (2 or 3), so a firmware-only
			// upgrade keeps upgradeMethod at -1.
			if (isUpgrade > 1) {
				upgradeMethod = Integer.parseInt(isSepa);
			}
			jsonObject.put(RalinkClient.routeUpgradeMethod, upgradeMethod);
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--isRouteUpdate jsonObject=" + jsonObject);
		} catch (Exception e1) {
			// An exception raised before isUpgrade is assigned leaves it at -1, so the code below
			// falls through to showing the next button.
			GlobalUtils.LogExec(GlobalUtils.TAG, "NetSreamVerionFragment--isRouteUpdate", e1);
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}

		// routeUpdateInforStr carries routeUpgradeType and routeUpgradeMethod to whichever screen
		// or dialog handles the upgrade.
		if (isUpgrade > 0) {
			final String routeUpdateInforStr = jsonObject.toString();
			if (curModeString.equals("B")) {

				RemindUtil.ClickDialogButton confirmButton = new RemindUtil.ClickDialogButton() {

					@Override
					public void clickOkButton(AlertDialog dialog) {
						dialog.cancel();
						// Each button clears the global hint-dialog flag before moving on, so the
						// next hint dialog can be shown.
						RemindUtil.isShowHintDialog = false;
						replaceNetStreamUpgradeFrag(routeUpdateInforStr);
					}

					@Override
					public void clickNoButton(AlertDialog dialog) {
						RemindUtil.isShowHintDialog = false;
						dialog.cancel();
						wifiVersionToWifiSetting();
					}
				};
				remind.sendShowHintDialog(-1, mActivity.getString(R.string.Alert_Box),
						mActivity.getString(R.string.upgrade_hint), mActivity.getString(R.string.yes),
						mActivity.getString(R.string.No), confirmButton, mHandler);
			} else {
				aModeHintUpgradeDialog(routeUpdateInforStr);
			}
		} else {
			mNetStreamVersionFragmentHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Only the digit check uses trimmed values; the lexicographic fallback compares the raw
	 * strings. BigInteger avoids overflow on long digit strings and orders "10" after "9", while
	 * lexicographic order would put "10" first; "1.10" against "1.2" falls back to comparing
	 * characters and comes out smaller.
	 */
	private static int compareVersion(String a, String b) {
		String x = a.trim();
		String y = b.trim();
		if (x.matches("\\d+") && y.matches("\\d+")) {
			return new BigInteger(x).compareTo(new BigInteger(y));
		}
		return a.compareTo(b);
	}

	/**
	 * A two-step confirmation: accepting the upgrade opens a warning about rebooting, and only
	 * accepting that too stores the upgrade JSON and starts the reboot, whose result arrives in
	 * onRebootFinish. Declining at either step goes to the start-use screen.
	 */
	private void aModeHintUpgradeDialog(final String routeUpdateInforStr) {
		RemindUtil.ClickDialogButton confirmButton1 = new RemindUtil.ClickDialogButton() {

			@Override
			public void clickOkButton(AlertDialog dialog) {
				dialog.cancel();
				RemindUtil.isShowHintDialog = false;
				RemindUtil.ClickDialogButton confirmButton_Reboot = new RemindUtil.ClickDialogButton() {

					@Override
					public void clickOkButton(AlertDialog dialog) {
						RemindUtil.isShowHintDialog = false;
						dialog.cancel();
						// Must be set before the reboot request so onRebootFinish can forward it.
						upgradeInfor = routeUpdateInforStr;
						ralinkClientWrap.routeReboot(mHandler);
					}

					@Override
					public void clickNoButton(AlertDialog dialog) {
						RemindUtil.isShowHintDialog = false;
						dialog.cancel();
						replaceNetStreamStartUseFrag();
					}
				};
				remind.sendShowHintDialog(-1, mActivity.getString(R.string.Warning),
						mActivity.getString(R.string.A_mode_upgrade_hint), mActivity.getString(R.string.yes),
						mActivity.getString(R.string.No), confirmButton_Reboot, mHandler);
			}

			@Override
			public void clickNoButton(AlertDialog dialog) {
				RemindUtil.isShowHintDialog = false;
				dialog.cancel();
				replaceNetStreamStartUseFrag();
			}
		};
		remind.sendShowHintDialog(-1, mActivity.getString(R.string.Alert_Box),
				mActivity.getString(R.string.upgrade_hint), mActivity.getString(R.string.yes),
				mActivity.getString(R.string.No), confirmButton1, mHandler);
	}
	/**
	 * Resumes the flow from the shared status: 13 repeats the whole device-info request, 0 asks
	 * only for the version again, and any other value, including the -1 set in initData, does
	 * nothing.
	 */
	public void onActivityResult() {
		super.onActivityResult();
		if (RalinkClientWrap.routeStatus == 13) {
			ralinkClientWrap.getDeviceInfo(mHandler);
		} else if (RalinkClientWrap.routeStatus == 0) {
			ralinkClientWrap.getRalinkVersion(mHandler);
		}
	}
}
