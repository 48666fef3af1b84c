/*
 * Builds and drives the settings screen, which has three lists: channel actions, device actions
 * and app preferences. Each list is cleared and rebuilt from the current device state, feature
 * switches and stored settings whenever updateUi runs. Resume, item toggles, popup confirmations
 * and device callbacks (found, removed, event, initialization state change) all trigger that
 * rebuild. Clicks are dispatched on the integer id given to each row when it was built. Clicks
 * either open another page or flip or write a stored setting and then rebuild.
 * CheckDeviceConnectService runs while the fragment is resumed and is stopped before scans, Wi-Fi
 * setup and firmware update pages open.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.britevan.eyetv.service.CheckDeviceConnectService;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.britevan.eyetv.ui.popups.TimeshiftBufferPopup;
import com.britevan.eyetv.ui.popups.WifiAutoConnectPopup;
import com.britevan.eyetv.ui.upgrade.UpgradeActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.LocalizationUtils;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.netstreamair.fragment.NetStreamDetectDeviceActivity;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Activity shell that only supplies the container layout and names the nested Fragment class to
 * host; the settings logic lives in that fragment.
 */
public class SettingsActivity extends FragContainer
{
    /**
     * These three values are positions in the video quality dialog's item array: 0 highest (1080p
     * profile), 1 high (720p), 2 standard (576p).
     */
    public static final int HHD_CHOOSE = 0;
    public static final int HD_CHOOSE = 1;
    public static final int SD_CHOOSE = 2;

    public static final String TAG = "SettingsActivity";
    /**
     * Dialog index preselected when the video quality dialog opens. It is static, so it outlives
     * fragment instances. If the stored profile matches none of the three known names, it keeps
     * its earlier value, which starts at 0.
     */
    private static int choose;
    public PlayViewActivity mActivity = new PlayViewActivity();

    public SettingsActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment implements StdList.OnClickListener {

        /**
         * Row ids are grouped by section: 1x for channel rows, 2x for device rows, 3x and 40 for
         * app rows. onItemClicked switches on them after casting the row id to int, so ids must
         * stay unique across all three lists.
         */
        private static final int LISTID_CHANNELS_SORT = 10;
        private static final int LISTID_CHANNELS_SCAN = 11;
        private static final int LISTID_DEVICE_INFO = 20;
        private static final int LISTID_DEVICE_SETTINGS = 21;
        private static final int LISTID_DEVICE_SELECT = 22;
        private static final int LISTID_DEVICE_NETSTREAMAIRWIFISETUP = 23;
        private static final int LISTID_DEVICE_NETSTREAMAIRWIFIUPDATE = 24;
        private static final int LISTID_APP_VIDEOQUALITY = 30;
        private static final int LISTID_APP_TIMESHIFT = 31;
        private static final int LISTID_APP_PLAY_IN_BACKGROUND = 32;
        private static final int LISTID_WIFILIST = 33;
        private static final int LISTID_PARENTAL_CONTROL = 34;
        private static final int LISTID_APP_NasPVR = 35;
        private static final int LISTID_APP_ENABLE_HW_DECODING = 36;
        private static final int LISTID_APP_ADVANCED_SETTINGS = 37;
        private static final int LISTID_APP_ABOUT = 40;

        /**
         * The three lists are created at field initialization but only bound to their views in
         * initializeUi; each update method clears and refills one of them.
         */
        protected BaseListView mChannelSettings = BaseListView.createListView(true, false);
        protected BaseListView mDeviceSettings = BaseListView.createListView(true, false);
        protected BaseListView mAppSettings = BaseListView.createListView(true, false);
        ArrayList<ListItem> listItems = new ArrayList<>();

        /**
         * Preference store for the recording storage choice; it is created anew each time the NAS
         * PVR row is clicked and is read by that dialog's click listener.
         */
        private SharePreference mStorage;

        public Fragment()
        {
            // The flat UI layout and the classic layout must both provide the list and caption
            // view ids that initializeUi binds.
            super(Config.isFlatUiEnabled() ? R.layout.frag_settings_flat : R.layout.frag_settings);
        }

        @Override
        public void initializeUi() {
            GlobalUtils.debug(GlobalUtils.TAG, "SettingsActivity--initializeUi");
            super.initializeUi();
            setTopBarCaption(R.string.settings_section_name);

            // In tablet mode the back button is hidden.
            setTopBarBackButtonVisible(!Config.isTabletMode());

            // The MENU action button is offered only when the iOS-style UI is off.
            // updateAppSetting adds an advanced settings row only when it is on, so with FlatUi
            // and advanced settings available exactly one of the two routes to
            // SettingsAdvancedActivity is shown.
            EnumSet<FlatUiUtils.ActionButton> actionButtons = (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) ? EnumSet.of(FlatUiUtils.ActionButton.MENU) : null;

            FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(), false, getString(R.string.settings_section_name), 4, actionButtons);

            // Binds each list to its view and caption and makes this fragment the click receiver,
            // which sends clicks to onItemClicked.
            mChannelSettings.init(getActivity(), this, R.id.channels_list, R.id.channels_list_caption);
            mDeviceSettings.init(getActivity(), this, R.id.device_list, R.id.device_list_caption);
            mAppSettings.init(getActivity(), this, R.id.app_settings_list, R.id.app_settings_list_caption);
        }

        @Override
        public void updateUi() {
            // Rebuilds all three sections from scratch; the event callbacks below call it so rows
            // and their value texts match the latest device and settings state.
            super.updateUi();

            updateChannelSettings();
            updateDeviceSettings();
            updateAppSetting();
            LogUtils.debug(LogUtils.TAG, "SettingsActivity--updateUi");
        }

        private void updateChannelSettings() {

            // The list is emptied first so repeated rebuilds never duplicate rows; with no device
            // the section ends up empty.
            mChannelSettings.clearList();

            if(mEyeTVDevice != null) {
                final int initializationState = mEyeTVDevice.getInitializationState();

                // Channel rows appear only for devices without a remote channel list, and only
                // once the connection step is past. Until the channel list import step is also
                // past, a single loading row is shown instead.
                if(!mEyeTVDevice.hasRemoteChannelList() && initializationState > EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE) {
                    if(initializationState > EyeTVDevice.InitializationState.IMPORT_CHANNEL_LIST) {
                        int channels = 0;

                        // Sums the entries of every channel list and skips null slots. Lists of 40
                        // and 12 entries give 52, shown as "52 " followed by the channel label.
                        for(int i=0; i < Globals.getChannelListsCount(); ++i) {
                            final ChannelList list = Globals.getChannelList(i);
                            if(list != null) {
                                channels += list.getCount();
                            }
                        }
                        mChannelSettings.add(ItemWithExtraInfo.createItem(LISTID_CHANNELS_SCAN, getString(R.string.settings_scan_channels), "", true, true));
                        // With the RemoteControl feature the edit channel list row is left out and
                        // only the scan row remains.
                        if(!Feature.RemoteControl) {
                            mChannelSettings.add(ItemWithExtraInfo.createItem(LISTID_CHANNELS_SORT, getString(R.string.settings_edit_channel_list), String.format("%d %s", channels, getString(R.string.settings_section_channel)), true, true));
                        }
                    } else if(Config.isFlatUiEnabled()) {
                        // The loading row has id -1, which matches no case in onItemClicked, so
                        // clicking it does nothing.
                        mChannelSettings.add(new FlatItemInfo(-1L, getString(R.string.channels_loading_status), "", 0, "", true, false));
                    } else {
                        mChannelSettings.add(new SimpleTextItemTiled(-1L, getString(R.string.channels_loading_status), true, 0, 0));
                    }
                }

            }
            mChannelSettings.update(true);
        }

        private void updateDeviceSettings() {

            mDeviceSettings.clearList();

            if (mEyeTVDevice!= null){
                LogUtils.debug(LogUtils.TAG, "SettingsActivity--updateDeviceSettings mEyeTVDevice= " + mEyeTVDevice);
                LogUtils.debug(LogUtils.TAG, "SettingsActivity--updateDeviceSettings InitializationState= " + mEyeTVDevice.getInitializationState());
            }
            // The info or settings row appears only after the device is past the connecting step.
            // Devices with extended settings get the settings row, and all others get the
            // read-only info row.
            if(mEyeTVDevice != null && mEyeTVDevice.getInitializationState() > EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE) {
                if(mEyeTVDevice.hasExtendedSettings()) {
                    mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_SETTINGS, String.format(getString(R.string.settings_devices_settings), getString(R.string.device_name)), "", true, true));
                } else {
                    mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_INFO, String.format(getString(R.string.settings_current_device_info), getString(R.string.device_name)), "", true, true));
                }
            }

            // Select device is offered when there is no current device and one or more were
            // discovered, when there is a current device and more than one was discovered, or
            // always when Feature.Device.DetectMeron is set. Example: current device set and count
            // 1 gives no row.
            if((mEyeTVDevice == null && Globals.getDiscoveredDevicesCount() > 0) || (mEyeTVDevice != null && Globals.getDiscoveredDevicesCount() > 1)  || Feature.Device.DetectMeron) {
                if(Config.isFlatUiEnabled()) {
                    mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_SELECT, getString(R.string.settings_select_device), getString(R.string.device_name), true, true));
                } else {
                    mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_SELECT, getString(R.string.settings_select_device), "", true, true));
                }
            }

            getActivity().getString(R.string.appicon_label);
            // The Wi-Fi setup and firmware update rows depend only on feature switches, not on
            // whether a device is connected.
            if (Feature.NetstreamAirWiFiSetup) {
                mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_NETSTREAMAIRWIFISETUP, getActivity().getString(R.string.netstream_air_wifi_setup), "", true, true));
            }
            if (Feature.FirmwareUpdate) {
                mDeviceSettings.add(ItemWithExtraInfo.createItem(LISTID_DEVICE_NETSTREAMAIRWIFIUPDATE, getActivity().getString(R.string.firmware_update), "", true, true));
            }
            mDeviceSettings.update(true);
        }

        private void updateAppSetting()
        {
            mAppSettings.clearList();

            // Video quality shows no value text, so changing it in the dialog needs no rebuild.
            mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_VIDEOQUALITY, getString(R.string.video_quality), "", true, true));

            if(Feature.Timeshift) {
                String timeshiftBufferSize = getString(R.string.timeshift_off);
                // With timeshift enabled the stored buffer size is divided by 1024 using integer
                // division before formatting, so 524288 is shown as 512 and 1500 as 1.
                if(Config.isTimeshiftEnabled()) {
                    timeshiftBufferSize = String.format(getString(R.string.timeshift_format_megabytes_integer),
                            (Settings.Global.TimeshiftBufferSize.getValue() / 1024));
                }

                // Under flat UI this replaces the text computed above, including the off text,
                // with the text PlayerUtils derives from the raw stored size.
                if(Config.isFlatUiEnabled()) {
                    timeshiftBufferSize = PlayerUtils.getTimeShiftValuesText(Settings.Global.TimeshiftBufferSize.getValue());
                }

                // With DRM enabled the timeshift row is not added at all.
                if(!Feature.Dyle.Drm) {
                    mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_TIMESHIFT, getString(R.string.settings_timeshiftbuffer), timeshiftBufferSize, true, true));
                }
            }

            if(Feature.PlayInBackground) {
                // Toggle rows show the current boolean as localized text; their click cases flip
                // the value and rebuild so this text updates.
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_PLAY_IN_BACKGROUND, getString(R.string.settings_play_in_background),
                        LocalizationUtils.propToString(Settings.Global.PlayAudioInBackground), true, true));
            }
            if(Feature.NasPVR) {
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_NasPVR, getString(R.string.recording_storage), "", true, true));
            }
            if (Feature.Wifi.AutoConnect) {
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_WIFILIST, getString(R.string.frag_settings_auto_connect),
                        LocalizationUtils.propToString(Settings.Global.WifiAutoConnectEnabled), true, true));
            }

            if(PlayerUtils.requiresParentalControl()) {
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_PARENTAL_CONTROL, getString(R.string.par_cntrl_restrictions),
                        LocalizationUtils.propToString(Settings.Global.ParentalControlEnabled), true, true));
            }
            if(Config.isHardwareDecodingAvailable()) {
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_ENABLE_HW_DECODING, getString(R.string.settings_enable_hardware_decoding), LocalizationUtils.propToString(Settings.Global.EnableHardwareDecoding), true, 0, true));
            }

            if(Feature.FlatUi && Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()) {
                mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_ADVANCED_SETTINGS, getString(R.string.settings_advanced_settings), "", true, true));
            }

            // The about row is always added, so the app section is never empty.
            mAppSettings.add(ItemWithExtraInfo.createItem(LISTID_APP_ABOUT, getString(R.string.settings_about_app), "", true, true));

            mAppSettings.update(true);
        }

        @Override
        public void onItemClicked(ListItem item, View v)
        {

            // Row ids are longs; the cast relies on every LISTID fitting in an int.
            final int itemId = (int)item.getId();
            switch(itemId) {
            case LISTID_CHANNELS_SCAN:
                // The connection check service is stopped before a scan starts; onResume starts it
                // again when this page comes back.
                getFragmentContainer().stopService(new Intent(getFragmentContainer(), CheckDeviceConnectService.class));
                if(mEyeTVDevice != null) {
                    // Only one scan is started
                    if(mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBC.swigValue())) {

                        // DVBC Items
                        ActivityUtils.startActivity(getActivity(), AutoscanDVBCActivity.class);

                        LogUtils.debug(LogUtils.TAG,"SettingActivity--onItemClicked--AutoscanDVBCActivity  A");
                    }
                    // IF NOT DVBC, TRY DVBS!!!
                    else if(mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS.swigValue())) {

                        ActivityUtils.startFragment(getFragmentContainer(), AutoscanDVBSConfigActivity.class, null, 0, 0);
                        LogUtils.debug(LogUtils.TAG,"SettingActivity--onItemClicked--AutoscanDVBSConfigActivity");
                    }
                    else {
                        // DVBT Items
                        ActivityUtils.startActivity(getActivity(), AutoScanDVBTActivity.class);

                        LogUtils.debug(LogUtils.TAG,"SettingActivity--onItemClicked--AutoScanDVBTActivity  B");
                    }
                }
                break;

            case LISTID_CHANNELS_SORT:
                // With several channel lists the user first picks a list; with one list or none
                // the sort page opens straight on index 0.
                if(Globals.getChannelListsCount() > 1) {
                    ActivityUtils.startFragment(getFragmentContainer(), SortChannelsFavoritesListActivity.class, null, 0, 0);
                } else {
                    SortChannelsActivity.Fragment.startWithListIndex(getFragmentContainer(), 0);
                }
                break;

            case LISTID_DEVICE_INFO:
                ActivityUtils.startFragment(getFragmentContainer(), DeviceInfoActivity.class, null, 0, 0);
                break;
            case LISTID_DEVICE_SETTINGS:
                if(mEyeTVDevice != null) {
                    if (EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice)) {
                        ActivityUtils.startFragment(getFragmentContainer(), DeviceSettingsActivity.class, null, 0, 0);
                    } else {
                        ActivityUtils.startFragment(getFragmentContainer(), DeviceSettingsActivity.class, null, 0, 0);
                    }
                }
                break;
            case LISTID_DEVICE_SELECT:
                ActivityUtils.startFragment(getFragmentContainer(), SelectDeviceActivity.class, null, 0, 0);
                break;
            case LISTID_DEVICE_NETSTREAMAIRWIFISETUP:
                // The service is stopped before Wi-Fi setup and firmware update, as for scanning,
                // and restarted by onResume.
                getFragmentContainer().stopService(new Intent(getFragmentContainer(), CheckDeviceConnectService.class));
                ActivityUtils.startFragment(getFragmentContainer(), NetStreamDetectDeviceActivity.class, null, 0, 0);
                break;
            case LISTID_DEVICE_NETSTREAMAIRWIFIUPDATE:
                getFragmentContainer().stopService(new Intent(getFragmentContainer(), CheckDeviceConnectService.class));
                ActivityUtils.startFragment(getFragmentContainer(), UpgradeActivity.class, null, 0, 0);
                break;

            case LISTID_APP_VIDEOQUALITY: {
                String str = Settings.Global.TranscodingProfile.getValue();
                // Maps the stored profile name back to a dialog index. Amazon devices use the same
                // names with an "_amazon" suffix, so each comparison picks the variant for the
                // current device.
                if (str.equals(Feature.IsAmazonDevice ? "hd_h264_720p_amazon" : "hd_h264_720p"))
                    choose = HD_CHOOSE;
                else if (str.equals(Feature.IsAmazonDevice ? "sd_h264_576p_amazon" : "sd_h264_576p"))
                    choose = SD_CHOOSE;
                else if (str.equals(Feature.IsAmazonDevice ? "hd_h264_1080p_amazon" : "hd_h264_1080p"))
                    choose = HHD_CHOOSE;

                final String[] items = new String[]{getString(R.string.video_quality_highest), getString(R.string.video_quality_high),getString(R.string.video_quality_standard)};
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.video_quality);
                builder.setSingleChoiceItems(items, choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Writes the chosen profile at once and closes the dialog; any index other
                        // than 0 or 1 falls through to the standard 576p profile.
                        if (i == HHD_CHOOSE) {
                            Settings.Global.TranscodingProfile.setValue(Feature.IsAmazonDevice ? "hd_h264_1080p_amazon" : "hd_h264_1080p");
                        } else if (i == HD_CHOOSE) {
                            Settings.Global.TranscodingProfile.setValue(Feature.IsAmazonDevice ? "hd_h264_720p_amazon" : "hd_h264_720p");
                        } else {
                            Settings.Global.TranscodingProfile.setValue(Feature.IsAmazonDevice ? "sd_h264_576p_amazon" : "sd_h264_576p");
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            }
            case LISTID_APP_TIMESHIFT:
                LogUtils.debug(getActivity().getPackageName(),"SettingActivity----OnitemClick---CurrTimeshiftBufferSize = " + Settings.Global.TimeshiftBufferSize.getValue());
                // The popup is seeded with the current size. The new size is stored only on the
                // positive button, and then the list is rebuilt to show it; other buttons leave
                // the setting unchanged.
                final TimeshiftBufferPopup popup = new TimeshiftBufferPopup(getActivity(), Settings.Global.TimeshiftBufferSize.getValue());
                popup.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(DialogInterface.BUTTON_POSITIVE == which) {
                            Settings.Global.TimeshiftBufferSize.setValue(popup.getTimeshiftBufferSize());
                            LogUtils.debug(getActivity().getPackageName(),"SetttingActivity----OnitemClick---UpdateTimeshiftBufferSize = " + popup.getTimeshiftBufferSize());
                            updateUi();
                        }
                    }
                });
                popup.show();
                break;
            case LISTID_APP_PLAY_IN_BACKGROUND:
                // Inverts the stored flag, then rebuilds so the row's on or off text follows.
                Settings.Global.PlayAudioInBackground.setValue(!Settings.Global.PlayAudioInBackground.getValue());
                updateUi();
                break;
            case LISTID_WIFILIST:
                // Flat UI edits the auto-connect flag in a popup and applies it through
                // WifiAutoConnectActivity on confirm; the classic UI opens the full page instead.
                if(Config.isFlatUiEnabled()) {
                    final WifiAutoConnectPopup popup1 = new WifiAutoConnectPopup(getActivity(), Settings.Global.WifiAutoConnectEnabled.getValue());
                    popup1.setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(DialogInterface.BUTTON_POSITIVE == i) {
                                WifiAutoConnectActivity.Fragment.updateWifiSettings(popup1.isChecked());
                                updateUi();
                            }
                        }
                    });
                    popup1.show();
                } else {
                    ActivityUtils.startFragment(getFragmentContainer(), WifiAutoConnectActivity.class, null, 0, 0);
                }
                break;
            case LISTID_PARENTAL_CONTROL:
                ActivityUtils.startFragment(getFragmentContainer(), ParentalControlActivity.class, null, 0, 0);
                break;
            case LISTID_APP_NasPVR:
                mStorage = new SharePreference(getActivity(), "recording_storage", 0);
                final String[] items = new String[]{getString(R.string.recording_storage_nas_disk), getString(R.string.recording_storage_internal)};
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.recording_storage);
                // Reads key "mStorage" with default 1, so the second item (internal storage) is
                // preselected when nothing is stored. Index 0 stores 0 (NAS disk); any other index
                // stores 1. The dialog closes after either choice and no rebuild is needed because
                // the row shows no value.
                builder.setSingleChoiceItems(items, mStorage.getSharedPreferenceValue("mStorage", Integer.valueOf(1)).intValue(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (i == 0) {
                            mStorage.setSharedPreferenceValue("mStorage", 0);
                            dialog.dismiss();
                        } else {
                            mStorage.setSharedPreferenceValue("mStorage", 1);
                            dialog.dismiss();
                        }

                    }
                });
                builder.show();
                break;

            case LISTID_APP_ENABLE_HW_DECODING:
                Settings.Global.EnableHardwareDecoding.setValue(!Settings.Global.EnableHardwareDecoding.getValue());
                updateUi();
                break;
            case LISTID_APP_ADVANCED_SETTINGS:
                ActivityUtils.startFragment(getFragmentContainer(), SettingsAdvancedActivity.class, null, 0, 0);
                break;

            case LISTID_APP_ABOUT:
                // Flat UI shows app info as a fragment in this container, and the classic UI
                // starts it as its own activity.
                if(Config.isFlatUiEnabled()) {
                    ActivityUtils.startFragment(getFragmentContainer(), AppInfoActivity.class, null, 0, 0);
                } else {
                    ActivityUtils.startActivity(getActivity(), AppInfoActivity.class);
                }
                break;
            }
        }

        @Override
        public boolean onItemLongClick(ListItem item, View v, int position, long id) {
            return false;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Set the flag for starting the wifi setup page.
            if(Config.isTabletMode()) {
                Globals.isStartWifiSetup = true;
            } else {
                Globals.isStartWifiSetup = false;
            }

            updateUi();


            // Debug switch: restarts IP device discovery on every resume and then allows later
            // discovery restarts.
            if(Feature.Debug.ControlledDeviceDiscoveryRestart) {
                LogUtils.debug(LogUtils.TAG, "SettingsActivity--onResume" + "  ControlledDeviceDiscoveryRestart= " + Feature.Debug.ControlledDeviceDiscoveryRestart);
                Globals.stopIPDeviceDiscovery();
                Globals.startIPDeviceDiscovery();
                Globals.setAllowDeviceDiscoveryRestart(true);
            }
            // Paired with onPause below, so the connection check service runs only while this page
            // is in the foreground.
            getFragmentContainer().startService(new Intent(getFragmentContainer(), CheckDeviceConnectService.class));
            Log.d(TAG, "--onResume: settings frag");
        }


        @Override
        public void onPause() {
            super.onPause();
            getFragmentContainer().stopService(new Intent(getFragmentContainer(), CheckDeviceConnectService.class));
            Log.d(TAG, "--onPause: settings frag");
        }

        @Override
        public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int previousInitializationState, int currentInitializationState, int step, int stepCount) {
            super.CEDeviceInitializationStateUpdate(device, previousInitializationState, currentInitializationState, step, stepCount);
            LogUtils.debug(LogUtils.TAG, "SettingsActivity--CEDeviceInitializationStateUpdate" + "  previousInitializationState= " + previousInitializationState  + ",currentInitializationState= " + currentInitializationState);
            // Rebuilds only on a real state change, so step-progress callbacks within one state do
            // not redraw the lists.
            if(previousInitializationState != currentInitializationState) {
                updateUi();
            }
        }

        @Override
        public void onEyeTVDeviceFound(boolean isOurDevice) {
            super.onEyeTVDeviceFound(isOurDevice);
            LogUtils.debug(LogUtils.TAG, "SettingsActivity--onEyeTVDeviceFound" + "  isOurDevice= " + isOurDevice);
            updateUi();
        }

        @Override
        public void onEyeTVDeviceRemoved(boolean isOurDevice) {
            super.onEyeTVDeviceRemoved(isOurDevice);
            LogUtils.debug(LogUtils.TAG, "SettingsActivity--onEyeTVDeviceRemoved" + "  isOurDevice= " + isOurDevice);
            updateUi();
        }

        @Override
        public void onEyeTVEvent(int kCEGEnericDeviceEvent) {
            super.onEyeTVEvent(kCEGEnericDeviceEvent);
            LogUtils.debug(LogUtils.TAG, "SettingsActivity--onEyeTVEvent" + "  eventId= " + kCEGEnericDeviceEvent);
            updateUi();
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        public void onActionButtonClicked(FlatUiUtils.ActionButton buttonType, View v) {
            if(FlatUiUtils.ActionButton.MENU == buttonType) {
                // The popup holds a single entry with item id 0, which the listener below maps to
                // the advanced settings page; a null item or any other id is reported as not
                // handled.
                final PopupMenu menu1 = UIUtils.getPopupMenu(getActivity(), v, Gravity.BOTTOM);
                menu1.getMenu().add(0, 0, 0, getString(R.string.settings_advanced_settings));
                menu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item == null) {
                            return false;
                        }

                        final int itemId = item.getItemId();

                        switch(itemId) {
                            case 0:
                                ActivityUtils.startFragment(getFragmentContainer(), SettingsAdvancedActivity.class, null, 0, 0);
                                return true;
                        }

                        return false;
                    }
                });
                menu1.show();
            }
        }
    }
}
