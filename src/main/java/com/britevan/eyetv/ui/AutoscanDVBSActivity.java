/*
 * Runs a satellite channel scan on the current device, one DiSEqC slot at a time, then stores one
 * channel list per slot in settings. When the screen first resumes, scanStart queues a CommandScan
 * for each enabled slot and runs the first one. The device reports back through
 * ScanCallbackHandler, which reposts each callback as a message and hands it to the fragment.
 * OnAutoscanFinished collects the channels for the current slot and runs the next queued command;
 * after the last one it writes, saves and reloads the lists. scanStop raises mCancelled, which the
 * device reads through ShouldAbortAutoscan, and an optional HTTP firmware check can close the
 * screen.
 */
package com.britevan.eyetv.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.SatelliteFrequencies;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.eChannel_filter_id;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.FadingTextView;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.CommandUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class AutoscanDVBSActivity extends FragContainer {

     /**
      * Message code that the firmware check sends to the Handler field when the version reply is
      * missing or lacks the expected marker.
      */
     private static final int GETCODEERROR = 998;

    public AutoscanDVBSActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment implements EyeTVDevice.AutoscanListener,
    																GrabTunerDialog.PinDialogListener {

        String getVersionResult;
        /**
         * Full range of the progress bar; OnAutoscanProgress splits it evenly between the slots
         * being scanned.
         */
        private static final int CHANNEL_PROGRESS_MAX = 10000; 

        /**
         * Decides what the bottom button does: Started acts as back or cancel, ChannelFound opens
         * live TV, and the other states do nothing.
         */
        private enum ScanStatus {
            scanStatusInit,
            scanStatusStarted,
            scanStatusChannelFound,
            scanStatusNoChannels
        };
        private RemindUtil mRemind;
		
        private EyeTVDevice mDevice;
        private ScanCallbackHandler mHandler;
        private TextView mScanResults;
        private FadingTextView mScanFoundChannel;
        private Button mScanBtn;
        private ProgressBar mProgress;
        private ScanStatus mScanStatus = ScanStatus.scanStatusInit;
        /**
         * Scans still waiting to run. The head is polled and executed, and the size that remains
         * tells OnAutoscanProgress how many slots are already done.
         */
        private Queue<CommandScan> mQueueScan = new LinkedList<CommandScan>();
        /**
         * Slot being scanned, or -1 when none is. OnAutoscanFinished uses it as the index into
         * mChannels and treats anything outside 0..3 as a cancel.
         */
        private int mCurrentDiseqcPos = -1;
        private int mNumDiseqcPos = 0;
        private SatelliteFrequencies mSatFrequencies;
        /**
         * One list per slot, four slots in all. Channels build up here over the whole scan and are
         * written to settings only at the end.
         */
        ChannelList[] mChannels = new ChannelList[4];
        protected ImageView mScanLogo = null;
        /**
         * Set by scanStop and passed to the device through ShouldAbortAutoscan; cleared when a
         * scan finishes or in resetUI.
         */
        private boolean mCancelled = false;
        /**
         * Makes the scan start only on the first onResume, so coming back to the screen does not
         * start it again.
         */
        private boolean mScannedOnce = false;
        /**
         * When true, each slot downloads a ready channel list for its orbital position instead of
         * scanning frequencies, and no tuner grab is asked for.
         */
        private boolean mDownload = false;
        /**
         * At the end of a scan, any slot marked false here has its stored list cleared, unless it
         * was scanned and so gets overwritten.
         */
        private boolean[] mUseDiseqPos = new boolean[4];
        protected GrabTunerDialog mGrabTuner = null;
        // Closes the scan when the firmware check fails
        Handler Handler = new Handler() { 
			@Override  
            public void handleMessage(Message msg) {  
                // Calls scanStop first so the device listener is detached before the screen is
                // left and the toast is shown.
                switch (msg.what) {  
                case GETCODEERROR:  
                	scanStop();
	    			popPreviousOrCloseActivity();  
					mRemind.showToast(getActivity(), "NOT ACME NETSTREAM DEVICE");	
                    break;   
                }
                super.handleMessage(msg);  
           }  
        };        

        /**
         * The device is captured once, at construction, and scanStart and the callbacks use it
         * from then on; getFirmwareCode reads the global device again.
         */
        public Fragment() {
            super((Config.isFlatUiEnabled()) ? R.layout.frag_autoscan_dvbs_flat : R.layout.frag_autoscan_dvbs);

            mDevice = Globals.getCurrentDevice();

            for ( int i = 0; i < 4; ++i ) {
                mChannels[i] = new ChannelList();
            }

            mSatFrequencies = new SatelliteFrequencies(); 
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Reads the download flag (default false) and the per-slot keep flags before the base
            // class runs onCreate.
            mDownload = BundleUtils.getBoolean(savedInstanceState, this, "isDownload", false);
            mUseDiseqPos = BundleUtils.getBooleanArray(savedInstanceState, this, "useDiseqPos");
            super.onCreate(savedInstanceState);
        }
        
        @Override 
        public void onResume(){
            super.onResume();
            // Runs the first scan only after setupUI has created the views and the callback
            // handler that scanStart needs.
            if (!mScannedOnce) {
                mScannedOnce = true;
                resetUI();
                scanStart();
            }
        }

        @Override
        public void onPause() {
            // scanStop does nothing unless a scan is running, so pausing while idle only hides the
            // PIN dialog.
            scanStop();

            if ( null != mGrabTuner ) {
                mGrabTuner.hidePinDialog();
            }

            super.onPause();
        }

        @Override
        protected void onTopBarBackButtonClicked(View view)
        {
            scanStop();
            super.onTopBarBackButtonClicked(view);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // Lays the logo out again for the new orientation.
            FlatUiUtils.updateScanLogo(newConfig.orientation, mScanLogo);
        }

        /**
         * Gets the RemindUtil that the firmware-error toast uses. If the last scan was cancelled,
         * it also hides the progress bar, then lets the screen turn off again.
         */
        private void resetUI() {
        	mRemind = RemindUtil.getInstanceRemind(getActivity());
            if ( true == mCancelled ) {
                mCancelled = false;
                mProgress.setVisibility(View.INVISIBLE);
            }

            ((BasicActivity)getActivity()).keepScreenOn(false, true);
        }

        @Override
        public void setupUI() {
            setTopBarCaption(R.string.caption_autoscan);
            setTopBarBackButtonVisible(true);
            FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.caption_autoscan), 4, null);

            // The progress bar runs from 0 to CHANNEL_PROGRESS_MAX and stays hidden until a scan
            // starts.
            mProgress = (ProgressBar)findViewById(R.id.progress);
            mProgress.setVisibility(View.INVISIBLE);
            mProgress.setMax(CHANNEL_PROGRESS_MAX);
            mProgress.setProgress(0);

            mScanLogo = (ImageView)findViewById(R.id.scanlogo);
            FlatUiUtils.updateScanLogo(getResources().getConfiguration().orientation, mScanLogo);

            mScanResults = (TextView)findViewById(R.id.scan_results);
            mScanResults.setText(String.format(getString(R.string.autotune_explanation_before), getString(R.string.app_name)));

            mScanFoundChannel = (FadingTextView)findViewById(R.id.scan_found_channel);
            mScanFoundChannel.setText("");

            mScanBtn = (Button)findViewById(R.id.button_done);
            mScanStatus = ScanStatus.scanStatusInit;
            
            // The click reads mScanStatus when it happens, so one listener serves cancel, done and
            // idle.
            if ( null != mScanBtn )
                mScanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (mScanStatus) {
                            case scanStatusStarted:
                                onTopBarBackButtonClicked(view);
                                break;
                            case scanStatusChannelFound:
                                showPageLiveTV();
                                break;
                            default:
                                break;
                        }
                    }
                });

            // scanStart registers this handler with the device, so it must exist before any scan
            // starts.
            mHandler = new ScanCallbackHandler(Fragment.this);
        }

        /**
         * Unless downloading, scanStart asks GrabTunerDialog for the tuner. If requestDevice
         * returns false it returns at once, skipping the scan and the firmware check;
         * OnPinDialog_DeviceStolen calls scanStart again later.
         */
        protected void scanStart() {
            if ( null != mDevice ) {
                
            	if ( !mDownload ) {
                    if ( null == mGrabTuner ) {
                        mGrabTuner = new GrabTunerDialog(getActivity(), Fragment.this, mDevice);
                    }

                    if ( !mGrabTuner.requestDevice(mDevice) ) {
                        return;
                    }
                }

                ((BasicActivity)getActivity()).keepScreenOn(true, true);
                
                mScanStatus = ScanStatus.scanStatusStarted;
                mScanBtn.setText(getString(android.R.string.cancel));
                
                // The listener is registered before any command runs so that no callback is
                // missed.
                mDevice.setAutoscanListener(mHandler);

                final String diseqc_settings = SatelliteFrequencies.getDiseqcSettings();
                // The DiSEqC settings are sent to the device before any slot is scanned.
                mDevice.setPropertyJsonStringValue(pglue.kCEGenericDevicePropertyDiseqC, diseqc_settings);

                mScanFoundChannel.startAnimation();

                mProgress.setProgress(0);
                mProgress.setVisibility(View.VISIBLE);

                // Queues each slot that has a nonzero satellite position and is enabled for
                // scanning. Example: three slots with positions 192, 0 and 130, all enabled, queue
                // slots 0 and 2 and give mNumDiseqcPos = 2.
                mNumDiseqcPos = 0;
                for (int i = 0; i < Settings.Global.DiseqcPositions.getValue(); ++i) {
                    if ( 0 < Settings.Global.SatellitePositions.getValue(i) && true == Settings.Global.ScanSatellites.getValue(i)) {
                        CommandScan scanCmd = new CommandScan(mDevice, mSatFrequencies, i, mDownload);
                        mQueueScan.add(scanCmd);
                        mNumDiseqcPos ++;
                    }
                }
                
                // Only the first command runs here; OnAutoscanFinished chains the rest. With an
                // empty queue nothing runs, but the status has already been set to Started.
                CommandScan scanCmd = mQueueScan.poll();
                if ( null != scanCmd ) {
                    mCurrentDiseqcPos = scanCmd.diseqcPosNr();
                    SatelliteFrequencies.Satellite satellite = getSatelliteForDiseqcPos(mCurrentDiseqcPos);
                    // If no known satellite matches the orbital position, the raw position number
                    // is shown as the name.
                    String satName = (null != satellite) ? satellite.getFullName() : String.valueOf(Settings.Global.SatellitePositions.getValue(mCurrentDiseqcPos));
                    String strScanning = String.format(getString(R.string.autotune_progress_satellite), satName);

                    if ( mDownload ) {
                        strScanning = String.format(getString(R.string.sat_autoscan_progress_download), satName);
                    }

                    mScanResults.setText(strScanning);

                    scanCmd.execute();
                }
            }
            // Reached whether or not a scan command was started.
            if (Feature.firmwareCheckout)
                getFirmwareCode();
        }  
        
        /**
         * Builds a URL from the device's network address and fetches it on a pooled thread. An
         * IOException, a null reply, or a reply without the marker sends GETCODEERROR to the
         * Handler field, so the stop and close run on that handler's thread.
         */
        public void getFirmwareCode(){
        	EyeTVDevice device = Globals.getCurrentDevice();
    		if (device != null) {
    			final String eraseUrlString = "http://" + EyeTVDeviceNetwork.getAddress(device) + "/getfile/bkr_version";		
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
        			@Override
        			public void run() {
        				try {
        					getVersionResult = HttpUtil.httpGet(eraseUrlString, null);
        				} catch (IOException e) {
        					getVersionResult = null;
        				} 
        				if(getVersionResult == null || !getVersionResult.contains("netstream1xv2")){     				    					
        					Handler.sendEmptyMessage(GETCODEERROR);              				
        				}
        			}
        		});    	    		
    		}      	
        }

        public void scanStop() {
            // Returns early unless a scan is running, so repeated calls are harmless. It leaves
            // the queue in place; OnAutoscanFinished clears the queue once it sees mCancelled.
            if ( ScanStatus.scanStatusStarted != mScanStatus) return;
            if ( null != mDevice ) {
                mDevice.setAutoscanListener(null);
            }
            mScanStatus = ScanStatus.scanStatusInit;

            mCancelled = true;
        }

        private void showPageLiveTV() {
            Settings.Global.LastSelectedCategory.setValue(EyeTVMain.FOLDER_LIVETV);
            scanStop();
            ActivityUtils.startActivityAndClearBackstack(getActivity(), EyeTVMain.class);
        }

        /**
         * Maps a slot to its orbital position in settings and then to a known satellite; the
         * result is null when none matches.
         */
        private SatelliteFrequencies.Satellite getSatelliteForDiseqcPos(int diseqcpos) {
            SatelliteFrequencies.Satellite res = null;
            int op = Settings.Global.SatellitePositions.getValue(diseqcpos);
            res = mSatFrequencies.getSatelliteForOrbitalPos(op);
            return res;
        }

        public void OnAutoscanStarted() {

        }

        /**
         * Called on the handler's thread each time one slot's scan ends. It stores that slot's
         * channels, then either starts the next queued slot or, on the last one or after a cancel,
         * finishes the whole scan.
         */
        public void OnAutoscanFinished(Channel[] channels)
        {
            boolean finished = false;
            if (0 == mQueueScan.size()) {
                finished = true;
            }

            // Guards the mChannels index. An out-of-range slot is handled as a cancel, so its
            // channels are dropped.
            if (mCurrentDiseqcPos < 0 || mCurrentDiseqcPos + 1 > 4) {
                finished = true;
                mCancelled = true;
            }

            // Only the final callback detaches the listener and fills the bar; between slots the
            // listener stays set.
            if (finished) {
                mDevice.setAutoscanListener(null);
                mScanFoundChannel.stopAnimation();
                mProgress.setProgress(mProgress.getMax());
            }

            // When cancelled, this slot's channels are dropped and the remaining queue is
            // discarded.
            if (!mCancelled) {
                for (int i = 0; i < channels.length; ++i) {
                    mChannels[mCurrentDiseqcPos].addChannel(channels[i]);
                }
            }
            else {
                mScanResults.setText("");
                mQueueScan.clear();
                finished = true;
            }

            if ( !finished ) {
            	
                // Download mode fills the current slot's segment. Example: with two slots and one
                // still queued, start is (2-2)*5000 = 0 and the segment adds 100*5000/100, so the
                // bar shows 5000.
                if (mDownload){ 
                	OnAutoscanProgress(100, 100);
                }

                // Runs the next slot; mCurrentDiseqcPos must change before execute so that the
                // next callback stores channels under the right slot.
                CommandScan scanCmd = mQueueScan.poll();
                if (null != scanCmd) {
                    mCurrentDiseqcPos = scanCmd.diseqcPosNr();

                    SatelliteFrequencies.Satellite satellite = getSatelliteForDiseqcPos(mCurrentDiseqcPos);
                    String satName = (null != satellite) ? satellite.getFullName() : String.valueOf(Settings.Global.SatellitePositions.getValue(mCurrentDiseqcPos));
                    String strScanning = String.format(getString(R.string.autotune_progress_satellite), satName);

                    if ( mDownload ) {
                        strScanning = String.format(getString(R.string.sat_autoscan_progress_download), satName);
                    }

                    mScanResults.setText(strScanning);
                    scanCmd.execute();
                }
                else {
                    finished = true;
                }
            }

            // After a cancel the lists in settings are left untouched; only the UI state is reset.
            if (finished) {
                if (!mCancelled) {
                    int channelCount = 0;

                    for (int i = 0; i < 4; ++i) {
                        if ( !mUseDiseqPos[i] ) {
                            Settings.Channels.ChannelList[i].setValue(null);
                        }

                        // Only slots enabled for scanning overwrite their stored list, and only
                        // those slots add to the total channel count.
                        if ( true == Settings.Global.ScanSatellites.getValue(i)) {
                            mChannels[i].updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());

                            SatelliteFrequencies.Satellite satellite = getSatelliteForDiseqcPos(i);
                            if ( null != satellite ) {
                                mChannels[i].setCaption(satellite.getFullName());
                                mChannels[i].setOrbitalPosition(satellite.getOrbitalPosition());
                                mChannels[i].setScanIndex(i);
                            }

                            Settings.Channels.ChannelList[i].setValue(mChannels[i]);
                            channelCount += mChannels[i].getCount();
                        }
                    }

                    mScanResults.setText(UIUtils.getAutoscanResultForChannelsCount(getActivity(), channelCount));

                    // Saves first and then reloads the global lists, so the rest of the app sees
                    // the new channels.
                    Settings.Channels.save();
                    Globals.loadChannelListFromSettings();

                    // The count decides the button: Done leading to live TV, or Rescan with a
                    // status whose click does nothing.
                    if ( 0 < channelCount ) {
                        mScanBtn.setText(getString(R.string.autoscan_done_button));
                        mScanStatus = ScanStatus.scanStatusChannelFound;
                    }
                    else {
                        mScanBtn.setText(getString(R.string.autotune_rescan));
                        mScanStatus = ScanStatus.scanStatusNoChannels;
                    }
                }

                // Returns to the idle values so that a later scan starts clean.
                mProgress.setVisibility(View.INVISIBLE);
                mCancelled = false;
                mCurrentDiseqcPos = -1;

                ((BasicActivity)getActivity()).keepScreenOn(false, true);
            }
        }

        /**
         * Maps one slot's progress onto its share of the whole bar. Example: with three slots each
         * share is 3333; while the second slot runs one is still queued, so start is (3-2)*3333 =
         * 3333, and pos 50 of max 100 adds 1666, giving 4999.
         */
        public void OnAutoscanProgress(int pos, int max)
        {
            int progressPerDevice = CHANNEL_PROGRESS_MAX/mNumDiseqcPos;
            int progressStart = (mNumDiseqcPos - (mQueueScan.size()+1))*progressPerDevice;
            int deviceProgress = pos*progressPerDevice/max;
            mProgress.setProgress(progressStart+deviceProgress);
        }

        /**
         * Hands the newest found channel names to the fading label that cycles through them.
         */
        public void OnAutoscanFoundChannels(String[] channels)
        {
            mScanFoundChannel.setTextItems(channels);
        }

        /**
         * Errors are not shown after a cancel, since the aborted scan may still report them.
         */
        public void OnAutoscanError(int error)
        {

            if (!mCancelled) {
                Toast.makeText(getActivity(), String.format("Autoscan Error: %d", error), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The device polls this directly, not through a message, so it sees the flag as soon as
         * scanStop sets it.
         */
        public boolean ShouldAbortAutoscan()
        {
            return mCancelled;
        }

        public void OnPinDialog_BeforeShow() {

        }

        /**
         * Once the PIN dialog has taken the device, the scan is started from the top again.
         */
        public void OnPinDialog_DeviceStolen() {
            scanStart();
        }

        /**
         * Flat UI skips custom transitions; tablets and phones use different grow and shrink
         * animations.
         */
        protected void overrideOpenAnimation() {
            if ( Config.isFlatUiEnabled() ) return;

            if ( Config.isTabletMode() ) {
                getActivity().overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
            } else {
                getActivity().overridePendingTransition(R.anim.grow_from_middle_horizontal, R.anim.shrink_to_middle_horizontal);
            }
        }

        /**
         * Closing uses the same transition pair as opening.
         */
        protected void overrideCloseAnimation() {
            overrideOpenAnimation();
        }

        /**
         * One slot's scan or download. The orbital position is read from settings when the command
         * is built, so a later change to settings does not affect a queued command.
         */
        public static class CommandScan implements CommandUtils.Command {

            private EyeTVDevice mDevice;
            private int mDiseqcPos;
            private int mOrbitalPosition;
            private SatelliteFrequencies mSatFrequencies;
            private boolean mDownload;

            public CommandScan(EyeTVDevice device, SatelliteFrequencies satFrequencies, int diseqcpos, boolean download) {
                mDevice = device;
                mDiseqcPos = diseqcpos;
                mSatFrequencies = satFrequencies;
                mDownload = download;

                mOrbitalPosition = Settings.Global.SatellitePositions.getValue(mDiseqcPos);
            }

            public int diseqcPosNr() {
                return mDiseqcPos;
            }

            public boolean isDownload() {
                return mDownload;
            }

            /**
             * Devices matched by isBritevanNetstream4Sat get a filter pair: the filter id, then 0 or
             * 1 depending on the transcoding feature. Other devices get an empty filter.
             */
            public void execute() {
            	IntVector channel_filter = new IntVector();            	
            	if(true == EyeTVDeviceSATIP.isBritevanNetstream4Sat(mDevice)){
            		channel_filter.add(eChannel_filter_id.kChannel_filter_hd_h264.swigValue());
            		channel_filter.add((Feature.Tombea.EnableTranscoding) ? 0 : 1);
            	}

                // The download runs on a new plain thread. The frequency scan uses the device's
                // asynchronous start, so execute does not block the caller in either case.
                if ( true == mDownload ) {
                    Thread thread = new Thread() {
                        public void run() {
                            mDevice.downloadChannelList(mOrbitalPosition, Settings.Global.LastSelectedCountry.getValue(), channel_filter);
                        }
                    };

                    thread.start();
                }
                else {
                    // Frequency list for this slot, passed to the DVB-S autoscan together with the
                    // country and the channel filter.
                    IntVector vFreqs = mSatFrequencies.getScanList(mDiseqcPos);

                    mDevice.startAutoscanAsync(
                    		Settings.Global.LastSelectedCountry.getValue(), 
                    		tCESystemType.kCESystemType_DVBS, 
                    		vFreqs, 
                    	    channel_filter);
                }
            }

        }

        /**
         * Turns device callbacks into messages on this handler's Looper, so the fragment's
         * callbacks run on that thread and not on the thread the device calls from.
         */
        public static class ScanCallbackHandler extends Handler implements EyeTVDevice.AutoscanListener {
            /**
             * Private message codes, each matched to one listener callback in handleMessage.
             */
            private static final int MSG_AUTOSCAN_STARTED = 259;
            private static final int MSG_AUTOSCAN_FINISHED = 260;
            private static final int MSG_AUTOSCAN_PROGRESS = 261;
            private static final int MSG_AUTOSCAN_FOUND_CHANNELS = 262;
            private static final int MSG_AUTOSCAN_ERROR = 263;

            protected EyeTVDevice.AutoscanListener mParent = null;
            public ScanCallbackHandler(EyeTVDevice.AutoscanListener parent) {
                mParent = parent;
            }

            @Override
            public void handleMessage(Message msg) {
                // With no parent, messages are dropped.
                if ( null == mParent ) return;

                switch (msg.what) {
                    case MSG_AUTOSCAN_STARTED: {
                        mParent.OnAutoscanStarted();
                    }
                    break;
                    case MSG_AUTOSCAN_FINISHED: {
                        // The channel array travels in msg.obj; progress uses arg1 and arg2 for
                        // position and maximum.
                        mParent.OnAutoscanFinished((Channel[])msg.obj);
                    }
                    break;
                    case MSG_AUTOSCAN_PROGRESS: {
                        mParent.OnAutoscanProgress(msg.arg1, msg.arg2);
                    }
                    break;
                    case MSG_AUTOSCAN_FOUND_CHANNELS: {
                        mParent.OnAutoscanFoundChannels((String[])msg.obj);
                    }
                    break;
                    case MSG_AUTOSCAN_ERROR: {
                        mParent.OnAutoscanError(msg.arg1);
                    }
                    break;

                }
            }

            public void OnAutoscanStarted()
            {
                sendMessage(obtainMessage(MSG_AUTOSCAN_STARTED));
            }

            public void OnAutoscanFinished(Channel[] channels)
            {
                sendMessage(obtainMessage(MSG_AUTOSCAN_FINISHED, channels));
            }

            public void OnAutoscanProgress(int pos, int max)
            {
                sendMessage(obtainMessage(MSG_AUTOSCAN_PROGRESS, pos, max));
            }

            public void OnAutoscanFoundChannels(String[] channels)
            {
                sendMessage(obtainMessage(MSG_AUTOSCAN_FOUND_CHANNELS, channels));
            }

            public void OnAutoscanError(int error)
            {
                // The error code is sent in arg1, and arg2 is unused.
                sendMessage(obtainMessage(MSG_AUTOSCAN_ERROR, error, 0));
            }

            /**
             * Answers at once on the caller's thread; with no parent it returns true, so the
             * device aborts.
             */
            public boolean ShouldAbortAutoscan()
            {
                // note this kind of sync method cannot be solved with messages
                return (null == mParent)?true:mParent.ShouldAbortAutoscan();
            }

        }


        /**
         * Only removal of a network device stops the scan and leaves the screen; other removals
         * are ignored here.
         */
        @Override
        public void onEyeTVDeviceRemoved(boolean isNetwork) {

            if ( !isNetwork ) {
                return;
            }

            scanStop();

            popPreviousOrCloseActivity();
        }

    }

}
