package com.britevan.eyetv;

import android.content.res.Resources;

import com.britevan.eyetv.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Process-wide feature switches. Every field keeps the default shown here until initialize() runs,
 * which overwrites them from app resources and, for boolean flags, possibly from the external
 * override file.
 */
public class Feature
{
    // feature/configuration settings
    static public boolean outPutLog             = false;    // Output log
    static public boolean firmwareCheckout      = false;    // whether to check if firmware in the device is latest
    static public boolean IsAmazonDevice        = false;    // Amazon device build
    static public boolean NetstreamAirWiFiSetup = false;    // whether to run a wifi setup wizard for the user
    static public boolean googlecast            = false;    // if show the google cast interface for device
    static public boolean FirmwareUpdate        = false;    // if show device firmware update interface
    static public boolean VedioQuality          = false;    // allow user to select desired vedio quality
    static public  boolean NasPVR               = false;    // connect to NasPVR?
    static public  boolean Timeshift            = false;    // support timeshift?
    static public  boolean Recordings           = false;    // support capture?
    static public  boolean PlayInBackground     = false;    // support PlayInBackground, i.e. keep playing after user switches to other app?
    static public  boolean GeoLocation          = false;    // support geo location
    static public  boolean Sharing              = false;    // can share?
    static public  boolean RemoteControl        = false;    // does app support remote control?
    static public  boolean DeleteChannels       = false;    // can delete channels list?
    static public  boolean FlatUi               = false;    // various features for flat style UI
    static public  boolean BoostAudio           = false;    // boost audio
    static public  boolean EnableAgc            = false;    // enable agc for the channel lineup
    static public  boolean EpgCurrentNext       = false;    // enable current and next EPG for the channel lineup
    static public  boolean Epg                  = false;    // does app have Epg?
    static public  boolean EpgFullscreen        = false;    // if Epg occupies full screen
    static public  boolean NetEpg               = false;    // does app support networked EPG?
    static public  boolean Subtitle             = false;    // support subtitles?
    static public  boolean ClosedCaptions       = false;    // show Closed Captions if available?
    static public  boolean Teletext             = false;    // support Teletext (TTXT button)?
    static public  boolean DongledToDevice      = false;    // support siano DongledToDevice (auto-connect dongled to device)?
    /**
     * Only read by getFeature(). initialize() never assigns it, so it stays false unless set
     * before initialize() runs.
     */
    static public  boolean AllowExternalOverrideGlobal = false;  // whether config can be overridden via config_override.prop
    static public final String FEATURE_OVERRIDE_FILE = "config_override.prop";

    // values that are not boolean
    static public class DeviceInfo
    {
        // default manufacturer names
        static public String Manufacturer           = "Acme Receivers Ltd.";
        static public String Manufacturer_Hauppauge = "Globex Tuners Ltd.";

        static public String TunerType              = " 1.0";
    }

    static public class Tv
    {
        // preferred tv standard
        static public  String PreferredStandard = "None";
    }

    static public class Dyle
    {
        // DYLE audience measurement
        static public  boolean ExpwayAudienceMeasurement    = false;
        // DRM
        static public  boolean Drm              = false;
        // DRM backup
        static public  boolean DrmBackup        = false;
    }

    static public class Wifi
    {
        // SSID prefix e.g. when setting up a new device
        static public String    SSIDPrefix      = "";

        // WEP password to be used while the device default password is changed to one of our own
        static public String    WEPPassword     = "";

        // Some devices announce an UPnP device name to be displayed to the user
        static public String    DeviceName      = "";

        // Whether to automatically connect to a device setup WiFi
        static public boolean   AutoConnect     = false;
    }

    static public class Decoder
    {
        // Some platforms don't have h264 support
        static public boolean SupportH264               = false;

        // Some platforms have greater limitations in the horizontal size for mepg content
        static public int SupportMPEGHorizontal          = 720;
        static public int SupportMPEGVertical           = 576;

        // Some platforms have greater limitations in the horizontal size of the h264 content
        static public int SupportH264Horizontal         = 720;
        static public int SupportH264Vertical           = 576;
        /**
         * This must exceed any real vertical size for the default to keep hardware decoding off.
         * initialize() replaces it with the resource value.
         */
        static public int SupportH264HardwareMinimumVertical = 20000;  // By default no H.264 content goes to hardware decoding
    }

    static public class Device
    {
        // whether to detect/search for devices on the network
        static public boolean DetectNetstream           = false;
        static public boolean DetectTivizen             = false;

        // whether to detect/search for Meron tracking, satip or spi device on the network
        static public boolean DetectMeron               = false;
        static public boolean DetectSATIP               = false;

        // whether to detect a siano based "USB dongle"
        static public boolean DetectUsbSiano            = false;

        // whether to detect a SPI based device
        static public boolean DetectSPI                 = false;

        // whether we need to discover devices
        static public boolean needsSSDPDiscovery()
        {
            return DetectSATIP;
        }

        static public boolean needsBonjourDiscovery()
        {
            return (DetectNetstream || DetectTivizen);
        }

        /**
         * SPI and USB detection do not count as needing the network.
         */
        static public boolean needsNetwork()
        {
            return (DetectNetstream || DetectTivizen || DetectMeron || DetectSATIP);

        }

        /**
         * Only the USB dongle counts here. DetectSPI does not.
         */
        static public boolean needsUsb()
        {
            return DetectUsbSiano;
        }
    }

    static public class Tracking
    {
        // whether to support Meron tracking
        static public boolean Meron                = false;

        // whether to support SPI tracking
        static public boolean SPI                   = false;
    }

    static public class Tombea
    {
        static public boolean EnableTranscoding         = false;
        static public boolean PreferHttpStreaming       = false;
        static public boolean ConfigureSatipServer      = false;
        static public boolean ConfigureSatipTranscoder  = false;
    }

    static public class Debug
    {
        static public boolean Player                    = false;
        static public boolean IgnoreCPURequirements     = false;
        static public boolean AddFakeDevices            = false;
        static public boolean SettingsOnExternalStorage = false;
        static public boolean SaveChannelsCpp           = false;
        static public boolean AppIsForATSCMH            = false;
        static public boolean AppIsForTV                = false;
        static public boolean AppIsForProduction        = false;
        static public boolean ShowEpgRatings            = false;
        static public boolean ControlledDeviceDiscoveryRestart  = false;
    }

    static public class TimeLimit
    {
        static public boolean Enabled       = false;    // if app has a time limit (i.e. does not work beyond expire date)
        static public boolean IsBetaVersion = false;    // if app is a beta version
        static public String  ExpirationDate = "2010_12_31"; // expiration date, format yyyy_MM_dd

        // test if app is expired
        static public boolean isExpired()
        {
            boolean isExpired = false;

            // check if we have a timelimit
            if (Enabled)
            {
                // assume expired until proven otherwise.
                isExpired = true;

                // try to figure if expired
                try
                {
                    // The parse yields midnight at the start of that day in the default time zone.
                    // A date of day D therefore counts as expired from just after 00:00 on D
                    // itself, not from the end of D.
                    Date dateToExpireOn = new SimpleDateFormat("yyyy_MM_dd").parse(ExpirationDate);
                    isExpired = new Date().after(dateToExpireOn);
                }
                catch (Exception e)
                {

                }
            }

            return isExpired;
        }
    }

    static public VendorLimitations platformLimitation=null;
    static public VendorLimitations deviceLimitation=null;
    static public List<String> deviceBlacklist=null;

    /**
     * initialize() must run first. Before that platformLimitation is null and this call throws
     * NullPointerException.
     */
    static public boolean isAllowedPlatform(String vendor, String model)
    {
        return platformLimitation.isAllowedVendor(vendor, model);
    }

    /**
     * Same precondition as isAllowedPlatform(). deviceLimitation is null until initialize().
     */
    static public boolean isAllowedDevice(String vendor, String model)
    {
        return deviceLimitation.isAllowedVendor(vendor, model);
    }

    /**
     * Exact, case-sensitive match against the list built by initialize(). A null productModel
     * returns false. Calling this before initialize() throws NullPointerException.
     */
    static public boolean isBlacklistedDevice(String productModel)
    {
        for(String vendor:deviceBlacklist)
        {
            if(vendor.equals(productModel))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Never consults the override file unless AllowExternalOverrideGlobal is true.
     */
    static public boolean getFeature(Resources resources, int id, String key)
    {
        return getFeature(resources, id, key, false);
    }

    /**
     * The resource value is the default. The override file can only replace it with a literal true
     * or false.
     */
    static public boolean getFeature(Resources resources, int id, String key, boolean allowExternalOverride)
    {
        // obtain default value
        boolean value =  resources.getBoolean(id);
        // if either the call allows external override, or whole app if allows external override,
        if (true == allowExternalOverride || true == AllowExternalOverrideGlobal)
        {
            // test if config override file exists
            String externalConfigFile = StorageUtils.getExternalStoragePath() + File.separator + FEATURE_OVERRIDE_FILE;
            File file = new File(externalConfigFile);
            if (true == file.exists())
            {
                try (FileInputStream stream = new FileInputStream(file))
                {
                    // read properties
                    Properties prop = new Properties();
                    prop.load(stream);

                    // get value
                    String val = prop.getProperty(key, "unknown");
                    if (null != val)
                    {
                        // Matching ignores case, so "TRUE" or "False" are accepted. Any other
                        // text, such as "1" or "yes", leaves the default.
                        if (true == val.equalsIgnoreCase("true"))
                        {
                            // use true
                            value = true;
                        }
                        else if (true == val.equalsIgnoreCase("false"))
                        {
                            // uses false
                            value = false;
                        }
                    }
                }
                catch (Exception e)
                {
                    // ignored
                }
            }
        }

        return value;
    }

    /**
     * Fills every setting from resources. Any setting read before this call sees the class
     * defaults.
     */
    static public void initialize()
    {
        Resources resources = EyeTVApp.getAppResources();

        Feature.outPutLog               = getFeature(resources, R.bool.feature_logcat, "feature_logcat");
        Feature.firmwareCheckout        = getFeature(resources, R.bool.feature_firmware_checkout, "feature_firmware_checkout");
        Feature.IsAmazonDevice          = getFeature(resources, R.bool.feature_firmware_amazon_device, "feature_firmware_amazon_device");
        Feature.NetstreamAirWiFiSetup   = getFeature(resources, R.bool.feature_netstreamair_wifi_setup, "feature_netstreamair_wifi_setup");
        Feature.googlecast              = getFeature(resources, R.bool.feature_netstreamair_googlecast, "feature_netstreamair_googlecast");
        Feature.FirmwareUpdate          = getFeature(resources, R.bool.feature_netstreamair_firmware_update, "feature_netstreamair_firmware_update");
        Feature.VedioQuality            = getFeature(resources, R.bool.feature_netstreamair_vedio_quality, "feature_netstreamair_vedio_quality");
        Feature.NasPVR                  = getFeature(resources, R.bool.feature_naspvr, "feature_naspvr");
        Feature.Timeshift               = getFeature(resources, R.bool.feature_timeshift, "feature_timeshift");
        Feature.Recordings              = getFeature(resources, R.bool.feature_recordings, "feature_recordings");
        Feature.PlayInBackground        = getFeature(resources, R.bool.feature_play_in_background, "feature_play_in_background");
        Feature.GeoLocation             = getFeature(resources, R.bool.feature_geo_location, "feature_geo_location");
        Feature.Sharing                 = getFeature(resources, R.bool.feature_sharing, "feature_sharing");
        Feature.RemoteControl           = getFeature(resources, R.bool.feature_remote_control, "feature_remote_control");
        Feature.DeleteChannels          = getFeature(resources, R.bool.feature_delete_channels, "feature_delete_channels");
        Feature.FlatUi                  = getFeature(resources, R.bool.feature_flat_ui, "feature_flat_ui");
        Feature.Tracking.Meron          = getFeature(resources, R.bool.feature_track_meron, "feature_track_meron");
        Feature.Tracking.SPI            = getFeature(resources, R.bool.feature_track_spi, "feature_track_spi");
        Feature.BoostAudio              = getFeature(resources, R.bool.feature_boost_audio, "feature_boost_audio");
        Feature.EnableAgc               = getFeature(resources, R.bool.feature_enable_agc, "feature_enable_agc");
        Feature.EpgCurrentNext          = getFeature(resources, R.bool.feature_epg_current_next, "feature_epg_current_next");
        Feature.Epg                     = getFeature(resources, R.bool.feature_epg, "feature_epg");
        Feature.EpgFullscreen           = getFeature(resources, R.bool.feature_epg_fullscreen, "feature_epg_fullscreen");
        Feature.NetEpg                  = getFeature(resources, R.bool.feature_isOpen_epg, "feature_isOpen_epg");
        Feature.Subtitle                = getFeature(resources, R.bool.feature_subtitle, "feature_subtitle");
        Feature.ClosedCaptions          = getFeature(resources, R.bool.feature_closed_captions, "feature_closed_captions");
        Feature.Teletext                = getFeature(resources, R.bool.feature_teletext, "feature_teletext");
        // String and integer settings come straight from resources. The override file cannot
        // change them.
        Feature.Tv.PreferredStandard          = resources.getString(R.string.feature_preferred_tv_standard);
        Feature.Dyle.ExpwayAudienceMeasurement= getFeature(resources, R.bool.feature_dyle_expway, "feature_dyle_expway");
        Feature.Dyle.Drm                      = getFeature(resources, R.bool.feature_dyle_drm, "feature_dyle_drm");
        Feature.Dyle.DrmBackup                = getFeature(resources, R.bool.feature_dyle_drm_backup, "feature_dyle_drm_backup");
        Feature.Wifi.SSIDPrefix               = resources.getString(R.string.feature_wifi_ssid_prefix);
        Feature.Wifi.WEPPassword              = resources.getString(R.string.feature_wifi_wep_password);
        Feature.Wifi.DeviceName               = resources.getString(R.string.feature_wifi_device_name);
        Feature.Wifi.AutoConnect        = getFeature(resources, R.bool.feature_wifi_auto_connect, "feature_wifi_auto_connect");
        Feature.Decoder.SupportH264         = getFeature(resources, R.bool.decoder_support_h264, "decoder_support_h264");
        Feature.Decoder.SupportMPEGHorizontal = resources.getInteger(R.integer.decoder_support_mpeg_horizontal);
        Feature.Decoder.SupportMPEGVertical = resources.getInteger(R.integer.decoder_support_mpeg_vertical);
        Feature.Decoder.SupportH264Horizontal = resources.getInteger(R.integer.decoder_support_h264_horizontal);
        Feature.Decoder.SupportH264Vertical = resources.getInteger(R.integer.decoder_support_h264_vertical);
        Feature.Decoder.SupportH264HardwareMinimumVertical = resources.getInteger(R.integer.decoder_support_h264_hardware_minimum_vertical);
        Feature.Device.DetectNetstream  = getFeature(resources, R.bool.feature_detect_netstream, "feature_detect_netstream");
        Feature.Device.DetectTivizen    = getFeature(resources, R.bool.feature_detect_tivizen, "feature_detect_tivizen");
        Feature.Device.DetectMeron      = getFeature(resources, R.bool.feature_detect_meron, "feature_detect_meron");
        Feature.Device.DetectSATIP      = getFeature(resources, R.bool.feature_detect_satip, "feature_detect_satip");
        Feature.Device.DetectUsbSiano   = getFeature(resources, R.bool.feature_detect_usb_siano, "feature_detect_usb_siano");
        Feature.Device.DetectSPI        = getFeature(resources, R.bool.feature_detect_spi, "feature_detect_spi");
        // Only these three Tombea flags pass true, so they honour the override file even when
        // AllowExternalOverrideGlobal is false.
        Feature.Tombea.EnableTranscoding    = getFeature(resources, R.bool.feature_enable_transcoding, "feature_enable_transcoding", true);
        Feature.Tombea.PreferHttpStreaming  = getFeature(resources, R.bool.feature_prefer_http_streaming, "feature_prefer_http_streaming", true);
        Feature.Tombea.ConfigureSatipServer = getFeature(resources, R.bool.feature_configure_satip_server, "feature_configure_satip_server");
        Feature.Tombea.ConfigureSatipTranscoder = getFeature(resources, R.bool.feature_configure_satip_transcoder, "feature_configure_satip_transcoder", true);
        Feature.Debug.Player            = getFeature(resources, R.bool.debug_feature_player, "debug_feature_player");
        Feature.Debug.IgnoreCPURequirements = getFeature(resources, R.bool.debug_feature_ignore_cpu_requirements, "debug_feature_ignore_cpu_requirements");
        Feature.Debug.AddFakeDevices    = getFeature(resources, R.bool.debug_feature_add_fake_devices, "debug_feature_add_fake_devices");
        Feature.Debug.SettingsOnExternalStorage = getFeature(resources, R.bool.debug_feature_settings_on_external_storage, "debug_feature_settings_on_external_storage");
        Feature.Debug.SaveChannelsCpp   = getFeature(resources, R.bool.debug_feature_save_channels_cpp, "debug_feature_save_channels_cpp");
        Feature.Debug.AppIsForATSCMH    = getFeature(resources, R.bool.debug_feature_app_is_for_atscmh, "debug_feature_app_is_for_atscmh");
        Feature.Debug.AppIsForTV        = getFeature(resources, R.bool.debug_feature_app_is_for_tv, "debug_feature_app_is_for_tv");
        Feature.Debug.AppIsForProduction= getFeature(resources, R.bool.debug_feature_app_is_for_production, "debug_feature_app_is_for_production");
        Feature.Debug.ShowEpgRatings    = getFeature(resources, R.bool.debug_feature_show_epg_ratings, "debug_feature_show_epg_ratings");
        Feature.Debug.ControlledDeviceDiscoveryRestart = getFeature(resources, R.bool.debug_feature_controlled_device_discovery_restart, "debug_feature_controlled_device_discovery_restart");
        // Enabled must be read before the date below, which is only loaded when the limit is on.
        // Otherwise ExpirationDate keeps its built-in default.
        Feature.TimeLimit.IsBetaVersion = getFeature(resources, R.bool.beta_version, "beta_version");
        Feature.TimeLimit.Enabled       = getFeature(resources, R.bool.time_limit, "time_limit");
        if(true == Feature.TimeLimit.Enabled)
            Feature.TimeLimit.ExpirationDate = resources.getString(R.string.time_limit_expiration_date);

        // A fresh object on each call replaces any earlier one, so repeated initialize() calls do
        // not accumulate entries.
        platformLimitation = new VendorLimitations();
        platformLimitation.addAllowedVendor (resources.getString(R.string.limit_platform_manufacturer),resources.getString(R.string.limit_platform_model));
        deviceLimitation = new VendorLimitations();
        deviceLimitation.addAllowedVendor(resources.getString(R.string.limit_device_manufacturer), resources.getString(R.string.limit_device_model));
        Feature.DongledToDevice = getFeature(resources, R.bool.feature_dongled_to_device, "feature_dongled_to_device");
        // Rebuilt on every call, so old entries never carry over.
        deviceBlacklist = new ArrayList<String>();
        // If a lookup throws, entries added before it remain and the rest are skipped. Empty
        // strings are kept as entries.
        try
        {
            deviceBlacklist.add (resources.getString(R.string.limit_blacklist_device1));
            deviceBlacklist.add (resources.getString(R.string.limit_blacklist_device2));
            deviceBlacklist.add (resources.getString(R.string.limit_blacklist_device3));
            deviceBlacklist.add (resources.getString(R.string.limit_blacklist_device4));
            deviceBlacklist.add (resources.getString(R.string.limit_blacklist_device5));
        }
        catch(Exception e)
        {

        }
    }
}
