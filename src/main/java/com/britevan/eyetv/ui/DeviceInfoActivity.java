/*
 * Shows a read-only list of details about the current TV tuner device and offers a factory reset
 * when the device supports it. The outer activity only hosts the nested Fragment. The Fragment
 * builds its rows in updateDeviceInfo from cached device properties, choosing which rows to show
 * by device type. On start it also fetches a disk-status text over HTTP in the background, and
 * once it is parsed the SATIP rows show it as a free-space string. Device callbacks for
 * initialization, property changes, found or removed devices and finished commands either rebuild
 * the list or show the outcome of a reset, using the list and disposable container that
 * initializeUi creates.
 */
package com.britevan.eyetv.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceResult;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;
import com.britevan.eyetv.ui.controls.DoubleTextItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.utils.DeviceUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.net.rxjava.RxRestClient;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.FileUtil;
import com.evmero.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * Activity shell: the constructor hands FragContainer the layout, the container view id and the
 * Fragment class to place in it, so all behaviour lives in the nested Fragment.
 */
public class DeviceInfoActivity extends FragContainer {
    /**
     * Held in a static field, so one reference is shared by every instance; initializeUi assigns
     * it and onDestroy resets it to null.
     */
    private static TextView device_list_caption ;
    public DeviceInfoActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * Renders the device details as a StdList and reacts to row clicks, working on the inherited
     * mEyeTVDevice and the device callbacks it overrides.
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener {
        /**
         * Row id checked by onItemClicked. The reset row is created with the literal 10L, so the
         * two must stay equal. Every informational row uses -1, so it never matches.
         */
        private static final int LISTID_FACTORY_RESET = 10;

        protected StdList mList;
        /**
         * The popup currently shown, either the reset confirmation or a reset result. A new popup
         * replaces the reference, and hideMessageDialog dismisses whichever one is held.
         */
        protected MessagePopup mMessagePopup = null;
        private SharePreference mStorage;
        /**
         * Text for the disk-status row. It shows "0" until getDiskStatus receives a three-field
         * response and replaces it with a "Surplus: ..." string.
         */
        private String diskSurplus = "0";
        /**
         * Holds the disk-status subscription so onDestroy can cancel it; it is created in
         * initializeUi.
         */
        private CompositeDisposable disposables = null;

        public Fragment() {
            // Picks the flat or the standard list layout from the global flat-UI setting, read
            // once at construction.
            super(Config.isFlatUiEnabled() ? R.layout.frag_stdlist_flat : R.layout.frag_stdlist);
        }

        @Override
        public void initializeUi() {
            super.initializeUi();
            // Must exist before getDiskStatus runs, because that method adds its subscription to
            // this container.
            disposables = new CompositeDisposable();
            // The request runs on an IO thread and its result is posted to the main thread. By the
            // time it arrives, mList below has been created for updateDeviceInfo to fill.
            getDiskStatus();
            setTopBarBackButtonVisible(true);
            device_list_caption = (TextView) findViewById(R.id.device_list_caption);
            // The list gets this fragment as its listener, so row clicks and long presses come
            // back to onItemClicked and onItemLongClick.
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
        }

        @Override
        public void updateUi() {
            super.updateUi();
            String title;
            // Devices with extended settings get the settings title formatted with the device
            // name. All others, including the case with no device, get the generic section name.
            if(null != mEyeTVDevice && mEyeTVDevice.hasExtendedSettings()) {
                title = String.format(getString(R.string.settings_devices_settings), getString(R.string.device_name));
            } else {
                title = getString(R.string.settings_section_name);
            }

            setTopBarCaption(title);
            FlatUiUtils.updateFlatUiActionBar(this, true, false, title, 4, null);

            // The rows are rebuilt after the title, so the caption and the list reflect the same
            // device state.
            updateDeviceInfo();
        }

        /**
         * Builds every row from scratch and hands the whole list to mList, so calling it again is
         * how any change (battery, disk status, device found) reaches the screen. With no device,
         * a single "no devices found" row is shown. While the device has not passed the connecting
         * stage, a single connecting row is shown. Otherwise the rows depend on the device type.
         */
        private void updateDeviceInfo() {

            ArrayList lilist = new ArrayList<>();
            if (null == mEyeTVDevice) {
                lilist.add(SimpleTextItemTiled.createItem(-1L, getString(R.string.settings_no_devices_found), true, 0, 0, false));
            } else {

                // Relies on the initialization states being ordered numbers, so every state up to
                // and including CONNECTING_TO_DEVICE counts as not yet ready.
                if (mEyeTVDevice.getInitializationState() <= EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE) {
                    lilist.add(SimpleTextItemTiled.createItem(-1L, getString(R.string.connecting_status_msg_servers), true, 0, 0, false));
                } else {
                    // Each branch adds label/value pairs read from the device's cached properties,
                    // so values are whatever was last cached and nothing is requested from the
                    // device here.
                    switch (mEyeTVDevice.getDeviceType()) {
                        case EyeTVDevice.DeviceType.TIVIZEN: {
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_firmware_version), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(mEyeTVDevice), false));
                            // Battery is listed only for this type. CEDevicePropertyChanged
                            // rebuilds the list when battery level or charging state changes,
                            // which keeps this value current.
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.settings_battery), DeviceUtils.propertyGetBatteryLevelString(mEyeTVDevice), false));
                        }
                        break;

                        case EyeTVDevice.DeviceType.NETSTREAM: {
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_firmware_version), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_serial_no), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertySerial), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(mEyeTVDevice), false));
                        }
                        break;

                        case EyeTVDevice.DeviceType.FILESTREAM: {
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice), false));
                        }
                        break;

                        case EyeTVDevice.DeviceType.SATIP: {
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_manufacturer), Feature.DeviceInfo.Manufacturer_Hauppauge, false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_model), getString(R.string.device_name), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_firmware_version), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName), false));
                            // For this type only, a fixed suffix from Feature is appended to the
                            // tuner type text.
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice)+Feature.DeviceInfo.TunerType, false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_serial_no), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertySerial), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(mEyeTVDevice), false));
                            // The MAC row appears here only when the device reports the property,
                            // unlike the default branch, which always lists it.
                            if(true == mEyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyMacAddress)){
                                lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_mac_address), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyMacAddress), false));
                            }
                            // The connection kind comes from the stored route preference, not from
                            // the device: WIFI when the saved route is the Wi-Fi version, Ethernet
                            // otherwise.
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_connecting), (RouteSharedPrefrence.getRouteSharedPrefrence(getFragmentContainer()).isWifiVersion() ? "WIFI" : "Ethernet"), false));
                            // Shows the latest diskSurplus text; getDiskStatus calls this method
                            // again once that text changes.
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_disk_status), diskSurplus, false));
                        }
                        break;

                        case EyeTVDevice.DeviceType.MERON: {
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_firmware_version), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(mEyeTVDevice), false));
                        }
                        break;

                        case EyeTVDevice.DeviceType.USB: {
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_firmware_version), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_usb_path), EyeTVDeviceUSB.getUsbPath(mEyeTVDevice), false));
                        }
                        break;

                        case EyeTVDevice.DeviceType.SIANOSPI: {
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_firmware_version), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice), false));
                        }
                        break;

                        // Any type not listed above falls back to the fullest set of rows,
                        // including network and USB fields, each read through the helper for its
                        // kind.
                        default: {
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_manufacturer), EyeTVDeviceSATIP.getManufacturer(mEyeTVDevice), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_model), EyeTVDeviceSATIP.getModel(mEyeTVDevice), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_firmware_version), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyFirmwareName), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_serial_no), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertySerial), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_tuner_type), DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_wifi_address), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyDeviceID), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_mac_address), mEyeTVDevice.getCachedPropertyString(pglue.kCEGenericDevicePropertyMacAddress), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_ip_address), EyeTVDeviceNetwork.getAddress(mEyeTVDevice), false));
                            lilist.add(DoubleTextItemTiled.createItem(-1L, 0, R.id.label, R.id.value, getString(R.string.device_info_usb_path), EyeTVDeviceUSB.getUsbPath(mEyeTVDevice), false));
                        }
                        break;
                    }

                    // The reset row is added after the type rows for any ready device that exposes
                    // the factory-reset property, whatever its type.
                    if (mEyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyFactoryReset)) {
                        lilist.add(SimpleTextItemTiled.createItem(10L, getString(R.string.device_reset_to_factory), true, 0, 0, true));
                    }
                }
            }

            // Replaces the list content with the new rows and the view types derived from them.
            mList.setupStdList(lilist, ListViewUtils.updateViewTypes(lilist), 0);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilds on resume so that changes made while paused show up.
            updateUi();
        }

        @Override
        public void onPause() {
            // Any popup is dismissed before the pause is passed on to the superclass.
            hideMessageDialog();
            super.onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cancels the disk-status request if it is still pending, so its callback cannot reach
            // the list after destruction.
            disposables.dispose();
            device_list_caption = null;
        }

        /**
         * Does nothing when no popup is held. Clearing the reference means the next popup is
         * always created fresh.
         */
        public void hideMessageDialog(){
            if(null != mMessagePopup) {
                mMessagePopup.dismiss();
                mMessagePopup = null;
            }
        }

        @Override
        public void onItemClicked(ListItem item, View v) {
            // Only the reset row reacts. Its id is cast from long to int for the comparison, and
            // clicks are ignored while no device is attached.
            if((int)item.getId() == LISTID_FACTORY_RESET && mEyeTVDevice != null) {
                mMessagePopup = new MessagePopup(getActivity(), getString(R.string.tivizen_settings_reset_title), getString(R.string.tivizen_settings_reset_message_auto_connect), true, true, false);
                mMessagePopup.showOkButton(R.string.tivizen_settings_reset_reset_button);
                mMessagePopup.showCancelButton(R.string.tivizen_settings_reset_cancel_button);
                mMessagePopup.setOnClickListener(new MessagePopup.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the positive button triggers the reset. The device is checked again
                        // because it may have gone away while the dialog was open.
                        if(DialogInterface.BUTTON_POSITIVE == which && mEyeTVDevice != null) {
                            Globals.setIgnoreFirmwareUpdateForThisSession(true);
                            // Writing 0 to the factory-reset property issues the reset. The
                            // session flag above is set before this write, and the outcome arrives
                            // later in CEDeviceCommandFinished.
                            mEyeTVDevice.setPropertyScalarValue(pglue.kCEGenericDevicePropertyFactoryReset, 0L);
                        }
                    }
                });
                mMessagePopup.show();
            }
        }

        @Override
        public void CEDeviceDidInitialize(EyeTVDevice device, int nResult, long nServerSyncID) {
            super.CEDeviceDidInitialize(device, nResult, nServerSyncID);
            // A device that has finished initializing is past the connecting stage, so the title
            // and rows are rebuilt.
            updateUi();
        }

        @Override
        public void CEDeviceCommandFinished (EyeTVDevice device, int command, long propertyID, int result) {
            super.CEDeviceCommandFinished(device, command, propertyID, result);

            // Reacts only to a completed property write on the factory-reset property; every other
            // command result is left to the superclass.
            if(tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == command) {
                if(pglue.kCEGenericDevicePropertyFactoryReset == propertyID) {
                    // An OK result shows the completion popup with the device name, and any other
                    // result code shows the failure popup. Either one replaces mMessagePopup,
                    // which may still point at the earlier confirmation.
                    if (eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue() == result) {
                        mMessagePopup = new MessagePopup(getActivity(), String.format(getString(R.string.tivizen_settings_reset_done_title), getString(R.string.device_name)), String.format(getString(R.string.generic_firmware_update_done_explanation), getString(R.string.device_name)), false, true, false);
                        mMessagePopup.showOkButton(R.string.tivizen_settings_reset_done_button);
                    } else {
                        mMessagePopup = new MessagePopup(getActivity(), getString(R.string.tivizen_settings_reset_failed_title), String.format(getString(R.string.tivizen_settings_reset_failed_message), getString(R.string.device_name)), false, true, false);
                        mMessagePopup.showOkButton(R.string.tivizen_settings_reset_failed_button);
                    }

                    mMessagePopup.show();
                }
            }
        }

        @Override
        public void CEDevicePropertyChanged(EyeTVDevice device, int propertyId, GenericDeviceProperty pOldProp, GenericDeviceProperty pNewProp) {
            super.CEDevicePropertyChanged(device, propertyId, pOldProp, pNewProp);
            // Only battery level and charging state trigger a rebuild, and only of the list, since
            // the title does not depend on them.
            if(pglue.kCEGenericDevicePropertyBatteryLevel == propertyId || pglue.kCEGenericDevicePropertyChargingState == propertyId) {
                updateDeviceInfo();
            }
        }

        @Override
        public void onEyeTVDeviceFound(boolean isFound){
            super.onEyeTVDeviceFound(isFound);
            if(true == isFound) {
                // A newly found device first closes any open popup, such as a reset result, and
                // then the screen is rebuilt for it.
                hideMessageDialog();
                updateUi();
            }
        }

        @Override
        public void onEyeTVDeviceRemoved(boolean isRemoved) {
            super.onEyeTVDeviceRemoved(isRemoved);
            // Removal rebuilds the screen, which shows the no-device row when mEyeTVDevice is
            // null.
            if(true == isRemoved) {
                updateUi();
            }
        }

        @Override
        public boolean onItemLongClick(ListItem item, View v, int position, long id) {
            // Returning false leaves long presses unhandled.
            return false;
        }

        /**
         * Fetches disk status text from the diskstatus endpoint on the route host. The body is
         * read into a string on an IO thread and parsed on the main thread. The text is split on
         * commas, and only a response with exactly three fields is used: the third field is
         * trimmed, parsed as an integer and formatted by getSurplus. For "x,y,2097152" the row
         * becomes "Surplus: 2.00 GB". Errors are only logged, which leaves diskSurplus at its
         * previous value.
         */
        private void getDiskStatus (){
            disposables.add(
                    RxRestClient.builder().url("http://"+RouteSharedPrefrence.HOST+"/getfile/diskstatus" )
                            .build()
                            .download()
                            .map(new Function<ResponseBody, String>() {
                                @Override
                                public String apply(ResponseBody responseBody) throws Exception {
                                    return FileUtil.getStringFromInputStream(responseBody.byteStream());
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String  diskStatus) throws Exception {
                                    Log.d(LogUtils.TAG, "accept: diskstatus = "+ (diskStatus));
                                    String[] strings  = diskStatus.split(",");
                                    if (strings.length == 3 ) {
                                        int surplus = Integer.parseInt(strings[2].trim());
                                        diskSurplus = "Surplus: "+getSurplus(surplus);
                                        updateDeviceInfo();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.d(LogUtils.TAG, "accept: throwable = "+ throwable.toString());
                                }
                            }));
        }

        /**
         * Divides the raw count by 1024 to get the MB figure, and divides again by 1024 when that
         * figure is 1024 or more, printing two decimals. For example, 512000 gives 500.00 MB,
         * while 1048576 gives 1024, which reaches the threshold and prints 1.00 GB. String.format
         * uses the default locale, so the decimal separator follows the device language.
         */
        private String getSurplus(int surplus) {
            double value = (double)surplus/(1024);
            if (value >= 1024) {
                return String.format("%.2f GB",value/1024);
            } else {
                return String.format("%.2f MB",value);
            }
        }
    }
}
