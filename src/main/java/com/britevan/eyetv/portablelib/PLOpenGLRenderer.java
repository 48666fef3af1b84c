/*
 * Links a device's video output to a drawing surface and controls the device's drawing thread.
 * updateSurface stores the surface and size and calls reset, which calibrates if requested and
 * then links the surface to the device. A full link happens after construction, setDevice or
 * fullReset; later resets relink with a null surface. For texture views it first offers the
 * SurfaceTexture itself and, if refused, wraps it in a Surface. Screenshots are taken only when
 * the device reports a new valid frame.
 */
package com.britevan.eyetv.portablelib;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.utils.ThreadUtils;

public class PLOpenGLRenderer
{
    private static final String TAG = "PLOpenGLRenderer";

    /**
     * Starts true so the first reset does a full link; setDevice and fullReset set it again.
     */
    protected boolean mFullReset = true;

    protected boolean mIsRendererThreadRunning = false;
    protected boolean mIsTextureView;
    protected EyeTVDevice mDevice = null;
    protected Object mSurface = null;
    protected int mWidth = 0;
    protected int mHeight = 0;
    protected int mLastFrameId = 0;

    /**
     * calibrate does nothing unless this is true, and clears it after one run.
     */
    boolean mNeedToCalibrate = false;

    public PLOpenGLRenderer(boolean isTexture)
    {
        mIsTextureView = isTexture;
    }

    // update surface
    public void updateSurface(Object surface, int width, int height)
    {
        mSurface = surface;
        mWidth = width;
        mHeight = height;

        // reset surface
        reset();
    }


    public void fullReset()
    {
        mFullReset = true;
    }

    public void reset()
    {
        // Until both device and surface are set, reset does nothing; a surface given before
        // setDevice is linked on a later reset.
        if (    (null == mDevice)
                || (null == mSurface)
                )
        {
            return;
        }

        calibrate();

        // surface is linked again on a full reset
        if (true == mFullReset)
        {
            if (true == mIsTextureView) {
                // A false return makes it retry with the texture wrapped in a Surface and the
                // second flag false.
                if (!mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), true, mSurface, false, mWidth, mHeight)) {
                    SurfaceTexture surfaceTexture = (SurfaceTexture) mSurface;
                    Surface surface = new Surface(surfaceTexture);
                    mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), false, surface, false, mWidth, mHeight);
                }
            } else {
                mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), false, mSurface, false, mWidth, mHeight);
            }

            // Cleared only after a full link, so later resets take the null-surface branch.
            mFullReset = false;
        }

        // surface is not updated (just reset)
        else
        {
            // On a plain reset no surface is passed, only the current size and format.
            mDevice.linkSurface(Config.Soc.getOpenGLOutputFormat(), false, null, false, mWidth, mHeight);
        }
    }

    public void waitForSurface( int msToWait )
    {
        // Polls every 100 ms until a surface is set or the time runs out, e.g. 500 ms allows about
        // five polls; it returns either way, so callers must check the surface.
        long maxTimeToWait = System.currentTimeMillis() + msToWait;
        long s = System.currentTimeMillis();
        while (    null == mSurface
                && maxTimeToWait > System.currentTimeMillis()
                )
        {
            Log.i(TAG, "# PLAYER # Waiting for surface");
            ThreadUtils.sleep(100);
        }
        Log.i(
                TAG,
                String.format(
                        "# PLAYER # Waited for for surface %d ms, found=%d",
                        (System.currentTimeMillis()-s),
                        null!=mSurface?1:0)
        );
    }

    public void setDevice(EyeTVDevice device)
    {
        mDevice = device;
        // A new device needs the surface linked to it on the next reset.
        mFullReset = true;
    }

    public void calibrate()
    {
        if ( ! mNeedToCalibrate) return;
        if (true == mIsTextureView) {
            String id = Config.calibrateVideo(Config.Soc.getOpenGLOutputFormat(), true, mSurface, "", mWidth, mHeight);
            // A result of "!" makes it retry with a temporary Surface around the texture, released
            // right after the call.
            if (id.equals("!")) {
                SurfaceTexture surfaceTexture = (SurfaceTexture) mSurface;
                Surface surface = new Surface(surfaceTexture);
                Config.calibrateVideo(Config.Soc.getOpenGLOutputFormat(), false, surface, "", mWidth, mHeight);
                surface.release();
            }
        } else {
            Config.calibrateVideo(Config.Soc.getOpenGLOutputFormat(), false, mSurface, "", mWidth, mHeight);
        }

        mNeedToCalibrate = false;
    }

    public void makeScreenshot(Channel channel)
    {
        if (    (null == mDevice)
                || (null == mSurface)
                )
            return;

        // Skip screenshot if the frame hasn't changed
        int frameId = mDevice.getDrawingThreadsLastValidFrameID();
        // Frame id 0 means no valid frame yet; the same id means nothing new since the last
        // screenshot.
        if (mLastFrameId == frameId || frameId == 0) return;

        long s = System.currentTimeMillis();
        mDevice.makeScreenshot(channel);
        Log.d(
                TAG,
                String.format(
                        "screenshot took %d ms",
                        System.currentTimeMillis() - s));
        mLastFrameId = frameId;
    }

    public void startRenderThread()
    {
        // if no surface or no device, we can't start thread
        if (    (true == mIsRendererThreadRunning)
                ||  (null == mDevice)
                ||  (null == mSurface)
                )
            return;

        mDevice.startDrawingThread(60.0);
        mIsRendererThreadRunning = true;
    }

    public void stopRenderThread()
    {

        // A second stop is ignored, and the flag is cleared even when no device is set.
        if (    (!mIsRendererThreadRunning)

                )
        {
            return;
        }


        if (mDevice != null)
        {

            mDevice.stopDrawingThread();
        }

        mIsRendererThreadRunning = false;

    }

    public boolean isRendererThreadRunning() {
        return mIsRendererThreadRunning;
    }
}
