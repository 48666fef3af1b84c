// Stand-in for the Google Cast MediaIntentReceiver: handles the media control intents for the
// current Cast session (toggle playback, stop casting).
package com.google.android.gms.cast.framework.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

/**
 * Acts only on toggle-playback and stop-casting, unlike Google Cast's receiver, which also handles
 * skip, seek and disconnect actions. Does nothing when no session exists.
 */
public class MediaIntentReceiver extends BroadcastReceiver {
    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
    public static final String ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING";

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        CastSession session = sessionManager.getCurrentCastSession();
        if (session == null) {
            return;
        }
        if (ACTION_TOGGLE_PLAYBACK.equals(intent.getAction())) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            if (client != null) {
                client.togglePlayback();
            }
        } else if (ACTION_STOP_CASTING.equals(intent.getAction())) {
            sessionManager.endCurrentSession(true);
        }
    }
}
