/*
 * Drives the start-up screen for the Netstream Air device. It reads a start-up type from the
 * fragment arguments, scans for the device through ScanDevice, and shows progress on a
 * DonutProgress. Scan results reach the views only through messages posted to
 * NetStreamDeviceStartUpFragmentHandler, which updates the donut and reveals the next button.
 * Failed scans retry every two seconds until loadingTimeOutCount has elapsed. While the fragment
 * is paused, a retry parks on the handler's monitor until onResume or onDestroy wakes it. The
 * start-up type decides where the next button and a final failure lead.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.util.WIFIManageUtil;
import com.evmero.utils.LogUtils;
import com.evmero.view.DonutProgress;

import java.util.EnumSet;

/*
 *  Shows the device start-up progress while scanning for the Netstream Air device.
 */

public class NetStreamDeviceStartUpFragment extends NetSteamAirBaseFragment{

	public final String TAG = getClass().getSimpleName();

	/**
	 * Argument key under which the caller passes one of the start-up type constants below.
	 */
	public static String DeviceStartUpTypeStr = "DeviceStartUpType";
	public static int
	WIFIVerisonNoSearchDevice_DeviceStartUpType = -1,
	WIFIVerisonAModeUpgrade_DeviceStartUpType = 1,
	ethVerisonAModeUpgrade_DeviceStartUpType = 2,
	BModeUpgrade_DeviceStartUpType = 3,
	ExitRecoveryModeDeviceStartUpType = 4,
	EthVerisonNoSearchDevice_DeviceStartUpType = 5,
	WIFIVerisonAModeWIFISettingUp_DeviceStartUpType = 6,
	UPDATE_DeviceStartUpType = 7,
	WIFIVerisonWIFISetting_DeviceStartUpType = 0;

	/**
	 * Static, so every instance shares it and each initData overwrites it; the default applies
	 * only until then.
	 */
	public static int deviceStartUpType = WIFIVerisonNoSearchDevice_DeviceStartUpType;
	DonutProgress donut_progress  ;
	Button bt_next  ;
	Bundle arguments;
	private ScanDevice scanDeviceInstance;
	
	/**
	 * isScaningDevice is true from startScanDeviceFromHead until scanDeviceResult. onResume
	 * combines it with isPause to choose between waking a waiting retry and restarting the scan.
	 */
	boolean isScaningDevice = false, isPause = false; 
	/**
	 * Set by onDestroy under the handler lock. The retry loop in onConnFail checks it to stop
	 * waiting and to skip further scans.
	 */
	volatile boolean isDestroyed = false;
	/**
	 * Start of the current scan run; onConnFail compares the elapsed time against
	 * loadingTimeOutCount.
	 */
	long startScanDeviceTime = 0;

	/**
	 * Cap for the simulated progress while scans fail, so the donut reaches 100 only through
	 * scanDeviceResult.
	 */
	int noConnMaxProgressCount = 90;
	
	public NetStreamDeviceStartUpFragment() {
		super(R.layout.at_netstream_devicestartup_frag);
	}

	public final static int changeText = 9; 
	public final static String TEXT_STRING = "text" ;

	/**
	 * Packs the text into a Bundle under TEXT_STRING and posts it, so the changeText case below
	 * applies it on the handler's thread rather than the caller's.
	 */
	public void sendChangeTextContent(String text){
	    Message msg = NetStreamDeviceStartUpFragmentHandler.obtainMessage(changeText);
	    Bundle data = new Bundle();  
		data.putString(TEXT_STRING, text);
		msg.setData(data);
	    NetStreamDeviceStartUpFragmentHandler.sendMessage(msg); 
	}
	
	WIFIManageUtil wifiManageUtilInstance;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment. The
	 * same object is also the lock and wait/notify monitor for the paused retry loop in
	 * onConnFail.
	 */
	Handler NetStreamDeviceStartUpFragmentHandler = new Handler() {
		public void handleMessage(Message msg) {
	        switch (msg.what) {
	        // Message 1 finishes the screen: for UPDATE_DeviceStartUpType it moves straight on to
	        // the update start; for every other type it only reveals the next button.
	        case 1:

				if(deviceStartUpType == UPDATE_DeviceStartUpType){
		           replaceNetstreamStartUpdate();  
				}else{
		           bt_next.setVisibility(View.VISIBLE); 
				} 
	            
				break;
			// The progress value arrives in the message Bundle under msgProgressKey.
			case MSG_donutProgress: 
				mHandler.removeMessages(MSG_donutProgress);

				Bundle extras = msg.getData(); 
				int progressValue = extras.getInt(msgProgressKey);  
				donut_progress.setProgress(progressValue);
				break;
			case changeText:
				extras = msg.getData();
				String changeText = extras.getString(TEXT_STRING);
				donut_progress.setInnerBottomText(changeText); 
	            break;
	            
	        }
	    }
	};
	
	/**
	 * Starts at 5 per scan run, grows in onConnFail up to 90, and is set to 100 when the run ends.
	 */
	public int progressValue = 0;
 
	@Override
	public View initView() {
			
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--initView");
		final View inflate = getView();  
		donut_progress = (DonutProgress) inflate.findViewById(R.id.donut_progress);
		// Reads the layout's measured size only once measuring is done; returning true lets the
		// pending draw proceed.
		ViewUtil.getViewWidth_Height(inflate, new ViewTreeObserver.OnPreDrawListener() {
			  @Override
			  public boolean onPreDraw() {
				//让此布局监听到该线程。然后开启线程的绘图流程，目的是要等整个布局的宽高计算完成之后，再去得到宽高
			    final int height = inflate.getMeasuredHeight();
			    int width = inflate.getMeasuredWidth();
				donut_progress.setWidth_heightHint(width, height);
			    
			    return true;
			  }
			});
		

		bt_next = (Button) inflate.findViewById(R.id.bt_next); 
	    View view_tv_hint_one = inflate.findViewById(R.id.tv_hint_one);
	    View view_tv_hint_two = inflate.findViewById(R.id.tv_hint_two);
	    // Both hint texts and the next button are sized from a third of
	    // FragContainerActivity.bottomStatusHeight.
	    ViewUtil.resetLayoutParamas(view_tv_hint_one, (FragContainerActivity.bottomStatusHeight/3));
	    ViewUtil.resetLayoutParamas(view_tv_hint_two, (FragContainerActivity.bottomStatusHeight/3));
	    ViewUtil.resetLayoutParamas(bt_next, (FragContainerActivity.bottomStatusHeight/3));
	    
		EnumSet<FlatUiUtils.ActionButton> lAdditionalButtons = null;
		// The menu action button is added only when flat UI is enabled, the iOS-style UI setting
		// is off and advanced settings are available; otherwise null is passed.
		if (Feature.FlatUi&&!Settings.Advanced.Ui_UseIOSUI.getValue()&&Config.advancedSettingsAvailable()){
			lAdditionalButtons = EnumSet.of(FlatUiUtils.ActionButton.MENU); 
		}	 
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.device_starting_up), View.INVISIBLE, lAdditionalButtons);
	    
		// Stays hidden until the handler receives message 1.
		bt_next.setVisibility(View.INVISIBLE);
		donut_progress = (DonutProgress) inflate.findViewById(R.id.donut_progress);
		
		bt_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Types 3, 0 and 4 go to the start-use screen. Types 2 and 1 go to the upgrade
					// screen with the "upgradeInfor" argument. Type 5 only logs.
					if((deviceStartUpType == BModeUpgrade_DeviceStartUpType) || (deviceStartUpType == WIFIVerisonWIFISetting_DeviceStartUpType) || (deviceStartUpType == ExitRecoveryModeDeviceStartUpType)){
						replaceNetStreamStartUseFrag();	  
					}else if(deviceStartUpType == ethVerisonAModeUpgrade_DeviceStartUpType){
							String upgradeInfor = arguments .getString("upgradeInfor");
							GlobalUtils.debug(GlobalUtils.TAG, "NetStreamEthVersionConnDeviceFragment--onClickListener= "+upgradeInfor);
							replaceNetStreamUpgradeFrag(upgradeInfor);  
						
					}else if(deviceStartUpType == WIFIVerisonAModeUpgrade_DeviceStartUpType){
							String upgradeInfor = arguments .getString("upgradeInfor");
							replaceNetStreamUpgradeFrag(upgradeInfor);  
					}else if(deviceStartUpType == EthVerisonNoSearchDevice_DeviceStartUpType){ 
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onClick ");
					 
					}else if(deviceStartUpType != EthVerisonNoSearchDevice_DeviceStartUpType){
						if(deviceStartUpType == UPDATE_DeviceStartUpType){
							GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onClick 升级重启后进入此界面" );
						}else{
							replaceNetStreamWifiAndDeviceConnHint(1, "");
						}
					}
				} 
			
		}); 		
		return inflate;
	}

	@Override
	public void initData() { 
		super.initData();
		mActivity.setCurFrag(this);
		
		 arguments = getArguments(); 
		 // A missing key reads as 0, which is WIFIVerisonWIFISetting_DeviceStartUpType.
		 deviceStartUpType = arguments .getInt(DeviceStartUpTypeStr); 

		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--initData deviceStartUpType="+deviceStartUpType);


		wifiManageUtilInstance = WIFIManageUtil.getWIFIManageUtilInstance(mActivity);
		scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
		scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {
			
			@Override
			public void onConnSuccess(String netstreamIp) {
				 
				// Success work is handed to ThreadManager. It sets progress to 100 and the
				// finished text, then enables the next step.
				ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
					 
					@Override
					public void run() {
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--setScanResult onConnSuccess");
						scanDeviceResult(); 
						
						sendMsgBtnValid(NetStreamDeviceStartUpFragmentHandler);
					}
				});
				
			}
			
			@Override
			public void onConnFail(int wifiState) { 
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--setScanResult onConnFail" );  
				
				// No retry is scheduled on this branch.
				if( wifiState == 1){
					// WiFi is switched off: ask the user to turn it on
					remind.sendShowHintDialog(501, mActivity.getString(R.string.tv_alert_wificlosestate),
							mActivity.getString(R.string.tv_alert_openWifi), mActivity.getString(R.string.yes),
							mActivity.getString(R.string.No), clickDialogButton, mHandler);
				}else{
						if(progressValue< noConnMaxProgressCount){  
							// The compound assignment truncates the double sum back to int. For
							// example, 85 + 7.3 gives 92, which the clamp below cuts to 90.
							progressValue += Math.random()*10;
							if(progressValue > 90){
								progressValue = 90;
							}
							sendDonutProgress(progressValue, NetStreamDeviceStartUpFragmentHandler);
						} 
					
						long subTime = System.currentTimeMillis() - startScanDeviceTime;
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--connFail subTime=" + subTime ); 
						
						// Once the run has lasted longer than loadingTimeOutCount, retrying stops
						// and connFail decides the outcome.
						if (subTime > loadingTimeOutCount){ 
							LogUtils.debug(LogUtils.TAG, TAG + "--");
							connFail();
						}else{
							// Spaces retries two seconds apart, blocking whichever thread
							// delivered this callback.
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							boolean	searchDevice_noFinish = (deviceStartUpType == WIFIVerisonNoSearchDevice_DeviceStartUpType) ||(deviceStartUpType == EthVerisonNoSearchDevice_DeviceStartUpType);
							// Only the two no-search types consult the WiFi name; when
							// isConsideWifiName reports true, they give up at once through
							// connFail.
							boolean consideWifiName =  searchDevice_noFinish ? wifiManageUtilInstance.isConsideWifiName(WIFIManageUtil.wifiNameString):false;
							LogUtils.debug(LogUtils.TAG, TAG + "--onConnFail " + " consideWifiName= " + consideWifiName);
							if(consideWifiName){ 
								connFail();
							}else{ 	
								// while paused, wait until onResume wakes the scan up again
								if(isPause){
									// Waits on the handler's monitor. The loop re-checks after
									// each wake-up and exits when onResume clears isPause or
									// onDestroy sets isDestroyed.
									synchronized (NetStreamDeviceStartUpFragmentHandler) { 
										try {
											while(isPause && !isDestroyed){
												NetStreamDeviceStartUpFragmentHandler.wait();
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										} 
									}
		 						}
								if(isDestroyed){
									return;
								}
								
								scanDeviceInstance.startScanDevice();
							} 
						} 
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onStart");
		
		super.onStart(); 
	}
	
	@Override
	public void onResume() { 
		super.onResume();

		// While a hint dialog is shown or a scan run is active, the scan is not restarted; a retry
		// parked in onConnFail is woken under the same lock instead. Otherwise a fresh run resets
		// the timer and progress.
		if(RemindUtil.isShowHintDialog||isScaningDevice){
			if(isPause){
				synchronized (NetStreamDeviceStartUpFragmentHandler) {
					isPause = false;
					NetStreamDeviceStartUpFragmentHandler.notifyAll();
				}
			}
		}else{
			isPause = false;
			startScanDeviceFromHead(); 
		}
		
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onResume isPause=" + isPause );
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The next failed scan sees this flag and parks in the retry loop until resumed.
		isPause = true;
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onPause isPause=" + isPause );
	}
	
	@Override
	public void onStop() {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onStop");
		 
		super.onStop();
	} 
	
	@Override
	public void onDestroy() {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onDestroy");
		super.onDestroy();
		// Setting the flag under the lock and notifying lets a parked retry wake, see isDestroyed
		// and return without scanning again.
		synchronized (NetStreamDeviceStartUpFragmentHandler) {
			isDestroyed = true;
			NetStreamDeviceStartUpFragmentHandler.notifyAll();
		}
		
	}

	@Override
	public void onActivityResult() {
		
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onActivityResult");
		// Rescans without resetting startScanDeviceTime or progress, so the timeout still counts
		// from the run's start.
		startScanDevice();
	}
	
	/**
	 * Starts a new scan run: marks scanning, records the start time and shows 5% before the first
	 * scan.
	 */
	public void startScanDeviceFromHead(){ 
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--startScanDevice");
		
		isScaningDevice = true;
		startScanDeviceTime = System.currentTimeMillis();
		
		this.progressValue = 5;
		sendDonutProgress(this.progressValue, NetStreamDeviceStartUpFragmentHandler);
		
		startScanDevice();
		
	}		
	public void startScanDevice(){
		scanDeviceInstance.startScanDevice();
 
	}		

	
	/**
	 * Ends a run on both success and failure: clears isScaningDevice, shows 100% and the finished
	 * text.
	 */
	private void scanDeviceResult(){
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--stopScanDevice");
		isScaningDevice = false; 
		this.progressValue = 100;
		sendDonutProgress(this.progressValue, NetStreamDeviceStartUpFragmentHandler);
		sendChangeTextContent(mActivity.getString(R.string.device_startUp_finished));
		
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--scanFinished");
	}

	public void connFail(){
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--connFail");
		scanDeviceResult(); 
		// No-search, WiFi-setting-up and exit-recovery types only enable the next step. Update,
		// upgrade and WiFi-setting types show a warning dialog. Anything else goes to the finish
		// screen.
		if((deviceStartUpType == WIFIVerisonNoSearchDevice_DeviceStartUpType) || 
				(deviceStartUpType == EthVerisonNoSearchDevice_DeviceStartUpType) || 
				(deviceStartUpType == WIFIVerisonAModeWIFISettingUp_DeviceStartUpType) || 
				(deviceStartUpType == ExitRecoveryModeDeviceStartUpType)){
			sendMsgBtnValid(NetStreamDeviceStartUpFragmentHandler); 
			
		}else if(deviceStartUpType == UPDATE_DeviceStartUpType
				|| (deviceStartUpType == ethVerisonAModeUpgrade_DeviceStartUpType) 
				|| (deviceStartUpType == WIFIVerisonAModeUpgrade_DeviceStartUpType )
				|| (deviceStartUpType == WIFIVerisonWIFISetting_DeviceStartUpType)){

			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--connFail---UPDATE_DeviceStartUpType");
			// Both buttons clear RemindUtil.isShowHintDialog. The first finishes the activity; the
			// second opens WiFi settings with request code RemindUtil.FinishWiFiSetup.
			RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {
				@Override
				public void clickOkButton(AlertDialog alertDialog) {
					RemindUtil.isShowHintDialog = false;
					alertDialog.cancel();
					mActivity.finish();
				}
				@Override
				public void clickNoButton(AlertDialog alertDialog) {
					RemindUtil.isShowHintDialog = false;
					alertDialog.cancel();
					ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup);
				}
			};
			remind.sendShowHintDialog(-1, mActivity.getString(R.string.Warning),mActivity.getString(R.string.noSearchDeviceWarning),
					mActivity.getString(R.string.finish),mActivity.getString(R.string.Reset_Network), clickDialogButton, mHandler);
			
		}else{
			// Among the declared constants, only BModeUpgrade_DeviceStartUpType reaches this
			// branch.
			replaceNetStreamFinishFrag(); 
		}
		
	}  
}
