/*
 * Wraps a platform GestureDetector: the owner passes raw touch events through onTouchEvent and
 * gets single or double tap callbacks on its handler.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards single and double taps on the play view to a handler.
 */
public class PlayViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	public interface PlayViewGestureListenerInterface
	{
		void onSingleTap();

		void onDoubleTap();
	};

	protected GestureDetector mGestureDetector;

	protected PlayViewGestureListenerInterface mHandler;

	public PlayViewGestureListener(Activity activity, PlayViewGestureListenerInterface handler)
	{
		mHandler = handler;
		mGestureDetector = new GestureDetector(activity, this);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;

		result = mGestureDetector.onTouchEvent(event);

		return result;
	}

	/**
	 * Confirmed single taps only arrive once a double tap is ruled out, so one gesture never
	 * triggers both callbacks.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event)
	{
		mHandler.onSingleTap();
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		mHandler.onDoubleTap();
		return true;
	}
};
