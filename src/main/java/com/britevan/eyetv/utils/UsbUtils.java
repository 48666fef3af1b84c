/*
 * Finds, in index order, the first interface of a USB device that has more than one endpoint.
 */
package com.britevan.eyetv.utils;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import com.britevan.eyetv.Log;

public class UsbUtils {

    protected static final String TAG = "UsbUtils";

    /**
     * Returns null when no interface has more than one endpoint; device must be non-null, since it
     * is read directly.
     */
    public static UsbInterface findUsbInterface(UsbDevice device) {
        Log.d(TAG, "findUsbInterface " + device);
        int nrInterfaces = device.getInterfaceCount();
        for (int i = 0; i < nrInterfaces; i++) { // getInterfaceCount loop
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getEndpointCount() > 1) {
                return usbInterface;
            }
        }
        return null;
    }
}
