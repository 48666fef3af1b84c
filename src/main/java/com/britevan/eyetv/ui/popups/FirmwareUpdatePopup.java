/*
 * Shows a progress bar with a percent label and an optional message, and can close itself after a
 * countdown. setProgress updates both widgets. setWaitTimer builds a Timer that ticks once a
 * second, can drive the progress from the remaining time, and dismisses the popup when the count
 * reaches zero. show starts the timer and dismiss stops it, with mWaitTimerStarted recording
 * whether it is counting.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;

public class FirmwareUpdatePopup extends BasePopup
{
    protected ProgressBar mProgress;
    protected TextView mPercent;
    protected TextView mMessage;
    
    public FirmwareUpdatePopup(Activity activity, String title, String message)
    {
        super(activity);

        View v = mLayoutInflater.inflate(R.layout.popup_firmware_update, null);
        mDialogBuilder.setView(v);
        
        if (null != title)
        {
            mDialogBuilder.setTitle(title);
        }
        
        mMessage = (TextView)v.findViewById(R.id.message);
        if (null != message)
        {
            mMessage.setText(message);
        }
        // A null message hides the view and removes its space from the layout.
        mMessage.setVisibility(null != message ? View.VISIBLE : View.GONE);
        
        mProgress = (ProgressBar)v.findViewById(R.id.progress);
        mPercent = (TextView)v.findViewById(R.id.percent);
        
        // The popup starts at "0%" with an empty bar.
        setProgress(0);
    }
    
    public void setProgress(int value)
    {
        if (null != mPercent)
        {
            // The value is shown as given with no clamping, so 42 appears as "42%".
            mPercent.setText(String.format("%d%%", value));
        }
        if (null != mProgress)
        {
            mProgress.setProgress(value);
        }
    }
    
    protected int mWaitTime;
    protected Timer mWaitTimer = null;
    private boolean mWaitTimerStarted = false;
    
    /**
     * seconds <= 0 creates no timer and keeps any earlier one. A new timer starts counting in
     * show, or at once if it replaces a timer that is already counting.
     */
    public void setWaitTimer(int seconds, boolean progress)
    {
        if (seconds > 0)
        {
            if (null != mWaitTimer)
            {
                mWaitTimer.stopTimer();
            }
            mWaitTime = seconds;
            mWaitTimer = new Timer(new Timer.TimerCallback()
            {
                public boolean OnTimer(Timer timer)
                {
                    // Ticks from a timer that has since been replaced are ignored, so only the
                    // current mWaitTimer counts down.
                    if (timer == mWaitTimer)
                    {
                        if (true == progress)
                        {
                            // With seconds = 10 the first tick shows 0%, five ticks later
                            // mWaitTime is 5 and shows 50%, and at 0 it shows 100%. Integer
                            // division truncates: with seconds = 3 and mWaitTime = 2 this gives
                            // 100 - 66 = 34.
                            setProgress(100 - 100 * mWaitTime / seconds);
                        }
                        // Zero is checked before the decrement, so the popup closes on tick
                        // seconds + 1, counting the first tick.
                        if (0 == mWaitTime)
                        {
                            dismiss();
                            mWaitTimer.stopTimer();
                            return false;
                        }
                        mWaitTime--;
                    }
                    return true;
                }
            }, 1000);
            if (mWaitTimerStarted)
            {
                mWaitTimer.startTimer();
            }
        }
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();

        // Cleared so that a later setWaitTimer does not start its new timer while the popup is
        // hidden.
        mWaitTimerStarted = false;
        if (null != mWaitTimer)
        {
            mWaitTimer.stopTimer();
        }
    }
    
    @Override
    public void show()
    {
        if (null != mWaitTimer)
        {
            // show does not reset mWaitTime, so showing the popup again after a dismissal
            // continues from the count that is left.
            mWaitTimer.startTimer();
            mWaitTimerStarted = true;
        }

        super.show();
    }
}
