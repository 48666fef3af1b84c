/*
 * Keeps router connection settings in the private preference file share_watefile: route mode,
 * gateway host, user credentials and Ralink credentials. A single lazily created instance always
 * uses EyeTVApp's application context and ignores the Context argument. The stored route mode
 * string drives the three Version checks. The gateway address is mirrored in the static HOST
 * field, which both gateway methods update.
 */
package com.evmero.sharedprefrence;

import android.content.Context;

import com.britevan.eyetv.EyeTVApp;

public class RouteSharedPrefrence extends SharePreference {
	private static final String SHARE_USER_NAME = "user_name";

	private static final String SHARE_RALINK_SSID = "ralink_ssid";

	private static final String SHARE_RALINK_PWD = "ralink_password";

	private static final String SHARE_USER_PWD = "user_pwd";
	
	private static final String SHARE_Route_Mode="Route_Mode";
	
	public static final String SHARE_GATEWATEFILE = "share_watefile";

	public static final String SHARE_ROUTEHOST = "RouteHost";
	 
	public static final String Route_Mode_rtl8812au="rtl8812au";
	
	public static final String Route_Mode_rtl8188etv="rtl8188etv";
	
	public static final String Route_Mode_ETH="eth";
	
	public static final String SHARE_Defalut_Route_Mode="wifi";

	private final String SHARE_Defalut_Name = "";

	private final String SHARE_Defalut_USER_PWD = "";

	private final String SHARE_Defalut_RALINK_SSID = "";

	private final String SHARE_Defalut_RALINK_PWD = "";

	public static volatile RouteSharedPrefrence routeSharedPrefrence;

	public static String HOST = "192.168.0.1";

	public static RouteSharedPrefrence getRouteSharedPrefrence(Context context) {
		if (routeSharedPrefrence == null) {
			synchronized (RouteSharedPrefrence.class) {
				if (routeSharedPrefrence == null) {
					routeSharedPrefrence = new RouteSharedPrefrence(EyeTVApp.getAppContext());
				}
			}
		}
		return routeSharedPrefrence;
	}

	private RouteSharedPrefrence(Context context) {
		super(context, SHARE_GATEWATEFILE, Context.MODE_PRIVATE);
	}
	
	public void setRouteMode(String mode){
		setSharedPreferenceValue(SHARE_Route_Mode, mode);
	}
	
	public String getRouteMode(){
		return getSharedPreferenceValue(SHARE_Route_Mode, SHARE_Defalut_Route_Mode);
	}
	
	/**
	 * Compares ignoring case and returns true for the default "wifi" as well as "rtl8812au". The
	 * modes "eth" and "rtl8188etv" give false.
	 */
	public boolean is8812WifiVersion(){
		String route_model = getRouteMode();
		if(route_model.equalsIgnoreCase("wifi")||route_model.equalsIgnoreCase("rtl8812au")){
			return true;
		}
		return false;
	}
	
	public boolean is8818WifiVersion(){
		String route_model = getRouteMode();
		if(route_model.equalsIgnoreCase("rtl8188etv")){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true for all three Wi-Fi mode strings, so only "eth" or an unrecognized stored value
	 * makes this false.
	 */
	public boolean isWifiVersion(){
		String route_model = getRouteMode();
		if(route_model.equalsIgnoreCase("wifi")||route_model.equalsIgnoreCase("rtl8812au")||route_model.equalsIgnoreCase("rtl8188etv")){
			return true;
		}
		return false;
	}

	/**
	 * HOST is set before the value is persisted, so the static field matches immediately.
	 */
	public void setGateWate(String ip) {
		HOST = ip;
		setSharedPreferenceValue(SHARE_ROUTEHOST, ip);
	}

	public String getGateWapIp() {
		// The current HOST serves as the default, so with nothing stored the fallback address
		// comes back unchanged. Otherwise this read also refreshes HOST from storage.
		HOST = getSharedPreferenceValue(SHARE_ROUTEHOST, HOST);
		return HOST;
	}

	public void setUserPwd(String pwd) {
		setSharedPreferenceValue(SHARE_USER_PWD, pwd);
	}

	public String getUserPwd() {
		return getSharedPreferenceValue(SHARE_USER_PWD, SHARE_Defalut_USER_PWD);
	}

	public void setUserName(String name) {
		setSharedPreferenceValue(SHARE_USER_NAME, name);
	}

	public String getUserName() {
		return getSharedPreferenceValue(SHARE_USER_NAME, SHARE_Defalut_Name);
	}

	public void setRalinkSSID(String ssid) {
		setSharedPreferenceValue(SHARE_RALINK_SSID, ssid);
	}

	public String getRalinkSSID() {
		return getSharedPreferenceValue(SHARE_RALINK_SSID, SHARE_Defalut_RALINK_SSID);
	}

	public void setRalinkPwd(String ralink_pwd) {
		setSharedPreferenceValue(SHARE_RALINK_PWD, ralink_pwd);
	}

	public String getRalinkPwd() {
		return getSharedPreferenceValue(SHARE_RALINK_PWD, SHARE_Defalut_RALINK_PWD);
	}
}
