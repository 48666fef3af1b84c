package com.britevan.eyetv.utils.net.interceptors;

import okhttp3.Interceptor;

/**
 * Base of the interceptors put into the RxRestClient's OkHttp client.
 */
public abstract class BaseInterceptor implements Interceptor {
}
