/*
 * Forwards satellite-detection state changes to a UI listener on the thread that constructed this
 * object. It does this by posting a Runnable to a Handler created at construction time. A null
 * listener makes each posted event a no-op.
 */
package com.britevan.eyetv.portablelib.genericdevice;

import android.os.Handler;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceSatelliteDetectionState;

public class SatelliteDetectionCallbackHandler implements EyeTVDevice.SatelliteDetectionListener
{
    private Handler                                 mHandler    = new Handler();
    private EyeTVDevice.SatelliteDetectionListener  mUICallback = null;
    
    //--------------------------------------------------------------------------------------------
    // SatelliteDetectionCallbackHandler()
    //--------------------------------------------------------------------------------------------
    public SatelliteDetectionCallbackHandler(EyeTVDevice.SatelliteDetectionListener uiCallback)
    {
        super();
        mUICallback = uiCallback;
    }
    
    @Override
    public void OnGenericDeviceSatelliteDetectionStateCallback(final eCEGenericDeviceSatelliteDetectionState connectionState) 
    {
        // The enum value is captured in a final parameter and delivered later, in posting order
        // relative to other states.
        mHandler.post(new Runnable() 
        {
            public void run() 
            {
                if (mUICallback != null)
                {
                    mUICallback.OnGenericDeviceSatelliteDetectionStateCallback(connectionState);
                }
            }
        });
        
    }


}
