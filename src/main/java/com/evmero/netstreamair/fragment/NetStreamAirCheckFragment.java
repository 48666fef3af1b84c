/*
 * Shows a firmware check screen whose hint text and picture depend on the stored WiFi or LAN
 * setting. Pressing the check button fetches a product version XML from an update server on a
 * worker thread and parses it. Each product whose name equals the current device style is checked:
 * its last version entry is compared with the time and version read from the first entry of the
 * activity's shared device info list. When the server is newer, the download path and MD5 go into
 * the activity's shared update list and a prompt offers the download page. Otherwise, or on
 * failure, the dialogs lead back to settings.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.bean.DeviceUpfateBean;
import com.evmero.bean.NetStreamAirDeviceInfoBean;
import com.evmero.bean.Product;
import com.evmero.bean.ProductVersion;
import com.evmero.netepg.util.ParseProductVersionXML;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;

import java.util.List;

public class NetStreamAirCheckFragment extends NetSteamAirBaseFragment implements View.OnClickListener {

	public NetStreamAirCheckFragment() {
		super(R.layout.at_netstream_devicecheck_frag);
	}
	
	/**
	 * Update server address, requested with a plain GET; the response is handed to
	 * ParseProductVersionXML as XML text.
	 */
	private static final String FILEURL = "http://updates.firmware.example/thc/autoupdate.php";
	/**
	 * Holds the same list object as NetStreamAirUpdateActivity.UpdateBean, so clearing or adding
	 * here is seen by any code reading that static field.
	 */
	List<DeviceUpfateBean> UpdateBean = NetStreamAirUpdateActivity.UpdateBean;
	RemindUtil remind;

	private boolean wifiVersion;
	private Button deviceCheck;
	
	private String deviceMode;
	
	/**
	 * The current device style, time and version are filled in initView and compared with the
	 * server values in the parse callback.
	 */
	private String currdeviceStyle;
	private long currTime;
	private int currVersion;

	/**
	 * 初始化视图
	 * @return 返回视图
	 */
	@Override
	public View initView() {
		//判断版本
		wifiVersion = routeSharePreference.isWifiVersion();
		//获取TextView对象
		TextView hintText = (TextView)findViewById(R.id.detechdevice_tv_updatehint);
		//获取ImageView对象
		ImageView deviceImage = (ImageView)findViewById(R.id.img_update_device);
		//区分版本显示文字和图片
		if(wifiVersion){
			hintText.setText(R.string.NetStream_Air_WiFi_Mode);
			deviceImage.setBackgroundResource(R.drawable.found_device_wifi);			
		}else{
			hintText.setText(R.string.NetStream_Air_LAN_Mode);	
			deviceImage.setBackgroundResource(R.drawable.found_device_eth);						
		}
		
		View view = getView();
		//获取RemindUtil的实例
		remind = RemindUtil.getInstanceRemind(getActivity());
		
		// Cleared on each view setup so an entry from an earlier check is not kept alongside a new
		// one.
		if(UpdateBean!=null){
			UpdateBean.clear();
		}
		
		List<NetStreamAirDeviceInfoBean> deviceInfoList = NetStreamAirUpdateActivity.DeviceInfoList;
		
		// Only null is checked: an empty list makes get(0) throw, and a null list leaves the style
		// and mode null and the time and version at 0.
		if(deviceInfoList!=null){
			//获取当前设备型号、时间、版本和模式,用于与服务器获取到的做对比
			currdeviceStyle = deviceInfoList.get(0).getUpdatedeviceStyle();
			currTime = deviceInfoList.get(0).getUpdateTime();
			currVersion = deviceInfoList.get(0).getUpdateVersion();
			deviceMode = deviceInfoList.get(0).getUpdateMode();
		}
		
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---initView"
				+ " xmlResult currdeviceStyle= "+currdeviceStyle
				+ ", currTime ="+currTime
				+ ", currVersion ="+currVersion
				+ ", size ="+(deviceInfoList!=null ? deviceInfoList.size() : 0)
				+ ", deviceMode ="+ deviceMode);

		//获取按钮对象
		deviceCheck = (Button) findViewById(R.id.check);
		//添加点击监听
		deviceCheck.setOnClickListener(this);
		
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.firmware_update), 4, null);
		return view;
	}

	@Override
	public void initData(){
		// Registers this fragment as the activity's current fragment before the base class
		// initialisation runs.
		mActivity.setCurFrag(NetStreamAirCheckFragment.this);
		super.initData();
	}
	public void onClick(View view) {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick---"
				+ "wifiVersion = "+wifiVersion
				+ ",deviceMode = "+deviceMode);
		switch (view.getId()) {
		/*
		 * WiFi版本且当前的Air的Mode是B模式时,不可升级
		 */
		case R.id.check:
			// On the WiFi build a device in mode B cannot be updated; the dialog's two buttons
			// both lead to settings through defalutClickDialogButton2.
			if (wifiVersion && deviceMode.trim().equals("B")) {
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick---"
						+ "B模式下的Wifi版本");
				remind.sendShowHintDialog(501,"",getString(R.string.tv_alert_ConnNetStreamAirFailB), mActivity.getString(R.string.yes),"",defalutClickDialogButton2,mHandler);
				return;
			}
			
			// The progress dialog stays up until the parse callback or the catch block below
			// dismisses it.
			remind.showProgressHintDialogOne(getContext(),getString(R.string.route_getVersion),false);
			//在子线程中获取服务器上的版本信息
			ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
				
				public void run() {
					// Any exception from the request, the parse or the number conversion in the
					// callback lands in the catch block, which shows the network error dialog.
					try{
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick---"
								+ "ThreadManager");
						//返回一个有关更新文件信息的字符串
						String result = HttpUtil.requestGet(FILEURL);
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick"
								+ " result = " + result);
						//解析XML
						ParseProductVersionXML parseUtil = new ParseProductVersionXML();
						parseUtil.setProductVersionXMLResult(new ParseProductVersionXML.ProductVersionXMLResult() {
							
							@Override
							public void xmlResult(List<Product> products) {
								// Dismissed before the loop, so if no product name matches, the
								// progress dialog simply closes with no further message.
								remind.dismissDialog();
								
								GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick"
										+ " xmlResult products= "+products
										+ ", size ="+products.size());
								for (int i = 0; i < products.size(); i++) {
									Product Product = products.get(i);
									String name = Product.name;
									GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick"
											+ " xmlResult name= "+name
											+ ", updatedeviceStyle  ="+currdeviceStyle);
									if(currdeviceStyle.equals(name)){
										DeviceUpfateBean duBean = new DeviceUpfateBean();
										List<ProductVersion> productVersions = Product.productVersions;
										int listSize = productVersions.size();
										// The last version entry is taken as the newest one; an
										// empty version list makes index -1 throw, which the catch
										// block handles.
										String verisonNumber = productVersions.get(listSize-1).VersionNumber;
										// VersionNumber must be "time_version": "1500_7" gives
										// updateTime 1500 and updateVersion 7. A string without an
										// underscore makes index 1 throw, and non-digits make the
										// parse throw.
										String[] verisonNumberSplit = verisonNumber.split("_");
										int updateVersion = Integer.parseInt(verisonNumberSplit[1]);
										long updateTime = Long.parseLong(verisonNumberSplit[0]);
										GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick"
												+ " xmlResult updateVersion , currVersion= "+updateVersion+","+currVersion
												+ ",updateTime ,currTime ="+updateTime+","+currTime);
										// Either part being newer is enough: with currTime 1500
										// and currVersion 9, a server value of "1400_10" still
										// offers an update because 10 > 9.
										if(updateTime>currTime || updateVersion>currVersion){
											remind.dismissDialog();
											remind.sendShowHintDialog(501,"",getString(R.string.upgrade_hint), mActivity.getString(R.string.yes),mActivity.getString(R.string.No), defalutClickDialogButton,mHandler);
											// The URL is built as DLServer + DLPath + "/" +
											// DLFile, so any separator between the server and the
											// path must come from the XML values.
											String downLoadPath = productVersions.get(listSize-1).DLServer+productVersions.get(listSize-1).DLPath+"/"+productVersions.get(listSize-1).DLFile;
											String MD5Number = productVersions.get(listSize-1).MD5;
											duBean.setDownLoadPath(downLoadPath);
											duBean.setMD5Number(MD5Number);
											UpdateBean.add(duBean);
											GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick"
													+ " xmlResult verisonNumber= "+verisonNumber+",downLoadPath ="+downLoadPath+", MD5 ="+MD5Number);
										}else{
											// Shown when neither the time nor the version is
											// higher; it has only an OK button, which leads to
											// settings.
											remind.sendShowHintDialog(501,"",getString(R.string.latest_version), mActivity.getString(R.string.yes),"", latestVersionClickDialogButton,mHandler);
										}

										GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick"
												+ " xmlResult productVersions= "+productVersions
												+ ",size ="+productVersions.size());
									}
								}
							}
						});
						
						parseUtil.readXml(result);
						
					}catch (Exception exception) {
						remind.dismissDialog();
						// Network error prompt; its OK button returns to settings.
						remind.sendShowHintDialog(501,"",getString(R.string.check_network), mActivity.getString(R.string.yes),"", errorClickDialogButton,mHandler);
						GlobalUtils.LogExec(GlobalUtils.TAG, "NetStreamAirCheckFragment---onclick Exception = ", exception);
					}
				}
			});
			break;									
		default:
			break;
		}
	}

	
	/**
	 * Used by the update prompt: OK opens the download fragment, No only closes the dialog and
	 * stays on this screen.
	 */
	RemindUtil.ClickDialogButton defalutClickDialogButton = new RemindUtil.ClickDialogButton() {
		
		@Override
		public void clickOkButton(AlertDialog dialog) {
			RemindUtil.isShowHintDialog = false;
			dialog.cancel();
			//跳转到固件下载页面
			replaceNetStreamDownloadFrag();
		}
		
		@Override
		public void clickNoButton(AlertDialog dialog) {
			RemindUtil.isShowHintDialog = false;
			dialog.cancel();
		}
	};
	
	/**
	 * Used by the latest version prompt, which has no No label, so its No handler does nothing.
	 */
	RemindUtil.ClickDialogButton latestVersionClickDialogButton = new RemindUtil.ClickDialogButton() {
		
		@Override
		public void clickOkButton(AlertDialog dialog) {
			RemindUtil.isShowHintDialog = false;
			dialog.cancel();
			ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
		}
		
		@Override
		public void clickNoButton(AlertDialog dialog) {

		}
	};
	
	/**
	 * Used by the network error prompt; like the latest version handler, only OK acts.
	 */
	RemindUtil.ClickDialogButton errorClickDialogButton = new RemindUtil.ClickDialogButton() {
		
		@Override
		public void clickOkButton(AlertDialog dialog) {
			RemindUtil.isShowHintDialog = false;
			dialog.cancel();
			ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
		}
		
		@Override
		public void clickNoButton(AlertDialog dialog) {

		}
	};
	
	/**
	 * Used when a WiFi build finds mode B: either button resets the dialog flag and opens
	 * settings, so the user cannot stay on the check screen.
	 */
	RemindUtil.ClickDialogButton defalutClickDialogButton2 = new RemindUtil.ClickDialogButton() {
		
		@Override
		public void clickOkButton(AlertDialog dialog) {
			RemindUtil.isShowHintDialog = false;
			dialog.cancel();
			//跳转到Setting页面
			ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
		}
		
		@Override
		public void clickNoButton(AlertDialog dialog) {
			RemindUtil.isShowHintDialog = false;
			dialog.cancel();
			//跳转到Setting页面
			ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
		}
	};
	
	@Override
    public void onPause() {
        super.onPause();
        // remind is null if initView never ran; dismissing on pause keeps a progress or hint
        // dialog from outliving the visible fragment.
        if(remind!=null) {
        	remind.dismissDialog();
        }
    }
}
