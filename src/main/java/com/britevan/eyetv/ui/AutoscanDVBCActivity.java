/*
 * Runs a cable (DVB-C) channel autoscan on the current device inside a one-fragment container
 * activity, then saves the channels it finds as the only stored channel list. The country popup
 * writes the chosen country code into a global setting, which the reboot check, the scan start and
 * the broadcaster-icon update all read later. Pressing scan grabs the tuner through
 * GrabTunerDialog, fetches a frequency list from CableFrequencies and starts an asynchronous
 * device scan, with a callback handler built from this fragment registered as its listener.
 * Stopping does not call the device: it only sets flags that ShouldAbortAutoscan reports and that
 * OnAutoscanFinished reads. The flags mScanStarted, mCancelled and mGoingBack are shared by the
 * start, stop, finish and resume paths.
 */
package com.britevan.eyetv.ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.CableFrequencies;
import com.britevan.eyetv.Config;
import com.britevan.eyetv.Countries;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.eChannel_filter_id;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.FadingTextView;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.UIUtils;

/**
 * The Autoscan for DVB-C (cable) provider activity & fragment.
 */
public class AutoscanDVBCActivity extends FragContainer {

    /**
     * Hands FragContainer the plain container layout, the view that holds the fragment and the
     * fragment class to create, so all scan logic lives in the nested Fragment.
     */
    public AutoscanDVBCActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment,
                Fragment.class);
    }

    //=========================================================================
    public static class Fragment extends BasicFragment implements EyeTVDevice.AutoscanListener, GrabTunerDialog.PinDialogListener
    {
        // Constants
        //=========================================================================
        private static final String TAG = "AutoscanDVBCFragment";

        /**
         * Fixed bar range, so progress is a fraction scaled to 0..10000 and does not depend on how
         * many frequencies a scan has.
         */
        private static final int CHANNEL_PROGRESS_MAX = 10000;

        // Attributes
        //=========================================================================

        // general UI
        protected ImageView mScanLogo = null;

        private View mButtonSpacing = null;
        private Button mScanBtn;
        private Button mCountryBtn;
        private StdListPopup mCountryListPopup;
        private ProgressBar mProgress;
        private TextView mScanResults;
        private FadingTextView mScanFoundChannel;

        /**
         * Set by scanStop and returned by ShouldAbortAutoscan; it also picks the "cancelled"
         * branch in OnAutoscanFinished and mutes error toasts.
         */
        private boolean mCancelled = false;
        /**
         * When true, OnAutoscanFinished skips every UI update, because the fragment is being left
         * (pause, back button or device removal).
         */
        private boolean mGoingBack = false;
        /**
         * True from scanStart until OnAutoscanFinished clears it (or resetUI after a cancel); the
         * scan button uses it to choose between starting and stopping.
         */
        private boolean mScanStarted = false;
        private Countries mCountries = null;

        protected GrabTunerDialog mGrabTuner = null;

        final IntVector channelFilter = new IntVector();

        /**
         * Source of the frequency list handed to the device; it answers through a listener rather
         * than a return value.
         */
        private CableFrequencies mCableFrequencies = new CableFrequencies();

        private AutoscanDVBSActivity.Fragment.ScanCallbackHandler mHandler;
        private EyeTVDevice mDevice;

        //=========================================================================
        public Fragment() {
            super(Config.isFlatUiEnabled() ? R.layout.frag_autoscan_dvbt_flat : R.layout.frag_autoscan_dvbt);

            // The device is read once here and not refreshed, so every later scan call and check
            // targets the device that was current when the fragment was built.
            mDevice = Globals.getCurrentDevice();
        }

        //=========================================================================
        @Override
        public void onResume() {
            super.onResume();
            // Restores the idle UI on return if a scan was cancelled while the fragment was away.
            resetUI();
        }

        //=========================================================================
        @Override
        public void onPause() {
            // Passing true marks the scan as going back, so the finish callback that arrives after
            // the pause leaves the views untouched.
            scanStop(true);
            if (mGrabTuner != null)
                mGrabTuner.hidePinDialog();
            super.onPause();
        }

        //=========================================================================
        @Override
        // cancel the scan when going back
        protected void onTopBarBackButtonClicked(View v) {
            // Flags the scan to abort before navigating away, so the device stops even though the
            // fragment is leaving.
            scanStop(true);
            super.onTopBarBackButtonClicked(v);
        }

        //=========================================================================
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // update the scan logo to eventually apply another drawable based on orientation
            FlatUiUtils.updateScanLogo(newConfig.orientation, mScanLogo);
            // Closes the country popup on rotation.
            mCountryListPopup.dismiss();
        }

        //=========================================================================
        void updateCountryButton(int id){
            // The id is an index into mCountries; the country code it resolves to becomes the
            // setting read by the country popup, the reboot check, scanStartInternal and
            // OnAutoscanFinished.
            Countries.Country item = mCountries.getCountry(id);
            Settings.Global.LastSelectedCountry.setValue(item.getCountryCode());
            mCountryBtn.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            mCountryBtn.setText(item.getName());
        }

        //=========================================================================
        private void resetUI() {
            // Only a scan stopped while going back leaves mCancelled set, because
            // OnAutoscanFinished clears it only on its non-going-back branch; this block finishes
            // that reset. The screen-on request is released in every case.
            if(true == mCancelled) {
                mCancelled = false;
                mGoingBack = false;
                mScanStarted = false;
                mProgress.setVisibility(View.INVISIBLE);
                mScanBtn.setText(getString(R.string.scan_button_scan_all));
                mScanBtn.setVisibility(View.VISIBLE);
                mButtonSpacing.setVisibility(View.VISIBLE);
                mCountryBtn.setVisibility(View.VISIBLE);
            }
            BasicActivity act = (BasicActivity)getActivity();
            act.keepScreenOn(false, true);
        }

        //=========================================================================
        @Override
        public void setupUI()
        {
            // Top bar
            setTopBarCaption(R.string.caption_autoscan);
            setTopBarBackButtonVisible(true);

            FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.caption_autoscan),
                    4, null);
            // The country list is built once and kept across later setupUI calls.
            if (mCountries == null)
                mCountries = new Countries(true);

            mScanBtn = (Button) findViewById(R.id.button_scan);
            mScanBtn.setText(getString(R.string.scan_button_scan_all));
            if (mScanBtn != null) {
                mScanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One button both starts and cancels, chosen by mScanStarted.
                        if(mScanStarted)
                            scanStop(false);
                        else
                            scanStart();
                    }
                });
            }

            mButtonSpacing = findViewById(R.id.button_spacing);
            mCountryBtn = (Button) findViewById(R.id.button_country);
            mCountryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Preselects the stored country; a negative index means the stored code is not
                    // in the list, so nothing is preselected.
                    int index = mCountries.getCountryIndexFromCountryCode(Settings.Global.LastSelectedCountry.getValue());
                    if (index >= 0)
                        mCountryListPopup.setSelected(index);
                    mCountryListPopup.show(0, 0);
                }
            });
            mCountryListPopup = new StdListPopup(getActivity(), mCountryBtn, null, Gravity.TOP);
            mCountryListPopup.setupList(mCountries.createPopupList(), new StdList.OnClickListener() {

                @Override
                public void onItemClicked(ListItem item, View v) {
                    updateCountryButton((int)item.getId());
                    mCountryListPopup.dismiss();

                    if ( mDevice != null )
                    {
                        String szCountryCode = Settings.Global.LastSelectedCountry.getValue();
                        // A non-zero answer means the device needs a reboot for this country, so
                        // the code is pushed to the device through the activate-country property.
                        if ( mDevice.willRebootForCountryCode(szCountryCode) != 0 )
                        {
                            Log.d(TAG, "Device will reboot for Country '" + szCountryCode + "'");
                            mDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertyActivateCountryCode, szCountryCode);
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(ListItem item, View v,
                        int position, long id) {
                    //nothing forward here
                    return false;
                }
            }, 1);

            // Shows the stored country on the button when the screen is first built.
            updateCountryButton(mCountries.getCountryIndexFromCountryCode(Settings.Global.LastSelectedCountry.getValue()));

            mProgress = (ProgressBar) findViewById(R.id.progress);
            mProgress.setVisibility(View.INVISIBLE);
            mProgress.setMax(CHANNEL_PROGRESS_MAX);
            mProgress.setProgress(0);

            mScanLogo = (ImageView)findViewById(R.id.scanlogo);
            mScanLogo.setImageResource(R.drawable.autoscan_logo_dvbc);
            FlatUiUtils.updateScanLogo(getResources().getConfiguration().orientation, mScanLogo);

            mScanResults = (TextView) findViewById(R.id.scan_results);
            mScanResults.setText( String.format(getString(R.string.autotune_explanation_before), getString(R.string.app_name)) );
            mScanFoundChannel = (FadingTextView) findViewById(R.id.scan_found_channel);
            mScanFoundChannel.setText("");
            // The callback handler is wrapped around this fragment and registered with the device
            // when a scan starts.
            mHandler = new AutoscanDVBSActivity.Fragment.ScanCallbackHandler(this);
        }

        protected void scanStartInternal(IntVector chList) {
            // The filter is a flat list of id and value pairs; it stays empty unless the SAT>IP
            // model check below returns true.
            IntVector deviceSpecificFilter = new IntVector();
            if(EyeTVDeviceSATIP.isBritevanNetstream4Sat(mDevice)) {
                int swigIndex = eChannel_filter_id.kChannel_filter_hd_h264.swigValue();
                deviceSpecificFilter.add(swigIndex);
                // The value paired with the HD H.264 filter is 0 when Tombea transcoding is
                // enabled and 1 otherwise.
                deviceSpecificFilter.add(Feature.Tombea.EnableTranscoding ? 0 : 1);
            }
            // Starts the asynchronous scan for the stored country as a DVB-C system over the given
            // frequency list; results arrive later through the registered listener.
            mDevice.startAutoscanAsync(Settings.Global.LastSelectedCountry.getValue(), tCESystemType.kCESystemType_DVBC, chList, deviceSpecificFilter);
        }

        //=========================================================================
        protected void scanStart() {
            if( mDevice != null) {
                // For grabbing a tuner a PIN dialog may be opened first
                if (mGrabTuner == null) {
                    // The dialog is created on the first scan and reused afterwards.
                    mGrabTuner = new GrabTunerDialog(getActivity(), this, mDevice);
                }

                // A false result stops the scan here; if the tuner is later taken over,
                // OnPinDialog_DeviceStolen calls scanStart again.
                if(false == mGrabTuner.requestDevice(mDevice))
                    return;

        		// prevent the screen to go dark since we're going to wait a lot
                BasicActivity act = (BasicActivity)getActivity();
                act.keepScreenOn(true, true);

                // The UI switches to the scanning state before the frequency list arrives, so
                // Cancel is already offered while the list is being fetched or the user is being
                // asked.
                mScanStarted = true;
                mDevice.setAutoscanListener(mHandler);
                mScanFoundChannel.startAnimation();
                mScanResults.setText(R.string.autotune_progress);
                mProgress.setProgress(0);
                mProgress.setVisibility(View.VISIBLE);
                mButtonSpacing.setVisibility(View.GONE);
                mCountryBtn.setVisibility(View.GONE);
                mScanBtn.setText(getString(android.R.string.cancel));

                // The callback either gives a list, which starts the scan directly, or reports
                // that fetching is in progress, in which case the user decides whether to scan
                // with the client list instead.
                mCableFrequencies.getScanList(new CableFrequencies.FrequenciesReceivedListener(){

                    @Override
                    public void onFrequenciesReceivedJSON(String jsonString, boolean isDefaultlist)
                    {
                        // not used here
                    }

                    @Override
                    public void onFrequenciesReceived(IntVector chList, boolean isDefaultlist)
                    {
                        scanStartInternal(chList);
                    }

                    @Override
                    public void onReceivingFrequenciesInProgress(int countryIsoCode)
                    {
                        AlertDialogEx alertDlg = new AlertDialogEx(getActivity(),
                                new AlertDialogEx.AlertListener() {

                            @Override
                            public void OnAlert(Dialog dialog, String text, boolean formDataIsValid)
                            {
                                if(true == formDataIsValid) { //user pressed OK
                                    // OK scans with the list CableFrequencies holds on the client
                                    // side instead of waiting for the fetched one.
                                    IntVector chList = mCableFrequencies.getScanListClient();
                                    scanStartInternal(chList);
                                } else {//user pressed Cancel
                                    // cancel the whole scan process
                                    onTopBarBackButtonClicked(null);
                                }
                            }

                        }, false);
                        alertDlg.setCaption(getString(R.string.autoscan_in_progress));
                        alertDlg.setDescription(getString(R.string.autoscan_start_client_scan));
                        alertDlg.setOkButton(getString(android.R.string.ok));
                        alertDlg.setCancelButton(getString(android.R.string.cancel));
                        alertDlg.showCancelButton(true);
                        alertDlg.show();
                    }
                });
            }
        }

        //=========================================================================
        public void scanStop(boolean goingBack){
            // Does nothing when no scan is running, so pause, back and device removal can call it
            // unconditionally.
            if(!mScanStarted)
                return;

            // A user cancel hides the button until the device reports the end, so it cannot be
            // pressed twice; OnAutoscanFinished shows it again. When going back the screen is
            // leaving, so the button is left alone.
            if(!goingBack)
                mScanBtn.setVisibility(View.INVISIBLE);

            mGoingBack = goingBack;
            // The device is not called here; the abort takes effect when the scan polls
            // ShouldAbortAutoscan, and cleanup waits for OnAutoscanFinished.
            mCancelled = true;
        }

        @Override
        public void OnAutoscanFinished(Channel[] channels)
        {
            // Set the callback to null immediately, it may still be called after the scan has been cancelled.
            mDevice.setAutoscanListener(null);

            mScanFoundChannel.stopAnimation();
            // When going back no views are touched and the flags stay set; resetUI clears them on
            // the next resume.
            if(!mGoingBack)
            {
                mProgress.setProgress(mProgress.getMax());

                // Channels are saved only for a scan that ran to the end; a cancelled scan just
                // restores the explanation text.
                if(!mCancelled) {
                    ChannelList chList = new ChannelList();
                    for (int i = 0; i < channels.length; i++)
                        chList.addChannel(channels[i]);
                    chList.updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());
                    // clear old channel lists before saving
                    for(int index = 0; index < Settings.Channels.ChannelList.length; index++)
                        Settings.Channels.ChannelList[index].setValue(null);
                    Settings.Channels.ChannelList[0].setValue(chList);
                    Settings.Channels.save();
                    // Reloading reads from the saved settings, so it has to follow
                    // Settings.Channels.save().
                    Globals.loadChannelListFromSettings(); // must be done after saving the channel list
                    AutoscanDVBCActivity.Fragment.this.mScanResults.setText( UIUtils.getAutoscanResultForChannelsCount(getActivity(), chList.getCount()) );
                } else {
                    AutoscanDVBCActivity.Fragment.this.mScanResults.setText( String.format(getString(R.string.autotune_explanation_before), getString(R.string.app_name)) );
                }
                mProgress.setVisibility(View.INVISIBLE);
                mScanBtn.setText(getString(R.string.scan_button_scan_all));
                mScanBtn.setVisibility(View.VISIBLE);
                mButtonSpacing.setVisibility(View.VISIBLE);
                mCountryBtn.setVisibility(View.VISIBLE);
                mScanStarted = false;
                // Both flags are cleared here, so the next button press starts a new scan.
                mCancelled = false;

                // okay, the scan has finished and we are not going back. Allow the screen to go dark again.
                BasicActivity act = (BasicActivity)getActivity();
                act.keepScreenOn(false, true);
            }
        }

        //=========================================================================
        @Override
        public void OnAutoscanStarted()
        {
            // not needed here
        }

        //=========================================================================
        @Override
        public void OnAutoscanProgress(int channelNumber, int numberOfChannels)
        {
            // Scales the position to the fixed bar range, e.g. channel 3 of 12 gives 3 * 10000 /
            // 12 = 2500, a quarter of the bar.
            int progress = (channelNumber * CHANNEL_PROGRESS_MAX) / numberOfChannels;
            mProgress.setProgress(progress);
        }

        //=========================================================================
        @Override
        public void OnAutoscanFoundChannels(String[] channelStrings)
        {
            // Hands the found channel names to the fading text view started in scanStart.
            mScanFoundChannel.setTextItems(channelStrings);
        }

        //=========================================================================
        @Override
        public void OnAutoscanError(int errorId)
        {
            // Errors are shown as a toast only while the scan has not been cancelled.
            if (!mCancelled)
                Toast.makeText(getActivity(), String.format("Autoscan Error: %d", errorId), Toast.LENGTH_LONG).show();
        }

        //=========================================================================
        @Override
        public boolean ShouldAbortAutoscan()
        {
            // Polled by the device scan; returning true asks it to stop early.
            return mCancelled;
        }

        @Override
        public void OnPinDialog_BeforeShow() {
            // nothing to do here
        }

        @Override
        public void OnPinDialog_DeviceStolen() {
            // Once the tuner has been taken over, the scan is started again, now passing the
            // requestDevice check.
            scanStart();
        }

        //=========================================================================
        @Override
        protected void overrideOpenAnimation() {
            // Flat UI keeps the default transition.
            if (Config.isFlatUiEnabled()) {
                // Do not override open animation for flat UI
                return;
            }

            // Tablets use the grow and shrink animations; other devices use the horizontal ones.
            if (Config.isTabletMode())
                getActivity().overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
            else
                getActivity().overridePendingTransition(R.anim.grow_from_middle_horizontal, R.anim.shrink_to_middle_horizontal);
        }

        //=========================================================================
        @Override
        protected void overrideCloseAnimation() {
            // same as the open animation
            overrideOpenAnimation();
        }

        @Override
        public void onEyeTVDeviceRemoved(boolean removed)
        {
            // Only an actual removal stops the scan and leaves the screen; other notices are
            // ignored.
            if(removed == false)
                return;

            scanStop(true);
            popPreviousOrCloseActivity();
        }
    }

}
