/*
 * Checks that after start with broadcast files the app yields an initialised device that plays a
 * file stream, is named "File Player Device" and offers the DVB-T tuner type.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file device appears from the broadcast files, initialises and becomes current. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStartTest {

    @Test
    public void fileDeviceInitialisesAndBecomesCurrent() throws Exception {
        AppDriver.putBroadcast();
        AppDriver.startToMain();
        EyeTVDevice device = AppDriver.initialisedDevice();
        assertNotNull(device);
        assertTrue(device.isFileStream());
        assertEquals("File Player Device", device.getDeviceName());
        // swigValue turns the tuner-type enum into the int that hasTunerType takes.
        assertTrue(device.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue()));
    }
}
