/*
 * Finishes a device firmware update once the package has been downloaded. The view opens with a
 * full progress ring marked as downloaded, then asks the connected device for its info and, once
 * that answers, its version string. When the device reports mode "B", a background thread reads
 * the style, time and version encoded in the name of the local zip under "Netstream Air". If that
 * matches the device's style and is newer, it posts the unpacked files to the device host over
 * HTTP. Outcomes reach the inner Handler field as message codes, and it updates the ring and
 * finish button; initView must run first because it derives demoPath, where the upload files are
 * read.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.route.future.NetStreamAirUpgreadFuture;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import java.io.File;

public class NetstreamAirStartUpdateFragment extends NetSteamAirBaseFragment {
	public static final String FILEURL = "http://updates.example/thc/autoupdate.php";
	private String downLoadURL;
	protected static final String HEADER = "http://";
	public File file;
	private String savePath;
	private String demoPath;
	private String prefix;
	private DonutProgress donut;
	private Button finish;
	public static final String upgradeFirmware="/fwupload";
	public static final String upgradeFirmwaretwo="/rootfsupgrade";
	/**
	 * Codes posted to the inner Handler field, not to mHandler.
	 */
	public static final int UPDATE_SUCCEED=0;
	public static final int UPDATE_FAIL=1;
	public static final int UPDATEING=1000;
	boolean wifiVersion;
	public NetstreamAirStartUpdateFragment() {
		super(R.layout.at_netstream_startupdate_frag);
	}

	@Override
	public View initView() {
		final View inflate = getView();
		// Also the folder deleted once an upload succeeds.
		file = new File(Environment.getExternalStorageDirectory() + "/Netstream Air/");
		wifiVersion = routeSharePreference.isWifiVersion();
		if (NetStreamAirUpdateActivity.UpdateBean != null) {
			downLoadURL = NetStreamAirUpdateActivity.UpdateBean.get(0).getDownLoadPath();
			GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---initView downLoadURL =" + downLoadURL);
		}
		// substring keeps the leading slash, so ".../fw.zip" gives "/fw.zip", which then joins
		// onto "/Netstream Air" as a path component.
		savePath = downLoadURL.substring(downLoadURL.lastIndexOf("/"));
		prefix = FileUtil.getFileNameNoEx(savePath);
		// The extracted package is looked up under storage + "/Netstream Air" + savePath + prefix
		// + "/"; the upload step reads its tgz and update files from here.
		demoPath = Environment.getExternalStorageDirectory() + "/Netstream Air" + savePath + prefix + "/";
		GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---initView savePath =" + savePath + ",prefix =" + prefix + ",DemoPath =" + demoPath);
		donut=(DonutProgress) findViewById(R.id.update_donut_progress);
		donut.setInnerBottomText(getString(R.string.download_succeed));
		donut.setMax(100);
		// Starts at 100 of 100 because the download is already done; later messages change only
		// text and colors, never the progress value.
		donut.setProgress(100);
		finish=(Button) findViewById(R.id.update_bt_next);
		finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0,
						2);
				
			}
		});
             // The measured size of the root view is handed to the ring before each draw;
             // returning true lets the draw go ahead.
             ViewUtil.getViewWidth_Height(inflate, new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				int h=inflate.getMeasuredHeight();
				int w=inflate.getMeasuredWidth();
				donut.setWidth_heightHint(w, h);
				return true;
			}
		});
		GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---initView---");
		return inflate;
	}
	 @Override
		public void initData() {
		 mActivity.setCurFrag(this);
		 super.initData();
		 // Reset to -1 before the device is queried; onActivityResult acts only on a status of 13
		 // or 0.
		 RalinkClientWrap.routeStatus=-1;
		  ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
		  ralinkClientWrap.getDeviceInfo(mHandler);
	 }
	 @Override
		public void onActivityResult() {
		 super.onActivityResult();
			// Status 13 restarts the chain from device info, 0 skips ahead to the version query;
			// any other value does nothing.
			if (RalinkClientWrap.routeStatus == 13) {
				ralinkClientWrap.getDeviceInfo(mHandler);
			} else if (RalinkClientWrap.routeStatus == 0) {
				ralinkClientWrap.getRalinkVersion(mHandler);
			}
		}
	 @Override
		public void onPause() {
		 super.onPause();
		
	 }
	 @Override
		public void onDestroy() {
			super.onDestroy();
			// remind may still be showing the upgrade dialog if the fragment is destroyed while an
			// upload runs.
			if (remind != null) {
				remind.dismissDialog();
			}
		}
	    /**
	     * Built with the no-argument constructor, so messages run on the looper of the thread that
	     * creates the fragment; the worker thread below reaches the views only through it.
	     */
	    Handler Handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_SUCCEED:
					// Closes the dialog opened by UPDATEING; the finish button becomes visible
					// only on this path.
					remind.dismissDialog();
					donut.setInnerBottomText(getString(R.string.update_successfully));
					finish.setVisibility(View.VISIBLE);
					GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---handleMessage 升级成功");
					break;
				case UPDATE_FAIL:
					// Failure leaves the finish button as it was and paints the text and both ring
					// strokes red.
					remind.dismissDialog();
					donut.setInnerBottomText(getString(R.string.update_failed));
					donut.setInnerBottomTextColor(Color.RED);
					donut.setTextColor(Color.RED);
					donut.setFinishedStrokeColor(Color.RED);
					donut.setUnfinishedStrokeColor(Color.RED);
					GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish 升级失败");
					break;
				case UPDATEING:
					remind.showProgressHintDialogOne(getContext(), getString(R.string.In_the_upgrade),false);
				  break;
				}
			};
		};
		/**
		 * Registered in initData; its four fields keep the last parsed version string across
		 * calls, so a null result reuses earlier values, and mode starts null, which fails the "B"
		 * check.
		 */
		NetStreamAirUpgreadFuture myRalinkClientListener=new NetStreamAirUpgreadFuture() {
			private long time;
			private String mode;
			private int version;
			private String deviceStyle;
			@Override
			public void onGetDeviceInfoFinish(String getDeviceInfoResult) {
				remind.sendHideProgressHintDialog(mHandler, 0);
				GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment--onGetDeviceInfoFinish deviceInfo=" + getDeviceInfoResult);		
				// A null result ends the chain; only a non-null answer leads to the version
				// request.
				if (getDeviceInfoResult != null) {
					ralinkClientWrap.getRalinkVersion(mHandler);
				}
			}
			@Override
			public void onEraseFinish(boolean isSuccess) {

			}

			@Override
			public void onRebootFinish(boolean isSuccess) {
			
			}

			@Override
			public void onUpgradeDataFinish(boolean isSuccess) {

			}

			@Override
			public void onUpgradeFirmwareFinish(boolean isSuccess) {

			}
			@Override
			public void onRouteConnectExec() {
				GlobalUtils.debug(GlobalUtils.TAG,"NetstreamAirStartUpdateFragment--onRouteConnectExec ");
				remind.sendHideProgressHintDialog(mHandler, 0);
				// 501 is passed through as the dialog id; its OK button uses
				// defalutClickDialogButton.
				remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
						mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
			}
			@Override
			public void onGetVersionFinish(final String getVersionResult) {
				// The upgrade dialog is requested before any parsing, so it appears on every
				// outcome and is closed by either result message.
				Handler.sendEmptyMessage(UPDATEING);
				if (getVersionResult != null) {
					GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment--onGetVersionFinish getVersionResult");
					// version string: deviceStyle_time_version_mode
					String[] split = getVersionResult.split("_");
					// Example: "S_1500_7_B " gives deviceStyle "S", time 1500, version 7 and,
					// after trim, mode "B"; fewer than four parts or non-numeric fields throw
					// here.
					version = Integer.parseInt(split[2]);
					time = Long.parseLong(split[1]);
					mode = split[3].trim();
					deviceStyle = split[0];
					GlobalUtils.debug(GlobalUtils.TAG,"NetstreamAirStartUpdateFragment--onGetVersionFinish version=" + version + ",time ="
							+ time + ",mode = " + mode+",deviceStyle ="+deviceStyle);
				}
			  // Any mode other than "B", including null, fails at once without touching local
			  // files.
			  if ("B".equals(mode)) {
				  ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {

						@Override
						public void run() {
								try {
									// Runs off the calling thread because it lists files and waits
									// on HTTP responses; every exception inside becomes
									// UPDATE_FAIL.
									String fileResule = FileUtil
											.getDirectory(new File(Environment.getExternalStorageDirectory() + "/Netstream Air"));
								 // Only a name containing ".zip" counts as a downloaded package;
								 // otherwise the update fails.
								 if (fileResule.indexOf(".zip")!=-1) {
								   String fileName = FileUtil.getFileNameNoEx(fileResule);
									GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish fileResule = " + fileResule + ",fileName"
												+ fileName);
									// The zip name follows the device string's layout, e.g.
									// "S_1600_7" gives style "S", time 1600, version 7.
									String[] split2 = fileName.split("_");
								int localVersion = Integer.parseInt(split2[2]); 
								  long localTime = Long.parseLong(split2[1]);
								  String localDeviceStyle=split2[0];
								GlobalUtils.debug(GlobalUtils.TAG,"NetstreamAirStartUpdateFragment---onGetVersionFinish split2 = " + split2.length + ",localVersion = " + localVersion
									+ ", localTime = " + localTime+",localDeviceStyle ="+localDeviceStyle);
									if (localDeviceStyle.equals(deviceStyle)) {
										// Either field being newer is enough: against device time
										// 1500 and version 7, local 1400 and 8 proceeds, while
										// local 1500 and 7 shows the latest-version dialog.
										if (localTime > time || localVersion > version) {
											GlobalUtils.debug(GlobalUtils.TAG,"NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion开始升级");
										String tgzfile = FileUtil.getTgzFile(demoPath);
										String updateFile = FileUtil.getUpdateFile(demoPath);
										GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish tgzfile="+ tgzfile+",updateFile ="+updateFile);
										// A tgz file means a two-part upload; otherwise only the
										// update file is sent, and with neither the update fails.
										if (tgzfile!=null) {
											GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion双路开始升级");										
											String send = HttpUtil.sendNetFileToServier(HEADER + RouteSharedPrefrence.HOST + upgradeFirmwaretwo, tgzfile, null, null);
											// Success is judged by "OK" appearing anywhere in the
											// response text.
											if (send.indexOf("OK")!=-1) {
												send=HttpUtil.sendNetFileToServier(HEADER + RouteSharedPrefrence.HOST + upgradeFirmware, updateFile, null, null);
												if (send.indexOf("OK")!=-1) {
													// Removes the whole "/Netstream Air/" folder, so the
													// same package is not picked up again.
													FileUtil.deleteFile(file);
													Handler.sendEmptyMessage(UPDATE_SUCCEED);
												}else {
													Handler.sendEmptyMessage(UPDATE_FAIL);
												}
												GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion双路升级成功");
											}else {
												Handler.sendEmptyMessage(UPDATE_FAIL);
											}
										}else if (updateFile!=null) {
											GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion单路开始升级");										
											String send=HttpUtil.sendNetFileToServier(HEADER + RouteSharedPrefrence.HOST + upgradeFirmware, updateFile, null, null);
											if (send.indexOf("OK")!=-1) {
												FileUtil.deleteFile(file);
												Handler.sendEmptyMessage(UPDATE_SUCCEED);
											}else {
												Handler.sendEmptyMessage(UPDATE_FAIL);
											}
											GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion单路升级");		
										}else {
											Handler.sendEmptyMessage(UPDATE_FAIL);
											GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion升级失败");		
										}
										} else {
											// The dialog's button is routed to
											// latestVersionClickDialogButton, which returns to
											// settings.
											remind.sendShowHintDialog(501, "",getString(R.string.latest_version),
													mActivity.getString(R.string.yes), "", latestVersionClickDialogButton,
													mHandler);

										}
									}else {
										Handler.sendEmptyMessage(UPDATE_FAIL);
									}
								} else {
									Handler.sendEmptyMessage(UPDATE_FAIL);	}
								} catch (Exception e) {
									e.printStackTrace();
									GlobalUtils.LogExec(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---",e);
									Handler.sendEmptyMessage(UPDATE_FAIL);
								}
						}
					});
				} else {
					Handler.sendEmptyMessage(UPDATE_FAIL);
					GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirStartUpdateFragment---onGetVersionFinish A模式");
				}
			}
			
			@Override
			public void onModeExec() {
				GlobalUtils.debug(GlobalUtils.TAG,"NetstreamAirStartUpdateFragment-onModeExec");
				remind.sendHideProgressHintDialog(mHandler, 0);
				// Hides the progress hint before addModeExecView changes the screen.
				addModeExecView();	
			}

			@Override
			public void onAuthFail() {
				remind.sendHideProgressHintDialog(mHandler, 0);
				GlobalUtils.debug(GlobalUtils.TAG,"NetstreamAirStartUpdateFragment--onAuthFail");
			}
		};
		/**
		 * Clears the shared isShowHintDialog flag before cancelling, then opens settings with the
		 * same arguments the finish button uses.
		 */
		RemindUtil.ClickDialogButton latestVersionClickDialogButton = new RemindUtil.ClickDialogButton() {
			@Override
			public void clickOkButton(AlertDialog d) {
				RemindUtil.isShowHintDialog = false;
				d.cancel();
				ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0,
						2);
			}

			@Override
			public void clickNoButton(AlertDialog d) {

			}
		};

}
