/*
 * Drives the wired-device setup screen and decides where to go after the device is searched for.
 * The connect button opens the system Wi-Fi settings, and the next button shows a searching dialog
 * and starts a ScanDevice scan. initData must follow initView, because it attaches listeners to
 * the buttons that initView looks up, and it also installs the scan callback and the route
 * listener. A successful scan asks ralinkClientWrap for the device mode on a ThreadManager task,
 * and the answer arrives in netstreamAirBModeFuture. onGetVersionFinish then maps the mode letter
 * and the Wi-Fi flag to one of four follow-up fragments.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;

public class NetStreamNoDeviceEthSetupFragment extends NetSteamAirBaseFragment {
	
	/**
	 * Used as the LogUtils tag in the click handler.
	 */
	public static final String TAG = "NetStreamNoDeviceWiFiSetupFragment";

	private Button mConnectToNet;
	private Button mNext;
	/**
	 * Set in initData; startScanDevice uses it, so a scan cannot start before initData has run.
	 */
	private ScanDevice scanDeviceInstance;

	public NetStreamNoDeviceEthSetupFragment() {
		super(R.layout.at_netstream_no_device_eth_setup_frag);
	}

	@Override
	public View initView() {
		View inflate = getView();
		mConnectToNet=(Button)findViewById(R.id.connect_to_network);
		mNext=(Button)findViewById(R.id.next);
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
				getFragmentContainer().getString(R.string.wifi_setup), 4, null);
		return inflate;
	}

	@Override
	public void initData() {
		// remind may not be set yet, so it is fetched from RemindUtil before any dialog call below
		// uses it.
		if (remind == null) {
			this.remind = RemindUtil.getInstanceRemind(getActivity());
		}
		mConnectToNet.setOnClickListener(mOnClickListener);
		mNext.setOnClickListener(mOnClickListener);
		// Mode, version and reboot results from ralinkClientWrap now go to
		// netstreamAirBModeFuture.
		ralinkClientWrap.setRalinkClientListener(netstreamAirBModeFuture);

		//初始化搜索网络
		scanDeviceInstance=ScanDevice.getScanDeviceInstance(mActivity);
		scanDeviceInstance.setScanResult(new ScanDevice.ScanResult(){

			@Override
			public void onConnSuccess(String s) {
				// The mode query is handed to ThreadManager as a Runnable instead of running
				// inside the callback; its result comes back through the route listener.
				ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
					@Override
					public void run() {
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--setScanResult onConnSuccess");
						ralinkClientWrap.getRalinkMode(mHandler);
					}
				});
			}

			@Override
			public void onConnFail(int errorCode) {
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--setScanResult onConnFail");
				// A failed scan closes the searching dialog and shows a single-button failure
				// alert.
				remind.sendHideProgressHintDialog(mHandler, 0);
				remind.sendShowHintDialog(501,"", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
						mActivity.getString(R.string.OK), "",defalutClickDialogButton ,mHandler);
			}
		});
		
		// The base initData runs last, after the listeners and the scan callback are in place.
		super.initData();
	}

	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.connect_to_network) {
				// RemindUtil.FinishWiFiSetup is passed to the settings activity helper along with
				// mActivity.
				ActivityUtils.startWIFISettingsMboxActivity(mActivity,RemindUtil.FinishWiFiSetup);
			}else if (id == R.id.next) {//之后进行搜索
				LogUtils.debug(TAG, "NetStreamNoDeviceWiFiSetupFragment--onclick  next ");
				// The searching dialog stays up until onConnFail or one of the route callbacks
				// hides it.
				remind.showProgressHintDialogOne(getContext(), mActivity.getString(R.string.Searching_Device), false);
				startScanDevice();
			}
	    }
	};

	NetstreamAirModeFuture netstreamAirBModeFuture = new NetstreamAirModeFuture() {
		// Defaults to B, so a null version string is routed as B mode.
		String curModeString = "B";
		// Read once, when this listener object is created together with the fragment; later
		// changes to the preference are not seen.
		boolean wifiVersion = routeSharePreference.isWifiVersion();
		@Override
		public void onRouteConnectExec() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--onRouteConnectExec ");
			remind.sendHideProgressHintDialog(mHandler, 0);
			remind.sendShowHintDialog(501,"",  mActivity.getString(R.string.tv_alert_ConnHomeNetworkFail),
					mActivity.getString(R.string.OK),"",defalutClickDialogButton, mHandler);
		}

		@Override
		public void onModeExec() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment-onModeExec");
			remind.sendHideProgressHintDialog(mHandler, 0);
			RemindUtil.ClickDialogButton defalutChangeMode = new RemindUtil.ClickDialogButton() {

				@Override
				public void clickOkButton(AlertDialog getAlertDialog) {
					// OK only closes the dialog and leaves the user on this screen.
					getAlertDialog.cancel();
					RemindUtil.isShowHintDialog = false;
				}

				
				@Override
				public void clickNoButton(AlertDialog getAlertDialog) {
					RemindUtil.isShowHintDialog = false;
					getAlertDialog.cancel();
					// With routeStatus at 0, declining the manual mode change closes the whole
					// activity.
					if(RalinkClientWrap.routeStatus == 0){
						mActivity.finish();
					}
				}
			};
			remind.sendShowHintDialog(-1,mActivity.getString(R.string.tv_changeModefail_hint), mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change),
					mActivity.getString(R.string.ok), mActivity.getString(R.string.No), defalutChangeMode, mHandler);
		}

		@Override
		public void onGetVersionFinish(String versionResult) {
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamNoDeviceWiFiSetupFragment-onGetVersionFinish getVersionResult=" + versionResult);
			remind.sendHideProgressHintDialog(mHandler, 0);
			if(versionResult!=null){
				// Takes the fourth underscore-separated field and trims it; for example, "p_q_r_
				// A_s" yields "A".
				curModeString=versionResult.split("_")[3].trim();
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamDetectDeviceFragment--onGetVersionFinish curModeString=" + curModeString);
			}
			// B with Wi-Fi goes to Wi-Fi settings and B wired goes to the found-device screen; A
			// with Wi-Fi goes to Wi-Fi quality and A wired goes to the start-use screen.
			if(curModeString.equals("B") ){
				if(wifiVersion == true){
					replaceNetStreamWifiSettingFrag();
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= B mode wifi");
				}else{
					replaceNetStreamFoundDeviceFragment();
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= B mode Lan");
				}
			}
			else if(curModeString.equals("A")){
				if(wifiVersion == true){
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= a mode wifi");
					replaceNetStreamAirWifiQualityFragment();
				}else{
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment--version= a mode lan");
					replaceNetStreamStartUseFrag();
				}
			}
		}

		@Override
		public void onRebootFinish(boolean isSuccess) {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamNoDeviceWiFiSetupFragment-onRebootFinish isSuccess=" + isSuccess);
			try {
				// Waits ten seconds on the calling thread before hiding the progress dialog.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			remind.sendHideProgressHintDialog(mHandler, 0);
			if(isSuccess){
				// Unlike the found-device screen, success here always opens the start-up screen in
				// exit-recovery mode, whatever wifiVersion holds.
				replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.ExitRecoveryModeDeviceStartUpType,"");
			}

		}
	};

	public void startScanDevice() {
		scanDeviceInstance.startScanDevice();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
