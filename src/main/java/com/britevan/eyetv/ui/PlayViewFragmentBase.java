/*
 * Builds one page of the play view pager: the inner page (index 1) shows the requested channel,
 * and outer pages show a neighbouring one. After the layout is inflated, onActivityCreated wires
 * the player, EPG panel and message controls to the view and decides where the media controls sit
 * and whether they start hidden. The hosting activity then drives the page through
 * startUpdateTimer and stopUpdateTimer, the show and hide methods and updateUIForChannel. A bitmap
 * sized to the visible screen is kept and reused to paint a channel still.
 */
package com.britevan.eyetv.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.utils.LogUtils;

public class PlayViewFragmentBase extends Fragment
{
	public static final String TAG = "PlayViewFragmentBase";
	
	protected FrameLayout mMediaControlLayout;
	protected View mBackgroundRadio;
	protected View mBackgroundProgress ;
	protected View mScreenshot ;
	protected PlayViewMessageControl mPlayViewMessageControl ;
	protected PlayViewPlayerControl mPlayerMediaControl ;
	protected PlayViewEPGPanelControl mEpgPanelControl;
	protected PlayViewActivity mActivity = null ;
	protected BitmapDrawable mScreenShotDrawable ;
	protected Bitmap mScreenShotBitmap;
	/**
	 * Page position from newInstance; 1 marks the inner page, and only that page may show player
	 * controls.
	 */
	protected int mIndex = 0;
	
	
	
	/**
	 * Create a new instance of PlayView, providing "num" as an argument.
	 */
	static public PlayViewFragmentBase newInstance(int num)
	{
		
		Bundle args = new Bundle();
		args.putInt("index", num);
		
		PlayViewFragmentBase f = null ;
		// Index 1 gets the inner subclass and any other value an outer one, e.g. 0 and 2 both
		// become outer pages; the index is stored in the arguments either way.
		if(num==1)
			f =new PlayViewFragmentInner();
		else
			f =new PlayViewFragmentOuter();	
			
		f.setArguments(args);
			
		return f;
		
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
    
		// Reads the "index" key that newInstance stores, with 0 as the default, so a page without
		// it never shows player controls.
		mIndex = BundleUtils.getInt(savedInstanceState, this, "index", 0);
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		
		View view = getView() ;
		// Without a view nothing is wired and every control field stays null; the null checks in
		// the message and status setters cover this case.
		if (view == null)
		{
		    return;
		}
	
	    mActivity =  (PlayViewActivity)getActivity();

    	createScreenshotBitmap();
	
	    mBackgroundRadio = view.findViewById(R.id.bg_player);
        mScreenshot = view.findViewById(R.id.screenshot);
        mBackgroundProgress = view.findViewById(R.id.progress);

    	mMediaControlLayout = (FrameLayout)view.findViewById(R.id.mediacontrol_layout) ;
    	
    	mPlayerMediaControl = new PlayViewPlayerControl(mActivity, view);
    	mEpgPanelControl = new PlayViewEPGPanelControl(mActivity, view);
    	mPlayViewMessageControl = new PlayViewMessageControl(mActivity, view);
    	
    	RelativeLayout.LayoutParams layoutParamsWrapContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	    // During recording playback the media controls are pinned to the bottom centre and the EPG
	    // panel is hidden; otherwise they sit just above the EPG panel.
	    if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState())
	    {
	    	layoutParamsWrapContent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	layoutParamsWrapContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	mMediaControlLayout.setLayoutParams(layoutParamsWrapContent);
	    	
	    	mEpgPanelControl.hide();
	    }
	    else
	    {
		    layoutParamsWrapContent.addRule(RelativeLayout.ABOVE, R.id.epgpanel);
		    layoutParamsWrapContent.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mMediaControlLayout.setLayoutParams(layoutParamsWrapContent);
	    }
	
	    // True only when a parental control object exists and reports restricted content.
	    boolean parentalControlEnabled = (null!=Globals.getParentalControl() && Globals.getParentalControl().getContentRestricted());
	    // Hides the player controls unless every condition of showPlayerControls holds: no flat
	    // UI, timeshift on or recording playback, inner page and no restriction. Example: live TV
	    // with timeshift off on page 1 is hidden.
	    if(Config.isFlatUiEnabled() || ((!Config.isTimeshiftEnabled() && Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState()) || mIndex!=1 || parentalControlEnabled))
	    {
    		mPlayerMediaControl.hide();
	    }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      return inflater.inflate(
    	Config.isFlatUiEnabled()  ? R.layout.frag_playview_pager_flat : R.layout.frag_playview_pager, container, false);
    }
    
    public void createScreenshotBitmap()
    {
    	Rect screenSize = ScreenUtils.getVisibleScreenSize() ;
  
    	// A bitmap that already matches the visible screen size is kept, so repeated calls only
    	// reallocate after the size changes.
    	if (mScreenShotBitmap!=null && (mScreenShotBitmap.getWidth()==screenSize.width() && mScreenShotBitmap.getHeight()==screenSize.height()))
    		return;

    	System.gc();
    	
    	try
    	{
    		mScreenShotBitmap = Bitmap.createBitmap(screenSize.width(), screenSize.height(), Config.Soc.getOpenGLBitmapConfig());
    		LogUtils.debug(TAG, TAG+"--width= "+ screenSize.width() + ",height= "+ screenSize.height());
    		mScreenShotDrawable = new BitmapDrawable(EyeTVApp.getAppResources(), mScreenShotBitmap);
    	}
    	catch(Exception | OutOfMemoryError e){
    		mScreenShotBitmap = null ;
    		mScreenShotDrawable = null ;
    	}
    }
    
    public void startUpdateTimer()
    {
		// The player timer only runs without flat UI, and the EPG panel is also set as the current
		// device's EIT listener; stopUpdateTimer undoes both.
		mEpgPanelControl.startUiUpdateTimer();
		if(!Config.isFlatUiEnabled())
			mPlayerMediaControl.startUiUpdateTimer();
		EyeTVDevice currentDevice = mActivity.getCurrentDevice() ;
		if(null !=currentDevice) { currentDevice.setEitListener(mEpgPanelControl); }
    }
    
    public void stopUpdateTimer()
    {
		// The listener is cleared before the timers stop, and the player timer is stopped even in
		// flat UI, where it was never started.
		EyeTVDevice currentDevice = mActivity.getCurrentDevice() ;
		if(null !=currentDevice) { currentDevice.setEitListener(null); }
		
		mPlayerMediaControl.stopUiUpdateTimer();
		mEpgPanelControl.stopUiUpdateTimer();
    }
    
    public void showControls(boolean showPlayControls)
    {
	    // The EPG panel stays hidden during recording playback, matching onActivityCreated.
	    if (Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState())
	    {
	    	mEpgPanelControl.show();
	    }
	    if (true==showPlayControls) {
		showPlayerControls();
	    }
	    else {
	    	mPlayerMediaControl.hide();
	    }
    }
	
    public void hideControls()
    {
    	mEpgPanelControl.hide();
    	mPlayerMediaControl.hide();
    }
	
    public void hidePlayerControls()
    {
    	mPlayerMediaControl.hide();
    }

    public void showPlayerControls()
    {
    	// Only the inner page ever shows player controls; outer pages ignore this call.
    	if(mIndex==1)
    	{
    		boolean parentalControlEnabled = (null!=Globals.getParentalControl() && Globals.getParentalControl().getContentRestricted());
    		if (true == (
    	           (true==Config.isTimeshiftEnabled() || Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) &&
    			   parentalControlEnabled==false &&
    		       Config.isFlatUiEnabled() == false) ) {
    			    mPlayerMediaControl.show();
    		}
    	}
    }
    
    protected void setRadioBackgroundVisible(boolean visible)
    {
    	mBackgroundRadio.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
    public void updateUIForChannel(Channel channel, boolean showScreenshot, boolean isCurrentChannel)
    {
    	// A null channel leaves the page unchanged.
    	if (null !=channel)
    	{
    		setRadioBackgroundVisible(channel.isRadioChannel());
    		mEpgPanelControl.setChannel(channel, isCurrentChannel);
    		if (!Config.isFlatUiEnabled())
    			mPlayerMediaControl.updateUi(mActivity.getCurrentDevice());
    		if (true==showScreenshot)
    			showScreenshot(channel);
    	}
    }
    
    public void showScreenshot(Channel channel)
    {

    	// With no bitmap, as after a failed allocation, the screenshot view is removed from
    	// layout.
    	if (this.mScreenShotBitmap == null )
    	{
    		mScreenshot.setVisibility(View.GONE) ;
        	return ;
        }
        
        if (channel != null)
        {
    		// The channel paints into the shared bitmap; when it reports false, the bitmap is
    		// reset through the portable library instead.
    		if(!channel.updateDrawableFromBitmap(this.mScreenShotBitmap)) 
    		{
    			Config.getPortableLib().resetBitmap(mScreenShotBitmap);
    		}
    	
    		// The drawable wraps the same bitmap, so setting it as background and invalidating
    		// shows the new pixels; with Feature.IsAmazonDevice set the background is not
    		// assigned.
    		if(Feature.IsAmazonDevice==false) { UIUtils.setBackground(mScreenshot, mScreenShotDrawable); }
    		if (mScreenshot!= null) { mScreenshot.invalidate(); }
    	}
    	
    	// Reached for a null channel too, which shows whatever the bitmap last held.
    	mScreenshot.setVisibility(View.VISIBLE) ;
    }
    
    public void showProgress(boolean showProgress)
    {
    	if(null!=mBackgroundProgress) { mBackgroundProgress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE) ; }
    }
	
	public void showMessageDialog(String message, PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus status)
	{
		if (mPlayViewMessageControl != null)
	    {
			String url = PlayerUtils.getPlayerStatusUrl(status);
			// The URL is only passed on when non-empty; otherwise the message control keeps its
			// current link state.
			if(null!=url && !url.isEmpty()) { mPlayViewMessageControl.setUrl(url); }
			mPlayViewMessageControl.setText(message);
			mPlayViewMessageControl.show();
	    }
	}
	
	public void showMessageDialog2(String message)
	{
	  if (mPlayViewMessageControl != null)
	  {
		  mPlayViewMessageControl.setText(message);
		  mPlayViewMessageControl.show();
	  }
	}
	
	public void hideMessageDialog()
	{
	  if (mPlayViewMessageControl != null)
	  {
		  mPlayViewMessageControl.hide();
	  }
	}
	
	public void setBatteryLevel(int batteryLevel)
	{
		// These status setters are guarded because the EPG panel only exists after
		// onActivityCreated.
		if(null!=mEpgPanelControl) { mEpgPanelControl.setBatteryLevel(batteryLevel); }
	}
	
	public void setChargingState(int chargingState)
	{
		if(null!=mEpgPanelControl) { mEpgPanelControl.setChargingState(chargingState); }
	}
	
	public void setSignalQuality(int quality)
	{
		if(null!=mEpgPanelControl) { mEpgPanelControl.setSignalQuality(quality); }
	}
	
    /**
     * Outer fragment showing the previous or next channel.
     */
	public static class PlayViewFragmentOuter extends PlayViewFragmentBase
    {
        @Override
        public void onResume()
        {
            super.onResume();
            // Passes true for index 0 and false otherwise to pick which neighbour to show; an
            // outer page never counts as the current channel.
            updateUIForChannel(mActivity.getPreviousOrNextChannel(mIndex == 0),true, false);
        }
    };
    
    /**
     * Inner fragment showing the requested channel.
     */
    public static class PlayViewFragmentInner extends PlayViewFragmentBase
    {
        @Override
        public void onResume()
        {
            super.onResume();
            // isCurrentChannel compares the requested and UI channels by reference, and the
            // activity is then told that this page has resumed.
            updateUIForChannel(mActivity.getRequestedUiChannel(),true, mActivity.getRequestedChannel()==mActivity.getRequestedUiChannel());
            mActivity.onResumeFromChild();

        }
        public void showOpenGL(boolean show)
        {
        	// Showing OpenGL output hides the screenshot but keeps its space in the layout.
        	mScreenshot.setVisibility(show ? View.INVISIBLE : View.VISIBLE) ;
        }
    };
}
