// Stand-in for the Google Cast CastSession: a session with the stand-in Cast device on one media
// route, connecting, connected, disconnecting or ended, with its remote media client.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.UUID;

public class CastSession {
    static final int CONNECTING = 1, CONNECTED = 2, DISCONNECTING = 3, ENDED = 4;

    final String mSessionId = UUID.randomUUID().toString();
    final String mRouteName;
    int mState = CONNECTING;
    private final RemoteMediaClient mRemoteMediaClient = new RemoteMediaClient();

    CastSession(String routeName) {
        mRouteName = routeName;
    }

    public boolean isConnecting() {
        return mState == CONNECTING;
    }

    public boolean isConnected() {
        return mState == CONNECTED;
    }

    public boolean isDisconnecting() {
        return mState == DISCONNECTING;
    }

    /** Null unless the session is connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return mState == CONNECTED ? mRemoteMediaClient : null;
    }

    @Override
    public String toString() {
        return "CastSession[" + mRouteName + ", state " + mState + "]";
    }
}
