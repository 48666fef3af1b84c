/*
 * Searches the network for the device while animating a progress ring, then sends the user to the
 * next setup screen according to the mode the device reports. The activity only hosts the nested
 * Fragment. On resume the fragment starts a thread that raises a simulated progress value in
 * random steps toward 90, and starts a ScanDevice scan alongside it. A successful connection jumps
 * progress to 100 and asks ralinkClientWrap for the mode. onGetVersionFinish parses the version
 * reply and picks the found-device, Wi-Fi quality or start-use screen. A failed scan or connection
 * shows a not-found message with Wi-Fi and wired setup buttons. progressValue, isScanPause and
 * isScanFinish are the shared state that coordinates the thread, the scan callbacks and the
 * lifecycle methods.
 */
package com.evmero.netstreamair.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.utils.LogUtils;
import com.evmero.view.DonutProgress;

public class NetStreamDetectDeviceActivity extends FragContainer {

	/**
	 * Hands the layout, its container view id and the nested Fragment class to FragContainer,
	 * which hosts that fragment.
	 */
	public NetStreamDetectDeviceActivity() {
		super(R.layout.at_netstreamair_frag_container, R.id.fragment,
				Fragment.class);
	}

	public static class Fragment extends NetSteamAirBaseFragment {
		DonutProgress donut_progress;
		private ScanDevice scanDeviceInstance;
		private Button bt_wifi;
		private Button bt_lan;
		private TextView hint;
		/**
		 * Message code for the not-found state; only NetStreamDetectDeviceActivityHandler handles
		 * it.
		 */
		public final int SEARCH_FINISHED = 5;
		public Fragment() {

			super(R.layout.at_netstream_detechdevice_frag_flat);

		}

		Handler NetStreamDetectDeviceActivityHandler = new Handler() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case SEARCH_FINISHED:
					if (remind != null) {
						remind.dismissDialog();
					}
					// Progress is set to -1 before the not-found text is shown; the hint and both
					// setup buttons become visible only in this branch.
					donut_progress.setProgress(-1);
					donut_progress
							.setInnerBottomText(getString(R.string.Device_not_found));
					hint.setVisibility(View.VISIBLE);
					bt_wifi.setVisibility(View.VISIBLE);
					bt_lan.setVisibility(View.VISIBLE);
					LogUtils.debug(GlobalUtils.TAG,
							"NetStreamDetectDeviceActivity---handle  device not find");
					break;
				case MSG_donutProgress:
					// Drops any MSG_donutProgress still queued on mHandler, then applies the value
					// stored under msgProgressKey.
					mHandler.removeMessages(MSG_donutProgress);
					int currentProg = msg.getData().getInt(msgProgressKey);
					donut_progress.setProgress(currentProg);
					break;
				}
			}
		};

		@Override
		public View initView() {

			View parentView = getView();
			donut_progress = (DonutProgress) parentView
					.findViewById(R.id.donut_progress);
			hint = (TextView) findViewById(R.id.use_hint);
			bt_wifi = (Button) findViewById(R.id.bt_wifi);
			bt_lan = (Button) findViewById(R.id.bt_lan);
			bt_wifi.setOnClickListener(onClickListener);
			bt_lan.setOnClickListener(onClickListener);
			final View inflater = parentView;
			// Once the root view is measured, its width and height are passed to donut_progress
			// for sizing; returning true lets each draw proceed.
			ViewUtil.getViewWidth_Height(inflater,
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							final int inflaterMeasuredHeight = inflater
									.getMeasuredHeight();
							final int inflaterMeasuredWidth = inflater
									.getMeasuredWidth();
							donut_progress.setWidth_heightHint(
									inflaterMeasuredWidth,
									inflaterMeasuredHeight);
							return true;
						}
					});
			FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
					getFragmentContainer()
							.getString(R.string.netstream_air_wifi_setup),
					4, null);
			return parentView;
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bt_wifi:

					replaceNetStreamBmodeWifiSetup();
					break;

				case R.id.bt_lan:
					replaceNetStreamBmodeEthSetup();
					GlobalUtils.debug(
							GlobalUtils.TAG,
							"NetStreamDeviceStartUpFragment--onResume isScanPause="
									+ isScanPause);
					break;

				default:
					break;
				}

			}
		};

		/**
		 * Defaults to B, so a null version reply on the first lookup leads to the found-device
		 * screen; a non-null reply overwrites it.
		 */
		public String curModeString = "B";
		@Override
		public void initData() {
			super.initData();
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamDetectDeviceActivity--initData  isStartWifiSetup = true");
			// Reset to -1 here; the buttons of the mode-failure dialog act only when routeStatus
			// is 0.
			RalinkClientWrap.routeStatus = -1;
			ralinkClientWrap.setRalinkClientListener(netstreamAirModeFuture);
			// startScanDevice uses this instance without a null check, so it must be set before
			// any scan starts.
			scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);

		}

		NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {
			@Override
			public void onRouteConnectExec() {
				GlobalUtils.debug(GlobalUtils.TAG,
						"BaseFragment--onRouteConnectExec ");
				connFail();
			}

			@Override
			public void onGetVersionFinish(String getVersionResult) {
				GlobalUtils
						.debug(GlobalUtils.TAG,
								"NetStreamDetectDeviceActivity-onGetVersionFinish getVersionResult="
										+ getVersionResult);
				remind.sendHideProgressHintDialog(mHandler, 0);
				if (getVersionResult != null) {
					// The fourth "_"-separated field of the version is the device mode
					String[] version = getVersionResult.split("_");
					// For a reply shaped like a_b_c_A, version[3] is A. That is not B, so the
					// Wi-Fi or Ethernet check below decides the next screen.
					curModeString = version[3].trim();
					GlobalUtils.debug(GlobalUtils.TAG,
							"NetStreamDetectDeviceActivity--onGetVersionFinish curModeString="
									+ curModeString);
				}

				// B leads to the found-device screen. Any other mode picks the Wi-Fi quality
				// screen for Wi-Fi versions and the start-use screen otherwise.
				if (curModeString.equals("B")) {
					replaceNetStreamFoundDeviceFragment();
				} else {
					if (routeSharePreference.isWifiVersion()) {
						replaceNetStreamAirWifiQualityFragment();
						GlobalUtils
								.debug(GlobalUtils.TAG,
										"NetStreamDetectDeviceActivity--onGetVersionFinish wifiVersion= A模式下Wifi版本");
					} else {
						GlobalUtils
								.debug(GlobalUtils.TAG,
										"NetStreamDetectDeviceActivity--onGetVersionFinish wifiVersion= A模式下以太网版本");
						replaceNetStreamStartUseFrag();
					}

				}
			};

			@Override
			public void onRebootFinish(boolean isSuccess) {
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamFoundDeviceFragment-onRebootFinish isSuccess="
								+ isSuccess);
				try {
					// Waits ten seconds before hiding the progress dialog; on failure, hiding the
					// dialog is all that happens.
					Thread.sleep(10000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				remind.sendHideProgressHintDialog(mHandler, 0);
				if (isSuccess) {

					replaceNetStreamDeviceStartupFrag(
							NetStreamDeviceStartUpFragment.WIFIVerisonAModeWIFISettingUp_DeviceStartUpType,
							"");
				}
			};

			@Override
			public void onModeExec() {
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamDetectDeviceActivity-onModeExec");
				remind.sendHideProgressHintDialog(mHandler, 0);

				// Both buttons clear the static hint flag and close the dialog. When routeStatus
				// is 0, OK shows the not-found state and No finishes the activity.
				RemindUtil.ClickDialogButton dialogButton = new RemindUtil.ClickDialogButton() {

					@Override
					public void clickOkButton(AlertDialog alertDialog) {
						alertDialog.cancel();
						RemindUtil.isShowHintDialog = false;
						if (RalinkClientWrap.routeStatus == 0) {
							NetStreamDetectDeviceActivityHandler
									.sendEmptyMessage(SEARCH_FINISHED);
						}
					}

					@Override
					public void clickNoButton(AlertDialog alertDialog) {
						RemindUtil.isShowHintDialog = false;
						alertDialog.cancel();
						if (RalinkClientWrap.routeStatus == 0) {
							mActivity.finish();
						}
					}
				};
				remind.sendShowHintDialog(
						-1,
						mActivity.getString(R.string.tv_changeModefail_hint),
						mActivity
								.getString(R.string.tv_alert_changeModeError_Manual_Change),
						mActivity.getString(R.string.ok),
						mActivity.getString(R.string.No), dialogButton,
						mHandler);
			};
		};

		@Override
		public void onStart() {
			super.onStart();
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamDetectDeviceActivity--onStart ");

		}

		/**
		 * These fields are shared between the progress thread, the scan callbacks and the
		 * lifecycle methods, hence volatile. isScanFinish starts true so the first onResume begins
		 * a scan.
		 */
		public volatile int progressValue = 0;
		volatile boolean isScanPause = false;
		volatile boolean isScanFinish = true;
		/**
		 * Simulated progress stops at 90, leaving 100 to be set by scanDeviceResult once a real
		 * result arrives.
		 */
		int noConnMaxProgressCount = 90;
		public int evaluteTime = 30 * 1000;

		@Override
		public void onResume() {
			super.onResume();
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamDetectDeviceActivity--onResume isScanPause="
							+ isScanPause);
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamDetectDeviceActivity--onResume isShowHintDialog="
							+ RemindUtil.isShowHintDialog + ",isScanFinish= "
							+ isScanFinish);
			// A new scan starts only when no hint dialog is showing and the previous scan has
			// finished; otherwise clearing isScanPause lets a running progress thread continue.
			if (!RemindUtil.isShowHintDialog && isScanFinish) {
				isScanPause = false;
				startScanDeviceFromHead();
			} else {
				if (isScanPause) {
					isScanPause = false;
				}
			}
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamDeviceStartUpFragment--onResume isScanPause="
							+ isScanPause);
		}

		@Override
		public void onPause() {
			super.onPause();
			// Setting the pause flag makes the progress thread leave its inner loop, and the
			// device scan is stopped; onResume later decides whether to continue or start over.
			isScanPause = true;
			if (scanDeviceInstance != null) {
				scanDeviceInstance.stopServerScan();
			}
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamDetectDeviceActivity--onPause isScanPause="
							+ isScanPause);

		}

		/**
		 * Called by both onRouteConnectExec and the scan's onConnFail. Progress jumps to 100 and
		 * the scan is marked finished before the not-found state is posted.
		 */
		public void connFail() {
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamDetectDeviceActivity--connFail");
			scanDeviceResult();
			NetStreamDetectDeviceActivityHandler
					.sendEmptyMessage(SEARCH_FINISHED);
		}

		public void startScanDeviceFromHead() {

			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamDetectDeviceActivity--startScanDevice");
			// The progress thread starts before the scan, so the ring moves while results are
			// awaited.
			startSimulateProgressBarThread();

			startScanDevice();
		}

		public void startScanDevice() {

			// The callbacks are replaced on every start. On success, progress completes and
			// getRalinkMode is called with mHandler on a ThreadManager worker.
			scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {
				@Override
				public void onConnSuccess(String server) {
					ThreadManager.getThreadManagerInstance().threadManageExe(
							new Runnable() {
								@Override
								public void run() {
									GlobalUtils
											.debug(GlobalUtils.TAG,
													"NetStreamDetectDeviceActivity--setScanResult onConnSuccess");
									scanDeviceResult();
									ralinkClientWrap.getRalinkMode(mHandler);
								}
							});
				}

				@Override
				public void onConnFail(int errorCode) {
					GlobalUtils
							.debug(GlobalUtils.TAG,
									"NetStreamDetectDeviceActivity--setScanResult onConnFail");
					connFail();
				}
			});

			scanDeviceInstance.startScanDevice();
		}

		private void scanDeviceResult() {
			GlobalUtils
					.debug(GlobalUtils.TAG,
							"NetStreamDetectDeviceActivity--stopScanDevice");
			// Setting isScanFinish ends the progress thread's loops at their next check, so they
			// stop raising the value after this 100.
			progressValue = 100;
			sendDonutProgress(progressValue, NetStreamDetectDeviceActivityHandler);
			isScanFinish = true;
		}

		@Override
		public void onActivityResult() {
			super.onActivityResult();
			// Restarts only the scan, keeping the current progress state instead of starting a new
			// progress thread.
			startScanDevice();
		}

		Thread simulateProgressBarThread;

		public void startSimulateProgressBarThread() {
			// Resets the shared state before the thread starts; isScanFinish must be false or the
			// outer loop would exit at once.
			progressValue = 0;
			isScanPause = false;
			isScanFinish = false;
			simulateProgressBarThread = new Thread(new Runnable() {

				@Override
				public void run() {
					GlobalUtils.debug(GlobalUtils.TAG,
							"NetStreamDetectDeviceActivity-evaluteTime="
									+ evaluteTime);
					GlobalUtils.debug(GlobalUtils.TAG,
							"NetStreamDetectDeviceActivity-isScanPause2="
									+ isScanPause);
					// Advance the progress by random steps until the cap is reached
					while (!isScanFinish) {
						// While paused, the inner loop is skipped and the outer loop keeps cycling
						// until the pause clears or isScanFinish is set.
						while (!isScanPause) {
							if (progressValue < noConnMaxProgressCount) {
								// Math.random()*5+1 lies in [1,6), so after the int cast each step
								// adds 1 to 5. For example, at 88 with a random value of 0.7 the
								// sum 92.5 becomes 92 and is then capped to 90.
								progressValue = (int) (progressValue
										+ (Math.random() * 5) + 1);
								if (progressValue > noConnMaxProgressCount) {
									progressValue = noConnMaxProgressCount;

								}
								sendDonutProgress(progressValue,
										NetStreamDetectDeviceActivityHandler);
								try {
									// Integer division first gives 30000/30*2 = 2000, so each
									// sleep is 0 to 1999 ms, about 1 s on average. With an average
									// step of 3, reaching 90 takes about 30 steps, or about 30 s.
									long sleepTime = (long) Math
											.floor(evaluteTime / 30 * 2
													* Math.random());
									GlobalUtils
											.debug(GlobalUtils.TAG,
													"NetStreamDetectDeviceActivity-sleepTime="
															+ sleepTime
															+ "isScanPause="
															+ isScanPause);
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
									GlobalUtils
											.LogExec(GlobalUtils.TAG,
													"NetStreamDetectDeviceActivity--startSimulateConnProgressBarThread",
													e);
									// Thread.interrupted clears the interrupt flag, so the loops
									// carry on as if the sleep had simply ended.
									Thread.interrupted();
								}
							} else {
								// Reaching the cap ends both loops: the break leaves the inner one
								// and the flag stops the outer one.
								isScanFinish = true;
								break;
							}
						}
					}

				}
			});
			simulateProgressBarThread.start();
		}
	}
}
