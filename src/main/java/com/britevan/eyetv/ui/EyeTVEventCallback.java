/*
 * Forwards device, network, error and generic id events to one registered UI listener by posting
 * each to a Handler, so the listener runs on the Looper thread that created this object rather
 * than on the caller's thread. Every forwarding method posts a Runnable that, when it runs, takes
 * mUICallbackLock, reads the current listener and calls the matching interface method only if one
 * is set. setUICallback shares that lock, so the listener registered when a Runnable runs receives
 * the event, not the one registered when it was posted.
 */
package com.britevan.eyetv.ui;

import android.os.Handler;

public class EyeTVEventCallback {
    // Global event IDs
    public static final int MSG_EYETV_EVENT_UNSUPPORTED_DEVICE = 1002401;
    public static final int MSG_EYETV_EVENT_SSDP_STATE = 1002402;
    public static final int MSG_EYETV_EVENT_VOLUME_CHANGED = 1002403;
    public static final int MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED = 1002404;
    public static final int MSG_EYETV_EVENT_BROKEN_USB_IMPLEMENTATION = 1002405;
       
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be built on a thread that has one, normally the main thread, or the constructor throws.
     */
    private Handler mHandler = new Handler();
    private CallbackInterface mUICallback = null;
    private Object mUICallbackLock = new Object();

    /**
     * Passing null stops delivery, including for events already posted but not yet run.
     */
    public void setUICallback(CallbackInterface callback) {
        synchronized (mUICallbackLock) {
            mUICallback = callback;
        }
    }
    
    public interface CallbackInterface {
    	//TODO Rename onEyeTVUsbDeviceFound
        void onEyeTVDeviceFound(boolean isOurDevice);
        //TODO Rename onEyeTVUsbDeviceRemoved
        void onEyeTVDeviceRemoved(boolean isOurDevice);
        void onNetworkChanged(boolean isWiFiConnected, boolean isEthernetConnected);
        void onEyeTVDeviceErrorMessage(String msg);
        void onEyeTVEvent(int id);
    }


    
	public final void onEyeTVDeviceFound(final boolean isOurDevice) {
	    mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            // The listener call runs while the lock is held, so a concurrent setUICallback
	            // waits until the listener returns.
	            synchronized (mUICallbackLock) {
	                if (mUICallback != null) {
	                    mUICallback.onEyeTVDeviceFound(isOurDevice);
	                }
	            }
	        }
	    });
	}

    //TODO Rename onEyeTVUsbDeviceRemoved
	public final void onEyeTVDeviceRemoved(final boolean isOurDevice) {
	    mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            synchronized (mUICallbackLock) {
	                if (mUICallback != null) {
	                    mUICallback.onEyeTVDeviceRemoved(isOurDevice);
	                }
	            }
	        }
	    });
	}
    /**
     * Netstream removals reach the listener through the same onEyeTVDeviceRemoved method as USB
     * removals, with only the flag passed along.
     */
    public final void onEyeTVNetstreamDeviceRemoved(final boolean isOurDevice) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mUICallbackLock) {
                    if (mUICallback != null) {
                        mUICallback.onEyeTVDeviceRemoved(isOurDevice);
                    }
                }
            }
        });
    }
    
	public final void onNetworkChanged(final boolean isWiFiConnected, final boolean isEthernetConnected) {
	    mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            synchronized (mUICallbackLock) {
	                if (mUICallback != null) {
	                	mUICallback.onNetworkChanged(isWiFiConnected, isEthernetConnected);
	                }
	            }
	        }
	    });
	}
    
	public final void onEyeTVEvent(final int id) {
	    mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            synchronized (mUICallbackLock) {
	                if (mUICallback != null) {
	                    mUICallback.onEyeTVEvent(id);
	                }
	            }
	        }
	    });
	}

	public final void onEyeTVDeviceErrorMessage(final String msg) {
	    mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            synchronized (mUICallbackLock) {
	                if (mUICallback != null) {
	                    mUICallback.onEyeTVDeviceErrorMessage(msg);
	                }
	            }
	        }
	    });
	}
}
