/*
 * Runs the title bar shown over live TV playback. It holds the channel caption, the previous and
 * next channel buttons, and four popups anchored to their buttons: channel list, settings, volume
 * and scale. Each show method first stops the activity's auto-hide timer and forces the controls
 * visible. This object is passed to the popups as listener, and its onDismiss restarts that timer.
 * The settings popup is rebuilt from the current device on every open, and its item lists are kept
 * in mSettings so that the click handler can move checkmarks. The menu key cycles through the
 * popups via mNextPopUp, and a repeating timer asks the device to draw subtitles while a subtitle
 * track is enabled.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.CTSPlayerZoomType;
import com.britevan.eyetv.portablelib.swig.EITEventLinkage;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.EpgLinkageVector;
import com.britevan.eyetv.portablelib.swig.PMTPIDInfo;
import com.britevan.eyetv.portablelib.swig.PMTPIDInfoList;
import com.britevan.eyetv.portablelib.swig.TSPESType;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.ToggleTextItemTiled;
import com.britevan.eyetv.utils.PlayerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for every settings popup item and as the popup dismiss
 * listener, so onItemClicked and onDismiss below handle events from several popups.
 */
public class PlayViewTitleBarControl extends PlayViewTitleBarControlBase
							implements StdList.OnClickListener, PopupWindow.OnDismissListener
{	
	public static final String TAG = "PlayViewTitleBarControl";
	
	/**
	 * Set only when the user picks a subtitle entry in onItemClicked, and read when the subtitle
	 * list is built to decide where the checkmark goes; starting false means "Off" is checked at
	 * first.
	 */
	protected boolean						mEnableSubtitles = false;
	
	/**
	 * Item ids given to list entries; onItemClicked switches on item.getId() to tell which
	 * settings section an item came from.
	 */
	private final static int LISTID_SETTING_AUDIO		= 1;
	private final static int LISTID_SETTING_SUBTITLE	= 2;
	private final static int LISTID_SETTING_TELETEXT	= 3;
	private final static int LISTID_SETTING_SHARE		= 4;
	private final static int LISTID_SETTING_LINKAGE		= 5;
	
    /* Order in which our popups are shown 
     * while pressing the menu key. 
     */
	private enum PopUpId
	{
		/**
		 * First state of the menu-key cycle, so the first menu press opens the channel list.
		 */
		PopUpChannelList,
		PopUpSettings,
		PopUpVolume,
		PopUpScale
	};
	
	private Button					mChannelBtn;
	private ImageButton				mSettingsBtn;
	private ImageButton				mVolumeBtn;
	private ImageButton				mScaleBtn;
	private StdListPopup			mChannelListPopup;
	private SettingsPopup           mSettingsPopup;
	private ImageButton				mNextChannel;
	private ImageButton				mPrevChannel;
	private VolumePopup             mVolumePopup;
	private ScalePopup				mScalePopup;
	private SeekBar					mVolumeBar;
	/**
	 * Started when a subtitle track is chosen and stopped when Off is chosen or stopSubtitleTimer
	 * is called; each tick is handled in OnTimer.
	 */
	private Timer					mSubtitleTimer			= new Timer(this, 100);
	/**
	 * Next popup the menu key will open; advanced by showFirstPopUp and showNextPopUp.
	 */
	private PopUpId					mNextPopUp				= PopUpId.PopUpChannelList;
    /**
     * Keyed by the localized section header string; values are overwritten on each
     * updateSettingsUI, and changeRightIcon reads them back to update checkmarks.
     */
    private final HashMap<String, List<? extends ListItem>> mSettings = new HashMap<String, List<? extends ListItem>>();

    private Button 					mDebugBtn;
    private SettingsPopup			mDebugPopup;
    
    
	private AudioManager			mAudioManager = null;
	private int                     mVolumeId = AudioManager.STREAM_MUSIC;
	/**
	 * Kept as float so the volume conversions below divide in floating point instead of truncating
	 * early.
	 */
	private float                   mMaxVolume = 0;

	public PlayViewTitleBarControl(PlayViewActivity activity, View parentView)
	{ 
		super(activity, parentView, R.id.titlebar_playview);
		
		// Relies on mActivity having been set by the superclass constructor.
		mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		
        mMaxVolume = (float) mAudioManager.getStreamMaxVolume(mVolumeId);

        mChannelBtn = (Button) findViewById(R.id.btn_channel);
		mSettingsBtn = (ImageButton) findViewById(R.id.btn_settings);
		mVolumeBtn = (ImageButton) findViewById(R.id.btn_sound_vol);  
		mScaleBtn = (ImageButton) findViewById(R.id.btn_scale);
        
		mChannelListPopup = new StdListPopup(activity, mChannelBtn, this, new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				/* When we use hardware menu keys we want to pop up our */
				/* popups in a defined series. */
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) 
				{
					// A menu key press inside an open popup moves on to the next popup in the
					// cycle and consumes the key.
					showNextPopUp();
					return true;
				} 
				else 
				{
					return false;
				}
			}   
		});
		
		mChannelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showChannelList();
			}
		});
		
		mNextChannel = (ImageButton) findViewById(R.id.btn_channel_next);
		
		mNextChannel.setOnClickListener( new View.OnClickListener() 
		{		
		    public void onClick(View v) 
		    {
				// false is passed for the next button and true for the previous one; the returned
				// channel is passed as both arguments to tuneWithScreenshot.
				Channel nextChannel = mActivity.getPreviousOrNextChannel(false); 
               
				Log.i("PlayViewBottomBarControl","PlayViewBottomBarControl---------mNextChannel.setOnClickListener---------");
				mActivity.tuneWithScreenshot(nextChannel,nextChannel);
		    }
		});
		
        mPrevChannel = (ImageButton) findViewById(R.id.btn_channel_prev);

        mPrevChannel.setOnClickListener( new View.OnClickListener() 
        {
           public void onClick(View v) 
           {
               Channel prevChannel = mActivity.getPreviousOrNextChannel(true);
               Log.i("PlayViewBottomBarControl","PlayViewBottomBarControl---------mPrevChannel---------");
               mActivity.tuneWithScreenshot(prevChannel, prevChannel);        
           }
        });
               
		mScalePopup = new ScalePopup(activity, mScaleBtn, this, new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

                /* When we use hardware menu keys we want to pop up our */
                /* popups in a defined series. */
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_MENU) {
                    showNextPopUp();
                    return true;
                } else {
                    return false;
                }
	        }	
		});
		
		mVolumePopup = new VolumePopup(activity, mVolumeBtn, this, new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

                /* When we use hardware menu keys we want to pop up our */
                /* popups in a defined series. */
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_MENU) {
                    showNextPopUp();
                    return true;
                } else {
                    return false;
                }
	        }	
		});
		// The seek bar lives in the volume popup's content view, so it can only be looked up after
		// that popup exists.
		mVolumeBar = (SeekBar) mVolumePopup.getContentView().findViewById(R.id.volbar);
		// A range of 0 to 1000 is mapped onto the stream's own steps by convertToVolume; with a
		// stream max of 15, progress 500 gives volume 7.
		mVolumeBar.setMax(1000);
		// Placeholder icon level; updateVolumeUI(true) right below sets the level from the real
		// volume.
		mVolumeBtn.setImageLevel(3);
		
		updateVolumeUI(true);

		mVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Only user drags change the system volume; the setProgress calls made by
				// updateVolumeUI also trigger this callback and must not feed back into
				// setStreamVolume.
				if (true == fromUser)
				{
					mAudioManager.setStreamVolume(mVolumeId, convertToVolume(mVolumeBar.getProgress()), 0);
					// false keeps the bar where the user dragged it instead of snapping it to the
					// rounded stream volume.
					updateVolumeUI(false);
				}
				
			}
		});
		
		mSettingsPopup = new SettingsPopup(activity, mSettingsBtn, this, new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

                /* When we use hardware menu keys we want to pop up our */
                /* popups in a defined series. */
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_MENU) {
                    showNextPopUp();
                    return true;
                } else {
                    return false;
                }
	        }	
		});
 
 
		mSettingsBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showSettings();
			}
		});
		
		mVolumeBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showVolume();
			}
		});
		
		mScaleBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {			
				showScale();
			}
		});
		
		// Each channel item carries its Channel as extra object, which is read back on click and
		// tuned.
		mChannelListPopup.setupList(mActivity.createListOfChannels(), new StdList.OnClickListener() {
			
			@Override
			public void onItemClicked(final ListItem item, View view) 
			{
				Log.i("PlayViewTitleBarControl","PlayViewTitleBarControl------PlayViewTitleBarControl-------mChannelListPopup------onItemClicked");
				// The popup is dismissed before tuning, so the list is closed while the switch
				// happens.
				mChannelListPopup.dismiss();

				Channel newChannel = (Channel) item.getExtraObject();
				mActivity.tuneWithScreenshot(newChannel,newChannel);
            }

			@Override
			public boolean onItemLongClick(ListItem item, View view, int position,
					long id) {
				return false;
			}
			
		}, 1 );
		
		Button doneBtn = (Button) findViewById(R.id.btn_left);
		
		// The layout may lack this button, hence the null check; with the remote control feature
		// it is hidden instead of wired to finish the activity.
		if (null != doneBtn)
		{
			if (true == Feature.RemoteControl)
			{
				doneBtn.setVisibility(View.GONE);
			}
			else
			{
				doneBtn.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						mActivity.finish();
					}
				});
			}
		}

		// Applies the feature and recording-state visibility rules once at construction.
		updateChannelControls();
		
		mDebugBtn = (Button) findViewById(R.id.btn_debug);
		mDebugPopup = new SettingsPopup(activity, mDebugBtn, this);
		
		// Add entry to show Debug button
		if (null != mDebugBtn)
		{
			// The debug button is only visible when the player debug feature is on.
			mDebugBtn.setVisibility(Feature.Debug.Player ? View.VISIBLE : View.GONE);
			
			updateDebugUI();
	
			mDebugBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					mActivity.stopControlsDisappearTimer();
					mActivity.showControls(true);	
					// Shown with the same offsets as the other settings-style popups.
					mDebugPopup.show(0, -10);
				}
			});
		}
	}
	
	@Override
	public void setChannelButtonCaption(Channel channel)
	{
		// A null channel clears the caption.
		mChannelBtn.setText((channel != null) ? (channel.getName()) : ("")); //$NON-NLS-1$
	}
	
	/**
	 * Maps a zoom type value reported by the device to its button icon; any value not listed falls
	 * back to the black-bars icon.
	 */
	int getResourceFromZoomType(int zoomType)
	{
		if      (true == (zoomType == CTSPlayerZoomType.kZoomTypeBlackBars.swigValue()))   return R.drawable.zoom_black_bars;
		else if (true == (zoomType == CTSPlayerZoomType.kZoomTypeNoBlackBars.swigValue())) return R.drawable.zoom_no_bars;
		else if (true == (zoomType == CTSPlayerZoomType.kZoomType1x.swigValue()))          return R.drawable.zoom_x1;
		else if (true == (zoomType == CTSPlayerZoomType.kZoomType15x.swigValue()))         return R.drawable.zoom_x15;
		else if (true == (zoomType == CTSPlayerZoomType.kZoomType2x.swigValue()))          return R.drawable.zoom_x2;
				
		return R.drawable.zoom_black_bars;
	}

	@Override
	public void updateScaleButton()
	{
		// With no device the scale button keeps whatever image it had.
		EyeTVDevice device = mActivity.getCurrentDevice();
		if (null != device)
		{
			int playerZoomType = device.playerGetZoomType();
			mScaleBtn.setImageResource(getResourceFromZoomType(playerZoomType));
		}
	}
	
	@Override
	public void updateChannelControls()
	{
		// Prev/next buttons and volume are hidden under the remote control feature; during a
		// recording the caption and prev/next are also hidden, while volume still follows only the
		// remote control flag.
		boolean channelButtons =   (false == Feature.RemoteControl);
		boolean channelCaption =   true;
		boolean channelVolume  =   (false == Feature.RemoteControl);
		
		// Any recording state other than RecordingNone counts as recording.
		if (Recordings.RecordingState.RecordingNone != EyeTVApp
				.Recordings.getRecordingState())
		{
			channelCaption = false;
			channelButtons = false;
		}

		if (true == channelButtons)
		{
			mNextChannel.setVisibility(View.VISIBLE);
			mPrevChannel.setVisibility(View.VISIBLE);
		}
		else
		{
			mNextChannel.setVisibility(View.GONE);
			mPrevChannel.setVisibility(View.GONE);
		}
		
		if (true == channelCaption)
		{
			mChannelBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			mChannelBtn.setVisibility(View.GONE);
		}
		
		if (true == channelVolume)
		{
			mVolumeBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			mVolumeBtn.setVisibility(View.GONE);
		}

	}
	
	public void showChannelList()
	{
		mActivity.stopControlsDisappearTimer();
		mActivity.showControls(true);
		mChannelListPopup.show(0, 0);
		
		// update selection
		ChannelList channelList = mActivity.getChannelList();
		if (null != channelList)
		{
			Channel playingChannel = mActivity.getRequestedUiChannel();
			int idx = channelList.getIndexForChannel(playingChannel);
			// A negative index means the channel is not in the list, and the selection is then
			// left unchanged.
			if (idx >= 0)  
			{
				mChannelListPopup.setSelected(idx);
			}
		}
	}
	
	public void showSettings()
	{
		mActivity.stopControlsDisappearTimer();
		mActivity.showControls(true);
		// The settings are rebuilt right before showing so that tracks, subtitles and linkages
		// match the current stream.
		updateSettingsUI();			
		mSettingsPopup.show(0, -10);
	}
	
	public void showVolume()
	{		
		mActivity.stopControlsDisappearTimer();
        mActivity.showControls(true);
		// Refreshes the bar from the system volume first, since it may have been changed by
		// hardware keys while the popup was closed.
		updateVolumeUI(true);		
		mVolumePopup.show(0, -10);
	}
	
	public void showScale()
	{
		mActivity.stopControlsDisappearTimer();
		mActivity.showControls(true);
		updateScaleUI();		
		
		// If the device offers no zoom types, nothing is shown, and the auto-hide timer is
		// restarted because no popup will be dismissed to restart it.
		if (mScalePopup.getButtonsCount() > 0)
		{
			mScalePopup.show(0, -10);
		} else
		{			
			mActivity.restartControlsDisappearTimer();
		}			
	}

	@Override
	public void showFirstPopUp() 
	{
		showChannelList();		
		// After the first popup, the next menu press goes to settings.
		mNextPopUp = PopUpId.PopUpSettings;
	}

	/** Shows the next popup in the series. */
	public void showNextPopUp() 
	{
		// Closes whatever is open so only one popup is visible at a time.
		hidePopupControls();
		
		// The cycle is channel list, then settings, then scale, then back to the channel list; any
		// other value shows nothing and resets to the channel list.
		switch(mNextPopUp) 
		{
			case PopUpChannelList:
				showChannelList();				
				mNextPopUp = PopUpId.PopUpSettings;
				break;
				
			case PopUpSettings:
				showSettings();				
				mNextPopUp = PopUpId.PopUpScale;
				break;
				
			case PopUpScale:
				showScale();				
				mNextPopUp = PopUpId.PopUpChannelList;
				break;
				
			default:
				mNextPopUp = PopUpId.PopUpChannelList;
				break;
	
		}
	}
	
	private void updateScaleUI()
	{		
		// Cleared first so repeated opens do not stack duplicate buttons.
		mScalePopup.removeAllButtons();
		EyeTVDevice device = mActivity.getCurrentDevice();
		
		if (null != device)
		{				  				
			// Treated as an array of zoom type values; each becomes one image button tagged with
			// that value.
			int[] owned = device.playerGetCountOfAvailableZoomTypes();				
			
			if (null != owned)
			{								
				for (int i = 0; i < owned.length; i++)
				{
					mScalePopup.addImageButton(getResourceFromZoomType(owned[i]),
							owned[i], device);
				}
			}			
		}		
	}
	
	private void updateSettingsUI()
	{
		// The popup's views are cleared before sections are added again in a fixed order: audio,
		// subtitles, linkage, teletext.
		mSettingsPopup.removeAllViews();

		List<SimpleTextItem> items = createAudioList();
		
		// The audio section appears only with at least one track.
		if ( (null != items) && (items.size() > 0) )
		{
			mSettings.put(getString(R.string.audio_header), items);
            addSectionSettingToPopup(R.string.audio_header, true);			
		}
		
		if (true == Feature.Subtitle)
		{
			items = createSubtitleList();
			
			// More than one item is required because the first entry is always "Off", so a list
			// holding only "Off" is left out; the Japan list always has two entries and is always
			// shown.
			if ( (null != items) && (items.size() > 1) )
			{				
			    mSettings.put(getString(R.string.subtitle_header),items);
			    addSectionSettingToPopup(R.string.subtitle_header, true);			
			}
		}

		items = createLinkageList();
		if ((null != items) && (items.size() > 0))
		{
			mSettings.put(getString(R.string.channel_subchannel),items);
			 addSectionSettingToPopup(R.string.channel_subchannel, true);		
		}
            

		if (true == Feature.Teletext)
		{
			// Teletext is always a single toggle item and is added without a divider.
			mSettings.put(getString(R.string.teletext_header), createTeletextList());
		    addSectionSettingToPopup(R.string.teletext_header, false);
		}
		

		if (true == Feature.Sharing)
		{
		}			
	}

    @Override
    public void stopSubtitleTimer() {
        mSubtitleTimer.stopTimer();
        
    }
	
	private void updateDebugUI()
	{
		mDebugPopup.removeAllViews();
		List<SimpleTextItem> items = new ArrayList<SimpleTextItem>();
		
		
        StdList.OnClickListener listener = new StdList.OnClickListener() 
		{
			@Override
			public void onItemClicked(final ListItem item, View view) 
			{
				int result = -2342;
				Toast.makeText(mActivity, "Result -> " + result, Toast.LENGTH_SHORT).show();

			}

			@Override
			public boolean onItemLongClick(ListItem item, View view,
					int position, long id) {
				return false;
			}
			
		};

		mDebugPopup.addSectionSetting(0, items, listener, false, true);
	}
	
	/**
	 * Reads the list stored under the same header string, so it must be called after the
	 * mSettings.put for that header.
	 */
	private void addSectionSettingToPopup(int listIdStringRess, boolean insertDivider)
	{	
		mSettingsPopup.addSectionSetting(listIdStringRess, mSettings.get(getString(listIdStringRess)), this, insertDivider, false);
	}
	
	/**
	 * Builds one item per selectable audio track, each carrying its track index as extra object,
	 * with a checkmark on the device's current index.
	 */
	private List<SimpleTextItem> createAudioList()
	{			
		List<SimpleTextItem> items = new ArrayList<SimpleTextItem>();
		EyeTVDevice device = mActivity.getCurrentDevice();
		
		if (null != device)
		{
			int currentAudioIndex = device.playerGetAudioIndex();
			PMTPIDInfoList info = device.playerGetAudioPIDInfoList();
			
			if ( (null != info) && (info.size() > 0)) 
			{				
				// The Japan labelling applies only when the country is Japan and there are at most
				// two tracks; otherwise the default path names tracks from their stream info.
				boolean hasJapanTracks = 	(true == PlayerUtils.countryIsJapan() && (info.size() <= 2));
			    
				if (true == hasJapanTracks)
				{
					// With a single track it is labelled as the main track, always checked, and
					// carries index 0.
					if (info.size() == 1)
					{
						/* Only Main Japan Audio Track */
						Log.d(TAG, "Pid:-->" + info.get(0).getPID());
						String caption = getString(R.string.main_japan_audio_track);
						SimpleTextItem item = new SimpleTextItemTiled(LISTID_SETTING_AUDIO, caption, false, 
								0, R.drawable.tablecheckmark_sel);
						item.setExtraObject(0); // item 0
						items.add(item);
					}
					else 
					{
						
						/* its up to now always only 2 japan tracks */						
						for (int a = 0; a < info.size(); a++)
						{
							PMTPIDInfo tmpInfo = info.get(a);	
							Log.d(TAG, "Pid:-->" + tmpInfo.getPID());					
							if (null != tmpInfo)
							{					
						
								// A track whose language code equals the Japan code gets the main
								// label, any other gets the sub label.
								String trackName = (tmpInfo.getLanguageCode() == PlayerUtils.LANGUAGE_CODE_JAPAN)?
										getString(R.string.main_japan_audio_track):
											getString(R.string.sub_japan_audio_track);
								
								SimpleTextItem item = new SimpleTextItemTiled(LISTID_SETTING_AUDIO, trackName, false, 
										0, a == currentAudioIndex ? R.drawable.tablecheckmark_sel : 0);
								item.setExtraObject(a);
								items.add(item);
							}
							
						}
					}			
				} 
				else // default
				{				
					for (int i = 0; i < info.size(); i++)
					{
						PMTPIDInfo tmpInfo = info.get(i);
						
						if (null != tmpInfo)
						{						
							// AC3 and AC3Plus tracks are listed only when the last selected
							// country is "AU".
							boolean inAustralia = Settings.Global.LastSelectedCountry.getValue().equals("AU");
							
							boolean AC3PlusAndNotInAustralia = ((TSPESType.tsPESType_AC3 == tmpInfo.getStreamType()
									|| TSPESType.tsPESType_AC3Plus == tmpInfo.getStreamType()) && (false == inAustralia));						
						
							if (false == AC3PlusAndNotInAustralia)
							{
								String trackName = "";
								trackName = PlayerUtils.getAudioTrackName(tmpInfo);
								SimpleTextItem item = new SimpleTextItemTiled(LISTID_SETTING_AUDIO, trackName, false, 
										0, i == currentAudioIndex ? R.drawable.tablecheckmark_sel : 0);
								// The original index is kept even when tracks are skipped, so the
								// device gets the right index back; outside AU, tracks [MPEG, AC3,
								// MPEG] yield two items with extras 0 and 2.
								item.setExtraObject(i);
								items.add(item);
							}
						}
					}
				}
			}
		}
	
		return items;
	}
	
	private List<SimpleTextItem> createSubtitleList()
	{
		
		List<SimpleTextItem> items = new ArrayList<SimpleTextItem>();
		EyeTVDevice device = mActivity.getCurrentDevice();
		
		if (null != device)
		{									
			// In Japan the list is just Off (extra -1) and On (extra 0), checked from
			// mEnableSubtitles alone.
			if (true == PlayerUtils.countryIsJapan())
			{
				/* Japan: only an off and an on entry */
				boolean offSelected = !mEnableSubtitles; 				
				SimpleTextItem item = new SimpleTextItemTiled(LISTID_SETTING_SUBTITLE, getString(R.string.subtitle_off), false, 
						0, offSelected ? R.drawable.tablecheckmark_sel : 0);
				item.setExtraObject(-1); // item -1
				items.add(item);
					
				boolean onSelected = mEnableSubtitles; 	
				item = new SimpleTextItemTiled(LISTID_SETTING_SUBTITLE, getString(R.string.subtitle_on), false,
						0, onSelected ? R.drawable.tablecheckmark_sel : 0);
				item.setExtraObject(0); // item 0
				items.add(item);
			}
			else
			{								
				int currentSubtitleIndex = device.playerGetSubtitleIndex();
				PMTPIDInfoList info = device.playerGetSubtitlePIDInfoList();
				
				// Off Rule
				boolean offSelected = (null == info) || (info.size() <= 0) 
						|| (-1 == currentSubtitleIndex) || true != mEnableSubtitles;
				
				SimpleTextItem item = new SimpleTextItemTiled(LISTID_SETTING_SUBTITLE, getString(R.string.subtitle_off), false, 
						0, offSelected ? R.drawable.tablecheckmark_sel : 0);
				// -1 is the Off marker; onItemClicked treats any negative extra as disabling
				// subtitles.
				item.setExtraObject(-1); // item -1
				items.add(item);
					
				if (null != info)
				{
					for (int i = 0; i < info.size(); i++)
					{
						PMTPIDInfo tmpInfo = info.get(i);
						
						if (null != tmpInfo)
						{
							// Tells the name helper whether this is the only subtitle track.
							boolean singleLang = (info.size() == 1);
							String trackName = PlayerUtils.getSubtitleTrackName(tmpInfo, singleLang);

							// A track is checked only if it is the device's current index and
							// subtitles are enabled.
							boolean selected = (	(currentSubtitleIndex == i) 
										&& (true == mEnableSubtitles));
							
							item = new SimpleTextItemTiled(LISTID_SETTING_SUBTITLE, trackName, false,
									0, selected ? R.drawable.tablecheckmark_sel : 0);
							item.setExtraObject(i);
							items.add(item);
						}
					}
				}	
			}
		}
		
		return items;
	}
	
	private List<ToggleTextItemTiled> createTeletextList()
	{
		List<ToggleTextItemTiled> items = new ArrayList<ToggleTextItemTiled>();
		items.add(new ToggleTextItemTiled(LISTID_SETTING_TELETEXT, getString(R.string.teletext_header)));		
		return items;
	}

	
	/**
	 * Builds one item per linkage of the current EPG event; it returns an empty list when there is
	 * no event or no linkage list.
	 */
	private List<SimpleTextItem> createLinkageList()
	{
		Channel currentChannel = mActivity.getCurrentChannel();
		List<SimpleTextItem> items = new ArrayList<SimpleTextItem>();			
		EPGEntry entry = mActivity.getCurrentEvent();
			
		if (null != entry)
		{			
			EpgLinkageVector entryList = entry.getLinkageList();
			
			if (null != entryList)
			{
				for (int i = 0; i < entryList.size(); i++)
				{
					EITEventLinkage iter = entryList.get(i);
					
					if (null != iter)
					{
						// Copies label, sid, tsid and onid into a new object that becomes the
						// item's extra, so the item holds its own EITEventLinkage rather than the
						// vector element.
						EITEventLinkage eit = new EITEventLinkage();
						eit.setLabel(iter.getLabel());
						eit.setSid(iter.getSid());
						eit.setTsid(iter.getTsid());
						eit.setOnid(iter.getOnid());
						
						// Checked when the current channel matches on sid and onid; tsid is not
						// compared.
						boolean selected = ((null != currentChannel)
								&& (currentChannel.getSid() == iter.getSid())
								&& (currentChannel.getOnid() == iter.getOnid()));
						SimpleTextItem item = new SimpleTextItemTiled(LISTID_SETTING_LINKAGE, eit.getLabel(), false,
								0, selected ? R.drawable.tablecheckmark_sel : 0);
						item.setExtraObject(eit);
						items.add(item);
					}
				}
			}
		}	

		return items;
	}
	
	private int convertToVolume(int progress)
	{
		// Truncates toward zero: progress 999 with a stream max of 15 gives 14 rather than 15.
		int volume = (int)(progress * mMaxVolume / mVolumeBar.getMax());
		return volume;
	}
	
	private int convertFromVolume(int volume)
	{
		// Reads the current stream volume and scales it to the bar; volume 7 of 15 gives progress
		// 466.
		int progress = (int) ((float) mVolumeBar.getMax() * mAudioManager.getStreamVolume(mVolumeId) / mMaxVolume);		
		return progress;
	}

	@Override
	public void updateVolumeUI(boolean updateBar) {
		if (updateBar) {
			// While the user is pressing the bar, its position is left as is so it does not jump
			// under the finger.
			if (!mVolumeBar.isPressed()){				
				int progress = convertFromVolume(mAudioManager.getStreamVolume(mVolumeId));
				mVolumeBar.setProgress(progress);
			}
		}
		
		// Picks the icon level from the bar's fill: up to 5% gives 0, up to 25% gives 1, up to 50%
		// gives 2, otherwise 3; progress 300 of 1000 gives level 2.
		final double progressRatio = (float) mVolumeBar.getProgress() / mVolumeBar.getMax(); 
				
		if (progressRatio <= 0.05) {
			mVolumeBtn.setImageLevel(0);
		} else if (progressRatio > 0.05 && progressRatio <= 0.25) {
			mVolumeBtn.setImageLevel(1);
		} else if (progressRatio > 0.25 && progressRatio <= 0.5) {
			mVolumeBtn.setImageLevel(2);
		} else {
			mVolumeBtn.setImageLevel(3);
		}
	}

	@Override
	public void onItemClicked(ListItem item, View view) {
	    boolean linkageTuned = false;
        
		// Ids are the LISTID constants set when the items were created.
		switch ((int)item.getId())
		{
			
			case LISTID_SETTING_AUDIO:
				{
					EyeTVDevice device = mActivity.getCurrentDevice();
					
					if (null != device)
					{					
						// Audio items carry an Integer track index, as set in createAudioList.
						device.playerSetAudioIndex((Integer) item.getExtraObject());
						// Moves the checkmark in the stored audio list to the clicked item without
						// rebuilding the popup.
						changeRightIcon(R.string.audio_header, item);
					}
				}
				break;				
				
			case LISTID_SETTING_SUBTITLE:
				{
					EyeTVDevice device = mActivity.getCurrentDevice();
				
					if (null != device)
					{							
						int currentSubIndex = (Integer) item.getExtraObject();
						// Any negative index, meaning "Off", disables subtitles; 0 or more enables
						// them.
						mEnableSubtitles = (currentSubIndex >= 0) ? true : false;
                        
						device.playerSetSubtitleIndex(currentSubIndex);
						
						if (true == mEnableSubtitles)
						{
							// While enabled, the timer keeps calling playerDrawSubtitle via
							// OnTimer.
							mSubtitleTimer.startTimer();
						}
						else
						{
							mSubtitleTimer.stopTimer();
							// The timer is stopped before the device is told to disable subtitles,
							// so no draw request follows the disable.
							device.playerDisableSubtitle();
						}
					}
				}
				break;
				
			case LISTID_SETTING_TELETEXT:				
				// Teletext items are toggles; only the checked state flips here.
				setChecked(item);
				break;
			
			case LISTID_SETTING_SHARE:
				setChecked(item);
				break;	

			case LISTID_SETTING_LINKAGE:
				{
	                Log.i("PlayViewTitleBarControl", "PlayViewTitleBarControl------onitemclick------LISTID_SETTING_LINKAGE");
				    EITEventLinkage eitEntry = (EITEventLinkage) item.getExtraObject();
				    
				    if (null != eitEntry)
				    {
				        
				        Channel selectedChannel = null;
				        // Searches the global channel list for the linked service.
				        ChannelList channelList = Globals.getChannelList();
				       
				        
				        for (int i = 0; i < channelList.getCount(); i++)
				        {
				            Channel curChan = channelList.getChannel(i);
				                
				           // The first channel matching on sid and onid is tuned and the loop
				           // ends.
				           if ((curChan.getSid() == eitEntry.getSid()) 
				                && (curChan.getOnid() == eitEntry.getOnid()))
				                    
				            {

	                            Log.i("PlayViewTitleBarControl", "PlayViewTitleBarControl---------onItemClicked---------linkage.getOnid()");
					        
					            selectedChannel = curChan;
					            linkageTuned = true;
					            // The current UI channel is passed as the old channel, unlike the
					            // other tune calls, which pass the new channel twice.
					            mActivity.tuneWithScreenshot(selectedChannel, mActivity.getCurrentUiChannel()); //use current ui channel as oldchannel
	                          	break;
					        }
				           }					    
				   } 
				   // Shown when the item had no linkage or no channel matched.
				   if (false == linkageTuned)
				       Toast.makeText(mActivity, "Channel not found", Toast.LENGTH_SHORT).show();
			    }
			    break;
				
			default:
				break;
		}
		
		// With the remote control feature the popup stays open after a choice; otherwise it closes
		// and the auto-hide timer restarts.
		if (false == Feature.RemoteControl)
		{
			mSettingsPopup.dismiss();
			mActivity.restartControlsDisappearTimer();
		}
	}
	
	private void setChecked(ListItem item)
	{
		// Callers only pass teletext or share items, which are ToggleTextItemTiled; any other type
		// would fail this cast.
		ToggleTextItemTiled tmpToggleItem = (ToggleTextItemTiled) item;
		tmpToggleItem.setChecked(!tmpToggleItem.isChecked());
	}
	
	private void changeRightIcon(int listIdStringRes, ListItem item) {
		// Walks the stored list for that section; the clicked item, matched by identity, gets the
		// checkmark and all others get the blank icon.
		final List<? extends ListItem> settings = mSettings.get(getString(listIdStringRes));
		for (ListItem i : settings) {
			if (i != item)
				((SimpleTextItem) i).changeRightIcon(R.drawable.dummy);
			else
				((SimpleTextItem) i)
						.changeRightIcon(R.drawable.tablecheckmark_sel);
		}
	}

	@Override
	public void hidePopupControls() {
		// Dismisses all four popups regardless of which one is open.
		mScalePopup.dismiss();
		mVolumePopup.dismiss();
		mSettingsPopup.dismiss();
		mChannelListPopup.dismiss();
	}

	@Override
	public void onDismiss() {
		// Each dismissal lets the controls hide again after their delay.
		mActivity.restartControlsDisappearTimer();
	}

	@Override
	public boolean OnTimer(Timer timer)
	{
		// Subtitle ticks ask the device to draw subtitles and return true; other timers go to the
		// base class.
		if (mSubtitleTimer == timer)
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

	@Override
	public boolean onItemLongClick(ListItem item, View view, int position, long id) {
		return false;
	}

}
