/*
 * Runs the bottom control bar of the playback screen. It finds the bar's child views and links
 * their clicks and long presses to playback, recording, channel-list and EPG actions on the
 * hosting activity and its current device. It also decides which buttons are shown from the
 * recording state, the timeshift setting, the screen orientation and tablet mode. Listeners,
 * popups and layout are set up only when the flat UI is enabled. Trick play shares state between
 * its two handlers: trickPlayStart saves the player's pause state and trickPlayStop restores it,
 * so every start must be followed by a stop. setChannelButtonCaption saves the channel that
 * updateUi later uses to look up the EPG title.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.flat.FlatRecordButton;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.utils.LogUtils;

/**
 * Control bound to the titlebar_flat_bottom view inside the activity's content view; every
 * findViewById below looks up a child of that bar.
 */
public class PlayViewBottomBarControl extends PlayViewBaseViewControl {
    public static final String TAG = "PlayViewBottomBarControl";
    /**
     * Passed to PlayerUtils.resetPositionOnMax each time play/pause is pressed.
     */
    protected EyeTVDevice.PlaybackTimes mPlaybackTimes = new EyeTVDevice.PlaybackTimes();

    /**
     * Pause state saved when a long press starts scanning and restored when it ends, so a player
     * that was paused before the scan is paused again afterwards.
     */
    protected boolean mWasPausedBeforTrickPlay = false;
    /**
     * True from trickPlayStart until trickPlayStop; callers read it through isInTrickPlayMode.
     */
    protected boolean mInTrickPlayMode = false;

    protected final ImageButton mChannelIcon;
    protected final TextView mChannelNumber;

    protected final TextView mEpgText;

    protected final LongPressButton mFastReverse;
    protected final ImageButton mPlayPause;
    protected final LongPressButton mFastForward;
    protected final FlatRecordButton mRecord;
    
    /**
     * Channel-list adapter; stays null when the activity had no channel list at construction, and
     * both show methods then return without showing anything.
     */
    protected ListAdapter mAdapter;
    protected AlertDialog mChannelListPopup;
    protected AlertDialog mVedioQualityPopup;
    protected ListAdapter mVedioQualityAdapter;

    protected final TextView mAlignment;
    protected final ImageButton mInfo;

    /**
     * A new fragment replaces this each time the info button opens the EPG dialog.
     */
    public PlayViewBottomDialogFragment dialogFragment ;
    MtitlePopupWindow mtitlePopupWindow;
    public PlayViewBottomBarControl(PlayViewActivity activity, View contentview) {
        super(activity, contentview.findViewById(R.id.titlebar_flat_bottom));

        mChannelIcon = (ImageButton) findViewById(R.id.channel_icon);
        mChannelNumber = (TextView) findViewById(R.id.channel_number);
        
        mEpgText = (TextView) findViewById(R.id.epg_text);

        mFastReverse = (LongPressButton) findViewById(R.id.fastreverse);
        mPlayPause = (ImageButton) findViewById(R.id.playpause);
        mFastForward = (LongPressButton) findViewById(R.id.fastforward);
        mRecord = (FlatRecordButton) findViewById(R.id.record);
        mAlignment = (TextView) findViewById(R.id.alignment);
        mInfo = (ImageButton) findViewById(R.id.info);

        // The record button is hidden at once when recordings are off; updateOrientation checks
        // the same flag again on the timeshift path.
        if (!Feature.Recordings) {
            mRecord.setVisibility(View.GONE);
        }

        // Without the flat UI the views are still found, but no listeners, popups or orientation
        // layout are set up, and the public update methods below also return early.
        if (!Config.isFlatUiEnabled()) {
            return;
        }

        // The adapter is built only when a channel list exists, but createChannelListPopup still
        // runs, and its builder then receives a null adapter.
        if (mActivity.getChannelList() != null) {
            mAdapter = new ListAdapter(mActivity, mActivity.createListOfChannels(), 1);
        }

        // Must come after the adapter is created, because the dialog builder takes mAdapter as it
        // is at this point.
        createChannelListPopup();

        mChannelIcon.setOnClickListener(new View.OnClickListener() {       // Channel icon
            @Override
            public void onClick(View v) {
            }
        });
        mChannelNumber.setOnClickListener(new View.OnClickListener() {     // Channel number
            @Override
            public void onClick(View v) {
            }
        });

        mEpgText.setOnClickListener(new View.OnClickListener() {            // EPG text
            @Override
            public void onClick(View v) {
            }
        });
        UIUtils.setBackground(mEpgText, null);

        // A short tap jumps back by a fixed number of seconds; a long press, handled below, scans
        // instead.
        mFastReverse.setOnClickListener(new View.OnClickListener() {        // fast reverse
            @Override
            public void onClick(View v) {
                skip(Config.SKIP_BACKWARD_SECONDS);
            }
        });
        // Holding the reverse button scans backwards until the press is released, and the release
        // restores the earlier pause state.
        mFastReverse.setLongClickHandler(new OnLongClickHandler() {
            @Override
            public void OnLongClick(View view) {
                LogUtils.debug(TAG,"PlayViewBottomBarControl--mFastReverse  onLongClick");
                trickPlayStart(true);
            }

            @Override
            public void OnLongClickReleased(View view) {
                LogUtils.debug(TAG,"PlayViewBottomBarControl--mFastReverse  OnLongClickReleased");
                trickPlayStop();
            }
        });

        mPlayPause.setOnClickListener(new View.OnClickListener() {          // play/pause
            @Override
            public void onClick(View v) {
                // Any press keeps the controls on screen for another full timeout.
                mActivity.restartControlsDisappearTimer();
                EyeTVDevice device = mActivity.getCurrentDevice();
                boolean hasResetRecording = false;
                if (device != null) {
                    // When resetPositionOnMax reports a reset, the player is explicitly unpaused
                    // instead of toggled, so a press that caused a reset always leaves playback
                    // running, whatever the earlier pause state was.
                    hasResetRecording = PlayerUtils.resetPositionOnMax(device, mPlaybackTimes);
                }

                if (hasResetRecording) {
                    mActivity.playerSetPaused(false);
                } else {
                    mActivity.playerTogglePause();
                }
            }
        });
        mFastForward.setOnClickListener(new View.OnClickListener() {        // fast forward
            @Override
            public void onClick(View v) {
                skip(Config.SKIP_FORWARD_SECONDS);
            }
        });
        // Same pairing as the reverse button, but scanning forwards.
        mFastForward.setLongClickHandler(new OnLongClickHandler() {
            @Override
            public void OnLongClick(View view) {
                trickPlayStart(false);
            }

            @Override
            public void OnLongClickReleased(View view) {
                trickPlayStop();
            }
        });

        mRecord.setOnClickListener(new View.OnClickListener() {             // Record
            @Override
            public void onClick(View v) {
                mActivity.restartControlsDisappearTimer();
                EyeTVDevice device = mActivity.getCurrentDevice();
                if (device != null) {
                    LogUtils.debug(TAG,"PlayViewBottomBarControl---setOclickListener--getRecordingState= "+EyeTVApp.Recordings.getRecordingState());
                    // Only the Record and None states act; in any other state, such as
                    // RecordingPlay, the press only restarts the timer.
                    if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) {
                        onStopRecord(v);
                    } else if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()) {
                        onStartRecord(v);
                    }
                }
            }
        });

        mInfo.setOnClickListener(new View.OnClickListener() {               // EPG info dialog
            @Override
            public void onClick(View v) {
                Channel channel = Globals.getCurrentChannel();
                // The dialog opens only when the channel has both a current and a next EPG entry;
                // otherwise the press does nothing.
                if (channel != null && channel.getEpgCurrent() != null && channel.getEpgNext() != null) {
                    dialogFragment = new PlayViewBottomDialogFragment();
                    dialogFragment.epgEntries = mActivity.updateEpgList(channel);
                    dialogFragment.show(mActivity.getSupportFragmentManager(),"TTT");
                }
            }
        });

        // Lays the bar out for the orientation the activity starts in; later changes arrive
        // through updateOrientation.
        updateOrientation(activity.getResources().getConfiguration().orientation);
        
        FlatUiUtils.updateToLightFontPlayerBottomBar(mEpgText);
    }

    //-------------------------------------------------------------------------

    protected void createChannelListPopup() {
        
        // Builds the channel-list dialog once; showChannelList only shows it again, so its adapter
        // is fixed at creation time.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        
        builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Negative values are dialog button indices such as BUTTON_NEGATIVE, not list
                // rows, so they are ignored.
                if (which < 0) {
                    return;
                }
                // Each list item carries its Channel as the extra object.
                Object extra = mAdapter.getItem(which).getExtraObject();
                Channel channel = (Channel) extra;
                if(channel != null)
                    Log.i(TAG, "PlayViewBottomBarControl---------createChannelListPopup");
                mActivity.tuneWithScreenshot(channel, channel);
            }
        });
        // Phones get a cancel button; on tablets the list is closed by touching outside it.
        if (!Config.isTabletMode()) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }

        mChannelListPopup = builder.create();
        // Paired with stopping the timer in onShow, so the controls stay up while the list is open
        // and the countdown restarts once it closes.
        mChannelListPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mActivity.restartControlsDisappearTimer();
            }
        });
        mChannelListPopup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mChannelListPopup.setCanceledOnTouchOutside(true);
        mChannelListPopup.setOnShowListener(new DialogInterface.OnShowListener() {
            @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void onShow(DialogInterface dialog) {
                mActivity.stopControlsDisappearTimer();
                // On tablets the list is anchored bottom-left, raised by the bar's height so it
                // sits just above the bar, with no dimming behind it.
                if (Config.isTabletMode()) {
                    Window w = mChannelListPopup.getWindow();
                    WindowManager.LayoutParams params = w.getAttributes();
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    params.y = mContent.getHeight();
                    params.dimAmount = 0.0f;
                    w.setAttributes(params);
                    w.setDimAmount(0.0f);
                }
                ChannelList list = mActivity.getChannelList();
                if (list != null) {
                    // Scrolls only when the current channel is outside the visible rows. For
                    // example, index 40 with rows 0 to 12 visible is scrolled to the top, while
                    // index 5 leaves the scroll as it is. The row is then marked checked either
                    // way.
                    int currentChannelIndex = list.getIndexForChannel(mActivity.getRequestedUiChannel());
                    if (currentChannelIndex >= 0) {
                        ListView listview = mChannelListPopup.getListView();
                        if (listview != null) {
                            int firsttvisibleIndex = listview.getFirstVisiblePosition();
                            int lastvisibleIndex = listview.getLastVisiblePosition();
                            if (currentChannelIndex < firsttvisibleIndex || currentChannelIndex > lastvisibleIndex) {
                                listview.setSelectionFromTop(currentChannelIndex, 0);
                            }

                            listview.setItemChecked(currentChannelIndex, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the video-quality popup, guarded by the channel-list adapter rather than by its own
     * adapter.
     */
    protected void showVedioQualityList() {
        if (null == mAdapter) {
            return;
        }
        mActivity.restartControlsDisappearTimer();
        mVedioQualityPopup.show();
        // The tablet width is written to the window attributes after show(), as in
        // showChannelList.
        if (Config.isTabletMode()) {
            WindowManager.LayoutParams lp = mVedioQualityPopup.getWindow().getAttributes();
            lp.width = mActivity.getResources().getDimensionPixelSize(R.dimen.flat_ui_playview_tablet_popup_width_vedioqualitylist);
            mVedioQualityPopup.getWindow().setAttributes(lp);
        }
    }

    /**
     * Shows the prebuilt channel list; it does nothing when no adapter was created.
     */
    protected void showChannelList() {
        if (null == mAdapter) {
            return;
        }
        mActivity.restartControlsDisappearTimer();
        mChannelListPopup.show();
        if (Config.isTabletMode()) {
            WindowManager.LayoutParams lp = mChannelListPopup.getWindow().getAttributes();
            lp.width = mActivity.getResources().getDimensionPixelSize(R.dimen.flat_ui_playview_tablet_popup_width_channellist);
            mChannelListPopup.getWindow().setAttributes(lp);
        }
    }

    //-------------------------------------------------------------------------
    
    protected Channel mChannel;
    
    /**
     * Saves the channel for updateUi's EPG lookup and fills in the number and icon, then hides
     * both views and refreshes the rest of the bar.
     */
    public void setChannelButtonCaption(Channel channel) {

        if (channel == null || !Config.isFlatUiEnabled()) {
            return;
        }
        mChannel = channel;
        boolean showIndex = mActivity.showChannelIndex();
        mChannelNumber.setText(channel.getChannelNumberString(showIndex));
        int iconId = channel.getBroadcasterIconId();
        // An icon id of 0 means no broadcaster icon, and the previous image is kept.
        if (iconId != 0) {
            mChannelIcon.setImageResource(iconId);
        }
        //hide mChannelIcon and mChannelNumber
        mChannelNumber.setVisibility(View.INVISIBLE);
        mChannelIcon.setVisibility(View.INVISIBLE);
        EyeTVDevice device = mActivity.getCurrentDevice();
        updateUi(device);


    }

    public void updateOrientation(int orientation) {

        if (!Config.isFlatUiEnabled()) {
            return;
        }

        // The EPG text gets one line on a phone in landscape and two lines otherwise, tablets
        // included.
        mEpgText.setMaxLines((Configuration.ORIENTATION_LANDSCAPE == orientation) && !Config.isTabletMode() ? 1 : 2);

        // Three layouts: playing a recording, live TV with timeshift, and live TV without
        // timeshift, where every transport button is hidden.
        if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) {
            mChannelIcon.setVisibility(View.GONE);
            mChannelNumber.setVisibility(View.GONE);
            mRecord.setVisibility(View.GONE);

            if (Config.isTabletMode()) {
                // Tablets show the recording's title; phones clear the text.
                mEpgText.setText(EyeTVApp.Recordings.getRecordingToShow().getRecordingTitle());
            } else {
                mEpgText.setText("");
            }

            // On a phone in portrait all transport buttons are hidden.
            if (Configuration.ORIENTATION_PORTRAIT == orientation && !Config.isTabletMode()) {
            	mFastReverse.setVisibility(View.GONE);
                mPlayPause.setVisibility(View.GONE);
                mFastForward.setVisibility(View.GONE);
                mAlignment.setVisibility(View.GONE);
                mInfo.setVisibility(View.GONE);
            } else {
            	// Recordings in local storage get seeking and info; otherwise only play/pause and
            	// alignment stay visible.
            	if(Settings.Global.RecordingsLocalStorage.getValue()){
                    mFastReverse.setVisibility(View.VISIBLE);
                    mFastForward.setVisibility(View.VISIBLE);
                    mInfo.setVisibility(View.VISIBLE);
            	}else{
            	    mFastReverse.setVisibility(View.GONE);
                    mFastForward.setVisibility(View.GONE);
                    mInfo.setVisibility(View.GONE);
            	}
                mPlayPause.setVisibility(View.VISIBLE);
                mAlignment.setVisibility(View.VISIBLE);
            }
        } else if(Config.isTimeshiftEnabled()) {
            // In live timeshift the transport controls show except on a phone in portrait, and
            // record also depends on the recordings feature.
            if (Configuration.ORIENTATION_PORTRAIT == orientation && !Config.isTabletMode()) {
                mFastForward.setVisibility(View.GONE);
                mPlayPause.setVisibility(View.GONE);
                mFastReverse.setVisibility(View.GONE);
                mRecord.setVisibility(View.GONE);
                mAlignment.setVisibility(View.GONE);
                mInfo.setVisibility(View.GONE);
            } else {
                if (Feature.Recordings) {
                    mRecord.setVisibility(View.VISIBLE);
                } else {
                    mRecord.setVisibility(View.GONE);
                }
                mFastForward.setVisibility(View.VISIBLE);
                mPlayPause.setVisibility(View.VISIBLE);
                mFastReverse.setVisibility(View.VISIBLE);
                mAlignment.setVisibility(View.VISIBLE);
                mInfo.setVisibility(View.VISIBLE);
            }
        } else {
        	mFastForward.setVisibility(View.GONE);
            mPlayPause.setVisibility(View.GONE);
            mFastReverse.setVisibility(View.GONE);
            mRecord.setVisibility(View.GONE);
            mAlignment.setVisibility(View.GONE);
            mInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUi(EyeTVDevice currentDevice) {
        // Returns early for a null device, so a caption set before any device exists only
        // refreshes the bar on the next call.
        if (currentDevice == null || !Config.isFlatUiEnabled()) {
            return;
        }
        int playActionId = 0;
        int pauseActionId = 0;

        Resources.Theme theme = mActivity.getTheme();
        // Icons are resolved from the activity's current theme on every call; a missing attribute
        // gives id 0.
        TypedArray ta = theme.obtainStyledAttributes(new int[]{R.attr.actionPlayIcon});
        playActionId = ta.getResourceId(0, 0);
        ta.recycle();

        theme = mActivity.getTheme();
        ta = theme.obtainStyledAttributes(new int[]{R.attr.actionPauseIcon});
        pauseActionId = ta.getResourceId(0, 0);
        ta.recycle();

        // The button shows the action a press would take: play while paused, pause while playing.
        if (currentDevice.playerIsPaused()) {
            mPlayPause.setImageResource(playActionId);
        } else {
            mPlayPause.setImageResource(pauseActionId);
        }

        // The record button appears checked only while a recording is in progress.
        mRecord.setChecked(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState());

        String epgTxt = "";
        // The EPG title is shown only on tablets with a known channel; in every other case the
        // text is cleared.
        if (mChannel != null && Config.isTabletMode()) {
            long now = EPGUtils.getCurrentTimeSec();
            if (currentDevice != null) {
                // Uses the stream's time rather than the wall clock, so timeshifted playback shows
                // the programme at the position actually being played.
                now = currentDevice.playerGetStreamCurrentTime();
            }
            EPGEntry epgEntry = EPGUtils.getCurrentEvent(now, Globals.getEpgForChannel(mChannel, false, now, -1L));
            if (epgEntry != null) {
                epgTxt = epgEntry.getTitle();
            }
        }
        mEpgText.setText(epgTxt);
    }

    protected void onStartRecord(View view) {
        mActivity.startRecording();
    }

    protected void onStopRecord(View view) {
        mActivity.stopRecording();
    }

    public boolean isInTrickPlayMode() {
        return mInTrickPlayMode;
    }

    /**
     * Stops the disappear timer so the controls stay up during the scan. The speed argument is 2
     * forwards and -2 in reverse.
     */
    protected void trickPlayStart(boolean reverse) {
        mActivity.stopControlsDisappearTimer();
        mInTrickPlayMode = true;
        EyeTVDevice device = mActivity.getCurrentDevice();
        if (device != null) {
            mWasPausedBeforTrickPlay = device.playerIsPaused();
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scan.swigValue(), (reverse ? -1 : 1) * 2);
        }
    }

    /**
     * Returns the player to normal mode and restores the saved pause state; the flag and timer are
     * reset even when no device is present.
     */
    protected void trickPlayStop() {
        EyeTVDevice device = mActivity.getCurrentDevice();
        if (device != null) {
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0L);
            mActivity.playerSetPaused(mWasPausedBeforTrickPlay);
        }
        mInTrickPlayMode = false;
        mActivity.restartControlsDisappearTimer();
    }

    /**
     * Sends Skip with the given seconds and then None at once, so each tap is a single jump and
     * the player does not stay in a trick-play mode.
     */
    protected void skip(int seconds) {
        mActivity.restartControlsDisappearTimer();
        EyeTVDevice device = mActivity.getCurrentDevice();
        if (device != null) {
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue(), seconds);
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0L);
        }
    }

	public void hidePopupControls() {
	}

	public void updateChannelControls() {
	}

}
