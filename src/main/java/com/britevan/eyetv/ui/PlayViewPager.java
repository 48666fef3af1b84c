package com.britevan.eyetv.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.utils.LogUtils;

/**
 * Three-page pager: the middle page shows the playing channel, the outer pages show the previous
 * and next channel. After a swipe, endSwiping tunes the new channel and jumps back to the middle
 * page.
 */
public class PlayViewPager extends ViewPager {
	static public final String TAG = "PlayViewPager";

    /**
     * Creates all three fragments up front, and getItem always returns these same instances.
     * Positions are fixed: 0 is previous, 1 is playing, 2 is next.
     */
    public static class PlayViewActivityPagerAdapter extends FragmentPagerAdapter {
        protected PlayViewActivity mParent;
        protected PlayViewFragmentBase.PlayViewFragmentOuter mFragmentLeft;
        protected PlayViewFragmentBase.PlayViewFragmentInner mFragmentMiddle;
        protected PlayViewFragmentBase.PlayViewFragmentOuter mFragmentRight;

        public PlayViewActivityPagerAdapter(PlayViewActivity parent, FragmentManager fm)  {
            super(fm);
            mParent = parent;
            mFragmentLeft = (PlayViewFragmentBase.PlayViewFragmentOuter) PlayViewFragmentBase.PlayViewFragmentOuter.newInstance(0);
            mFragmentMiddle = (PlayViewFragmentBase.PlayViewFragmentInner) PlayViewFragmentBase.PlayViewFragmentInner.newInstance(1);
            mFragmentRight = (PlayViewFragmentBase.PlayViewFragmentOuter) PlayViewFragmentBase.PlayViewFragmentOuter.newInstance(2);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch( position ) {
                case 0:
                    return mFragmentLeft;
                case 1:
                    return mFragmentMiddle;
                case 2:
                    return mFragmentRight;
            }
            // Any position outside 0..2 has no page.
            return null;
        }

        /**
         * The middle fragment is left alone here. Only the outer pages follow the requested
         * channel.
         */
        public void updateUIForPrevNextChannels( Channel prevChannel, Channel nextChannel ) {
            mFragmentLeft.updateUIForChannel( prevChannel, true, false );
            mFragmentRight.updateUIForChannel( nextChannel, true, false );
        }

        public void updateScreenshotBitmapsSize() {
            mFragmentLeft.createScreenshotBitmap();
            mFragmentMiddle.createScreenshotBitmap();
            mFragmentRight.createScreenshotBitmap();
        }

        public void updateOrientation( final int orientation ) {
            // Only needed for the Flat UI.
            if ( !Config.isFlatUiEnabled() )
                return;

            // The EPG panel controls can be null, so each fragment is checked before use.
            if( ( null != mFragmentLeft ) && ( null != mFragmentLeft.mEpgPanelControl ) )
                mFragmentLeft.mEpgPanelControl.updateOrientation( orientation );
            if( ( null != mFragmentMiddle ) && ( null != mFragmentMiddle.mEpgPanelControl ) )
                mFragmentMiddle.mEpgPanelControl.updateOrientation( orientation );
            if( ( null != mFragmentRight ) && ( null != mFragmentRight.mEpgPanelControl ) )
                mFragmentRight.mEpgPanelControl.updateOrientation( orientation );
        }

        public void epgSetBatteryLevel( final int batteryLevel ) {
            mFragmentLeft.setBatteryLevel( batteryLevel );
            mFragmentMiddle.setBatteryLevel( batteryLevel );
            mFragmentRight.setBatteryLevel( batteryLevel );
        }

        public void epgSetChargingState( final int chargingState ) {
            mFragmentLeft.setChargingState( chargingState );
            mFragmentMiddle.setChargingState( chargingState );
            mFragmentRight.setChargingState( chargingState );
        }

        public void epgSetSignalQuality( final int signalQuality ) {
            mFragmentLeft.setSignalQuality( signalQuality );
            mFragmentMiddle.setSignalQuality( signalQuality );
            mFragmentRight.setSignalQuality( signalQuality );
        }
    }

    private PlayViewGestureListener mGestureListener;

    private PlayViewActivity mActivity;
    private PlayViewActivityPagerAdapter mAdapter;

    private int mFocusedPage = 0;
    /**
     * -1 means no page has been picked from scrolling yet. A drag start resets it to 1 so the
     * caption changes only once the swipe leaves the middle page.
     */
    private int mLastPageSelectedFromScroll = -1;

    // Flat UI specific: Ignore the start of horizontal swipe when started at the top or bottom, like doing a drag
    // down notification bar.
    protected boolean mIgnoreSwipe = false;
    /**
     * Default used until the Flat UI constructor computes the real value. Only the Flat UI touch
     * listener reads it.
     */
    protected int mActionBarHeightPx = 200;

    public PlayViewPager( Context context, AttributeSet attrs )        {
        super (context, attrs);

        setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                mFocusedPage = position;
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // For position 2 no branch matches and the value stays -1. No case of the switch
                // below matches -1, so the caption is left unchanged.
                int newSelectedPage = -1;
                // position is the current page and incomes as 0,1 or 2.
                // positionOffset holds the swipe position for the current page towards the next page ( 0.0f - 1.0f )
                if( position == 0 ) {
                    // From page 0 the caption switches to the middle only when almost there.
                    // Offset 0.5 still counts as page 0; 0.93 counts as page 1.
                    newSelectedPage = ( positionOffset < 0.92f ) ? 0 : 1;
                } else if( position == 1 ) {
                    // From page 1 a small pull is enough: offset 0.09 toward page 2 already shows
                    // the next channel.
                    newSelectedPage = ( positionOffset > 0.08f ) ? 2 : 1;
                }

                // Only update the caption when the selected page changes
                if( mLastPageSelectedFromScroll != newSelectedPage ) {
                    mLastPageSelectedFromScroll = newSelectedPage;

                    Channel channelInfo = null;
                    switch( mLastPageSelectedFromScroll ) {

                        case 0:
                            channelInfo = mActivity.getPreviousChannel();
                            break;
                        case 1:
                            // Prefer the channel the UI asked for. Fall back to the current UI
                            // channel when none is pending.
                            channelInfo = mActivity.getRequestedUiChannel();
                            if ( null == channelInfo )
                                channelInfo = mActivity.getCurrentUiChannel();
                            break;
                        case 2:
                            channelInfo = mActivity.getNextChannel();
                            break;
                    }
                    if( channelInfo != null)
                        PlayViewActivity.mTitleBarControl.setChannelButtonCaption( channelInfo );
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                switch( state ) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // With a cast session connected or connecting, the media variant also
                        // updates the cast title and subtitle.
                        if (null != PlayViewActivity.mCastSession) {
                            if(!PlayViewActivity.mCastSession.isConnected() && !PlayViewActivity.mCastSession.isConnecting()){
                                endSwiping();
                                LogUtils.debug(LogUtils.TAG, TAG + "--isConnected||isConnecting >>>>> false" + "---SCROLL_STATE_IDLE");
                            }else{
                                endSwipingForMedia();
                                LogUtils.debug(LogUtils.TAG, TAG + "isConnected||isConnecting >>>>> true" + "---SCROLL_STATE_IDLE");
                            }
                        } else {
                            endSwiping();
                            LogUtils.debug(LogUtils.TAG, TAG + "-- mCastSession = null" + "--SCROLL_STATE_IDLE");
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        LogUtils.debug(LogUtils.TAG, TAG + "--endSwiping--SCROLL_STATE_DRAGGING");
                        // A drag always starts from the middle page. Resetting to 1 keeps the
                        // first scroll callbacks from rewriting the middle caption.
                        mLastPageSelectedFromScroll = 1;
                        startSwiping();
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        LogUtils.debug(LogUtils.TAG, TAG + "--endSwiping--SCROLL_STATE_DRAGGING");
                        break;
                }
            }
        } );

        // Determine action bar height in pixels
        // Try to calculate some distance where the user cannot start a tab swipe.
        if ( Config.isFlatUiEnabled() ) {
            // The no-swipe strip is 1.25 times the action bar height. For example, a 56 px bar
            // gives a 70 px strip at the top and at the bottom.
            mActionBarHeightPx = (int) (FlatUiUtils.getActionBarHeight( context ) * 1.25);

            setOnTouchListener( new OnTouchListener() {
                @Override
                public boolean onTouch( View v, MotionEvent event ) {
                    switch( event.getAction() & MotionEvent.ACTION_MASK ) {
                        case MotionEvent.ACTION_CANCEL:
                            mIgnoreSwipe = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            mIgnoreSwipe = false;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // Only a down inside the top or bottom strip matters. The bottom edge
                            // uses the display height, not the view height.
                            if ( !((event.getY() < mActionBarHeightPx ) ||
                                   (event.getY() > (getContext().getResources().getDisplayMetrics().heightPixels - mActionBarHeightPx ))) ) {
                                break;
                            }
                            // Consuming the down while the title bar is visible stops the pager
                            // from starting a drag. The moves that follow stay consumed until UP
                            // or CANCEL clears the flag.
                            if ( mActivity != null && mActivity.isTitleBarVisible() ) {
                                mIgnoreSwipe = true;
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if ( true == mIgnoreSwipe )
                                return true;
                            break;
                    }
                    return false;
                }
            } );
        }
    };

    /**
     * Prepares a channel change when the user starts dragging the pager.
     * - Cancels pending tuning, pauses the player and takes a screenshot of the current view.
     * - The actual tuning takes place in endSwiping().
     */
    public void startSwiping() {
        // Cancel any tuner timers.
        mActivity.cancelTuneChannel();
        // Hide possible modal transfer progress
        mAdapter.mFragmentMiddle.showProgress( false );
        // Pausing and taking a screenshot keeps a still frame on the middle page while the pages
        // slide.
        mActivity.playerSetPaused( true );
        mActivity.makeScreenshot();
        mActivity.stopControlsDisappearTimer();
        mActivity.showControls( false );
    }

    /**
     * Finishes the swipe by requesting a channel from PlayViewActivity upon the current selected page.
     * - Can also mean the user cancelled the action by returning to the middle page.
     * - Fills the channel titles on the pager and tunes the selected channel delayed.
     */
    public void endSwiping() {
        // mFocusedPage is set by onPageSelected. 1 means the user came back to the middle, so
        // nothing is switched.
        int lastFocusedPage = mFocusedPage;
        Channel newChannelInfo = mActivity.getRequestedChannel();
        // Swiped to the previous or next page: switch the channel and go back to the middle page.
        if( lastFocusedPage != 1 ) {
            // Page 0 picks the previous channel; page 2 picks the next one.
            boolean bGetPrev = ( mFocusedPage == 0 ) ? true : false;
            newChannelInfo = mActivity.getPreviousOrNextChannel( bGetPrev );
            mAdapter.mFragmentMiddle.updateUIForChannel( newChannelInfo, true, true );
            // Stop showing UI from epg update
            mAdapter.mFragmentMiddle.stopUpdateTimer();
            // Hide currentshowing overlay ui panels
            mAdapter.mFragmentMiddle.hidePlayerControls();

            final EyeTVDevice currentDevice = Globals.getCurrentDevice();
            if( currentDevice != null ) {
                // The player is released and marked uninitialised before tuning, so the delayed
                // tune starts from a fresh player.
                currentDevice.playerRelease();
            }
            PlayViewActivity.mPlayerInitialized = false;
            // Now let the user go back to the center page with the playing ( screenshot ) channel again...
            setCurrentItem( 1, false );
        }
        // Changed ? -> set the new requested channel and update pager item UI.
        if( newChannelInfo != mActivity.getRequestedChannel() ) {
            // This will also change the requested UI channel
            mActivity.setRequestedChannel( newChannelInfo, newChannelInfo );
            mAdapter.updateUIForPrevNextChannels(
                    mActivity.getPreviousChannel(),
                    mActivity.getNextChannel() );
        }

        // Tune the channel...
        // If same as requestedChannel then the requested UI channel is shown.
        Channel uiChannelInfo = ( newChannelInfo == mActivity.getRequestedChannel() ) ?
                mActivity.getRequestedUiChannel() : newChannelInfo;

        // The tune is delayed by 1000 ms. A new drag calls cancelTuneChannel first, so quick
        // repeated swipes tune only the last channel.
        mActivity.tuneChannelDelayed( newChannelInfo, uiChannelInfo, 1000 );
    }

    /**
     * Same steps as endSwiping, plus copying the tuned channel's name and provider into the cast
     * media. Keep both methods in step.
     */
    public void endSwipingForMedia() {
        int lastFocusedPage = mFocusedPage;
        Channel newChannelInfo = mActivity.getRequestedChannel();
        // Swiped to the previous or next page: switch the channel and go back to the middle page.

        if( lastFocusedPage != 1 ) {
            boolean bGetPrev = ( mFocusedPage == 0 ) ? true : false;
            newChannelInfo = mActivity.getPreviousOrNextChannel( bGetPrev );
            mAdapter.mFragmentMiddle.updateUIForChannel( newChannelInfo, true, true );
            // Stop showing UI from epg update
            mAdapter.mFragmentMiddle.stopUpdateTimer();
            // Hide currentshowing overlay ui panels
            mAdapter.mFragmentMiddle.hidePlayerControls();

            final EyeTVDevice currentDevice = Globals.getCurrentDevice();
            if( currentDevice != null ) {
                currentDevice.playerRelease();
            }
            PlayViewActivity.mPlayerInitialized = false;
            // Now let the user go back to the center page with the playing ( screenshot ) channel again...
            setCurrentItem( 1, false );
        }
        // Changed ? -> set the new requested channel and update pager item UI.
        if( newChannelInfo != mActivity.getRequestedChannel() ) {
            // This will also change the requested UI channel
            mActivity.setRequestedChannel( newChannelInfo, newChannelInfo );
            mAdapter.updateUIForPrevNextChannels(
                    mActivity.getPreviousChannel(),
                    mActivity.getNextChannel() );
        }

        // Tune the channel...
        // If same as requestedChannel then the requested UI channel is shown.
        Channel uiChannelInfo;
        if( newChannelInfo == mActivity.getRequestedChannel() ) {
            uiChannelInfo = mActivity.getRequestedUiChannel();
        } else {
            uiChannelInfo = newChannelInfo;
        }

        mActivity.tuneChannelDelayed( newChannelInfo, uiChannelInfo, 1000 );
        // The cast media shows the channel that is shown in the UI, not the raw requested channel.
        if( uiChannelInfo != null ) {
            PlayViewActivity.mSelectedMedia.setTitle( uiChannelInfo.getName() );
            PlayViewActivity.mSelectedMedia.setSubTitle( uiChannelInfo.getProviderName() );
            LogUtils.debug(LogUtils.TAG, TAG + "--ChannelName= " + uiChannelInfo.getName()+",providerName= "+ uiChannelInfo.getProviderName() );
        }
    }

    /**
     * Must be called before any touch or swipe. The listeners and touch handlers use mActivity,
     * mAdapter and mGestureListener without null checks, except the Flat UI touch listener.
     */
    public void setup(PlayViewGestureListener gestureListener, PlayViewActivity parent, PlayViewActivityPagerAdapter adapter) {
        mGestureListener = gestureListener;

        mActivity = parent;

        mAdapter = adapter;
        setAdapter( mAdapter );
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev ) {

        Recordings recordings = EyeTVApp.Recordings;

        if ( Recordings.RecordingState.RecordingNone == recordings.getRecordingState() ) {
            // The gesture listener sees the event first. If it consumes the event, the pager does
            // not see it.
            return mGestureListener.onTouchEvent( ev ) || super.onTouchEvent( ev );
        }

        // Prevent swipe while a recording is active
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent( final MotionEvent event) {
        // Any recording state other than none, including playback of a recording, blocks swiping.
        if ( Recordings.RecordingState.RecordingNone != EyeTVApp.Recordings.getRecordingState() )
            return false;

        // Touches on the middle page's media controls stay with those controls and never start a
        // page swipe.
        if ( mAdapter.mFragmentMiddle.mPlayerMediaControl.isTouchEventInWindow( event ) )
            return false;

        if( Config.isFlatUiEnabled() ) {
            // In the Flat UI the bottom and title bars also keep their own touches.
            if ( PlayViewActivity.mBottomBarControl.isTouchEventInWindow( event ) )
                return false;

            if ( PlayViewActivity.mTitleBarControl.isTouchEventInWindow( event ) )
                return false;
        }
        return super.onInterceptTouchEvent( event );
    }

    @Override
    public boolean onKeyDown( int keycode, KeyEvent e ) {
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // D-pad paging is blocked only while recording, not during recording playback.
                // Other keys and states fall through to the default handling.
                if( Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState() ) {
                    mActivity.showAlertWhileRecording( mActivity.getString( R.string.recording_in_progress_title ),
                            mActivity.getString( R.string.recording_going_back_disabled ), true, false );
                    return true;
                }
        }

        return super.onKeyDown( keycode, e );
    }
}
