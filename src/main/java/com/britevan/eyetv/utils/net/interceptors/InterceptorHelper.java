package com.britevan.eyetv.utils.net.interceptors;

import com.britevan.eyetv.EyeTVApp;
import com.evmero.sharedprefrence.RouteSharedPrefrence;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Turns an upload into the request the box takes at url.
 */
public class InterceptorHelper {

    /**
     * /putfile: signed in with the box's user name and password (Basic).
     */
    public static Request getPutFileRequest(Interceptor.Chain chain, String url) {
        RouteSharedPrefrence preference = RouteSharedPrefrence.getRouteSharedPrefrence(EyeTVApp.getAppContext());
        return getPutFileRequestWithoutAuth(chain, url).newBuilder()
                .header("Authorization", Credentials.basic(preference.getUserName(), preference.getUserPwd()))
                .build();
    }

    /**
     * Firmware uploads (/fwupload, /rootfsupgrade): sent as they are, without signing in.
     */
    public static Request getPutFileRequestWithoutAuth(Interceptor.Chain chain, String url) {
        return chain.request().newBuilder().url(url).build();
    }
}
