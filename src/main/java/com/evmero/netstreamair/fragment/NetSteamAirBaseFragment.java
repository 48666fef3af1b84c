/*
 * Base class for a chain of fragment screens hosted in a FragContainer. Static helpers shared by
 * every subclass are created lazily in onCreate: a RemindUtil, the route preferences, a
 * RalinkClient and its wrapper. Each instance also gets a Handler that turns RemindUtil messages
 * into hint dialogs, progress dialogs and toasts. Subclasses build their views in initView, which
 * initializeUi calls, and load data in initData, which runs after onActivityCreated. Navigation
 * goes through the replace methods: each posts to mHandler, puts the next fragment's arguments in
 * a Bundle, and passes the fragment to the host container.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.BasicFragment;
import com.britevan.eyetv.ui.FragContainer;
import com.evmero.nettv.route.NetStreamRalinkClient;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;

import java.util.Timer;

public abstract class NetSteamAirBaseFragment extends BasicFragment {

	/**
	 * Set in onCreate from getActivity(). It is null before onCreate, so the handler cases and the
	 * posted runnables that use it assume onCreate has run.
	 */
	public FragContainer mActivity;
	/**
	 * Static, so every fragment of the class shares one instance. It is filled by the first
	 * onCreate, or lazily by the progress-dialog cases of the handler.
	 */
	static RemindUtil remind;
	static RouteSharedPrefrence routeSharePreference;
	/**
	 * Message code for progress updates sent by sendDonutProgress. The switch in this class's
	 * handler has no case for it, so only a handler that handles this code reacts to it.
	 */
	public static final int MSG_donutProgress = 1000;
	// 超时期限
	public static int loadingTimeOutCount = 60000;
	// 设备重启延迟时间
	public static final int NetStreamAirRebootDelayTIME = 10 * 1000;

	/**
	 * Message codes for enabling and disabling the next button, sent as empty messages by
	 * sendMsgBtnValid and sendMsgBtnInValid.
	 */
	public static final int Msg_NextBtn_Vaild = 1;
	public static final int Msg_NextBtn_inVaild = 2;

	/**
	 * Shared across all fragments and created by the first onCreate of each host activity. Later
	 * fragments of that activity reuse the same instance.
	 */
	public static RalinkClient mRalinkClient;
	/**
	 * Built in onCreate from mRalinkClient and remind, so those two must already exist when it is
	 * created.
	 */
	public static RalinkClientWrap ralinkClientWrap;
	/**
	 * 用户保存进度的key
	 */
	public final String msgProgressKey = "msgProgressKey";
	/**
	 * Created in the constructor with the no-argument Handler constructor. It is therefore bound
	 * to the Looper of the thread that constructs the fragment, and every posted runnable and
	 * message runs there.
	 */
	public Handler mHandler;
	private Timer timer;

	/**
	 * The mHandler parameter shadows the field, so the message goes to whichever handler the
	 * caller passes in. For example, sendDonutProgress(40, h) sends a message with what = 1000 and
	 * a Bundle mapping "msgProgressKey" to 40.
	 */
	public void sendDonutProgress(int progressValue, Handler mHandler) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--sendDonutProgress progressValue="
				+ progressValue + ",mHandler=" + mHandler);
		Message msg = mHandler.obtainMessage(MSG_donutProgress);
		Bundle data = new Bundle();
		data.putInt(msgProgressKey, progressValue);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * 使界面上的下一步按钮处于可点状态
	 */
	public void sendMsgBtnValid(Handler mHandler) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--sendMsgBtnValid");
		mHandler.sendEmptyMessage(Msg_NextBtn_Vaild);
	}

	/**
	 * 使界面上的下一步按钮无效,不可点击
	 */
	public void sendMsgBtnInValid(Handler mHandler) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--sendMsgBtnInValid");
		mHandler.sendEmptyMessage(Msg_NextBtn_inVaild);
	}

	public NetSteamAirBaseFragment(int aLayoutId) {
		super(aLayoutId);
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data;
				switch (msg.what) {
				// 显示提示对话框
				case RemindUtil.MSG_SHOWHINTDIALOG:
					data = msg.getData();
					String hintMsg = data.getString("hintMsg");
					String content_key = data.getString("content");
					String yes_button = data.getString("yes");
					String no_button = data.getString("no");
					RemindUtil.ClickDialogButton button = (RemindUtil.ClickDialogButton) msg.obj;
					remind.showHintDialog(mActivity, hintMsg, content_key,
							yes_button, no_button, button);
					break;
				// 显示进度对话框
				case RemindUtil.MSG_progressHintDialog:
					if (remind == null) {
						remind = RemindUtil.getInstanceRemind(mActivity);
					}
					// isAdded() keeps the dialog from being shown while the fragment is not
					// attached to its activity.
					if (NetSteamAirBaseFragment.this.isAdded()) {
						remind.showProgressHintDialog(mActivity, mHandler, msg);
					}
					break;
				// 隐藏进度对话框
				case RemindUtil.MSG_hideProgressHintDialog:
					if (remind == null) {
						remind = RemindUtil.getInstanceRemind(mActivity);
					}
					if (NetSteamAirBaseFragment.this.isAdded()) {
						remind.hideProgressHintDialog(mActivity);
					}
					break;
				// 显示Toast
				case RemindUtil.MSG_ShowToast:
					data = msg.getData();
					String msgshow = data.getString(RemindUtil.toast_Content_Key);
					remind.showToast(mActivity, msgshow);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a FragContainer; any other host throws
		// ClassCastException here.
		mActivity = (FragContainer) getActivity();
		if (remind == null) {
			remind = RemindUtil.getInstanceRemind(mActivity);
		}
		// The order matters: remind and mRalinkClient are created before ralinkClientWrap, because
		// the wrapper takes both as constructor arguments.
		if (mRalinkClient == null) {
			mRalinkClient = new NetStreamRalinkClient(mActivity, null);
		}
		if(ralinkClientWrap == null){
			ralinkClientWrap = new RalinkClientWrap(mRalinkClient, remind, mActivity);
		}
		if (routeSharePreference == null) {
			routeSharePreference = RouteSharedPrefrence
					.getRouteSharedPrefrence(mActivity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept so that addModeExecView can later append a child view to it.
		rootView = (ViewGroup) super.onCreateView(inflater, container,
				savedInstanceState);
		return rootView;
	}

	@Override
	public void initializeUi() {
		// The back button shows only outside tablet mode.
		setTopBarCaption(R.string.settings_section_name);
		setTopBarBackButtonVisible(!Config.isTabletMode());
		initView();
	}

	public abstract View initView();

	ViewGroup rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onActivityCreated");

		super.onActivityCreated(savedInstanceState);
		// initData runs after super.onActivityCreated, so a subclass override sees an attached
		// activity and a created view.
		initData();
	}

	@Override
	public void onResume() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// When the host activity finishes, the shared objects are dropped so the next host
		// activity creates them again with itself as context.
		if (mActivity != null && mActivity.isFinishing()) {
			mRalinkClient = null;
			ralinkClientWrap = null;
		}
	}

	public void onActivityResult() {
	};

	/**
	 * A hook for subclasses. The base version only logs.
	 */
	public void initData() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--initData");
	}

	/**
	 * Inflates the mode-exec layout and appends it to rootView on the handler's thread. rootView
	 * must already be set by onCreateView.
	 */
	public void addModeExecView() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				View view = android.view.View.inflate(mActivity,
						R.layout.at_netstream_modeexec_frag, null);
				rootView.addView(view);
			}
		});
	}

	/**
	 * 进入设备检测页面
	 */
	public void replaceFactoryDetechDeviceFrag() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceFactoryDetechDeviceFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// A new fragment instance is created on every call, so each navigation starts that
				// screen fresh.
				mActivity.replaceFragment(new NetStreamDetectDeviceFragment());
			}
		});
	}

	/**
	 * 进入重置页面
	 */
	public void replaceManualResetFrag() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceManualResetFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetstreamAirManualResetFragment());
			}
		});
	}

	/**
	 * 进入wifi质量页面
	 */
	public void replaceNetStreamAirWifiQualityFragment() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceFactoryDetechDeviceFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamAirWifiQualityFragment());
			}
		});
	}

	/**
	 * 进入没有检测到远程设备页面
	 */
	public void replaceNetStreamNoDeviceOperHintFrag() {
		GlobalUtils.debug(GlobalUtils.TAG,
				"BaseFragment--replaceNetStreamNoDeviceHintOperFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamNoDeviceHintOperFragment());
			}
		});
	}

	/**
	 * 进入B模式提示页面
	 * */
	public void replaceNetStreamBmodeHintFrag(
			final int bModeHintOperFragmentType) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamBmodeHintFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				NetStreaBModeHintOperFragment netStreaBModeHintOperFragment = new NetStreaBModeHintOperFragment();
				Bundle mBundle = new Bundle();
				// The target fragment reads its mode under the key "BModeHintOperFragmentType".
				mBundle.putInt("BModeHintOperFragmentType",bModeHintOperFragmentType);
				netStreaBModeHintOperFragment.setArguments(mBundle);
				mActivity.replaceFragment(netStreaBModeHintOperFragment);
			}
		});
	}

	public void replaceNetStreamDeviceStartupFrag(
			final int deviceStartUpType, final String upgradeInfor) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamDeviceStartupFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				NetStreamDeviceStartUpFragment netStreamDeviceStartUpFragment = new NetStreamDeviceStartUpFragment();
				Bundle mBundle = new Bundle();
				// The startup type goes under the key defined by NetStreamDeviceStartUpFragment,
				// and upgradeInfor under the literal key "upgradeInfor". That literal key is the
				// same one used by the upgrade and wifi-version connection screens.
				mBundle.putInt(
						NetStreamDeviceStartUpFragment.DeviceStartUpTypeStr,
						deviceStartUpType);
				mBundle.putString("upgradeInfor", upgradeInfor);

				netStreamDeviceStartUpFragment.setArguments(mBundle);
				mActivity.replaceFragment(netStreamDeviceStartUpFragment);
			}
		});
	}

	public void replaceNetStreamWifiAndDeviceConnHint(
			final int netStreamWifiVersionConnDeviceFragmentType,final String upgradeInfor) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamWifiAndDeviceConnHint ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				NetStreamWifiVersionConnDeviceFragment netStreamWifiVersionConnDeviceFragment = new NetStreamWifiVersionConnDeviceFragment();
				Bundle mBundle = new Bundle();
				mBundle.putInt("NetStreamWifiVersionConnDeviceFragmentType",
						netStreamWifiVersionConnDeviceFragmentType);
				mBundle.putString("upgradeInfor", upgradeInfor);
				netStreamWifiVersionConnDeviceFragment.setArguments(mBundle);
				mActivity.replaceFragment(netStreamWifiVersionConnDeviceFragment);
			}
		});
	}

	public void replaceNetStreamFoundDeviceFragment() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamFoundDeviceFragment ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamFoundDeviceFragment());
			}
		});
	};

	public void replaceNetStreamVersionFrag() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamVersionFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamVersionFragment());
			}
		});
	}

	public void replaceNetStreamBmodeWifiSetup() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamVersionFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamNoDeviceWiFiSetupFragment());
			}
		});
	}

	public void replaceNetStreamBmodeEthSetup() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamVersionFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamNoDeviceEthSetupFragment());
			}
		});
	}

	public void replaceNetStreamSetupComplete(final String ssid) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamVersionFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				NetStreamSetupCompleteFragment  netStreamSetupCompleteFragment = new NetStreamSetupCompleteFragment();
				Bundle mBundle = new Bundle();
				// The SSID is passed under "wifiName". A null ssid is stored as a null String.
				mBundle.putString("wifiName", ssid);
				netStreamSetupCompleteFragment.setArguments(mBundle);
				mActivity.replaceFragment(netStreamSetupCompleteFragment);
			}
		});
	}

	public void replaceNetStreamUpgradeFrag(final String upgradeInfo) {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamUpgradeFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				NetStreamUpgradeFragment netStreamUpgradeFragment = new NetStreamUpgradeFragment();
				Bundle mBundle = new Bundle();
				mBundle.putString("upgradeInfor", upgradeInfo);
				netStreamUpgradeFragment.setArguments(mBundle);
				mActivity.replaceFragment(netStreamUpgradeFragment);
			}
		});
	}

	public void replaceNetStreamWifiSettingFrag() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamWifiSettingFrag ");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamWIFISettingFragment());
			}
		});
	}

	public void replaceNetStreamStartUseFrag() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamStartUseFrag");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamStartUserFragment());
			}
		});
	}

	public void replaceNetStreamFinishFrag() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamFinishFrag");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamFinishFragment());
			}
		});
	}

	public void replaceNetStreamdeviceCheckFrag(){
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamFinishFrag");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamAirCheckFragment());
			}
		});
	}


	
	public void replaceNetStreamDownloadFrag(){
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetStreamFinishFrag");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetStreamAirDownloadFileFragment());
			}
		});
	}
	
	
	public void replaceNetstreamStartUpdate(){
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--replaceNetstreamStartUpdate");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mActivity.replaceFragment(new NetstreamAirStartUpdateFragment());
			}
		});
	}

	/**
	 * 根据是否为wifi版本，跳转到相应页面
	 */
	public void wifiVersionToWifiSetting() {
		GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--wifiVersionToWifiSetting ");
		// routeSharePreference is set in onCreate, so this method must only be called after
		// onCreate. A wifi version goes to the wifi settings screen; any other version goes to the
		// found-device screen.
		if (routeSharePreference.isWifiVersion()) {
			replaceNetStreamWifiSettingFrag();
		} else {
			replaceNetStreamFoundDeviceFragment();
		}
	}

	// --------------横竖屏的处理：------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both the landscape and the portrait branches call getScreenDate. Any other orientation
		// value does nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			Log.i("横竖屏：", "getDefaultDisplay");
			getScreenDate();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			Log.i("横竖屏：", "getDefaultDisplay");
			getScreenDate();
		}
	}

	/**
	 * 获取屏幕当前宽高
	 */
	public void getScreenDate() {
		// getView() is null before onCreateView and after the view is destroyed. Width and height
		// read before layout come back as 0.
		int screenWidth = getView().getWidth();
		int screenHeight = getView().getHeight();
		Log.i("获取屏幕宽高：", "getDefaultDisplayscreenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);
	}

	
	/**
	 * The default dialog callbacks. Both buttons clear RemindUtil.isShowHintDialog before
	 * cancelling the dialog, so another hint dialog can be shown afterwards.
	 */
	RemindUtil.ClickDialogButton defalutClickDialogButton = new RemindUtil.ClickDialogButton() {
		
		@Override
		public void clickOkButton(AlertDialog hintDialog) {
			RemindUtil.isShowHintDialog = false;
			hintDialog.cancel();
			//设置wifi重新进行设置
			ActivityUtils.startWIFISettingsMboxActivity(mActivity, RemindUtil.FinishWiFiSetup);
		}
		
		@Override
		public void clickNoButton(AlertDialog hintDialog) {
			RemindUtil.isShowHintDialog = false;
			hintDialog.cancel();
			// Finishing the host makes isFinishing() true in onDestroy, which then drops the
			// shared client objects.
			mActivity.finish();
		}
	};

	/** 
	 * 在没有配置WIFI时点击dialog的“YES”按钮时是否需要进行相关跳转
	 */
	public RemindUtil.ClickDialogButton clickDialogButton = defalutClickDialogButton ;
	
}
