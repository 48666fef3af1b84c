/*
 * Full-screen live TV and recording playback screen: it tunes the current device to a channel from
 * the global channel list, or plays a stored recording through a separate playback device, and
 * drives the title bar, bottom bar and middle pager fragment from the result. Each status tick
 * turns the player counters into a debounced player status. A live tune runs tuneChannelDelayed,
 * then initPlayer and tuneChannel, then CEDeviceDidTune, which starts streaming and a lock poll
 * that calls startPlayback. Google Cast sessions pause local playback, fetch an HLS playlist from
 * the device's address and hand it to the receiver. Several views, controllers and flags are
 * static fields shared with other classes.
 */
package com.britevan.eyetv.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.PacketMonitor;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.EyeTVDevicePlayRecording;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.PLOpenGLRenderer;
import com.britevan.eyetv.portablelib.genericdevice.PlayerControllerCallbackHandler;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyScalar;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.portablelib.swig.RecordingSWI;
import com.britevan.eyetv.portablelib.swig.StartStopService;
import com.britevan.eyetv.portablelib.swig.TSPESType;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceResult;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;
import com.britevan.eyetv.recordings.NasRecordings;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.service.CheckScheduleRecordingService;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.StdTextItem;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.ChannelUtils;
import com.britevan.eyetv.utils.DeviceUtils;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.MediaItem;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.RxUtils;
import com.britevan.eyetv.utils.ThreadUtils;
import com.britevan.eyetv.utils.TunerUtils;
import com.evmero.iptv.TVSubtitleView;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class PlayViewActivity extends BasicActivity implements AlertDialogEx.AlertListener, PlayViewGestureListener.PlayViewGestureListenerInterface,EyeTVDevice.PlayerControllerListener,Timer.TimerCallback,
        CheckScheduleRecordingService.Callback {

    private static final String TAG = "PlayViewActivity";

    private PlayViewPager pager;

    /**
     * Being static lets the static updateUIForChannel and other classes reach it. onCreate takes
     * it from adapter page 1, the page the pager is opened on. Most lifecycle and tuning paths
     * call into it without a null check, so it must be set before onResumeFromChild runs.
     */
    public static PlayViewFragmentBase.PlayViewFragmentInner mFragmentMiddle = null;
    private PlayViewPager.PlayViewActivityPagerAdapter mAdapter;

    /**
     * Shared static bar controllers. onCreate picks the flat or classic title bar from
     * Config.isFlatUiEnabled. updateUIForChannel, teardown and key handling all dereference them,
     * so they are only valid once onCreate has passed the force-close check.
     */
    protected static PlayViewTitleBarControlBase mTitleBarControl = null;
    protected static PlayViewBottomBarControl mBottomBarControl = null;
    protected PlayViewGestureListener mGestureDetectorListener;
    protected View mRootView;

    // set to mForceClose to ensure that layout doesn't submit commands when closing
    protected boolean               mForceClose                 = false;

    /**
     * Playback-only device for stored recordings. getCurrentDevice returns it instead of the
     * global device whenever the recording state is RecordingPlay. initPlayer creates its generic
     * device in playback mode, and releasePlayer destroys it after saving the position.
     */
    private EyeTVDevice         mRecordingDevice            = new EyeTVDevicePlayRecording();

    private ChannelList         mChannelList                = null;
    /**
     * Current* holds the channel the device was last told to tune and is set only inside
     * tuneChannel. Requested* holds the channel picked by the UI and is set at once by
     * tuneChannelDelayed. The Ui variants are the channels captioned in the bars. While a delayed
     * tune is pending, the current and requested UI channels are different objects, and
     * makeScreenshot relies on that.
     */
    private Channel             mCurrentChannel             = null;
    private Channel             mCurrentUiChannel           = null;
    private Channel             mRequestedChannel           = null;
    private Channel             mRequestedUiChannel         = null;
    /**
     * Set by updateCurrentEvent and returned by getCurrentEvent.
     */
    private EPGEntry            mCurrentEvent               = null;

    /**
     * Status poll timer: each OnTimer call from it runs playStatusCheck. It is started in
     * onResumeFromChild and stopped in onPause and onDestroy.
     */
    protected Timer mCheckStatusTimer = new Timer(this, 1000);

    /**
     * Lock poll timer. CEDeviceDidTune starts it and every tuneChannel stops it first, so it only
     * runs between a finished tune and the next one. OnTimer uses it to call startPlayback once
     * the signal locks.
     */
    protected Timer mTuneChannelStatusTimer = new Timer(this, 300);
    /**
     * System time in milliseconds when CEDeviceDidTune last ran. OnTimer adds
     * Config.TUNE_TIMEOUT_NO_LOCK to it to decide when an unlocked tune counts as stopped.
     */
    protected long mLastTunedTime = 0;


    /**
     * Per-tune flags, both cleared in CEDeviceDidTune. mPlaybackStarted turns true when the lock
     * poll calls startPlayback, so that call happens at most once per tune. mPlaybackStopped turns
     * true once the no-lock timeout has passed, so that case is also marked only once.
     */
    protected boolean mPlaybackStarted = false;
    protected boolean mPlaybackStopped = false;

    /**
     * Recording position saved by releasePlayer while a recording plays; playFile scrubs back to
     * current90 when this is non-null. It is null when there was no device or when the saved
     * position equalled the end.
     */
    protected EyeTVDevice.PlaybackTimes mPlaybackTimes = null;



    /**
     * Previous snapshot of the player counters. playStatusCheck subtracts it from the current
     * snapshot to get per-tick deltas. Each tune clears the valid flag, so the first tick of a new
     * channel never diffs against the old channel's counters.
     */
    protected boolean mLastPlayerInformationValid           = false;
    protected CTSPlayerInformation mLastPlayerInformation   = new CTSPlayerInformation();
    /**
     * Status currently shown through setPlayerStatus. tuneChannel resets it to Unknown, so a new
     * channel never inherits the old channel's status.
     */
    protected PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus mCurrentPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
    /**
     * Candidate status from the latest tick. mNextPlayerStatusStableCount counts the ticks on
     * which the candidate differed from mCurrentPlayerStatus, and it restarts at 0 whenever the
     * candidate changes. playStatusCheck promotes the candidate once that count, or the status
     * itself, allows it.
     */
    protected PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus mNextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
    protected int mNextPlayerStatusStableCount             = 0;
    /**
     * System time in milliseconds when a NotEnoughBandwidth candidate first appeared; 0 or -1
     * means no such interval is running. Once 3000 ms have passed, the candidate becomes
     * NotEnoughBandwidth2.
     */
    protected long mNotEnoughBandwidthSince                 = 0;

    /**
     * Tuner takeover dialog. OnAlert recognises it by identity, and hidePinDialog dismisses it and
     * clears this field, which turns isPinDialogVisible false.
     */
    protected AlertDialogEx mGrabTunerDialog                = null;

    /**
     * Created once in onCreate and reused for the low-disk-space abort message.
     */
    protected AlertDialogEx mNoSpaceForRecording            = null;

    /**
     * Latest emergency alert. A new alert dismisses the previous one, and finish dismisses it
     * before closing.
     */
    protected AlertDialogEx mEmergencyAlert                 = null;

    /**
     * Render view from the layout; onCreate reads its tag as the PLOpenGLRenderer that draws the
     * device's frames.
     */
    protected View mGLSurface                               = null;
    protected PLOpenGLRenderer mGLRenderer                  = null;
    /**
     * Drawing-thread frame id recorded each time stopOpenGL runs. restartOpenGLCheckTimer treats
     * any later nonzero id that differs from it as a newly drawn frame.
     */
    protected int mLastFrameId                              = 0;
    /**
     * Drives restartOpenGLCheckTimer through OnTimer until a new frame appears; the OpenGL view
     * then replaces the screenshot.
     */
    private Timer mShowOpenGLViewTimer                      = new Timer(this, 100);

    protected AudioManager mAudioManager                    = null;

    /**
     * Only created for devices that need the network, so every use checks it for null.
     */
    protected PacketMonitor mPacketMonitor                  = null;




    /**
     * Its OnTimer call runs hideControls. restartControlsDisappearTimer restarts it on each
     * interaction, so the bars hide after a quiet period.
     */
    private Timer mUiDisappearTimer                         = new Timer(this,7000);

    /**
     * Handlers for the delayed tune and the delayed recording start. They are created on the
     * activity's thread during construction, so their runnables run there. cancelTuneChannel
     * clears every pending message on the tune handler.
     */
    private Handler mTuneChannelTimer                       = new Handler();
    private Handler mPlayRecordingTimer                     = new Handler();

    /**
     * Built with this activity as its listener. onResumeFromChild installs it on the device, and
     * onDestroy removes it.
     */
    protected PlayerControllerCallbackHandler mPlayerControllerHandler  = new PlayerControllerCallbackHandler(this);

    /**
     * Last parental control info reported by the player. When present, enabled in settings and
     * restricted, playStatusCheck forces ContentRestricted over every other status.
     */
    private ParentalControl mParentalControl                = null;
    private CastContext mCastContext;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private IntroductoryOverlay mIntroductoryOverlay;
    private MediaRouteButton mMediaRouteButton;
    /**
     * Cleared when Play services are unavailable. onCreate and onResume then skip all cast setup,
     * and mCastContext and mRouter stay null.
     */
    boolean googleServiceFlag = true;
    boolean isLastGoogleServiceFlag = true;
    public Vector<EPGEntry> epgEntries;
    public MediaRouter mRouter;
    public MediaRouter.RouteInfo mRoute;
    public MediaIntentReceiver mMediaIntentReceiver;
    /**
     * Static cast session, set by the session listener and refreshed in onResume. setPlayerStatus,
     * tuneChannel, onPause, onResumeFromChild and the home key receiver all branch on whether it
     * is connected or connecting.
     */
    public static CastSession mCastSession;
    private SharePreference mStorage;
    private String url;
    private String mNasUri;
    private String ChannelStatusUri;
    String WapIp;
    private TextView showMessage;
    /**
     * Media described to the cast receiver: the playlist URL, the channel name as title and the
     * provider as studio. tuneWithScreenshot rewrites the title and studio on each zap.
     */
    public static MediaItem mSelectedMedia;
    public  int isShowErrorDialog;
    public static boolean isOnCreate = false;
    public static boolean isOnResume = false;
    String videoCastUrl = "http://%s:80/getfile/Playlist.m3u8";
    String Recording_Nas_Url = "http://%s:80/recording";
    String ChannelStatus = "http://%s:80/jsonrpc";
    public static final String SP_RECORDING = "recording_storage";
    /**
     * Storage choice that startRecording reads from the recording preferences, defaulting to 1;
     * the value 0 selects NAS recording. stopRecording reuses the value stored by the last start,
     * so it stops the same kind of recording.
     */
    private Integer mStorageStyle;
    public static final String SP_CC = "closedCaption";
    public static final String CC_CONSTANT = "Caption";
    private long startTime;
    /**
     * Static preference store for the closed caption switch, read by setClosedCaption under
     * CC_CONSTANT.
     */
    public static SharePreference mClosedCaption ;
    public static TVSubtitleView mSubtitleView;
    com.evmero.iptv.TVSubtitleView.DTVCCParams subccp;
    /**
     * Message codes for the Handler field: DOWNLOADFILE starts the playlist fetch, and STARTCAST
     * carries its outcome.
     */
    public static final int DOWNLOADFILE = 0;
    public static final int STARTCAST = 1;
    /**
     * Static flag set by initPlayer and cleared by releasePlayer. The delayed tune and playFile
     * runnables call initPlayer only while it is false, and onEyeTVDeviceFound clears it to force
     * a new init.
     */
    public static boolean mPlayerInitialized = false;
    /**
     * Number of .ts entries found by the download thread. When STARTCAST arrives, the main-thread
     * Handler reads this field, not the message object.
     */
    int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mMediaIntentReceiver = new MediaIntentReceiver();

        // The recording preferences hold the storage style read by startRecording; the caption
        // preferences hold the closed caption switch.
        mStorage=new SharePreference(this,SP_RECORDING, Context.MODE_PRIVATE);
        mClosedCaption = new SharePreference(this,SP_CC, Context.MODE_PRIVATE);
        // The device address has to be known before the three URL templates below are formatted
        // from it.
        WapIp = EyeTVDeviceNetwork.getAddress(getCurrentDevice());
        isOnCreate = true;
        url = String.format(videoCastUrl, WapIp);
        mNasUri = String.format(Recording_Nas_Url, WapIp);
        ChannelStatusUri = String.format(ChannelStatus, WapIp);
        Log.i(TAG, "onCreate");
        // isShowErrorDialog is read from key ok in the config preferences and defaults to 0.
        SharedPreferences BlackList = getSharedPreferences("config",MODE_PRIVATE);
        isShowErrorDialog = BlackList.getInt("ok",0);
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int result =  googleApi.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS disables casting. A user-resolvable error is only logged;
        // no resolution dialog is shown.
        if (result != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(result)) {
                LogUtils.debug(LogUtils.TAG, "PlayViewActivity--GoogleCast--error===============");

            }
            googleServiceFlag = false;

        }

        // The recording state is set from the isRecording value before any getCurrentDevice call,
        // because getCurrentDevice chooses between the recording device and the global device by
        // that state.
        boolean isRecording = BundleUtils.getBoolean(savedInstanceState, this, "isRecording", false);
        EyeTVApp.Recordings.setRecordState(isRecording ? Recordings.RecordingState.RecordingPlay : Recordings.RecordingState.RecordingNone);
        // Live TV only. A missing global device, or no channel at the requested index, sets
        // mForceClose, and the activity then redirects to the main screen.
        if(Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()) {
            if (getCurrentDevice() == null) {
                mForceClose = true;
            }

            mChannelList = Globals.getChannelList();

            if (mChannelList != null) {
                // channel_index defaults to 0, so without it the first channel of the list is
                // used.
                int channelIndex = BundleUtils.getInt(savedInstanceState, this, "channel_index", 0);
                Log.i(TAG, "playViewActivity---onCreate---channelIndex = " + channelIndex);
                mCurrentChannel = mChannelList.getChannel(channelIndex);
                // All four channel fields start as the same object, so makeScreenshot sees no
                // pending tune and updateUIForChannel sees a matching UI channel.
                mRequestedChannel = mCurrentUiChannel = mCurrentChannel;
                mRequestedUiChannel = mRequestedChannel;
                if (mCurrentChannel != null) {
                    Log.i(TAG, "playViewActivity---onCreate---mCurrentChannelName = " + mCurrentChannel.getName() + "mCurrentChannelID =" + mCurrentChannel.getChannelID() + "mCurrentChannelProviderName = " + mCurrentChannel.getProviderName()+"mCurrentChannelIconId = " + mCurrentChannel.getBroadcasterIconId());
                }
            }
            if (mRequestedChannel == null) {
                mForceClose = true;
            }
        }
        // super.onCreate still runs on the force-close path. Returning before setContentView
        // leaves every view and controller field null, which is why onPause, onDestroy and both
        // animation overrides test mForceClose first.
        super.onCreate(savedInstanceState);
        if (mForceClose) {
            // if invalid parameters were supplied, return immediately without initializing this activity at all
            ActivityUtils.startActivityAndClearBackstack(this, EyeTVMain.class);
            return;
        }
        Log.i(TAG,"playViewActivity--onCreate--useSurfaceView= "+Config.useSurfaceView());
        if (Config.isFlatUiEnabled()) {
            Log.i(TAG,"playViewActivity--Config.isFlatUiEnabled()--useSurfaceView= "+Config.useSurfaceView());
        }

        // Config.useSurfaceView picks the layout; the code below looks up the same ids in either
        // variant.
        setContentView(Config.useSurfaceView()
                ? R.layout.frag_playview_surfaceview_flat
                : R.layout.frag_playview_surfacetexture_flat);

        if(!googleServiceFlag){
            Log.i(TAG, "playViewActivity---onCreate---googleServiceFlag==false");

        } else {
            // The cast button and media router are set up only outside television UI mode. On a
            // TV, mMediaRouteButton and mCastContext stay null.
            if (!checkIsTelevision()) {
                LogUtils.debug(LogUtils.TAG, "PlayViewActivity--onCreate---checkIsTelevision= false");
                mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
                Log.i(TAG, "playViewActivity---onCreate---googleServiceFlag==true");
                mRouter = MediaRouter.getInstance(this);
                mRoute = mRouter.getSelectedRoute();
                // The cast media always gets the playlist URL. Title, studio and the fixed
                // duration are filled in, and the cast button made visible, only when a current
                // channel exists.
                mSelectedMedia = new com.britevan.eyetv.utils.MediaItem();
                mSelectedMedia.setUrl(url);
                if (mCurrentChannel != null) {
                    mMediaRouteButton.setVisibility(View.VISIBLE);
                    mSelectedMedia.setTitle(mCurrentChannel.getName());
                    mSelectedMedia.setStudio(mCurrentChannel.getProviderName());
                    mSelectedMedia.setDuration(333);
                }
                setupCastListener();
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
                mCastContext = CastContext.getSharedInstance(this);
                // Registers the cast lifecycle callbacks on the shared context for older platform
                // versions, passing along the saved state.
                CastContext.getSharedInstance(this).registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);

            } else {
                LogUtils.debug(LogUtils.TAG, "PlayViewActivity--onCreate---checkIsTelevision= true");
            }
        }
        mSubtitleView = (TVSubtitleView)findViewById(R.id.subtitle_view);
        mRootView = findViewById(R.id.frag_playview_activity);
        showMessage=(TextView) findViewById(R.id.showMessage);
        // create title bar and bottom control bar components
        mTitleBarControl = Config.isFlatUiEnabled() ? new PlayViewTitleBarControlFlat(this,mRootView,getApplicationContext(),savedInstanceState)
                : new PlayViewTitleBarControl(this,mRootView);
        mBottomBarControl = new PlayViewBottomBarControl(this,mRootView);


        // create gesture detector and let it handle touch events for all sub controls
        mGestureDetectorListener = new PlayViewGestureListener(this, this);


        // initOpenGL, stopOpenGL, restartOpenGLCheckTimer and makeScreenshot all reach the
        // renderer through this reference taken from the view's tag.
        mGLSurface = findViewById(R.id.opengl_renderer);
        mGLRenderer = (PLOpenGLRenderer) mGLSurface.getTag();


        // create page adapter for main view
        mAdapter = new PlayViewPager.PlayViewActivityPagerAdapter(this, getSupportFragmentManager());
        // Page 1 of the adapter is the middle playback fragment, and the pager below opens on that
        // same page without animation.
        mFragmentMiddle = (PlayViewFragmentBase.PlayViewFragmentInner) mAdapter.getItem(1);

        // initialize view pager
        pager = (PlayViewPager) findViewById(R.id.pager);
        pager.setup(mGestureDetectorListener, this, mAdapter);
        pager.setCurrentItem(1, false);

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        keepScreenOn(true, true);

        // One reusable dialog with no listener and no cancel button, filled in and shown by
        // OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow.
        mNoSpaceForRecording = new AlertDialogEx(this, null, false);
        mNoSpaceForRecording.showCancelButton(false);

        if (Feature.Device.needsNetwork()) {
            // The monitor starts in onResumeFromChild and stops in onPause and onDestroy.
            mPacketMonitor = PacketMonitor.createPacketMonitorAlert(this, 3);
        }
        // The home key receiver and the service binding are paired with unRegisterHomeKeyReceiver
        // and unbindService in onDestroy. The bound service reports back through onDataChange once
        // serviceConnection sets this activity as its callback.
        registerHomeKeyReceiver();
        bindService(new Intent(this, CheckScheduleRecordingService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        // Playback does not start in onCreate; onResumeFromChild attaches the controller handler
        // and starts the tune or the recording.
        FlatUiUtils.updateFlatUiActionBarPlayView(this,"",EyeTVApp.Recordings.getRecordingState() == Recordings.RecordingState.RecordingPlay ? 2 : 1);
        LogUtils.debug(TAG, "playViewActivity---onCreate---mRouter= " + mRouter);

    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // Only an active recording blocks going back; the user sees an alert with an OK button and
        // the activity stays open.
        if(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) {
            // going back is disabled while recording
            showAlertWhileRecording(getString(R.string.recording_in_progress_title),
                    getString(R.string.recording_going_back_disabled), true, false);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so a cast session that ends while the activity is paused does not trigger
        // the delayed retune in onSessionEnded.
        isOnResume = false;
        Log.i(TAG,"playViewActivity---onPause---start");
        if (mForceClose) {
            // if the activity was closed immediately, none of the regular pause handling applies
            super.onPause();
            LogUtils.debug(TAG, "playViewActivity---onPause---mForceClose==true");
            return;
        }
        // When finishing, stopCastAndStream releases the player, unselects any media route and
        // removes the session listener before the rest of the teardown.
        if (isFinishing()) {
            Log.i(TAG, "onPause about to finish this activity");
            stopCastAndStream();
        }
        // With a cast session connected or disconnecting, the pause handling stops here. The
        // player, timers, tuner and any recording stay as they are, so the stream feeding the
        // receiver keeps going.
        if (mCastSession != null && (mCastSession.isDisconnecting() || mCastSession.isConnected())){
            super.onPause();
            return;
        }
        if(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) {
            // stopping the UI while recording stops the recording too
            stopRecording();

            Toast.makeText(this, getString(R.string.recording_was_stopped), Toast.LENGTH_LONG).show();
        }

        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            if (mCurrentChannel != null) {
                device.tuneChannel(mCurrentChannel, false, false);
            }
        }
        // releasePlayer also saves the recording position, which playFile restores on the next
        // resume.
        releasePlayer();
        // This removal is matched by addSessionManagerListener in onResume.
        if (mCastContext != null&&mSessionManagerListener!=null) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);

        }

        // Leaves a still image of the requested channel in the middle fragment while the stream is
        // away.
        makeScreenshot();

        // Every timer and pending tune is stopped so that no callback touches the player or UI
        // while the activity is in the background; onResumeFromChild starts them again.
        mCheckStatusTimer.stopTimer();

        mTuneChannelTimer.removeCallbacksAndMessages(null);
        stopControlsDisappearTimer();
        mFragmentMiddle.stopUpdateTimer();


        mTuneChannelStatusTimer.stopTimer();

        mTitleBarControl.stopUiUpdateTimer();
        mBottomBarControl.stopUiUpdateTimer();
        mTitleBarControl.hidePopupControls();
        mBottomBarControl.hidePopupControls();
        hidePinDialog();
        if (mNoSpaceForRecording != null) mNoSpaceForRecording.dismiss();

        ActivityUtils.lightsOutMode(this, false, mRootView);


        if (mPacketMonitor != null) {
            mPacketMonitor.stop();
        }
        // Unselecting the route stops any cast started from this screen, and the connecting text
        // is hidden.
        if (mRouter != null) {
            mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            if(showMessage.getVisibility()==View.VISIBLE){
                showMessage.setVisibility(View.GONE);
            }
        }
        LogUtils.debug(TAG, "PlayViewActivity--onPause--end");
        super.onPause();
    }


    @Override
    protected void onDestroy() {

        // Ends the cast session and asks the receiver to stop casting. This and the listener
        // removal run even on the force-close path, because they come before the mForceClose
        // check.
        if (mCastContext != null) {
            mCastContext.getSessionManager().endCurrentSession(true);
        }
        if(mCastContext!=null&&mSessionManagerListener!=null){
            LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--removeSessionManagerListener");
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }

        LogUtils.debug(TAG,"PlayViewActivity---onDestroy--start");
        if (mForceClose) {
            // if the activity was closed immediately, it never initialized its UI at all
            LogUtils.debug(TAG,"PlayViewActivity--onDestroy--we don't init UI");
            super.onDestroy();
            return;
        }
        if (isFinishing()) {
            Log.i(TAG, "onDestroy about to finish this activity");
        }
        if(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) {
            // stopping the UI while recording stops the recording too
            stopRecording();

            Toast.makeText(this, getString(R.string.recording_was_stopped), Toast.LENGTH_LONG).show();
        }

        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            // The controller listener is detached first, so device callbacks no longer reach this
            // activity once it is gone.
            device.setPlayerControllerListener(null);
            if (mCurrentChannel != null) {
                device.tuneChannel(mCurrentChannel, false, false);
            }
        }
        // Stops closed captions and resets the subtitle view's static init_count.
        mSubtitleView.stopClosedCaption();
        TVSubtitleView.init_count = 0;
        releasePlayer();
        makeScreenshot();

        mCheckStatusTimer.stopTimer();

        mTuneChannelTimer.removeCallbacksAndMessages(null);
        stopControlsDisappearTimer();
        mFragmentMiddle.stopUpdateTimer();


        mTuneChannelStatusTimer.stopTimer();

        mTitleBarControl.stopUiUpdateTimer();
        mBottomBarControl.stopUiUpdateTimer();
        mTitleBarControl.hidePopupControls();
        mBottomBarControl.hidePopupControls();
        hidePinDialog();
        if (mNoSpaceForRecording != null) mNoSpaceForRecording.dismiss();

        ActivityUtils.lightsOutMode(this, false, mRootView);


        if (mPacketMonitor != null) {
            mPacketMonitor.stop();
        }
        // Releases the service binding and the home key receiver registered in onCreate.
        unbindService(serviceConnection);
        unRegisterHomeKeyReceiver();
        super.onDestroy();

        LogUtils.debug(TAG, "PlayViewActivity--onDestroy--end");
    }

    /**
     * Hands this activity to the schedule recording service as its callback as soon as the binding
     * connects; nothing is undone on disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CheckScheduleRecordingService.Binder binder = (CheckScheduleRecordingService.Binder) service;
            CheckScheduleRecordingService myService = binder.getMyService();
            myService.setCallback(PlayViewActivity.this);
        }
    };
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "PlayViewActivity---onStop---onStop");
    }

    @Override
    protected void onResume() {
        // Set true so that onSessionEnded retunes the channel when a cast ends.
        isOnResume = true;
        if(!googleServiceFlag) {
            Log.i(TAG, "PlayViewActivity---onResume---googleServiceFlag==false");

        } else {
            // Re-adds the session listener removed in onPause and reads the current session, so a
            // session started or ended while away is reflected in mCastSession.
            if (!checkIsTelevision() && mCastContext != null) {
                mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
                mCastSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
                android.util.Log.i(TAG, "MySessionManagerListener---onResume------mCastSession == " + mCastSession);
                // The cast introduction overlay is only shown while a recording is in progress.
                if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) {
                    showIntroductoryOverlay();
                }
            } else {
                LogUtils.debug(LogUtils.TAG, "PlayViewActivity--onCreate---checkIsTelevision= true");
            }
        }
            // EPG entries for the current channel are refreshed on every resume, whether or not
            // casting is set up.
            epgEntries = updateEpgList(mCurrentChannel);
            super.onResume();
    }
    /**
     * Returns the EPG entries for the channel from now until 86400 seconds later; with now at 1000
     * the range is 1000 to 87400. The true argument is passed straight to
     * Globals.getEpgForChannel.
     */
    protected Vector<EPGEntry> updateEpgList(Channel currentChannel)
    {
        final long now = EPGUtils.getCurrentTimeSec();
        // EPG entries of the next 24 hours
        return Globals.getEpgForChannel(currentChannel, true, now, now + 86400L);
    }
    /**
     * Compares only the UI mode type bits with the television type; other bits in uiMode, such as
     * night mode, are masked out.
     */
    @TargetApi(13)
    private boolean checkIsTelevision()
    {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;

    }
    /**
     * Starts or restarts playback once the activity is shown. isOnCreate is true after onCreate,
     * so the first call always runs the full path. Later calls made while a cast session is
     * connected only show the controls and leave the local player untouched.
     */
    public void onResumeFromChild() {
        LogUtils.debug(TAG, "PlayViewActivity--onResumeFromChild--start");
        LogUtils.debug(TAG, "PlayViewActivity--onResumeFromChild--isOnCreate = " + isOnCreate);

        if (!isOnCreate && mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnected())) {
            LogUtils.debug(TAG, "PlayViewActivity--onResumeFromChild--CurrentChannelTitile = " + mSelectedMedia.getTitle());
            showControls(true);
            return;
        } else {
            // Clearing isOnCreate makes later calls take the cast shortcut when a session is
            // connected.
            isOnCreate = false;
            EyeTVDevice device = getCurrentDevice();

            if (device != null) {
                // The callback handler is attached before any play or tune starts.
                device.setPlayerControllerListener(mPlayerControllerHandler);
            }

            if (EyeTVApp.Recordings.getRecordingState() == Recordings.RecordingState.RecordingPlay) {
                // play the recording, restoring the last position
                playFile(EyeTVApp.Recordings.getRecordingToShow().getStoredRecording(), true);
            } else {
                // normal Live TV playback
                if (device != null) {
                    // Live TV first releases the device player, then tunes after 1500 ms. The
                    // delayed tune runs initPlayer only while mPlayerInitialized is false.
                    device.playerRelease();
                }
                tuneChannelDelayed(mCurrentChannel, mCurrentUiChannel, 1500);
            }

            // Progress stays visible until playStatusCheck, setPlayerStatus or the OpenGL frame
            // check hides it.
            mFragmentMiddle.showProgress(true);
            mFragmentMiddle.startUpdateTimer();
            if (Config.isFlatUiEnabled()) {
                mTitleBarControl.startUiUpdateTimer();
                mBottomBarControl.startUiUpdateTimer();
            }

            restartControlsDisappearTimer();
            // Status polling starts here; from now on playStatusCheck is the source of the status
            // shown by setPlayerStatus.
            mCheckStatusTimer.startTimer();


            if (mPacketMonitor != null) {
                mPacketMonitor.start();
            }
        }
        Log.i(TAG, "PlayViewActivity---onResumeFromChild---end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, String.format("configuration about to change to -> %s", newConfig.toString()));

        super.onConfigurationChanged(newConfig);
        // mAdapter is null when onCreate took the force-close path, so the whole UI update is
        // skipped then.
        if (mAdapter != null) {


            mAdapter.updateScreenshotBitmapsSize();
            mAdapter.updateOrientation(newConfig.orientation);
            mTitleBarControl.hidePopupControls();
            mBottomBarControl.hidePopupControls();

            EyeTVDevice device = getCurrentDevice();
            if (device != null) {
                LogUtils.debug(TAG,"PlayViewActivity--onConfigurationChanged  coverZoomAllowed= "+PlayerUtils.isCoverZoomAllowed(getResources()));
                // Cover zoom permission is recomputed from the resources of the new configuration
                // and pushed to the device.
                device.playerSetCoverZoomAllowed(PlayerUtils.isCoverZoomAllowed(getResources()));
            }
            mTitleBarControl.updateScaleButton();
            mTitleBarControl.updateOrientation(newConfig.orientation);


            mBottomBarControl.updateOrientation(newConfig.orientation);
        }
        // An open bottom-bar dialog fragment is dismissed, with state loss allowed.
        if (mBottomBarControl.dialogFragment != null && mBottomBarControl.dialogFragment.isVisible()) {
            mBottomBarControl.dialogFragment.dismissAllowingStateLoss();
        }
    }


    /**
     * True between the first down event of the media rewind or fast forward key and its up event,
     * unless onKeyLongPress cleared it. onKeyUp then skips on a short press and ends trick play on
     * a long one.
     */
    boolean FastRewindShortPress;
    boolean FastForwardShortPress;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // With timeshift enabled, next and previous skip by the configured seconds: a Skip
            // trick mode, immediately followed by None. Without timeshift the key falls through to
            // super.
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                if (Config.isTimeshiftEnabled()) {
                    EyeTVDevice device = getCurrentDevice();
                    if (device != null) {
                        device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue(), KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode ? Config.SKIP_BACKWARD_SECONDS : Config.SKIP_FORWARD_SECONDS);
                        device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0);
                    }
                    return true;
                }
                break;
            }

            // startTracking on the down event lets onKeyLongPress fire for this key. Only the
            // first down, with repeat count 0, marks a short press, and repeats are consumed.
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if(event.getAction()==KeyEvent.ACTION_DOWN) {
                    event.startTracking();
                    if(event.getRepeatCount()==0){
                        FastRewindShortPress =true;
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if(event.getAction()==KeyEvent.ACTION_DOWN) {
                    event.startTracking();
                    if(event.getRepeatCount()==0){
                        FastForwardShortPress =true;
                    }
                    return true;
                }
                break;
            // Restarting the hide timer also shows the bars, so the menu popup opens over visible
            // controls.
            case KeyEvent.KEYCODE_MENU:
                LogUtils.debug(TAG, "PlayViewActivity--onKeyDown--MENU");
                restartControlsDisappearTimer();
                mTitleBarControl.showMenuPopup();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                LogUtils.debug(TAG,"PlayViewActivity---onKeyDown---KEYCODE_DPAD_CENTER");
                onSingleTap();
                return true;
            }

            // With timeshift enabled, only the first event of a press flips the play/pause button,
            // and the player is paused when the button ends up unchecked: checked becomes
            // unchecked, then playerSetPaused(true). Repeats are swallowed; without timeshift the
            // key goes to super.
            case 85:
            {
                if (Config.isTimeshiftEnabled())
                {
                    if (event.getRepeatCount() == 0){
                        mFragmentMiddle.mPlayerMediaControl.mPlayAndPauseButton.setChecked(!mFragmentMiddle.mPlayerMediaControl.mPlayAndPauseButton.isChecked());
                        playerSetPaused(!mFragmentMiddle.mPlayerMediaControl.mPlayAndPauseButton.isChecked());
                    }

                    return true;
                }
                break;
            }

            // Left moves focus one step along the bottom bar chain Info, Record, FastForward,
            // PlayPause, FastReverse. It returns false only when the pager itself has focus during
            // live TV, leaving the key unconsumed; every other case is consumed, even with the
            // bars hidden.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (isTitleBarVisible()) {
                    if (mBottomBarControl.mPlayPause.isFocused()) {
                        mBottomBarControl.mFastReverse.requestFocus();
                    } else if (mBottomBarControl.mFastForward.isFocused()) {
                        mBottomBarControl.mPlayPause.requestFocus();
                    } else if (mBottomBarControl.mRecord.isFocused()) {
                        mBottomBarControl.mFastForward.requestFocus();
                    } else if (mBottomBarControl.mInfo.isFocused()) {
                        mBottomBarControl.mRecord.requestFocus();
                    } else if (pager.isFocused() && Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()) {
                        return false;
                    }
                }
                return true;
            }
            // Right walks the same chain in the opposite direction, with the same unconsumed case
            // for a focused pager during live TV.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (isTitleBarVisible()) {
                    if (mBottomBarControl.mFastReverse.isFocused()) {
                        mBottomBarControl.mPlayPause.requestFocus();
                    } else if (mBottomBarControl.mPlayPause.isFocused()) {
                        mBottomBarControl.mFastForward.requestFocus();
                    } else if (mBottomBarControl.mFastForward.isFocused()) {
                        mBottomBarControl.mRecord.requestFocus();
                    } else if (mBottomBarControl.mRecord.isFocused()) {
                        mBottomBarControl.mInfo.requestFocus();
                    } else if (pager.isFocused() && Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()) {
                        return false;
                    }
                }
                return true;
            }
            // Up moves focus from the pager to the title bar menu button, made focusable first,
            // but only while the title bar is visible. From anywhere else, focus goes back to the
            // pager.
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (pager.isFocused()) {
                    if (mTitleBarControl.isVisible()) {
                        mTitleBarControl.findViewById(R.id.menu).setFocusable(true);
                        mTitleBarControl.findViewById(R.id.menu).setFocusableInTouchMode(true);
                        mTitleBarControl.findViewById(R.id.menu).requestFocus();
                    }
                } else {
                    pager.requestFocus();
                }
                return true;
            }
            // Down moves focus from the pager to the fast reverse button while the bottom bar is
            // visible; from anywhere else, focus goes back to the pager.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (pager.isFocused()) {
                    if (mBottomBarControl.isVisible()) {
                        mBottomBarControl.mFastReverse.requestFocus(View.FOCUS_RIGHT);
                    }
                } else {
                    pager.requestFocus();
                }
                return true;
            }
        }

        // Keys not consumed above go to the base activity.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fires after startTracking in onKeyDown. Clearing the short-press flag makes onKeyUp end
     * trick play instead of skipping, and true selects rewind in trickPlayStart.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)

    {
        switch (keyCode){

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                FastForwardShortPress = false;
                mBottomBarControl.trickPlayStart(false);
                LogUtils.debug(TAG, "PlayViewActivity---onKeyLongPress  KEYCODE_MEDIA_FAST_FORWARD");
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                FastRewindShortPress = false;
                mBottomBarControl.trickPlayStart(true);
                LogUtils.debug(TAG, "PlayViewActivity---onKeyLongPress  KEYCODE_MEDIA_REWIND");
                return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }
    /**
     * Up events for fast forward and rewind are always consumed and clear the short-press flag.
     * Short presses skip by the configured seconds, and long ones stop trick play.
     */
    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        switch (keyCode){
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (FastForwardShortPress) {
                    mBottomBarControl.skip(Config.SKIP_FORWARD_SECONDS);
                    LogUtils.debug(TAG, "PlayViewActivity--ShortPress  onKeyUp  KEYCODE_MEDIA_FAST_FORWARD");
                } else {
                    mBottomBarControl.trickPlayStop();
                    LogUtils.debug(TAG, "PlayViewActivity--LongPress  onKeyUp  KEYCODE_MEDIA_FAST_FORWARD");
                }
                FastForwardShortPress = false;
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (FastRewindShortPress) {
                    mBottomBarControl.skip(Config.SKIP_BACKWARD_SECONDS);
                    LogUtils.debug(TAG, "PlayViewActivity--ShortPress  onKeyUp  KEYCODE_MEDIA_REWIND");
                } else {
                    mBottomBarControl.trickPlayStop();
                    LogUtils.debug(TAG, "PlayViewActivity--LongPress  onKeyUp  KEYCODE_MEDIA_REWIND");
                }
                FastRewindShortPress = false;
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called by the schedule recording service through the callback set in serviceConnection. It
     * shows the passed text in a hint popup; the positive button selects the live TV folder and
     * restarts the main screen with a cleared back stack.
     */
    @Override
    public void onDataChange(String addr) {
        final MessagePopup popup = new MessagePopup(this,"Hint",addr,true,true,false);
        popup.setOnClickListener(new MessagePopup.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                popup.dismiss();
                if(which == DialogInterface.BUTTON_POSITIVE){
                    Settings.Global.LastSelectedCategory.setValue(EyeTVMain.FOLDER_LIVETV);
                    ActivityUtils.startActivityAndClearBackstack(PlayViewActivity.this,EyeTVMain.class);
                }
            }
        });

        popup.show();
    }

    /**
     * Static UI refresh for a channel. It records the channel globally, tells the middle fragment
     * whether the UI channel is the same object, restarts the update timers and captions both bars
     * with the UI channel. tuneChannelDelayed calls it before the tune, so the UI changes without
     * waiting.
     */
    public static void updateUIForChannel(Channel channel, Channel uiChannel) {
        Globals.setCurrentChannel(channel);

        mFragmentMiddle.updateUIForChannel(channel, false, channel == uiChannel);
        mFragmentMiddle.startUpdateTimer();

        if (Config.isFlatUiEnabled()) {
            mTitleBarControl.startUiUpdateTimer();
            mBottomBarControl.startUiUpdateTimer();
        }

        mTitleBarControl.setChannelButtonCaption(uiChannel);
        mBottomBarControl.setChannelButtonCaption(uiChannel);

    }

    public boolean showChannelIndex() {
        return !(mChannelList.usesLogicalChannelNumbers());
    }

    /**
     * Binds the renderer to the current device, which is the recording device during playback, and
     * then resets it. initPlayer calls it after playerInit.
     */
    public void initOpenGL() {
        EyeTVDevice device = getCurrentDevice();
        mGLRenderer.setDevice(device);

        // hide and re-show the surface before resetting the renderer
        mGLSurface.setVisibility(View.GONE);
        mGLSurface.setVisibility(View.VISIBLE);

        mGLRenderer.reset();
    }

    /**
     * Stops drawing and detaches the device, so after releasePlayer the renderer holds no device.
     */
    public void releaseOpenGL() {
        stopOpenGL();

        mGLRenderer.setDevice(null);
    }

    /**
     * Stops rendering and then captures a screenshot, but only when no tune is pending (the
     * current and requested UI channels are the same object) and the channel is not radio. The
     * screenshot is shown in the middle fragment.
     */
    public void makeScreenshot() {
        stopOpenGL();

        if (mRequestedUiChannel != null && mCurrentUiChannel == mRequestedUiChannel && !mRequestedUiChannel.isRadioChannel()) {
            mGLRenderer.makeScreenshot(mRequestedUiChannel);
            mFragmentMiddle.showScreenshot(mRequestedUiChannel);
        }
    }

    /**
     * Starts drawing and then begins polling for a new frame before the screenshot is swapped for
     * the OpenGL view.
     */
    public void startOpenGL() {
        mGLRenderer.startRenderThread();
        restartOpenGLCheckTimer();
    }

    /**
     * Records the last drawn frame id, so restartOpenGLCheckTimer can tell a fresh frame from a
     * stale one after the next start.
     */
    public void stopOpenGL() {
        mShowOpenGLViewTimer.stopTimer();
        mGLRenderer.stopRenderThread();

        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            mLastFrameId = device.getDrawingThreadsLastValidFrameID();
        }
    }

    /**
     * Decides whether the OpenGL view can replace the screenshot. It gives up when the screenshot
     * is already invisible, the channel is radio or there is no device. A frame id of 0, or one
     * equal to mLastFrameId, restarts the poll timer, which calls back here; stopped at 41, a
     * reading of 41 waits and 42 shows the view.
     */
    protected void restartOpenGLCheckTimer() {
        mShowOpenGLViewTimer.stopTimer();
        if (mFragmentMiddle.mScreenshot != null && View.INVISIBLE == mFragmentMiddle.mScreenshot.getVisibility()) {
            return;
        }
        if (mCurrentChannel != null && mCurrentChannel.isRadioChannel()) {
            return;
        }

        EyeTVDevice device = getCurrentDevice();
        if (device == null) {
            return;
        }

        int currFrameId = device.getDrawingThreadsLastValidFrameID();
        if (currFrameId == 0 || currFrameId == mLastFrameId) {
            mShowOpenGLViewTimer.startTimer();
        } else {
            // a new frame has been rendered, show the OpenGL view
            mFragmentMiddle.showOpenGL(true);
            mFragmentMiddle.showProgress(false);
        }
    }

    /**
     * Single callback for every Timer owned here, matched by identity. It returns false after the
     * hide and OpenGL checks and true for the lock and status polls; the lock poll also returns
     * false when there is no device.
     */
    @Override
    public boolean OnTimer(Timer timer) {
        if (mUiDisappearTimer == timer) {
            hideControls();
            return false;
        } else if (mShowOpenGLViewTimer == timer) {
            restartOpenGLCheckTimer();
            return false;
        } else if (mTuneChannelStatusTimer == timer) {
            EyeTVDevice device = getCurrentDevice();
            if (device == null) {
                return false;
            }

            // Lock is read from the device's cached property, and only the value 1 counts as
            // locked.
            boolean signalLocked = device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) == 1;

            if (!signalLocked) {
                // Without lock, once Config.TUNE_TIMEOUT_NO_LOCK has passed since mLastTunedTime,
                // playback is marked stopped exactly once; nothing is torn down. With tune time T
                // and timeout X, the first tick after T+X sets the flags.
                if (!mPlaybackStopped && (mLastTunedTime + Config.TUNE_TIMEOUT_NO_LOCK) < System.currentTimeMillis()) {
                    mPlaybackStarted = false;
                    mPlaybackStopped = true;
                }
            } else if (!mPlaybackStarted) {
                startPlayback();
                mPlaybackStarted = true;
                mPlaybackStopped = false;
            }

            return true;
        } else if (mCheckStatusTimer == timer) {
             playStatusCheck();
        }

        return true;
    }

    /**
     * Shows a player status in the middle fragment and pauses local playback while casting. The
     * message text comes from PlayerUtils, and whether that text is empty decides the branch,
     * because the showProgress parameter is reassigned below.
     */
    protected void setPlayerStatus(PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus status, boolean showProgress) {
        String errorString = PlayerUtils.getPlayerStatusStr(status);

        // Every status except StartingUp and Unknown counts as an error here, Playing included.
        boolean isErrorStatus = status != PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStartingUp && status != PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
        showProgress = errorString == null || errorString.length() == 0;
        // Statuses without text, and non-error statuses while a recording plays, clear the message
        // and the progress. If a cast session is connected or connecting, local playback is paused
        // so that only the receiver plays.
        if (showProgress || (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState() && !isErrorStatus)) {
            mFragmentMiddle.hideMessageDialog();
            mFragmentMiddle.showProgress(false);
            showMessage.setVisibility(View.GONE);
            Log.i(TAG,"PlayViewActivity---setPlayerStatus--showProgress==false");
            if(mCastSession!=null){
                boolean isConnected = mCastSession.isConnected();
                boolean isConnecting = mCastSession.isConnecting();
                if(isConnected || isConnecting){
                    EyeTVDevice device = getCurrentDevice();
                    if(device!=null){
                        boolean isPause = device.playerIsPaused();
                        Log.i(TAG,"PlayViewActivity---setPlayerStatus---isConnected= "+isConnected+",isConnecting= "+isConnecting);
                        if(!isPause){
                            playerSetPaused(true);
                        }
                    }
                }
            }
        } else {
            // For statuses with text, an active cast shows progress and pauses local playback.
            // With no session at all, the message dialog shows the text, and progress stays only
            // for StartingUp and Unknown. A session that is neither connected nor connecting shows
            // nothing here.
            Log.i(TAG,"PlayViewActivity--setPlayerStatus--test");
            if(mCastSession!=null){
                boolean isConnected = mCastSession.isConnected();
                boolean isConnecting = mCastSession.isConnecting();
                if(isConnected || isConnecting){
                    EyeTVDevice device = getCurrentDevice();
                    mFragmentMiddle.showProgress(true);
                    if(device!=null){
                        boolean isPause = device.playerIsPaused();
                        Log.i(TAG,"PlayViewActivity---setPlayerStatus---isConnected = "+isConnected+",isConnecting = "+isConnecting);
                        if(!isPause){
                            playerSetPaused(true);
                        }
                    }
                }
            }
            if(mCastSession == null){
                mFragmentMiddle.showMessageDialog2(errorString);
                mFragmentMiddle.showProgress(isErrorStatus ? false : true);
                Log.i(TAG,"PlayViewActivity--setPlayerStatus--showProgress==!isErrorStatus");
            }
        }
    }

    /**
     * Runs on each status tick. It snapshots the player counters and derives a candidate status
     * from the change since the previous tick. It then refines that status with recording,
     * antenna, content protection, tuner ownership and parental checks, and debounces it before
     * setPlayerStatus shows it.
     */
    protected void playStatusCheck() {
        EyeTVDevice device = getCurrentDevice();
        if (device == null) {
            return;
        }

        // A fresh snapshot each tick; at the end it becomes mLastPlayerInformation.
        CTSPlayerInformation currPlayerInformation = new CTSPlayerInformation();
        PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;

        device.playerGetInformation(currPlayerInformation);
        currPlayerInformation.getReceivedEncryptedBytes();

        boolean isInTrickPlayMode;
        // Trick play comes from the bottom bar in the flat UI. In the classic UI, a missing
        // fragment or media control also counts as trick play, which suppresses status updates.
        if (Config.isFlatUiEnabled()) {
            isInTrickPlayMode = mBottomBarControl.isInTrickPlayMode();
        } else {
            isInTrickPlayMode = mFragmentMiddle == null || mFragmentMiddle.mPlayerMediaControl == null || mFragmentMiddle.mPlayerMediaControl.isInTrickPlayMode();
        }

        boolean isPause = device.playerIsPaused();
        boolean isRecording = currPlayerInformation.getIsRecording();

        // Updates are skipped while the counters cannot move: trick play, a paused recording, or a
        // paused live stream that still has lock. The snapshot is still stored at the end, so the
        // first tick after a pause diffs across one tick only.
        boolean updateStats = true;
        // don't update the player status in trick play mode, while paused on a recording,
        // or while paused live with a locked signal
        if (isInTrickPlayMode || (isPause && isRecording) ||
                (isPause && !isRecording && (device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) == 1))) {
            updateStats = false;
        }

        // The first tick after a tune, with no valid snapshot and no recording, only stores the
        // snapshot.
        if ((isRecording || mLastPlayerInformationValid) && updateStats) {
            int deltaReceivedBytes = 0;
            int deltaReceivedVideoBytes = 0;
            int deltaReceivedAudioBytes = 0;
            int deltaReceivedEncryptedBytes = 0;
            int deltaDecodedVideoFrames = 0;
            int deltaBlockRetryCount = 0;

            // The delta rules apply to live streams only; recordings take their status from the
            // stream types further down. Each delta is a counter difference cast to int.
            if (mLastPlayerInformationValid && !currPlayerInformation.getIsRecording()) {
                deltaReceivedBytes = (int) (currPlayerInformation.getReceivedBytes() - mLastPlayerInformation.getReceivedBytes());
                deltaReceivedVideoBytes = (int) (currPlayerInformation.getReceivedVideoBytes() - mLastPlayerInformation.getReceivedVideoBytes());
                deltaReceivedAudioBytes = (int) (currPlayerInformation.getReceivedAudioBytes() - mLastPlayerInformation.getReceivedAudioBytes());
                deltaReceivedEncryptedBytes = (int) (currPlayerInformation.getReceivedEncryptedBytes() - mLastPlayerInformation.getReceivedEncryptedBytes());
                deltaDecodedVideoFrames = (int) (currPlayerInformation.getDecodedVideoFrames() - mLastPlayerInformation.getDecodedVideoFrames());
                deltaBlockRetryCount = currPlayerInformation.getBlocksRetryCount() - mLastPlayerInformation.getBlocksRetryCount();

                // No bytes at all means NoSignal, raised to NoContent when the cached lock
                // property is nonzero.
                if (deltaReceivedBytes == 0) {
                    if(currPlayerInformation.getTunerLocked()>0)
                        Log.d(TAG,"E4PGenericPlayerViewControllerPlayerStatusNoContent --1>>>>>>>>>>>>>>>>>>>>>>>>>");
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoSignal;
                    if (device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) != 0) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
                        Log.d(TAG,"E4PGenericPlayerViewControllerPlayerStatusNoContent --2>>>>>>>>>>>>>>>>>>>>>>>>>");
                    }
                } else if (deltaReceivedVideoBytes + deltaReceivedAudioBytes < deltaReceivedEncryptedBytes) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
                } else if (deltaReceivedVideoBytes + deltaReceivedAudioBytes == 0) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
                    Log.d(TAG,"E4PGenericPlayerViewControllerPlayerStatusNoContent --3>>>>>>>>>>>>>>>>>>>>>>>>>");
                } else if (deltaReceivedVideoBytes == 0) {
                    if (currPlayerInformation.getErtSeen()) {
                        if (currPlayerInformation.getCannotPlayOnThisDevice()) {
                            currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
                        } else if (currPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unsupported.swigValue()) {
                            currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
                        } else if (currPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unknown.swigValue()) {
                            currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly;
                        } else {
                            currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
                            Log.d(TAG,"E4PGenericPlayerViewControllerPlayerStatusNoContent --4>>>>>>>>>>>>>>>>>>>>>>>>>");
                        }
                    }
                } else if (deltaDecodedVideoFrames > 0) {
                    if (deltaDecodedVideoFrames >= 3) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying;
                    }
                } else if ((currPlayerInformation.getErtSeen() && currPlayerInformation.getCannotPlayOnThisDevice())) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
                } else {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
                }
            }

            // When the player reports a recording and ERT has been seen, the stream types alone
            // decide. Unknown video with known audio plays audio only, unknown video and audio is
            // NoCodec, and any other video type counts as Playing.
            if (currPlayerInformation.getIsRecording() && currPlayerInformation.getErtSeen()) {
                if (currPlayerInformation.getCannotPlayOnThisDevice()) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
                } else if (currPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unsupported.swigValue()) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
                } else if (currPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unknown.swigValue()) {
                    if (currPlayerInformation.getAudioStreamType().swigValue() != TSPESType.tsPESType_Unknown.swigValue()) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly;
                    } else {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
                    }
                } else {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying;
                }

                // NoCodec on an encrypted stream is reported as Encrypted.
                if ((PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec == currStatus) && currPlayerInformation.getIsEncrypted()) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
                }
            }

            // NoContent is refined by the device's play and decrypt flags, with the play flag
            // checked first.
            if ((PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) == currStatus) {
                if (currPlayerInformation.getCannotPlayOnThisDevice()) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
                } else if (currPlayerInformation.getCannotDecrypt()) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
                }
            }

            // No content or no signal plus an antenna error is reported as an antenna fault, with
            // bits checked in the order 8, 0x10, 4, 2. An error value of 12 has bits 8 and 4 set
            // and gives AntennaShortCircuit; a nonzero value without these bits gives
            // AntennaGeneric.
            if (
                    ((PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) == currStatus) || ((PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoSignal) == currStatus)) {
                if (currPlayerInformation.getTunerAntennaError() > 0) {
                    if ((currPlayerInformation.getTunerAntennaError() & 8) > 0) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit;
                    } else if ((currPlayerInformation.getTunerAntennaError() & 0x10) > 0) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature;
                    } else if ((currPlayerInformation.getTunerAntennaError() & 4) > 0) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage;
                    } else if ((currPlayerInformation.getTunerAntennaError() & 2) > 0) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB;
                    } else {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric;
                    }
                }
            }

            // Content protection flags can turn NoContent or Encrypted into ContentProtected when
            // playback is not allowed. They give ContentNotSubscribed when a subscription is
            // needed and the subscribed bit is clear.
            if (        ((PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) == currStatus)
                    ||  ((PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted) == currStatus)) {

                int contentProtection = device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyContentProtection);
                if (contentProtection != pglue.kCEGEnericDeviceContentProtectionNone ) {
                    if ((contentProtection & pglue.kCEGEnericDeviceContentProtectionPlaybackNotAllowed) > 0) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentProtected;
                    } else if ((contentProtection & pglue.kCEGEnericDeviceContentProtectionSubscriptionNeeded) > 0) {
                        if ((contentProtection & pglue.kCEGEnericDeviceContentProtectionSubscribed) <= 0) {
                            currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed;
                        }
                    }
                }
            }

            // With two clients both busy for others, the status becomes Stolen. An empty client
            // list or null info keeps NoContent.
            if ((PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) == currStatus) {
                GenericDevicePropertyInUseInformation.InUseInformation v = device.getInUseInformations();

                if (v != null) {
                    // the tuner counts as stolen if every client is in use by someone else
                    boolean foundAvailableClient = false;

                    for (int i = 0; i < v.getClientsCount(); ++i) {
                        GenericDevicePropertyInUseInformation.InUseInformation.InUseInformationClient client = v.getClient(i);

                        if (client.getInUseByUs() || !client.getInUse()) {
                            foundAvailableClient = true;
                            break;
                        }
                    }

                    if (!foundAvailableClient && v.getClientsCount() > 0) {
                        currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStolen;
                    }
                }
            }

            // The parental restriction is checked last, so when it is enabled in settings it
            // replaces any status computed above.
            if (mParentalControl != null) {
                if (Settings.Global.ParentalControlEnabled.getValue() && mParentalControl.getContentRestricted()) {
                    currStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentRestricted;
                }
            }

            // A new candidate restarts the stability count. The log prints the old and new
            // ordinals together with the deltas behind the change.
            if ((mNextPlayerStatus) != currStatus) {
                Log.d("PlayViewActivity",String.format("playStatusCheck -> next player status changed from %d to %d (%d), dB=%d dV=%d dA=%d dE=%d dR=%d net=%.3f fV=%d fA=%d",
                        mNextPlayerStatus.ordinal(),
                        currStatus.ordinal(),
                        mCurrentPlayerStatus.ordinal(),
                        deltaReceivedBytes,
                        deltaReceivedVideoBytes,
                        deltaReceivedAudioBytes,
                        deltaReceivedEncryptedBytes,
                        deltaBlockRetryCount,
                        1.0,
                        currPlayerInformation.getVideoStreamType().swigValue(),
                        currPlayerInformation.getAudioStreamType().swigValue()));

                mNextPlayerStatus = currStatus;
                mNextPlayerStatusStableCount = 0;
            }

            // NotEnoughBandwidth held for 3000 ms turns into NotEnoughBandwidth2. The first tick
            // stores the start time, and a tick 3000 ms or more later switches the status. Any
            // other candidate except NotEnoughBandwidth2 resets the start to -1, which the <= 0
            // test treats as not started.
            if ((mNextPlayerStatus) == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth) {
                if (mNotEnoughBandwidthSince <= 0) {
                    mNotEnoughBandwidthSince = System.currentTimeMillis();
                }
                else {
                    if (System.currentTimeMillis() - mNotEnoughBandwidthSince >= 3000) {
                        mNextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2;
                    }
                }
            }
            else if ((mNextPlayerStatus) != PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2) {
                mNotEnoughBandwidthSince = -1;
            }

            // Debounce: the candidate replaces the shown status after 7 differing ticks, after 2
            // for NotEnoughBandwidth, and at once for StartingUp or any status ordered at or after
            // Playing. The count is reset only on a candidate change, so a NoSignal candidate seen
            // on seven ticks running is shown on the seventh.
            if ((mCurrentPlayerStatus) != (mNextPlayerStatus)) {
                mNextPlayerStatusStableCount++;
                if (mNextPlayerStatusStableCount == 7 || (mNextPlayerStatusStableCount == 2 && (mNextPlayerStatus) == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth) || (mNextPlayerStatus) == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStartingUp || (mNextPlayerStatus).ordinal() >= PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying.ordinal()) {
                    Log.d(TAG,String.format("playStatusCheck -> current player status changed from %d to %d",
                            mCurrentPlayerStatus.ordinal(),
                            mNextPlayerStatus.ordinal()));

                    mCurrentPlayerStatus = mNextPlayerStatus;
                    // The second argument is true for statuses ordered before Playing.
                    setPlayerStatus(mCurrentPlayerStatus, mCurrentPlayerStatus.ordinal() < PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying.ordinal());
                }
            }
        }

        // The snapshot is replaced on every tick that has a device, even when the stats were
        // skipped.
        mLastPlayerInformation = currPlayerInformation;
        mLastPlayerInformationValid = true;
    }

    /**
     * Result of the takeover dialog. Confirming writes the entered text to the steal property, and
     * the outcome arrives in CEDeviceCommandFinished. Declining closes the activity, and other
     * dialogs are ignored.
     */
    @Override
    public void OnAlert(Dialog dialog, String edittext, boolean confirm)
    {
        if (dialog == mGrabTunerDialog) {
            if (confirm) {
                EyeTVDevice device = getCurrentDevice();
                if (device != null) {
                    device.setPropertyStringValue(pglue.kCEGenericDevicePropertySteal, edittext);
                }
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Replaces any open takeover dialog with a new one that describes who uses the tuner, stopping
     * streaming first. Without a device or info, no dialog appears, but the progress and controls
     * are hidden anyway.
     */
    protected void showPinDialog(GenericDevicePropertyInUseInformation.InUseInformation info) {
        mFragmentMiddle.showProgress(false);

        hidePinDialog();
        hideControls();

        EyeTVDevice device = getCurrentDevice();

        if (device != null && info != null) {
            device.stopStreaming();
            mGrabTunerDialog = new GrabTunerDialog.GrabTunerDialogIntern(this, this, info);

            mGrabTunerDialog.setDescription(info.getUsageMessageFromInfo(getApplicationContext()));
            mGrabTunerDialog.show();
        }
    }

    /**
     * Clearing the field makes isPinDialogVisible false, so restartControlsDisappearTimer shows
     * the bars again.
     */
    protected void hidePinDialog() {
        if (mGrabTunerDialog != null) {
            mGrabTunerDialog.dismiss();
            mGrabTunerDialog = null;
        }
    }

    protected boolean isPinDialogVisible() {
        return mGrabTunerDialog != null && mGrabTunerDialog.isShowing();
    }

    /**
     * Every touch goes to the gesture detector, which was given this activity as its listener
     * interface.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return mGestureDetectorListener.onTouchEvent(event);
    }

    /**
     * Zoom changes only when a device exists, and the scale button is refreshed to the new mode.
     */
    public void advanceToNextZoom() {
        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            device.playerAdvanceToNextZoomAnimated(true);
            mTitleBarControl.updateScaleButton();
        }
    }

    /**
     * Playback mode first creates the generic device behind the recording device, so
     * getCurrentDevice has something to initialize. It waits for the renderer surface before
     * playerInit, then binds OpenGL and marks the player as initialized.
     */
    protected void initPlayer(PlayerMode mode, RecordingSWI recording) {
        if (PlayerMode.PLAYERMODE_PLAYBACK == mode) {
            mRecordingDevice.createGenericDevice();
        }

        mGLRenderer.waitForSurface(2000);

        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            device.playerInit(mode, PlayerUtils.isCoverZoomAllowed(getResources()), recording);
        }

        initOpenGL();
        mPlayerInitialized = true;
    }

    /**
     * Tears down in a fixed order: subtitle timer, then OpenGL. A playing recording has its
     * position saved and its device destroyed, while live TV sends the audience measurement stop.
     * Finally playerRelease runs on the device fetched before the destroy. If current90 equals
     * maximum90, the position is dropped and the next playFile does not scrub.
     */
    protected void releasePlayer() {

        if (mTitleBarControl != null) {
            mTitleBarControl.stopSubtitleTimer();
        }

        releaseOpenGL();

        EyeTVDevice device = getCurrentDevice();
        if(mRecordingDevice != null && Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState())
        {
            if (device != null) {
                mPlaybackTimes = new EyeTVDevice.PlaybackTimes();
                device.playerGetPlaybackTimes(mPlaybackTimes);
                // no need to restore playback if the last time was the end point
                if (mPlaybackTimes.current90 == mPlaybackTimes.maximum90) {
                    mPlaybackTimes = null;
                }
            }
            else
            {
                mPlaybackTimes = null;
            }
            mRecordingDevice.destroyGenericDevice();
        }
        else
        {
            setStartStopService(mCurrentChannel, false);
        }

        if (device != null) {
            device.playerRelease();
        }
        mPlayerInitialized = false;
    }

    /**
     * The emergency alert is dismissed first, so it does not outlive the activity.
     */
    @Override
    public void finish() {
        if (mEmergencyAlert != null) {
            mEmergencyAlert.dismiss();
        }

        super.finish();
    }

    public void playerSetPaused(boolean paused) {
        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            device.playerSetPaused(paused);
        }
    }

    /**
     * Applies the saved caption switch, which defaults to off. On starts the subtitle view with
     * all-zero parameters and unhides captions on the device; off hides them on the device and
     * stops the view. It runs before every delayed tune.
     */
    public  void setClosedCaption(){
       Boolean isCaption = mClosedCaption.getSharedPreferenceValue(CC_CONSTANT,false);
        LogUtils.debug(LogUtils.TAG,"PlayViewActivity--setClosedCaption  caption= "+isCaption);
        if(isCaption){
            subccp = new com.evmero.iptv.TVSubtitleView.DTVCCParams(0,0,0,0,0,0,0);
            mSubtitleView.setSubParams(subccp);
            mSubtitleView.setActive(true);
            mSubtitleView.startSub();
            mSubtitleView.show();
            EyeTVDevice device = getCurrentDevice();
            if (device != null) {
                device.playerSetClosedCaptionHidden(false);
            }
        }
        else {
            EyeTVDevice device = getCurrentDevice();
            if (device != null) {
                device.playerSetClosedCaptionHidden(true);
            }
            mSubtitleView.hide();
            mSubtitleView.stop();
        }

    }

    /**
     * Flips the pause state using the device's own state, not the UI button.
     */
    public void playerTogglePause() {
        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            device.playerSetPaused(!device.playerIsPaused());
        }
    }

    /**
     * Called once per tune when lock arrives: jumps to the live position, clears any status
     * message and starts rendering along with the frame check.
     */
    public void startPlayback() {
        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            device.playerJumpToLive();
        }

        if (mFragmentMiddle != null) {
            mFragmentMiddle.hideMessageDialog();
        }

        startOpenGL();
    }

    /**
     * Picks the recording path from the stored storage style, which defaults to 1. Style 0 records
     * to NAS using the recording and JSON-RPC URLs plus this device's local IP; any other value
     * records on the device. The state becomes RecordingRecord only when a device exists, but both
     * bars are refreshed either way.
     */
    public void startRecording() {
        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            mStorageStyle = mStorage.getSharedPreferenceValue("mStorage",1);
            LogUtils.debug(TAG,"PlayViewActivity--startRecording--mStorageStyle= "+mStorageStyle+",mNasUri= "+mNasUri+"ChannelStatusUri= "+ChannelStatusUri);
            if(mStorageStyle==0){
                String ip = TunerUtils.getLocalIpAddress();
                LogUtils.debug(TAG,"PlayViewActivity--startRecording--ip= "+ip);
                device.startNasRecording(mNasUri,ChannelStatusUri,ip);
            }
            else {
                device.startRecording();
            }
            EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingRecord);
        }
        mTitleBarControl.updateChannelControls();
        mBottomBarControl.updateChannelControls();
    }

    /**
     * Stops the recording that startRecording began, choosing NAS or device by mStorageStyle as
     * stored at the start. It then refreshes the matching recording list and clears the recording
     * state.
     */
    public void stopRecording() {
        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            LogUtils.debug(TAG,"PlayViewActivity--stopRecording--mStorageStyle= "+mStorageStyle);
            if(mStorageStyle==0) {
                device.stopNasRecording(mNasUri);
                NasRecordings.updateNasRecordings(WapIp,null,null);
            }
            else {
                device.stopRecording();
                EyeTVApp.Recordings.updateRecordings(true);
            }
            EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingNone);
        }
        mTitleBarControl.updateChannelControls();
        mBottomBarControl.updateChannelControls();
    }

    /**
     * Shows an informational alert whose listener does nothing, so its buttons only close it.
     */
    public void showAlertWhileRecording(String caption, String description, boolean withOkButton, boolean withCancelButton) {
        AlertDialogEx alert = new AlertDialogEx(this, new AlertDialogEx.AlertListener() {
            @Override
            public void OnAlert(Dialog dialog, String edittext, boolean confirm) {
                // nothing to do here
            }
        }, false);

        alert.setCaption(caption);
        alert.setDescription(description);
        if (withOkButton) {
            String buttonText = getString(android.R.string.ok);

            alert.setOkButton(buttonText);
        }
        alert.showCancelButton(withCancelButton);
        alert.show();
    }

    /**
     * Drops every pending runnable on the tune handler, so only the newest tuneChannelDelayed
     * request can run.
     */
    protected void cancelTuneChannel() {
        mTuneChannelTimer.removeCallbacksAndMessages(null);
    }

    /**
     * Schedules a tune. The UI, requested fields and captions change at once, and any earlier
     * pending tune is cancelled, so zapping through three channels within the delay tunes only the
     * last. Requests made while a recording plays are ignored. The runnable tunes
     * mRequestedChannel as it is when it runs, so setRequestedChannel before then changes the
     * target.
     */
    protected void tuneChannelDelayed(final Channel newChannel, final Channel newUIChannel, int delay) {
        if(showMessage.getVisibility()==View.VISIBLE){
            showMessage.setVisibility(View.GONE);
        }

        if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) {
            // not possible to tune to any channel when we are playing a file ...
            return;
        }

        cancelTuneChannel();
        mFragmentMiddle.hideMessageDialog();

        mRequestedChannel = newChannel;
        mRequestedUiChannel = newUIChannel;

        // update the UI for the new channel before the delayed tune
        updateUIForChannel(mRequestedChannel, mRequestedUiChannel);
        setClosedCaption();
        mTuneChannelTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The player is initialized in watch mode only on the first tune after a release.
                if (!mPlayerInitialized)
                {
                    initPlayer(PlayerMode.PLAYERMODE_WATCH, null);
                }
                tuneChannel(mRequestedChannel, mRequestedUiChannel);

                restartControlsDisappearTimer();

            }
        }, delay);
    }

    /**
     * Zaps behind a still image. The screenshot is taken before mRequestedUiChannel moves, so it
     * captures the channel being left. The fragment then shows the new channel's screenshot, with
     * OpenGL hidden until frames arrive. The tune follows after 500 ms, and the cast title and
     * neighbour pages are updated.
     */
    public void tuneWithScreenshot(Channel newChannel, Channel newUIChannel) {
        cancelTuneChannel();

        restartControlsDisappearTimer();

        makeScreenshot();

        mFragmentMiddle.showScreenshot(newChannel);
        mFragmentMiddle.showOpenGL(false);

        tuneChannelDelayed(newChannel, newUIChannel, 500);

        Log.i(TAG,"playViewActivity--tuneWithScreenshot--getName--getProviderName ="+newChannel.getName()+"---"+newChannel.getProviderName());
        if (mSelectedMedia != null) {
            mSelectedMedia.setTitle(newChannel.getName());
            mSelectedMedia.setStudio(newChannel.getProviderName());
            mSelectedMedia.setDuration(333);
        }
        mAdapter.updateUIForPrevNextChannels(getPreviousChannel(),getNextChannel());
    }

    /**
     * Plays a stored recording after 1500 ms. Streaming and rendering stop first; the player is
     * then initialized in playback mode if needed, and rendering restarts.
     */
    protected void playFile(final RecordingSWI storedRecording, final boolean restoreLastPosition) {
        final EyeTVDevice device;

        device = getCurrentDevice();
        if (device != null) {
            device.stopStreaming();
        }

        stopOpenGL();

        mPlayRecordingTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mPlayerInitialized)
                {
                    initPlayer(PlayerMode.PLAYERMODE_PLAYBACK, storedRecording);
                }

                startOpenGL();
                mFragmentMiddle.showProgress(false);

                // Restores the position: pause, scrub to the saved current90, wait 500 ms on the
                // handler's thread, leave trick mode at current90 + 1, then restore the previous
                // pause state. A recording that was playing resumes from there.
                if (restoreLastPosition && device != null && mPlaybackTimes != null) {
                    boolean isPaused = device.playerIsPaused();
                    device.playerSetPaused(true);
                    device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), mPlaybackTimes.current90);

                    ThreadUtils.sleep(500);
                    device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), mPlaybackTimes.current90 + 1);
                    device.playerSetPaused(isPaused);
                }
            }
        }, 1500);
    }

    /**
     * Performs the tune now. The old channel's audience measurement is stopped before the current
     * fields change and started for the new channel afterwards. Lock polling stops until
     * CEDeviceDidTune restarts it, and all status state is reset so playStatusCheck treats the new
     * channel as fresh.
     */
    public void tuneChannel(Channel newChannel, Channel newUIChannel) {
        epgEntries = updateEpgList(newChannel);
        // stop all currently running actions

        stopOpenGL();
        mFragmentMiddle.showProgress(true);
        hidePinDialog();
        mFragmentMiddle.hideMessageDialog();

        setStartStopService(mCurrentChannel, false);

        mCurrentChannel = newChannel;
        mCurrentUiChannel = newUIChannel;
        mTuneChannelStatusTimer.stopTimer();

        mCurrentPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
        mNextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
        mNextPlayerStatusStableCount = 0;
        mLastPlayerInformationValid = false;

        EyeTVDevice device = getCurrentDevice();

        if (device != null) {
            // With a cast session connected or connecting, the media route is unselected before
            // tuning, which ends casting to it; otherwise the device is simply tuned.
            if (mCastSession != null) {
                boolean isConnected = mCastSession.isConnected();
                boolean isConnecting = mCastSession.isConnecting();
                if (!isConnected && !isConnecting) {
                    device.tuneChannel(newChannel, false, true);
                } else {
                    mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                    device.tuneChannel(newChannel, false, true);
                }
            } else {
                device.tuneChannel(newChannel, false, true);
            }
        }
        setStartStopService(mCurrentChannel, true);
    }


    public void updateCurrentEvent(EPGEntry event) {
        mCurrentEvent = event;
    }

    public EPGEntry getCurrentEvent() {
        return mCurrentEvent;
    }

    /**
     * The recording state alone decides: the playback device during RecordingPlay, otherwise the
     * global device, which may be null.
     */
    public EyeTVDevice getCurrentDevice() {
        if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) {
            return mRecordingDevice;
        }

        return Globals.getCurrentDevice();
    }

    public ChannelList getChannelList() {
        return mChannelList;
    }

    public Channel getCurrentChannel() {
        return mCurrentChannel;
    }

    public Channel getCurrentUiChannel() {
        return mCurrentUiChannel;
    }

    public Channel getRequestedChannel() {
        return mRequestedChannel;
    }

    public Channel getRequestedUiChannel() {
        return mRequestedUiChannel;
    }

    /**
     * Changes the target of a pending delayed tune without rescheduling it, because the runnable
     * reads these fields when it runs.
     */
    public void setRequestedChannel(Channel channel, Channel uiChannel) {
        mRequestedChannel = channel;
        mRequestedUiChannel = uiChannel;
    }

    /**
     * Returns the neighbour of the requested UI channel, wrapping around the list. It returns null
     * while a recording plays, for an empty list or without a requested channel. Adding count
     * before the modulo keeps the result non-negative: with 10 channels, the previous of index 0
     * is (0+10-1)%10 = 9, and the next of index 9 is 0.
     */
    public Channel getPreviousOrNextChannel(boolean previous) {
        if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) {
            // no previous or next channel while playing a recording
            return null;
        }

        int count = mChannelList.getCount();

        if (count <= 0) {
            return null;
        }

        if (mRequestedUiChannel == null) {
            return null;
        }

        Channel channel = null;
        int pos = (mRequestedUiChannel.getChannelIndex() + count + (previous ? -1 : 1)) % count;
        channel = mChannelList.getChannel(pos);

        return channel;
    }

    public Channel getPreviousChannel() {
        return getPreviousOrNextChannel(true);
    }

    public Channel getNextChannel() {
        return getPreviousOrNextChannel(false);
    }

    /**
     * Falls back to a single no-data text item when there is no list or the list is empty.
     */
    protected ListItem [] createListOfChannels() {
        if (mChannelList != null && mChannelList.getCount() > 0) {
            return ChannelUtils.createListItemsForPopup(this, mChannelList);
        }
        return new ListItem [] { new StdTextItem(getString(R.string.channels_no_data_status)) };
    }

    public boolean isTitleBarVisible() {
        return mTitleBarControl.isVisible();
    }

    /**
     * Leaves lights-out mode, dismisses an open bottom-bar dialog and shows both bars and the
     * middle controls; the hide timer is left as it is.
     */
    public void showControls(boolean showProgressBar) {

        ActivityUtils.lightsOutMode(this, false, mRootView);
        if (mBottomBarControl.dialogFragment !=null &&mBottomBarControl.dialogFragment.isVisible()) {
            mBottomBarControl.dialogFragment.dismiss();
        }
        mTitleBarControl.show();
        mBottomBarControl.show();


        mFragmentMiddle.showControls(showProgressBar);

    }
    /**
     * Stops the hide timer so it cannot fire again, enters lights-out mode and hides the bars,
     * their popups and the middle controls.
     */
    public void hideControls() {
        stopControlsDisappearTimer();


        ActivityUtils.lightsOutMode(this, true, mRootView);

        mTitleBarControl.hidePopupControls();
        mTitleBarControl.hide();

        mBottomBarControl.hidePopupControls();
        mBottomBarControl.hide();

        mFragmentMiddle.hideControls();
    }
    public void stopControlsDisappearTimer() {
        mUiDisappearTimer.stopTimer();
    }

    /**
     * Key handling, taps and tuning all route through here to show the controls and restart the
     * hide timer. While the takeover dialog is visible, the controls stay hidden instead.
     */
    public void restartControlsDisappearTimer() {
        if (isPinDialogVisible()) {
            // while the pin dialog is shown, the controls stay hidden
            hideControls();
        }
        else {
            stopControlsDisappearTimer();

            showControls(true);

            mUiDisappearTimer.startTimer();
        }
    }
    /**
     * Reports a channel start or stop for audience measurement, only when that feature is on and
     * the channel exists. The channel name field is tsid:sid:name, so tsid 1, sid 3 and name News
     * give 1:3:News; start is sent as 1 and stop as 0.
     */
    void setStartStopService(Channel channel, boolean isstart)
    {
        if(Feature.Dyle.ExpwayAudienceMeasurement && channel != null)
        {
            StartStopService ssi = new StartStopService();

            ssi.setStartOrStop(isstart?1:0);
            ssi.setNetworkType("ATSC-MH");
            ssi.setChannelName(String.format("%d:%d:%s", channel.getTsid(), channel.getSid(), channel.getName()));

            Config.getPortableLib().amStartStopService(ssi);
        }
    }

    @Override
    protected int getDefaultOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    protected boolean isFullscreenUi() {
        return true; // use fullscreen UI on all devices for this activity
    }

    /**
     * The slide animation is used only in tablet mode with the classic UI, and only when the
     * activity actually opened.
     */
    @Override
    protected void overrideOpenAnimation() {
        if (Config.isFlatUiEnabled()) {
            return; // use default animation for flat UI
        }

        if (mForceClose) {
            return;
        }
        if (Config.isTabletMode()) {
            overridePendingTransition(R.anim.slideup_fast, R.anim.slidedown_fast);
        }
    }

    @Override
    protected void overrideCloseAnimation() {
        if (Config.isFlatUiEnabled()) {
            return; // use default animation for flat UI
        }

        if (mForceClose) {
            return;
        }
        if (Config.isTabletMode()) {
            overridePendingTransition(R.anim.slideup_fast, R.anim.slidedown_fast);
        }


    }
    /**
     * When a device becomes available outside recording playback, this clears mPlayerInitialized
     * and runs onResumeFromChild, so the next delayed tune initializes the player again.
     */
    @Override
    public void onEyeTVDeviceFound(boolean deviceAvailable) {
        super.onEyeTVDeviceFound(deviceAvailable);

        if (deviceAvailable && EyeTVApp.Recordings.getRecordingState() != Recordings.RecordingState.RecordingPlay) {
            // force a full re-init of the player
            mPlayerInitialized = false;
            onResumeFromChild();
        }
    }

    /**
     * When deviceAvailable is true outside recording playback, NoContent is shown.
     */
    @Override
    public void onEyeTVDeviceRemoved(boolean deviceAvailable) {
        if (deviceAvailable && EyeTVApp.Recordings.getRecordingState() != Recordings.RecordingState.RecordingPlay) {
            setPlayerStatus(PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent, true);
        }
    }

    @Override
    public void onEyeTVEvent(int eventId) {
        super.onEyeTVEvent(eventId);

        if (EyeTVEventCallback.MSG_EYETV_EVENT_VOLUME_CHANGED == eventId) {
            // update the volume UI
            mTitleBarControl.updateVolumeUI(true);
        }
    }

    /**
     * Steal commands are recognised by errorFlags equal to the steal property id. A successful
     * takeover retunes the current channel, and a failed one reopens the takeover dialog. A tune
     * rejected with NotOwning also opens the dialog.
     */
    @Override
    public void CEDeviceCommandFinished(EyeTVDevice device, int commandId, long errorFlags, int result) {
        super.CEDeviceCommandFinished(device, commandId, errorFlags, result);

        if (tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == commandId && pglue.kCEGenericDevicePropertySteal == errorFlags) {
            if (eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue() == result) {
                // taking over the device succeeded -> tune again
                tuneChannel(mCurrentChannel, mCurrentUiChannel);
            }
            else {
                // device is in use by someone else
                showPinDialog(device.getInUseInformations());
            }
        }

        if (tCEGenericDeviceCommand.kCEGenericDeviceCommandTuneToChannel.swigValue() == commandId && eCEGenericDeviceResult.kCEGenericDeviceResultNotOwning.swigValue() == result) {
            // another user took over the device
            showPinDialog(device.getInUseInformations());
        }
    }

    /**
     * Tune finished: records the time for the no-lock timeout, clears the per-tune flags and the
     * counter snapshot, starts streaming and starts the lock poll, which later calls
     * startPlayback.
     */
    @Override
    public void CEDeviceDidTune(EyeTVDevice device, int command, long errorFlags, boolean succeeded) {
        super.CEDeviceDidTune(device, command, errorFlags, succeeded);

        mLastTunedTime = System.currentTimeMillis();
        mPlaybackStarted = false;
        mPlaybackStopped = false;

        device.startStreaming();
        mLastPlayerInformationValid = false;
        mTuneChannelStatusTimer.startTimer();
    }

    /**
     * Reacts to changes of the in-use, signal quality, battery and charging properties. For
     * in-use, info is read from the oldProperty argument and the comparison state from
     * newProperty. On devices with a steal property, gaining use retunes the channel, and being
     * used by another client opens the takeover dialog.
     */
    @Override
    public void CEDevicePropertyChanged(EyeTVDevice device, int propertyID, GenericDeviceProperty oldProperty, GenericDeviceProperty newProperty){
        super.CEDevicePropertyChanged(device,propertyID,oldProperty,newProperty);

        // called when properties in the device have changed
        if (propertyID == pglue.kCEGenericDevicePropertyInUseInformation) {
            GenericDevicePropertyInUseInformation.InUseInformation info = ((GenericDevicePropertyInUseInformation) oldProperty).getInUseInformation();
            if (info != null) {
                DeviceUtils.printUsageInformation(info, true);



                boolean waswasLastInUseByMe = false;
                GenericDevicePropertyInUseInformation lastProp = (GenericDevicePropertyInUseInformation) newProperty;
                if (lastProp != null) {
                    GenericDevicePropertyInUseInformation.InUseInformation lastInfo = lastProp.getInUseInformation();
                    if (lastInfo != null) {
                        DeviceUtils.printUsageInformation(lastInfo, false);

                        waswasLastInUseByMe = lastInfo.isDeviceInUseByUs();
                    }
                }

                // The retune happens only on the change to being in use by us, not on every change
                // while the device is already ours.
                if (device.hasProperty(pglue.kCEGenericDevicePropertySteal)) {
                    if (info.isDeviceInUseByUs()) {
                        if (!waswasLastInUseByMe) {
                            // tuner was locked by another client and is now owned by this app again
                            tuneChannel(getCurrentChannel(), getCurrentUiChannel());
                        }
                    }
                    else {
                        if (info.getClientsCount() > 0) {
                            // tuner is in use by someone else
                            showPinDialog(info);
                        }
                    }
                }
            }
        }
        else if (propertyID == pglue.kCEGenericDevicePropertySignalQuality) {
            // Signal quality, battery level and charging state are all read from oldProperty and
            // passed to the adapter when it exists.
            GenericDevicePropertyScalar signalQuality = (GenericDevicePropertyScalar) oldProperty;
            Log.i(TAG,"CEDevicePropertyChanged->kCEGenericDevicePropertySignalQuality -> " + signalQuality.getValue());
            if(mAdapter!=null) {
                mAdapter.epgSetSignalQuality(signalQuality.getValue());
            }
        }

        else if (propertyID == pglue.kCEGenericDevicePropertyBatteryLevel) {
            GenericDevicePropertyScalar batterylevel = (GenericDevicePropertyScalar) oldProperty;
            Log.i(TAG,"CEDevicePropertyChanged->kCEGenericDevicePropertyBatteryLevel -> " + batterylevel.getValue());
            if(mAdapter!=null) {
                mAdapter.epgSetBatteryLevel(batterylevel.getValue());
            }
        }

        else if (propertyID == pglue.kCEGenericDevicePropertyChargingState) {
            GenericDevicePropertyScalar chargingstate = (GenericDevicePropertyScalar) oldProperty;
            Log.i(TAG,"CEDevicePropertyChanged->kCEGenericDevicePropertyChargingState -> " + chargingstate.getValue());
            if(mAdapter!=null) {
                mAdapter.epgSetChargingState(chargingstate.getValue());
            }
        }
    }


    /**
     * A single tap toggles the bars: it hides them when visible, otherwise shows them and restarts
     * the hide timer.
     */
    @Override
    public void onSingleTap() {
        if(isTitleBarVisible()) {
            hideControls();
        }
        else {
            restartControlsDisappearTimer();
        }
    }

    @Override
    public void onDoubleTap() {
        advanceToNextZoom();
    }

    /**
     * The device aborted the recording: the recording state is cleared, the list refreshed and the
     * reused disk-space dialog shown.
     */
    @Override
    public void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow() {
        EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingNone);
        EyeTVApp.Recordings.updateRecordings(true);

        mNoSpaceForRecording.setCaption(getString(R.string.recording_out_of_disk_space_title));
        mNoSpaceForRecording.setDescription(getString(R.string.recording_out_of_disk_space_message));
        mNoSpaceForRecording.setOkButton(getString(android.R.string.ok));
        mNoSpaceForRecording.show();
    }

    /**
     * Stores the parental info for playStatusCheck. Controls are shown with the progress bar only
     * when the content is not restricted, and the info is shared through Globals.
     */
    @Override
    public void OnPlayerControllerParentalControlChanged(ParentalControl info) {
        mParentalControl = info;

        if (mParentalControl != null) {
            showControls(!mParentalControl.getContentRestricted());
        }

        Globals.setParentalControl(info);
    }

    /**
     * Empty descriptions are ignored, and a new alert replaces an open one. It has only an OK
     * button, Enter counts as OK, outside taps do not cancel it, and a wait timer of 5 is set.
     */
    @Override
    public void OnPlayerControllerEmergencyAlert(String description) {
        if (description.isEmpty()) {
            return;
        }


        if (mEmergencyAlert != null) {
            mEmergencyAlert.dismiss();
        }

        mEmergencyAlert = new AlertDialogEx(this, new AlertDialogEx.AlertListener() {
            @Override
            public void OnAlert(Dialog dialog, String edittext, boolean confirm) {
            }
        }, false);

        mEmergencyAlert.setDescription(description);
        mEmergencyAlert.showCancelButton(false);
        mEmergencyAlert.setFlagHandleEnterAsOk(true);
        mEmergencyAlert.setCanceledOnTouchOutside(false);
        mEmergencyAlert.setOkButton(getString(android.R.string.ok));
        mEmergencyAlert.setWaitTimer(5, false);
        mEmergencyAlert.show();
    }

    @Override
    public void OnPlayerControllerPlaybackPositionChanged() {
        // do nothing intern - hook for other classes derived from this one
    }

    @Override
    public void OnPlayerControllerReportPlayEvent(int eventType) {
        // do nothing intern - hook for other classes derived from this one
    }
    /**
     * Removes any previous overlay, then builds the cast introduction in a runnable posted to a
     * new handler. setSingleTime limits it to a single showing, and the dismiss listener clears
     * the field.
     */
    private void showIntroductoryOverlay(){
        if(mIntroductoryOverlay!=null){
            mIntroductoryOverlay.remove();
            android.util.Log.i(TAG, "PlayViewActivity---showIntroductoryOverlay---mIntroductoryOverlay != null");
        }
        if(mMediaRouteButton!=null){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            PlayViewActivity.this, mMediaRouteButton)
                            .setTitleText(getString(R.string.introducing_cast))
                            .setOverlayColor(R.color.primary)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            mIntroductoryOverlay = null;
                                            android.util.Log.i(TAG, "PlayViewActivity---showIntroductoryOverlay---mIntroductoryOverlay---1");
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                    android.util.Log.i(TAG, "PlayViewActivity---showIntroductoryOverlay---mIntroductoryOverlay---2");
                }
            });
        }
    }

    /**
     * Loads the cast media at the given position, but only when a session and a remote client
     * exist. If the session is then connected or connecting, local playback is paused and a
     * success message replaces the connecting text.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.load(buildMediaInfo(), autoPlay, position);
        Log.i(TAG, "PlayViewActivity---loadRemoteMedia---succeed");
        if(mCastSession!=null){
            boolean isConnected = mCastSession.isConnected();
            boolean isConnecting = mCastSession.isConnecting();
            if(isConnected || isConnecting){
                EyeTVDevice device = getCurrentDevice();
                if(device!=null){
                    boolean isPause = device.playerIsPaused();
                    Log.i(TAG,"playviewactivity---loadRemoteMedia---isconnected = "+isConnected+",isConnecting = "+isConnecting);
                    if(!isPause){
                        playerSetPaused(true);
                    }
                }
                showMessage.setVisibility(View.GONE);
                mFragmentMiddle.showProgress(false);
                mFragmentMiddle.showMessageDialog2(getString(R.string.successful));
            }
        }
        Log.i(TAG, "PlayViewActivity---loadRemoteMedia---succeed");
    }

    // stops casting and removes the cast session listener
    public void stopCastAndStream()
    {
        LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--start");
        // The local device player is released before the route is unselected, so this also ends
        // local playback.
        EyeTVDevice device = getCurrentDevice();
        if (device != null) {
            device.playerRelease();
        }
        //stopcast
        LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream  mRouter = "+mRouter);
        if (mRouter != null) {
            LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--stop Cast");
            mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            MediaRouter.RouteInfo defaultRoute = mRouter.getDefaultRoute();
            MediaRouter.RouteInfo selectedRoute = mRouter.getSelectedRoute();
            LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--defaultRoute = "+defaultRoute+",selectedRoute = "+selectedRoute);
            if (showMessage.getVisibility() == View.VISIBLE) {
                showMessage.setVisibility(View.GONE);
            }
        }
        //stopCastSession
        if(mCastContext!=null&&mSessionManagerListener!=null){
            LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--removeSessionManagerListener");
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--end");
    }

    // build the media info for the cast receiver
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mSelectedMedia.getStudio());
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mSelectedMedia.getTitle());
        // Buffered HLS stream. The stored duration is multiplied by 1000, so the fixed 333 becomes
        // 333000.
        return new MediaInfo.Builder(mSelectedMedia.getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegURL")
                .setMetadata(movieMetadata)
                .setStreamDuration(mSelectedMedia.getDuration() * 1000)
                .build();
    }
    /**
     * Fetches the playlist on a new thread and reports with STARTCAST. A failed download reports
     * STARTCAST with a count of 0.
     */
    private void download(final String downloadUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpConn = null;
                BufferedReader in = null;
                try {
                    URL url = new URL(downloadUrl);
                    URLConnection conn = url.openConnection();
                    httpConn = (HttpURLConnection) conn;
                    InputStream inputStream = httpConn.getInputStream();
                    int filesize = httpConn.getContentLength();
                    Log.i(TAG,"playviewactivity---download---contentLength = "+filesize);
                    in = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are appended without separators, so the whole playlist becomes one
                    // string.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    String result = sb.toString();
                    inputStream.close();
                    in.close();
                    Log.i(TAG, "playviewactivity---download---result = " + result);
                    // count the segments listed in the playlist
                    count = 0;
                    int pos = 0;
                    // Each search starts one past the previous match, and the loop ends when
                    // indexOf returns -1. The lines a.ts and b.ts join to a.tsb.ts, which matches
                    // at 1 and 5 for a count of 2.
                    while ((pos = result.indexOf(".ts", pos + 1)) > 0) {
                        count++;
                    }
                    Message message = new Message();
                    message.what = STARTCAST;
                    message.obj = count;
                    // The message goes to the Handler field, so STARTCAST is handled on the
                    // activity's thread, while count was written on this worker thread.
                    Handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "playviewactivity---download---Exception = " + e.toString());
                    count = 0;
                    Handler.sendEmptyMessage(STARTCAST);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Handler field for cast startup. DOWNLOADFILE, sent 6000 ms after a session starts, fetches
     * the playlist. STARTCAST loads the remote media when at least 2 segments were listed, and
     * otherwise unselects the route, which ends the cast attempt. TRUETOTALTIME asks the title bar
     * to set its total time.
     */
    Handler Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == DOWNLOADFILE)
            {
                download(url);
            }
            else if (msg.what == STARTCAST)
            {

                Log.i(TAG,"PlayViewActivity---Handler---count = "+count);
                if (count>=2)
                {
                    showMessage.setVisibility(View.GONE);
                    long endTime = System.currentTimeMillis();
                    loadRemoteMedia(0, true);
                    Log.i(TAG,"PlayViewActivity---(endTime - startTime) = "+(endTime - startTime));
                }
                else
                {
                    Log.i(TAG,"PlayViewActivity---(endTime - startTime) = "+(System.currentTimeMillis() - startTime));
                    showMessage.setVisibility(View.GONE);
                    mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                }

            }
            else if(msg.what==PlayViewTitleBarControlFlat.TRUETOTALTIME){
                mTitleBarControl.setTrueTotalTime();
            }
        }

    };

    /**
     * Listens for the close-system-dialogs broadcast; its reason extra identifies a home key
     * press.
     */
    private void registerHomeKeyReceiver() {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(mHomeWatcherReceiver, filter);
    }

    /**
     * An exception from unregistering, such as for a receiver that was never registered, is
     * printed and swallowed.
     */
    private void unRegisterHomeKeyReceiver() {
        if (mHomeWatcherReceiver != null) {
            try {
                unregisterReceiver(mHomeWatcherReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the player for the live TV category: the user-off request is kept in the global
     * disposable set, and the activity finishes.
     */
    private void showPageLiveTV() {
        Settings.Global.LastSelectedCategory.setValue(EyeTVMain.FOLDER_LIVETV);
        RxUtils.GLOBE_DISPOSABLE.add(TunerUtils.setUserOff());
        finish();
    }

    private HomeWatcherReceiver mHomeWatcherReceiver = null;

    /**
     * On a home key press with a cast session connected or disconnecting, the activity stays open
     * so the cast continues; otherwise it leaves through showPageLiveTV.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        private final static String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final static String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            android.util.Log.i(TAG, "intentAction =" + action);
            if (TextUtils.equals(action,"android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                android.util.Log.i(TAG, "reason =" + reason);
                if (TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, reason)) {
                    if( mCastSession!=null&&(mCastSession.isDisconnecting() || mCastSession.isConnected())){
                        GlobalUtils.debug(GlobalUtils.TAG,"Home key selected, casting ...");
                    }else {
                        GlobalUtils.debug(GlobalUtils.TAG, "Home key selected, no cast");
                        showPageLiveTV();
                    }

                }
            }
        }
    }

    /**
     * Builds the cast session listener that onResume adds and onPause and onDestroy remove.
     * Starting a session retunes the device for HLS and pauses local playback, and the playlist is
     * fetched later through the Handler. Ending a session, or failing to start one, returns to
     * local live TV.
     */
    private void setupCastListener() {

        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            // Session over: local playback is unpaused, and if the activity is resumed the current
            // channel is retuned after 500 ms.
            @Override
            public void onSessionEnded(CastSession session, int error) {
                android.util.Log.i(TAG, "PlayViewActivity---onSessionEnded");
                onApplicationDisconnected();
                EyeTVDevice device = getCurrentDevice();
                if(device!= null) {
                    boolean isPause = device.playerIsPaused();
                    if(isPause){
                        playerSetPaused(false);
                        mFragmentMiddle.showProgress(false);
                    }
                    showMessage.setVisibility(View.GONE);
                    LogUtils.debug(TAG, "PlayViewActivity--onSessionEnded  isOnResume = "+isOnResume);
                    if(isOnResume){
                        tuneChannelDelayed(mCurrentChannel,mCurrentChannel,500);
                    }
                    mFragmentMiddle.showProgress(true);
                }
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
                android.util.Log.i(TAG, "PlayViewActivity---onSessionResumed");
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
                android.util.Log.i(TAG, "PlayViewActivity---onSessionResumeFailed");
            }

            // Session up: the playlist download is scheduled 6000 ms later through DOWNLOADFILE.
            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                android.util.Log.i(TAG, "PlayViewActivity---onSessionStarted");
                onApplicationConnected(session);
                Handler.sendEmptyMessageDelayed(DOWNLOADFILE, 6000);

            }

            // Start failed: the current channel is tuned normally again.
            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
                showMessage.setVisibility(View.GONE);

                EyeTVDevice device = getCurrentDevice();
                if (device != null) {
                    device.tuneChannel(mCurrentChannel,false,true);
                }
                android.util.Log.i(TAG, "PlayViewActivity---onSessionStartFailed");
            }

            // Connecting: the device is tuned for HLS output. If the local player was running, it
            // is paused and the connecting text names the selected route. startTime is taken for
            // the timing log in the Handler.
            @Override
            public void onSessionStarting(CastSession session) {
                onApplicationConnected(session);
                android.util.Log.i(TAG, "PlayViewActivity---onSessionStarting");
                EyeTVDevice device = getCurrentDevice();
                if (device != null) {
                    device.tuneChannelForHls(mCurrentChannel,false,true);
                    boolean isPause = device.playerIsPaused();
                    Log.i(TAG,"PlayViewActivity---onSessionStarting---isPause = "+isPause);
                    if (!isPause) {
                        playerSetPaused(true);
                        mFragmentMiddle.showProgress(true);
                        mRouter = MediaRouter.getInstance(PlayViewActivity.this);
                        mRoute = mRouter.getSelectedRoute();
                        String routeName  = mRoute.getName();
                        showMessage.setVisibility(View.VISIBLE);
                        showMessage.setText(getString(R.string.connet)+" "+routeName+"...");
                        Log.i(TAG,"PlayViewActivity---onSessionStarting---routeName = "+routeName);
                    }
                }
                startTime = System.currentTimeMillis();
            }

            // Releases the local player as the session ends; onSessionEnded retunes afterwards.
            @Override
            public void onSessionEnding(CastSession session) {
                android.util.Log.i(TAG, "PlayViewActivity---onSessionEnding");
                releasePlayer();
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                android.util.Log.i(TAG, "PlayViewActivity--onSessionResuming");
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                android.util.Log.i(TAG, "PlayViewActivity--onSessionSuspended");
            }

            // Publishes the session to the static field that the rest of the activity checks, then
            // refreshes the options menu.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                Log.i(TAG,"PlayViewActivity--onApplicationConnected--onApplicationConnected");
                invalidateOptionsMenu();
            }

            private void onApplicationDisconnected() {
                invalidateOptionsMenu();
            }
        };
    }
}
