/*
 * Runs the play view's media control strip, which has a seek bar and record, rewind, forward and
 * play/pause buttons, and the constructor registers this object as the listener for each of them.
 * updateUi reads playback times from the current device into mPlaybackTimes (90 kHz ticks) and
 * maps them onto the seek bar. Clicks, long presses and seek-bar drags reach the device as
 * trick-play modes, and each action ends by setting the mode back to None. Drags and long presses
 * first save the pause state and restore it when they end. The controls-disappear timer is stopped
 * while the user interacts and restarted afterwards.
 */
package com.britevan.eyetv.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.ui.controls.ESSeekBar;
import com.britevan.eyetv.utils.PlayerUtils;
import com.evmero.utils.LogUtils;

public class PlayViewPlayerControl extends PlayViewBaseViewControl implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, OnLongClickHandler {

	static private final String TAG = "PlayViewPlayerControl";

	protected final ESSeekBar mProgress;
	protected final ToggleButton mRecordButton;

	protected final LongPressButton mRewindButton;
	protected final LongPressButton mForwardButton;

	protected final ToggleButton mPlayAndPauseButton;

	/**
	 * Pause state saved when a long press or seek-bar drag starts and restored when it ends, so a
	 * player that was paused stays paused afterwards.
	 */
	protected boolean mWasPausedBeforTrickPlay = false;
	/**
	 * True from OnLongClick until OnLongClickReleased on the forward or rewind button.
	 */
	protected boolean mInTrickPlayMode = false;

	/**
	 * Using the actual 90000 scale for timeshift
	 */
	protected EyeTVDevice.PlaybackTimes mPlaybackTimes = new EyeTVDevice.PlaybackTimes();

	public PlayViewPlayerControl( PlayViewActivity activity, View view )
	{
		super(activity, view.findViewById(R.id.mediacontrol));

		mProgress = (ESSeekBar) findViewById(R.id.progress_media);
		mProgress.setOnSeekBarChangeListener(this);

		mRecordButton = (ToggleButton) findViewById(R.id.record);
		mRecordButton.setOnClickListener(this);

		mRewindButton = (LongPressButton) findViewById(R.id.rewind);
		mRewindButton.setOnClickListener(this);
		mRewindButton.setLongClickHandler(this);

		mForwardButton = (LongPressButton) findViewById(R.id.forward);
		mForwardButton.setOnClickListener(this);
		mForwardButton.setLongClickHandler(this);

		mPlayAndPauseButton = (ToggleButton) findViewById(R.id.play_and_pause);
		mPlayAndPauseButton.setOnClickListener(this);

		// Runs last because it touches every view field assigned above.
		setupPlayerControls();
	}

	/**
	 * Shows or hides the player controls depending on timeshift support and recording playback.
	 */
	public void setupPlayerControls() {

		int visibility = View.VISIBLE;
		// Transport controls show when timeshift is enabled or a recording is playing, and are
		// removed from layout otherwise.
		if ( !Config.isTimeshiftEnabled() && Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState() )
            visibility = View.GONE;

		// Hide/Show visibility
		mProgress.setVisibility( visibility );
		mPlayAndPauseButton.setVisibility( visibility );
		mRewindButton.setVisibility( visibility );
		mForwardButton.setVisibility( visibility );
		// Record button is hidden while playing a recording.
        visibility = ( Feature.Recordings && Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState() ) ?
                View.VISIBLE : View.GONE;
		mRecordButton.setVisibility( visibility );
	}

	@Override
    public void updateUi( EyeTVDevice currentDevice )
    {
		if ( currentDevice == null )
			return;

		currentDevice.playerGetPlaybackTimes( mPlaybackTimes );

		// Skipped while the user holds the seek bar, so polling does not move the thumb under the
		// finger.
		if ( mProgress.isPressed() == false ) {
			// Values are divided by 90000 ticks per second to get whole seconds: with minimum 0,
			// maximum 1,800,000 and current 1,620,000, duration is 20 and behindMaximum is 2, so
			// realTimeMode pins the thumb to the maximum.
			long duration = ( mPlaybackTimes.maximum90 - mPlaybackTimes.minimum90 ) / 90000L;
			long behindMaximum = ( mPlaybackTimes.maximum90 - mPlaybackTimes.current90 ) / 90000L;
			long maximum = mPlaybackTimes.maximum90;
			long current = mPlaybackTimes.current90;

			// An equal minimum and maximum would give an empty range, so the maximum is raised by
			// one tick.
			if( mPlaybackTimes.maximum90 == mPlaybackTimes.minimum90 )
				maximum += 1;

			// Close to the end or a short buffer: show the position at the maximum
			boolean realTimeMode = behindMaximum <= 2 || duration <= 5;
			if ( realTimeMode )
				current = maximum;

			mProgress.setMinimum( mPlaybackTimes.minimum90 );
			mProgress.setMaximum( maximum );
			mProgress.setPosition( current );
		}

		mPlayAndPauseButton.setChecked( !currentDevice.playerIsPaused() );
    	mRecordButton.setChecked( currentDevice.playerIsRecordingInProgress() );
 	}
 	
 	public boolean isInTrickPlayMode() {
 		return mInTrickPlayMode;
 	}
	
 	@Override
	public void onClick(View v) {
		mActivity.restartControlsDisappearTimer();
		
		if (v.getId() == R.id.record) { // Also the stop record
			EyeTVDevice currentDevice = mActivity.getCurrentDevice();
			if ( currentDevice == null )
				return;
			LogUtils.debug(TAG, TAG+"---onclick---playerIsRecording= "+currentDevice.playerIsRecordingInProgress() );

			if( currentDevice.playerIsRecordingInProgress() ) {
				onStopRecord( v );
			} else {
				onStartRecord( v );
			}
		} else if ((v.getId() == R.id.rewind) || (v.getId() == R.id.forward)) {
			EyeTVDevice currentDevice = mActivity.getCurrentDevice();
			if ( currentDevice == null )
				return;

			// A click skips by the configured number of seconds (backward for rewind), then resets
			// the mode to None so normal playback resumes.
			currentDevice.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue(), ( v.getId() == R.id.rewind ) ? Config.SKIP_BACKWARD_SECONDS : Config.SKIP_FORWARD_SECONDS );
			currentDevice.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0L);
		} else if (v.getId() == R.id.play_and_pause) {
			EyeTVDevice currentDevice = mActivity.getCurrentDevice();
			// Without a device there is nothing to reset, so the button just toggles pause.
			boolean resetToStart = currentDevice != null ? PlayerUtils.resetPositionOnMax( currentDevice, mPlaybackTimes ) : false;
			if (resetToStart)
				mActivity.playerSetPaused( false );
			else
				mActivity.playerTogglePause();
		}
	}

 	@Override
	public void OnLongClick(View v) {
		mActivity.stopControlsDisappearTimer();

		if ( (v.getId() == R.id.forward) || (v.getId() == R.id.rewind) ) {
			mInTrickPlayMode = true;

			EyeTVDevice currentDevice = mActivity.getCurrentDevice();
			if ( currentDevice != null ) {

				mWasPausedBeforTrickPlay = currentDevice.playerIsPaused();

				int direction = (v.getId() == R.id.forward) ? 1 : -1;
				// Long press scans at speed 2, with a sign of +1 for forward and -1 for rewind.
				currentDevice.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scan.swigValue(), direction * 2 );
			}
		}
	}
 	
	@Override
	public void OnLongClickReleased(View v) {
		if ( (v.getId() == R.id.forward) || (v.getId() == R.id.rewind) ) {
			EyeTVDevice currentDevice = mActivity.getCurrentDevice();
			if ( currentDevice != null ) {
				// Leaves scan mode before restoring the pause state saved in OnLongClick.
				currentDevice.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0L);

				mActivity.playerSetPaused( mWasPausedBeforTrickPlay );
			}
			mInTrickPlayMode = false;
		}
		
		mActivity.restartControlsDisappearTimer();
	}
	
 	protected void onStartRecord(View v) {
 		mActivity.startRecording();
 	}

	protected void onStopRecord(View v) {
		mActivity.stopRecording();
	}

	// On SeekBar progress change
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		EyeTVDevice currentDevice = mActivity.getCurrentDevice();
		// Changes with fromUser false come from code, such as updateUi, and are ignored, so only
		// real drags scrub.
		if ( fromUser && (currentDevice != null) )
			currentDevice.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), mProgress.getPosition() );
	}

	/**
	 * Called only on scrubbing
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		EyeTVDevice currentDevice = mActivity.getCurrentDevice();
		if ( currentDevice != null ) {
			mWasPausedBeforTrickPlay = currentDevice.playerIsPaused();

			// Keeps the player paused for the whole drag, and onStopTrackingTouch restores the
			// saved state.
			mActivity.playerSetPaused( true );
			currentDevice.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), mProgress.getPosition() );
		}
	
		mActivity.stopControlsDisappearTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		EyeTVDevice currentDevice = mActivity.getCurrentDevice();
		if ( currentDevice != null ) {
			// Leaves scrub mode at the final seek-bar position plus one tick, then restores the
			// pause state.
			currentDevice.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), mProgress.getPosition()+1L );
			
			mActivity.playerSetPaused( mWasPausedBeforTrickPlay );
		}
	
		mActivity.restartControlsDisappearTimer();
	}
}
