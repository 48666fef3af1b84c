/*
 * Runs the title bar of the flat playback screen: a timeline seek bar with total and position
 * labels, a volume button that opens an audio popup, and a menu button that opens a settings
 * popup. updateUi reads the device's 90 kHz playback times and maps them onto the seek bar and the
 * two labels. Seek bar touches drive the device's trick play: scrub while dragging, then back to
 * normal play. Recordings on remote storage take a separate path that pauses total-time updates
 * and posts TRUETOTALTIME to the activity's handler. Each popup stops the activity's
 * controls-disappear timer while shown and restarts it on dismiss, and a 100 ms subtitle timer
 * redraws subtitles while they are enabled.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.portablelib.swig.EITEventLinkage;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.EpgLinkageVector;
import com.britevan.eyetv.portablelib.swig.PMTPIDInfo;
import com.britevan.eyetv.portablelib.swig.PMTPIDInfoList;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.portablelib.swig.TSPESType;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ESSeekBar;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.popups.playview.PlayViewPopupItemButton;
import com.britevan.eyetv.ui.popups.playview.PlayViewPopupItemGroupCaption;
import com.britevan.eyetv.ui.popups.playview.PlayViewPopupItemRadio;
import com.britevan.eyetv.ui.popups.playview.PlayViewPopupItemVideoQuality;
import com.britevan.eyetv.ui.popups.playview.PlayViewPopupItemVideoScaling;
import com.britevan.eyetv.ui.popups.playview.PlayViewPopupItemVolumeBar;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.ThreadUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Control for title bar in flat PlayView. It contains
 * 		- timeline with progress bar
 * 		- min/max time labels
 * 		- menu icon + popup window
 * 		- volume icon + popup window
 */
class PlayViewTitleBarControlFlat extends PlayViewTitleBarControlBase implements SeekBar.OnSeekBarChangeListener
{
	EyeTVMain mEyeTVMain = new EyeTVMain();
	//
	// Values for Menu popup window
	//
	private static final int MENU_PICTURE    = 1;
	private static final int MENU_SUBTITLE   = 2;
	private static final int MENU_SUBCHANNEL = 3;
	private static final int MENU_TELETEXT   = 4;
	private static final int MENU_SHARING    = 5;
	
	/**
	 * Every id from 1 to 9 except the audio ones feeds the menu dialog's single switch, so HHD,
	 * HD, SD and CLOSED_CAPTION (6 to 9) stay clear of the MENU_ values 1 to 5.
	 */
	private static final int CLOSED_CAPTION  = 9;
	private static final int HHD  = 6;
	private static final int HD = 7;
	private static final int SD = 8;
	/**
	 * Closed caption state read from the "Caption" shared preference each time the menu is built;
	 * the click handlers write back its negation.
	 */
	private Boolean mCaption;
	/**
	 * Channel captured when the menu is built; the video quality handlers retune to it, so it must
	 * be set before any of them can run.
	 */
	private Channel currChannel;
	
	//
	// Subtitle support
	//
	private boolean mEnableSubtitles                    = false;
	/**
	 * Fires every 100 ms while subtitles are on; OnTimer then asks the device to draw the current
	 * subtitle.
	 */
	private Timer mSubtitleTimer                        = new Timer(this, 100);
	/**
	 * Reused buffer that the device fills on each updateUi call; all its times are in 90 kHz clock
	 * ticks.
	 */
	private EyeTVDevice.PlaybackTimes mPlaybackTimes    = new EyeTVDevice.PlaybackTimes();
	/**
	 * Paused state taken before a local seek drag starts, so onStopTrackingTouch can restore it
	 * after forcing a pause.
	 */
	private boolean mWasPausedBeforTrickPlay            = false;
	
	//
	// Volume support
	//
	private static final int AUDIO_VOLUME   = 1;
	/**
	 * List item ids for the audio popup; they repeat menu ids 1 and 2, but only the audio dialog's
	 * own switch ever sees them.
	 */
	private static final int AUDIO_LANGUAGE = 2;
	private int mVolumeId = AudioManager.STREAM_MUSIC;
	private AudioManager mAudioManager  = null;
	/**
	 * Highest index of the music stream, read once in the constructor; it is the divisor for all
	 * volume ratios.
	 */
	private float mMaxVolume            = 0.0f;
	private PlayViewPopupItemVolumeBar mVolumeBar   = null;
	/**
	 * True while the user drags the popup volume slider, so updateVolumeUI(true) does not move the
	 * slider under the finger.
	 */
	private boolean mVolumeBarPressed   = false;
	/**
	 * Non-null only between showMenuPopup creating the dialog and its dismiss listener; click
	 * handlers use it to close the menu.
	 */
	private AlertDialog mMenuPopup              = null;	
	//
	// Views
	//
	// -- Time fields
	private TextView mTextViewTimeTotal;
	private TextView mTextViewTimePosition;

	// -- Seek bar
	private ESSeekBar mSeekBar;
	
	// -- Volume icon
	private ImageButton mVolumeButton;
	
	// -- Menu icon
	private ImageButton mMenuButton;	
	
	//
	// Constructor
	//
	PlayViewTitleBarControlFlat(PlayViewActivity activity, View layout, Context context, Bundle options)	
	{
		super(activity, layout, R.id.titlebar_flat);

		// -- Audio Manager
		mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		// The stream's maximum is needed before updateVolumeUI runs at the end of this
		// constructor.
		mMaxVolume = mAudioManager.getStreamMaxVolume(mVolumeId);
				
		// -- Time views
		mTextViewTimeTotal      = (TextView) findViewById(R.id.time_total);
		mTextViewTimePosition   = (TextView) findViewById(R.id.time_position);
		
		// -- Seekbar
		mSeekBar = (ESSeekBar) findViewById(R.id.seekbar);
		mSeekBar.setOnSeekBarChangeListener(this);
		// The bar runs reversed for live and timeshift playback and forward only while a recording
		// is playing.
		mSeekBar.setReversed(Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState());
		
		// -- Volume icon
		mVolumeButton = (ImageButton) findViewById(R.id.volume);
		// Starting icon level; updateVolumeUI(false) at the end of the constructor replaces it
		// with the real level.
		mVolumeButton.setImageLevel(3);
		mVolumeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showAudioPopup();
			}
		});
		
		// -- Menu icon
		mMenuButton = (ImageButton) findViewById(R.id.menu);
		mMenuButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showMenuPopup();
			}
		});

		// -- Seekbar has to be hidden?
		boolean hideSeekbar = !Config.isTimeshiftEnabled() && 
				                Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState();
		// The timeline is only useful with a time range to move in: it is hidden for live TV when
		// timeshift is off and no recording is playing.
		findViewById(R.id.seekbar_layout).setVisibility(hideSeekbar ? View.GONE : View.VISIBLE);
		
		// -- Update UI
		updateOrientation(activity.getResources().getConfiguration().orientation);
		FlatUiUtils.updateToLightFontPlayerTitleBar(mTextViewTimeTotal, mTextViewTimePosition);
		
		// force is false, so only the icon is refreshed; no volume popup exists yet.
		updateVolumeUI(false);
		
		
	}
	
	/**
	 * Returns the open menu dialog, or null when no menu is showing.
	 */
	public AlertDialog getMenuPopup()
	{
		return mMenuPopup;
	}

	// 
	// ******************************************************************************************************************
	// * Override: PlayViewBaseViewControl
	// ******************************************************************************************************************
	//

	@Override
	public void updateUi(EyeTVDevice device)
	{
		if (device == null)	return;
		// Fills mPlaybackTimes with minimum, current and maximum positions in 90 kHz ticks;
		// dividing a tick difference by 90000 gives whole seconds.
		device.playerGetPlaybackTimes(mPlaybackTimes);
		LogUtils.debug("PlayViewTitleBarControlFlat", "PlayViewTitleBarControlFlat--updateUI--.max90 = " + mPlaybackTimes.maximum90 + ", min90 = " + mPlaybackTimes.minimum90 
				+",curr90 = " + mPlaybackTimes.current90);
		long time_total_sec = (mPlaybackTimes.maximum90 - mPlaybackTimes.minimum90) / 90000;
		long time_diff_sec = (mPlaybackTimes.maximum90 - mPlaybackTimes.current90) / 90000;
		long time_max = mPlaybackTimes.maximum90;
		long time_cur = mPlaybackTimes.current90;

		/*
		 * If Min and Max is identical, make Max just a little larger.
		 */
		if(mPlaybackTimes.maximum90 == mPlaybackTimes.minimum90)
		{
			// Keeps the seek bar range non-empty when the buffer holds a single instant.
			time_max += 1;
		}

		// If the remaining time is two seconds or less, or the total time is
		// five seconds or less, the slider is set to the maximum position.
		if(time_diff_sec <= 2 || time_total_sec <= 5)
		{
		  // Snaps to the live end near the edge; for example min 0, max 27,000,000 and current
		  // 26,910,000 give 300 s total and 1 s remaining, so the slider goes to max and the label
		  // later reads 00:00.
		  time_cur = time_max;
		}

		mSeekBar.setMinimum( mPlaybackTimes.minimum90 );
		mSeekBar.setMaximum( time_max );
		// A finger on the bar owns its position; updating it here would make the thumb jump while
		// dragging.
		if ( ! mSeekBar.isPressed() )
		{
			mSeekBar.setPosition( time_cur );
		}

		// -- Set time labels
		boolean isRecordingTimeCompute = Settings.Global.RecordingsLocalStorage.getValue() || 
				Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState();
		// Time labels are always refreshed except for remote-storage recording playback, where the
		// total label depends on the isTrueTotalTime flag.
		long sec = 0, min = 0;
		sec = time_total_sec;
		min = TimeUnit.SECONDS.toMinutes(sec);
		// Splits whole seconds into minutes and remainder, e.g. 300 s gives min 5 and sec 0, shown
		// as "05:00"; toSeconds on a seconds value returns it unchanged.
		sec = TimeUnit.SECONDS.toSeconds(sec) - (TimeUnit.SECONDS.toMinutes(sec) * 60);
		if(!isRecordingTimeCompute)
		{
			
			// During remote recording playback the total label is only updated while
			// isTrueTotalTime is set and the total is under 240 minutes; otherwise the previous
			// text stays.
			if(min<240&&isTrueTotalTime)
			mTextViewTimeTotal.setText(String.format("%02d:%02d", min , sec));
		}
		else
		mTextViewTimeTotal.setText(String.format("%02d:%02d", min , sec));

		// Recomputed from the possibly snapped values, and anything under 2 s shows as zero so the
		// label does not flicker between -00:01 and 00:00.
		time_diff_sec = (time_max - time_cur) / 90000;
		if(time_diff_sec<2) time_diff_sec = 0;
		
		boolean isRecordingPlay = Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState();
		if(isRecordingPlay)
		{
			LogUtils.debug("PlayViewTitleBarControlFlat","PlayViewTitleBarControlFlat--updateUI--RecordingPlay");
			// For recordings the position label counts elapsed time from the start, e.g. current
			// 5,400,000 ticks past minimum is 60 s, shown as "01:00"; negative values leave the
			// label unchanged.
			time_total_sec = (mPlaybackTimes.current90 - mPlaybackTimes.minimum90) / 90000;
			min = TimeUnit.SECONDS.toMinutes(time_total_sec);
			sec = TimeUnit.SECONDS.toSeconds(time_total_sec) - (TimeUnit.SECONDS.toMinutes(time_total_sec) * 60);
			if(min>=0&&sec>=0)
				mTextViewTimePosition.setText(String.format("%02d:%02d", min , sec));
		}
		else
		{
			min = TimeUnit.SECONDS.toMinutes(time_diff_sec);
			sec = TimeUnit.SECONDS.toSeconds(time_diff_sec) - (TimeUnit.SECONDS.toMinutes(time_diff_sec) * 60);
			// Live and timeshift show time behind the live edge with a leading minus, e.g. 75 s
			// behind gives "-01:15"; at the edge it shows "00:00" with no sign.
			mTextViewTimePosition.setText( String.format( "%s%02d:%02d", time_diff_sec > 0 ? "-" : "", min, sec ) );
		}
	}
	
	@Override
	public void stopSubtitleTimer()
	{
		mSubtitleTimer.stopTimer();
	}

	@Override
	public void updateVolumeUI(boolean force)
	{
		// Set progress bar for volume popup window
		if (force == true)
		{
			// Forced refreshes also move the popup slider, but only while the popup exists and no
			// one is touching it.
			if ( mVolumeBar != null && !mVolumeBar.isPressed() && !mVolumeBarPressed) 
				mVolumeBar.updateProgress( convertFromVolume( mAudioManager.getStreamVolume(mVolumeId) ) );
		}
		
		 // -- Update volume icon
		double ratio = (double) mAudioManager.getStreamVolume(mVolumeId) / mMaxVolume;

		// Picks the icon level from the volume fraction; for example volume 4 of 15 gives 0.27,
		// which is level 1, and volume 0 gives level 0.
		if ( ratio <= 0.05 )
		{
		    mVolumeButton.setImageLevel( 0 );
		}
		else if ( ratio <= 0.3 )
		{
		    mVolumeButton.setImageLevel( 1 );
		}
		else if ( ratio <= 0.6 )
		{
		    mVolumeButton.setImageLevel( 2 );
		}
		else
		{
		    mVolumeButton.setImageLevel( 3 );
		}
	}
	
	@Override
	public void updateOrientation(int orientation)
	{
		// Landscape shows the whole timeline; the volume button is INVISIBLE rather than GONE in
		// both orientations, so its space is kept.
		if ( Configuration.ORIENTATION_LANDSCAPE == orientation )
		{
			mTextViewTimeTotal.setVisibility( View.VISIBLE );
			mTextViewTimePosition.setVisibility( View.VISIBLE );
			mSeekBar.setVisibility( View.VISIBLE );
			mVolumeButton.setVisibility( View.INVISIBLE );
			mMenuButton.setVisibility( View.VISIBLE );
		}
		else if ( Configuration.ORIENTATION_PORTRAIT == orientation )
		{
			// Portrait phones hide the time labels and seek bar, while tablets keep them; the menu
			// button is visible either way.
			mTextViewTimeTotal.setVisibility( Config.isTabletMode() ? View.VISIBLE : View.GONE );
			mTextViewTimePosition.setVisibility( Config.isTabletMode() ? View.VISIBLE : View.GONE );
			mSeekBar.setVisibility( Config.isTabletMode() ? View.VISIBLE : View.GONE );
			mVolumeButton.setVisibility( View.INVISIBLE );
			mMenuButton.setVisibility( Config.isTabletMode() ? View.VISIBLE : View.VISIBLE );
		}
	}
	
	//
	// ******************************************************************************************************************
	// * Helpers
	// ******************************************************************************************************************
	//
	
	private int convertToVolume( int percentage )
	{
		// Maps a slider value on a 0 to 1000 scale to a stream volume index, truncating, e.g. 500
		// with a maximum of 15 gives 7.
		return (int) ((mMaxVolume * percentage) / 1000.0f);
	}
	
	private int convertFromVolume( int percentage )
	{
		// Returns the stream's current volume scaled to 0 to 1000, read from the AudioManager,
		// e.g. volume 7 of 15 gives 466.
		return (int) (((mAudioManager.getStreamVolume(mVolumeId) * 1000.0f) / mMaxVolume));
	}
	
	private void showAudioPopup()
	{
		// Builds the audio popup rows in display order: a volume header and slider always come
		// first, then an audio track list when the device reports tracks.
		ArrayList<ListItem> items_a = new ArrayList<ListItem>();
		
		// -- Caption
		items_a.add( new PlayViewPopupItemGroupCaption( getString( R.string.volume_header ) ) );
		
		// -- Volume slider
		mVolumeBar = new PlayViewPopupItemVolumeBar( convertFromVolume( mAudioManager.getStreamVolume( mVolumeId ) ), 
    			new SeekBar.OnSeekBarChangeListener() 
				{
	    			@Override
	    			public void onStopTrackingTouch(SeekBar seekBar) 
	    			{
	    				// Clearing the flag lets updateVolumeUI(true) drive the slider again.
	    				mVolumeBarPressed = false;
					}

	    			@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
	    			{
	    				mVolumeBarPressed = true;
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
					{	
						if (fromUser) 
						{
							// Only user drags change the system volume; the icon is refreshed
							// right away, and the slider is left alone because force is false.
							mAudioManager.setStreamVolume(mVolumeId, convertToVolume(seekBar.getProgress()), 0 );
							updateVolumeUI(false);
						}
					}
    			});
		items_a.add( mVolumeBar );
				
		// -- Get device
		EyeTVDevice device = mActivity.getCurrentDevice();
		
		if ( null != device )
		{
			int selectedItem = device.playerGetAudioIndex();
			
			PMTPIDInfoList audioPIDs = device.playerGetAudioPIDInfoList();

			if ((null != audioPIDs) && (audioPIDs.size() > 0))
			{
				items_a.add( new PlayViewPopupItemGroupCaption( getString( R.string.audio_header ) ) );
				
				// Japanese broadcasts with one or two tracks get main and sub labels instead of
				// language names.
				boolean isJpStation = PlayerUtils.countryIsJapan() && (audioPIDs.size() <= 2);
				
				if (isJpStation)
				{
					if (audioPIDs.size() == 1)
					{
						String trackName = getString(R.string.main_japan_audio_track);
						
						// A single Japanese track is always shown as checked, with index 0.
						PlayViewPopupItemRadio play_audio = new PlayViewPopupItemRadio(AUDIO_LANGUAGE, trackName, true);
						play_audio.setExtraObject(0);
						items_a.add(play_audio);
					}
					else
					{
						for (int i = 0; i < audioPIDs.size(); i++) 
						{
							PMTPIDInfo audioPID = audioPIDs.get(i);
							if (audioPID != null)
							{
								String trackName = "";
								// The track in the Japanese language code is labelled main and any
								// other is labelled sub.
								if (audioPID.getLanguageCode() == PlayerUtils.LANGUAGE_CODE_JAPAN)
								{
									trackName = getString(R.string.main_japan_audio_track);
								}
								else
								{
									trackName = getString(R.string.sub_japan_audio_track);
								}
								
								PlayViewPopupItemRadio play_audio = new PlayViewPopupItemRadio(AUDIO_LANGUAGE, trackName, (selectedItem == i));
								play_audio.setExtraObject(i);
								items_a.add(play_audio);
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < audioPIDs.size(); i++) 
					{
						PMTPIDInfo audioPID = audioPIDs.get(i);
						if (audioPID != null)
						{
							// Outside Australia, AC3 and AC3 Plus tracks are left out of the list;
							// the index i is still kept as the extra object, so the indices sent
							// to the device match the full track list.
							boolean isAustrila = Settings.Global.LastSelectedCountry.getValue().equals("AU");
							boolean isAC3Aud = ((TSPESType.tsPESType_AC3 == audioPID.getStreamType()) || (TSPESType.tsPESType_AC3Plus == audioPID.getStreamType()));
							if(!isAC3Aud||isAustrila)
							{
								String trackName = PlayerUtils.getAudioTrackName(audioPID);

								PlayViewPopupItemRadio play_audio = new PlayViewPopupItemRadio(AUDIO_LANGUAGE, trackName, (selectedItem == i));
								play_audio.setExtraObject(i);
								items_a.add(play_audio);
							}
							
						}
					}
				}

			}
		}
		
		// -- Show menu if we have at least one iteam
		if ( items_a.size() > 0 )
		{
			// Copies to an array so the click listener can look a row up by its position.
			final ListItem[] items = new ListItem[items_a.size()];

		    for ( int i = 0; i < items_a.size(); ++i )
		        items[ i ] = items_a.get( i );
	
		    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		    ListAdapter list_adapter = new ListAdapter(mActivity, items, ListViewUtils.updateViewTypes(items_a));
		    builder.setAdapter(list_adapter, new DialogInterface.OnClickListener()
		    {
		    	public void onClick(DialogInterface dialog, int item)
		        {
		            // Negative positions are not list rows, so they are ignored.
		            if ( item < 0 ) return;
	                ListItem listItem = items[ item ];
	                
	                switch ( (int) listItem.getId() )
	                {
	                	case AUDIO_LANGUAGE:
	                	{
	                		// Only track rows carry an Integer extra; a row without one does
	                		// nothing.
	                		Integer idx = (Integer) listItem.getExtraObject();
	                		if (idx == null)
	                		{
	                			break;
	                		}
	                		
		                	EyeTVDevice device = mActivity.getCurrentDevice();
		                	if ( null != device )
		                	{
		                		device.playerSetAudioIndex(idx);
		                	}
	                		break;
	                	}
	                	case AUDIO_VOLUME : break;
	                }
		        }
		    });
		    
		    // Phones get an explicit cancel button; tablets rely on touching outside the popup to
		    // close it.
		    if (!Config.isTabletMode()) 
		    {
		    	builder.setNegativeButton(android.R.string.cancel, null);
		    } 
			
		    final AlertDialog popup = builder.create();

		    // -- Hide system UI
		    Window popupWindow = popup.getWindow();
		    // Keeps the popup in full-screen mode so the system bars do not reappear over the
		    // video.
		    popupWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    
		    popup.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					// Dropping the slider reference stops later updateVolumeUI(true) calls from
					// updating a closed popup, and resets the drag flag in case no stop-tracking
					// event arrived.
					PlayViewTitleBarControlFlat.this.mVolumeBar = null; 
					PlayViewTitleBarControlFlat.this.mVolumeBarPressed   = false; 

					// -- Restart controls disappear timer 
					PlayViewBaseViewControl.mActivity.restartControlsDisappearTimer();
				}
			});
		    
		    popup.setOnShowListener(new DialogInterface.OnShowListener()
			{	
				@Override
				public void onShow(DialogInterface dialog) 
				{
					// -- Stop controls disappear timer
					PlayViewBaseViewControl.mActivity.stopControlsDisappearTimer();
					
					 if (Config.isTabletMode()) 
				 	 {
				 		 // -- Show top left aligned, below the title bar
				 		 Window window = popup.getWindow();
				 		 WindowManager.LayoutParams wlp = window.getAttributes();
	
				 		 wlp.gravity = Gravity.LEFT | Gravity.TOP;
				 		 // On tablets the popup is pinned top-left just under the title bar by
				 		 // using the content view's height as its y offset, with dimming turned
				 		 // off.
				 		 wlp.y = mContent.getHeight();
				 		 wlp.dimAmount = 0.0f; // Disable dim
				 		 window.setAttributes(wlp);
				 		
				 		 // setDimAmount is only called on API 14 and later
				 		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				 		 {
				 			 window.setDimAmount(0.0f);
				 		 }
				 	 }
				}
			});

		    popup.setCanceledOnTouchOutside(true);
		    popup.show();	
		    
		    // Set width of popup window if running on tablet
		    if (Config.isTabletMode()) 
		    {
		    	WindowManager.LayoutParams params = popup.getWindow().getAttributes();
		    	// Tablet popup width comes from a dimension resource and is applied after show().
		    	params.width =  mActivity.getResources().getDimensionPixelSize(R.dimen.flat_ui_playview_tablet_popup_width_topbar);
		    	popup.getWindow().setAttributes(params);		    	
		    }
		}
		else
		{
			mActivity.restartControlsDisappearTimer();
		}
	}
	
	@Override
	public void showMenuPopup()
	{
		// -- Stop controls disappear timer
		mActivity.stopControlsDisappearTimer();
		
		// -- Get device
		final EyeTVDevice device = mActivity.getCurrentDevice();

		// Rows are added by section in this order: picture, closed caption, video quality,
		// subtitles, subchannels, teletext; a section only appears when its conditions hold.
		ArrayList<ListItem> items_a = new ArrayList<ListItem>();
	
		if (device != null)
		{
			// The picture section only appears when the device reports at least one zoom type.
			int[] availableZoomTypes = device.playerGetCountOfAvailableZoomTypes();
	
			if (availableZoomTypes != null && availableZoomTypes.length > 0)
			{
				int currentZoomType = device.playerGetZoomType();
				
				// -- Picture group
				items_a.add( new PlayViewPopupItemGroupCaption( getString( R.string.picture_header ) ) );
				
				// -- Scaling sub menu
				items_a.add( new PlayViewPopupItemVideoScaling( MENU_PICTURE, availableZoomTypes, currentZoomType, 
						new View.OnClickListener() 
						{				
					@Override
					public void onClick(View v) 
					{
						GlobalUtils.debug(GlobalUtils.TAG,"PlayViewTitleBarControlFlat--showMenuPopup--picture" );
						Integer zoomType = (Integer) v.getTag();
						// The row puts the chosen zoom type in the clicked view's tag; a view
						// without a tag changes nothing but still closes the menu.
						if (zoomType != null)	device.playerSetZoomType(zoomType, true);
	
						// -- Close popup
						if ( mMenuPopup != null ) mMenuPopup.dismiss();
					}
				}) );
			}
		}

		//closedCaption
		if(null != device)
		{ 
			items_a.add( new PlayViewPopupItemGroupCaption( getString( R.string.Closed_Caption) ) );
			// The stored value is read fresh each time, so the row shows On or Off as saved now.
			mCaption = PlayViewActivity.mClosedCaption.getSharedPreferenceValue("Caption", false);
			String mCaptionString = mCaption ? getString(R.string.on) : getString(R.string.off);
	
			LogUtils.debug(GlobalUtils.TAG,"PlayViewTitleBarControlFlat--showMenuPopup--caption= "+mCaption);
			items_a.add(new PlayViewPopupItemVideoQuality( CLOSED_CAPTION, mCaptionString, mCaption, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
							// Flips the saved caption setting and applies it, then closes the
							// menu.
							PlayViewActivity.mClosedCaption.setSharedPreferenceValue("Caption", !mCaption);
							new PlayViewActivity().setClosedCaption();
							// -- Close popup
							if ( mMenuPopup != null ) mMenuPopup.dismiss();
					}
				}));
		
		}
		
		//videoQuality 
		CTSPlayerInformation playerInformation = new CTSPlayerInformation();
		if (device != null) device.playerGetInformation(playerInformation);
		currChannel = mActivity.getCurrentChannel();
		// Video quality needs the feature flag, a current channel and a known video stream type;
		// playerInformation keeps its defaults when there is no device.
		if (device != null && !playerInformation.getVideoStreamType().equals(TSPESType.tsPESType_Unknown) && currChannel != null && Feature.VedioQuality)
		{
			StoredChannelSWI currStoredChannel = currChannel.getStoredChannel();
			// On other devices the checked row follows the device's transcoding profile for this
			// channel; Amazon devices use the saved setting instead.
			String transcodingProfile = mActivity.getCurrentDevice().getTranscodingProfile(currStoredChannel);
			
			items_a.add( new PlayViewPopupItemGroupCaption( getString( R.string.video_quality) ) );
			
			if(Feature.IsAmazonDevice){
				String transcodingProfileAmazon = Settings.Global.TranscodingProfile.getValue();
				// -- Video quality sub menu (Amazon version)
				items_a.add( getPlayViewPopupItemVideoQuality(HHD,mActivity.getString(R.string.video_quality_highest ),
		            		  transcodingProfileAmazon.equals("hd_h264_1080p_amazon"),"hd_h264_1080p_amazon"));
			    
				items_a.add( getPlayViewPopupItemVideoQuality(HD,mActivity.getString(R.string.video_quality_high),
		            		  transcodingProfileAmazon.equals("hd_h264_720p_amazon"),"hd_h264_720p_amazon"));
			    
				items_a.add( getPlayViewPopupItemVideoQuality(SD,mActivity.getString(R.string.video_quality_standard),
		            	      transcodingProfileAmazon.equals("sd_h264_576p_amazon"),"sd_h264_576p_amazon"));
				
				GlobalUtils.debug(GlobalUtils.TAG, "--AMAZON");
			}else{
			
				// -- Video quality sub menu
				items_a.add( getPlayViewPopupItemVideoQuality(HHD,mActivity.getString(R.string.video_quality_highest ),
		            		  transcodingProfile.equals("hd_h264_1080p"),"hd_h264_1080p"));
			    
				items_a.add( getPlayViewPopupItemVideoQuality(HD,mActivity.getString(R.string.video_quality_high),
		            		  transcodingProfile.equals("hd_h264_720p"),"hd_h264_720p"));
			    
				items_a.add( getPlayViewPopupItemVideoQuality(SD,mActivity.getString(R.string.video_quality_standard),
		            	      transcodingProfile.equals("sd_h264_576p"),"sd_h264_576p"));
				
			}
		}
		
		// -- Subtitle
		// For JP stations only 'On' / 'Off' is shown
		if (Feature.Subtitle && device != null)
		{
			// -- Caption
			items_a.add( new PlayViewPopupItemGroupCaption( getString( R.string.subtitle_header ) ) );
			
			boolean isJpStation = PlayerUtils.countryIsJapan();
			
			// Japan offers only Off (extra -1) and On (extra 0), checked from mEnableSubtitles.
			if (isJpStation)
			{
				// -- Add 'On' / Off'
				PlayViewPopupItemRadio play_subtitleOff = new PlayViewPopupItemRadio(MENU_SUBTITLE, getString(R.string.subtitle_off), !mEnableSubtitles);
				play_subtitleOff.setExtraObject(-1);
				items_a.add(play_subtitleOff);

				PlayViewPopupItemRadio play_subtitleOn = new PlayViewPopupItemRadio(MENU_SUBTITLE, getString(R.string.subtitle_on), mEnableSubtitles);
				play_subtitleOn.setExtraObject(0);
				items_a.add(play_subtitleOn);
			}
			else
			{
				int selectedItem = device.playerGetSubtitleIndex();
				
				PMTPIDInfoList audioPIDs = device.playerGetSubtitlePIDInfoList();
				
				// Off is checked when there are no subtitle tracks, none is selected, or subtitles
				// are switched off here.
				boolean isSelected = 	audioPIDs == null || 
										audioPIDs.size() <= 0 ||
										selectedItem == -1 || 
										mEnableSubtitles == false;
				// -- Add 'Off'
				PlayViewPopupItemRadio play_subtitleOff = new PlayViewPopupItemRadio(MENU_SUBTITLE, getString(R.string.subtitle_off), isSelected);
				play_subtitleOff.setExtraObject(-1);
				items_a.add(play_subtitleOff);
				
				if ((null != audioPIDs) && (audioPIDs.size() > 0))
				{
					for (int i = 0; i < audioPIDs.size(); i++) 
					{
						PMTPIDInfo audioPID = audioPIDs.get(i);
						if (audioPID != null)
						{
							String trackName = PlayerUtils.getSubtitleTrackName(audioPID, audioPIDs.size() == 1);
							
							// A track is checked only when it is the device's selected index and
							// subtitles are on, so at most one track row is checked.
							PlayViewPopupItemRadio play_subtitleTrack = new PlayViewPopupItemRadio(MENU_SUBTITLE, trackName, selectedItem == i && true == mEnableSubtitles);
							
							play_subtitleTrack.setExtraObject(i);
							items_a.add(play_subtitleTrack);
						}
					}
				}
			}
		}
		
		// -- Subchannels
		EPGEntry event = mActivity.getCurrentEvent();
		Channel currChannel = mActivity.getCurrentChannel();
			
		if ((null != event) && (null != currChannel))
		{
			// Subchannels come from the current EPG event's linkage list; each link with a label
			// becomes a radio row.
			EpgLinkageVector linkageInfo = event.getLinkageList();
			if ((null != linkageInfo) && (linkageInfo.size() > 0))
			{
				// -- Caption
				items_a.add( new PlayViewPopupItemGroupCaption( getString( R.string.channel_subchannel ) ) );
				
				for (int i = 0; i < linkageInfo.size(); i++) 
				{
					EITEventLinkage linkage = linkageInfo.get(i);
					if (linkage != null)
					{
						// Each row gets its own linkage object holding only the label, sid, tsid
						// and onid copied from the list entry.
						EITEventLinkage currLinkage = new EITEventLinkage();
						currLinkage.setLabel(linkage.getLabel());
						currLinkage.setSid(linkage.getSid());
						currLinkage.setTsid(linkage.getTsid());
						currLinkage.setOnid(linkage.getOnid());
						
						boolean selected = false;
						if (null != currChannel)
						{
							// The current channel's row is checked when both sid and onid match.
							selected = currChannel.getSid() == linkage.getSid() && currChannel.getOnid() == linkage.getOnid();
						}
						PlayViewPopupItemRadio play_subchannels = new PlayViewPopupItemRadio(MENU_SUBCHANNEL, currLinkage.getLabel(), selected);
						play_subchannels.setExtraObject(currLinkage);
						
						items_a.add(play_subchannels);
					}
				}
			}
		}
		
		// -- Teletext
		if (Feature.Teletext)
		{
			items_a.add( new PlayViewPopupItemGroupCaption( getString( R.string.teletext_header ) ) );
			// The teletext row has no action in this dialog's switch.
			items_a.add( new PlayViewPopupItemButton(MENU_TELETEXT, getString( R.string.teletext_header )));
		}
		
		// --------------------------------------------------------------------------
		
		// -- Show menu if we have at least one iteam
		if (items_a.size() > 0)
		{
			final ListItem[] items = new ListItem[items_a.size()];
	
		    for ( int i = 0; i < items_a.size(); ++i )
		        items[ i ] = items_a.get( i );
	
		    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		    ListAdapter list_adapter = new ListAdapter(mActivity, items, ListViewUtils.updateViewTypes(items_a));
		    builder.setAdapter(list_adapter, new DialogInterface.OnClickListener()
		    {
		    	public void onClick(DialogInterface dialog, int item)
		        {
		    		LogUtils.debug("PlayView","PlayView--showMenuPopup---onclick  which = "+item);
		            // Negative positions are not rows; a valid position indexes items, which
		            // matches the adapter order.
		            if ( item < 0 ) return;
		                
		    		ListItem listItem = items[ item ];
		                
		    		switch ( (int) listItem.getId() )
		    		{
		    			case MENU_PICTURE : break;
		                case MENU_TELETEXT: break;
		                		
		                case MENU_SUBCHANNEL:
		                {
		                	boolean result = false;
		                	// Looks for the linked service in the global channel list by sid and
		                	// onid, tunes to the first match, and shows a toast if none is found.
		                	EITEventLinkage linkage = (EITEventLinkage) listItem.getExtraObject();
		            		if (linkage != null)
		            		{
		            			ChannelList chanelList = Globals.getChannelList();
		            			for (int i = 0; i < chanelList.getCount(); i++) 
		            			{
		    						Channel channel = chanelList.getChannel(i);
		    						if ((channel.getSid() == linkage.getSid()) && (channel.getOnid() == linkage.getOnid()))
		    						{
		    							Log.i("PlayViewTitleBarControlFlat", "PlayViewTitleBarControlFlat---MENU_SUBCHANNEL---");
		    		            		mActivity.tuneWithScreenshot(channel, mActivity.getCurrentUiChannel());
		    		            		result = true;
		    		            		break;
		    						}
		    					}
		            		}
		            		if (!result)
		            		{
		            			Toast.makeText(mActivity, "Channel not found", Toast.LENGTH_SHORT).show();
		            		}
		                    break;
		                }
		                	
		                case MENU_SUBTITLE:
		                {
		                	EyeTVDevice device = mActivity.getCurrentDevice();
		                	
		                	if ( null != device )
		                	{
		                		Integer idx = (Integer) listItem.getExtraObject();
		                		// -1 means off and any index of zero or more turns subtitles on;
		                		// the device gets the index either way.
		                		mEnableSubtitles = (idx.intValue() < 0) ? false : true;
		                		device.playerSetSubtitleIndex(idx);
		                		// Subtitles are drawn by the 100 ms timer, so turning them off
		                		// must stop it and disable them on the device.
		                		if (mEnableSubtitles) 	mSubtitleTimer.startTimer();
		                		else					
		                		{
		                			mSubtitleTimer.stopTimer();
		                			device.playerDisableSubtitle();
		                		}
		                	}
		                	
		                	break;
		                }
		                
		                case MENU_SHARING : break;
		                
		                case HHD:{
		                	// Each quality row picks the Amazon or standard profile name matching
		                	// the rows built above; the row's own click listener does the same
		                	// work.
		                	onVideoQualityChicked(Feature.IsAmazonDevice?"hd_h264_1080p_amazon":"hd_h264_1080p");
		                	break;
		                }
		                case HD: {
		                	onVideoQualityChicked(Feature.IsAmazonDevice?"hd_h264_720p_amazon":"hd_h264_720p");
		                	 break;
		                }
		                case SD: {
		                	onVideoQualityChicked(Feature.IsAmazonDevice?"sd_h264_576p_amazon":"sd_h264_576p");
		                	break;
		                }
		                case CLOSED_CAPTION: {
		                	PlayViewActivity.mClosedCaption.setSharedPreferenceValue("Caption", !mCaption);
		                	new PlayViewActivity().setClosedCaption();
		                	if ( mMenuPopup != null ) mMenuPopup.dismiss();
		                	break;
		                }
		    		}
		        }
		    });
		    
		    if (!Config.isTabletMode()) 
		    {
		    	builder.setNegativeButton(android.R.string.cancel, null);
		    } 
			
		    // Stored in mMenuPopup before show() so the row listeners can dismiss it.
		    mMenuPopup = builder.create();
		    
		    // -- Hide system UI
		    Window popupWindow = mMenuPopup.getWindow();
		    popupWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    
		    mMenuPopup.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					// Clears the reference so getMenuPopup reports no open menu.
					mMenuPopup = null;
					// -- Restart controls disappear timer
					PlayViewBaseViewControl.mActivity.restartControlsDisappearTimer();
				}
			});

			mMenuPopup.setOnShowListener(new DialogInterface.OnShowListener()
			{	
				@Override
				public void onShow(DialogInterface dialog) 
				{
					// -- Stop controls disappear timer
					PlayViewBaseViewControl.mActivity.stopControlsDisappearTimer();
				}
			});
			
			mMenuPopup.setCanceledOnTouchOutside(true);
			mMenuPopup.show();
		}
		else
		{
			mActivity.restartControlsDisappearTimer();
		}
	}	   
		
	//
	// ******************************************************************************************************************
	// * Handle Seekbar events
	// ******************************************************************************************************************
	//
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser) 
	{	
		EyeTVDevice device = mActivity.getCurrentDevice();
		
		// Remote-storage recording playback does not scrub while dragging; it seeks once when the
		// finger lifts.
		if(!Settings.Global.RecordingsLocalStorage.getValue()&&
				Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState())
			return;
		//fromUser is false if progress changed through api
		if ((fromUser) && (null != device)) 
		{
			// Only user drags scrub the device; position changes made by updateUi report fromUser
			// as false and are ignored here.
			device.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), mSeekBar.getPosition() );
			android.util.Log.d(GlobalUtils.TAG, "onProgressChanged: ");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{	
		EyeTVDevice device = mActivity.getCurrentDevice();
		if ( null != device )
		{
			if(!Settings.Global.RecordingsLocalStorage.getValue()&&
					Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState())
			{
				// Clearing the flag holds the total label still in updateUi until the
				// TRUETOTALTIME message is handled.
				if(isTrueTotalTime)
				  isTrueTotalTime = false;
			}
			else
			{
			// Records the paused state before forcing a pause, so playback resumes as it was after
			// the drag.
			mWasPausedBeforTrickPlay = device.playerIsPaused();
			mActivity.playerSetPaused(true);
			device.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), mSeekBar.getPosition() );
			
			// -- Disable controls disappear timer
			mActivity.stopControlsDisappearTimer();		
			android.util.Log.d(GlobalUtils.TAG, "onStartTrackingTouch: ");
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		EyeTVDevice device = mActivity.getCurrentDevice();
		if ( null != device )
		{
			if(!Settings.Global.RecordingsLocalStorage.getValue()&&
					Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState())
			{
				// Remote path: scrub once to the drop point, wait 600 ms, then leave trick play
				// one tick past it.
				device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), mSeekBar.getPosition());
				// Blocks the calling thread so the scrub can take effect before normal play
				// resumes.
				ThreadUtils.sleep( 600 );
				device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), mSeekBar.getPosition() + 1);
				if(mActivity.Handler.hasMessages(TRUETOTALTIME))
				{
					mActivity.Handler.removeMessages(TRUETOTALTIME);
				}
				// Replaces any pending TRUETOTALTIME message so it fires 3 s after the last drop,
				// not after an earlier one.
				mActivity.Handler.sendEmptyMessageDelayed(TRUETOTALTIME, 3 * 1000);
			}
			else
			{
			ThreadUtils.sleep( 500 );
			device.playerSetTrickPlayMode( CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), mSeekBar.getPosition() + 1 );
			}
			// Restores the paused state saved by onStartTrackingTouch on the local path.
			mActivity.playerSetPaused(mWasPausedBeforTrickPlay);
		}
		
		// -- Restart controls disappear timer		
		mActivity.restartControlsDisappearTimer();
	}
	

	/**
	 * Message code posted to the activity's Handler 3 s after a remote recording seek ends.
	 */
	public static final int  TRUETOTALTIME = 1110;
	
	//
	// ******************************************************************************************************************
	// * Handle Timer events
	// ******************************************************************************************************************
	//
	
	@Override
	public boolean OnTimer(Timer timer) 
	{
		// Handles only the subtitle timer; returning true reports the event as handled, and other
		// timers go to the base class.
		if ( mSubtitleTimer == timer )
		{
			EyeTVDevice device = mActivity.getCurrentDevice();
			if (null != device)
			{
				device.playerDrawSubtitle();
			}
			
			return true;
		}
		
		return super.OnTimer(timer);
	}
	
	//
	// ******************************************************************************************************************
	// * Helper functions
	// ******************************************************************************************************************
	//
	
	private PlayViewPopupItemVideoQuality getPlayViewPopupItemVideoQuality(long id,String title,boolean checked,final String videoQuality){
        // Builds a quality row whose click saves the profile name, retunes the current channel to
        // itself so the new profile is used, and closes the menu; videoQuality is final so the
        // listener can capture it.
        return new PlayViewPopupItemVideoQuality(id, title,checked, new View.OnClickListener()
        {
            @Override
			public void onClick(View v)
			{
				Settings.Global.TranscodingProfile.setValue(videoQuality);
				// Uses the currChannel field set by showMenuPopup when the menu was built.
				mActivity.tuneChannel(currChannel, currChannel);
				// -- Close popup
                if ( mMenuPopup != null ) mMenuPopup.dismiss();
				
			}
		});
	}
	
	private void onVideoQualityChicked(String videoQuality){
		Settings.Global.TranscodingProfile.setValue(videoQuality);
		mActivity.tuneChannel(currChannel, currChannel);
		GlobalUtils.debug(GlobalUtils.TAG,"PlayViewTitleBarControlFlat--showMenuPopup--"+videoQuality );
		
		// -- Close popup
		if (mMenuPopup != null) 
			mMenuPopup.dismiss();
	}
	
	/**
	 * Intent subclass that carries one extra object through setTag and getTag.
	 */
	class MyIntent extends Intent
	{
		Object mTag = null;
		
		void setTag(Object tag)
		{	
			mTag = tag;
		}
		
		Object getTag()
		{	
			return mTag;
		}
	}
}
