/*
 * Declares the callbacks through which device, player, autoscan and USB traffic reach Java code.
 * Unlike the EyeTVDevice listener methods relayed by GenericDeviceCallbackHandler, these carry no
 * device object and pass property values as JSON strings. The channel-list lengths arrive through
 * their own method as a long array. Several methods return a value to the caller instead of only
 * notifying it. These are the USB transfer and endpoint queries, the USB request factory and the
 * autoscan abort check.
 */
package com.britevan.eyetv.portablelib.genericdevice;

import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;

public interface PLGenericDeviceCallbackInterface {
    //---------------------------------------------------------------------------------------------
    // CEDeviceDataArrived()
    //---------------------------------------------------------------------------------------------
    void CEDeviceDataArrived();
    
    //---------------------------------------------------------------------------------------------
    // CEDeviceCommandFinished()
    //---------------------------------------------------------------------------------------------
    void CEDeviceCommandFinished(int commandType, long parameter, int statusCode);
    
    //---------------------------------------------------------------------------------------------
    // CEDeviceDidInitialize()
    //---------------------------------------------------------------------------------------------
    void CEDeviceDidInitialize(int initialized, long errorCode);

    //---------------------------------------------------------------------------------------------
    // CEDeviceDidTune()
    //---------------------------------------------------------------------------------------------
    void CEDeviceDidTune(int signalLocked, long signalQuality, boolean bIsTunedToDVBT2);
    
    //---------------------------------------------------------------------------------------------
    // CEDeviceDidStartReceiving()
    //---------------------------------------------------------------------------------------------
    void CEDeviceDidStartReceiving(int numberOfReceivedBytes, long errorCode);
    
    //---------------------------------------------------------------------------------------------
    // CEDeviceGotProperty()
    //---------------------------------------------------------------------------------------------
    void CEDeviceGotProperty(int requestId, long errorCode, int propertyId, String propertyJsonValue);
    
    
    //---------------------------------------------------------------------------------------------
    // CEDeviceGotPropertyChannelList()
    //---------------------------------------------------------------------------------------------
    void CEDeviceGotPropertyChannelList(long[] lengthOfChannels);
    
    //---------------------------------------------------------------------------------------------
    // CEDeviceCommandProgress()
    //---------------------------------------------------------------------------------------------
    void CEDeviceCommandProgress(int requestId, long errorCode, double progress);

    //---------------------------------------------------------------------------------------------
    // CEDeviceJSONCommandExecuted()
    //---------------------------------------------------------------------------------------------
    void CEDeviceJSONCommandExecuted(int requestId, long errorCode, String pszResponse);

    //---------------------------------------------------------------------------------------------
    // CEDevicePropertyChanged()
    //---------------------------------------------------------------------------------------------
    void CEDevicePropertyChanged(int propertyId, String newPropertyJsonValue, String oldPropertyJsonValue);

    //---------------------------------------------------------------------------------------------
    // Player interface callback methods
    //---------------------------------------------------------------------------------------------
    void OnEitNextTimeChanged();
    void OnPlayerControllerPlaybackPositionChanged();
    /**
     * The status comes in as a raw int rather than an enum type, so any mapping to named states is
     * the implementer's job.
     */
    void OnPlayerControllerReportPlayEvent(int eCEReportPlayEventStatus);
    void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
    void OnPlayerControllerEmergencyAlert(String pInEmergencyAlertString);
    /**
     * Here the rating is a plain long, whereas PlayerControllerCallbackHandler's listener receives
     * a ParentalControl object.
     */
    void OnPlayerControllerParentalControlChanged(long rating);
    /**
     * Unlike the notification methods, the transfer methods return an int to the caller. The
     * buffer and length describe the data to move on the given pipe and endpoint, limited by
     * timeout.
     */
    int  OnBulkTransfer(int pipe, int endpoint, ByteBuffer buffer, int length, int timeout);
    int OnControlTransfer(int pipe, int request_type, int request, int value, ByteBuffer buffer, int length, int timeout);
    /**
     * Returns a platform android.hardware.usb.UsbRequest for the endpoint, the type Android uses
     * for asynchronous USB transfers.
     */
    UsbRequest OnCreateUsbRequest(int endpoint);
    boolean OnQueueBuffer(int endpoint, ByteBuffer buffer, int length);

    void OnAutoscanStarted();

    void OnAutoscanProgress(int nProgress, int nProgressMax);

    /**
     * The only autoscan method that answers the caller rather than just reporting; its boolean
     * result goes back to the scan.
     */
    boolean ShouldAbortAutoscan();

    void OnAutoscanError(int nError);

    /**
     * Found channels arrive as a long array; their names come separately, as a String array,
     * through OnAutoscanFoundChannels.
     */
    void OnAutoscanFinished(long[] pFoundChannels);

    void OnAutoscanFoundChannels(String[] pChannelNamesFound);

    /**
     * The state is a raw long here, whereas SatelliteDetectionCallbackHandler's listener takes an
     * eCEGenericDeviceSatelliteDetectionState value.
     */
    void OnGenericDeviceSatelliteDetectionStateCallback(long lConnectionState);
    
    /**
     * These four queries take a pipe index, as the transfer methods do, and return the endpoint's
     * descriptor fields as plain ints.
     */
    int OnGetEndPointAddress(int pipe);
    int OnGetEndPointInterval(int pipe);
    int OnGetEndPointAttributes(int pipe);
    int OnGetEndPointMaxPacketSize(int pipe);
}
