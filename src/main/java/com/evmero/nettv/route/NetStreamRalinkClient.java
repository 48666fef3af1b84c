/*
 * Talks to a network device over HTTP at RouteSharedPrefrence.HOST. It implements the RalinkClient
 * operations: Wi-Fi scanning and setup, erase, device info, version, firmware and data upload,
 * reboot and air-mode query. Most operations hand a Runnable to ThreadManager, which builds a URL
 * from HOST plus a path constant, calls HttpUtil and maps the reply onto RalinkClientListener
 * callbacks. A null reply goes to onRouteConnectExec, the exact text "authorizationFail" goes to
 * onAuthFail, and anything else goes to the operation's finish callback; some operations first
 * send an empty reply to onModeExec. Scan results live in the inherited mWifiList, which
 * wifiSetting indexes into, so a scan has to fill it before a setting call does anything.
 */
package com.evmero.nettv.route;

import android.content.Context;

import com.britevan.eyetv.Globals;
import com.evmero.nettv.route.searchdevice.UdpUtil;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.WIFIManageUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NetStreamRalinkClient extends RalinkClient {
	/**
	 * Used as a regex by String.split, where the two-character sequence backslash-t matches one
	 * tab character between the SSID and security fields of a scan line.
	 */
	public static final String TAB = "\\t";

	private static final String GET_WIFI_SSID = "/getfile/scanfile";
	private static final String CONNECT_SSID = "/putfile";

	public static final String erase = "/erase";

	/**
	 * A full URL template filled through String.format with the host; unlike the relative paths it
	 * carries its own port.
	 */
	public static final String getDevice = "http://%s:81/description.xml";
	public static final String getDeviceInfo = "/version";
	public static final String getVersion = "/getfile/version";
	public static final String getDeviceMACTag = "<tr><td>MAC</td><td>";
	public static final String getDeviceNameTag = "<tr><td>Name</td><td>";
	public static final String getDeviceTunersTag = "<tr><td>Tuners</td><td>";
	public static final String getDeviceIPTag = "<tr><td>IP</td><td>";
	public static final String getEndTag = "</td></tr>";

	public static final String upgradeFirmware = "/fwupload";
	public static final String upgradeData = "/putapp";
	public static final String reboot = "/reboot";
	public static final String getAirmode = "/getAirmode";
	
	public static final String getDiskStatus = "/getfile/diskstatus";
	
	public static final String getUpdateFile = "/getfile/bkr_version";
	/**
	 * Written by getVersion with the bkr_version URL; erase declares a local of the same name that
	 * shadows this field.
	 */
	private String eraseUrlString;
	/**
	 * Created lazily by getSSIdFromUdp and reused on later calls.
	 */
	UdpUtil udpUtil;
	/**
	 * Set true when an HTTP scan starts and reset to false only on a null or "authorizationFail"
	 * reply while a listener is set, so it stays true after a successful scan.
	 */
	boolean isGetedSSid = false;
	public NetStreamRalinkClient(Context context,
			RalinkClientListener mListener) {
		super(context, mListener);
	}

	/**
	 * Builds a text config, one value per enterSplit-terminated line: security mode, SSID, then
	 * the key lines if any. It writes the config to Globals.opModeSaveFilePath and uploads it as
	 * wifiConfigFileName to /putfile with USER_NAME and USER_PWD.
	 */
	@Override
	public void wifiSetting(final int index, final boolean isSecurity,
			final String pwd, final boolean containsWEP, final String wifi_item_keyValues) {
		ThreadManager.getThreadManagerInstance().threadManageExe(
				new Runnable() {
					public void run() {
						StringBuilder content = new StringBuilder();
						String connectSSID = "http://" + RouteSharedPrefrence.HOST + CONNECT_SSID;
						String connectResult = null;
						GlobalUtils.debug(TAG,
								"NetStreamRalinkClient--wifiSetting  connectSSID url="+connectSSID+",  isSecurity="
										+ isSecurity + ",containsWEP="+containsWEP);
						// Returns with no listener callback when no scan has filled mWifiList;
						// index must point into that list.
						if (null == mWifiList || mWifiList.size() == 0) {
							return;
						}
						WiFi _wifi = mWifiList.get(index);
						if (null == _wifi) {
							GlobalUtils
									.debug(TAG, "connectSSID params error!");
							return;
						}
						String _ssid = _wifi.getSsid();
						String _signal = _wifi.getSignal();
						String _securityMode = _wifi.getSecurity();
						content.append(_securityMode + enterSplit);
						content.append(_ssid + enterSplit);
						GlobalUtils.debug(TAG,
								"NetStreamRalinkClient--wifiSetting ssid=" + _ssid);
						if (isSecurity) {
							// A non-WEP secured network sends the password as one line, while WEP
							// takes its key from the JSON key table instead of pwd.
							if (!containsWEP) {
								content.append(pwd + enterSplit);
							} else if (wifi_item_keyValues != null) {
								try {
									JSONObject jObject = new JSONObject(wifi_item_keyValues);
									// The default key index is zero-based but the key names are
									// one-based: apcli_default_key 0 gives selectWepKey 1, so
									// "apcli_key1" is read, and its value then the digit 1 are
									// appended as two lines.
									int defaultKey = jObject.getInt("apcli_default_key");
									int selectWepKey = defaultKey+1;
									String selectKeyValue = jObject.getString("apcli_key"+selectWepKey);
									content.append(selectKeyValue + enterSplit);
									content.append(selectWepKey + enterSplit);
									GlobalUtils.debug(TAG,
										"NetStreamRalinkClient--wifiSetting--apcli_default_key="+defaultKey);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
						GlobalUtils.debug(TAG,
								"NetStreamRalinkClient--wifiSetting  content length="+content.length());
						// When the write fails, connectResult stays null and the call is reported
						// through onRouteConnectExec like a connection failure.
						boolean writeResult = FileUtil.writeStringToFile(Globals.opModeSaveFilePath, content.toString());
						if (writeResult) {
							connectResult = HttpUtil.uploadFileToServer(connectSSID,
									wifiConfigFileName, Globals.opModeSaveFilePath, USER_NAME,USER_PWD);
						}

						GlobalUtils.debug(TAG, "NetStreamRalinkClient--wifiSetting  connectSSID httpResponse="+connectResult);
						// An empty reply means the device answered with no body and goes to
						// onModeExec. Only a non-empty, non-"authorizationFail" reply reaches the
						// success check.
						if (connectResult == null) {
							if (mListener != null) {
								mListener.onRouteConnectExec();
							}
						} else if (connectResult != null
								&& connectResult.equals("")) {
							if (mListener != null) {
								mListener.onModeExec();
							}
						}else if(connectResult!=null&&connectResult.equals("authorizationFail")){
							if(mListener!=null){
								mListener.onAuthFail();
							}
						} else {
							try {
								// Waits two seconds on the worker thread before reporting; an
								// interruption is only printed, and reporting continues.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							boolean isBackSuccess = parserRouteReturnResult(connectResult);
							if (mListener != null) {
								// Hands back the chosen network's values and the caller's password
								// and key JSON with the result, so the listener can keep what was
								// applied.
								mListener.onWIFISettingFinished(isBackSuccess,
										_ssid, pwd, _securityMode, _signal, wifi_item_keyValues);
							}
						}
					}

				});
	}

	/**
	 * Case-sensitive substring test: "upload success" gives true, while "OK" or "Success" gives
	 * false.
	 */
	private boolean parserRouteReturnResult(String result) {
		boolean isSuccess = false;
		if (result != null && result.contains("success")) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Always scans over HTTP on a worker thread; the Android and UDP scans are separate public
	 * methods the caller must invoke directly.
	 */
	@Override
	public void getSsidList() {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable(){
			boolean version=routeSharedPrefrence.is8818WifiVersion();
			@Override
			public void run() {
				getSSidFromHttp();
			}
		});
	}
	/**
	 * Runs on the calling thread and merges the Android scan into the existing mWifiList, adding
	 * only SSIDs not already present. Unlike parserSSIDList it ignores security, so "Home" with a
	 * different security is dropped. It then blocks for one second before reporting.
	 */
	public void getSSidFromAndroid() {
		if (mWifiList == null) {
			mWifiList = new ArrayList<WiFi>();
		}
		GlobalUtils.debug(TAG,
				"NetStreamRalinkClient--getSSidFromAndroid");
		ArrayList<WiFi> wifiListByAndroidList = WIFIManageUtil.getWIFIManageUtilInstance(mContext).getWifiListByAndroid();
		int size2 = wifiListByAndroidList.size();
		for (int i2 = 0; i2 < size2; i2++) {
			WiFi wifi = wifiListByAndroidList.get(i2);
			String sSid = wifi.getSsid();
			if (!checkSSIdIsExisted(mWifiList, sSid)) {
				mWifiList.add(wifi);
			}
		}
		GlobalUtils.debug(TAG,
				"NetStreamRalinkClient--getSsidList mWifiList="+mWifiList);
		int size3 = mWifiList.size();
		GlobalUtils.debug(TAG,
				"NetStreamRalinkClient--getSsidList mWifiList size=" + size3);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// mWifiList is never null at this point, so only an empty merged list, counted in size3,
		// leads to onRouteConnectExec.
		if (mWifiList == null || size3 <= 0) {
			if (mListener != null) {
				mListener.onRouteConnectExec();
			}
		} else {
			if (mListener != null) {
				mListener.onGetWifiListFinish(mWifiList);
			}
		}
	}
	/**
	 * Receives the UDP scan outcome: SSID text is parsed into a fresh mWifiList and reported, and
	 * a timeout is reported as a connection failure.
	 */
	UdpUtil.UdpUtilServerConnectListener udpUtilServerConnectListener = new UdpUtil.UdpUtilServerConnectListener(){
		@Override
		public void onGetSSID(String strSsidList) {
			GlobalUtils.debug(TAG,
					"udpUtilServerConnectListener--getSsidList exit");
			// Stops the UDP scan before the list is rebuilt from the received text.
			udpUtil.stopServerScan();
			if (mWifiList != null) {
				// Clearing empties the old list object before the new one replaces it, so any
				// reference to it, such as one given to an earlier onGetWifiListFinish, also
				// becomes empty.
				mWifiList.clear();
			}
			mWifiList = parserSSIDList(strSsidList);
			GlobalUtils.debug(TAG,
					"NetStreamRalinkClient--getSsidList mWifiList=" + mWifiList);
			if (mListener != null) {
				mListener.onGetWifiListFinish(mWifiList);
			}
		}

		@Override
		public void onConnectionTimeOut() {
			GlobalUtils.debug(TAG,
					"udpUtilServerConnectListener--onConnectionTimeOut");
			if (mListener != null) {
				mListener.onRouteConnectExec();
			}
		}
	};
	
	/**
	 * The UdpUtil is bound to udpUtilServerConnectListener on first use; later calls reuse it and
	 * start another scan.
	 */
	public void getSSIdFromUdp(){
		if(udpUtil==null) {
			udpUtil=new UdpUtil(mContext,udpUtilServerConnectListener);
		}
		udpUtil.startServerScan();
	}
	
	/**
	 * Runs synchronously on the calling thread. The finally block handles both outcomes, and an
	 * IOException leaves httpResponse null so it ends in onRouteConnectExec.
	 */
	public void getSSidFromHttp() {
		String httpResponse = null;
		isGetedSSid = true;
		String url = "http://" + RouteSharedPrefrence.HOST + GET_WIFI_SSID;
		GlobalUtils.debug(TAG, "NetStreamRalinkClient--getSsidList url=" + url);
		try {
			httpResponse = HttpUtil.httpGet(url, null);
			GlobalUtils.debug(TAG,
					"NetStreamRalinkClient--getSsidList httpResponse="
							+ httpResponse);
		} catch (IOException e) {
			GlobalUtils
					.LogExec(TAG,
							"NetStreamRalinkClient--NetStreamRalinClient--GetSSIdList",
							e);
		} finally {
			GlobalUtils.debug(TAG,
					"NetStreamRalinkClient--getSsidList httpResponse="
							+ httpResponse);
			// isGetedSSid is reset only when a listener is set; with no listener the flag stays
			// true.
			if (httpResponse == null) {
				if (mListener != null) {
					isGetedSSid = false;
					mListener.onRouteConnectExec();
				}
			} else if (httpResponse != null
					&& httpResponse.equals("authorizationFail")) {
				if (mListener != null) {
					isGetedSSid = false;
					mListener.onAuthFail();
				}
			}else {
				// As in the UDP path, the old list object is emptied, not just replaced.
				if (mWifiList != null) {
					mWifiList.clear();
				}

				mWifiList = parserSSIDList(httpResponse);
				GlobalUtils.debug(TAG,
						"NetStreamRalinkClient--getSsidList mWifiList!=null  "
								+ mWifiList);
				if (mListener != null) {
					mListener.onGetWifiListFinish(mWifiList);
				}
			}
		}

		GlobalUtils.debug(TAG, "getSsidList exit");
	}

	/**
	 * Splits the reply into lines on enterSplit, trims each, and splits it on tab. A line with at
	 * least two fields becomes a WiFi with SSID and security; extra fields are ignored. For
	 * "Home\tWPA2", "Home\tWPA2", "Home\tNONE", two entries result.
	 */
	private ArrayList<WiFi> parserSSIDList(String strMacList) {
		GlobalUtils.debug(TAG, "parserSSIDList response="+strMacList);
		ArrayList<WiFi> ssidList = new ArrayList<WiFi>();
		try{
			String[] listBeforeRemovingEmptyLines = strMacList.split(enterSplit);
			for (String line : listBeforeRemovingEmptyLines) {
				// Trimming runs before the tab split, so a line with an empty SSID such as
				// "\tWPA2" becomes one field and is skipped.
				line=line.trim();
				String[] wifiDataArray = line.split(TAB);
				if (wifiDataArray.length > 1) {
					String sSid = wifiDataArray[0].trim();
					String _security = wifiDataArray[1].trim();
					if (!checkSSIdIsAndSecurityExisted(ssidList, sSid, _security)) {
						WiFi _wifi = new WiFi();
						_wifi.setSsid(sSid);
						_wifi.setSecurity(_security);
						ssidList.add(_wifi);
					}
				}
			}
		}catch(Exception e){
			GlobalUtils.LogExec(TAG, "NetStreamRalinkClient--parserSSIDList", e);
		}
		return ssidList;
	}

	/**
	 * Linear search matching both SSID and security exactly. Each parsed line scans the whole
	 * list, so parsing is quadratic in the number of lines.
	 */
	public boolean checkSSIdIsAndSecurityExisted(ArrayList<WiFi> ssidList,
			String sSid, String _security) {
		boolean result = false;

		int size = ssidList.size();
		for (int i = 0; i < size; i++) {
			WiFi wifi = ssidList.get(i);
			String sSid1 = wifi.getSsid();
			String _security1 = wifi.getSecurity();
			if (sSid1.equals(sSid)&&_security1.equals(_security)) {
				result = true;
				break;
			}
		}
		return result;

	}

	/**
	 * Matches on SSID alone; stored entries must have a non-null SSID, or equals would throw.
	 */
	public boolean checkSSIdIsExisted(ArrayList<WiFi> ssidList, String sSid) {
		boolean result = false;
		int size = ssidList.size();
		for (int i = 0; i < size; i++) {
			WiFi wifi = ssidList.get(i);
			String sSid1 = wifi.getSsid();
			if (sSid1.equals(sSid)) {
				result = true;
				break;
			}
		}
		return result;

	}

	/**
	 * Sends GET /erase. An empty reply is not singled out here and reaches onEraseFinish(false).
	 */
	@Override
	public void erase() {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				String eraseResult = null;
				String eraseUrlString = "http://" + RouteSharedPrefrence.HOST
						+ erase;
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamRalinkClient--erase ");
				try {
					eraseResult = HttpUtil.httpGet(eraseUrlString, null);
				} catch (IOException e) {
					GlobalUtils.LogExec(GlobalUtils.TAG,
							"NetStreamRalinkClient--erase", e);
				}
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamRalinkClient--erase erase=" + eraseResult
								+ ",mListener=" + mListener);
				if (eraseResult == null) {
					if (mListener != null) {
						mListener.onRouteConnectExec();
					}
				} else  if(eraseResult!=null&&eraseResult.equals("authorizationFail")){
					if(mListener!=null){
						mListener.onAuthFail();
					}
				}else {
					if (mListener != null) {
						boolean isBackSuccess = parserEraseReturnResult(eraseResult);
						mListener.onEraseFinish(isBackSuccess);
					}
				}
			}
		});
	}

	/**
	 * Case-sensitive substring test for "OK". reboot and getAirMode also judge their replies with
	 * it.
	 */
	private boolean parserEraseReturnResult(String result) {
		boolean isSuccess = false;
		if (result != null && result.contains("OK")) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Sends GET /version and passes the raw reply text to onGetDeviceInfoFinish without parsing.
	 */
	@Override
	public void getDeviceInfo() {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				String getDeviceInfoResult = null;
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient--getDeviceInfo ");
				String getDeviceInfoUrlString = "http://" + RouteSharedPrefrence.HOST + getDeviceInfo;
				try {
					getDeviceInfoResult = HttpUtil.httpGet(
							getDeviceInfoUrlString, null);
				} catch (IOException e) {
					GlobalUtils
							.LogExec(
									GlobalUtils.TAG,
									"NetStreamRalinkClient--getDeviceInfo",
									e);
				}
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient--getDeviceInfo getDeviceInfoResult="
								+ getDeviceInfoResult);

				if (getDeviceInfoResult == null) {
					if (mListener != null) {
						mListener.onRouteConnectExec();
					}
				} else if(getDeviceInfoResult!=null&&getDeviceInfoResult.equals("")){
					if(mListener!=null){
						mListener.onModeExec();
					}
				}else  if(getDeviceInfoResult!=null&&getDeviceInfoResult.equals("authorizationFail")){
					if(mListener!=null){
						mListener.onAuthFail();
					}
				}else {
					if (mListener != null) {
						mListener.onGetDeviceInfoFinish(getDeviceInfoResult);
					}
				}
			}
		});
	}

	/**
	 * Requests /getfile/bkr_version rather than the getVersion path, and passes the raw text to
	 * onGetVersionFinish.
	 */
	@Override
	public void getVersion() {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				String getVersionResult = null;
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient--getVersion ");
				eraseUrlString = "http://" + RouteSharedPrefrence.HOST + getUpdateFile;
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient--getVersion eraseUrlString="+eraseUrlString);
				try {
					getVersionResult = HttpUtil.httpGet(
							eraseUrlString, null);
				} catch (IOException e) {
					GlobalUtils
							.LogExec(
									GlobalUtils.TAG,
									"NetStreamRalinkClient--getVersionResult",
									e);
				}
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamRalinkClient--getVersion getVersionResult="
								+ getVersionResult);

				if (getVersionResult == null) {
					if (mListener != null) {
						mListener.onRouteConnectExec();
					}
				} else if(getVersionResult!=null&&getVersionResult.equals("")){
					if(mListener!=null){
						mListener.onModeExec();
					}
				}else if(getVersionResult!=null&&getVersionResult.equals("authorizationFail")){
					if(mListener!=null){
						mListener.onAuthFail();
					}
				}else{
					if (mListener != null) {
						mListener.onGetVersionFinish(getVersionResult);
					}
				}
			}
		});
	}

	/**
	 * Unlike the other operations it runs on the calling thread, so the upload blocks the caller
	 * and the listener callbacks fire on that thread. Success means the reply contains "success".
	 */
	@Override
	public void upgradeData(String putAppFileName, Context context,
			String user_name, String user_pwd) {
		GlobalUtils.debug(GlobalUtils.TAG,
				"NetStreamRalinkClient--upgradeData putAppFileName="+putAppFileName);
			String putAppResultStr = null;
			String putAppUrlTemp = "http://" + RouteSharedPrefrence.HOST + upgradeData;
			putAppResultStr = HttpUtil.sendFileToServier(context, putAppUrlTemp,
					putAppFileName,user_name,user_pwd);
			
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamRalinkClient--upgradeData putAppResultStr="+putAppResultStr);
			if (putAppResultStr == null) {
				if (mListener != null) {
					mListener.onRouteConnectExec();
				}
			}else if(putAppResultStr!=null&&putAppResultStr.equals("authorizationFail")){
					if(mListener!=null){
						mListener.onAuthFail();
					}
			} else {
				boolean isBackSuccess = parserRouteReturnResult(putAppResultStr);
				if (mListener != null) {
					mListener.onUpgradeDataFinish(isBackSuccess);
				}
			}
	}

	/**
	 * Uploads the file named by the inherited getFirewareUpgradeFileName to /fwupload with the
	 * caller's credentials. Success means the reply contains "success".
	 */
	@Override
	public void upgradeFirmware(final Context context, final String user_name, final String user_pwd) {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				String fwuploadResult = null;
				String fwfilename = getFirewareUpgradeFileName();
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient--fwupload fwfilename="+fwfilename);
				String fwuploadUrlString = "http://" + RouteSharedPrefrence.HOST + upgradeFirmware;
				fwuploadResult = HttpUtil.sendFileToServier(context, fwuploadUrlString, fwfilename,user_name,user_pwd);
					GlobalUtils.debug(GlobalUtils.TAG,
							"NetStreamRalinkClient--fwupload fwuploadResult="+fwuploadResult);
					if (fwuploadResult == null) {
						if (mListener != null) {
							mListener.onRouteConnectExec();
						}
						return;
					}else if(fwuploadResult!=null&&fwuploadResult.equals("authorizationFail")){
							if(mListener!=null){
								mListener.onAuthFail();
							}
					} else {	
						if (mListener != null) {
							boolean isBackSuccess = parserRouteReturnResult(fwuploadResult);
							mListener.onUpgradeFirmwareFinish(isBackSuccess);
						}
					}
			}	
		});
		
	}
	/**
	 * Sends the file at filePath to /fwupload through sendNetFileToServier with null credentials,
	 * and reports through the same onUpgradeFirmwareFinish callback as upgradeFirmware.
	 */
	@Override
	public void upgradeFirmwarebyNetwork(final Context context, final String filePath, final String user_name, final String user_pwd) {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				String fwuploadUrlString = "http://" + RouteSharedPrefrence.HOST + upgradeFirmware;
				String fwuploadResult = HttpUtil.sendNetFileToServier(fwuploadUrlString, filePath,null,null);
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamRalinkClient--upgradeFirmwarebyNetwork fwuploadResult="+fwuploadResult);
				if (fwuploadResult == null) {
					if (mListener != null) {
						mListener.onRouteConnectExec();
					}
					return;
				}else if(fwuploadResult!=null&&fwuploadResult.equals("authorizationFail")){
					if(mListener!=null){
						mListener.onAuthFail();
					}
				} else {
					if (mListener != null) {
						boolean isBackSuccess = parserRouteReturnResult(fwuploadResult);
						mListener.onUpgradeFirmwareFinish(isBackSuccess);
					}
				}
			}	
		});
		
	}

	/**
	 * Sends GET /reboot; a reply containing "OK" counts as success.
	 */
	@Override
	public void reboot() {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				String reboot_url = null;
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient--reboot ");
				String urlString = "http://" + RouteSharedPrefrence.HOST + NetStreamRalinkClient.reboot;
				try {
					reboot_url = HttpUtil.httpGet(
							urlString, null);
				} catch (IOException e) {
					GlobalUtils
							.LogExec(
									GlobalUtils.TAG,
									"NetStreamRalinkClient--reboot",
									e);
				}
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient-- reboot="
								+ reboot_url);
				if (reboot_url == null) {
					if (mListener != null) {
						mListener.onRouteConnectExec();
						return;
					}
				} else if(reboot_url!=null&&reboot_url.equals("authorizationFail")){
					if(mListener!=null){
						mListener.onAuthFail();
					}
				}else {
					if (mListener != null) {
						boolean isBackSuccess = parserEraseReturnResult(reboot_url);
						mListener.onRebootFinish(isBackSuccess);
						return;
					}
				}
			}
		});
	}

	/**
	 * Sends GET /getAirmode and judges the reply with the "OK" test. The result is delivered
	 * through onRebootFinish, so listeners receive it the same way as a reboot result.
	 */
	@Override
	public void getAirMode() {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient--getAirMode ");
				String urlString = "http://" + RouteSharedPrefrence.HOST + NetStreamRalinkClient.getAirmode;
				String getAirmodeResponse = null;
				try {
					getAirmodeResponse = HttpUtil.httpGet(
							urlString, null);
				} catch (IOException e) {
					GlobalUtils
							.LogExec(
									GlobalUtils.TAG,
									"NetStreamRalinkClient--getAirMode",
									e);
				}
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamRalinkClient-- getAirMode="
								+ getAirmodeResponse);
				if (getAirmodeResponse == null) {
					if (mListener != null) {
						mListener.onRouteConnectExec();
						return;
					}
				} else if(getAirmodeResponse!=null&&getAirmodeResponse.equals("authorizationFail")){
					if(mListener!=null){
						mListener.onAuthFail();
					}
				}else {
					if (mListener != null) {
						boolean isBackSuccess = parserEraseReturnResult(getAirmodeResponse);
						mListener.onRebootFinish(isBackSuccess);
						return;
					}
				}
			}
		});
	}


	
}
