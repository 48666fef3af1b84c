/*
 * Wraps a remote guide-service API for account creation, guide authorization, provider and
 * channel-lineup lookup, EPG download, account renewal and an expiration check. Most methods queue
 * a Runnable on ThreadManager, build a header map and an ordered argument map, turn the arguments
 * into an XML body and post it through HttpUtil. The reply is parsed as a JSON wrapper whose
 * statuCode and statuBody fields carry the server status and an XML body. Results reach the caller
 * as Handler messages whose what codes (1 to 5, 101, 401, 409) tell outcomes apart.
 * guide_authorization fills the shared E3BritevanServicesAuthorization singleton with the endpoint
 * URLs that fetchProviders, channelLineUp and getEPG read, so those calls report code 101 or
 * return early until it has stored them. getEPG alone runs on the caller's thread and records
 * failed sources in the database.
 */
package com.evmero.E3BritevanService;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.RemindUtil;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;
import com.evmero.netepg.requestArgsChange.FetchProvidersArgsChangeXML;
import com.evmero.netepg.requestArgsChange.GuideAuthorizationArgsChangeXML;
import com.evmero.netepg.requestArgsChange.RegiRequestArgsChangeXMLString;
import com.evmero.netepg.requestArgsChange.RenewalAccountArgsChangeXML;
import com.evmero.netepg.service.NetEpgUpdateService;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.HttpUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.netepg.util.ParseChannelLineUpsXML;
import com.evmero.netepg.util.ParseEPGXML;
import com.evmero.netepg.util.ParseProviderListXML;
import com.evmero.netepg.util.ThreadManager;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Credentials;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The server URLs used here (createAccountServerUrl, guideAuthorizationServerUrl, guideRenewal)
 * are fields inherited from E3BritevanAbstractService, whose abstract methods this class
 * implements.
 */
public class E3BritevanService extends E3BritevanAbstractService {
	
	
	/**
	 * Shared instance for getE3BritevanServiceInstance; volatile so that a thread reading it
	 * outside the lock sees a fully constructed object.
	 */
	public static volatile E3BritevanService e3BritevanService ;
	/**
	 * Database wrapper used only by updateEpgSourceStatu to record per-source EPG status when a
	 * download fails.
	 */
	DBWrapper epgDBWrapper;
	public E3BritevanService(Context mContext){
		epgDBWrapper = DBWrapper.getEpgDBWrapperInstance(mContext);
	}
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both passed the outer one from each constructing an
	 * instance. Only the Context of the first call is used; later contexts are ignored.
	 */
	public static E3BritevanService getE3BritevanServiceInstance(Context mContext) {
		if (e3BritevanService == null) {
			synchronized (E3BritevanService.class) {
				if (e3BritevanService == null) {
					e3BritevanService = new E3BritevanService(mContext);
				}
			}
		}
		return e3BritevanService;
	}
	
	/**
	 * Packs the user name, text and status into a Bundle under the keys "email", "extra" and
	 * "statuCode", and sendCode becomes Message.what. The status and what code can differ, for
	 * example -1 with what 2 for an authorization network error. A null handler drops the message
	 * silently.
	 */
	private void sendInformation(Handler mHandler, String userName, String extra, int statuCode, int sendCode){
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(sendCode);
			Bundle bundle = new Bundle();
			bundle.putString("email", userName);
			bundle.putString("extra", extra);
			bundle.putInt("statuCode", statuCode);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Returns at once; the request runs on ThreadManager and the callback decides the outcome. A
	 * 201 saves the account and shows a hint dialog, a 409 or 401 sends a message with that code,
	 * and any other status also goes out as what 401 with the creation-failure text.
	 */
	@Override
	public void createAccount(final Context context, final Handler mHandler, final String activation_key, final String client,  
			final String first_name, final String birth_day, final String password, final String last_name, 
			final String client_version, final String email, final String os_version, final String country, 
			final String language, final String zipcode){
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				try {
						 Map<String, String> headers = new HashMap<String, String>();
						 headers.put("Accept", "text/xml");
						 headers.put("Content-type", "application/xml");
						 // LinkedHashMap keeps insertion order, so the converter sees the
						 // registration fields in the order they are put below.
						 Map<String, Object> args = new LinkedHashMap<String, Object>();
						 args.put("activation_key", activation_key);
						 args.put("client", client);
						 args.put("first_name", first_name);
						 args.put("date_of_birth", birth_day);
						 args.put("password", password);
						 args.put("last_name", last_name);
						 args.put("client_version", client_version);
						 args.put("email", email);
						 args.put("os_version", os_version);
						 args.put("country", country);
						 args.put("language", language);
						 args.put("zipcode", zipcode);
						 HttpUtil httpUtilInstance = HttpUtil.getHttpUtilInstance();
					
						 String requestBodys = new RegiRequestArgsChangeXMLString().changeArgs(args);
						 
						 // No credential is passed because the account does not exist yet. The
						 // callback receives the response text, or null, which is handled below as
						 // a network failure.
						 httpUtilInstance.asynOkHttps(createAccountServerUrl, headers, null, requestBodys, null, new HttpUtil.HttpResult() {
								@Override
								public void httpResult(String result) {
									MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--createAccount result="+result);
									if(result != null){
										try {
											// XML entities are turned back into characters before
											// JSON parsing, e.g. "&quot;statuCode&quot;" becomes
											// "\"statuCode\"". replaceAll takes a regex, but these
											// patterns contain no special characters.
											result = result.replaceAll("&apos;", "'");
											result = result.replaceAll("&quot;", "\"");
											result = result.replaceAll("&amp;", "&");
											result = result.replaceAll("&lt;", "<");
											result = result.replaceAll("&gt;", ">");
											JSONObject jsonObject = new JSONObject(result);
											// getInt throws JSONException when the key is missing
											// or not a number, which the catch below turns into a
											// what 401 message.
											int statuCode = jsonObject.getInt("statuCode");
											if(statuCode==201){
												//registration_success
												NetEpgSharedPreference netSharedPrefrenceInstance = NetEpgSharedPreference.getNetEpgSharedPrefrence(context);
												netSharedPrefrenceInstance.setNetEpgAcount(email);
												// The stored password goes through the same entity
												// decoding as the reply, so "a&amp;b" is saved as
												// "a&b".
												String pwd = addPwdConvert(password);
												netSharedPrefrenceInstance.setNetEpgPwd(pwd);
												RemindUtil.getInstanceRemind(context).sendShowHintDialog(RemindUtil.RequestCodeNOUSE, R.string.MyEyeTVAccountCreated, false,mHandler);
											}else if(statuCode==409){
												String str = context.getString(R.string.tv_createAccountHint);
												MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--email_Already_Registered--tv_createAccountHintString="+str);
												String extra = String.format(str, "\"" + email + "\"");
												sendInformation(mHandler, email, extra, 409, 409);
											}else if(statuCode==401){
												String str = context.getString(R.string.accountNoPermission);
												MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--account_NoPermission--tv_createAccountHintString="+str);
												String extra = String.format(str, "\"" + email + "\"");
												sendInformation(mHandler, email, extra, 401, 401);
											}else{
												String str = context.getString(R.string.MyEyeTVAccountCreatedFailure);
												MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--account_NoPermission--tv_createAccountHintString="+str);
												String extra = String.format(str, "\"" + email + "\"");
												sendInformation(mHandler, email, extra, 401, 401);
											}
										} catch (JSONException e) {
											// A reply that cannot be parsed is reported with
											// status -1 but the same what code 401 as a refused
											// request.
											sendInformation(mHandler, email, "Exception when parsing CreateAccountWithInfo.", -1, 401);
											e.printStackTrace();
										}
									}else{
										sendInformation(mHandler, email, "Request Failure，Please Check Your NetWork.", -1, 401);
									}
								}
							});
				} catch (Exception e) {
					// Errors while building the request are only logged; the handler then receives
					// no message at all.
					MyLogUtils.LogExec(MyLogUtils.TAG, "testRegi--", e);
				}
			}
		});
	}
	
	/**
	 * Decodes the five XML entities in a fixed order; pwd must not be null, since calling
	 * replaceAll on null throws NullPointerException. Because &amp; is decoded after &quot;,
	 * "&amp;quot;" ends as "&quot;" and not as a quote.
	 */
	public String addPwdConvert(String pwd){
		pwd = pwd.replaceAll("&apos;", "'");
		pwd = pwd.replaceAll("&quot;", "\"");
		pwd = pwd.replaceAll("&amp;", "&");
		pwd = pwd.replaceAll("&lt;", "<");
		pwd = pwd.replaceAll("&gt;", ">");
		return pwd;
	}

	/**
	 * Sends the device and client details as XML, with the email and password in an HTTP Basic
	 * credential. mBaseHandler only hides the progress dialog; mHandler gets what 1 on success, 2
	 * on failure and 3 when the subscription has expired.
	 */
	@Override
	public void guide_authorization(final String activation_key, final String email, final String password,
			final String zipcode, final String request_name, final String client, 
			final String client_version, final String os_version, final String hardwareOne, final String country, 
			final String language, final String machine, final String screen, final String ram, 
			final String cpucores, final String cpuspeed, final String cpuarchitecture,Handler mBaseHandler, final Handler mHandler, final Context context){
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				try {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "text/xml");
					headers.put("Content-type", "application/xml");
					 Map<String, Object> args = new LinkedHashMap<String, Object>();
					 args.put("client", client);
					 args.put("client_version", client_version);
					 args.put("os_version", os_version);
					 args.put("activation_key", activation_key);
					 // The converter receives hardwares as a List holding the single hardware id.
					 List<String> hardwares = new ArrayList<String>();
					 hardwares.add(hardwareOne);
					 args.put("hardwares", hardwares);
					 args.put("country", country);
					 args.put("language", language);
					 args.put("machine", machine);
					 args.put("screen", screen);
					 args.put("zipcode", zipcode);
					 args.put("request_name", request_name);
					 args.put("ram", ram);
					 args.put("cpucores", cpucores);
					 args.put("cpuspeed", cpuspeed);
					 args.put("cpuarchitecture", cpuarchitecture);
					 // Credentials.basic builds the Authorization header value "Basic " plus the
					 // Base64 of "email:password".
					 String credential = Credentials.basic(email, password);
					 String requestArg = new GuideAuthorizationArgsChangeXML().changeArgs(args);
					 HttpUtil httpUtilInstance = HttpUtil.getHttpUtilInstance();
					httpUtilInstance.asynOkHttps(guideAuthorizationServerUrl, headers, null, requestArg, credential, new HttpUtil.HttpResult() {
						@Override
						public void httpResult(String result) {
							// The progress dialog is hidden first, so it closes on every outcome,
							// including a null reply.
							RemindUtil.getInstanceRemind(context).sendHideProgressHintDialog(mBaseHandler, 0);
							MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--guide_authorization result="+result);
							if(result != null){
								try {
									JSONObject jsonObject = new JSONObject(result);
									int statuCode = jsonObject.getInt("statuCode");
									// 401 is tested before statuBody is read, so a refusal needs
									// no body; getString would throw on a missing key.
									if(statuCode==401){
										sendInformation(mHandler, email, "Login/password is invalid", -1, 2);
									}else{
										String statuBody = jsonObject.getString("statuBody");
										if(statuCode==201){
											// convertResult fills and returns the shared
											// authorization object. Under 201 only status "0" is
											// acted on; any other status sends no message.
											E3BritevanServicesAuthorization e3BritevanServicesAuthorization = convertResult(statuBody, mHandler, email);
											String status = e3BritevanServicesAuthorization.getStatus();
											if("0".equals(status)){
												e3BritevanServicesAuthorization.setsCachedLogin(email);
												e3BritevanServicesAuthorization.setsCachedPassword(password);
												// Marks the account as authorized with 102; the
												// expired branch below sets 103 instead.
												e3BritevanServicesAuthorization.accountStatu = 102;
												NetEpgSharedPreference netSharedPrefrenceInstance = NetEpgSharedPreference.getNetEpgSharedPrefrence(context);
												netSharedPrefrenceInstance.setNetEpgAcount(email);
												// Here the password is stored as entered, unlike
												// createAccount, which stores the addPwdConvert
												// result.
												netSharedPrefrenceInstance.setNetEpgPwd(password);
												if (mHandler != null) {
													String str = context.getString(R.string.netepg_netepgSetting_authorization_success);
													sendInformation(mHandler, email, str, 0, 1);
												}
												// The EPG update service is started only after the
												// account has been saved on a successful
												// authorization.
												NetEpgUpdateService.startNetEpgUpdateService(context);
											}
										}else if(statuCode==500){
											sendInformation(mHandler, email, "Internal Server Error", statuCode, 2);
										}else if(statuCode==422){
											E3BritevanServicesAuthorization e3BritevanServicesAuthorization = convertResult(statuBody, mHandler, email);
											String status = e3BritevanServicesAuthorization.getStatus();
											// Under 422, statuses "1" and "2" both send the
											// key-limit text with what 2, while "3" saves the
											// account and reports expiry; other statuses send
											// nothing.
											if("1".equals(status)
												||"2".equals(status)){
												sendInformation(mHandler, email, "The Key cannot be used by more than three users, Please change another Key!", statuCode, 2);
											}else if("3".equals(status)){
												e3BritevanServicesAuthorization.accountStatu = 103;
												NetEpgSharedPreference netSharedPrefrenceInstance = NetEpgSharedPreference.getNetEpgSharedPrefrence(context);
												netSharedPrefrenceInstance.setNetEpgAcount(email);
												netSharedPrefrenceInstance.setNetEpgPwd(password);
												if (mHandler != null) {
													// The handler receives statuCode 423 here, not the
													// 422 that came back from the server.
													sendInformation(mHandler, email, "Your guide subscription has expired, Please renewal your account!", 423, 3);
												}
											}
										}
									}
								} catch (JSONException e) {
									// A malformed JSON wrapper is only logged, so mHandler
									// receives no message on this path.
									MyLogUtils.LogExec(MyLogUtils.TAG, "E3BritevanService--guide_authorization--httpResult", e);
								}
							}else{
								sendInformation(mHandler, email, "Network error", -1, 2);
							}
						}
					});
				} catch (Exception e) {
					MyLogUtils.LogExec(MyLogUtils.TAG, "E3BritevanService--guide_authorization", e);
				}
			}
		});
	}
	
	/**
	 * Walks the statuBody XML with a pull parser. The guide-authorization start tag fetches the
	 * shared authorization singleton, and each later known tag stores its text on it, so the
	 * fields are set only after that tag has been seen. nextText reads an element's text and moves
	 * to its end tag, e.g. <max-days>7</max-days> sets the maximum days to 7. Any exception sends
	 * "paramErr" with what 2, and the object is returned as filled so far.
	 */
	private E3BritevanServicesAuthorization convertResult(String statuBody, Handler mHandler, String email) {
		E3BritevanServicesAuthorization retAuthorizationObject = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(statuBody));
			int eventEpg = parser.getEventType();
			while (eventEpg != XmlPullParser.END_DOCUMENT) {
				switch (eventEpg) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("guide-authorization".equals(parser.getName())) {
						retAuthorizationObject = E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization();
					} else if ("token".equals(parser.getName())) {
						retAuthorizationObject.setmTVGuideAuthorizationToken(parser.nextText());
					} else if ("account-expiration".equals(parser.getName())) {
						String expire = parser.nextText();
						// The expiry is kept twice: as milliseconds from
						// DateUtil.str2date(...).getTime() and as the raw text.
						retAuthorizationObject.setmTVGuideAuthorizationExpirationTime(DateUtil.str2date(expire).getTime());
						retAuthorizationObject.setmTVGuideAuthorizationExpirationDate(expire);
					} else if ("gracenote-client-id".equals(parser.getName())) {
						retAuthorizationObject.setmGracenoteClientID(parser.nextText());
					} else if ("gracenote-user-id".equals(parser.getName())) {
						retAuthorizationObject.setmGracenoteUserID(parser.nextText());
					} else if ("gracenote-tvtv-migrated".equals(parser.getName())) {
						retAuthorizationObject.setGracenote_tvtv_migrated(parser.nextText());
					} else if ("gracenote-endpoint".equals(parser.getName())) {
						retAuthorizationObject.setmGracenoteEndpointURL(parser.nextText());
					} else if ("max-days".equals(parser.getName())) {
						String max_days = parser.nextText();
						// Integer.parseInt throws NumberFormatException on non-numeric text, which
						// ends the parse through the catch below.
						retAuthorizationObject.setmTVGuideMaxDays(Integer.parseInt(max_days));
					} else if ("cps-endpoint".equals(parser.getName())) {
						retAuthorizationObject.setmTVGuideCPSEndpointURL(parser.nextText());
					} else if ("epg-endpoint".equals(parser.getName())) {
						retAuthorizationObject.setmTVGuideEPGEndpointURL(parser.nextText());
					} else if ("status".equals(parser.getName())){
						String status = parser.nextText();
						retAuthorizationObject.setStatus(status);
					} else if ("error".equals(parser.getName())){
						String errorString = parser.nextText();
						retAuthorizationObject.setmErrorString(errorString);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventEpg = parser.next();
			}
		} catch (Exception e) {
			sendInformation(mHandler, email, "paramErr", -1, 2);
		}
		return retAuthorizationObject;
	}  

	/**
	 * Shows a progress dialog, then reads the EPG endpoint from the authorization singleton.
	 * Unlike guide_authorization, the credential travels inside the XML body as
	 * authorization_token rather than as a header. The reply's provider list is handed to
	 * ParseProviderListXML, which reports it to mHandler.
	 */
	@Override
	public void fetchProviders(final Context context, final String userName, final String passWord, String activation_key, final String country, Handler mBaseHandler, final Handler mHandler, final String postal_code){
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				try {
					RemindUtil remindUtil =  RemindUtil.getInstanceRemind(context);
					remindUtil.sendShowProgressHintDialog(mBaseHandler, context.getString(R.string.netepg_get_epgguide_provider_list));
					E3BritevanServicesAuthorization instanceE3BritevanServicesAuthorization = E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization();
					String serverUrl = instanceE3BritevanServicesAuthorization.getmTVGuideEPGEndpointURL();
					MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--fetchProviders serverUrl="+serverUrl);
					// checkRequest only sends the error messages; it does not stop this method, so
					// the same two conditions are tested again just below before returning.
					checkRequest(context, userName, mBaseHandler, mHandler, remindUtil, serverUrl);
					if(TextUtils.isEmpty(userName) || serverUrl==null){
						return;
					}
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "text/xml");
					headers.put("Content-type", "application/xml");
					 Map<String, Object> args = new LinkedHashMap<String, Object>();
					 String credential = Credentials.basic(userName, passWord);
					 // The token is the full Basic header value, "Basic " plus Base64, placed in
					 // the body.
					 args.put("authorization_token", credential);
					 args.put("originating_IP", "");
					 args.put("postal_code", postal_code);
					 args.put("country", country);
					 HttpUtil httpUtilInstance = HttpUtil.getHttpUtilInstance();
					String requestBody = new FetchProvidersArgsChangeXML().changeArgs(args,"fetchProviders");
					// the request body carries the account credentials, so it is not logged
					MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--fetchProviders request built");
					httpUtilInstance.asynOkHttps(serverUrl, headers, null, requestBody, null, new HttpUtil.HttpResult() {
						@Override
						public void httpResult(String result) {
							RemindUtil.getInstanceRemind(context).sendHideProgressHintDialog(mBaseHandler, 0);
							MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--fetchProviders result="+result);
							if(result != null){
								try {
									// Only &lt; and &gt; are decoded here, enough to turn the
									// escaped XML inside statuBody back into markup.
									result = result.replaceAll("&lt;", "<");
									result = result.replaceAll("&gt;", ">");
									JSONObject jsonObject = new JSONObject(result);
									String statuBody = jsonObject.getString("statuBody");
									new ParseProviderListXML(mHandler).ReadXml(statuBody);
								} catch (Exception e) {
									e.printStackTrace();
									// Any parse failure, like a null reply below, still sends
									// mHandler an empty provider list.
									new ParseProviderListXML(mHandler).sendShowFetchProvideList(new ArrayList<String>());
								}
							}else{
								ArrayList<String> listFetchProvideList = new ArrayList<String>();
								new ParseProviderListXML(mHandler).sendShowFetchProvideList(listFetchProvideList);
							}
						}
					});
				} catch (Exception e) {
					MyLogUtils.LogExec(MyLogUtils.TAG, "fetchProviders--", e);
				}
			}
		});
	}

	/**
	 * Hides the progress dialog and sends what 101 when the user name is empty or null, or when
	 * serverUrl is null. In the no-account case the "email" key carries the no-account title
	 * instead of a user name. Nothing is returned, so callers must test the conditions again
	 * themselves.
	 */
	private void checkRequest(final Context context, final String userName, Handler mBaseHandler, final Handler mHandler, RemindUtil remindUtil, String serverUrl) {
		if(TextUtils.isEmpty(userName)){
			remindUtil.sendHideProgressHintDialog(mBaseHandler, 0);
			sendInformation(mHandler, context.getString(R.string.netepg_netepgSetting_no_account), context.getString(R.string.netepg_netepgSetting_please_create_account), -1, 101);
			return;
		}
		if(serverUrl==null){
			remindUtil.sendHideProgressHintDialog(mBaseHandler, 0);
			sendInformation(mHandler, userName, context.getString(R.string.netepg_netepgSetting_authorization_fail), -1, 101);
		}
	}

	/**
	 * Requests the channel lineups of one provider from the CPS endpoint stored by
	 * guide_authorization. A missing endpoint sends what 101, while a null reply or a parse error
	 * only hides the dialog and sends no message.
	 */
	@Override
	public void channelLineUp(final Context mContext, final String userName, final String passWord, final String originating_IP, final String provider_ID, Handler baseHandler, final Handler mHandler, String requestName) {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				try {
					RemindUtil remindUtil =  RemindUtil.getInstanceRemind(mContext);
					remindUtil.sendShowProgressHintDialog(baseHandler, mContext.getString(R.string.netepg_get_epgguide_channel_line_up_list_no_data));
					E3BritevanServicesAuthorization instanceE3BritevanServicesAuthorization = E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization();
					String serverUrl = instanceE3BritevanServicesAuthorization.getmTVGuideCPSEndpointURL();
					MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--channelLineUp serverUrl="+serverUrl);
					 if(serverUrl==null){
						 remindUtil.sendHideProgressHintDialog(baseHandler, 0);
						 sendInformation(mHandler, userName, mContext.getString(R.string.netepg_netepgSetting_authorization_fail), -1, 101);
						 return;
					 }
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "text/xml");
					headers.put("Content-type", "application/xml");
					Map<String, Object> args = new LinkedHashMap<String, Object>();
					 String credential = Credentials.basic(userName, passWord);
					 args.put("authorization_token", credential);
					 args.put("originating_IP", originating_IP);
					 args.put("provider_ID", provider_ID);
					 // The same converter serves three operations, named here as
					 // "fetchChannelLineups"; fetchProviders uses "fetchProviders" and getEPG uses
					 // "getSourcesEPG".
					 String requestBody = new FetchProvidersArgsChangeXML().changeArgs(args,"fetchChannelLineups");
					 HttpUtil httpUtilInstance = HttpUtil.getHttpUtilInstance();
					 httpUtilInstance.asynOkHttps(serverUrl, headers, null, requestBody, null, new HttpUtil.HttpResult() {
						@Override
						public void httpResult(String result) {
							RemindUtil.getInstanceRemind(mContext).sendHideProgressHintDialog(baseHandler, 0);
							MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--channelLineUp result="+result);
							if(result != null){
								try {
									result = result.replaceAll("&lt;", "<");
									result = result.replaceAll("&gt;", ">");
									JSONObject jsonObject = new JSONObject(result);
									String statuBody = jsonObject.getString("statuBody");
									new ParseChannelLineUpsXML(mHandler).ReadXml(statuBody);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
					MyLogUtils.LogExec(MyLogUtils.TAG, "E3BritevanService--channelLineUp", e);
				}
			}
		});
	}     

	/**
	 * Unlike the other requests, this one is synchronous and blocks the calling thread until
	 * synOkHttps returns. With no CPS endpoint it returns at once, without hiding the progress
	 * dialog or touching the database. When the request fails, each source in source_IDs is marked
	 * with status -1 for the given fromGmtDay and day.
	 */
	@Override
	public void getEPG(final Context context, final String userName, final String passWord, final String provider_ID, final int fromGmtDay, int day, final String from_time_Date , String durationDate, final long duration, final List<String> source_IDs, Handler progressHandler, final Handler epgHandler){
		E3BritevanServicesAuthorization instanceE3BritevanServicesAuthorization = E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization();
		String serverUrl = instanceE3BritevanServicesAuthorization.getmTVGuideCPSEndpointURL();
		MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--getEPG --serverUrl = "+serverUrl+" --duration = "+duration);
		 if(serverUrl==null){
			 return;
		 }
		 Map<String, String> headers = new HashMap<String, String>();
		 headers.put("Accept", "text/xml");
		 headers.put("Content-type", "application/xml");
		 Map<String, Object> args = new LinkedHashMap<String, Object>();
		String credential = Credentials.basic(userName, passWord);
		 args.put("authorization_token", credential);
		 args.put("originating_IP", "");
		 // "since" takes from_time_Date and "from_time" takes durationDate, while duration goes in
		 // as a decimal string, e.g. 3600 becomes "3600".
		 args.put("since", from_time_Date);
		 args.put("duration", ""+duration);
		 args.put("from_time", durationDate);
		 args.put("provider_ID", provider_ID);
		 args.put("source_IDs", source_IDs);
		 HttpUtil httpUtilInstance = HttpUtil.getHttpUtilInstance();
		 String requestBody = new FetchProvidersArgsChangeXML().changeArgs(args,"getSourcesEPG");
		 try {
			String epgStr = httpUtilInstance.synOkHttps(serverUrl, headers, null, requestBody, null);
			MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--getEPG result");
			if(epgStr != null){
				epgStr = epgStr.replaceAll("&lt;", "<");
				epgStr = epgStr.replaceAll("&gt;", ">");
				JSONObject jsonObject = new JSONObject(epgStr);
				String statuBody = jsonObject.getString("statuBody");
				// ParseEPGXML gets fromGmtDay and day along with the body and reports to
				// epgHandler.
				new ParseEPGXML(epgHandler).readXml(context, statuBody, fromGmtDay, day);
			}else{
				MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--getEPG result is null");
				// -1 is the status written for every source when there is no reply.
				updateEpgSourceStatu(provider_ID, source_IDs, fromGmtDay, day, -1);
			}
		} catch (Exception e) {
			MyLogUtils.LogExec(MyLogUtils.TAG, "E3BritevanService--getEPG ", e);
			updateEpgSourceStatu(provider_ID, source_IDs, fromGmtDay, day, -1);
		} 
		// The dialog is hidden after both success and failure, but only when a progress handler
		// was passed.
		if(progressHandler!=null){
			RemindUtil.getInstanceRemind(context).sendHideProgressHintDialog(progressHandler, 0);
		}
	}

	/**
	 * Writes one status row per source id for this provider and day range; an empty list makes no
	 * update, and a null list throws on size().
	 */
	private void updateEpgSourceStatu(final String provider_ID,
			final List<String> source_IDs, final int fromGmtDay, int day, int epgsourcestatu_network_fails) {
		int size = source_IDs.size();
		for(int index=0; index<size;index++){
			epgDBWrapper.updateEpgSourceStatu(source_IDs.get(index), provider_ID, fromGmtDay, day, epgsourcestatu_network_fails);
		}
	}

	/**
	 * Checks a renewal key: the credential goes in the Basic header and only renewal_key goes in
	 * the body. The reply is parsed inline, and mHandler gets what 4 on status 0 and what 5
	 * otherwise, with the text under the key "message", not "extra".
	 */
	@Override
	public void renewalAccount(final Context context, final String userName, final String passWord, final String renewal_key, Handler mBaseHandler,
			final Handler mHandler) {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				try {
					RemindUtil remindUtil =  RemindUtil.getInstanceRemind(context);
					remindUtil.sendShowProgressHintDialog(mBaseHandler, "Check Renewal Key...");
					// guideRenewal is passed as the server URL, so checkRequest reports the
					// empty-user and null-URL cases here too, though the request is still built
					// and sent afterward.
					checkRequest(context, userName, mBaseHandler, mHandler, remindUtil, guideRenewal);
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "text/xml");
					headers.put("Content-type", "application/xml");
					Map<String, Object> args = new LinkedHashMap<String, Object>();
					String credential = Credentials.basic(userName, passWord);
					args.put("renewal_key", renewal_key);
					HttpUtil httpUtilInstance = HttpUtil.getHttpUtilInstance();
					String requestBody = new RenewalAccountArgsChangeXML().changeArgs(args);
					MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--renewalAccount requestBody="+requestBody);
					httpUtilInstance.asynOkHttps(guideRenewal, headers, null, requestBody, credential, new HttpUtil.HttpResult() {
						@Override
						public void httpResult(String result) {
							RemindUtil.getInstanceRemind(context).sendHideProgressHintDialog(mBaseHandler, 0);
							MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--renewalAccount result="+result);
							if(result != null){
								try {
									result = result.replaceAll("&lt;", "<");
									result = result.replaceAll("&gt;", ">");
									JSONObject jsonObject = new JSONObject(result);
									String statuBody = jsonObject.getString("statuBody");
									XmlPullParser parser = Xml.newPullParser();
									parser.setInput(new StringReader(statuBody));
									int eventEpg = parser.getEventType();
									// status starts at -1, so a reply with no status tag takes the
									// failure branch with an empty Bundle. A status of 2, for
									// example, sends what 5 with the already-used text.
									int status = -1;
									while (eventEpg != XmlPullParser.END_DOCUMENT) {
										switch (eventEpg) {
										case XmlPullParser.START_DOCUMENT:
											break;
										case XmlPullParser.START_TAG:
											if ("status".equals(parser.getName())) {
												// Integer.valueOf throws on non-numeric text; the
												// catch below only prints the stack trace and sends
												// no message.
												status = Integer.valueOf(parser.nextText());
											} else if ("account-expirtaion".equals(parser.getName())) {
												DateUtil.str2date(parser.nextText());
											}
											break;

										case XmlPullParser.END_TAG:
											break;
										}
										eventEpg = parser.next();
									}
									if(status==0){
										Message msg = mHandler.obtainMessage(4);
										Bundle bundle = new Bundle();
										String str = "Renewal Success";
										bundle.putString("message",str);
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									}else{
										Message msg = mHandler.obtainMessage(5);
										Bundle bundle = new Bundle();
										if(status==1){
											bundle.putString("message", "Renewal Failure! The Renewal Key Of The Input Is Unavailable.");
										}else if(status==2){
											bundle.putString("message", "Renewal Failure! The Renewal Key Of The Input Has Been Used.");
										}
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
					MyLogUtils.LogExec(MyLogUtils.TAG, "renewalAccount--", e);
				}
			}
		});
	}     

	/**
	 * Static and independent of the singleton state: it sends a Basic-authenticated request with
	 * no body to a fixed expiration-date URL. The reply is only logged, so callers get no result
	 * from it.
	 */
	public static void checkExpirationDate(final String userName, final String passWord) {
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			public void run() {
				try {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "text/xml");
					headers.put("Content-type", "application/xml");
					String credential = Credentials.basic(userName, passWord);
					HttpUtil httpUtilInstance = HttpUtil.getHttpUtilInstance();
					httpUtilInstance.asynOkHttps("https://services.vendor.example/eyetvplus_expiration_date.xml", headers, null, null, credential, new HttpUtil.HttpResult() {
						@Override
						public void httpResult(String result) {
							MyLogUtils.debug(MyLogUtils.TAG, "E3BritevanService--checkExpirationDate result="+result);
						}
					});
				} catch (Exception e) {
					MyLogUtils.LogExec(MyLogUtils.TAG, "checkExpirationDate--", e);
				}
			}
		});
	}
	
}
