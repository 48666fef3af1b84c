package com.evmero.E3BritevanService;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Every operation returns void and takes Handler arguments, so callers get any outcome through
 * those handlers rather than a return value.
 */
public abstract class E3BritevanAbstractService {
	/**
	 * These endpoint fields are static and not final, so any code can reassign them for all users.
	 */
	public static String createAccountServerUrl = "https://services.guide-host.example/users.xml";
	public static String guideAuthorizationServerUrl = "https://services.guide-host.example/guide_authorizations.xml";
	public static String guideRenewal = "https://services.guide-host.example/guide_renewal.xml";
	public abstract void guide_authorization(String activation_key,String email,String password,String epgExpirationTime,String RequestType,
										 String AppName,String AppVersion,String OsVersion,String HardwareId,String Country,String Language,
										  String HardwareType, String HardwareInfo,String HardwareInfoCPUFreq,String HardwareInfoTotalCPU,
										  String HardwareInfoTotalMem,String HardwareInfoCPUArchitecture,
										  Handler handler,Handler epgprogresshandler,Context parent);

	public abstract void fetchProviders(Context context,String email,String password,String epgExpirationTime,String RequestType,
			Handler handler,Handler epgprogresshandler,String localChannelLineUPListStr);
	
	public abstract void channelLineUp(Context context,String email,String password,String epgExpirationTime,String RequestType,
			Handler handler,Handler epgprogresshandler,String localChannelLineUPListStr);
	
	/**
	 * The int and String arguments are positional. Callers must match this exact order, since
	 * several neighbours share a type.
	 */
	public abstract void getEPG(Context context,String googleAccount,String googlePwd,String localChannelLineUPListStr,int startHourTime,int dayNum,String whichday,String date,long staton_id,List<String> channelListStr,Handler  baseHndler,Handler epgHandler);

	public abstract void createAccount(Context parent, Handler newstHandler,
			String strPass, String strLast, String strFirst, String strMail,
			String strName, String androidVersion, String versionName, String epgExpirationTime, 
			String net_epg_ip, String country, String language, String patchURL);

	public abstract void renewalAccount(Context parent, String email,String renewalAccount, String epdPass, Handler newstHandler, Handler epgprogresshandler);


}
