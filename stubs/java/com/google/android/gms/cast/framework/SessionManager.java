// Stand-in for the Google Cast SessionManager: selecting the Cast device's media route starts a
// session and unselecting it ends the session; the registered SessionManagerListeners hear each
// step on the main thread.
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns MediaRouter route selection into a Cast session and tells listeners through a copy of the
 * list. Unlike Google Cast, this stub ignores sessionClass and never calls the start-failed,
 * resume or suspend callbacks. It also always passes error 0 to onSessionEnded.
 */
public class SessionManager {
    private final MediaRouter mRouter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SessionManagerListener<CastSession>> mListeners = new ArrayList<>();
    private CastSession mSession;

    SessionManager(MediaRouter router) {
        mRouter = router;
        router.addCallback(new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                startSession(route);
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                endSession();
            }
        });
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        mListeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return mSession;
    }

    /** Ends the session by unselecting its route; the route callback tells the listeners. */
    public void endCurrentSession(boolean stopCasting) {
        // stopCasting is ignored here, unlike Google Cast, where false only disconnects and leaves
        // the receiver app running.
        if (mSession != null) {
            mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        }
    }

    private List<SessionManagerListener<CastSession>> listeners() {
        return new ArrayList<>(mListeners);
    }

    /** The device accepts every session; it reports started on the next turn of the main loop. */
    private void startSession(MediaRouter.RouteInfo route) {
        final CastSession session = new CastSession(route.getName());
        mSession = session;
        for (SessionManagerListener<CastSession> l : listeners()) {
            l.onSessionStarting(session);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != session || session.mState != CastSession.CONNECTING) {
                    return;
                }
                session.mState = CastSession.CONNECTED;
                for (SessionManagerListener<CastSession> l : listeners()) {
                    l.onSessionStarted(session, session.mSessionId);
                }
            }
        });
    }

    private void endSession() {
        CastSession session = mSession;
        if (session == null) {
            return;
        }
        session.mState = CastSession.DISCONNECTING;
        for (SessionManagerListener<CastSession> l : listeners()) {
            l.onSessionEnding(session);
        }
        session.mState = CastSession.ENDED;
        mSession = null;
        for (SessionManagerListener<CastSession> l : listeners()) {
            l.onSessionEnded(session, 0);
        }
    }
}
