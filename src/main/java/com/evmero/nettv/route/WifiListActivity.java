/*
 * Shows the Wi-Fi networks a router reports, lets the user pick one and enter its key, and sends
 * that choice to the router. Network calls run on a background HandlerThread through mHandler, and
 * their results come back through the listener. The listener then posts messages to two
 * main-thread handlers that update the list, the refresh animation, dialogs and toasts.
 * routeStatus records whether a list fetch or a setting is in flight. When the router reports a
 * connection problem, that value decides what to stop now and what to retry after the user returns
 * from the system Wi-Fi settings.
 */
package com.evmero.nettv.route;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.evmero.route.future.NetStreamAirWifiSettingFuture;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class WifiListActivity extends Activity {
	/**
	 * Key types read from the "apcli_keyNtype" JSON fields; CheckWep takes only ASCII (0) as
	 * ASCII, and any other value goes down the hex path.
	 */
	final public static int HEX = 1;
	final public static int ASCII = 0;

	/**
	 * Request codes passed through the hint dialog to startActivityForResult; onActivityResult
	 * acts only on RequestCodeConnectRouteExec.
	 */
	final public static int RequestCode_NOUSE = -1;
	final public static int RequestCodeReconnectRoute = 500;
	final public static int RequestCodeConnectRouteExec = 0X1F5;// 0X1F5=501d

	/**
	 * Codes 1 and 3 go to the background mHandler, 2, 7 and 8 to mMainUIHandler, and 5 and 6 to
	 * refreshStatuHandler; sending one to the wrong handler silently does nothing.
	 */
	private static final int MSG_GET_WIFI_LIST = 1;
	private static final int MSG_FRESH_WIFI_LIST = 2;
	private static final int MSG__WIFISetting = 3;
	private static final int MSG_REFRESH_START = 5;
	private static final int MSG_REFRESH_STOP = 6;
	private static final int MSG_GET_DHCP_SHOW = 7;
	private static final int MSG_GET_DHCP_HIDE = 8;

	private static final String TAG = "RalinkClient";
	/**
	 * 执行相关流程的handler
	 */
	private Handler mHandler;
	/**
	 * 手机连接Router的WEB服务通讯功能封装类
	 */
	private RalinkClient mRalinkClient;

	RouteSharedPrefrence routeSharedPrefrence;
	RemindUtil remind;
	/**
	 * Started in initData; its looper backs mHandler, so getSsidList and wifiSetting never run on
	 * the main thread. onDestroy quits it.
	 */
	private HandlerThread uIhandlerThread = new HandlerThread("net-work");
	/**
	 * 提示操作的流程 -1：未操作 对route进行相关的操作 ,2:route设置其中，3:route获取WIFI表其中
	 */
	public int routeStatus = RequestCode_NOUSE;
	/**
	 * Values routeStatus takes alongside RequestCode_NOUSE; onRouteConnectExec and
	 * onActivityResult switch on them.
	 */
	public final int routeWIFISetting = 2;
	public final int routeGetWifiList = 3;

	/**
	 * Never set true in this class, so initWIFIList shows the connect layout only if it is set
	 * from outside.
	 */
	boolean isShowedApConnectLayout = false;

	private ListView mListWifi;
	private Button mBtnConnect;

	private LinearLayout apConnectLayout;
	private ImageView mBtnRefresh;

	/**
	 * The same list object is handed to mAdapterWifi in onStart and is only cleared and refilled,
	 * never replaced, so the adapter keeps seeing it.
	 */
	private ArrayList<HashMap<String, String>> mArrayWifi;
	private WifiAdapter mAdapterWifi;
	/**
	 * 在主线程显示UI的handler
	 */
	private Handler mMainUIHandler = new Handler() {
		// Created with the no-argument Handler constructor while the Activity is built, so it runs
		// on the main thread and may touch views.
		public void handleMessage(Message msg) {
			GlobalUtils.debug(TAG, "mMainUIHandler handleMessage msg.what" + msg.what);
			switch (msg.what) {
			case RemindUtil.MSG_SHOWHINTDIALOG:// 显示提示消息对话框
				Bundle dataBundle = msg.getData();
				final int requestCode = dataBundle.getInt("requestCode");
				String hintMsg = dataBundle.getString("hintMsg");
				final Boolean isShowCancel = dataBundle
						.getBoolean("isShowCancel");

				// With no cancel button (isShowCancel false) OK closes the activity; with one, OK
				// opens the system Wi-Fi settings and returns requestCode to onActivityResult.
				DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						RemindUtil.isShowHintDialog = false;
						if (!isShowCancel) {
							dialog.cancel();
							finish();
						} else {
							dialog.cancel();
							startWIFISettingsMboxActivity(WifiListActivity.this,
									requestCode);
						}
					}
				};

				// Cancel always closes the activity, whatever requestCode was.
				DialogInterface.OnClickListener negativeButtonClickListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						RemindUtil.isShowHintDialog = false;
						finish();
					}
				};
				remind.showHintDialog(WifiListActivity.this, hintMsg,
						isShowCancel, positiveButtonClickListener,
						negativeButtonClickListener);
				break;
			// msg.obj is the ArrayList built in onGetWifiListFinish.
			case MSG_FRESH_WIFI_LIST:
				mArrayWifi.clear();
				mArrayWifi.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				mAdapterWifi.notifyDataSetChanged();
				break;
			// remind is set in initData, but it is created lazily here as well, in case a message
			// arrives before that.
			case RemindUtil.MSG_progressHintDialog:// 显示进度对话框
				if (remind == null) {
					remind = RemindUtil.getInstanceRemind(WifiListActivity.this);
				}
				// Passes the background mHandler, not this handler, on to RemindUtil.
				remind.showProgressHintDialog(WifiListActivity.this, mHandler,
						msg);
				break;
			case RemindUtil.MSG_hideProgressHintDialog:// 隐藏进度对话框
				if (remind == null) {
					remind = RemindUtil.getInstanceRemind(WifiListActivity.this);
				}
				remind.hideProgressHintDialog(WifiListActivity.this);
				break;
			case RemindUtil.MSG_ShowToast:// 显示Toast
				String toast_Content = msg.getData().getString(RemindUtil.toast_Content_Key);
				remind.showToast(WifiListActivity.this, toast_Content);
				break;
			// //////WISP相关///////////////
			case MSG_GET_DHCP_SHOW:
				apConnectLayout.setVisibility(View.VISIBLE);
				break;
			case MSG_GET_DHCP_HIDE:
				apConnectLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set and cleared on the main thread by refreshStatuHandler, and read on the background thread
	 * to drop a list request while one is running.
	 */
	public boolean isFreshWIFIList = false;
	/**
	 * Main-thread handler for the spinning refresh icon; each case drops any queued duplicates of
	 * its own code, so repeated starts or stops collapse into one.
	 */
	Handler refreshStatuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GlobalUtils.debug(TAG, "WifiListActivity--refreshStatuHandler handleMessage msg.what" + msg.what);
			switch (msg.what) {
			case MSG_REFRESH_START:
				isFreshWIFIList = true;
				if (refreshStatuHandler.hasMessages(MSG_REFRESH_START)) {
					refreshStatuHandler.removeMessages(MSG_REFRESH_START);
				}
				refreshAnim(mBtnRefresh);

				break;
			case MSG_REFRESH_STOP:
				isFreshWIFIList = false;
				if (refreshStatuHandler.hasMessages(MSG_REFRESH_STOP)) {
					refreshStatuHandler.removeMessages(MSG_REFRESH_STOP);
				}
				mBtnRefresh.clearAnimation();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Keeps the list setup and the first fetch in onStart to the first start only, so returning
	 * from the Wi-Fi settings does not rebuild the adapter.
	 */
	boolean isFirstInterAcitivity = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_list);
		// initUI must run first, because initData and onStart use the views it finds.
		initUI();
		initData();
	}
	
	public void initUI(){
		mBtnRefresh = (ImageView) findViewById(R.id.btn_refresh);
		mBtnRefresh.setOnClickListener(mClickListener);

		mBtnConnect = (Button) findViewById(R.id.btn_connect);
		mBtnConnect.setOnClickListener(mClickListener);
		apConnectLayout = (LinearLayout) findViewById(R.id.connect_wifi);
		textSSID = (TextView) findViewById(R.id.text_ssid);
		textSecurity = (TextView) findViewById(R.id.text_security);
		imageLock = (ImageView) findViewById(R.id.image_lock);
		imageSignal = (ImageView) findViewById(R.id.image_signal);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		mWifiLayoutBottom = (RelativeLayout) findViewById(R.id.layout_wifi_item_bottom);
		mlayout_wifi_item_key = (RelativeLayout) findViewById(R.id.layout_wifi_item_key);
		apcli_default_key = (Spinner) mlayout_wifi_item_key.findViewById(R.id.apcli_default_key);
		et_wep_key1 = (EditText) mlayout_wifi_item_key.findViewById(R.id.et_wep_key1);
		sp_wep_key1 = (Spinner) mlayout_wifi_item_key.findViewById(R.id.sp_wep_key1);
		et_wep_key2 = (EditText) mlayout_wifi_item_key.findViewById(R.id.et_wep_key2);
		sp_wep_key2 = (Spinner) mlayout_wifi_item_key.findViewById(R.id.sp_wep_key2);
		et_wep_key3 = (EditText) mlayout_wifi_item_key.findViewById(R.id.et_wep_key3);
		sp_wep_key3 = (Spinner) mlayout_wifi_item_key.findViewById(R.id.sp_wep_key3);
		et_wep_key4 = (EditText) mlayout_wifi_item_key.findViewById(R.id.et_wep_key4);
		sp_wep_key4 = (Spinner) mlayout_wifi_item_key.findViewById(R.id.sp_wep_key4);
		imageDisplay = (ImageView) findViewById(R.id.image_display);
		// Toggles edit_pwd between input types 145 and 129, choosing 129 when the current type is
		// 145 and 145 otherwise. The eye icon changes with it.
		imageDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换密码明文/密文显示
				if (edit_pwd.getInputType() == 145) {
					v.setBackgroundResource(R.drawable.image_wifi_pwd_disable);
					edit_pwd.setInputType(129);
					edit_pwd.invalidate();
				} else {
					v.setBackgroundResource(R.drawable.image_wifi_pwd_enable);
					edit_pwd.setInputType(145);
					edit_pwd.invalidate();
				}
			}
		});
	}
	public void initData(){
		routeSharedPrefrence = RouteSharedPrefrence
				.getRouteSharedPrefrence(this);
		remind = RemindUtil.getInstanceRemind(this);

		// The thread must be started before getLooper() is called, or there is no looper to attach
		// mHandler to.
		uIhandlerThread.start();
		// mRalinkClientListener is a field initializer, so it already exists when onCreate reaches
		// this line, even though it is declared further down.
		mRalinkClient = new NetStreamRalinkClient(this, mRalinkClientListener);
		mHandler = new Handler(uIhandlerThread.getLooper()) {
			public void handleMessage(Message msg) {
				GlobalUtils.debug(TAG, "WifiListActivity-mHandler-handleMessage msg.what" + msg.what);
				switch (msg.what) {
				case MSG_GET_WIFI_LIST:
					// While a refresh is marked as running, a new request is ignored. Otherwise
					// queued duplicates are removed, the state is set to list-fetching, the
					// spinner is started and the router is queried.
					if (!isFreshWIFIList) {
						if (mHandler.hasMessages(MSG_GET_WIFI_LIST)) {
							mHandler.removeMessages(MSG_GET_WIFI_LIST);
						}
						routeStatus = routeGetWifiList;
						refreshStatuHandler.sendEmptyMessage(MSG_REFRESH_START);
						mRalinkClient.getSsidList();
					}
					break;
				// Unpacks the bundle built by routeWIFISettingClick, shows a progress dialog and
				// hands everything to the client; the result arrives in onWIFISettingFinished or
				// onRouteConnectExec.
				case MSG__WIFISetting:
					Bundle dataBundle1 =msg.getData();
					int selected = dataBundle1.getInt("selected");							// 获取wifi列表项序号
					boolean security = dataBundle1.getBoolean("security");					// 获取是否具有安全认证，如wep,wpa相关
					boolean containsWEP = dataBundle1.getBoolean("containsWEP");			// 是否具有wep安全认证
					String pwd = dataBundle1.getString("pwd");								// 获取wep/wpa密码
					String wifi_item_keyValues = dataBundle1.getString("wifi_item_keyValues");//获取wep密码
					remind.sendShowProgressHintDialog(mMainUIHandler, getString(R.string.routewifiSettingOperate), false);
					mRalinkClient.wifiSetting(selected, security,pwd,containsWEP,wifi_item_keyValues);
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * 获取到WIFI路由设备发送数据时的监听器
	 */
	private RalinkClientListener mRalinkClientListener = new NetStreamAirWifiSettingFuture() {

		@Override
		public void onWIFISettingFinished(boolean isSuccess, String name,
				String pwd, String security, String signal,
				String wifi_item_keyValues) {
			GlobalUtils.debug(TAG,
					"onNetStatus onConnect() isSuccess" + isSuccess
							+ " ssid:" + name + "  security:" + security
							+ "  signal:" + signal);
			// The progress dialog shown for MSG__WIFISetting is hidden whatever the outcome. On
			// failure nothing else is shown.
			remind.sendHideProgressHintDialog(mMainUIHandler, 0);

			// The success dialog has no cancel button, so confirming it closes the activity.
			if (isSuccess)
				remind.sendShowHintDialog(RequestCode_NOUSE,
						getString(R.string.wifi_settingSuccess), false,mMainUIHandler); 


		}
		@Override
		public void onAuthFail() {
		}

		@Override
		public void onModeExec() {
		}

		@Override
		public void onRouteConnectExec() {
			GlobalUtils.debug(TAG, "onConnectRouteExec==routeStatus   "
					+ routeStatus);
			// Undoes the pending UI for whichever operation was running: the spinner for a list
			// fetch, the progress dialog for a setting. With RequestCode_NOUSE neither is touched.
			switch (routeStatus) {
			case routeGetWifiList:
				refreshStatuHandler.sendEmptyMessage(MSG_REFRESH_STOP);
				break;
			case routeWIFISetting:
				remind.sendHideProgressHintDialog(mMainUIHandler, 0);
				break;
			}

			// This dialog has a cancel button, so OK opens the system Wi-Fi settings with request
			// 501. onActivityResult then retries the operation recorded in routeStatus.
			remind.sendShowHintDialog(RequestCodeConnectRouteExec,
					getString(R.string.route_connectRouteExec), true,
					mMainUIHandler);
		}

		@Override
		public void onUpgradeDataFinish(boolean success) {
		}

		@Override
		public void onUpgradeFirmwareFinish(boolean success) {
		}

		@Override
		public void onEraseFinish(boolean success) {
		}

		@Override
		public void onRebootFinish(boolean success) {
		}

		@Override
		public void onGetWifiListFinish(ArrayList<WiFi> wifis) {
			// The spinner is stopped before the null check, so a failed fetch does not leave it
			// spinning.
			refreshStatuHandler.sendEmptyMessage(MSG_REFRESH_STOP);
			GlobalUtils.debug(TAG, "WifiListActivity--onGetWifiList" + wifis);
			if (wifis == null)
				return;
			// The new list goes to MSG_FRESH_WIFI_LIST, which refills the adapter's list in place on
			// the UI thread. The keys must match the from-array in onStart and the "wifi_security"
			// read in routeWIFISettingClick.
			ArrayList<HashMap<String, String>> newArrayWifi = new ArrayList<HashMap<String, String>>();
			for (WiFi wifi : wifis) {
				HashMap<String, String> wifiMap = new HashMap<String, String>();

				GlobalUtils.debug(
						TAG,
						"ssid=" + wifi.getSsid() + ",security="
								+ wifi.getSecurity() + ",signal="
								+ wifi.getSignal());
				wifiMap.put("wifi_ssid", wifi.getSsid());
				wifiMap.put("wifi_security", wifi.getSecurity());
				wifiMap.put("wifi_signal", wifi.getSignal());
				newArrayWifi.add(wifiMap);
			}
			mMainUIHandler.obtainMessage(MSG_FRESH_WIFI_LIST, newArrayWifi).sendToTarget();
		}

		@Override
		public void onGetVersionFinish(String version) {
		}
	};
	
	


	/**
	 * Runs once from onStart. It optionally shows the connect panel and queues the first list
	 * fetch on the background thread.
	 */
	private void initWIFIList() {
		GlobalUtils.debug(TAG, "WISPWifiListActivity--mBtnSettingChecked");
		if (isShowedApConnectLayout) {
			mMainUIHandler.sendEmptyMessage(MSG_GET_DHCP_SHOW);
		}
		mHandler.sendEmptyMessage(MSG_GET_WIFI_LIST);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Refresh goes through the same MSG_GET_WIFI_LIST path, so it is ignored while a fetch
			// is already running.
			if (v.getId() == mBtnRefresh.getId()) {// 刷新按钮
				mHandler.sendEmptyMessage(MSG_GET_WIFI_LIST);
			} else if (v.getId() == mBtnConnect.getId()) {// 连接按钮

				routeWIFISettingClick();

			}
		}
	};

	
	private AdapterView.OnItemClickListener mWifiClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int i, long l) {
			// Only records the selection in the adapter and redraws; nothing is sent until the
			// connect button is pressed.
			mAdapterWifi.setSelected(i);
			mAdapterWifi.notifyDataSetChanged();
		}
	};

	/**
	 * A linear interpolator makes the loading animation run at a constant rate instead of easing
	 * at the start and end.
	 */
	private void refreshAnim(View view) {
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		view.startAnimation(operatingAnim);
	}

	@Override
	protected void onStart() {
		GlobalUtils.debug(TAG, "WifiListActivity--onStart");
		super.onStart();
		if (isFirstInterAcitivity) {
			mListWifi = (ListView) findViewById(R.id.list_wifi);
			mListWifi.setOnItemClickListener(mWifiClickListener);

			mArrayWifi = new ArrayList<HashMap<String, String>>();

			// The from-keys must match the keys put in onGetWifiListFinish, and they map in order
			// to the three view ids.
			mAdapterWifi = new WifiAdapter(this, mArrayWifi, R.layout.wifi_item,
					new String[] { "wifi_ssid", "wifi_security", "wifi_signal" },
					new int[] { R.id.text_ssid, R.id.text_security, R.id.image_signal });
			mAdapterWifi.setMConnectedButton(mBtnConnect);
			mListWifi.setAdapter(mAdapterWifi);
			initWIFIList();
		}
		// Cleared after every start, so only the first start enters the block above.
		isFirstInterAcitivity = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalUtils.debug(TAG, "WISPWifiListActivity--onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalUtils.debug(TAG, "WISPWifiListActivity--onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		GlobalUtils.debug(TAG, "WISPWifiListActivity--onStop");
	}

	@Override
	protected void onDestroy() {
		isFirstInterAcitivity = false;
		// Stops the background looper; messages still queued on mHandler are not handled after
		// this.
		uIhandlerThread.quit();
		super.onDestroy();
		setContentView(R.layout.empty_view);
		GlobalUtils.debug(TAG, "WISPWifiListActivity--onDestroy");
	}

	

	RelativeLayout mWifiLayoutBottom;
	RelativeLayout mlayout_wifi_item_key;
	TextView textSSID, textSecurity;
	ImageView imageLock;
	ImageView imageDisplay, imageSignal;
	EditText edit_pwd;
	private Spinner apcli_default_key;
	private EditText et_wep_key1;
	private Spinner sp_wep_key1;
	private EditText et_wep_key2;
	private Spinner sp_wep_key2;
	private EditText et_wep_key3;
	private Spinner sp_wep_key3;
	private EditText et_wep_key4;
	private Spinner sp_wep_key4;

	/** 机顶盒连接路由的操作 */
	private void routeWIFISettingClick() {
		GlobalUtils.debug(TAG,"WISPWIFIListActivity--routeWispOperateClick");
		int selected = mAdapterWifi.getSelected();
		GlobalUtils.debug(TAG,"WISPWIFIListActivity--routeWispOperateClick onGetWifiList" + selected);
		// Nothing selected: only a toast, and routeStatus is left unchanged.
		if (selected == AdapterView.INVALID_POSITION) {
			remind.sendToastMsg("Please select",  mMainUIHandler);

		} else {

			HashMap mapWifi = mAdapterWifi.getSelectedItem();
			
			GlobalUtils.debug(TAG,"WISPWIFIListActivity--routeWispOperateClick onGetWifiList" + mapWifi);
			if (mapWifi != null) {
				// Exactly "Open" (any case) sends no key. A security string containing "WEP" takes
				// the WEP path, and every other string is treated as a passphrase network.
				String strSecurity = (String) mapWifi.get("wifi_security");
				if (!strSecurity.equalsIgnoreCase("Open")) {
					if (strSecurity.toUpperCase().contains("WEP")) {
						try {
							int wep_key1;
							int sp_wep_key1V;
							String et_wep_key1V;
							int sp_wep_key2V;
							String et_wep_key2V;
							int sp_wep_key3V;
							String et_wep_key3V;
							int sp_wep_key4V;
							String et_wep_key4V;

							ArrayList<String> wepArrayValues = new ArrayList<String>();
							ArrayList<Integer> wepArrayTypes = new ArrayList<Integer>();
							// The adapter supplies the WEP settings as JSON. A missing field, a
							// bad JSON string or an out-of-range default key index throws, and the
							// catch below only logs it, so no setting is sent.
							String wifi_item_keyValues = mAdapterWifi.getWifi_item_keyValues();
							JSONObject jsonObject = new JSONObject(wifi_item_keyValues);
							wep_key1 = jsonObject.getInt("apcli_default_key");
							et_wep_key1V = jsonObject.getString("apcli_key1");
							sp_wep_key1V = jsonObject.getInt("apcli_key1type");
							et_wep_key2V = jsonObject.getString("apcli_key2");
							sp_wep_key2V = jsonObject.getInt("apcli_key2type");
							et_wep_key3V = jsonObject.getString("apcli_key3");
							sp_wep_key3V = jsonObject.getInt("apcli_key3type");

							et_wep_key4V = jsonObject.getString("apcli_key4");
							sp_wep_key4V = jsonObject.getInt("apcli_key4type");

							wepArrayValues.add(et_wep_key1V);
							wepArrayTypes.add(sp_wep_key1V);
							wepArrayValues.add(et_wep_key2V);
							wepArrayTypes.add(sp_wep_key2V);
							wepArrayValues.add(et_wep_key3V);
							wepArrayTypes.add(sp_wep_key3V);
							wepArrayValues.add(et_wep_key4V);
							wepArrayTypes.add(sp_wep_key4V);

							// The loop runs four times, once for each key. Each pass first
							// requires the key chosen by apcli_default_key to be non-empty, then
							// validates key i-1 with its own type. Example: default key 0, key1
							// "abcde" of type 0, and keys 2 to 4 empty. Every pass finds key1
							// non-empty. Key1 passes the ASCII check, and the empty keys pass
							// because length 0 is allowed.
							for (int i = 1; i < 5; i++) {
								String selValue = wepArrayValues.get(wep_key1);
								if (selValue != null && selValue.length() != 0) {
									if (!CheckWep(wepArrayValues.get(i - 1),wepArrayTypes.get(i - 1), i))

										return;
								} else {
									remind.sendToastMsg("Please input wep key"+ (wep_key1 + 1) + "!",  mMainUIHandler);
									return;
								}
							}
							// routeStatus is set just before sending, so a connection failure
							// reported later knows a setting was in flight.
							String passward = mAdapterWifi.getPassword();
							routeStatus = routeWIFISetting;// 当前流程的状态，接收到热点数据时特殊处理
							Message toMSG__WISPOperate = mHandler.obtainMessage(MSG__WIFISetting);
							Bundle dataToMSG_WIFISetting = new Bundle();
							dataToMSG_WIFISetting.putInt("selected", selected);
							dataToMSG_WIFISetting.putBoolean("security", true);// 是否具有安全认证，如wep,wpa相关
							dataToMSG_WIFISetting.putBoolean("containsWEP", true);// 是否具有wep安全认证
							dataToMSG_WIFISetting.putString("wifi_item_keyValues", wifi_item_keyValues);
							// 获取输入的wep,密码
							dataToMSG_WIFISetting.putString("pwd", passward);
							toMSG__WISPOperate.setData(dataToMSG_WIFISetting);
							mHandler.sendMessage(toMSG__WISPOperate);
						} catch (Exception e) {
							// Any failure here ends the click with only a log line; the user sees
							// no toast.
							Log.d(TAG,"onClick mBtnConnect wifi_item_keyValues="+ e.getMessage());
						}
					} else {
						// CheckWpa shows its own toast when the passphrase is rejected, so a false
						// result needs no handling here.
						String strPwd = mAdapterWifi.getPassword();
						boolean isExit = CheckWpa(strPwd);
						if (isExit) {
							routeStatus = routeWIFISetting;// 当前流程的状态，接收到热点数据时特殊处理
							Message toMSG__WISPOperate = mHandler.obtainMessage(MSG__WIFISetting);
							Bundle dataToMSG_WIFISetting = new Bundle();
							// 获取wifi列表项序号
							dataToMSG_WIFISetting.putInt("selected", selected);
							// 是否具有安全认证，如wep,wpa相关
							dataToMSG_WIFISetting.putBoolean("security", true);
							// 是否具有wep安全认证
							dataToMSG_WIFISetting.putBoolean("containsWEP", false);
							dataToMSG_WIFISetting.putString("wifi_item_keyValues", null);
							// 获取输入的wep,密码
							dataToMSG_WIFISetting.putString("pwd", strPwd);
							toMSG__WISPOperate .setData(dataToMSG_WIFISetting);
							mHandler.sendMessage(toMSG__WISPOperate);
						}
					}
				} else {
					// Open network: sends security false, no WEP values and an empty password.
					routeStatus = routeWIFISetting;// 当前流程的状态，接收到热点数据时特殊处理
					Message toMSG__WISPOperate = mHandler.obtainMessage(MSG__WIFISetting);
					Bundle dataToMSG_WIFISetting = new Bundle();
					// 获取wifi列表项序号
					dataToMSG_WIFISetting.putInt("selected", selected);
					// 是否具有安全认证，如wep,wpa相关
					dataToMSG_WIFISetting.putBoolean("security", false);
					// 是否具有wep安全认证
					dataToMSG_WIFISetting.putBoolean("containsWEP", false);
					dataToMSG_WIFISetting.putString("wifi_item_keyValues",null);
					// 获取输入的wep,密码
					dataToMSG_WIFISetting.putString("pwd", "");
					toMSG__WISPOperate.setData(dataToMSG_WIFISetting);
					mHandler.sendMessage(toMSG__WISPOperate);
				}
			}
			
		}
	}

	/**
	 * 检测WPA密码格式
	 * 
	 * @param strPwd
	 *            输入的密码
	 * @return 若密码格式不正确，返回FALSE，若密码格式正确，返回TRUE
	 */
	public boolean CheckWpa(String strPwd) {
		int len;

		// Null and "" are rejected first. Then a length of 7 fails and 8 passes, and finally the
		// characters are checked.
		if (strPwd == null || strPwd.equals("")) {
			remind.sendToastMsg("Please input password",  mMainUIHandler);
			return false;
		}
		len = strPwd.length();
		if (len < 8) {
			remind.sendToastMsg(
					"Pass Phrase length should be larger than 8!",  mMainUIHandler);
			return false;
		}
		if (!CheckInjection(strPwd, len)) {
			remind.sendToastMsg("Invalid characters in Pass Phrase.",  mMainUIHandler);
			return false;
		}
		return true;
	}

	/**
	 * 检测WEP加密格式
	 * 
	 * @return 若WEP加密格式不正确，返回FALSE，若WEP加密格式正确，返回TRUE
	 */
	public boolean CheckWep(String keyValue, int sp_wep_keyValue,int sequence) {
		int len;
		Log.d(TAG, "CheckWep sp_wep_keyValue="+ sp_wep_keyValue);
		// A null key fails at once. Keys of any length are then checked against the length rules
		// below.
		if (keyValue == null) {
			remind.sendToastMsg("Please input 5 or 13 characters of wep key"
					+ sequence,  mMainUIHandler);

			return false;
		}
		// Either branch accepts length 0. ASCII keys must be 5 or 13 characters, so "abcde"
		// passes. Hex keys must be 10 or 26 characters of 0-9, a-f or A-F, so "0123456789" passes
		// and "012345678g" fails CheckHex.
		len = keyValue.length();

		/* 如果加密方式为ASCII */
		if (sp_wep_keyValue == ASCII) {

			/* 字符I数为：5 - 13 */
			if (len != 0 && len != 5 && len != 13) {

				remind.sendToastMsg("Please input 5 or 13 characters of wep key"
						+ sequence,  mMainUIHandler);
				return false;
			}

			// The ASCII key also goes through the same forbidden-character check as WPA
			// passphrases.
			if (!CheckInjection(keyValue, len)) {
				remind.sendToastMsg("Wep key" + sequence + " contains invalid characters!", mMainUIHandler);
				return false;
			}

			return true;

		} else {
			/* 字符个数应为：10 or 26 */
			if (len != 0 && len != 10 && len != 26) {
				remind.sendToastMsg("Please input 10 or 26 characters of wep key"+ sequence,   mMainUIHandler);
				return false;
			}

			if (!CheckHex(keyValue, len)) {

				remind.sendToastMsg("Invalid Wep key" + sequence + "format!",  mMainUIHandler);
				return false;
			}
			return true;
		}

	}

	/**
	 * Scans the first len characters and returns false at the first ';', ',', carriage return or
	 * line feed. With len 0 it returns true.
	 */
	public boolean CheckInjection(String str, int len) {
		int idx = 0;

		while (idx < len) {
			if (str.charAt(idx) == ';' || str.charAt(idx) == ','
					|| str.charAt(idx) == '\r' || str.charAt(idx) == '\n') {
				return false;
			}
			idx++;
		}
		return true;
	}

	/**
	 * 检测密码是否为十六进制字符
	 */
	public boolean CheckHex(String str, int length) {
		int idx = 0;

		while (idx < length) {
			/* 字符应为0~9，a~f，A~F */
			if (!((str.charAt(idx) >= '0') && (str.charAt(idx) <= '9'))
					&& !((str.charAt(idx) >= 'a') && (str.charAt(idx) <= 'f'))
					&& !((str.charAt(idx) >= 'A') && (str.charAt(idx) <= 'F')))
				return false;
			// Reaching the end means every one of the first length characters is a hex digit. For
			// length 0 the answer is true.
			idx += 1;
		}
		return true;
	}public void startWIFISettingsMboxActivity(Activity activity,int flag) {
		Intent mIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		activity.startActivityForResult(mIntent, flag);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		// The retry runs on the background thread via mHandler, so a list fetch or setting started
		// from here stays off the main thread. resultCode is ignored.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GlobalUtils.debug(TAG, "HttpNetUtil--onKeyDown requestCode="
						+ requestCode + "routeStatus=" + routeStatus);

				// For request 501 the operation recorded in routeStatus is retried:
				// routeWIFISettingClick again for a setting, or a new list fetch. Any other code,
				// or routeStatus -1, does nothing.
				switch (requestCode) {
				case RequestCodeConnectRouteExec:
					if (routeStatus == routeWIFISetting) {
						// 设置路由
						routeWIFISettingClick();
					} else if (routeStatus == routeGetWifiList) {
						// 获取WIFI列表
						mHandler.sendEmptyMessage(MSG_GET_WIFI_LIST);
					}
					break;
				default:
					break;
				}
			}
		});
	}
}
