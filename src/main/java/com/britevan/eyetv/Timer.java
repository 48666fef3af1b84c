/*
 * Runs a callback after a fixed delay on the Handler's thread and repeats it for as long as the
 * callback returns true. Only one run is pending at a time, because each start first cancels what
 * was queued before.
 */
package com.britevan.eyetv;

import android.os.Handler;

public class Timer
{
	public interface TimerCallback
	{
		public boolean OnTimer(Timer parent);
	}
	
	// Members
	protected Handler mTimer;
	protected int mInterval;
	protected TimerCallback mCallback;

	//----------------------------------------------------------
	// Name:Timer
	// Desc:Constructor
	//----------------------------------------------------------
	public Timer(TimerCallback callback, int interval)
	{
		// The no-argument Handler binds to the Looper of the constructing thread, and callbacks
		// run on that thread.
		mTimer = new Handler();

		mInterval = interval;
		mCallback = callback;
	}

	//----------------------------------------------------------
	// Name:startTimer
	// Desc:Starts the timer.
	//----------------------------------------------------------
	public void startTimer()
	{
		// Cancelling first keeps at most one pending run, so repeated starts restart the delay
		// instead of stacking runs.
		stopTimer();

		mTimer.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				boolean restart = false;

				if(mCallback != null){
					restart = mCallback.OnTimer(Timer.this);
				}

				// Returning true schedules the next run mInterval milliseconds later; false, or a
				// null callback, ends the cycle.
				if(restart == true){
					startTimer();
				}
			}
		}, mInterval);

		return;
	}

	//----------------------------------------------------------
	// Name:stopTimer
	// Desc:Stops the timer.
	//----------------------------------------------------------
	public void stopTimer()
	{
		mTimer.removeCallbacksAndMessages(null);

		return;
	}
}
