/*
 * Holds app-wide RxJava and HTTP objects. GLOBE_DISPOSABLE collects subscriptions from anywhere in
 * the app. The OkHttpClient sits in a nested holder class, which the JVM initializes only on the
 * first getOkHttpClientInstance call, so one client is built lazily and shared.
 */
package com.britevan.eyetv.utils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class RxUtils {
    /**
     * One container for the whole process, so clearing or disposing it cancels every subscription
     * added by any caller.
     */
    public static final CompositeDisposable GLOBE_DISPOSABLE = new CompositeDisposable();

    /**
     * get okhttp client singleton instance.
     *
     * @return okhttp client singleton instance.
     */
    public static OkHttpClient getOkHttpClientInstance() {
        return OKHttpHolder.OKHTTP_CLIENT;
    }

    /**
     * a singleton okhttp client holder class.
     */
    private static final class OKHttpHolder {
        private static final int CONNECT_TIME_OUT = 5;
        private static final int READ_TIME_OUT = 60;
        private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();
        private static final OkHttpClient.Builder BUILDER = new OkHttpClient.Builder();
        /**
         * Connections fail after 5 seconds, while reads may wait up to 60 seconds for slow
         * responses.
         */
        private static final OkHttpClient OKHTTP_CLIENT = BUILDER
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .build();
    }
}
