/*
 * Shows a device's settings as a tappable list and opens dialogs or screens for the chosen row. An
 * activity hosts one inner fragment. On each refresh the fragment rebuilds its rows from the
 * current device's type, connection state and properties. SAT>IP devices are handled in two steps:
 * the fragment first shows a connecting row and asks the device for its settings. Device callbacks
 * then feed each reply into the shared settings object, and once it reports complete a delay timer
 * rebuilds the list with the full rows. Click handlers write changes back to the device or to
 * global settings, then refresh the list.
 */
package com.britevan.eyetv.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.DoubleTextItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.TextItemWithImageTiled;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.ui.popups.NetworkSettingsPopup;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.ui.popups.TextPopup;
import com.britevan.eyetv.ui.popups.TranscoderProfilesPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.DeviceUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;
import java.util.Vector;

public class DeviceSettingsActivity extends FragContainer {

    public static final String			TAG	= "DeviceSettingsActivity";
    /**
     * Static, so every fragment instance shares this caption. It is assigned in initializeUi and
     * made visible only when the delayed SAT>IP list is shown.
     */
    private static TextView device_list_caption;

    public DeviceSettingsActivity() {
        // The container inflates the simple container layout and places an instance of the inner
        // Fragment class into the view with id fragment.
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    // -------------------------------------------------------------------------------------
    public static class Fragment extends BasicFragment implements StdList.OnClickListener {
        /**
         * Row ids that onItemClicked switches on. The rows built here use sleep timer, battery,
         * info and the Netstream ids 11 to 14. Ids 0, 1, 3 and 5 reach cases that do nothing.
         * Battery (4) has no case, so tapping that row has no effect.
         */
        private static final int LISTID_SELECT_WIFI_NAME = 0;
        private static final int LISTID_SELECT_WIFI_SECURITY = 1;
        private static final int LISTID_SELECT_SLEEP_TIMER = 2;
        private static final int LISTID_SELECT_USB_MODE = 3;
        private static final int LISTID_SELECT_BATTERY = 4;
        private static final int LISTID_SELECT_HOME_MODE = 5;
        private static final int LISTID_SELECT_INFO = 6;
        private static final int LISTID_SELECT_DEVICE_SETTINGS = 11;
        private static final int LISTID_SELECT_NETWORK_SETTINGS = 12;
        private static final int LISTID_SELECT_TUNER_LNB_SETUP = 13;
        private static final int LISTID_SELECT_TRANSCODER_SETTINGS = 14;
        private static final int LISTID_SELECT_DEVICE_NAME = 15;
        protected StdList mList;

        public Fragment() {
            // The flat-UI flag picks the flat list layout or the standard one.
            super(Config.isFlatUiEnabled() ? R.layout.frag_stdlist_flat : R.layout.frag_stdlist);
           }

        @Override
        public void initializeUi() {
            super.initializeUi();
            // Binds the list to the view with id stdlist and routes its click and long-click
            // events back to this fragment.
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
            // Stored in the static field so the SAT>IP timer callback can show the caption later.
            device_list_caption = (TextView)findViewById(R.id.device_list_caption);
            setTopBarBackButtonVisible(true);
        }

        /**
         * Recomputes the title and rebuilds the whole list. It is the common refresh path for
         * clicks, dialogs, resume and device callbacks.
         */
        @Override
        public void updateUi() {
            super.updateUi();

            String title = null ;

            // Devices with extended settings get a title formatted with the device name. A missing
            // device or one without extended settings gets the generic section title.
            if (mEyeTVDevice != null && mEyeTVDevice.hasExtendedSettings())
            {
                title = String.format(getString(R.string.settings_devices_settings), getString(R.string.device_name));
            }
            else
            {
                title = getString(R.string.settings_section_name);
            }

            setTopBarCaption(title);

            FlatUiUtils.updateFlatUiActionBar(this,true,false,title,4,null);

            setupDeviceSettingList();
        }

        /**
         * Produces exactly one status row when there is no device, or when the device is still at
         * or before the connecting-to-device stage. Otherwise it adds rows by device type, and
         * unknown types leave the list empty.
         */
        private void setupDeviceSettingList() {
            ArrayList<ListItem> items = new ArrayList<ListItem>();

            if (mEyeTVDevice == null) {
                items.add(SimpleTextItemTiled.createItem(-1, getString(R.string.settings_no_devices_found), true, 0, 0, false));
            } else {
                LogUtils.debug(LogUtils.TAG,"DeviceSettingsActivity--InitializationState= "+mEyeTVDevice.getInitializationState());
                if (mEyeTVDevice.getInitializationState() <= EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE) {
                    items.add(SimpleTextItemTiled.createItem(-1, getString(R.string.connecting_status_msg_servers), true, 0, 0, false));
                } else {
                    switch (mEyeTVDevice.getDeviceType()) {
                        // TIVIZEN rows are the sleep timer, the battery level as text and device
                        // info. Battery has no chevron because tapping it does nothing.
                        case EyeTVDevice.DeviceType.TIVIZEN: {
                            items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_SLEEP_TIMER, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.settings_shutdown_timeout), DeviceUtils.propertyGetSleepTimerString(mEyeTVDevice), true));
                            items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_BATTERY, 0, R.id.label, R.id.value, getString(R.string.settings_battery), DeviceUtils.propertyGetBatteryLevelString(mEyeTVDevice), true));
                            items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_INFO, R.drawable.chevron, R.id.label, R.id.value, String.format(getString(R.string.settings_current_device_info), getString(R.string.device_name)), "", true));
                            break;
                        }

                        case EyeTVDevice.DeviceType.MERON: {
                            // MERON shows the battery row only if the device reports a battery
                            // level property. The flat UI shows it as text. The standard UI shows
                            // it as an image.
                            items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_SLEEP_TIMER, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.settings_shutdown_timeout), DeviceUtils.propertyGetSleepTimerString(mEyeTVDevice), true));

                            if( mEyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyBatteryLevel)) {
                                if( Config.isFlatUiEnabled() ) {
                                    items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_BATTERY, 0, R.id.label, R.id.value, getString(R.string.settings_battery), DeviceUtils.propertyGetBatteryLevelString(mEyeTVDevice), true));
                                } else {
                                    // The image row fills its indicator when the view is inflated.
                                    // This can happen after this method returns, so the device is
                                    // checked again there and may have gone away.
                                    items.add(new TextItemWithImageTiled(LISTID_SELECT_BATTERY, getString(R.string.settings_battery), new TextItemWithImageTiled.ListInflatedListener() {
                                        @Override
                                        public void OnImageInflated(ImageView image) {
                                            if (mEyeTVDevice == null)
                                                return;
                                            BatteryIndicator indicator = (BatteryIndicator) image;
                                            if (indicator != null) {
                                                indicator.initWithDevice(mEyeTVDevice);
                                                // Uses the cached level and charging state rather
                                                // than querying the device, and
                                                // CEDevicePropertyChanged refreshes the list when
                                                // either changes.
                                                indicator.setBatteryLevel(mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyBatteryLevel));
                                                indicator.setChargingState(mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyChargingState));
                                            }
                                        }
                                    }));
                                }
                            }

                            items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_INFO, R.drawable.chevron, R.id.label, R.id.value, String.format(getString(R.string.settings_current_device_info), getString(R.string.device_name)), "", true));
                            break;
                        }

                        // Fire NS4Sat Device Properties into the blue
                        case EyeTVDevice.DeviceType.SATIP: {

                            // A SAT>IP type device that cannot be cast gets a single not-supported
                            // row instead of settings.
                            final EyeTVDeviceSATIP satIPDevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
                            if (satIPDevice != null) {
                                // The connecting row is only a placeholder. updateSettings starts
                                // the settings request, and the real rows are built later by
                                // updateDeviceSettingListNetstream4Sat.
                                items.add(SimpleTextItemTiled.createItem(-1, getString(R.string.connecting_status_msg_servers), true, 0, 0, false));
                                Netstream4SatSettings settings = satIPDevice.getNetstream4SatSettings();
                                settings.updateSettings();

                                // The timer is created here but not started. The JSON and property
                                // callbacks start it once the settings report complete. Each
                                // refresh of a SAT>IP device replaces the timer with a new one.
                                mDelayTimer = new Timer(new Timer.TimerCallback(){
                                    @Override
                                    public boolean OnTimer (Timer timer) {
                                        // Runs after a delay of 500 once started. It shows the
                                        // caption and replaces the placeholder with the full
                                        // settings list.
                                        device_list_caption.setVisibility(View.VISIBLE);
                                        updateDeviceSettingListNetstream4Sat(satIPDevice);
                                        return false;
                                    }
                                },500);
                            } else {
                                items.add(SimpleTextItemTiled.createItem(-1, "Not supported", true, 0, 0, false));
                            }
                            break;
                        }

                        default:
                        break;
                    }

                }
            }
            // Installs the rows built above, replacing whatever the list held before.
            mList.setupStdList(items, ListViewUtils.updateViewTypes(items), 0);
        }

        /**
         * Stays null until a SAT>IP device has been shown. The callbacks check for null, so other
         * device types never start a timer.
         */
        protected Timer mDelayTimer = null;
        /**
         * The argument is only null-checked. The rows are built from the current device field, so
         * a device swapped in meanwhile is what gets shown.
         */
        private void updateDeviceSettingListNetstream4Sat(EyeTVDevice tDevice) {

            // The timer can fire after the fragment has left its activity, and getString needs an
            // attached context, so it stops here.
            if(getActivity()==null) {
                return;
            }

            if( tDevice == null || mEyeTVDevice == null )
                return;

            ArrayList<ListItem> items = new ArrayList<ListItem>();
            boolean DeviceMatchFound = false;
            final EyeTVDeviceSATIP satIPDevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
            // Cable, terrestrial and ATSC tuners set DeviceMatchFound below. That hides the LNB
            // and transcoder rows, which only make sense for satellite reception.
            boolean IsDVB_C_Device = mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBC.swigValue());
            boolean IsDVB_T_Device = mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue());
            boolean IsATSC_Device = mEyeTVDevice.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeATSC.swigValue());

            if(satIPDevice != null ) {
                Netstream4SatSettings settings = satIPDevice.getNetstream4SatSettings();

                if( settings != null ) {
                    // The list is cleared only when settings exist. If the cast fails, the list is
                    // left as it was.
                    mList.cleanList();
                    if(IsDVB_C_Device || IsATSC_Device || IsDVB_T_Device) {
                        DeviceMatchFound = true;
                    }
                    else {
                        DeviceMatchFound = false;
                    }

                    // Example: a DVB-T device with an LNB property gets three rows, namely device
                    // settings, network and info. A satellite-only device that has the LNB and
                    // transcoding properties, with the transcoder feature enabled, gets five rows.
                    items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_DEVICE_SETTINGS, R.drawable.chevron, R.id.label, R.id.value, String.format(getString(R.string.settings_devices_settings), settings.mDeviceName), "", true));
                    // The value column shows the current addressing mode as text from the settings
                    // object.
                    items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_NETWORK_SETTINGS, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.ns4sat_network_settings_change), settings.getDhcpString(), true));
                    if (DeviceMatchFound == false && mEyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyLNBConfiguration))
                        items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_TUNER_LNB_SETUP, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.ns4sat_tuner_lnb_setup), settings.getLnbSystemString(), true));

                    // The transcoder row needs all three conditions. Turning off the feature flag
                    // hides it even on capable satellite devices.
                    if (DeviceMatchFound == false
                            && mEyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyTranscodingParams)
                            && Feature.Tombea.ConfigureSatipTranscoder){
                        items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_TRANSCODER_SETTINGS, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.ns4sat_transcoder_settings), "", true));
                    }
                    items.add(DoubleTextItemTiled.createItem(LISTID_SELECT_INFO, R.drawable.chevron, R.id.label, R.id.value, String.format(getString(R.string.settings_current_device_info), getString(R.string.device_name)), "", true));
                }
                else
                {
                    // Missing settings still replace the list, here with a single error row.
                    items.add(SimpleTextItemTiled.createItem(-1, "Error", true, 0, 0, false));
                }
                mList.setupStdList(items, ListViewUtils.updateViewTypes(items), 0);
            }
        }

        @Override
        public void onItemClicked(final ListItem item, View view) {
            // The row id set at creation selects the action. Rows with id -1 and the ids without a
            // case do nothing.
            switch ((int) item.getId()) {
            case LISTID_SELECT_WIFI_NAME: // wLAN Device name
                break;

            case LISTID_SELECT_WIFI_SECURITY: // wLAN Security
                break;

            case LISTID_SELECT_SLEEP_TIMER: // Idle Timer
                showSleepTimerSettings();
                break;

            case LISTID_SELECT_USB_MODE: // USB Mode
                break;

            case LISTID_SELECT_HOME_MODE: // Home Mode
                break;

            case LISTID_SELECT_INFO:
                // Info, LNB setup and device settings open another fragment inside this fragment's
                // container instead of a popup.
                ActivityUtils.startFragment(getFragmentContainer(), DeviceInfoActivity.class, null, 0, 0);
                break;

            case LISTID_SELECT_TUNER_LNB_SETUP: {
                ActivityUtils.startFragment(getFragmentContainer(), Netstream4SatTunerLNBSetupActivity.class, null, 0, 0);
                break;
            }

            case LISTID_SELECT_DEVICE_SETTINGS: {
                ActivityUtils.startFragment(getFragmentContainer(), Netstream4SatDeviceSettingsActivity.class, null, 0, 0);
                break;
            }

            case LISTID_SELECT_NETWORK_SETTINGS:
                showNetworkSettings();
                break;

            case LISTID_SELECT_TRANSCODER_SETTINGS:
                showTranscoderSettings();
                break;

            case LISTID_SELECT_DEVICE_NAME:
                showDeviceNameSettings();
                break;
            }
        }

        /**
         * Offers the device's current name in an editable text popup. The positive button sends
         * the entered text to the device and refreshes. Without a SAT>IP device or its settings,
         * nothing opens.
         */
        protected void showDeviceNameSettings() {
            final EyeTVDeviceSATIP satIPDevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
            if (satIPDevice != null) {
                Netstream4SatSettings settings = satIPDevice.getNetstream4SatSettings();
                if( settings != null ) {
                	final TextPopup popup = new TextPopup(getActivity(),
                			getString(R.string.ns4sat_device_settings_device_name_change),
                			settings.mDeviceName, 
                			getString(R.string.ns4sat_device_settings_device_name), 
                			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                	
                	popup.setOnClickListener(new DialogInterface.OnClickListener() {
                		@Override
                		public void onClick(DialogInterface dialog, int which) {
                			// Any other button closes the popup without renaming.
                			if( Dialog.BUTTON_POSITIVE == which ) {
                				
                				satIPDevice.setDeviceName(popup.getText());
                				                				
                                updateUi();
                    		}
                		}
                	});

                	popup.show();
                }
            }
        }

        // ----------------------------------------------------------------------------------
        protected void showSleepTimerSettings() {
            if (mEyeTVDevice != null) {
                final int[] sleepTimerValues = {5, 10, 30, 0};
                Vector<String> items = new Vector<String>();
                // Stays -1 when the cached value is not one of the four, so no radio item starts
                // selected. Example: a cached 30 selects index 2, and a cached 15 selects none.
                int selectedItem = -1;
                int curSleepTimerValue = mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyAutoShutdownTimeout);

                for (int idx = 0; idx < sleepTimerValues.length; idx++) {
                    items.add(DeviceUtils.propertyGetSleepTimerStringEntry(sleepTimerValues[idx]));
                    if (sleepTimerValues[idx] == curSleepTimerValue)
                        selectedItem = idx;
                }

                RadioItemsPopup popup = new RadioItemsPopup(getActivity(), getString(R.string.settings_shutdown_timeout), items, selectedItem);
                popup.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A negative which is a dialog button, not a list index, so only real
                        // choices go past this check. It also keeps the array access in range.
                        if (which >= 0) {
                            if (mEyeTVDevice != null) {
                            	// The chosen value is written first. Writing 0 to the
                            	// save-persistent property comes second, so the device stores the
                            	// new timeout.
                            	mEyeTVDevice.setPropertyScalarValue(pglue.kCEGenericDevicePropertyAutoShutdownTimeout, (long) sleepTimerValues[which]);
                                mEyeTVDevice.setPropertyScalarValue(pglue.kCEGenericDevicePropertySavePersistentProperties, (long) 0);
                            }
                            // Refreshes before closing, so the sleep timer row shows the new
                            // choice at once.
                            updateUi();
                            dialog.dismiss();
                        }
                    }
                });

                popup.show();
            }
        }

        /**
         * Edits the device's IP settings in a popup. On confirm, dirty settings are checked for
         * errors. Valid ones are committed and the list refreshed. Invalid ones produce an alert,
         * after which the earlier values are restored.
         */
        protected void showNetworkSettings() {
            final EyeTVDeviceSATIP satIPDevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
            if (satIPDevice != null) {
                final Netstream4SatSettings settings = satIPDevice.getNetstream4SatSettings();
                if( settings != null ) {
                    final NetworkSettingsPopup popup = new NetworkSettingsPopup(getActivity(), settings.mIpSettings);

                    popup.setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if( Dialog.BUTTON_POSITIVE == which ) {

                                // The copy is taken before updateIpSettings receives the live
                                // object, so the alert's else branch can put back the earlier
                                // values.
                                final Netstream4SatSettings.IpSettings oldSettings = new Netstream4SatSettings.IpSettings(settings.mIpSettings);

                                popup.updateIpSettings(settings.mIpSettings);

                                String messageText = null;
                                String title;
                                // 1 marks an error alert that has to be shown
                                int alertStyle = 0;
                                boolean cancelable;
                                // Read after the popup's values are applied, so it checks the
                                // edited configuration.
                                String errorString = settings.getNetworkConfigurationError();

                                // When the settings are not dirty, nothing is committed and no
                                // message appears.
                                if(settings.mIpSettings.isDirty ) {
                                    if( errorString != null ) {
                                        title = getString(R.string.networkconfiguration_alert_title);
                                        messageText = errorString;
                                        cancelable = false;
                                        alertStyle = 1;
                                    } else {
                                        title = getString(R.string.ns4sat_network_settings_change);
                                        messageText = "_Changing network settings may bla bla...";
                                        cancelable = true;
                                    }

                                    // Built in both cases, but shown only when there is an error.
                                    // Without an error, the commit happens directly below and this
                                    // popup is not used.
                                    final MessagePopup mlpopup = new MessagePopup(getActivity(), title, messageText, true, cancelable, false);
                                    mlpopup.setIcon(android.R.drawable.ic_dialog_alert);
                                    mlpopup.setOnClickListener(new MessagePopup.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which, boolean doNotAskAgain) {
                                            // With an error present, errorString is non-null, so
                                            // every button, positive included, takes the restore
                                            // branch.
                                            if( Dialog.BUTTON_POSITIVE == which && errorString == null ) {
                                                satIPDevice.commitSettings(EyeTVDeviceSATIP.SatSettings.NetworkSettings);
                                                updateUi();
                                            }
                                            else {
                                                settings.mIpSettings = oldSettings;  // restore old IpSettings ...
                                            }
                                        }
                                    });
                                    // An alert style of 1 means an error and shows the alert.
                                    // Style 0 commits the network settings at once and refreshes.
                                    if( 1 == alertStyle) {
                                        mlpopup.show();
                                    } else {
                                        satIPDevice.commitSettings(EyeTVDeviceSATIP.SatSettings.NetworkSettings);
                                        updateUi();
                                    }
                                }
                            }
                        }
                    });
                    popup.show();
                }
            }
        }

        /**
         * Lets the user choose a transcoding profile for the SAT>IP device's settings. The choice
         * is saved in the app's global settings rather than on the device.
         */
        protected void showTranscoderSettings() {
            final EyeTVDeviceSATIP satIPDevice = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
            if (satIPDevice != null) {
            	final TranscoderProfilesPopup popup = new TranscoderProfilesPopup(getActivity(), satIPDevice.getNetstream4SatSettings());

            	popup.setOnClickListener(new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			if( Dialog.BUTTON_POSITIVE == which ) {
                            // Only the positive button stores the profile. Other buttons close the
                            // popup and leave the stored profile unchanged.
                            Settings.Global.TranscodingProfile.setValue(popup.getTranscodingProfile());
                            updateUi();
            			}
            		}
            	});
            	popup.show();
            }
        }

        // -------------------------------------------------------------------
        // EyeTVDevice Observer methods
        // -------------------------------------------------------------------
        @Override
        public void onResume() {
            // Refreshes on every resume, so the list shows device changes made while this screen
            // was hidden.
            super.onResume();
            updateUi();
        }

        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long viewId) {
            // Returns false, so long clicks are not consumed and have no action here.
            return false;
        }

        /**
         * Passes each JSON reply from the device into the shared settings. Once the settings
         * report complete, it starts the delay timer that shows the full list. This repeats for
         * every later reply while the settings stay complete and a timer exists.
         */
        @Override
        public void CEDeviceJSONCommandExecuted(EyeTVDevice device, int object, long value, String jsonCommand) {
            final EyeTVDeviceSATIP device4Sat = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(device);

            if( device4Sat != null ) {
                Netstream4SatSettings settings = device4Sat.getNetstream4SatSettings();
                if( settings != null ) {

                    settings.deviceGotJSONCommand(device, jsonCommand);
                
                    if( true == settings.settingsComplete() && mDelayTimer != null ) {
                        mDelayTimer.startTimer();
                    }
                }
            }
        }

        /**
         * Same role as the JSON callback, but fed by property replies. A property without a JSON
         * value is ignored and cannot complete the settings.
         */
        @Override
        public void CEDeviceGotProperty(EyeTVDevice device, int object, long value, GenericDeviceProperty property) {
            final EyeTVDeviceSATIP device4Sat = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(device);

            if( device4Sat != null ) {
                String jsonValue = property.getJsonValue();
                if( jsonValue != null ) {
                    Netstream4SatSettings settings = device4Sat.getNetstream4SatSettings();

                    if( settings != null ) {
                        settings.deviceGotProperty(device, jsonValue);

                        if( true == settings.settingsComplete() && mDelayTimer != null ) {
                            mDelayTimer.startTimer();
                        }
                    }
                }
            }
        }

        /**
         * Refreshes only when the two state arguments differ. A change can move the list from the
         * connecting row to the device's rows, or back.
         */
        @Override
        public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int arg1, int arg2, int extra_int2, int extra_int3) {
            super.CEDeviceInitializationStateUpdate(device,arg1,arg2,extra_int2,extra_int3);
            if( arg1 != arg2 ){
                updateUi();
            }
        }

        /**
         * Only battery level and charging state trigger a refresh, because those are the property
         * values the battery rows display.
         */
        @Override
        public void CEDevicePropertyChanged(EyeTVDevice device, int propertyID, GenericDeviceProperty last, GenericDeviceProperty current) {
            super.CEDevicePropertyChanged(device, propertyID, last, current);
            if( pglue.kCEGenericDevicePropertyBatteryLevel == propertyID || pglue.kCEGenericDevicePropertyChargingState == propertyID ){
                updateUi();
            }
        }


        /**
         * Refreshes only when a device was actually found. A false result leaves the list
         * unchanged.
         */
        @Override
        public void onEyeTVDeviceFound(boolean found) {
            super.onEyeTVDeviceFound(found);

            if( true == found ) {
                updateUi();
            }
        }

        /**
         * Refreshes only when the removal requires a new selection. Otherwise the list is left as
         * it is.
         */
        @Override
        public void onEyeTVDeviceRemoved(boolean selectionNeeded) {
            super.onEyeTVDeviceRemoved(selectionNeeded);

            if( true == selectionNeeded ) {
                updateUi();
            }
        }
    }

}
