/*
 * Relays device events to a UI listener. Each listener method is repackaged as a Runnable and
 * posted to a Handler, so the real listener runs on the thread that constructed this object, not
 * on the thread that reported the event. Arguments are captured in final parameters so they can
 * travel with the Runnable. Posting returns at once, and the Runnables for one Handler run in the
 * order they were posted. The listener is checked for null only when each Runnable runs.
 */
package com.britevan.eyetv.portablelib.genericdevice;

import android.os.Handler;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;

public class GenericDeviceCallbackHandler implements EyeTVDevice.GenericDeviceListener
{
    /**
     * Built by the field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of whichever thread calls this class's constructor. Constructing on a thread without
     * a Looper throws.
     */
    private Handler                             mHandler    = new Handler();
    /**
     * Assigned only by the constructor. It may be null; events are then still posted but are
     * dropped when they run.
     */
    private EyeTVDevice.GenericDeviceListener   mUICallback = null;
    
    //--------------------------------------------------------------------------------------------
    // GenericDeviceCallbackHandler()
    //--------------------------------------------------------------------------------------------
    public GenericDeviceCallbackHandler(EyeTVDevice.GenericDeviceListener uiCallback)
    {
        super();
        // Stored without a null check; the null case is handled inside every posted Runnable
        // instead.
        mUICallback = uiCallback;
    }
    
    //--------------------------------------------------------------------------------------------
    // CEDeviceDataArrived()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceDataArrived(final EyeTVDevice device) 
    {
        // The device reference is captured, not a snapshot of it. If the device object changes
        // before the Runnable runs, the listener sees the changed state.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                // Because the field is set only in the constructor, a null seen here means the
                // listener was null from the start.
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceDataArrived(device);
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // CEDeviceCommandFinished()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceCommandFinished(final EyeTVDevice device, 
                                        final int         commandType, 
                                        final long        commandSubType,
                                        final int         statusCode)
    {
        // commandType, commandSubType and statusCode are primitives, so their call-time values go
        // to the listener unchanged even if the Runnable runs later.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceCommandFinished(device, commandType, commandSubType, statusCode);
                }
            }
        });
    }
    
    //--------------------------------------------------------------------------------------------
    // CEDeviceDidInitialize()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceDidInitialize(final EyeTVDevice device, 
                                      final int         initialized, 
                                      final long        errorCode)
    {
        // The initialized flag and errorCode are forwarded exactly as received; nothing at this
        // layer interprets them.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceDidInitialize(device, initialized, errorCode);
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // CEDeviceDidTune()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceDidTune(final EyeTVDevice device, 
                                final int         signalLocked, 
                                final long        signalQuality,
                                final boolean     isTunedToDVBT2)
    {
        // signalLocked stays an int and is passed through without conversion, next to the boolean
        // DVB-T2 flag.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceDidTune(device, signalLocked, signalQuality, isTunedToDVBT2);
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // CEDeviceDidStartReceiving()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceDidStartReceiving(final EyeTVDevice device, 
                                          final int         numberOfReceivedBytes, 
                                          final long        errorCode)
    {
        // numberOfReceivedBytes and errorCode are relayed as is, with no check for a zero or
        // negative byte count.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceDidStartReceiving(device, numberOfReceivedBytes, errorCode);
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // CEDeviceGotProperty()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceGotProperty(final EyeTVDevice device,
                                    final int         propertyId, 
                                    final long        errorCode, 
                                    final GenericDeviceProperty property)
    {
        // The property object is passed by reference. If it is changed between posting and
        // running, the listener sees the changed object rather than the value at call time.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceGotProperty(device, propertyId, errorCode, property);
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // CEDeviceCommandProgress()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceCommandProgress(final EyeTVDevice device,
                                        final int         commandType, 
                                        final long        commandSubType,
                                        final double      progress) 
    {
        // Each progress report becomes its own queued Runnable, so rapid reports are neither
        // merged nor skipped; the listener receives every one in order.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceCommandProgress(device, commandType, commandSubType, progress);
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // CEDeviceJSONCommandExecuted()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceJSONCommandExecuted(final EyeTVDevice device,
                                            final int         commandType, 
                                            final long        errorCode,
                                            final String      jsonString)
    {
        // jsonString is forwarded unparsed, and null is passed through as null; any JSON handling
        // belongs to the listener.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceJSONCommandExecuted(device, commandType, errorCode, jsonString);
                }
            }
        });
    }
    
    //--------------------------------------------------------------------------------------------
    // CEDevicePropertyChanged()
    //--------------------------------------------------------------------------------------------
    public void CEDevicePropertyChanged(final EyeTVDevice device, final int propertyId, 
                                        final GenericDeviceProperty newProperty, 
                                        final GenericDeviceProperty oldProperty)
    {
        // New and old property references are forwarded in the same argument order received, so
        // the listener can compare them.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDevicePropertyChanged(device,  propertyId, newProperty, oldProperty);
                }
            }
        });
    }

    //--------------------------------------------------------------------------------------------
    // CEDeviceInitializationStateUpdate()
    //--------------------------------------------------------------------------------------------
    public void CEDeviceInitializationStateUpdate(final EyeTVDevice device, 
                                                  final int         previousInitializationState, 
                                                  final int         currentInitializationState, 
                                                  final int         progress, 
                                                  final int         step)
    {
        // All five values are forwarded in unchanged order; progress and step are plain ints whose
        // ranges are set by the caller.
        mHandler.post(new Runnable() 
        {
            public void run() 
            { 
                if (mUICallback != null)
                {
                    mUICallback.CEDeviceInitializationStateUpdate(device, previousInitializationState, currentInitializationState, progress, step);
                }
            }
        });
    }


}
