/*
 * Drives the terrestrial and cable channel scan screen: the user picks a country, picks cable
 * (QAM) or the default system, starts a device autoscan, watches its progress and then jumps to
 * live TV. The scan button walks a small state machine that decides whether a tap starts, cancels
 * or finishes a scan. Device callbacks arrive through the listener handler built in setupUI, and
 * OnAutoscanFinished stores the found channels as the only saved channel list. Cancelling only
 * sets flags: scanStop marks the scan cancelled, ShouldAbortAutoscan reports it to the device, and
 * the finish callback reads mCancelled and mGoingBack to pick how much of the UI to restore.
 */
package com.britevan.eyetv.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Countries;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.pglueJNI;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.service.CheckDeviceConnectService;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.FadingTextView;
import com.britevan.eyetv.ui.popups.CountryListPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;

import java.io.IOException;

/**
 * Activity to scan for TV channels.
 * 
 *
 */
public class AutoScanDVBTActivity extends FragContainer
{
    /**
     * Hosts the nested Fragment class inside the R.id.fragment slot of the simple container
     * layout.
     */
    public AutoScanDVBTActivity() 
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }
    
    /**
     * Holds all the screen logic and acts both as the autoscan callback target and as the receiver
     * of tuner-grab PIN dialog events.
     */
    public static class Fragment extends BasicFragment
            implements EyeTVDevice.AutoscanListener,GrabTunerDialog.PinDialogListener
    {
        /**
         * Init and NoChannels make the scan button start a scan, Started makes it cancel, and
         * ChannelFound makes it open live TV.
         */
        private enum ScanStatus
        {
            scanStatusInit,
            scanStatusStarted,
            scanStatusChannelFound,
            scanStatusNoChannels
        }
        
        /**
         * Captured once in the constructor, so a device chosen later is not picked up here;
         * getFirmwareCode reads the current device again on its own.
         */
        private EyeTVDevice mDevice = null;
        private Countries mCountries = null;
        private ProgressBar mProgress = null;
        protected ImageView mScanLogo = null;
        private Button mScanBtn = null;
        private CheckBox mChooseQam = null;
        private CheckBox mChooseAtsc = null;
        private Button mCountryBtn = null;
        private View mButtonSpacing = null;
        private TextView mScanResults = null;
        private FadingTextView mScanFoundChannel = null;
        private AlertDialogEx mSwitchTVModeAlert = null;
        /**
         * Set by scanStop and read by ShouldAbortAutoscan, so the device polls this to abort; it
         * is cleared in OnAutoscanFinished, or in resetUI when the finish callback skipped its UI
         * work.
         */
        private boolean mCancelled = false;
        /**
         * True when the scan was stopped because the user is leaving, which makes
         * OnAutoscanFinished skip all its UI updates.
         */
        private boolean mGoingBack = false;
        private ScanStatus mScanStatus = ScanStatus.scanStatusInit;
        private static final String TAG = "AutoscanDVBTFragment";
        /**
         * Progress bar scale; OnAutoscanProgress maps its ratio onto 0 to 10000.
         */
        private static final int CHANNEL_PROGRESS_MAX = 10000;
        protected GrabTunerDialog mGrabTuner = null;
        /**
         * Message code sent from the firmware check thread to Handler when the device version
         * response is missing or does not match.
         */
        private static final int GETCODEERROR = 998;
        String getVersionResult;
        public RemindUtil mRemind;
        /**
         * Registered as the device autoscan listener in scanStart in place of the fragment itself;
         * it is built around this fragment at the end of setupUI.
         */
        private AutoscanDVBSActivity.Fragment.ScanCallbackHandler mHandler;
        
        /**
         * Picks the flat or classic layout once, when the fragment is constructed.
         */
        public Fragment()
        {
            super(Config.isFlatUiEnabled() ? R.layout.frag_autoscan_dvbt_flat : R.layout.frag_autoscan_dvbt);
            mDevice = Globals.getCurrentDevice();
        }
        
        @Override
        public void onResume()
        {
            super.onResume();
            resetUI();
        }
        
        /**
         * Stops any running scan as a leave, so OnAutoscanFinished will not touch the views, then
         * hides the PIN dialog and drops the reminder helper that resetUI gets again on resume.
         */
        @Override
        public void onPause()
        {
            scanStop(true);
            if (mGrabTuner != null){
                mGrabTuner.hidePinDialog();
            }
            super.onPause();
            if (remind != null)
            {
                RemindUtil.reset();
            }
            mRemind = null;
        }
        
        @Override
        protected void onTopBarBackButtonClicked(View view)
        {
            scanStop(true);
            super.onTopBarBackButtonClicked(view);
        }
        
        @Override
        public void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);
            
            FlatUiUtils.updateScanLogo(newConfig.orientation, mScanLogo);
        }
        
        /**
         * Restores the idle scan controls only after a cancelled scan, because in that case
         * OnAutoscanFinished may have skipped its UI reset. It also lets the screen turn off
         * again.
         */
        private void resetUI()
        {
            mRemind = RemindUtil.getInstanceRemind(getActivity());
            if (mCancelled){
                mCancelled = false;
                mGoingBack = false;
                mScanStatus = ScanStatus.scanStatusInit;
                mProgress.setVisibility(View.INVISIBLE);
                mScanBtn.setText(getString(R.string.scan_button_scan_all));
                mScanBtn.setVisibility(View.VISIBLE);
                mButtonSpacing.setVisibility(View.VISIBLE);
                mChooseAtsc.setVisibility(View.VISIBLE);
            }
            
            ((BasicActivity) getActivity()).keepScreenOn(false, true);
        }
        
        /**
         * Wires every control; it must run before any scan or country action, since those use the
         * views and mHandler set here.
         */
        @Override
        public void setupUI()
        {
            /// get the fixed controls of the page layout
            mScanBtn = (Button) findViewById(R.id.button_scan);
            mChooseQam = (CheckBox) findViewById(R.id.choose_qam);
            mChooseAtsc = (CheckBox) findViewById(R.id.choose_atsc);
            
            /// setup the scan button
            mScanBtn.setText(getString(R.string.scan_button_scan_all));
            mScanStatus = ScanStatus.scanStatusInit;
            
            mChooseAtsc.setChecked(true);
            
            // The two checkboxes act as a radio pair: tapping either one forces it on and the
            // other off, so tapping a checked box cannot clear it.
            mChooseAtsc.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mChooseAtsc.setChecked(true);
                    mChooseQam.setChecked(false);
                }
            });
            mChooseQam.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mChooseAtsc.setChecked(false);
                    mChooseQam.setChecked(true);
                }
            });
            
            if (mScanBtn != null){
                mScanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the scan button is routed by mScanStatus, so the same button
                        // starts, cancels, retries or moves on to live TV.
                        switch(mScanStatus){
                        case scanStatusStarted:
                            scanStop(false);
                            break;
                        case scanStatusInit:
                        case scanStatusNoChannels:
                            scanStart();
                            break;
                        case scanStatusChannelFound:
                            showPageLiveTV();
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
            
            mButtonSpacing = findViewById(R.id.button_spacing);
            mCountryBtn = ((Button) findViewById(R.id.button_country));
            mCountryBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The country list opens straight away unless parental control is on and the
                    // player needs it; then only a correct PIN opens it, and a wrong PIN does
                    // nothing.
                    boolean validateParentalPin = Settings.Global.ParentalControlEnabled.getValue() && PlayerUtils.requiresParentalControl();
                    if (validateParentalPin)
                    {
                        new ParentalControlPinDialog(getActivity(), new ParentalControlPinDialog.PinEnteredListener()
                        {
                            @Override
                            public void OnPinEntered(boolean rightPin)
                            {
                                if (rightPin)
                                {
                                    showCountryPopup();
                                }
                            }
                        }).showPinDialog(getString(R.string.par_cntrl_enter_your_passcode));
                    }
                    else
                    {
                        showCountryPopup();
                    }

                }
            });
            setupCountryList();

            mProgress = ((ProgressBar) findViewById(R.id.progress));
            mProgress.setVisibility(View.INVISIBLE);
            // The bar works on the 0 to CHANNEL_PROGRESS_MAX scale used by OnAutoscanProgress and
            // filled to the maximum when the scan finishes.
            mProgress.setMax(CHANNEL_PROGRESS_MAX);
            mProgress.setProgress(0);
            
            mScanLogo = (ImageView) findViewById(R.id.scanlogo);
            FlatUiUtils.updateScanLogo(getResources().getConfiguration().orientation, mScanLogo);
            
            mScanResults = ((TextView) findViewById(R.id.scan_results));
            mScanFoundChannel = (FadingTextView) findViewById(R.id.scan_found_channel);
            mScanFoundChannel.setText("");
            
            // Created last, after all views exist, because scanStart hands it to the device as the
            // listener.
            mHandler = new AutoscanDVBSActivity.Fragment.ScanCallbackHandler(this);
        }
        
        void updateCountryButton(Countries.Country currentCountry)
        {
            // set the current country from the setup back into this activity
            mCountryBtn.setCompoundDrawablesWithIntrinsicBounds(currentCountry.getIcon(), 0, 0, 0);
            mCountryBtn.setText(currentCountry.getName());
        }
        
        /**
         * Builds the country set once: only Mexico under the SPI detection feature, only the US
         * for the ATSC-MH debug build, otherwise the full list. Every call then syncs the button
         * with the saved country and resets the QAM option.
         */
        private void setupCountryList()
        {
            if(mCountries == null){
                if(Feature.Device.DetectSPI){
                    mCountries = new Countries(false);
                    mCountries.addCountry("MX", R.drawable.country_mx);
                }
                else if(Feature.Debug.AppIsForATSCMH){
                    mCountries = new Countries(false);
                    mCountries.addCountry("US", R.drawable.country_us);
                }else{
                    mCountries = new Countries(true);
                }
            }
            Countries.Country country = mCountries.getCountryFromCountryCode(Settings.Global.LastSelectedCountry.getValue());
            GlobalUtils.debug(GlobalUtils.TAG, "AutoScanDVBTActivity---country = "+ country.getName());
            // The cable option is offered only for the US, and it is unchecked on each call, so
            // picking a country always falls back to the default system type.
            if(country.getCountryCode().equals("US"))
            {
                mChooseQam.setVisibility(View.VISIBLE);
                mChooseQam.setChecked(false);
            }
            else
            {
                mChooseQam.setVisibility(View.GONE);
                mChooseQam.setChecked(false);
            }

            LogUtils.debug(LogUtils.TAG,"AutoscanDVBTFragment--setupCountryList  countryCode= " + country.getCountryCode());
            GlobalUtils.debug(GlobalUtils.TAG, "AutoscanDVBTFragment--country= "+ country.getName());

            updateCountryButton(country);
        }
        
        protected void showCountryPopup()
        {
            // present a dialog with a list of countries
            String selectedCC = Settings.Global.LastSelectedCountry.getValue();
            CountryListPopup countryList = new CountryListPopup(getActivity(), mCountries, selectedCC);
            countryList.setOnClickListener(new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int selection)
                {
                    // A negative selection means nothing was picked, and the dialog is then left
                    // as it is.
                    if (selection >= 0)
                    {
                        Countries.Country selectedCountry = mCountries.getCountry(selection);
                        Settings.Global.LastSelectedCountry.setValue(selectedCountry.getCountryCode());
                        setupCountryList(); // Reinit country list for new show
                        dialog.dismiss();
                        
                        if (mDevice != null)
                        {
                            // Tell device to change the country code.
                            // If the device reboots during the switch, block the user
                            // with a timed spinner until it is back online.
                            String countryCode = Settings.Global.LastSelectedCountry.getValue();
                            
                            // The new country code is sent to the device only when the device
                            // reports it will reboot for that code; the user is then held behind
                            // the progress dialog.
                            if(mDevice.willRebootForCountryCode(countryCode)!=0){
                                Log.d(TAG, "Device will reboot for Country '" + countryCode + "'");
                                
                                mDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertyActivateCountryCode, countryCode);
    
                                // show the user a spinner.  They are not allowed to cancel.
                                showSwitchTVModeProgress(mDevice);
                            }
                        }
                    }
                }
            });
            countryList.show();
        }
        
        /**
         * Shows a dialog with no buttons that cannot be cancelled by touching outside, only a
         * spinner and a timer; the wait comes from the device's country change wait time.
         */
        protected void showSwitchTVModeProgress(EyeTVDevice device)
        {
            // switching the country code takes a little bit of time.
            // Show a Progress dialog
            
            int waitTime = device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyCountryChangeWaitTime);
            
            // A missing or non-positive device value falls back to ten seconds, so a device
            // reporting 0 still gets a ten second wait.
            if(waitTime <= 0){
                waitTime = 10;  // 10 seconds
            }
            
            mSwitchTVModeAlert = new AlertDialogEx(getActivity(), new AlertDialogEx.AlertListener(){
                @Override
                public void OnAlert(Dialog dialog , String text, boolean fromTimer){
                    
                }
            }, false);
            
            mSwitchTVModeAlert.setCaption(getString(R.string.switch_country_code_message));
            
            mSwitchTVModeAlert.showOkButton(false);
            mSwitchTVModeAlert.showCancelButton(false);
            mSwitchTVModeAlert.showProgressBar(true);
            mSwitchTVModeAlert.setFlagHandleEnterAsOk(true);
            mSwitchTVModeAlert.setCanceledOnTouchOutside(false);
            mSwitchTVModeAlert.setWaitTimer(waitTime, true);
            mSwitchTVModeAlert.show();
            
        }
        /**
         * Stops the device connection check service, claims the tuner, switches the UI to scanning
         * mode and starts an async autoscan for the saved country.
         */
        protected void scanStart()
        {
        	// stop the device connection check service while scanning
        	Intent stopcheck = new Intent(getFragmentContainer(), CheckDeviceConnectService.class);
        	getFragmentContainer().stopService(stopcheck);
            // The system checkboxes are hidden during the scan only when the QAM option is
            // visible, which is the US case.
            if(mChooseQam.getVisibility() == View.VISIBLE)
            {
                mChooseQam.setVisibility(View.INVISIBLE);
                mChooseAtsc.setVisibility(View.INVISIBLE);
            }
            if (mDevice != null)
            {
                // Ask for the tuner to be "grabbed"
                if (mGrabTuner == null)
                    mGrabTuner = new GrabTunerDialog(getActivity(), this, mDevice);
                // If the tuner cannot be claimed now, nothing else runs; OnPinDialog_DeviceStolen
                // calls scanStart again once the tuner has been taken over.
                if (!mGrabTuner.requestDevice(mDevice))
                    return;

                ((BasicActivity) getActivity()).keepScreenOn(true, true);
                mScanStatus = ScanStatus.scanStatusStarted;
                // The listener must be set before the async start so the first progress and found
                // callbacks reach the handler.
                mDevice.setAutoscanListener(mHandler);
                mScanFoundChannel.startAnimation();  // flash the "Found" text
                mScanResults.setText(R.string.autotune_progress);

                mProgress.setProgress(0);
                mProgress.setVisibility(View.VISIBLE);
                mButtonSpacing.setVisibility(View.GONE);
                mCountryBtn.setVisibility(View.GONE);
                mScanBtn.setText(R.string.cancel_scan);
                
                long channelFreqs = pglueJNI.new_IntVector__SWIG_0();
                LogUtils.debug(LogUtils.TAG, "AutoScanDVBTActivity--scanStart scanFrequencies= " + channelFreqs);
                pglueJNI.delete_IntVector(channelFreqs);
                // A checked QAM box selects the QAM system type; every other state, including a
                // checked ATSC box, passes the DVB-T system type.
                if(mChooseQam.isChecked())
                {
                    mDevice.startAutoscanAsync(Settings.Global.LastSelectedCountry.getValue(), tCESystemType.kCESystemType_QAM, new IntVector(), new IntVector());
                }
                else
                {
                    mDevice.startAutoscanAsync(Settings.Global.LastSelectedCountry.getValue(), tCESystemType.kCESystemType_DVBT, new IntVector(), new IntVector());
                }
                
                // The firmware check runs alongside the scan that has just started, and a failed
                // check stops it through Handler.
                if (Feature.firmwareCheckout)
                {
                    getFirmwareCode();
                }
            }
        }
        
        /**
         * Does nothing unless a scan is running. It only sets flags and the button text, and the
         * device stops the scan later by polling ShouldAbortAutoscan. With goingBack false the
         * button stays hidden until the finish callback shows it again.
         */
        public void scanStop(boolean goingBack){
            if(ScanStatus.scanStatusStarted != mScanStatus)
                return;
            if(!goingBack)
                mScanBtn.setVisibility(View.INVISIBLE);
            mGoingBack = goingBack;
            mScanStatus = ScanStatus.scanStatusInit;
            mScanBtn.setText(getString(R.string.scan_button_scan_all));
            
            // Read both by ShouldAbortAutoscan and by OnAutoscanFinished, which then shows the
            // explanation text instead of saving results.
            mCancelled = true;
        }
        
        /**
         * Fetches a version file from the connected device on a ThreadManager thread and reports a
         * mismatch back to the UI through Handler.
         */
        public void getFirmwareCode(){
            final EyeTVDevice device = Globals.getCurrentDevice();
            if(device != null){
                String ip = EyeTVDeviceNetwork.getAddress(device);
                String rootUrl = "http://" +ip+"/getfile/bkr_version";
                final String versionUrl = rootUrl;
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            getVersionResult = HttpUtil.httpGet(versionUrl,null);
                        } catch (IOException e) {
                            getVersionResult = null;
                        }
                        // An IO failure, a null body, or a body without the expected marker string
                        // are all treated as the same error.
                        if(getVersionResult == null || !getVersionResult.contains("Broadway2v1")){
                            Message msg = new Message();
                            msg.what = GETCODEERROR;
                            Handler.sendMessage(msg);
                        }
                    }
                });
            }
        }
        
        /**
         * Built with no looper argument, so it runs messages on the looper of the thread that
         * creates the fragment. A version error stops the scan as a normal cancel and shows a
         * toast only while mRemind is set, that is between resetUI and onPause.
         */
        Handler Handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == GETCODEERROR){
                    scanStop(false);
                    if(mRemind != null){
                        mRemind.showToast(getActivity(), getString(R.string.not_evmero_device));
                    }
                }
                super.handleMessage(msg);
            }
        };
        
        /**
         * Saves live TV as the category to open, stops any scan as a leave, then starts the main
         * screen with a cleared back stack.
         */
        private void showPageLiveTV(){
            Settings.Global.LastSelectedCategory.setValue(EyeTVMain.FOLDER_LIVETV);
            scanStop(true);
            ActivityUtils.startActivityAndClearBackstack(getActivity(), EyeTVMain.class);
        }
        
        // implement AutoscanListener ------------------------------------
        
        @Override
        public void OnAutoscanStarted()
        {
            
        }

        /**
         * Detaches the listener first so no more callbacks arrive, then either saves the results
         * or, when cancelled, shows the explanation text again.
         */
        @Override
        public void OnAutoscanFinished(Channel[] channels)
        {
            Log.i(TAG, String.format("OnAutoscanFinished---"));
            mDevice.setAutoscanListener(null);
            mScanFoundChannel.stopAnimation();
            // When the user is leaving, the views are left alone and mCancelled stays set; resetUI
            // clears it on the next resume.
            if(!mGoingBack){
                mProgress.setProgress(mProgress.getMax());
                if(!mCancelled){
                    Log.i(TAG, String.format("OnAutoscanFinished--mCancelled " + mCancelled));
                    ChannelList vector = new ChannelList();
                    for (int i = 0; i < channels.length; i++)
                    {
                        vector.addChannel(channels[i]);
                    }
                	vector.updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());
                    // Every saved channel list slot is cleared, then slot 0 gets the new scan, so
                    // a scan replaces all earlier lists, even when it found nothing.
                    for(int i=0;i<Settings.Channels.ChannelList.length;i++){
                        Settings.Channels.ChannelList[i].setValue(null);
                    }
                    Settings.Channels.ChannelList[0].setValue(vector);
                    Settings.Channels.save();
                    
                    // Runs after saving so the global channel state is reloaded from what was just
                    // stored.
                    Globals.loadChannelListFromSettings();
                    
                    mScanResults.setText(UIUtils.getAutoscanResultForChannelsCount(getActivity(), vector.getCount()));
                    
                    // A count above zero turns the button into a way into live TV; zero turns it
                    // into a rescan, which the NoChannels state routes back to scanStart.
                    if (vector.getCount() > 0) {
                        // offer to go to the LiveTV view.
                        mScanBtn.setText(getString(R.string.autoscan_done_button));
                        mScanStatus = ScanStatus.scanStatusChannelFound;
                    }
                    else
                    {
                        //  Autoscan was unsuccessful
                        mScanBtn.setText(getString(R.string.autotune_rescan));
                        mScanStatus = ScanStatus.scanStatusNoChannels;
                    }
                }else{
                    mScanResults.setText(String.format(getString(R.string.autotune_explanation_before), getString(R.string.app_name)));
                }
                
                // Shared by the saved and the cancelled paths; the country button stays hidden in
                // both.
                mProgress.setVisibility(View.INVISIBLE); // hide control
                
                mScanBtn.setVisibility(View.VISIBLE);
                mButtonSpacing.setVisibility(View.VISIBLE);
                mCountryBtn.setVisibility(View.GONE);
                // Cleared here so the next scan starts without an abort request.
                mCancelled = false;
                ((BasicActivity) getActivity()).keepScreenOn(false, true);
            }
        }
        
        @Override
        public void OnAutoscanProgress(int channelsFound, int freqsDone)
        {
            // The found count is scaled against the number of frequencies done, for example 3
            // channels after 12 frequencies gives 3 * 10000 / 12 = 2500, a quarter of the bar.
            int v = (channelsFound * CHANNEL_PROGRESS_MAX) / freqsDone;
            mProgress.setProgress(v);
        }
        
        @Override
        public void OnAutoscanFoundChannels(String[] channels)
        {
            mScanFoundChannel.setTextItems(channels);
        }

        @Override
        public void OnAutoscanError(int error)
        {
            // Errors are shown only for a scan the user did not cancel.
            if(!mCancelled)
            {
                Toast.makeText(getActivity(), String.format("Autoscan Error: %d", error), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Polled by the device during the scan; returning true after scanStop is how a cancel
         * reaches the device.
         */
        @Override
        public boolean ShouldAbortAutoscan()
        {
            return mCancelled;
        }

        @Override
        public void OnPinDialog_BeforeShow()
        {
        }

        /**
         * Called after the tuner has been taken from another client, so the scan that
         * requestDevice blocked is started again.
         */
        @Override
        public void OnPinDialog_DeviceStolen()
        {
            scanStart();
        }

        /**
         * Flat UI keeps the default animation; otherwise tablets use the full grow and shrink
         * animation and phones the horizontal one.
         */
        @Override
        protected void overrideOpenAnimation()
        {
            if (Config.isFlatUiEnabled())
            {
                return;
            }
            
            if (Config.isTabletMode())
            {
                getActivity().overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
            }
            else
            {
                getActivity().overridePendingTransition(R.anim.grow_from_middle_horizontal, R.anim.shrink_to_middle_horizontal);
            }
        }

        @Override
        protected void overrideCloseAnimation()
        {
            overrideOpenAnimation();
        }
        
        /**
         * Reacts only once the last device is gone: it dismisses any country switch dialog, stops
         * the scan as a leave and closes the screen.
         */
        @Override
        public void onEyeTVDeviceRemoved(boolean allDevicesRemoved)
        {
            if (!allDevicesRemoved)
                return;

            if (null != mSwitchTVModeAlert)
            {
                mSwitchTVModeAlert.dismiss();
            }
            
            scanStop(true);
            popPreviousOrCloseActivity();
        }
        
    }
}
