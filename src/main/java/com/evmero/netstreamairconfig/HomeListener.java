/*
 * Turns the system's close-system-dialogs broadcast into Home key callbacks. A caller first sets
 * the listener, which also creates the receiver, then calls startWatch to register it and
 * stopWatch to unregister it; calling startWatch before setOnHomePressedListener registers
 * nothing.
 */
package com.evmero.netstreamairconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evmero.util.GlobalUtils;

public class HomeListener {

	static final String TAG = "HomeListener";
	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerRecevier mRecevier;

	public HomeListener(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// The receiver exists only once a listener is set, and that is what startWatch and
		// stopWatch check before touching registration.
		mRecevier = new InnerRecevier();
	}

	public void startWatch() {
		GlobalUtils.debug(TAG, TAG+" startWatch");
		if (mRecevier != null) {
			mContext.registerReceiver(mRecevier, mFilter);
		}
	}

	/**
	 * Must follow a matching startWatch, since Android throws when asked to unregister a receiver
	 * that is not registered.
	 */
	public void stopWatch() {
        GlobalUtils.debug(TAG, TAG+" stopWatch");
        if (mRecevier != null) {
			mContext.unregisterReceiver(mRecevier);
		}
	}

	public interface OnHomePressedListener {
		public void onHomePressed();
		public void onHomeLongPressed();
	}

	class InnerRecevier extends BroadcastReceiver {

		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					GlobalUtils.debug(TAG, "onReceive action:" + action + ",reason:" + reason);
					if (mListener != null) {
						// The reason homekey maps to onHomePressed and recentapps to
						// onHomeLongPressed; globalactions and any other reason are ignored.
						if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
							mListener.onHomePressed();
						} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
							mListener.onHomeLongPressed();
						}
					}
				}
			}
		}
	}
}
