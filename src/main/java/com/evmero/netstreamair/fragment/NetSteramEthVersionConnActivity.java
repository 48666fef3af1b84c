/*
 * Drives a setup screen that scans for the device, asks it for its mode and then lets the user
 * continue. initData wires two callbacks, the ScanDevice result and the RalinkClient listener.
 * onActivityResult or the re-search button then starts a scan behind a progress dialog. A
 * successful scan requests the mode on a worker thread, and the listener parses the version reply
 * into curModeString and posts to the local handler to show Next. A failed scan posts to hide
 * buttons and shows a reconnect dialog.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.RalinkClientListener;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import java.util.EnumSet;

public class NetSteramEthVersionConnActivity extends FragContainer {

	public NetSteramEthVersionConnActivity() {
		super(R.layout.at_netstreamair_frag_container, R.id.fragment, Fragment.class);
	}

	public static class Fragment extends NetSteamAirBaseFragment {
	
		//这个界面会出现三种情况
		//已经检测到一台设备
		//无法检测到设备,版本为非A和E
		//使用A版本的设备,但是ROM要求升级并重启
		public int netStreamEthVersionConnDeviceFragmentType = 1;
		/**
		 * Argument key for the screen type. The type field defaults to NoFoundDevice (1), and type
		 * 2 is the A-mode upgrade-and-reboot case.
		 */
		public final static String NetStreamEthVersionConnDeviceFragmentTypeStr = "netStreamEthVersionConnDeviceFragmentType";
		public final static int NoFoundDevice_NetStreamEthVersionConnDeviceFragment = 1;
		public final static int AModeHintUpgradeAndReboot_NetStreamEthVersionConnDeviceFragment = 2;
		Button restore_device;
		DonutProgress donut_progress;
		TextView hint_head;
		Button research_device;
		Button wifi_setting;
		Button bt_next;
		Bundle arguments;
		/**
		 * 可以根据不同的情况给出不同的状态
		 */
		Handler netStreamEthVersionConnDeviceFragment = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Message 1 reveals Next whatever the screen type, and message 2 hides both Next
				// and the restore button; sendMsgBtnValid and sendMsgBtnInValid post to this
				// handler.
				switch(msg.what){
				case 1:
					if(netStreamEthVersionConnDeviceFragmentType == NoFoundDevice_NetStreamEthVersionConnDeviceFragment){
						curModeString.equals("B");
					}
						bt_next.setVisibility(View.VISIBLE);
					break;
					case 2:
						bt_next.setVisibility(View.INVISIBLE);
						restore_device.setVisibility(View.INVISIBLE);
						break;
				}
			
			}
		};
		
		public Fragment() {
			super(R.layout.at_netstream_ethanddeviceconnhintoper_frag);
		}

		@Override
		public View initView() {
			// The root view must already be inflated here, and all four buttons share one
			// onClickListener that dispatches by view id.
			View rootView = getView();
			research_device  =(Button)rootView.findViewById(R.id.research_device);
			wifi_setting  =(Button)rootView.findViewById(R.id.wifi_setting);
			this.restore_device = (Button)rootView.findViewById(R.id.restore_device);
			restore_device.setOnClickListener(onClickListener);
			bt_next  =(Button)rootView.findViewById(R.id.bt_next);
			
			research_device.setOnClickListener(onClickListener);
			restore_device.setOnClickListener(onClickListener);
			wifi_setting.setOnClickListener(onClickListener);
			bt_next.setOnClickListener(onClickListener);
			
			EnumSet As = null;
		    // As stays null unless flat UI is on, iOS-style UI is off and advanced settings are
		    // available; in that case only the MENU action button is requested.
		    if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable())
		       As = EnumSet.of(FlatUiUtils.ActionButton.MENU);
			FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.connect_your_mobile_device_to_netstream_air), 4, As);
			View ethanddeviceconnhint = rootView.findViewById(R.id.ethanddeviceconnhint);
			View ethVersionConnSteptwo = rootView.findViewById(R.id.ethVersionConnSteptwo);
			// Each hint panel is passed a third of FragContainerActivity.bottomStatusHeight,
			// truncated by integer division, so a height of 301 passes 100.
			ViewUtil.resetLayoutParamas(ethanddeviceconnhint, FragContainerActivity.bottomStatusHeight/3);
			ViewUtil.resetLayoutParamas(ethVersionConnSteptwo, FragContainerActivity.bottomStatusHeight/3);
			return rootView;
		}
		
		

		@Override
		public void initData() {
		super.initData();
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamEthVersionConnDeviceFragment--initData");
			//设置ralinkClientListener,为了判断这个机器是A还是E
			ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
			 arguments = getArguments();
			 scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
			 // startScanDevice dereferences scanDeviceInstance, so initData must run before any
			 // scan is started.
			 scanDeviceInstance.setScanResult(scanResult);
		}



		@Override
		public void onStart() {
			super.onStart();
		}
		
		
		
		@Override
		public void onActivityResult() {
			super.onActivityResult();
			startScanDevice();	 
		}
		
		public void startScanDevice(){
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiAndDeviceConnFragment--startScanDevice");
		// The progress dialog is hidden again by whichever callback ends the flow: onConnSuccess,
		// onConnFail or a RalinkClient listener method.
		remind.sendShowProgressHintDialog(mHandler,mActivity.getString(R.string.scan_device_desc),false);
		scanDeviceInstance.startScanDevice();
	}


		private ScanDevice scanDeviceInstance;
		ScanDevice.ScanResult scanResult = new ScanDevice.ScanResult() {

		@Override
		public void onConnSuccess(String mac) {
			// The mode request runs on a ThreadManager worker rather than the scan callback's
			// thread, and dialog changes go through mHandler.
			ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {

				@Override
					public void run() {
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiAndDeviceConnFragment--setScanResult onConnSuccess");
						remind.sendHideProgressHintDialog(mHandler, 0);
						
						ralinkClientWrap.getRalinkMode(mHandler);
					}
				});
		}
		
		@Override
		public void onConnFail(int status) {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiAndDeviceConnFragment--setScanResult onConnFail");
			
			remind.sendHideProgressHintDialog(mHandler, 0);
			// Failure is handled on the callback's own thread. It hides progress, posts the
			// button-hiding message, then shows a reconnect dialog whose buttons only clear
			// RemindUtil.isShowHintDialog and cancel.
			sendMsgBtnInValid(netStreamEthVersionConnDeviceFragment);
			//提醒用户去设置
			 RemindUtil.ClickDialogButton Titlestr =  new RemindUtil.ClickDialogButton() {
				
				@Override
				public void clickOkButton(AlertDialog dialog) {
					RemindUtil.isShowHintDialog = false;
					dialog.cancel();
				}
	
				@Override
				public void clickNoButton(AlertDialog dialog) {
					RemindUtil.isShowHintDialog = false;
					dialog.cancel();
				}
			};
			remind.sendShowHintDialog(-1,
					mActivity.getString(R.string.Cannot_Connect_device),
					mActivity.getString(R.string.Please_reconnect_network),
					mActivity.getString(R.string.ok), "", Titlestr, mHandler);
		}
};
		
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
				public void onClick(View v) {
		           // Re-search rescans, Wi-Fi settings opens that screen with request code
		           // RemindUtil.FinishWiFiSetup, restore shows a yes/no dialog whose buttons only
		           // dismiss it, and Next moves to the start-use screen.
		           int viewid = v.getId();
		           if(viewid== R.id.research_device){
		        	//重新查找设备
		        	   startScanDevice();
		           }else if(viewid== R.id.wifi_setting){
		        	   //跳转到wifi设置的setting界面
		        	   ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup);
		           }else if(viewid== R.id.restore_device){
		        	   RemindUtil.ClickDialogButton Titlestr =  new RemindUtil.ClickDialogButton() {
		   				
		   				@Override
		   				public void clickOkButton(AlertDialog dialog) {
		   					RemindUtil.isShowHintDialog = false;
		   					dialog.cancel();
		   				}
		   	
		   				@Override
		   				public void clickNoButton(AlertDialog dialog) {
		   					RemindUtil.isShowHintDialog = false;
		   					dialog.cancel();
		   				}
		   			};
					remind.sendShowHintDialog(-1,
							mActivity.getString(R.string.Alert_Box),
							mActivity.getString(R.string.Restore_Device_Hint),
							mActivity.getString(R.string.yes),mActivity.getString(R.string.No), Titlestr, mHandler);
		           }
		     else if(viewid== R.id.bt_next){
		        if(curModeString.equals("B")){
		        	replaceNetStreamStartUseFrag();
		        }else{
		        	replaceNetStreamStartUseFrag();
		        }
      	}
		  
	}
		};
	
	/**
	 * Defaults to B and is replaced only by a version reply with at least three fields.
	 */
	public String curModeString = "B";
	RalinkClientListener myRalinkClientListener = new NetstreamAirModeFuture(){
	
	@Override
	public void onRouteConnectExec() {
	//提示在获取节点的情况下出现的错误
	GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment--onRouteConnectExec ");
	remind.sendHideProgressHintDialog(mHandler, 0);
	// Hides progress and shows the connection-failure hint with id 501 and the default button
	// handler.
	remind.sendShowHintDialog(501,"",mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail), mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
	}
	
		@Override
		public void onModeExec() {
	//让用户接着从当前的模式选择页面往下操作,显示提示性的内容
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment-onModeExec");
		remind.sendHideProgressHintDialog(mHandler, 0);
		addModeExecView();
		}
		
		
		/**
		 * 获取版本号成功说明设备可以连接上，结果的第三个字段是当前模式
		 */
		@Override
		public void onGetVersionFinish(String getVersionResult) {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment-onGetVersionFinish getVersionResult="+getVersionResult);
			remind.sendHideProgressHintDialog(mHandler, 0);
			// The reply is split on RalinkClient.enterSplit and the third field is taken as the
			// mode. Fields x, y, A give curModeString A, while a two-field or null reply keeps the
			// old value. Next is enabled in every case.
			if(getVersionResult!=null){
				String[] modeAttra =  getVersionResult.split(RalinkClient.enterSplit);
				if(modeAttra.length>2){
					curModeString  = modeAttra[2];
				}
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment--onGetVersionFinish curModeString="+curModeString);
			}
			
			sendMsgBtnValid(netStreamEthVersionConnDeviceFragment);
		}

	};
		
	}
	
}
