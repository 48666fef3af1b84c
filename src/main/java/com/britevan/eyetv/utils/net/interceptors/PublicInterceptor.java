/*
 * Rebuilds outgoing OkHttp requests based on their URL. A URL containing "/putfile" goes through
 * InterceptorHelper.getPutFileRequest. One containing either firmware-upload path goes through
 * getPutFileRequestWithoutAuth. Every other request passes through unchanged.
 */
package com.britevan.eyetv.utils.net.interceptors;

import android.util.Log;

import com.britevan.eyetv.utils.router.RouterConstant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共拦截器
 */

public class PublicInterceptor extends BaseInterceptor {

    private static final String TAG = "PublicInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String url = chain.request().url().toString();
        Log.d(TAG, "intercept: url = " + url);
        Request request;
        // Each test is a plain substring check made in this order, so a URL that holds both kinds
        // of marker takes this first branch.
        if (url.contains(RouterConstant.CONNECT_SSID)) {
            request = InterceptorHelper.getPutFileRequest(chain, url);
            return chain.proceed(request);
        } else if (url.contains(RouterConstant.FW_UPLOAD_ONE)
                || url.contains(RouterConstant.FW_UPLOAD_TOW)) {
            request = InterceptorHelper.getPutFileRequestWithoutAuth(chain, url);
            return chain.proceed(request);
        }

        return chain.proceed(chain.request());
    }
}
