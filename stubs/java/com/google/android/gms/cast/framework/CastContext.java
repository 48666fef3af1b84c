// Stand-in for the Google Cast CastContext: one per application, owning the SessionManager that
// follows the media router's Cast device route.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouter;

public class CastContext {
    private static CastContext sInstance;

    private final Context mContext;
    private final SessionManager mSessionManager;

    private CastContext(Context appContext) {
        mContext = appContext;
        mSessionManager = new SessionManager(MediaRouter.getInstance(appContext));
    }

    /** A new application (as in a new test run) gets a new context. */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new CastContext(app);
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    /**
     * Activity life cycles are followed through the application on every Android version this
     * stand-in runs on, so there is nothing to register per activity.
     */
    public void registerLifecycleCallbacksBeforeIceCreamSandwich(FragmentActivity activity, Bundle savedInstanceState) {
    }
}
