/*
 * Turns transport-stream track metadata, player statuses and timeshift sizes into user-facing text
 * and help links, and answers country-dependent questions from the last selected country setting.
 * Audio and subtitle naming both map a packed language code to a localized name, then combine or
 * replace it with a short codec label taken from the stream type. Status text and status links are
 * parallel switches over the same status enum; a status missing from a switch yields an empty
 * string. Timeshift text goes from an index size through mbytesToSec to a formatted duration. The
 * only shared mutable state is the cached Japanese display name used by subtitle naming.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.CEplStreamScannerUtils;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.portablelib.swig.PMTPIDInfo;
import com.britevan.eyetv.portablelib.swig.TSPESType;
import com.britevan.eyetv.settings.Settings;

import java.net.URLEncoder;
import java.util.Locale;

public class PlayerUtils 
{
	/**
	 * Packed language codes computed once at class load, compared against the integer codes read
	 * from PMT entries.
	 */
	public static final int LANGUAGE_CODE_MULTIPLE		    = LocalizationUtils.convertLocaleToInt("mul");
	public static final int LANGUAGE_CODE_UNDEFINED	        = LocalizationUtils.convertLocaleToInt("und");
	public static final int LANGUAGE_CODE_MISSING	        = LocalizationUtils.convertLocaleToInt("mis");
	public static final int LANGUAGE_CODE_ORIGINAL_VERSION	= LocalizationUtils.convertLocaleToInt("qaa");
	public static final int LANGUAGE_CODE_AUDIO_DESCRIPTION	= LocalizationUtils.convertLocaleToInt("qad");
	public static final int LANGUAGE_CODE_NARRATIVE		    = LocalizationUtils.convertLocaleToInt("nar");
	/**
	 * The code is padded to three characters with a trailing space before conversion.
	 */
	public static final int LANGUAGE_CODE_JAPAN	            = LocalizationUtils.convertLocaleToInt("ja ");
	
	/**
	 * True only when the current configuration reports landscape; every other orientation,
	 * including undefined, returns false.
	 */
	public static boolean isCoverZoomAllowed(Resources resources)
	{
		Configuration configuration = resources.getConfiguration();
		boolean isInLandscape = (Configuration.ORIENTATION_LANDSCAPE==configuration.orientation);
		return isInLandscape;
	}
	
	/**
	 * Builds the name in two passes: first a capitalized language name, then a codec label from
	 * the stream type. With the AC3 type and a language name of English the result is English
	 * (DD). MPEG audio with a language keeps only the name, and MPEG audio without one becomes
	 * MPEG. If both passes leave the name empty, the unknown-language string is returned, so the
	 * result is never empty.
	 */
	public static String getAudioTrackName(PMTPIDInfo audioPidInfo)
	{
		String trackName = "";
		Context appContext = EyeTVApp.getAppContext();
		// The code is narrowed to int so it can be compared with the int constants above.
		int languageCode = (int)audioPidInfo.getLanguageCode();
		int streamTypeValue = audioPidInfo.getStreamType().swigValue();
			
		// Zero and the undefined code both give an empty name, so the codec label or the
		// unknown-language text takes over later.
		if ((0x00 == languageCode) || (LANGUAGE_CODE_UNDEFINED == languageCode))
			trackName = "";
		else if (LANGUAGE_CODE_MISSING == languageCode)
			trackName = appContext.getString(R.string.unknown_language);
		else if (LANGUAGE_CODE_MULTIPLE == languageCode)
		{
			Locale locale = LocalizationUtils.convertLanguageCodeToLocale(languageCode);
			if (null != locale)
				trackName = locale.getDisplayLanguage();
			else
				trackName = "";
		}
		else if (LANGUAGE_CODE_ORIGINAL_VERSION == languageCode)
			trackName = appContext.getString(R.string.original_version);
		else if ((LANGUAGE_CODE_AUDIO_DESCRIPTION == languageCode) || (LANGUAGE_CODE_NARRATIVE == languageCode))
			trackName = appContext.getString(R.string.audio_description);
		else
		{
			Locale locale = LocalizationUtils.convertLanguageCodeToLocale(languageCode);
			if (null != locale)
				trackName = locale.getDisplayLanguage();
			else
				trackName = "";
		}
		if ((null != trackName) && (0 < trackName.length()))
		{
			// Names of one or two characters are left as they are; only longer names are
			// capitalized.
			if (2<trackName.length())
				trackName = TextUtils.capitalizeString(trackName);
		}
		else
			trackName = "";
		
		String codecStr = "";
		if (TSPESType.tsPESType_Audio.swigValue() == streamTypeValue)
			codecStr = "MPEG";
		else if (	(TSPESType.tsPESType_Audio4.swigValue() == streamTypeValue) || 
					(TSPESType.tsPESType_AAC.swigValue() == streamTypeValue) ||
					(TSPESType.tsPESType_AAC_lowres.swigValue() == streamTypeValue) )
			codecStr = "AAC";
		else if (TSPESType.tsPESType_AC3.swigValue() == streamTypeValue)
			codecStr = "DD";
		else if (TSPESType.tsPESType_AC3Plus.swigValue() == streamTypeValue)
			codecStr = "DD+";
		else if (TSPESType.tsPESType_DRAAudio.swigValue() == streamTypeValue)
			codecStr = "DRA";
		if (codecStr.length() > 0)
		{
			if ((null != trackName) && (trackName.length() > 0))
			{
				// Plain MPEG audio does not get a codec suffix when a language name exists.
				if (streamTypeValue != TSPESType.tsPESType_Audio.swigValue())
				{
					// If the name already equals the label, ignoring case, the label alone is used
					// instead of a doubled form like DD (DD).
					if (!codecStr.equalsIgnoreCase(trackName))
						trackName = String.format("%s (%s)",trackName,codecStr);
					else 
						trackName = codecStr;
				}
			}
			else
				trackName = codecStr;
		}
		if ((null == trackName) || (0 == trackName.length()))
			trackName = appContext.getString(R.string.unknown_language);
		return trackName;
	}
	
	public enum E4PGenericPlayerViewControllerPlayerStatus
	{
		E4PGenericPlayerViewControllerPlayerStatusUnknown,
		E4PGenericPlayerViewControllerPlayerStatusStartingUp,
		E4PGenericPlayerViewControllerPlayerStatusNoContent,
		E4PGenericPlayerViewControllerPlayerStatusNoCodec,
		E4PGenericPlayerViewControllerPlayerStatusNotPlayable,
		E4PGenericPlayerViewControllerPlayerStatusNoSignal,
		E4PGenericPlayerViewControllerPlayerStatusEncrypted,
		E4PGenericPlayerViewControllerPlayerStatusPlaying,
		E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly,
		E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth,
		E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2,
		E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric,
		E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB,
		E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage,
		E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit,
		E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature,
		E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed,
		E4PGenericPlayerViewControllerPlayerStatusContentProtected,
		E4PGenericPlayerViewControllerPlayerStatusContentRestricted,
		E4PGenericPlayerViewControllerPlayerStatusStolen,
		E4PGenericPlayerViewControllerPlayerStatusParentalControlProtected,
		AndroidWifiLocationServiceDropouts
	}
	/**
	 * Antenna error values are distinct powers of two, so several errors can be combined as bit
	 * flags; for example NoLNB plus LowVoltage is 2 | 4 = 6, and 0 means no error.
	 */
	public static final int eyeTVCaptureDeviceStatusParam_AntennaError_None = 0; 
	public static final int eyeTVCaptureDeviceStatusParam_AntennaError_Generic = 1;
	public static final int eyeTVCaptureDeviceStatusParam_AntennaError_NoLNB = 2;
	public static final int eyeTVCaptureDeviceStatusParam_AntennaError_LowVoltage = 4;
	public static final int eyeTVCaptureDeviceStatusParam_AntennaError_ShortCircuit = 8;
	public static final int eyeTVCaptureDeviceStatusParam_AntennaError_ChipTemperature = 16;

	/**
	 * Returns an empty string when there is no application context and for the playing statuses.
	 * It also returns an empty string for statuses with no case here, such as
	 * ParentalControlProtected. Unknown, StartingUp and the Wi-Fi dropout status return a single
	 * space rather than an empty string.
	 */
	public static String getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus playerStatus)
	{
		String playerStatusStr = "";
		Context appContext = EyeTVApp.getAppContext();
		if (null != appContext)
		{
			
			switch (playerStatus) 
			{
				case E4PGenericPlayerViewControllerPlayerStatusUnknown:
				case E4PGenericPlayerViewControllerPlayerStatusStartingUp:		
					playerStatusStr = " "; //TODO: Check if it necessary to use 'blank' spaces in views
					break;
				case E4PGenericPlayerViewControllerPlayerStatusEncrypted:
					playerStatusStr = appContext.getString(R.string.encrypted_content);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusNoContent:
					playerStatusStr = appContext.getString(R.string.no_content);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusNotPlayable:
					playerStatusStr = appContext.getString(R.string.not_playable_short);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusNoCodec:
					playerStatusStr = appContext.getString(R.string.no_codec);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusNoSignal:
					playerStatusStr = appContext.getString(R.string.no_signal);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric:
					playerStatusStr = appContext.getString(R.string.antenna_error);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth:
				case E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2:
					playerStatusStr = appContext.getString(R.string.no_bandwidth);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusPlaying:
				case E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly:		
					break;
				case E4PGenericPlayerViewControllerPlayerStatusContentProtected:
					playerStatusStr = appContext.getString(R.string.content_protected);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed:
					playerStatusStr = appContext.getString(R.string.not_subscribed);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusContentRestricted:
					playerStatusStr = appContext.getString(R.string.par_cntrl_content_blocked);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB:
					playerStatusStr = appContext.getString(R.string.no_lnb);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage:
					playerStatusStr = appContext.getString(R.string.low_voltage);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit:
					playerStatusStr = appContext.getString(R.string.short_circuit);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature:
					playerStatusStr = appContext.getString(R.string.device_overheated);
					break;
				case E4PGenericPlayerViewControllerPlayerStatusStolen:
					playerStatusStr =appContext.getString(R.string.stolen);
					break;
				case AndroidWifiLocationServiceDropouts:
					playerStatusStr = " ";
					break;
			}
		}
		return playerStatusStr;
	}
	
	/**
	 * Picks a help page name for the status, then appends a query carrying the build number, the
	 * URL-encoded device string, OS release and package name, and the current country and
	 * language. Statuses that fall to the default branch, such as Unknown, StartingUp, the first
	 * bandwidth status, ContentRestricted and Stolen, leave the base null and return an empty
	 * string.
	 */
	public static String getPlayerStatusUrl(E4PGenericPlayerViewControllerPlayerStatus playerStatus)
	{
		
		String statusURLBase = null;
		switch (playerStatus) 
		{
		
			case E4PGenericPlayerViewControllerPlayerStatusEncrypted:
				statusURLBase = "iOSTSPlayer_Encrypted";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusNoContent:
				statusURLBase = "iOSTSPlayer_NoContent";
				break;
			// NotPlayable and the playing statuses share the same bare prefix as their page name.
			case E4PGenericPlayerViewControllerPlayerStatusNotPlayable:
				statusURLBase = "iOSTSPlayer_";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusParentalControlProtected:
				statusURLBase = "iOSTSPlayer_ParentalControlProtected";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusNoCodec:
				statusURLBase = "iOSTSPlayer_NoCodec";
				break;
				
			case E4PGenericPlayerViewControllerPlayerStatusNoSignal:
				statusURLBase = "iOSTSPlayer_NoSignal";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2:
				statusURLBase = "iOSTSPlayer_DeviceNoBandwidth";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric:
				statusURLBase = "iOSTSPlayer_AntennaError";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusPlaying:
			case E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly:
				statusURLBase = "iOSTSPlayer_";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusContentProtected:
				statusURLBase = "iOSTSPlayer_ContentProtected";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed:
				statusURLBase = "iOSTSPlayer_NotSubscribed";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB:
				statusURLBase = "iOSTSPlayer_AntennaErrorNoLNB";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage:
				statusURLBase = "iOSTSPlayer_AntennaErrorLowVoltage";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit:
				statusURLBase = "iOSTSPlayer_AntennaErrorShortCircuit";
				break;
			case E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature:
				statusURLBase = "iOSTSPlayer_AntennaErrorOverheated";
				break;
			case AndroidWifiLocationServiceDropouts:
				statusURLBase = "AndroidWifiLocationServiceDropouts";
				break;

			case E4PGenericPlayerViewControllerPlayerStatusStolen :
			default:
				break;
		}
		
		String url = "";
		if (null != statusURLBase)
		{
			try {
				// UTF-8 encoding keeps spaces and symbols in device names from breaking the query
				// string; country and language are inserted without encoding.
				String codedDevice = URLEncoder.encode(SystemUtils.getDeviceString(false),"UTF-8");
				String codedSytem = URLEncoder.encode(Build.VERSION.RELEASE,"UTF-8");
				String codedPackage = URLEncoder.encode(ActivityUtils.getAppPackageName(),"UTF-8");
				String currentCountry = LocalizationUtils.getCurrentCountry();
				String currentLanguage = LocalizationUtils.getCurrentLanguage();
				String mainURL = "http://help.vendor.example";
				String mainURLapi = mainURL + "/" + "l";
				String urlParams = "buildnumber=%d&mobileDevice=%s&Android=%s&appName=%s&country=%s&language=%s";
				urlParams = String.format(urlParams,ActivityUtils.getAppBuildNumber(),codedDevice,codedSytem,codedPackage,currentCountry,currentLanguage);
				url = mainURLapi + "/" + String.format("%s?%s",statusURLBase,urlParams);
			} catch (Exception e) {
				url = "";
			}
		}
		
		return url;
	}

	/**
	 * Delegates to the scanner library with the last selected country value from the global
	 * settings.
	 */
	public static boolean countryHasIsdbt()
	{
		return CEplStreamScannerUtils.CountryHasIsdbt(Settings.Global.LastSelectedCountry.getValue());
	}
	
	// Cached Japanese display name, used as name for ARIB subtitle tracks without a language
	static protected String JapaneseLanguageDisplayName = null;

	public static boolean countryIsJapan()
	{
		return Settings.Global.LastSelectedCountry.getValue().equals("JP");
	}
	
	/**
	 * Differs from audio naming: the name is always capitalized, and the codec label replaces an
	 * empty name but is never appended to a nonempty one. For an ARIB text track with no language,
	 * when checkForJapanese is set and the country is JP, it uses the Japanese name of Japanese as
	 * written in Japanese. Otherwise an empty name becomes DVB or ARIB, and if the name is still
	 * empty the unknown-language text is returned.
	 */
	public static String getSubtitleTrackName(PMTPIDInfo subtitlePidInfo, boolean checkForJapanese)
	{
		String trackName = "";
		Context appContext = EyeTVApp.getAppContext();
		int languageCode = (int)subtitlePidInfo.getLanguageCode();
		int streamTypeValue = subtitlePidInfo.getStreamType().swigValue();
			
		if ((0x00 == languageCode) || (LANGUAGE_CODE_UNDEFINED == languageCode))
			trackName = "";
		else if (LANGUAGE_CODE_MISSING == languageCode)
			trackName = appContext.getString(R.string.unknown_language);
		else
		{
			Locale locale = LocalizationUtils.convertLanguageCodeToLocale(languageCode);
			if (null != locale)
				trackName = locale.getDisplayLanguage();
			else
				trackName = "";
		}
		if ((null != trackName) && (0 < trackName.length()))
		{
			trackName = TextUtils.capitalizeString(trackName);
		}
		else
			trackName = "";
		
		String codecStr = "";
		if (TSPESType.tsPESType_Subtitles.swigValue() == streamTypeValue)
			codecStr = "DVB";
		else if (TSPESType.tsPESType_ARIBText.swigValue() == streamTypeValue)
		{
			codecStr = "ARIB";

			if( checkForJapanese && trackName.length() <= 0 && countryIsJapan())
			{
				// Try to use the Japanese name
				if (JapaneseLanguageDisplayName == null)
				{
					// Computed once and kept in the static field, so later ARIB tracks reuse it
					// without building a Locale again.
					JapaneseLanguageDisplayName = new Locale("ja").getDisplayName(Locale.JAPAN);
				}
				if (JapaneseLanguageDisplayName != null)
				{
					trackName = TextUtils.capitalizeString(JapaneseLanguageDisplayName);
				}
			}
		}
		
		if ((codecStr.length() > 0) && ((null == trackName) || (0 == trackName.length())))
				trackName = codecStr;
		if ((null == trackName) || (0 == trackName.length()))
			trackName = appContext.getString(R.string.unknown_language);
		return trackName;

	}

	/**
	 * ARIB character coding follows whether the selected country uses ISDB-T, so both answers
	 * always agree.
	 */
	public static boolean usesAribCharacterCoding()
	{
		return countryHasIsdbt();
	}
	
	/**
	 * True only when the last selected country is exactly BR.
	 */
	public static boolean requiresParentalControl()
	{
		return Settings.Global.LastSelectedCountry.getValue().equals("BR");
	}
	
	/**
	 * Below 30720 the method returns a disabled message, whose wording depends on whether
	 * recordings are a feature. Otherwise integer division by 1024 gives the megabyte count, which
	 * mbytesToSec converts to seconds. For example, 102400 gives 100 MB, which is about 228.6 s,
	 * and falls in the 120 to 600 s band, shown as 3.8 minutes with one decimal. The minimum input
	 * 30720 gives 30 MB, about 68.6 s, shown as 68 whole seconds. Without an application context
	 * the result is empty.
	 */
	public static String getTimeShiftValuesText( long timeshiftIndexSize64 )
	{
		String result = "";
		Context appContext = EyeTVApp.getAppContext();
		if (null != appContext)
		{
			if (timeshiftIndexSize64 < 30720L)
			{
				if (true == Feature.Recordings)
					result = appContext.getString(R.string.settings_app_timeshift_and_recordings_disabled);
				else
					result = appContext.getString(R.string.settings_app_timeshift_disabled);
			}
			else
			{
				// Calculate estimated value in seconds and format it
				int timeshiftSizeMBytes = (int) ( timeshiftIndexSize64 / 1024 );
				// The seconds value is then formatted in bands: whole seconds under 120, minutes
				// with one decimal under 600, and whole minutes above that.
				float estimatedTimeshiftSizeSec = PlayerUtils.mbytesToSec(timeshiftSizeMBytes);
				String estimatedTimeshiftSizeSecStr = "";
				if (estimatedTimeshiftSizeSec < 120)
					estimatedTimeshiftSizeSecStr = String.format(appContext.getString(R.string.timeshift_format_seconds_integer), (int)estimatedTimeshiftSizeSec);
				else if (estimatedTimeshiftSizeSec < 600)
					estimatedTimeshiftSizeSecStr = String.format(appContext.getString(R.string.timeshift_format_minutes_float_1dec), estimatedTimeshiftSizeSec / (float)60);
				else if (estimatedTimeshiftSizeSec < 6000)
					estimatedTimeshiftSizeSecStr = String.format(appContext.getString(R.string.timeshift_format_minutes_float_0dec), estimatedTimeshiftSizeSec / (float)60);
				else
					estimatedTimeshiftSizeSecStr = String.format(appContext.getString(R.string.timeshift_format_minutes_float_0dec), estimatedTimeshiftSizeSec / (float)60);
				
				// The formatted duration is wrapped in the approximate-duration template.
				result = String.format(appContext.getString(R.string.timeshift_format_aprox_duration), estimatedTimeshiftSizeSecStr);
			}
		}
		return result;
	}
	
	/**
	 * @return true if the position has been reset.
	 */
	public static boolean resetPositionOnMax(EyeTVDevice capture, EyeTVDevice.PlaybackTimes playbackTimes)
	{
		// Does nothing and returns false if either argument is null.
		boolean result = false;
		if( null != capture && null != playbackTimes)
		{
			// The device call fills playbackTimes, and the comparison below reads those refreshed
			// fields.
			capture.playerGetPlaybackTimes(playbackTimes);
			// Rewinds only when the current position is within 9000 units of the maximum.
			if(playbackTimes.maximum90 - playbackTimes.current90 < 9000L )
			{
				// Scrub to the minimum position, then resume normal playback just after it
				capture.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), playbackTimes.minimum90);
				// The 500 ms pause blocks the calling thread between the scrub and the resume. It
				// gives the scrub time to act before normal play is requested one unit past the
				// minimum.
				ThreadUtils.sleep(500);
				capture.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), playbackTimes.minimum90+1);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * For example, 35 MB gives 8 × 35 / 3.5 = 80 seconds.
	 */
	public static float mbytesToSec(int mbytes)
	{
		// Assumes a stream rate of 3.5 Mbit/s
		return 8.0f * (float)(mbytes) / 3.5f;
	}
	
}
