/*
 * Connects a SurfaceView's surface to a portable-library OpenGL renderer, stored as the view tag
 * so other code can fetch it.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.britevan.eyetv.portablelib.PLOpenGLRenderer;
import com.evmero.utils.LogUtils;

public class PlayViewOpenGLRendererSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	public static final String TAG="PlayViewOpenGLRendererSurfaceView";
	protected PLOpenGLRenderer mOpenGLRenderer = new PLOpenGLRenderer(false);


	public PlayViewOpenGLRendererSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setTag(mOpenGLRenderer);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height)
	{
		LogUtils.debug(TAG, TAG+"--surfaceChanged  width= "+ width + ",height= "+ height);
		// The renderer only gets the surface here; the platform calls surfaceChanged with the size
		// after creation, so surfaceCreated has nothing to do.
		mOpenGLRenderer.updateSurface(holder.getSurface(), width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// On destruction the renderer is fully reset.
		mOpenGLRenderer.fullReset();
	}


}
