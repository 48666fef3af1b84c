package com.britevan.eyetv.devices.base;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.utils.UsbUtils;

import java.nio.ByteBuffer;

public abstract class EyeTVDeviceUSB extends EyeTVDevice {
	protected static final String TAG = "EyeTVDeviceUSB";
	protected UsbDevice mDevice = null;
	protected UsbInterface mInterface = null;
	protected UsbDeviceConnection mConnection = null;
	/**
	 * The index is the raw endpoint address, direction bit included: IN endpoint 1 (0x81) sits at
	 * 129. 256 slots cover every address.
	 */
	protected UsbEndpoint [] mEndpoints = new UsbEndpoint[256];	// indexed by endpoint address
	protected byte[][] mEndpointBuffers = new byte[256][];		// do I really need buffers per endpoint? These data is transient, so it should be enough to create (re-allocate?) buffers on demand
	protected int[] mEndpointBufferSizes = new int[256];		// bytes allocated for each buffer

	/**
	 * Constructor for a usb device.
	 * @param deviceType - the device type
	 * @param deviceName - the device name
	 * @param device - the usb device to use for connecting
	 */
	public EyeTVDeviceUSB(int deviceType, String deviceName, UsbDevice device) {
		super(deviceType, ConnectionType.USB, deviceName);
		mDevice = device;
		for (int i=0; i<mEndpoints.length; ++i) {
			mEndpoints[i] = null;
			mEndpointBuffers[i] = null;
			mEndpointBufferSizes[i] = 0;
		}
	}

	/**
	* Optional base implementation for equals. UsbDevice may implement equals.
	* @see java.lang.Object#equals(java.lang.Object)
	*/
	@Override
	public boolean equals(Object object) {
		if (object != null) {
			// A device also counts as equal to the UsbDevice it was built from.
			if (object instanceof UsbDevice)
				return (((UsbDevice)object).equals(mDevice));
		}
		return super.equals(object);
	}

	@Override
	protected void initializeGenericDevice() {
		super.initializeGenericDevice();
		createUsbConnection();
	}

	@Override
	protected void releaseGenericDeviceAfter() {
		super.releaseGenericDeviceAfter();
		releaseUsbConnection();
	}

	public String getUsbPath() {
		return mDevice.getDeviceName();
	}

	public static String getUsbPath(EyeTVDevice dev) {
		if (dev instanceof EyeTVDeviceUSB) {
			return (((EyeTVDeviceUSB)dev).getUsbPath());
		}
		else return "";
	}

	/**
	 * Open usb connection, initialize endpoints
	 */
	protected void createUsbConnection() {
		try {
			UsbManager manager = (UsbManager)EyeTVApp.getAppContext().getSystemService(Context.USB_SERVICE);
			if (manager != null) {
				mConnection = manager.openDevice(mDevice);
				if (mConnection != null) {
					mInterface = UsbUtils.findUsbInterface(mDevice);
					if (mInterface != null) {
						// With force false, the interface is not taken from a kernel driver that
						// already holds it.
						if (mConnection.claimInterface(mInterface, false)) {
							for (int i=0; i<mInterface.getEndpointCount(); ++i) {
								UsbEndpoint ep = mInterface.getEndpoint(i);
								if (ep != null) {
									int epAddr = ep.getAddress();
									// Only endpoints of the claimed interface are stored. Every
									// other address stays null, and transfers to it fail.
									mEndpoints[epAddr] = ep;
								}
							}
							// Any other outcome leaves the endpoint table empty, so every transfer
							// returns -1 or 0.
							return;	// Success!!
						}
					}
				}
			}
		}
		catch (Exception e) {
			Log.exception(TAG, e);
			releaseUsbConnection();
		}
	}

	protected void releaseUsbConnection() {
		if (mConnection != null) {
			try {
				if (mInterface != null) { 
					Log.i(TAG, "releasing old interface");
					mConnection.releaseInterface(mInterface);
				}
				Log.i(TAG, "releasing old connection");
				mConnection.close();
			}
			catch (Exception e) {
				Log.exception(TAG, e);
			}
		}
		mConnection = null;
		mInterface = null;
		// Dropping the buffers as well means a later connection allocates fresh ones.
		for (int i=0; i<mEndpoints.length; ++i) {
			mEndpoints[i] = null;
			mEndpointBuffers[i] = null;
			mEndpointBufferSizes[i] = 0;
		}
	}

	/**
	 * Make sure that enough buffer space for endpoint messages is available.
	 * Check if an endpoint-buffer of at least the given size does already exist. Re-allocate the buffer, if it is not yet allocated or too small.
	 * We allocate a minimum of 512 bytes per buffer to avoid continuous allocations.
	 * @param endPoint - the endpoint for which the buffer shall be allocated
	 * @param length - the length needed for the buffer
	 * @return returns the buffer (i.e. the same as mEndpointBuffers[endPoint]
	 */
	private byte[] assureEndpointBuffer(int endPoint, int length) {
		// Example: requests of 64, then 1024, then 256 bytes allocate 512, then 1024, then reuse
		// the 1024-byte buffer. Buffers only grow, and old contents are not copied.
		if (length < 512)
			length = 512;
		if ((mEndpointBuffers[endPoint] == null) || (mEndpointBufferSizes[endPoint] < length)) {
			Log.v(TAG, "re-adjusting buffer for endpoint " + endPoint + " from " + mEndpointBufferSizes[endPoint] + " to " + length);
			mEndpointBuffers[endPoint] = new byte[length];	// delete old buffer and allocate new buffer of sufficient space
			mEndpointBufferSizes[endPoint] = length;
		}
		return(mEndpointBuffers[endPoint]);
	}

	/**
	 * Control transfer on device.
	 * @note According to Java specification, when using java.nio.ByteBuffer.get() and java.nio.ByteBuffer.put(), the buffer position will increase accordingly.
	 * @see com.britevan.eyetv.devices.base.EyeTVDevice#OnControlTransfer(int, int, int, int, java.nio.ByteBuffer, int, int)
	 */
	@Override
	public int OnControlTransfer(int direction, int request, int value, int index, ByteBuffer buffer, int length, int timeout) {
		int errorValue = -1;
		int returnValue = 0;
		int requestedLength = length;
		if (mInterface != null && mConnection != null) {
			// Control transfers always use slot 0, the default control endpoint, whatever their
			// direction.
			byte[] endpointBuffer = assureEndpointBuffer(0, length);
			// direction is 0 = OUT, 1 = IN in direction bitfield 0x80, so direction==0 means OUT!!!
			boolean isWrite = ((direction & UsbConstants.USB_ENDPOINT_DIR_MASK) == UsbConstants.USB_DIR_OUT);
			if (isWrite) {
				// Get bytes to write from ByteBuffer and perform a normal controlTransfer
				if (length > 0) {
					// Consumes exactly length bytes from the caller's buffer. A buffer with fewer
					// bytes remaining makes get() throw.
					buffer.get(endpointBuffer, 0, length);
					returnValue = mConnection.controlTransfer(direction, request, value, index, endpointBuffer, length, timeout);
				}
				else {
					returnValue = mConnection.controlTransfer(direction, request, value, index, null, length, timeout);
				}
			}
			else {
				// Use extra buffer for read and put read data into read ByteBuffer
				if (length > 0) {
					returnValue = mConnection.controlTransfer(direction, request, value, index, endpointBuffer, length, timeout);
					if (returnValue > 0) {
						// Only the bytes actually received are copied, so the caller's position
						// advances by returnValue, not by length.
						buffer.put(endpointBuffer, 0, returnValue);
					}
				}
				else {	// just like OUT-transfer
					returnValue = mConnection.controlTransfer(direction, request, value, index, null, length, timeout);
				}
			}
			// Only zero-length transfers pass a device error on as negative; a missing connection
			// gives -1.
			if ((returnValue < 0) && (length > 0))
				returnValue = 0; // a failed transfer with data is reported as 0 bytes transferred
		}
		else {
			returnValue = errorValue;
		}
		if (returnValue < 0) {
			Log.e(TAG, "OnControlTransfer() requestType=" + direction + " length " + requestedLength + " != result " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Bulk transfer on device.
	 * @note According to Java specification, when using java.nio.ByteBuffer.get() and java.nio.ByteBuffer.put(), the buffer position will increase accordingly.
	 * @see com.britevan.eyetv.devices.base.EyeTVDevice#OnBulkTransfer(int, int, java.nio.ByteBuffer, int, int)
	 */
	@Override
	public int OnBulkTransfer(int direction, int endPoint, ByteBuffer buffer, int length, int timeout) {
		int errorValue = -1;
		int returnValue = 0;
		int requestedLength = length;
		// endPoint must be an endpoint address from 0 to 255; anything outside makes the array
		// access throw.
		if (mInterface != null && mConnection != null && mEndpoints[endPoint] != null) {
			byte[] endpointBuffer = assureEndpointBuffer(endPoint, length);
			// direction is a write flag: non-zero means write (OUT)
			boolean isWrite = (direction != 0);
			if (isWrite) {
				// Get bytes to write from ByteBuffer and perform a normal bulkTransfer
				buffer.get(endpointBuffer,0,length);
				returnValue = mConnection.bulkTransfer(mEndpoints[endPoint], endpointBuffer, length, timeout);
			}
			else {
				// Use extra buffer for read and put read data into read ByteBuffer
				returnValue = mConnection.bulkTransfer(mEndpoints[endPoint], endpointBuffer, length, timeout);
				if (returnValue > 0) {
					buffer.put(endpointBuffer, 0, returnValue);
				}
			}
			if (returnValue < 0)
				returnValue = 0; // a failed transfer is reported as 0 bytes transferred
		}
		else {
			returnValue = errorValue;
		}
		// Since failed transfers are turned into 0, only -1 for a missing connection or endpoint
		// reaches this log.
		if (returnValue < 0) {
			Log.e(TAG, "OnBulkTransfer() isWrite=" + direction + " length " + requestedLength + " != result " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Queue a buffer in the device - this is intended for async read.
	 * @see com.britevan.eyetv.devices.base.EyeTVDevice#OnQueueBuffer(int, java.nio.ByteBuffer, int)
	 */
	@Override
	public boolean OnQueueBuffer(int endPoint, ByteBuffer buffer, int length) {
		// Each call builds and initializes a new UsbRequest for the endpoint.
		UsbRequest request = OnCreateUsbRequest(endPoint);
		if (request == null) {
			// Error in (Re-)creation.
			return false;
		}
		return request.queue(buffer,length);
	}

	/**
	 * Create a usb request for an endpoint.
	 * @see com.britevan.eyetv.devices.base.EyeTVDevice#OnCreateUsbRequest(int)
	 */
	@Override
	public UsbRequest OnCreateUsbRequest(int endPoint) {
		if (mConnection == null) {
			Log.e(TAG, "queueBuffer() mConnection is null");
			return null;
		}
		if (mEndpoints[endPoint] == null) {
			Log.e(TAG, String.format("queueBuffer() usbEndpPoint(%d) is null", endPoint));
			return null;
		}
		UsbRequest request = new UsbRequest();
		request.initialize(mConnection, mEndpoints[endPoint]);
		return request;
	}

	@Override
	public int OnGetEndPointAddress(int endPoint) {
		// Each endpoint getter returns 0 when the device is not open or has no endpoint at that
		// address.
		if ((mInterface != null) && (mConnection != null) && (mEndpoints[endPoint] != null)) {
			return mEndpoints[endPoint].getAddress();
		}
		return 0;
	}

	@Override
	public int OnGetEndPointAttributes(int endPoint) {
		if ((mInterface != null) && (mConnection != null) && (mEndpoints[endPoint] != null)) {
			return mEndpoints[endPoint].getAttributes();
		}
		return 0;
	}

	@Override
	public int OnGetEndPointMaxPacketSize(int endPoint) {
		if ((mInterface != null) && (mConnection != null) && (mEndpoints[endPoint] != null)) {
			return mEndpoints[endPoint].getMaxPacketSize();
		}
		return 0;
	}

	@Override
	public int OnGetEndPointInterval(int endPoint) {
		if ((mInterface != null) && (mConnection != null) && (mEndpoints[endPoint] != null)) {
			return mEndpoints[endPoint].getInterval();
		}
		return 0;
	}
}
