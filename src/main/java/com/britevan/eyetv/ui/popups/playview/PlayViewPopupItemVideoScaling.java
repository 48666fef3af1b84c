package com.britevan.eyetv.ui.popups.playview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.CTSPlayerZoomType;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.ZoomImageButton;
import com.evmero.utils.LogUtils;

/**
 * Shows a row of zoom buttons, one for each zoom type the caller supports, and marks the current
 * type as checked. getView inflates and sets up the row once, then returns the cached view.
 * setupButton shows each matching button, tags it with its zoom type and hooks it to the shared
 * click listener.
 */
public class PlayViewPopupItemVideoScaling extends ListItem
{
    /**
     * Zoom types as SWIG integer values. Each value that equals a known CTSPlayerZoomType shows
     * its button; unknown values are ignored.
     */
    protected int [] mZoomTypes = null;
    protected int mZoomType = 0;
    protected View.OnClickListener mOnClickListener;
    /**
     * Inflated once and cached, so convertView is ignored and every call returns the same view
     * with its button states kept.
     */
    protected View mRootView = null;

    public PlayViewPopupItemVideoScaling(long aId, int[] aZoomType, int aCurrent, View.OnClickListener aOnClickListener)
    {
        super(R.layout.playview_popup_video_scaling, aId, null, 0);
        
        mZoomTypes = aZoomType;
        mZoomType = aCurrent; 
        mOnClickListener = aOnClickListener;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup aNullParent)
    {
        // Holder pattern not needed, too few elements
        if (mRootView == null)
        {
            mRootView = inflater.inflate(getLayoutId(), aNullParent, false);
            LogUtils.debug(LogUtils.TAG,"PlayViewPopupItemVideoScaling---getView---"
    				+ "isFocusable = " + mRootView.isFocusable()
    			   + ",isFocused = " + mRootView.isFocused() 
    			   + ",isFocusableInTouchMode = " + mRootView.isFocusableInTouchMode());
            if(mZoomTypes != null)
            {
                for(int i = 0; i < mZoomTypes.length; i++)
                {
                    // Maps each supported SWIG zoom value to its button id; a duplicate value only
                    // sets up the same button again.
                    if(mZoomTypes[i] == CTSPlayerZoomType.kZoomTypeBlackBars.swigValue())
                        setupButton(mZoomTypes[i], R.id.zoom_black_bars);
                    else if(mZoomTypes[i] == CTSPlayerZoomType.kZoomTypeNoBlackBars.swigValue())
                        setupButton(mZoomTypes[i], R.id.zoom_no_bars);
                    else if(mZoomTypes[i] == CTSPlayerZoomType.kZoomType1x.swigValue())
                        setupButton(mZoomTypes[i], R.id.zoom_x1);
                    else if(mZoomTypes[i] == CTSPlayerZoomType.kZoomType15x.swigValue())
                        setupButton(mZoomTypes[i], R.id.zoom_x15);
                    else if(mZoomTypes[i] == CTSPlayerZoomType.kZoomType2x.swigValue())
                        setupButton(mZoomTypes[i], R.id.zoom_x2);
                }
            }
        }

        return mRootView;
    }
    
    protected void setupButton(int aZoomType, int aControlId)
    {
        ZoomImageButton lButton = (ZoomImageButton)mRootView.findViewById(aControlId);
        if(lButton != null)
        {
            // Buttons whose type is missing from mZoomTypes are left as the layout inflates them.
            lButton.setVisibility(View.VISIBLE);
            // The tag holds the zoom type, so the shared listener can read which type was clicked
            // from the clicked view.
            lButton.setTag(Integer.valueOf(aZoomType));
            lButton.setOnClickListener(mOnClickListener);
            
            // Only the current type is checked here; other buttons keep the checked state the
            // layout gives them.
            if(aZoomType == mZoomType)
                lButton.setChecked(true);
        }
    }
}
