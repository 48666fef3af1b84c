package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.discovery.UsbDeviceManager;
import com.britevan.eyetv.portablelib.genericdevice.GenericDeviceCallbackHandler;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.swig.FirmwareUpdate;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;
import com.britevan.eyetv.ui.popups.FirmwareUpdatePopup;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.evmero.utils.LogUtils;

import org.xutils.x;

/**
 * A class with common methods and members that will be inhereted by other activities.
 * Currently supports showing dialogs for unsupported and broken usb implementations and handling device changes.
 */
public abstract class BasicActivity extends FragmentActivity implements EyeTVEventCallback.CallbackInterface, EyeTVDevice.GenericDeviceListener{

    private static final String		TAG = "BasicActivity";
    /** The currently connected device. */
    protected EyeTVDevice           mEyeTVDevice;
    /** Keep the screen on. Even if we switch to another activity. */
    private boolean				    mKeepScreenOn = false;
    /** Dialog for Unsupported Devices */
    private AlertDialog             mUnsupportedDevice;
    /** Dialog for Broken USB Implementations */
    private AlertDialog             mBrokenUSBImplementation;
    /** Generic DeviceError Dialog */
    private AlertDialog             mDeviceError;
    /** Dialog to ask for a firmware update. */
    private MessagePopup            mFirmwareUpdate;
    /** Updating the firmware is done. */
    private MessagePopup            mFirmwareUpdateDone;
    /** Dialog containing a ProgressBar while updating the firmware. */
    private FirmwareUpdatePopup     mFirmwareUpdateProgress;
    private boolean				    mFirmwareUpdateInProgress = false;

    /** Generic device callback handler */
    protected GenericDeviceCallbackHandler mGenericDeviceHandler = new GenericDeviceCallbackHandler(this);

    /**
     * Subclasses set this to false to suppress the check* dialogs. showDeviceError does not look
     * at this flag.
     */
    protected boolean               mShowDialogs = true;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The theme must be applied before super.onCreate so that views created during creation
        // use it. It only changes when flat UI is enabled.
        advancedSettingsOverrideTheme();
        super.onCreate(savedInstanceState);
        updateEyeTVDevice(Globals.getCurrentDevice());
        overrideOpenAnimation();
		x.Ext.init(getApplication());
        lockPhoneOrientation(getDefaultOrientation());
        FlatUiUtils.doFullscreen(getWindow(), isFullscreenUi());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FlatUiUtils.updateActionBarHeight(this, R.id.titlebar_flat);
        FlatUiUtils.updateActionBarHeight(this, R.id.titlebar_flat_bottom);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Order matters. checkFirmwareUpdate returns early while the unsupported or broken-USB
        // dialog is showing, so those two are decided first and win.
        checkUnsupportedDeviceDialog();
        checkBrokenUSBImplementationDialog();
        checkFirmwareUpdate();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        // Re-applies only the persisted choice. A non-persisted keepScreenOn(true, false), such as
        // during firmware upload, is not restored after a pause.
        keepScreenOn(mKeepScreenOn, false);
        updateEyeTVDevice(Globals.getCurrentDevice());
        Globals.setUICallback(this);
        FlatUiUtils.updateActionBarHeight(this, R.id.titlebar_flat);
        FlatUiUtils.updateActionBarHeight(this, R.id.titlebar_flat_bottom);
	}

	@Override
	protected void onPause() {
        // Clears the screen-on flag without persisting it. onResume restores the stored
        // mKeepScreenOn value.
        keepScreenOn(false, false);
        // Event callbacks are only registered while resumed. onResume registers again and picks up
        // the current device.
        Globals.setUICallback(null);
        updateEyeTVDevice(null);
		super.onPause();
		LogUtils.debug(TAG, "basicACtivity---onPause");
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		
		LogUtils.debug(TAG, "basicACtivity---onStop");
	}

	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent); 
	    UsbDeviceManager.checkIntent(intent);
	    
	}
	
    @Override
    public void finish() 
    {
        hideUnsupportedDeviceDialog();
        hideBrokenUSBImplementationDialog();
        // Passes true so the "update done" result popup is also dismissed before the activity goes
        // away.
        hideFirmwareUpdateAvailableDialog(true);
    	super.finish();
        // Runs after super.finish. The default is a no-op that subclasses can override.
        overrideCloseAnimation();
    }
    
    
	/**
     * Update the mEyeTVDevice pointer and add ourself as a device listener if an device is found/available.
	 */
	public void updateEyeTVDevice(EyeTVDevice device) 
	{
		// Same device as before, so nothing changes. This avoids detaching and re-attaching the
		// same handler.
		if (mEyeTVDevice == device)
			return;
		
		// release old device.
		if (mEyeTVDevice != null)
		{
            // Detach our handler from the previous device so its callbacks no longer reach this
            // activity.
            mEyeTVDevice.setGenericDeviceListener(null);
		}
		
		mEyeTVDevice = device;

		// add ourself as a device listener.
		if (mEyeTVDevice != null)
		{
			mEyeTVDevice.setGenericDeviceListener(mGenericDeviceHandler);
		}
	}


    /**
     * Keep the screen on or let it switch off.
     */
    public void keepScreenOn(boolean keepOn, boolean persist)
    {
        // Only persisted requests survive pause and resume. Non-persisted calls change the window
        // flag alone.
        if (true == persist)
            mKeepScreenOn = keepOn;

        ActivityUtils.keepScreenOn(getWindow(), keepOn);
    }


    /**
     * Force an orientation.
     */
    public void lockPhoneOrientation(int orientation) {
        // Tablet mode and flat UI never force an orientation, so getDefaultOrientation is ignored
        // there.
        if (Config.isTabletMode() || Config.isFlatUiEnabled())
            return;
        setRequestedOrientation(orientation);
    }

    /** Default screen orientation. A subclass of this class can set use another screen orientation. */
    protected int getDefaultOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    /** Get the custom fragment manager. */
    public EyeTVFragmentManager getEyeTVFragmentManager() {
        return EyeTVFragmentManager.getManager(this);
    }


    /** Check if dialog for BrokenUSBImplementations need to be shown or if it needs to be hidden. */
    protected void checkBrokenUSBImplementationDialog()
    {
        // Don't show any dialogs.
        if (mShowDialogs == false)
            return;

        if (true == Globals.isBrokenUSBImplementation())
        {
            showBrokenUSBImplementationDialog();
        }
        else
        {
            hideBrokenUSBImplementationDialog();
        }
    }
    /** Show a dialog to the user that his device is having a broken USB implementation. */
    protected void showBrokenUSBImplementationDialog()
    {
        // Only show broken implementation warning if not shown already. Do not show if Device Error message is shown.
        if (true == isBrokenUSBImplementationDialogVisible() || true == isDeviceErrorDialogVisible())
            return;

        String strMessageFormat = getString(R.string.samsung_usb_issue_text);
        // Falls back to a fixed name when no device is attached, so the format argument is never
        // null.
        String strDeviceName = mEyeTVDevice != null ? mEyeTVDevice.getDeviceName() : "EyeTV Micro";
        String strMessage = String.format(strMessageFormat, strDeviceName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(strMessage);
        builder.setPositiveButton(getString(R.string.button_open_settings), new DialogInterface.OnClickListener() 
        {
            @Override 
            public void onClick(DialogInterface dialog, int which)
            {
                // The positive button only opens the system device-info screen. The dialog itself
                // just closes.
                startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
            }
        });
        builder.setNegativeButton(getString(android.R.string.ok), null);
        mBrokenUSBImplementation = builder.create();
        mBrokenUSBImplementation.show();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LogUtils.debug(TAG, "PlayViewActivity---ondestroy");
	}
	
    /** Hide the broken USB implementation dialog. */
    protected void hideBrokenUSBImplementationDialog()
    {
        if (mBrokenUSBImplementation != null)
        {
            mBrokenUSBImplementation.dismiss();
            mBrokenUSBImplementation = null;
        }
    }
    /** Check if the "broken USB implementation" dialog is visible. */
    protected boolean isBrokenUSBImplementationDialogVisible()
    {
        return mBrokenUSBImplementation != null && mBrokenUSBImplementation.isShowing();
    }



    /** Check if dialog for Unsupported Devices need to be shown or if the dialog needs to be hidden. */
    protected void checkUnsupportedDeviceDialog()
    {
        // Don't show any dialogs.
        if (mShowDialogs == false)
            return;

        if (true == Globals.isUnsupportedDevice())
        {
            showUnsupportedDeviceDialog();
        }
        else
        {
            hideUnsupportedDeviceDialog();
        }
    }

    /** Show a dialog to the user that his device is not yet supported. */
    protected void showUnsupportedDeviceDialog()
    {
        // Only show unsupported device if not shown already. Do not show if Device Error message is shown.
        if (true == isUnsupportedDeviceDialogVisible() || true == isDeviceErrorDialogVisible())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.msg_usb_device_not_supported));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog is not cancelable, so OK is the only way out, and it ends the
                // activity.
                finish();
            }
        });
        builder.setCancelable(false);
        // Keeping the reference lets the visibility checks and hideUnsupportedDeviceDialog find
        // this dialog.
        mUnsupportedDevice = builder.create();
        mUnsupportedDevice.show();
    }


    /** Hide the unsupported device dialog. */
    protected void hideUnsupportedDeviceDialog()
    {
        if (mUnsupportedDevice != null)
        {
            mUnsupportedDevice.dismiss();
            mUnsupportedDevice = null;
        }
    }

    /** Check if the "Unsupported device" dialog is visible. */
    protected boolean isUnsupportedDeviceDialogVisible()
    {
        return mUnsupportedDevice != null && mUnsupportedDevice.isShowing();
    }

    /** Show a dialog to the user. */
    public void showDeviceError(String strMessage)
    {
        // Only show device error if not shown already. Do not show if unsupported device is already being shown.
        if (true == isUnsupportedDeviceDialogVisible() || true == isDeviceErrorDialogVisible())
            return;


        // The unsupported-device and device-error dialogs exclude each other: whichever is showing
        // first blocks the other.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(strMessage);
        builder.setPositiveButton(getString(android.R.string.ok), null);
        builder.setCancelable(false);
        mDeviceError = builder.create();
        mDeviceError.show();
    }

    /** Check if the Device Error dialog is visible. */
    protected boolean isDeviceErrorDialogVisible()
    {
        return mDeviceError != null && mDeviceError.isShowing();
    }

    /**
     * Check if the current connected device (if any) states a firmware is required.
     * If so, show the dialog ask the user to update.
     * @return true if a firmware update needs to be applied.
     */
    protected boolean checkFirmwareUpdate()
    {
        // Firmware update popups are disabled for Meron devices in production builds.
        if (Feature.Device.DetectMeron && Feature.Debug.AppIsForProduction) {
            return false;
        }

        // Don't show any dialogs.
        if (mShowDialogs == false)
            return false;

        // Don't show firmware update if any dialogs are visible.
        if (true == isUnsupportedDeviceDialogVisible() || true == isDeviceErrorDialogVisible() || true == isBrokenUSBImplementationDialogVisible() || true == isDeviceErrorDialogVisible())
            return false;

        // No device available. Nothing to update.
        if (mEyeTVDevice == null)
            return false;

        // Not initialized far enough. No firmware information available.
        if (mEyeTVDevice.getInitializationState() <= EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE)
            return false;

        // Should we ignore the firmware update for this session? Remember the user requested that.
        if (true == Globals.ignoreFirmwareUpdateForThisSession())
            return false;

        // Get firmware information and only do something if a firmware update is required.
        FirmwareUpdate firmwareUpdate = mEyeTVDevice.getFirmwareUpdate();
        // A missing update object counts the same as "not required".
        if (firmwareUpdate == null || firmwareUpdate.getRequired() == false)
            return false;

        showFirmwareUpdateAvailableDialog(firmwareUpdate);
        return true;
    }


    /** Show a dialog to the user asking to update the firmware. */
    protected void showFirmwareUpdateAvailableDialog(FirmwareUpdate firmwareUpdateInfo)
    {
        // Early exit. Nothing to do here.
        if (firmwareUpdateInfo == null)
            return;

        // Only show firmware dialog if not shown already
        if (true == isFirmwareUpdateAvailableVisible())
            return;

        //  It is still possible the device got removed, while we are trying to show this popup.
        if (mEyeTVDevice == null)
            return;

        String strTitleFormat = getString(R.string.generic_firmware_update_available);
		String ssid;
		String deviceName;
		// With DetectNetstream, the title gets an empty first argument and the device name second.
		// Otherwise it gets the device name first and the SSID second.
		if (true == Feature.Device.DetectNetstream) {
			ssid = "";
			deviceName = mEyeTVDevice.getDeviceName();
		} else {
			ssid = mEyeTVDevice.getDeviceName();
			deviceName = NetworkUtils.getSSID();
		}
        String strTitleTitle = String.format(strTitleFormat, ssid,  deviceName);

        String strDescFormat = getString(R.string.generic_firmware_update_available_explanation);
        String strDesc = String.format(strDescFormat, mEyeTVDevice.getDeviceName(), firmwareUpdateInfo.getNewVersion());

		mFirmwareUpdate = new MessagePopup(this,
									   strTitleTitle, strDesc,
									   true, true, false);

        mFirmwareUpdate.showOkButton(R.string.generic_firmware_update_upload_button);
        mFirmwareUpdate.showCancelButton(R.string.generic_firmware_update_cancel_button);
        mFirmwareUpdate.setCanceledOnTouchOutside(false);
        mFirmwareUpdate.setOnClickListener(new MessagePopup.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean largeText)
            {
                // No device to be updated.
                if (mEyeTVDevice == null)
                    return;

                if (DialogInterface.BUTTON_POSITIVE == which)
                {
                    // User wants to update the firmware.

                    // Show a busy indicator dialog that will prevent the user from doing anything else until the firmware update is done.
                    mFirmwareUpdateProgress = new FirmwareUpdatePopup(BasicActivity.this,
                                                                      getString(R.string.generic_firmware_update_in_progress_message),
                                                                      getString(R.string.generic_firmware_update_in_progress_explanation));
                    mFirmwareUpdateProgress.setCanceledOnTouchOutside(false);
                    // The wait timer is set only when the device reports an estimated duration.
                    // Otherwise the popup shows without one.
                    if (mEyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyFirmwareFileUploadEstimatedDuration))
                    {
                        int duration = mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyFirmwareFileUploadEstimatedDuration);
                        mFirmwareUpdateProgress.setWaitTimer(duration, true);
                    }
                    mFirmwareUpdateProgress.show();

                    // Don't ask about the firmware update again for the rest of this session.
                    Globals.setIgnoreFirmwareUpdateForThisSession(true);

                    // Upload the new firmware. Expecting callbacks about the status next.
				    mEyeTVDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertyFirmwareFileUpload, mEyeTVDevice.getFirmwarePath());
                    // Not persisted. CEDeviceCommandFinished turns it off again when the upload
                    // finishes.
                    keepScreenOn(true, false);
                }
                else if (DialogInterface.BUTTON_NEGATIVE == which)
                {
                    // User wants to keep the current firmware version. Don't remind the user again for the rest of
                    // this session.
                    Globals.setIgnoreFirmwareUpdateForThisSession(true);
                }
            }
         });
		// Clicking a button dismisses the popup. The click handler only records the choice or
		// starts the upload.
		mFirmwareUpdate.show();
    }
   
    /** Hide the dialog asking the user to perform a firmware update. */
    protected void hideFirmwareUpdateAvailableDialog(boolean hideInterruptionForms)
    {
        if (mFirmwareUpdate != null)
        {
            mFirmwareUpdate.dismiss();
            mFirmwareUpdate = null;
        }

        if (mFirmwareUpdateProgress != null)
        {
            mFirmwareUpdateProgress.dismiss();
            mFirmwareUpdateProgress = null;
        }

        if (mFirmwareUpdateDone != null && true == hideInterruptionForms)
        {
            mFirmwareUpdateDone.dismiss();
            mFirmwareUpdateDone = null;
        }
    }

    /** Check if the "Firmware update available" dialog is visible. */
    protected boolean isFirmwareUpdateAvailableVisible()
    {
        return mFirmwareUpdate != null && mFirmwareUpdate.isShowing();
    }

    /** Check if the device is currently updating the firmware. */
    public boolean isFirmwareUpdateInProgress()
    {
        return mFirmwareUpdateInProgress;
    }

    protected boolean isFullscreenUi() {
        return false;
    }

    protected void overrideOpenAnimation() {
    }

    protected void overrideCloseAnimation() {
    }

    protected void advancedSettingsOverrideTheme() {
        if (Config.isFlatUiEnabled()) {
            setTheme(FlatUiUtils.getCurrentThemeId());
        }
    }

    @Override
    public void onEyeTVEvent(int evt) {
		switch (evt)  {
			case EyeTVEventCallback.MSG_EYETV_EVENT_BROKEN_USB_IMPLEMENTATION: // broken USB implementation
				checkBrokenUSBImplementationDialog();
				break;

			case EyeTVEventCallback.MSG_EYETV_EVENT_UNSUPPORTED_DEVICE: // unsupported device
                checkUnsupportedDeviceDialog();
                break;

            case EyeTVEventCallback.MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED:
                // The device state changed, so we need to update our mEyeTVDevice reference.
                updateEyeTVDevice(Globals.getCurrentDevice());
                break;
		}
    }

    @Override
    public void onEyeTVDeviceErrorMessage(String errorMessage) {
        showDeviceError(errorMessage);
    }

	@Override
	public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int commandType, int propertyId, int newState, int state) {
	}


	@Override
	public void CEDeviceDidInitialize(EyeTVDevice device, int commandType, long propertyId) {
		// Firmware information only exists once the device has initialized, so the check is
		// repeated here.
		checkFirmwareUpdate();
	}


	@Override
	public void CEDeviceDataArrived(EyeTVDevice device) {
	}

	@Override
	public void CEDeviceDidTune(EyeTVDevice device, int commandType, long propertyId, boolean shouldScanForEvents) {
    }

	@Override
	public void CEDeviceCommandFinished(EyeTVDevice device, int commandType, long propertyId, int result) {
        // Same production-build Meron exclusion as in checkFirmwareUpdate. No firmware result
        // handling happens here.
        if (Feature.Device.DetectMeron && Feature.Debug.AppIsForProduction) {
            return;
        }

        // Firmware upload is started through a set-property command. Only that command with the
        // upload property id is handled.
        if (tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == commandType)
        {
            if (true == (propertyId == pglue.kCEGenericDevicePropertyFirmwareFileUpload))
            {
                // This also dismisses any earlier result popup before a new one replaces
                // mFirmwareUpdateDone.
                hideFirmwareUpdateAvailableDialog(true);
                mFirmwareUpdateInProgress = false;
                keepScreenOn(false, false);

                // 0 means success. Any other value is printed into the failure text.
                if (0 == result)
                {
                    mFirmwareUpdateDone = new MessagePopup(this, getString(R.string.generic_firmware_update_done_message),
														   String.format(getString(R.string.generic_firmware_update_done_explanation), device.getDeviceName()),
														   false, true, false);
                    mFirmwareUpdateDone.showOkButton(R.string.generic_firmware_update_done_button);

                    // Forget the updated device so it gets discovered again.
                    Globals.removeDiscoveredDevice(device, false);
                }
                else
                {
                    mFirmwareUpdateDone = new MessagePopup(this, getString(R.string.generic_firmware_update_failed_message),
														   String.format(getString(R.string.generic_firmware_update_failed_explanation), device.getDeviceName(), result),
														   false, true, false);

                    mFirmwareUpdateDone.showOkButton(R.string.generic_firmware_update_done_button);
                }

                mFirmwareUpdateDone.show();
            }
        }
	}

	@Override
	public void CEDeviceCommandProgress(EyeTVDevice device, int commandType, long propertyId, double progress) {

        if (tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == commandType)
        {
            if (true == (propertyId == pglue.kCEGenericDevicePropertyFirmwareFileUpload))
            {
                // The in-progress flag is set by the first progress callback, not when the upload
                // is requested. It is cleared when the command finishes.
                mFirmwareUpdateInProgress = true;
                // A progress callback can arrive with no progress popup present, for example after
                // the dialogs were hidden.
                if (mFirmwareUpdateProgress != null)
                    mFirmwareUpdateProgress.setProgress((int) Math.round(progress * 100));
            }
        }
	}

	@Override
	public void CEDeviceDidStartReceiving(EyeTVDevice device, int commandType, long propertyId) {
	}

	@Override
	public void onEyeTVDeviceFound(boolean justPluggedIn) {
        if (true == justPluggedIn)
        {
            updateEyeTVDevice(Globals.getCurrentDevice());
            // A newly plugged-in device that needs no update closes any firmware popups left from
            // the previous device.
            if (checkFirmwareUpdate() == false) {
                hideFirmwareUpdateAvailableDialog(true);
            }
        }
	}

	@Override
	public void onEyeTVDeviceRemoved(boolean justPluggedOut) {
        if (true == justPluggedOut)
        {
            updateEyeTVDevice(null);
            // Keeps the result popup so the user still sees the outcome after the device
            // disappears.
            hideFirmwareUpdateAvailableDialog(false);
        }
	}

    @Override
    public void CEDevicePropertyChanged(EyeTVDevice dev, int commandType, GenericDeviceProperty property, GenericDeviceProperty oldProperty) {
    }

    @Override
    public void CEDeviceGotProperty(EyeTVDevice device, int commandType, long propertyId, GenericDeviceProperty property) {
    }

    @Override
    public void CEDeviceJSONCommandExecuted(EyeTVDevice dev, int commandType, long propertyId, String msgString) {
    }

    @Override
	public void onNetworkChanged(boolean connected, boolean justPluggedIn) {
	}
	
}
