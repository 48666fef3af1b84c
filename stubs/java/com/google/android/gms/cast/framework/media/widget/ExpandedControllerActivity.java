// Stand-in for the Google Cast ExpandedControllerActivity: a full-screen controller for the
// current Cast session, built in code: the loaded media's title and subtitle, play/pause and stop.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Builds its views in code and refreshes them from the current RemoteMediaClient only on resume
 * and after a play/pause tap. Nothing refreshes the screen when the session changes elsewhere
 * while it is shown. Stop ends the session and closes the screen.
 */
public class ExpandedControllerActivity extends FragmentActivity {
    private TextView mTitle;
    private TextView mSubtitle;
    private Button mPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        mTitle = new TextView(this);
        mTitle.setTextSize(22);
        mSubtitle = new TextView(this);
        mPlayPause = new Button(this);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteMediaClient client = remoteMediaClient();
                if (client != null) {
                    client.togglePlayback();
                }
                update();
            }
        });
        Button stop = new Button(this);
        stop.setText("Stop casting");
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager().endCurrentSession(true);
                finish();
            }
        });
        root.addView(mTitle);
        root.addView(mSubtitle);
        root.addView(mPlayPause);
        root.addView(stop);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        update();
    }

    private SessionManager sessionManager() {
        return CastContext.getSharedInstance(this).getSessionManager();
    }

    private RemoteMediaClient remoteMediaClient() {
        CastSession session = sessionManager().getCurrentCastSession();
        return session == null ? null : session.getRemoteMediaClient();
    }

    /** Without a session or loaded media there is nothing to control. */
    private void update() {
        RemoteMediaClient client = remoteMediaClient();
        MediaInfo info = client == null ? null : client.getMediaInfo();
        MediaMetadata metadata = info == null ? null : info.getMetadata();
        mTitle.setText(metadata == null ? "" : metadata.getString(MediaMetadata.KEY_TITLE));
        mSubtitle.setText(metadata == null ? "" : metadata.getString(MediaMetadata.KEY_SUBTITLE));
        mPlayPause.setEnabled(info != null);
        mPlayPause.setText(client != null && client.isPlaying() ? "Pause" : "Play");
    }
}
