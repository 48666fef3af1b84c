/*
 * Persists the app's settings as several JSON files, one per nested category class, each holding
 * typed properties built with the category, a key and a default. Each category's load() and save()
 * hand off to its PropertiesCategory. Settings.load() is the single entry point: it loads Global,
 * Device, DrmAndAM and Meron, loads Advanced only under Feature.FlatUi, persists the app UUID,
 * migrates the old channel file and finally normalizes the stored country code. Channels is not
 * loaded there, so its category has to be loaded separately after that migration has written its
 * file.
 */
package com.britevan.eyetv.settings;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Countries;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.utils.LocalizationUtils;
import com.evmero.util.GlobalUtils;

import java.util.UUID;

public class Settings {

	/**
	 * Each category is stored in its own file; SETTINGS_FILENAME_CHANNELS must stay equal to the
	 * literal name that SettingsHelper.convertChannelListV1ToV2 writes, or migrated channels would
	 * land in a file nobody reads.
	 */
	private static final String SETTINGS_FILENAME_ADVANCED = "settings_advanced.json";
	private static final String SETTINGS_FILENAME_CHANNELS = "settings_channels_v2.json";
	private static final String SETTINGS_FILENAME_DEVICE = "settings_device.json";
	private static final String SETTINGS_FILENAME_DRM_AM = "settings_drm_am.json";
	private static final String SETTINGS_FILENAME_GLOBAL = "settings_global.json";
	private static final String SETTINGS_FILENAME_MERON_MACS = "settings_known_devices.json";

	public static class Advanced
	{
		/**
		 * Settings.load() loads this category only when Feature.FlatUi is set, so these properties
		 * keep their defaults otherwise.
		 */
		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory(SETTINGS_FILENAME_ADVANCED);

		public static SettingsProperties.PropertyInt Enabled = new SettingsProperties.PropertyInt(Settings, "ui-theme-enabled", 0);
		public static SettingsProperties.PropertyInt Ui_Theme = new SettingsProperties.PropertyInt(Settings, "ui-theme", 0);
		public static SettingsProperties.PropertyBool Ui_ForceFullscreen = new SettingsProperties.PropertyBool(Settings, "ui-force-fullscreen", false);
		public static SettingsProperties.PropertyBool Ui_FastScrollEnabled = new SettingsProperties.PropertyBool(Settings, "ui-fast-scroll-enabled", false);
		public static SettingsProperties.PropertyBool Ui_UseLightFont = new SettingsProperties.PropertyBool(Settings, "ui-use-light-font", true);
		public static SettingsProperties.PropertyBool Ui_UseIOSUI = new SettingsProperties.PropertyBool(Settings, "ui-use-ios-ui", false);
		public static SettingsProperties.PropertyBool Channels_ForceLocalList = new SettingsProperties.PropertyBool(Settings, "channels-force-local-list", false);
		
		/**
		 * Becomes true only after Settings.load() returns without throwing; it stays false if
		 * load() throws or is never called, which loaded() reports to callers.
		 */
		protected static boolean mLoaded = false;

		public static void load()
		{
			Settings.load();
			mLoaded = true;
		}
		public static void save()
		{
			Settings.save();
		}
		
		public static boolean loaded()
		{
			return mLoaded;
		}
	}
	
	public static class Channels
	{
		/**
		 * Uses the PropertiesCategoryChannels subtype rather than the plain category and, unlike
		 * the other categories, is not loaded by Settings.load().
		 */
		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategoryChannels(SETTINGS_FILENAME_CHANNELS);

		/**
		 * Four slots keyed saved-channels-1 to saved-channels-4; the V1 to V2 migration clears
		 * every slot in memory but writes only saved-channels-1 to the file.
		 */
		public static SettingsProperties.PropertyChannelList[] ChannelList = {
			new SettingsProperties.PropertyChannelList(Settings, "saved-channels-1"),
			new SettingsProperties.PropertyChannelList(Settings, "saved-channels-2"),
			new SettingsProperties.PropertyChannelList(Settings, "saved-channels-3"),
			new SettingsProperties.PropertyChannelList(Settings, "saved-channels-4")
		};
		
		protected static boolean mLoaded = false;

		public static void load()
		{
			Settings.load();
			mLoaded = true;
		}
		public static void save()
		{
			Settings.save();
		}
		
		public static boolean loaded()
		{
			return mLoaded;
		}
	}
	
	public static class Device
	{
		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory(SETTINGS_FILENAME_DEVICE);

		public static SettingsProperties.PropertyEyeTVDevice LastDevice = new SettingsProperties.PropertyEyeTVDevice(Settings, "last-device");
		
		public static void load()
		{
			Settings.load();
		}
		public static void save()
		{
			Settings.save();
		}
	}
	
	public static class DrmAndAM
	{
		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory(SETTINGS_FILENAME_DRM_AM);

		public static SettingsProperties.PropertyString DrmPurchaseUrl = new SettingsProperties.PropertyString(Settings, "drm-purchase-url", "");

		public static SettingsProperties.PropertyInt RegistrationSkips = new SettingsProperties.PropertyInt(Settings, "registration-skips", -1);
		public static SettingsProperties.PropertyBool RegistrationDone = new SettingsProperties.PropertyBool(Settings, "registration-done", false);
		public static SettingsProperties.PropertyLong RegistrationShownFirstMsec = new SettingsProperties.PropertyLong(Settings, "registration-display-date-first", -1);
		public static SettingsProperties.PropertyLong RegistrationShownLastMsec = new SettingsProperties.PropertyLong(Settings, "registration-display-date-last", -1);

		/**
		 * The nested class registers its properties with the enclosing DrmAndAM category, so
		 * DrmAndAM.load() and save() read and write them in the same file.
		 */
		public static class RegistrationData
		{
			public static SettingsProperties.PropertyInt YearOfBirth = new SettingsProperties.PropertyInt(Settings, "registration-data-year_of_birth", -1);
			public static SettingsProperties.PropertyInt GenderId = new SettingsProperties.PropertyInt(Settings, "registration-data-gender", -1);
			public static SettingsProperties.PropertyString ZipCode = new SettingsProperties.PropertyString(Settings, "registration-data-zipcode", "");
			public static SettingsProperties.PropertyString Email = new SettingsProperties.PropertyString(Settings, "registration-data-email", "");
			public static SettingsProperties.PropertyInt ServiceId = new SettingsProperties.PropertyInt(Settings, "registration-data-service", -1);
			public static SettingsProperties.PropertyIntArray ProviderIds = new SettingsProperties.PropertyIntArray(Settings, "registration-data-provider", -1, 3);
		}
		
		public static void load()
		{
			Settings.load();
		}
		public static void save()
		{
			Settings.save();
		}
	}
	
	public static class Global
	{
		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory(SETTINGS_FILENAME_GLOBAL);

		/**
		 * The default is taken from the current locale when the class initializes;
		 * checkCountryCode() applies the same lookup again whenever the stored value is empty.
		 */
		public static SettingsProperties.PropertyString LastSelectedCountry = new SettingsProperties.PropertyString(Settings, "last-country", LocalizationUtils.getCurrentCountry());
		public static SettingsProperties.PropertyInt LastSelectedCategory = new SettingsProperties.PropertyInt(Settings, "last-category", 1);
		public static SettingsProperties.PropertyBool PlayAudioInBackground = new SettingsProperties.PropertyBool(Settings, "play-audio-in-bg", false);
		public static SettingsProperties.PropertyInt TimeshiftBufferSize = new SettingsProperties.PropertyInt(Settings, "timeshift-buffer-size", 1607680);
		public static SettingsProperties.PropertyInt DiseqcPositions = new SettingsProperties.PropertyInt(Settings, "diseqc-positions", 0x04);
		public static SettingsProperties.PropertyIntArray SatellitePositions = new SettingsProperties.PropertyIntArray(Settings, "satellite-positions", 0, 0x04);
		public static SettingsProperties.PropertyBoolArray ScanSatellites = new SettingsProperties.PropertyBoolArray(Settings, "scan-satellites", true, 0x04);
		public static SettingsProperties.PropertyBool WifiAutoConnectEnabled = new SettingsProperties.PropertyBool(Settings, "wifi-auto-connect-enabled", true);
		public static SettingsProperties.PropertyString WifiAutoConnectNetwork = new SettingsProperties.PropertyString(Settings, "wifi-auto-connect-network", "");
		public static SettingsProperties.PropertyBoolArray ShowAlert = new SettingsProperties.PropertyBoolArray(Settings, "show-alert", true, 5);
		public static SettingsProperties.PropertyBool ParentalControlEnabled = new SettingsProperties.PropertyBool(Settings, "parental-control-enabled", false);
		public static SettingsProperties.PropertyString ParentalControlPasscode = new SettingsProperties.PropertyString(Settings, "parental-control-passcode", "");
		public static SettingsProperties.PropertyInt ParentalControlRatingAge = new SettingsProperties.PropertyInt(Settings, "parental-control-rating-age", -1);
		public static SettingsProperties.PropertyInt RecordingsSortOrder = new SettingsProperties.PropertyInt(Settings, "recordings-sort-order", 0);
		public static SettingsProperties.PropertyBool RecordingsLocalStorage = new SettingsProperties.PropertyBool(Settings, "recordings-storage", true);
		/**
		 * Both defaults here are fixed by Config and Feature at class-initialization time, so a
		 * later change to those flags does not move a property that was already created.
		 */
		public static SettingsProperties.PropertyBool EnableHardwareDecoding = new SettingsProperties.PropertyBool(Settings, "enable-hardware-decoding", Config.isHardwareDecodingTheDefaultChoice());
		public static SettingsProperties.PropertyString TranscodingProfile = new SettingsProperties.PropertyString(Settings, "transcoding-profile", Feature.IsAmazonDevice ? "hd_h264_720p_amazon" : "hd_h264_720p");

		public static SettingsProperties.PropertyString LastEyeTVDeviceIpAddress = new SettingsProperties.PropertyString(Settings, "last-eyetv-device-ipaddress", "");
		
		public static void load()
		{
			Settings.load();
		}
		public static void save()
		{
			Settings.save();
		}

		/**
		 * Index into the ShowAlert boolean array.
		 */
		public static final int SHOW_ALERT_DISABLE_LOCATION = 0;
	}
	
	public static class Meron
	{
		public static SettingsProperties.PropertiesCategory Settings = new SettingsProperties.PropertiesCategory(SETTINGS_FILENAME_MERON_MACS);

		public static SettingsProperties.PropertyStringVector Macs = new SettingsProperties.PropertyStringVector(Settings, "macs");
		public static SettingsProperties.PropertyLong LastTransmitTimeMacs = new SettingsProperties.PropertyLong(Settings, "query_id", -1);
		/**
		 * The default is a fresh random UUID each time the class initializes, so only the save in
		 * Settings.load() keeps one value across launches.
		 */
		public static SettingsProperties.PropertyString AppUuid = new SettingsProperties.PropertyString(Settings, "app_id", UUID.randomUUID().toString());
		public static SettingsProperties.PropertyLong LastTransmitTimeAppUuid = new SettingsProperties.PropertyLong(Settings, "query_ids", -1);

		public static void load()
		{
			Settings.load();
		}
		public static void save()
		{
			Settings.save();
		}

		/**
		 * Colons are stripped before the check, and duplicates are found case-insensitively:
		 * "AA:bb:CC:00:11:22" becomes "AAbbCC001122", which matches a stored "aabbcc001122", so it
		 * returns false and adds nothing. A null argument throws NullPointerException, and nothing
		 * is saved to disk here.
		 */
		public static boolean addMacAddress(String macAddress)
		{
			macAddress = macAddress.replaceAll(":", "");

			for(int mac_index=0; mac_index < Macs.getCount(); mac_index++)
			{
				if(Macs.getValue(mac_index).equalsIgnoreCase(macAddress))
					return false; // already here
			}

			Macs.addValue(macAddress);
			
			return true;
		}

		/**
		 * Empties the list in memory and always returns true; call save() to persist the change.
		 */
		public static boolean clearMacAddresses()
		{
			Macs.removeAll();
			
			return true;
		}
	}
	
	/**
	 * The stored code is normalized in three steps: an empty value is replaced with the locale
	 * country, the code is forced to "MX" when DetectSPI is set and otherwise to "US", and if
	 * Countries has no entry for the result it falls back to "DE". Example: stored "FR" with
	 * DetectSPI off gives "US", or "DE" if "US" is not in the list, and because that differs from
	 * "FR" the value is overwritten and a warning is logged.
	 */
	public static void checkCountryCode()
	{
		if(Settings.Global.LastSelectedCountry.getValue().length() <= 0)
			Settings.Global.LastSelectedCountry.setValue(LocalizationUtils.getCurrentCountry());
		
		String orgCountryCode = Settings.Global.LastSelectedCountry.getValue();
		String newCountryCode = orgCountryCode;

		GlobalUtils.debug(GlobalUtils.TAG, "Settings---checkCountryCode---newCountryCode = " + newCountryCode);
		
		// DetectSPI is checked before AppIsForATSCMH, so MX wins when both flags are set.
		if(true == Feature.Device.DetectSPI)
		{
			GlobalUtils.debug(GlobalUtils.TAG, "Settings---checkCountryCode---DetectSPI---newCountryCode = " + newCountryCode);
			
			if(newCountryCode.equals("MX") == false)
			{
				newCountryCode = "MX";
			}
		}
		else if(true == Feature.Debug.AppIsForATSCMH)
		{
			GlobalUtils.debug(GlobalUtils.TAG, "Settings---checkCountryCode---AppIsForATSCMH---newCountryCode = " + newCountryCode);
			if(newCountryCode.equals("US") == false)
			{
				newCountryCode = "US";
			}
		}
		else
		{
			if(newCountryCode.equals("US") == false)
			{
				newCountryCode = "US";
			}
		}

		// fallback if selected country is not in list
		Countries countries = new Countries(true);
		
		// A negative index means the code is not in the list, which triggers the "DE" fallback.
		int idx = countries.getCountryIndexFromCountryCode(newCountryCode);
		GlobalUtils.debug(GlobalUtils.TAG, "Settings---checkCountryCode---other---idx = " + idx);
		
		if(idx < 0)
			newCountryCode = "DE";

		// The property is written only when the code actually changed, so an already valid value
		// produces no log line and no setValue call.
		if(!orgCountryCode.equals(newCountryCode)) 
		{
			GlobalUtils.debug(GlobalUtils.TAG, "Settings---checkCountryCode---orgCountryCode---");
			
			Log.w("country", String.format("checkCountryCode(): Override LastSelectedCountry with '%s' (was '%s' before)", newCountryCode, orgCountryCode));
			
			Settings.Global.LastSelectedCountry.setValue(newCountryCode);
		}
	}
	
	public static void checkSettings()
	{
		checkCountryCode();
	}
	
	/**
	 * Categories must be loaded before checkCountryCode() runs, since it reads
	 * LastSelectedCountry. AppUuid is saved straight after loading so that a freshly generated
	 * default is written once and reused on later launches.
	 */
	public static void load()
	{
		Global.load();
		Device.load();
		DrmAndAM.load();
		Meron.load();
		
		if(Feature.FlatUi)
			Advanced.load();

		// ensure that AppUuid is saved
		Meron.AppUuid.save();
		
		// Runs after the other loads; it writes the V2 channel file directly, so a later
		// Channels.load() sees the migrated list.
		SettingsHelper.convertChannelListV1ToV2();
		
		// Runs last so that it works on the loaded country value rather than the class default.
		checkSettings();
	}
}
