package com.britevan.eyetv.devices;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.devices.base.EyeTVDevice;

import java.io.File;

/**
 * The Siano tuner built into the phone and attached over SPI (Feature.Device.DetectSPI). It is a
 * static device with one input; the native library loads its firmware from the "sms" folder that
 * ResourceUtils.copySianoUsbFirmware fills.
 */
public class EyeTVDeviceSianoSPI extends EyeTVDevice
{
    public static final String NAME = "SPI Tuner";
    public static final int NUM_INPUTS = 1;

    public EyeTVDeviceSianoSPI() {
        super(DeviceType.SIANOSPI, ConnectionType.SPI, NAME);
    }

    @Override
    protected void initializeGenericDevice() {
        super.initializeGenericDevice();
        if ( mGenericDevice != null )
            mGenericDevice.createSianoSPIDevice(Config.getAppPath() + File.separator + Config.PATH_NAME_SIANO_USB_FIRMWARE, NUM_INPUTS);
    }
}
