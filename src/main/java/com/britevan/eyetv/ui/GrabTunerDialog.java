package com.britevan.eyetv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.swig.pglue;

/** Pin-Code dialog for device steeling /////////////////////////////////////////////////
  */
public class GrabTunerDialog implements AlertDialogEx.AlertListener
{
	Activity 		mActivity;
	PinDialogListener 	mListener;
	EyeTVDevice		mDevice;
	private GrabTunerDialogIntern	mDialog;
	/**
	 * Returns true when the device can be used now. That covers no steal property, no in-use
	 * information, or use by this app. Returns false for a null device or after showing the PIN
	 * dialog; success then arrives through OnPinDialog_DeviceStolen.
	 */
	public boolean  requestDevice(EyeTVDevice device)
	{
		mDevice = device;
		
		if (null == mDevice) // If we don't have a device, we can't show a PIN dialog
    		return false;
		
        // ---------------- Show stealing dialog if the device is in use? ----------------
        //
        if (true == mDevice.hasProperty(pglue.kCEGenericDevicePropertySteal))
        {
            GenericDevicePropertyInUseInformation.InUseInformation inUseInformation = mDevice.getInUseInformations();
            if (null != inUseInformation)
            {
                if (false == inUseInformation.isDeviceInUseByUs())
                {
                	showPinDialog(inUseInformation);
            		return false;
                }
            }
        }
        return true;
	}
		
    public void showPinDialog(GenericDevicePropertyInUseInformation.InUseInformation inUseInfo)
    {
    	// Dismisses any earlier dialog so only one exists, which OnAlert compares against.
    	hidePinDialog();

    	// The listener is notified even if no dialog follows because there is no current device.
    	if (null != mListener)
    		mListener.OnPinDialog_BeforeShow();
    	
        // Show the 'Tuner is in use, steal it' dialog
        //
        mDevice = Globals.getCurrentDevice();
    	// The steal PIN set in OnAlert goes to this global current device, not necessarily the one
    	// passed to requestDevice.
    	if (null == mDevice)
    		return;
  	
    	mDialog  =  new GrabTunerDialogIntern(mActivity, this, inUseInfo);
	    // Replaces the description set in the constructor.
	    mDialog.setDescription(inUseInfo.getUsageMessageFromInfo(mActivity));
 	    mDialog.show();
    }
	
    protected boolean isPinDialogVisible()
    {
    	return (null != mDialog) && (mDialog.isShowing());
    }
    
    public void hidePinDialog()
    {
    	if (null != mDialog)
    	{
    		mDialog.dismiss();
    		mDialog = null;
    	}
    }
	
	
    /** Callback if the button has been pressed ///////////////////////////////////
     */
	@Override public void OnAlert(Dialog dialog, String text, boolean ok)
	{
    	// Ignores cancel and callbacks from any dialog other than the current one.
    	if ((dialog == mDialog) && (true == ok))
    	{
        	if (null != mDevice)
        	{
        		// Set the device's steal property to the entered PIN
        		//
        		mDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertySteal, text);
		    	
        		// Notify the listener
    		    //
    		    if (null != mListener)
    		    	mListener.OnPinDialog_DeviceStolen();
		    }
    	}
	}
	
    /** Dialog class specific for "Grabbing an EyeTV device" ////////////////////////////////
     * 
     * This might be called if the tuner of a device is in use by another application and the
     * device can be steeled or configured to be steeled. 
     */
	public static class GrabTunerDialogIntern extends  AlertDialogEx
    {
		public GrabTunerDialogIntern(Context context, AlertDialogEx.AlertListener listener, GenericDevicePropertyInUseInformation.InUseInformation inUseInformation)
		{
			super(context, listener, inUseInformation.needsPin());
			setDescription(context.getString(inUseInformation.needsPin()? R.string.tuner_in_use_text_more_pin : R.string.tuner_in_use_text_more));
			setOkButton(context.getString(R.string.device_stolen_ok));
			setCancelButton(context.getString(R.string.device_stolen_cancel));
			// When the tuner cannot be taken over, only the cancel button remains.
			showOkButton(inUseInformation.canBeStolen());
			setTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			// Numeric, masked entry of at most 4 digits.
			setMaxTextLength(4);
			// Enter acts as OK, sending the typed PIN to OnAlert.
			setFlagHandleEnterAsOk(true);
			setCanceledOnTouchOutside(false);
		}
    }
	
	public interface PinDialogListener
	{
		public void OnPinDialog_BeforeShow();
		public void OnPinDialog_DeviceStolen();
	}
	
    GrabTunerDialog(Activity activity, PinDialogListener listener, EyeTVDevice device)
    {
    	mActivity = activity;
    	mListener = listener;
    	mDevice   = device;
    }

}
