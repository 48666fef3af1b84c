package com.britevan.eyetv.discovery;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;

/**
 * Turns USB tuner sticks into devices: a launch intent for an attached stick asks for access to
 * it (the permission broadcast then adds it through getEyeTVDeviceFromUsbDevice).
 */
public class UsbDeviceManager {
	private static final String TAG = "UsbDeviceManager";

	/** USB vendor id of Siano Mobile Silicon. */
	private static final int SIANO_VENDOR_ID = 0x187F;

	/**
	 * Handles an activity intent that was started by attaching a USB device.
	 */
	public static void checkIntent(Intent intent) {
		if (!Feature.Device.DetectUsbSiano || intent == null)
			return;
		if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			Log.i(TAG, "checkIntent() USB device attached: " + device);
			Globals.addDiscoveredUsbDevice(device);
		}
	}

	/**
	 * Returns the device for a supported tuner stick, or null after reporting an unsupported one.
	 */
	public static EyeTVDevice getEyeTVDeviceFromUsbDevice(UsbDevice usbDevice) {
		if (usbDevice == null)
			return null;
		if (usbDevice.getVendorId() == SIANO_VENDOR_ID)
			return new EyeTVDeviceSianoUSB(usbDevice);
		Log.i(TAG, "unsupported USB device " + usbDevice);
		Globals.setUnsupportedUsbDevice(true);
		return null;
	}

	/**
	 * A Siano USB stick; the native library reaches the stick through this object's USB transfer
	 * callbacks.
	 */
	static class EyeTVDeviceSianoUSB extends EyeTVDeviceUSB {
		static final String NAME = "Siano USB Tuner";

		EyeTVDeviceSianoUSB(UsbDevice device) {
			super(DeviceType.USB, NAME, device);
		}

		@Override
		protected void initializeGenericDevice() {
			super.initializeGenericDevice();
			if (mGenericDevice != null)
				mGenericDevice.createMicroDeviceJavaBridge(getUsbPath(), getDeviceName(), 0, 1, 0, this);
		}
	}
}
