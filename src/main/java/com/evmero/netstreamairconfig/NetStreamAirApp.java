package com.evmero.netstreamairconfig;

import android.content.Context;

import com.britevan.eyetv.EyeTVApp;

/**
 * The application context for the Netstream Air helpers; the app here is EyeTVApp.
 */
public class NetStreamAirApp {

	public static Context getAppContext() {
		return EyeTVApp.getAppContext();
	}
}
