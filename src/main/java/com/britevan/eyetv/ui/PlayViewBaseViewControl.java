package com.britevan.eyetv.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.base.EyeTVDevice;

/**
 * Base of the play view's controls. Each control wraps one content view of the activity's layout,
 * shows and hides it, and while its update timer runs refreshes itself from the current device.
 */
public class PlayViewBaseViewControl implements Timer.TimerCallback
{
	/**
	 * Interval of the UI update timer, in milliseconds.
	 */
	protected static final int UI_UPDATE_INTERVAL = 1000;

	/**
	 * Shared by all controls; every control belongs to the one play view on screen.
	 */
	protected static PlayViewActivity mActivity;

	/**
	 * May be null when the layout lacks the control's view.
	 */
	protected View mContent;

	private final Timer mUiUpdateTimer;

	public PlayViewBaseViewControl(PlayViewActivity activity, View content)
	{
		mActivity = activity;
		mContent = content;
		mUiUpdateTimer = new Timer(this, UI_UPDATE_INTERVAL);
	}

	public View findViewById(int id)
	{
		return (null != mContent) ? mContent.findViewById(id) : null;
	}

	public String getString(int resId)
	{
		return mActivity.getString(resId);
	}

	public void show()
	{
		if (null != mContent)
			mContent.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		if (null != mContent)
			mContent.setVisibility(View.INVISIBLE);
	}

	public boolean isVisible()
	{
		return (null != mContent) && (View.VISIBLE == mContent.getVisibility());
	}

	/**
	 * True when the control is visible and the touch lies inside its view on screen.
	 */
	public boolean isTouchEventInWindow(MotionEvent event)
	{
		if (!isVisible())
			return false;

		int[] location = new int[2];
		mContent.getLocationOnScreen(location);
		Rect rect = new Rect(location[0], location[1], location[0] + mContent.getWidth(), location[1] + mContent.getHeight());
		return rect.contains((int) event.getRawX(), (int) event.getRawY());
	}

	/**
	 * Refreshes the control from the device; called on every tick of the update timer.
	 */
	public void updateUi(EyeTVDevice device)
	{
	}

	public void startUiUpdateTimer()
	{
		mUiUpdateTimer.startTimer();
	}

	public void stopUiUpdateTimer()
	{
		mUiUpdateTimer.stopTimer();
	}

	/**
	 * Handles the update timer and keeps it running; any other timer is left to the subclass.
	 */
	@Override
	public boolean OnTimer(Timer timer)
	{
		if (mUiUpdateTimer == timer)
		{
			updateUi(mActivity.getCurrentDevice());
			return true;
		}
		return false;
	}
}
