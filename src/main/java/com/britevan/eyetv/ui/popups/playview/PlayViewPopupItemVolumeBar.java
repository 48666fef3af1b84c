package com.britevan.eyetv.ui.popups.playview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ESSeekBar;
import com.britevan.eyetv.ui.controls.ListItem;

/**
 * Shows a volume slider row that is inflated once and cached, with the caller's change listener
 * attached. updateProgress and isPressed let the caller move the bar from outside and tell whether
 * the user is currently holding it.
 */
public class PlayViewPopupItemVolumeBar extends ListItem
{
    protected int mProgress = 0;
    protected SeekBar.OnSeekBarChangeListener mListener = null;
    protected ESSeekBar mSeekBar = null;
    protected View mRootView = null;
    
    public PlayViewPopupItemVolumeBar(int aProgress, SeekBar.OnSeekBarChangeListener aListener)
    {
        super(R.layout.playview_popup_volume_trackbar, 0L, null, 0);
        
        mProgress = aProgress;
        mListener = aListener;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup aNullParent)
    {
        // Holder pattern not needed, too few elements
        if (mRootView == null)
        {
            mRootView = inflater.inflate(getLayoutId(), aNullParent, false);
            
            mSeekBar = (ESSeekBar)mRootView.findViewById(R.id.trackbar);
            // The range is 0 to 1000, so the caller's progress must use that scale; for example,
            // 500 puts the thumb in the middle.
            mSeekBar.setMax(1000);
            mSeekBar.setProgress(mProgress);
            mSeekBar.setOnSeekBarChangeListener(mListener);
        }

        return mRootView;
    }
    
    /**
     * Safe to call before getView: the value is stored and applied when the bar is first built.
     */
    public void updateProgress(int aProgress)
    {
        mProgress = aProgress;
        
        if(mSeekBar != null)
            mSeekBar.setProgress(mProgress);
    }
    
    /**
     * Reports whether the user is pressing the bar, and false before the view exists.
     */
    public boolean isPressed()
    {
        boolean lResult = false;
        
        if(mSeekBar != null)
            lResult = mSeekBar.isPressed();
        
        return lResult;
    }
}
