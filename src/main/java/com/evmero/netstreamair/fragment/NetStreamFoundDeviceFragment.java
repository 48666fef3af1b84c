/*
 * Shows the recovery-mode screen for a device that was found, and lets the user restore it, set up
 * Wi-Fi or reboot out of recovery mode. initView binds the three buttons to one click listener,
 * builds the action bar and reads routeSharePreference.isWifiVersion() into wifiVersion, which
 * picks the hint text, the image and whether the Wi-Fi setup button shows. initData registers
 * myRalinkClientListener with ralinkClientWrap, so the restore and reboot calls report back to
 * this fragment. onRebootFinish reads wifiVersion as initView last set it to choose the next
 * screen.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ViewUtil;

import java.util.EnumSet;

public class NetStreamFoundDeviceFragment extends NetSteamAirBaseFragment {
	
	public SharePreference keepSsid; 
	Button Restore_Device;
	Button setup_Wifi;
	Button exit_Recovery_mode;
	ImageView img_found_device;
	private TextView found_device_hint;
	/**
	 * Cached in initView, then read again after a reboot: true leads to the setup-complete screen,
	 * false to the device start-up screen.
	 */
	private boolean wifiVersion;
	private String mSsid;


	public NetStreamFoundDeviceFragment() {
		super(R.layout.at_netstream_founddevice_frag);
	}

	@Override
	public View initView() {
		View inflate = getView();
		img_found_device = (ImageView) inflate.findViewById(R.id.img_found_device);
		Restore_Device = (Button) inflate.findViewById(R.id.restore_Device);
		setup_Wifi = (Button) inflate.findViewById(R.id.setup_Wifi);
		exit_Recovery_mode = (Button) inflate.findViewById(R.id.exit_Recovery_mode);
		found_device_hint = (TextView) findViewById(R.id.found_device_hint);
		
		Restore_Device.setOnClickListener(onClickListener);
		setup_Wifi.setOnClickListener(onClickListener);
		exit_Recovery_mode.setOnClickListener(onClickListener);
		
		
		// Stays null unless the flat UI feature is on, the iOS-style UI setting is off and
		// advanced settings are available; only then is the MENU button requested.
		EnumSet<FlatUiUtils.ActionButton> domShowActionBtns = null;
		if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) {
			domShowActionBtns = EnumSet.of(FlatUiUtils.ActionButton.MENU);
		}
		
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.netstream_air_wifi_setup), 4, domShowActionBtns);
		wifiVersion = routeSharePreference.isWifiVersion();
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment--initView wifiVersion=" + wifiVersion);
		// Both branches use the same exit text; they differ in the hint string and the image, and
		// the Wi-Fi setup button is GONE for the wired variant, so it takes no layout space.
		if(wifiVersion == true){
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment -- initView  -- wifiVersion = " + wifiVersion);
			exit_Recovery_mode.setText(R.string.exit_Recovery_mode);
			setup_Wifi.setVisibility(View.VISIBLE);
			found_device_hint.setText(R.string.found_device_hintone);
			img_found_device.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.found_device_wifi));
		}else{
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment -- initView  -- wifiVersion = " + wifiVersion);
			exit_Recovery_mode.setText(R.string.exit_Recovery_mode);
			setup_Wifi.setVisibility(View.GONE);
			found_device_hint.setText(R.string.found_device_hinttwo);
			img_found_device.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.found_device_eth));
		}
		
		//由于展示图片部分太大，所以需要设置比例
		ViewUtil.resetLayoutParamas(inflate.findViewById(R.id.found_device), FragContainerActivity.bottomStatusHeight / 3);
		// The image gets the same height basis as its container, a third of bottomStatusHeight;
		// for example, a value of 900 gives 300 to both.
		ViewUtil.resetLayoutParamas(img_found_device, FragContainerActivity.bottomStatusHeight / 3);

		return inflate;
	}
	
/**
 * Dispatches on the clicked view's id; ids that match none of the three buttons are ignored.
 */
View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			if(id == R.id.restore_Device){
				//弹框确认询问用户是否要恢复设备
				RemindUtil.ClickDialogButton myClick = new RemindUtil.ClickDialogButton() {

					
					// Clears the shared hint-dialog flag and closes the dialog before starting the
					// restore, passing this fragment to restoreDevice.
					public void clickOkButton(AlertDialog getAlertDialog) {
						RemindUtil.isShowHintDialog = false;
						getAlertDialog.cancel();
						ralinkClientWrap.restoreDevice(NetStreamFoundDeviceFragment.this);
						
					}
					
					
					// Declining only clears the flag and closes the dialog, so the device is left
					// untouched.
					public void clickNoButton(AlertDialog getAlertDialog) {
						RemindUtil.isShowHintDialog = false;
						getAlertDialog.cancel();
						
					}
				};
				
				// The confirmation is sent through mHandler, and myClick receives the Yes/No
				// choice.
				remind.sendShowHintDialog(-1, mActivity.getString(R.string.Alert_Box), mActivity.getString(R.string.Restore_Device_Hint) ,
						mActivity.getString(R.string.yes),mActivity.getString(R.string.No),myClick ,mHandler);
				
				
			}
			else if(id == R.id.setup_Wifi){
				// Only the Wi-Fi variant can reach this branch, because the button is GONE
				// otherwise.
				replaceNetStreamWifiSettingFrag();
				
			}
			else if(id == R.id.exit_Recovery_mode){ 
				//退出恢复模式
				ralinkClientWrap.routeReboot(mHandler);
			}
			
		}
	};
@Override
public void initData() {
	// The base initData runs first; then the activity records this fragment as current, and
	// ralinkClientWrap's callbacks are pointed at this fragment's listener.
	super.initData();
	GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment--initData");
	mActivity.setCurFrag(this);
	ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);

}
 /**
  * Receives ralinkClientWrap's callbacks while this fragment is current; every handler that shows
  * a dialog first hides any progress dialog.
  */
 NetstreamAirModeFuture myRalinkClientListener = new NetstreamAirModeFuture() {
	@Override
	public void onRouteConnectExec() {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment--onRouteConnectExec ");
		// A route connection failure replaces the progress dialog with a single-button alert that
		// uses defalutClickDialogButton.
		remind.sendHideProgressHintDialog(mHandler, 0);
		remind.sendShowHintDialog(501,"", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
				mActivity.getString(R.string.OK), "",defalutClickDialogButton ,mHandler);
	}

	@Override
	public void onModeExec() {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment-onModeExec");
		remind.sendHideProgressHintDialog(mHandler, 0);
		addModeExecView();
		
	}

	@Override
	public void onRebootFinish(boolean isSuccess) {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment-onRebootFinish isSuccess=" + isSuccess);
		// Blocks the calling thread for ten seconds before hiding the progress dialog and moving
		// on.
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		remind.sendHideProgressHintDialog(mHandler, 0);
		// On failure the progress dialog is hidden and the screen stays as it is.
		if(isSuccess){
			
		// 如果为wifi设备
			if(wifiVersion){
				// Passes the four-character string "null", not a null reference.
				replaceNetStreamSetupComplete("null");
			}
			else{
				//如果为有线无线切换设备
				replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.ExitRecoveryModeDeviceStartUpType,"");
			}
			
		}

	}

	@Override
	public void onAuthFail() {
		// Only hides the progress dialog; no message is shown.
		remind.sendHideProgressHintDialog(mHandler, 0);
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment--onAuthFail");
		
	}

	@Override
	public void onGetVersionFinish(String versionResult) {
		
	}
	

};



}
