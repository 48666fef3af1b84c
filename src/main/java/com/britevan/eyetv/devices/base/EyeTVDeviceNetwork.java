package com.britevan.eyetv.devices.base;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.TextUtils;
import com.britevan.eyetv.utils.ThreadUtils;

import java.net.Inet4Address;

public abstract class EyeTVDeviceNetwork extends EyeTVDevice {
	/**
	 * Each network device is checked by its own ping thread, and only when the constructor's
	 * usePingThread is set.
	 */
	private static final String TAG = "EyeTVDeviceIP";
	protected String mAddress = "";
	protected Inet4Address mInetAddress = null;
	protected int mPort = 0;
	protected boolean mUsePingThread = false;
	protected Thread mPingThread = null;
	private Object mPingThreadLock = new Object();

	public EyeTVDeviceNetwork(int deviceType, String deviceName, String address, int port, boolean usePingThread) {
		super(deviceType, ConnectionType.NETWORK, deviceName);
		mAddress = TextUtils.NoNullString(address);
		mPort = port;
		// Resolved once here; if this yields null, the ping thread never pings and the device is
		// removed after the 30 s timeout.
		mInetAddress = NetworkUtils.getInetAddressFromAddress(mAddress);
		mUsePingThread = usePingThread;
	}

	public String getAddress() {
		return mAddress;
	}

	public static String getAddress(EyeTVDevice dev) {
		if (dev instanceof EyeTVDeviceNetwork) {
			return (((EyeTVDeviceNetwork)dev).getAddress());
		}
		else return "";
	}

	public static void startPingThread(EyeTVDevice dev) {
		if (dev instanceof EyeTVDeviceNetwork) {
			((EyeTVDeviceNetwork)dev).startPingThread();
		}
	}

	public static void stopPingThread(EyeTVDevice dev) {
		if (dev instanceof EyeTVDeviceNetwork) {
			((EyeTVDeviceNetwork)dev).stopPingThread();
		}
	}

	public void startPingThread() {
		if (!mUsePingThread)
			return;

		stopPingThread();
		synchronized(mPingThreadLock) {
			// Stopping first, and creating only when none is set, keeps at most one ping thread per
			// device, even when start is called twice.
			if (mPingThread == null) {
				mPingThread = new PingDeviceThread(this, mInetAddress);
				mPingThread.start();
			}
		}
	}

	public void stopPingThread() {
		Thread thread;
		synchronized(mPingThreadLock) {
			thread = mPingThread;
			mPingThread = null;
		}
		if (thread != null) {
			thread.interrupt();	// make thread safe that running thread doesn't re-start
			try {
				thread.join();		// wait until thread has finished
			}
			catch (Exception e) {
				Log.exception(TAG, e);
			}
		}
	}

	private void cleanPingThread() {
		// Lets the ping thread drop its own reference, so a later stopPingThread finds nothing to
		// interrupt or join.
		synchronized(mPingThreadLock) {
			if (mPingThread == Thread.currentThread()) {
				mPingThread = null;
			}
		}
	}

	/**
	* REFACTOR: create a single thread for multiple devices!
	*/
	class PingDeviceThread extends Thread {
		/**
		 * Example: the last successful ping was at t=0 and every later ping fails; the device is
		 * removed once more than 30 s have passed since that success.
		 */
		private static final long DEVICE_TIMEOUT_MS = 30 * 1000;	// Duration for timeout after last seen device, and start deleting device
		private static final long DEVICE_CHECK_INTERVAL_HIGH_MS = 5 * 1000;	// Device check interval after a successful ping in msec
		private static final long DEVICE_CHECK_INTERVAL_LOW_MS = 1 * 1000;	// Device check interval after a failed ping in msec
		private static final int DEVICE_PING_TIMEOUT_MS = 5 * 1000;	// Timeout for ping device in msec

		private EyeTVDeviceNetwork mDevice = null;
		private Inet4Address mInetAddress = null;
		
		public PingDeviceThread(EyeTVDeviceNetwork device, Inet4Address inetAddr) {
			mDevice = device;
			mInetAddress = inetAddr;
		}

		@Override
		public void run() {
			boolean isOkay = false;
			// Starting the deadline now gives a device that never answers a full 30 s.
			long endTimeTimeout = System.currentTimeMillis() + DEVICE_TIMEOUT_MS;
			// Already due, so the first ping runs on the first pass, after the first 100 ms sleep.
			long endTimeInterval = System.currentTimeMillis();
			
			while (!isInterrupted()) { // End thread when it is stopped from outside!
				if (ThreadUtils.sleep(100)) {
					break;
				}
				if (endTimeInterval < System.currentTimeMillis()) {
					isOkay = false;
					if (mInetAddress != null) {
						try {
							// isReachable can block for up to 5 s, so failed checks come roughly
							// every 6 s, not every 1 s.
							if (true == (isOkay = mInetAddress.isReachable(DEVICE_PING_TIMEOUT_MS))) {
								endTimeTimeout = System.currentTimeMillis() + DEVICE_TIMEOUT_MS;
							}
							else {
								Log.e(TAG, String.format("PING FAILURE for device %s", mDevice.getDeviceName()));
							}
						} catch (Exception e) {
							Log.exception(TAG, e);
						}
					}
					endTimeInterval = System.currentTimeMillis() + (isOkay ? DEVICE_CHECK_INTERVAL_HIGH_MS : DEVICE_CHECK_INTERVAL_LOW_MS);
				}
				if (endTimeTimeout < System.currentTimeMillis()) {
					Log.e(TAG, String.format("PING TIMEOUT for device %s -> release", mDevice.getDeviceName()));
					// The reference is cleared before the device is removed, and the loop then
					// ends without waiting to be interrupted.
					mDevice.cleanPingThread();
					Globals.removeDiscoveredDevice(mDevice, false);
					break;
				}
			}
		}
	}
}
