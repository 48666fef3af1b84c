package com.evmero.E3BritevanService;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.RemindUtil;
import com.evmero.netepg.util.HardwareEnvUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import java.util.List;

/**
 * Process-wide entry point that fills in stored account data before calling the service.
 */
public class E3BritevanServiceWrapper {
	public static volatile E3BritevanServiceWrapper e3BritevanServiceWrapper;
	E3BritevanService e3BritevanService;
	NetEpgSharedPreference netEpgSharedPreference;
	
	public  static E3BritevanServiceWrapper getE3BritevanServiceWrapperInstance(Context context){
		if(e3BritevanServiceWrapper == null ){
			synchronized (E3BritevanServiceWrapper.class) {
				if (e3BritevanServiceWrapper == null) {
					// Keeps only the application context, so the singleton never holds on to an
					// Activity.
					e3BritevanServiceWrapper = new E3BritevanServiceWrapper(
							context.getApplicationContext());
				}
			}
		}
		return e3BritevanServiceWrapper;
	}
	
	public E3BritevanServiceWrapper(Context context){
		e3BritevanService  = E3BritevanService.getE3BritevanServiceInstance(context);
		netEpgSharedPreference = NetEpgSharedPreference.getNetEpgSharedPrefrence(context);
	}
	
	
	/**
	 * An empty activation key makes guide_authorization fall back to the stored key. Without a
	 * stored account and password, the progress dialog is hidden so the UI does not wait for a
	 * reply.
	 */
	public void activityAccount(Context parent,Handler newstHandler,Handler epgprogresshandler){
		String strName = netEpgSharedPreference.getNetEpgAcount();
		String strPass = netEpgSharedPreference.getNetEpgPwd();
		MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceWrapper--activityAccount netEpgAcount="+strName + ",netEpgPwd=***");
		if ((!TextUtils.isEmpty(strName))&&(!TextUtils.isEmpty(strPass))){
			guide_authorization( parent, "", strName, strPass, newstHandler, epgprogresshandler);
		}else {
			RemindUtil.getInstanceRemind(parent).sendHideProgressHintDialog(newstHandler, 0);
		}
	}
	
	public void createAccount(Handler newstHandler, Activity activity, String strMail, String strPass, String strFirst, String strLast, String strName) {
		try {
			MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceWrapper--createAccount="+strMail);
			MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceWrapper--createAccount--pwd=***");

			String activation_key = netEpgSharedPreference.getActivationKey();

			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			String appName = activity.getString(R.string.app_name);
			String version_name = packageInfo.versionName;
			String androidVersion = HardwareEnvUtil.getAndroidVersion();
			String languageStr = HardwareEnvUtil.getLocaleLanguage(activity);
			String countryStr = HardwareEnvUtil.getLocaleCountry(activity);
			String patchURL = "";
			// On success, no local state is changed here; everything goes to the service.
			e3BritevanService.createAccount(activity, newstHandler, activation_key,appName, strFirst, strName, strPass, strLast, version_name,
					strMail, androidVersion, countryStr, languageStr, patchURL);

		} catch (PackageManager.NameNotFoundException e) {
			// On this failure only a log entry is written. No request is sent and the handler gets
			// no message.
			MyLogUtils.LogExec(MyLogUtils.TAG,"E3BritevanServiceWrapper--NameNotFoundException", e);
		}

	}
	
	public void guide_authorization( Context parent,String activation_key,String strName,String strPass,Handler newstHandler,Handler epgprogresshandler){
		// Each empty argument falls back to the stored preference value.
		if (TextUtils.isEmpty(strName)) {
			strName = netEpgSharedPreference.getNetEpgAcount();
		}
		if (TextUtils.isEmpty(strPass)) {
			strPass = netEpgSharedPreference.getNetEpgPwd();
		}
		if (TextUtils.isEmpty(activation_key)) {
			activation_key = netEpgSharedPreference.getActivationKey();
		}

		// Passwords and the activation key are always masked in the log.
		MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceWrapper--guide_authorization" + "  email="
				+ strName + ", password=***,activation_key= ***");
		if ((!TextUtils.isEmpty(strName)) && (!TextUtils.isEmpty(strPass))) {
			String epgExpirationTime = netEpgSharedPreference.getEpgZip();
			// Everything after the request type is a fixed client description, sent the same on
			// every call.
			e3BritevanService.guide_authorization(activation_key, strName,
					strPass, epgExpirationTime, "CheckAccountTVGuide",
					"EyeTV", "3.0.3", "10.5", "hardware@54", "DE",
					"DE", "MacPro1,1", "1280x960, 1024x768", "3000",
					"4", "2660", "i386", newstHandler,
					epgprogresshandler, parent);
		}else {
			// Still missing credentials after the fallback: the progress dialog is hidden and no
			// request is sent.
			RemindUtil.getInstanceRemind(parent).sendHideProgressHintDialog(newstHandler, 0);
		}
	}
	
	public void fetchProviders(Context parent, Handler newstHandler,Handler epgprogresshandler,String localChannelLineUPListStr){
		String strName = netEpgSharedPreference.getNetEpgAcount();
		String strPass = netEpgSharedPreference.getNetEpgPwd();
		String epgExpirationTime = "";
		String country = "US";

		// Always sends the stored credentials, an empty expiration time and the fixed value "US".
		e3BritevanService.fetchProviders(parent, strName,strPass,epgExpirationTime,country,newstHandler,epgprogresshandler,localChannelLineUPListStr);

	}
	
	public void channelLineUp(Context parent, Handler newstHandler,Handler epgprogresshandler,String localChannelLineUPListStr,String provider_Id){
		String strName = netEpgSharedPreference.getNetEpgAcount();
		String strPass = netEpgSharedPreference.getNetEpgPwd();
		String epgExpirationTime = "";
		String country = provider_Id;

		// The provider id goes in the slot where fetchProviders passes its country code.
		e3BritevanService.channelLineUp(parent, strName,strPass,epgExpirationTime,country,newstHandler,epgprogresshandler,localChannelLineUPListStr);
	}
	
	public void getEPG(final Context  context, final String localChannelLineUPListStr, 
			final int epgServerType, final int epgServerProviderType, final List<String> channelListStr, String whichday, final long staton_id, final Handler newstHandler, final Handler epgprogresshandler){

		// Despite the "provider_ID" label, the value logged is the local channel line-up string.
		MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceWrapper--getEPG provider_ID=" + localChannelLineUPListStr
				+ " epgServerType=" + epgServerType
				+ ",epgServerProviderType=" + epgServerProviderType);
		String email = netEpgSharedPreference.getNetEpgAcount();
		String password = netEpgSharedPreference.getNetEpgPwd();
		String epgExpirationTime = "";
		e3BritevanService.getEPG(context, email, password, localChannelLineUPListStr, epgServerType, epgServerProviderType, epgExpirationTime, whichday, staton_id, channelListStr, newstHandler, epgprogresshandler);
	}
	
	public void renewalAccount(Context parent,String renewalAccount, Handler newstHandler, Handler epgprogresshandler) {
		MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanServiceWrapper--renewalAccount renewalAccount="+renewalAccount);
		String email = netEpgSharedPreference.getNetEpgAcount();
		String epdPass = netEpgSharedPreference.getNetEpgPwd();
		e3BritevanService.renewalAccount(parent, email, epdPass, renewalAccount, newstHandler, epgprogresshandler);
		
	}
}
