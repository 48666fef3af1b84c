/*
 * Feeds a TextureView's surface to a portable-library OpenGL renderer, which is stored as the
 * view's tag so other code can reach it through getTag. Both availability and size changes pass
 * the current surface and size to the renderer.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.britevan.eyetv.portablelib.PLOpenGLRenderer;

public class PlayViewOpenGLRendererSurfaceTexture extends TextureView implements TextureView.SurfaceTextureListener
{
	  protected PLOpenGLRenderer mOpenGLRenderer = new PLOpenGLRenderer(true);

	  public PlayViewOpenGLRendererSurfaceTexture(Context context, AttributeSet attrs)
	  {
		    super(context, attrs);
		    setTag(mOpenGLRenderer);
		    setSurfaceTextureListener(this);
	  }

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
	{
		mOpenGLRenderer.updateSurface(surface, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		// Returning true lets the TextureView release the SurfaceTexture itself. The renderer is
		// reset here so it no longer draws into the released surface.
		mOpenGLRenderer.fullReset();
		mOpenGLRenderer.updateSurface(null, 0, 0);
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		// Same call as on creation, so the renderer always draws at the current view size.
		mOpenGLRenderer.updateSurface(surface, width, height);
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
}
