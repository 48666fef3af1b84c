/*
 * Moves player-controller events from the reporting thread onto the thread that built this object,
 * by posting each as a Runnable to a Handler created at construction. Four listener events are
 * forwarded with their arguments captured in final parameters. The UI listener is checked for null
 * when each Runnable runs.
 */
package com.britevan.eyetv.portablelib.genericdevice;

import android.os.Handler;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.ParentalControl;

public class PlayerControllerCallbackHandler implements EyeTVDevice.PlayerControllerListener
{
    /**
     * Created during field initialization, so it is bound to the constructing thread's Looper;
     * that thread must have one.
     */
    private Handler                                 mHandler    = new Handler();
    /**
     * Set once in the constructor; a null listener makes every posted event a no-op when it runs.
     */
    private EyeTVDevice.PlayerControllerListener    mUICallback = null;
    
    //--------------------------------------------------------------------------------------------
    // PlayerControllerCallbackHandler()
    //--------------------------------------------------------------------------------------------
    public PlayerControllerCallbackHandler(EyeTVDevice.PlayerControllerListener uiCallback)
    {
        super();
        mUICallback = uiCallback;
    }
    
    //--------------------------------------------------------------------------------------------
    // OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow()
    //--------------------------------------------------------------------------------------------
    @Override
    public void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow() 
    {
        // The event carries no arguments, so the posted Runnable only needs the listener.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // OnPlayerControllerPlaybackPositionChanged()
    //--------------------------------------------------------------------------------------------
    @Override
    public void OnPlayerControllerPlaybackPositionChanged() 
    {
        // Position changes carry no value; a listener has to query the current position itself
        // when this runs.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.OnPlayerControllerPlaybackPositionChanged();
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // OnPlayerControllerParentalControlChanged()
    //--------------------------------------------------------------------------------------------
    @Override
    public void OnPlayerControllerParentalControlChanged(final ParentalControl newParentalControl) 
    {
        // The ParentalControl reference is captured, so the listener sees the object as it is when
        // the Runnable runs, not a copy.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.OnPlayerControllerParentalControlChanged(newParentalControl);
                }
            }
        });
    }
    
    //--------------------------------------------------------------------------------------------
    // OnPlayerControllerEmergencyAlert()
    //--------------------------------------------------------------------------------------------
    @Override
    public void OnPlayerControllerEmergencyAlert(final String pInEmergencyAlertString) 
    {
        // The alert text is forwarded unchanged, including a null string.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.OnPlayerControllerEmergencyAlert(pInEmergencyAlertString);
                }
            }
        });
    }

    @Override
    public void OnPlayerControllerReportPlayEvent(int eCEReportPlayEventStatus) {

    }


}
