/*
 * Lets the user pick a wireless network from a router client's scan, send the choice and its
 * password to the router, then offer a router reboot and move on to a completion screen. onStart
 * fills the list once by posting MSG_GET_WIFI_LIST to the main handler, which asks the client for
 * SSIDs. The client's answers arrive on wifiSettingFuture, which builds row maps and posts them
 * back, so list and button changes run on the handler. Tapping a row opens a password dialog whose
 * OK path stores the password in wifiSettingPwd and calls routeWIFISettingClick, which posts
 * MSG__WIFISetting to start the write. The static routeStatus code (12 while fetching, 11 while
 * writing) steers how the connect-error callback and onActivityResult react.
 */
package com.evmero.netstreamair.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstream.view.InputWIFISettingPwdDialog;
import com.evmero.netstream.view.RefreshListView;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.nettv.route.NetStreamAirWifiAdapter;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.WiFi;
import com.evmero.route.future.NetStreamAirWifiSettingFuture;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.RoutePwdCheck;
import com.evmero.util.ViewUtil;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

@SuppressLint("NewApi")
public class NetStreamWIFISettingFragment extends NetSteamAirBaseFragment {
	
	public final String TAG = getClass().getSimpleName();
	/**
	 * Set when a fetch is issued and cleared by onAuthFail, onGetWifiListFinish and the
	 * connect-error path for status 12; while true, further fetch messages only restart the
	 * refresh state and do not query the client again.
	 */
	public boolean isGettingList = false;
	
	private Button bt_conn_network;
	private RefreshListView lv_network_list;
	private static final int MSG_BT_CONNWORK_VAILD = 0x07;
	private static final int MSG_BT_CONNWORK_INVAILD = 0x08;
	private static final int MSG_GET_WIFI_LIST = 0x01;
	private static final int MSG_FRESH_WIFI_LIST = 0x02;
	private static final int MSG__WIFISetting = 0x03;
	private static final int MSG_REFRESH_START = 0x05;
	private static final int MSG_REFRESH_STOP = 0x06;
	/**
	 * This shares 0x06 with MSG_REFRESH_STOP, so a STOP message posted to the main handler runs
	 * the refresh-failure branch below.
	 */
	private static final int MSG_REFRESH_Fail = 0x06;
	
	/**
	 * Backing list held by mAdapterWifi; it is refilled in place and never replaced, so the
	 * adapter keeps seeing the same object.
	 */
	private ArrayList<HashMap<String, String>> mArrayWifi;
	private NetStreamAirWifiAdapter mAdapterWifi;
	private ImageView mBtnRefresh;
	/**
	 * SSID reported by the last settings write, later handed to the completion screen after the
	 * reboot.
	 */
	private String mWIfiSSID;
	/**
	 * Preference file "ssid", private mode; onWIFISettingFinished writes the reported SSID under
	 * key keepSsid.
	 */
	public SharePreference keepSsid;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the creating thread's
	 * Looper; router callbacks post here rather than touching views directly.
	 */
	Handler NetStreamWIFISettingFragmentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--NetStreamWIFISettingFragmentHandler handleMessage msg.what"
					+ msg.what);
			switch (msg.what) {
			 case RemindUtil.MSG_SHOWHINTDIALOG:// show hint dialog
				 Bundle data = msg.getData();
                 LogUtils.debug(LogUtils.TAG, TAG + "--MSG_SHOWHINTDIALOG========");
                 // The hint request packs its options in the message Bundle: whether a cancel
                 // button is shown, a request code and the text.
                 final Boolean isShowCancel = data.getBoolean("isShowCancel");
                 final int requestCode = data.getInt("requestCode");
                 String hintMsg = data.getString("hintMsg");
                 // Both branches clear the shared isShowHintDialog flag; without cancel, OK opens
                 // SettingsActivity in the container, otherwise it opens the Wi-Fi settings
                 // activity with the given request code.
                 DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(final DialogInterface dialog, final int which) {
                         RemindUtil.isShowHintDialog = false;
                         if (!isShowCancel) {
                             dialog.cancel();
                             ActivityUtils.startEvmeroFragment(getFragmentContainer(),
									SettingsActivity.class, null, 0, 2);
                         } else {
                             dialog.cancel();

                             com.evmero.util.ActivityUtils.startWIFISettingsMboxActivity(
                                     getActivity(), requestCode);
                         }
                     }
                 };

                 // Cancel ends the hosting activity.
                 DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(final DialogInterface dialog, final int which) {
                         dialog.cancel();
                         RemindUtil.isShowHintDialog = false;
                         getActivity().finish();
                     }
                 };

                 remind.showHintDialog(getActivity(), hintMsg, isShowCancel, okListener, cancelListener);
                 break;
			case MSG_GET_WIFI_LIST:// 获取wifi列表
				// Drops queued duplicate fetch requests so a burst of refreshes leads to one
				// fetch.
				if(NetStreamWIFISettingFragmentHandler.hasMessages(MSG_GET_WIFI_LIST)){
					NetStreamWIFISettingFragmentHandler.removeMessages(MSG_GET_WIFI_LIST);
				}
				refreshStatuHandler.sendEmptyMessage(MSG_REFRESH_START);
				// 12 marks a list fetch, so a connect error during it only stops refreshing
				// instead of showing a dialog.
				RalinkClientWrap.routeStatus = 12;
				if(!isGettingList){
					mRalinkClient.getSsidList();
					isGettingList = true;
				}
				break;
			case MSG_FRESH_WIFI_LIST:
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--NetStreamWIFISettingFragmentHandler MSG_FRESH_WIFI_LIST isRefreshListFuture="+isRefreshListFuture);
				// Only a pull-to-refresh sets isRefreshListFuture, so the pull animation is closed
				// as successful only in that case.
				if(isRefreshListFuture){
					lv_network_list.onRefreshComplete(true);
					isRefreshListFuture = false;
				}
				// Clear plus addAll keeps the list object the adapter was built with; msg.obj is
				// the list built in onGetWifiListFinish.
				mArrayWifi.clear();
				mArrayWifi.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				mAdapterWifi.notifyDataSetChanged();
				break;
			case MSG__WIFISetting:
				// 11 marks a settings write, so a connect error during it only hides the progress
				// dialog.
				RalinkClientWrap.routeStatus = 11;
				Bundle bundle = msg.getData();
				int selected = bundle.getInt("selected");
				boolean security = bundle.getBoolean("security");
				boolean containsWEP = bundle.getBoolean("containsWEP");
		        String pwd = bundle.getString("pwd");
		        String keyValues = bundle.getString("wifi_item_keyValues");
		     

				// The progress dialog goes up before the write and is hidden by
				// onWIFISettingFinished or by the connect-error path for status 11.
				remind.sendShowProgressHintDialog(mHandler,
						mActivity.getString(R.string.routewifiSettingOperate), false);
				mRalinkClient.wifiSetting(selected,security,pwd,containsWEP,keyValues);

				break;
			case MSG_BT_CONNWORK_VAILD:
				setButtonConnNetworkValid();
				break;
			case MSG_BT_CONNWORK_INVAILD:
				setButtonConnNetworkInValid();
				break;
			case MSG_REFRESH_Fail:
				if(isRefreshListFuture){
					lv_network_list.onRefreshComplete(false);
					isRefreshListFuture = false;
				}
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Password accepted by the dialog, or null after Cancel; the connect button resends the
	 * selected network with this value.
	 */
	private String wifiSettingPwd = null;

    /**
     * Clears the stored password at once; the adapter and button changes happen later on the
     * handler.
     */
    public void sendBTConnworkInVaildMSG() {
		wifiSettingPwd = null;
		NetStreamWIFISettingFragmentHandler.sendEmptyMessage(MSG_BT_CONNWORK_INVAILD);
	}

    /**
     * Drops the adapter's selection and swaps the button to its unfocused background; clickability
     * is left as it was.
     */
    public void setButtonConnNetworkInValid() {
		// 设置为不可用状态
		mAdapterWifi.initSelected();
		this.mAdapterWifi.notifyDataSetChanged();
		bt_conn_network.setBackgroundDrawable(mActivity.getResources().
				getDrawable(R.drawable.bt_rectframe_havenofouce));
	}

    /**
     * The password is stored synchronously, so a routeWIFISettingClick call right after this one
     * already sees it; only the button update waits for the handler.
     */
    public void sendBTConnworkVaildMSG(String wifiSettingPwd) {
		this.wifiSettingPwd = wifiSettingPwd;
		NetStreamWIFISettingFragmentHandler.sendEmptyMessage(MSG_BT_CONNWORK_VAILD);
	}

    public void setButtonConnNetworkValid() {
		this.mAdapterWifi.notifyDataSetChanged();
		bt_conn_network.setClickable(true);
		bt_conn_network.setBackgroundDrawable(mActivity.getResources().
				getDrawable(R.drawable.bt_rectframe_havefouce));
	}
	
	/**
	 * The layout id goes to the base class, which inflates it; initView then reads views from
	 * getView().
	 */
	public NetStreamWIFISettingFragment(){
		super(R.layout.at_netstream_wifisetting_frag);
	}
	@Override
	public View initView() {
		View mView = getView();
		keepSsid = new SharePreference(getActivity(), "ssid", Context.MODE_PRIVATE);
		lv_network_list =(RefreshListView)mView.findViewById(R.id.lv_network_list);
		bt_conn_network = (Button)mView.findViewById(R.id.bt_conn_network);
		
		bt_conn_network.setOnClickListener(onClickListener);
		wifi_setting_hint = (TextView)mView.findViewById(R.id.wifi_setting_hint);
		// The menu action button is shown only when the flat UI feature is on, the iOS-style UI
		// setting is off and advanced settings are available; otherwise null is passed.
		final EnumSet actionButtons = Feature.FlatUi
                && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()
                ? EnumSet.of(FlatUiUtils.ActionButton.MENU) : null;
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
                getFragmentContainer().getString(R.string.configure_wifi),
                4,actionButtons);

             // Sizes the connect button to a third of the host activity's bottom status height.
             ViewUtil.resetLayoutParamas(bt_conn_network, FragContainerActivity.bottomStatusHeight/3);


		return mView;
	}
	TextView wifi_setting_hint;
	@Override
	public void initData() {
		super.initData();
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--initData upgradeInfor=");
		this.mActivity.setCurFrag(this);
		// -1 clears any earlier code, so a connect error before a fetch or write falls into the
		// hint-dialog branch.
		RalinkClientWrap.routeStatus = -1;
		// Routes all router client callbacks to wifiSettingFuture below.
		ralinkClientWrap.setRalinkClientListener(wifiSettingFuture);
		// Selection changes are only logged; choosing a network happens through the click listener
		// set in onStart.
		this.lv_network_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--initData position ="
                    + position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onStart");
		// Listeners, list and adapter are set up only on the first start; later starts reuse them,
		// and the flag is cleared after the block.
		if (isFirstInterAcitivity) {
			this.lv_network_list.setOnItemClickListener(mWifiClickListener);
			this.lv_network_list.setOnRefreshListener(onRefreshListener);
			mArrayWifi = new ArrayList<HashMap<String, String>>();
			mAdapterWifi = new NetStreamAirWifiAdapter(mActivity, mArrayWifi);
			this.lv_network_list.setAdapter(mAdapterWifi);
			this.lv_network_list.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onStart  hasFocus = "
                            + hasFocus);
					if (hasFocus) {
						int selected = mAdapterWifi.getSelected();
						int count = mAdapterWifi.getCount();
						// On focus with more than one row, adapter index 1 is selected; with count
						// 3 index 1 is selected, with count 1 the selection is left alone.
						if (count > 1) {
							mAdapterWifi.setSelected(1);
						}
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onStart  selected = "
                            + selected + "count = " + count);
					}
				}
			});
			getWIFIList();
		}
		isFirstInterAcitivity = false;
	}

	private void getWIFIList() {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--initWIFIList");
		// The progress dialog is shown directly here and dismissed in onGetWifiListFinish; the
		// fetch itself runs through the handler.
		remind.showProgressHintDialogOne(getContext(),
                getString(R.string.get_wifi_list), false);
		// 获取wifi列表
		NetStreamWIFISettingFragmentHandler.sendEmptyMessage(MSG_GET_WIFI_LIST);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isFirstInterAcitivity = false;
	}
	
	private AdapterView.OnItemClickListener mWifiClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
			// List view positions run one ahead of mArrayWifi indices: position 1 maps to entry 0
			// and is stored in the adapter as selection 0.
			mAdapterWifi.setSelected(position-1);
			mAdapterWifi.notifyDataSetChanged();
			final HashMap<String, String> curHashMap = mArrayWifi.get(position-1);
			 String ssid = curHashMap.get("wifi_ssid");
			 String security = curHashMap.get("wifi_security");
			 // Any security label other than "Open", case ignored, needs a password; "open" gives
			 // false, "WPA2-PSK" gives true.
			 boolean hasWifiSecurity = !security.equalsIgnoreCase("Open");
			 boolean showWep = security.toUpperCase().contains("WEP");
			// The dialog's result comes back through clickButton below.
			showInputPwdSettingDialog(mActivity, mActivity.getString(R.string.wifi_setting), ssid, hasWifiSecurity, false, clickButton);
		}
	};
	@SuppressLint("NewApi")
	private void showInputPwdSettingDialog(Context context,
			String title,String ssid,boolean hasWifiSecurity,boolean containsWep, InputWIFISettingPwdDialog.ClickDialogButton clickButtonOK){
		// A new dialog is built per tap and kept in ratingDialog so onDismissInputPwdFragDialog
		// can close it.
		ratingDialog = new InputWIFISettingPwdDialog();
		ratingDialog.initArgs(context, title,ssid,hasWifiSecurity,containsWep, clickButtonOK);
		ratingDialog.show(getFragmentManager(), "rating dialog");
	}
	@SuppressLint("NewApi")
	public void onDismissInputPwdFragDialog() {

		ratingDialog.dismiss();

	}
	InputWIFISettingPwdDialog.ClickDialogButton clickButton = new InputWIFISettingPwdDialog.ClickDialogButton() {

		@Override
		public void clickDialogOK(String strPwd,boolean hasWifiSecurity,boolean showWep) {
			
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--clickDialogOK");
			 RoutePwdCheck routePwdCheckInstance = RoutePwdCheck
                 		.getRoutePwdCheckInstance(remind, mHandler);

				// For secured networks the dialog only closes when CheckWpa accepts the password;
				// on rejection it stays open and nothing is sent.
				if (hasWifiSecurity) {
	                    // 需要输入密码
	                    boolean result = routePwdCheckInstance.CheckWpa(strPwd);
	                    if (result) {
	                        // 密码合法，连接wifi
	                        onDismissInputPwdFragDialog();
	                        // Order matters: this stores wifiSettingPwd first, and
	                        // routeWIFISettingClick reads it on the next line.
	                        sendBTConnworkVaildMSG(strPwd);
		            		routeWIFISettingClick(wifiSettingPwd);
	                    }
	            } else {
                   onDismissInputPwdFragDialog();
                   sendBTConnworkVaildMSG(strPwd);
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
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id =v.getId();
			// The connect button resends the current selection with the password last stored by
			// the dialog.
			if(id == bt_conn_network.getId()){
				routeWIFISettingClick(wifiSettingPwd);
				
			}
			else if (id == mBtnRefresh.getId()) {
				getWIFIList();
			} 
		}
	};
	boolean isFirstInterAcitivity = true;
	/**
	 * Reads the adapter's selection and its security label, checks the password again for secured
	 * networks and posts MSG__WIFISetting with selection, security flag and password; the handler
	 * then makes the client call. With no selection (-1) it shows a toast and stops.
	 */
	private void routeWIFISettingClick(String pwd) {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--routeWIFISettingClick");
		int selected = mAdapterWifi.getSelected();
		GlobalUtils.debug(GlobalUtils.TAG, "onGetWifiList=" + selected);
		if (selected == -1) {
			remind.showToast(mActivity, "Please select");
		} else {
			HashMap<String, String> wifi_item = mAdapterWifi
					.getSelectedItem();
			GlobalUtils.debug(GlobalUtils.TAG, "onGetWifiList" + wifi_item);
			if (wifi_item != null) {
				boolean hasWifiSecurity;
			    String security = wifi_item.get("wifi_security");
			   
			    if(!security.equalsIgnoreCase("Open")){
			        	hasWifiSecurity = true;
			        	boolean showWep = security.toUpperCase().contains("WEP");
			        	
			        	GlobalUtils.debug(GlobalUtils.TAG, "onClick mBtnConnect");
			        	RoutePwdCheck routePwdCheckInstance = RoutePwdCheck
		                        .getRoutePwdCheckInstance(remind, mHandler);
		                //需要输入密码
		                String strPwd = pwd;
		                // A password CheckWpa rejects means no message is posted from this branch.
		                boolean result = routePwdCheckInstance.CheckWpa(strPwd);
		                 if (result) {
		                        // 密码合法，连接wifi
		                		Message message = NetStreamWIFISettingFragmentHandler
				                        .obtainMessage(MSG__WIFISetting);
				                Bundle bundle = new Bundle();
				                bundle.putInt("selected", selected);
				                bundle.putBoolean("security", hasWifiSecurity);
							   	// WEP is always sent as false and key values as null from this
							   	// method.
							   	bundle.putBoolean("containsWEP", false);
				                bundle.putString("wifi_item_keyValues", null);
				                bundle.putString("pwd", strPwd);
				                message.setData(bundle);
				                NetStreamWIFISettingFragmentHandler.sendMessage(message);
		                        
		                    }
			        	
			        }else{
			    //不需要密码
			        hasWifiSecurity = false;
			        Message message = NetStreamWIFISettingFragmentHandler
	                        .obtainMessage(MSG__WIFISetting);
	                Bundle bundle = new Bundle();
	                bundle.putInt("selected", selected);
	                bundle.putBoolean("security", hasWifiSecurity);
	                bundle.putBoolean("containsWEP", false);
	                bundle.putString("wifi_item_keyValues", null);
	                // Open networks always send an empty password.
	                bundle.putString("pwd", "");
	                message.setData(bundle);
	                NetStreamWIFISettingFragmentHandler.sendMessage(message);
			    
			    }
			}
		}
	}
	private InputWIFISettingPwdDialog ratingDialog;
	/**
	 * Receives router client callbacks registered in initData; each one changes UI only through
	 * the handlers or the remind helper's handler-based calls.
	 */
	NetStreamAirWifiSettingFuture wifiSettingFuture = new NetStreamAirWifiSettingFuture() {
		@Override
		public void onAuthFail() {
			refreshStatuHandler.sendEmptyMessage(MSG_REFRESH_STOP);
			isGettingList = false;
			NetStreamWIFISettingFragmentHandler.sendEmptyMessage(MSG_REFRESH_STOP);
		}

		@Override
		public void onModeExec() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment-onModeExec");
			remind.sendHideProgressHintDialog(mHandler, 0);
			addModeExecView();
		}

		@Override
		public void onGetWifiListFinish(ArrayList<WiFi> arrayList) {
			remind.dismissDialog();

			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onGetWifiListFinish arrayList"
                    + arrayList);	
			refreshStatuHandler.sendEmptyMessage(MSG_REFRESH_STOP);
			isGettingList = false;
			
			// On null nothing is posted, so the list and any running pull animation are left as
			// they were.
			if (arrayList == null) {
				return;
			}
			// The new entries are built here and handed to the handler, which refills the list
			// given to the adapter in onStart in place and notifies the adapter in the same step.
			ArrayList<HashMap<String, String>> newArrayWifi = new ArrayList<HashMap<String, String>>();
			for (WiFi wifi : arrayList) {
				HashMap<String, String> map = new HashMap<String, String>();
				GlobalUtils.debug(GlobalUtils.TAG, "ssid=" + wifi.getSsid() + ",security="
                        + wifi.getSecurity() + ",signal=" + wifi.getSignal());
				// These keys are what onItemClick and routeWIFISettingClick read back from each
				// row.
				map.put("wifi_ssid", wifi.getSsid());
				map.put("wifi_security", wifi.getSecurity());
				map.put("wifi_signal", wifi.getSignal());

				newArrayWifi.add(map);
			}
			NetStreamWIFISettingFragmentHandler.obtainMessage(MSG_FRESH_WIFI_LIST, newArrayWifi).sendToTarget();
		}
		@Override
		public void onWIFISettingFinished(boolean success, String mWIfiSSID,
				String strPwd, String wifi_item_security,
				String wifi_item_signal, String wifi_item_keyValues) {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onWIFISettingFinished"+"  isSuccess"
                    + success + " ssid:" + mWIfiSSID + "  security:"
                    + wifi_item_security + "  signal:" + wifi_item_signal
                    + "wifi_item_keyValues= "
                    + wifi_item_keyValues);
			// Stores the SSID both for onRebootFinish and in the preference file, whether or not
			// the write succeeded.
			NetStreamWIFISettingFragment.this.mWIfiSSID = mWIfiSSID;
			keepSsid.setSharedPreferenceValue("keepSsid",mWIfiSSID);
			remind.sendHideProgressHintDialog(mHandler,0);

			// Only a successful write offers the reboot; on failure the progress dialog is simply
			// hidden.
			if(success){

		    	RemindUtil.ClickDialogButton dialogButton = new RemindUtil.ClickDialogButton() {
					
					@Override
					public void clickOkButton(AlertDialog dialog) {
						dialog.cancel();
						RemindUtil.isShowHintDialog = false;
						// Reboot is requested only from OK; its result returns through
						// onRebootFinish.
						ralinkClientWrap.routeReboot(mHandler);
                      
					}
					
					@Override
					public void clickNoButton(AlertDialog dialog) {
						RemindUtil.isShowHintDialog = false;
						dialog.cancel();
					}
				};
				remind.sendShowHintDialog(-1,
						mActivity.getString(R.string.Alert_Box), 
						mActivity.getString(R.string.wifiSettingRebootHint),
						mActivity.getString(R.string.OK), "", dialogButton,mHandler);
			}
		}
		@Override
		public void onRouteConnectExec() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment --onConnectRouteExec"+"==routeStatus   "+RalinkClientWrap.routeStatus);
			if (RalinkClientWrap.routeStatus == 12) {
				refreshStatuHandler.sendEmptyMessage(MSG_REFRESH_STOP);
				isGettingList = false;
                NetStreamWIFISettingFragmentHandler.sendEmptyMessage(MSG_REFRESH_STOP);
			}else if(RalinkClientWrap.routeStatus==11){
				remind.sendHideProgressHintDialog(mHandler,0);

			}
			else{
				remind.sendShowHintDialog(501,
						getString(R.string.route_connectRouteExec), false,
						NetStreamWIFISettingFragmentHandler);
			}
		}

		@Override
		public void onRebootFinish(boolean success) {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onRebootFinish isSuccess="
                    + success+",routeStatus="+RalinkClientWrap.routeStatus);
			remind.sendHideProgressHintDialog(mHandler, 0);
			if (success) {
				replaceNetStreamSetupComplete(mWIfiSSID);
			}else{
				replaceNetStreamSetupComplete(mWIfiSSID);
			}
	    }

	};
	@Override
	public void onActivityResult() {
		super.onActivityResult();
		 if(RalinkClientWrap.routeStatus == 10){
			 ralinkClientWrap.routeReboot(mHandler);
		 }
		 else if(RalinkClientWrap.routeStatus == 12 || RalinkClientWrap.routeStatus == 11){
			 getWIFIList();
		    }
	}
	
	
	/*******************************
	 * 
	 * refresh list
	 * ***************************/

	boolean isRefreshListFuture = false;
	/**
	 * Drops queued duplicate START messages and otherwise ignores its messages, including STOP.
	 */
	Handler refreshStatuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GlobalUtils.debug(GlobalUtils.TAG, "WifiListActivity--NetStreamWIFISettingFragmentHandler handleMessage msg.what"+ msg.what);
			if (msg.what == MSG_REFRESH_START) {
				if(refreshStatuHandler.hasMessages(MSG_REFRESH_START))
					refreshStatuHandler.removeMessages(MSG_REFRESH_START);
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Pull-to-refresh posts a fetch and marks that the pull animation must be closed by the list
	 * or failure branch of the main handler.
	 */
	RefreshListView.OnRefreshListener onRefreshListener = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWIFISettingFragment--onRefresh");
			NetStreamWIFISettingFragmentHandler.sendEmptyMessage(MSG_GET_WIFI_LIST);
			isRefreshListFuture = true;
		}

	};
}
