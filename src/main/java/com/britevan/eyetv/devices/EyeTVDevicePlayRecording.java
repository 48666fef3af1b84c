package com.britevan.eyetv.devices;

import com.britevan.eyetv.devices.base.EyeTVDevice;

/**
 * The device the player uses to play a recording file. It is a FAKE device: it gets a generic
 * device and a player but no tuner, is never initialized and reports no properties.
 */
public class EyeTVDevicePlayRecording extends EyeTVDevice
{
    public static final String NAME = "Recording Player Device";

    public EyeTVDevicePlayRecording() {
        super(DeviceType.FAKE, ConnectionType.STATIC, NAME);
    }
}
