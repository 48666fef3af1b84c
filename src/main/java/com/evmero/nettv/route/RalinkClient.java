/*
 * Base for clients that talk to the router over HTTP: subclasses implement the queries, Wi-Fi
 * setting, upgrades, erase and reboot, and report through the RalinkClientListener. The
 * constructor loads the gateway address and credentials from RouteSharedPrefrence, writing the
 * address into the static RouteSharedPrefrence.HOST, and sets the global path of the saved Wi-Fi
 * configuration file. Static getters and constants supply shared file names and upgrade codes.
 */
package com.evmero.nettv.route;

import android.content.Context;
import android.util.Base64;

import com.britevan.eyetv.Globals;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class RalinkClient {

	public static final String HEADER = "http://";
	public static final String enterSplit=System.getProperty("line.separator","\n");
	public static final String TAG = GlobalUtils.TAG;
	/**
	 * Formatted once when the class is loaded, from the HOST value at that moment; the
	 * constructor's later write to HOST does not change it.
	 */
	public static String WEB_URL = String.format("http://%s", RouteSharedPrefrence.HOST);

	/**
	 * Upgrade-kind codes: -1 for none, 1 and 2 for one part alone, and 3 for both data and
	 * firmware.
	 */
	public static final int noUpdate=-1;
	public static final int onlyUpdateFirmware=1;
	public static final int onlyUpdateData=2;
	public static final int updateDataAndFirmwar=3;
	
	/**
	 * Defaults that the constructor replaces with the stored credentials and the setters may
	 * replace again; getAuthorization reads whatever is current.
	 */
	protected String USER_NAME = "admin";
	protected String USER_PWD = "admin";
	protected ArrayList<WiFi> mWifiList;
	protected RalinkClientListener mListener = null;
	protected Context mContext;

	public void setUser_name(String username) {
		this.USER_NAME = username;
	}

	public void setUser_pwd(String userpwd) {
		this.USER_PWD = userpwd;
	}


	public void setRalinkClientListener(RalinkClientListener listener) {
		this.mListener = listener;
	}

	public abstract void getSsidList();

	public abstract void getVersion();

	public abstract void getDeviceInfo();

	public abstract void getAirMode();

	public abstract void wifiSetting(int apMode, boolean bridgeMode, String ssid, boolean hidden, String pwd);

	public abstract void upgradeData(String fileName,Context context,String path,String route);
	public abstract void upgradeFirmware(Context context,String userTarFileName, String fileName);
	public abstract void upgradeFirmwarebyNetwork(Context context,String userTarFileName, String fileName,String path);
	RouteSharedPrefrence routeSharedPrefrence;
	public RalinkClient(Context mContext, RalinkClientListener listener){
		this.mContext=mContext;
		this.mListener=listener;
		routeSharedPrefrence = RouteSharedPrefrence.getRouteSharedPrefrence(mContext);
		// HOST is static, so each new client overwrites it for every reader.
		RouteSharedPrefrence.HOST =routeSharedPrefrence.getGateWapIp();
		USER_NAME = routeSharedPrefrence.getUserName();
		USER_PWD = routeSharedPrefrence.getUserPwd();
		// wifiConfigFileName is declared further down, but Java runs field initializers before the
		// constructor body, so it is already set here.
		Globals.opModeSaveFilePath = this.mContext.getFilesDir() + File.separator + wifiConfigFileName;
		GlobalUtils.debug(TAG, "HOST="+RouteSharedPrefrence.HOST+",USER_NAME="+USER_NAME+",Globals.opModeSaveFilePath="+Globals.opModeSaveFilePath);

	}
	String wifiConfigFileName="wificonf";
	public abstract void erase();
	public abstract void reboot();

	public static final int updateDataMethod=0;
	public static final int sepaUpdateDataMethod=1;
	public static String routeUpgradeType="upgradeType";
	public static String routeUpgradeMethod="dataUpgradeMethod";
	

	public static String getRouteRestoreConfigFileName() {
		return "routeRestore";
	}

	public static String getRouteUpdateFileName() {
		return "routeUpdate";
	
	}
	public static String getUpgradeDataFileName() {
		return "usbwifi.tar.bz2";
	}
	public static String getOneUpgradeDataFileName() {
		return "usbwifi1.tar.bz2";
	}
	public static String getTwoUpgradeDataFileName() {
		return "usbwifi2.tar.bz2";
	}
	public static String getFirewareUpgradeFileName() {
		return "vixs_firmware_1.1.0-402r1_V1.update";
	}
	/**
	 * Base64-encodes name:password. Base64.DEFAULT ends its output with a newline, which the
	 * substring removes: name a and password b give a:b, encoded as YTpi plus a newline, returned
	 * as YTpi.
	 */
	protected String getAuthorization() {
		String temp = USER_NAME + ":" + USER_PWD;
		String encode = Base64.encodeToString(temp.getBytes(), Base64.DEFAULT);
		return encode.substring(0, encode.length() - 1);
	}
}
