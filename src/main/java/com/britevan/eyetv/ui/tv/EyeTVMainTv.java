/*
 * Hosts a full-screen TV view that waits for the inherited device to finish initializing. It then
 * tunes the first channel of the first global channel list and plays it live through an OpenGL
 * renderer. onResume takes one of three paths: a "no devices" message, an initialization progress
 * display, or playback at once if the device is already ready. Later state updates arrive through
 * CEDeviceInitializationStateUpdate and take the same two device paths. onPause undoes playback in
 * reverse order: it stops the render thread, detaches the device from the renderer and releases
 * the player.
 */
package com.britevan.eyetv.ui.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.PLOpenGLRenderer;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.ui.BasicActivity;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.TextUtils;

public class EyeTVMainTv extends BasicActivity
{
    private final static String TAG = "EyeTVMainTv";


    protected TextView mMessage;
    protected View mRootView, mMessageView;
    protected View mGLSurface = null;
    protected ProgressBar mProgress;
    protected PLOpenGLRenderer mGLRenderer = null;
    protected ChannelList mChannelList;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The renderer is read from the tag of whichever view carries the opengl_renderer id, so
        // the layout chosen here decides which renderer kind the activity uses.
        int contentViewId = Config.useSurfaceView() ? R.layout.tv_main_surfaceview : R.layout.tv_main_surfacetexture;
        setContentView(contentViewId);
        mRootView = findViewById(R.id.frag_tv_activity);
        mMessageView = findViewById(R.id.message_control);
        mMessage = (TextView)findViewById(R.id.message);
        mProgress = (ProgressBar)findViewById(R.id.channel_progress);
        mGLSurface = findViewById(R.id.opengl_renderer);
        // The renderer is taken from the surface view's tag, not created here; every later start
        // and stop goes through this one instance.
        mGLRenderer = (PLOpenGLRenderer)mGLSurface.getTag();

        keepScreenOn(true, true);
        
    } /* onCreate */

    @Override
    protected void onPause()
    {
        // Teardown mirrors deviceInitialized in reverse: the render thread stops first, then the
        // renderer loses the device, then the player is released.
        mGLRenderer.stopRenderThread();

        mGLRenderer.setDevice(null);
        if (mEyeTVDevice != null)
        {
            mEyeTVDevice.playerRelease();
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // mEyeTVDevice is inherited from BasicActivity; when it is null only a message is shown
        // and no playback is started.
        if (mEyeTVDevice == null)
        {
            showMessage(getString(R.string.no_devices_found));
        }
        else
        {
            // Any state below INITIALIZED shows the state text and the progress, e.g. progress 40
            // of total 100 fills the bar to 40 percent; otherwise playback starts directly.
            int initializationState = mEyeTVDevice.getInitializationState();
            // see if the device is already initialized (state 3 = finished)
            if (initializationState < EyeTVDevice.InitializationState.INITIALIZED)
            {
                // update progress indicator
                showProgressMessage(initializationState, mEyeTVDevice.getInitializationProgress(), mEyeTVDevice.getInitializationProgressTotal());
            }
            else
            {
                // Device already initialized
                deviceInitialized();
            }
        }
    }

    /**
     * Reached from onResume and from the state callback, so each call repeats the full start
     * sequence: player init, renderer reset and thread start, tuning and live playback.
     */
    protected void deviceInitialized()
    {
        hideMessage();
        // Only list index 0 is used, and only its first channel is tuned; a null list stops here
        // with a fixed message and the player is never initialized.
        mChannelList = Globals.getChannelList(0);
        if (mChannelList == null)
        {
            showMessage("No channel list");
        }
        else
        {
            // The player is initialized before the renderer gets the device, and the renderer
            // thread is running before any channel is tuned.
            mEyeTVDevice.playerInit(PlayerMode.PLAYERMODE_WATCH, PlayerUtils.isCoverZoomAllowed(getResources()), null);

            // Force a layout for the OpenGL GLSurfaceView-s to be recreated
            mGLSurface.setVisibility(View.GONE);
            mGLSurface.setVisibility(View.VISIBLE);

            // Start GL rendering thread
            mGLRenderer.setDevice(mEyeTVDevice);
            mGLRenderer.reset();
            mGLRenderer.startRenderThread();

            // Tuning comes before startStreaming; unpausing and jumping to live come last.
            mEyeTVDevice.tuneChannel(mChannelList.getChannel(0), false, true);
            mEyeTVDevice.startStreaming();
            mEyeTVDevice.playerSetPaused(false);
            mEyeTVDevice.playerJumpToLive();
        }
    }

    /**
     * Hides the spinner and shows the text; a null message goes through NoNullString before
     * display.
     */
    protected void showMessage(String message)
    {
        if (mProgress != null)
        {
            mProgress.setVisibility(View.GONE);
        }
        if (mMessageView != null)
        {
            if (mMessage != null)
            {
                mMessage.setText(TextUtils.NoNullString(message));
            }
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideMessage()
    {
        if (mMessageView != null)
        {
            mMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Progress values are applied only when progressTotal is positive, so a total of 0 keeps the
     * bar's previous max and value but still makes it visible; e.g. (2, 30, 60) shows a half-full
     * bar under the text for state 2.
     */
    protected void showProgressMessage(int curState, int curProgress, int progressTotal)
    {
        if ((mMessageView != null)&&(mProgress != null))
        {
            // If the progress is provided, set the provided parameters
            if (progressTotal > 0)
            {
                mProgress.setMax(progressTotal);
                mProgress.setProgress(curProgress);
            }
            mProgress.setVisibility(View.VISIBLE);
        }

        if ((mMessageView != null)&&(mMessage != null))
        {
            String curStateString = EyeTVDevice.InitializationState.getInitializationStateString(curState);
            mMessage.setText(TextUtils.NoNullString(curStateString));
        }

        if (mMessageView != null)
        {
            mMessageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each step goes through the superclass first, then either starts playback or refreshes the
     * progress display with the values from this update.
     */
    @Override
    public void CEDeviceInitializationStateUpdate(EyeTVDevice eyeTVDevice, int previousState, int newState, int progressCurrent, int progressTotal)
    {
        super.CEDeviceInitializationStateUpdate(eyeTVDevice, previousState, newState, progressCurrent, progressTotal);

        // state 3 = finished
        if (newState == EyeTVDevice.InitializationState.INITIALIZED)
        {
            deviceInitialized();
        }
        else
        {
            showProgressMessage(newState, progressCurrent, progressTotal);
        }
    }

    /**
     * Only delegates to BasicActivity; the player and renderer are not touched here.
     */
    @Override
    public void onEyeTVDeviceRemoved(boolean scanningRequired)
    {
        super.onEyeTVDeviceRemoved(scanningRequired);
    }


}

/* class EyeTVMainTv */
