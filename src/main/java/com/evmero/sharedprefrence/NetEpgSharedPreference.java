/*
 * Stores EPG settings in the private preference file named by NetEpg, using the typed helpers of
 * SharePreference. The settings are server type, provider, update mode, zip, activation key,
 * account credentials, last update time and per-channel link flags. One shared instance is built
 * lazily from the application context, whatever Context the caller passes. Each getter's default
 * picks the preference reader, so each setter must store the same type.
 */
package com.evmero.sharedprefrence;

import android.content.Context;

public class NetEpgSharedPreference extends SharePreference {
	public static final String NetEpg = "NetEpg";

	/**
	 * ATSC_OpenCable and Online_Local equal the indexes in ServerTypes. They are long, so they
	 * need a cast to int before being passed to setEpgServerType.
	 */
	public static final long ATSC_OpenCable = 1;

	public static final long Online_Local = 0;

	/**
	 * This field is volatile so that the double-checked locking in getNetEpgSharedPrefrence hands
	 * out a fully built instance.
	 */
	public static volatile NetEpgSharedPreference netEpgSharedPreference;

	public static final String netEpgAcount = "NetEpgAcount";

	public static final String netEpgPwd = "netEpgPwd";

	private static final String NETEPGACOUNT = "NETEPGACOUNT";

	private static final String NETEPGPWD = "NETEPGPWD";

	private static final String FECTHPROVIDER = "FECTHPROVIDE";

	private static final String EPGZIP = "EPGZIP";
	
	public final static String[] ServerTypes = {"Online/Local", "ATSC/OpenCable" };
	
	public final static String[] EPG_ServerProvidetrTypes = {"TVGuide - America/Canada", "TVGuide-1", "TVGuide-2", };
	
	/**
	 * Epg_Hand_Update and Epg_Hand_Auto equal the indexes of Manual and Everyday in
	 * EPG_UpdateWays.
	 */
	public final static int Epg_Hand_Update=0;
	
	public final static int Epg_Hand_Auto=1;
	
	public  final static String[] EPG_UpdateWays = {"Manual","Everyday" };
	
	private static final String ACTIVATIONKEY = "ACTIVATIONKEY";
	
	private static final String EPGSERVERTYPESELECTED="epgServerTypeSelected";
	
	private static final String EPGSERVERPROVIDERTYPESELECTED="epgServerProviderTypeSelected";
	
	private static final String EPGUPDATEWAY="EPGUPDATEWAY";
	
	private static final String PREEPGUPDATETIME="PREEPGUPDATETIME";

	
	public static NetEpgSharedPreference getNetEpgSharedPrefrence(Context context) {
		if (netEpgSharedPreference == null) {
			synchronized(NetEpgSharedPreference.class){
				if (netEpgSharedPreference == null) {
					netEpgSharedPreference = new NetEpgSharedPreference(context.getApplicationContext());
				}
			}
			
		}
		return netEpgSharedPreference;
	}

	private NetEpgSharedPreference(Context context) {
		super(context, NetEpg, Context.MODE_PRIVATE);
	}

	/**
	 * The flag is the string "true", stored under the channel id plus the FECTHPROVIDE suffix. For
	 * example, channel "12" uses the key "12FECTHPROVIDE".
	 */
	public void setChannelLinkedEPG(String channelId) {
		setSharedPreferenceValue(channelId + FECTHPROVIDER, "true");
	}

	/**
	 * Returns text rather than a boolean, and returns "false" for a channel that was never linked.
	 */
	public String getChannelLinkedEPG(String channelId) {
		return getSharedPreferenceValue(channelId + FECTHPROVIDER, "false");
	}

	public void setEpgzip(String zip) {
		setSharedPreferenceValue(EPGZIP, zip);
	}

	public String getEpgZip() {
		return getSharedPreferenceValue(EPGZIP, "55555");
	}

	/**
	 * The key comes from the caller, so setEpgServerType and getEpgServerType must be given the
	 * same tag.
	 */
	public void setEpgServerType(String tag,int type){
		setSharedPreferenceValue(tag, type);
	}
		
	public int getEpgServerType(String tag){
		return getSharedPreferenceValue(tag, 0);
	}
	
	public void setEpgServerProviderType(int type){
		setSharedPreferenceValue(EPGSERVERPROVIDERTYPESELECTED, type);
	}
	
	public int getEpgServerProviderType(){
		return getSharedPreferenceValue(EPGSERVERPROVIDERTYPESELECTED, 0);
	}
	
	public void setEpgUpdateWay(int type){
		setSharedPreferenceValue(EPGUPDATEWAY, type);
	}
	
	public int getEpgUpdateWay(){
		// With nothing stored, this returns Epg_Hand_Auto (1), the Everyday entry.
		return getSharedPreferenceValue(EPGUPDATEWAY, Epg_Hand_Auto);
	}
	
	public void setNetEpgPreUpdatetime(String time){
		setSharedPreferenceValue(PREEPGUPDATETIME, time);
	}
	
	public String getNetEpgPreUpdatetime(){
		return getSharedPreferenceValue(PREEPGUPDATETIME, "");
	}
	
	public void setActivationKey(String key){
		setSharedPreferenceValue(ACTIVATIONKEY, key);
	}
	
	public String getActivationKey(){
		return getSharedPreferenceValue(ACTIVATIONKEY, "");
	}
	
	public void setNetEpgAcount(String acount){
		setSharedPreferenceValue(NETEPGACOUNT, acount);
	}
	
	public String getNetEpgAcount(){
		return getSharedPreferenceValue(NETEPGACOUNT, "");
	}
	
	public void setNetEpgPwd(String pwd){
		setSharedPreferenceValue(NETEPGPWD, pwd);
	}
	public String getNetEpgPwd(){
		return getSharedPreferenceValue(NETEPGPWD, "");
	}	
	
}
