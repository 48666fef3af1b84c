/*
 * Configures a DVB-S channel scan: the screen shows the chosen country, the satellite assigned to
 * each DiSEqC position with a checkbox that puts it in the scan, the LNB settings of a matching
 * SAT>IP device, and buttons that start the scan or download activity. The global Settings values
 * LastSelectedCountry, SatellitePositions and ScanSatellites are the shared state. Popups and
 * detection results write them, and the setup methods rebuild the list rows from them.
 * initializeUi must run first, because it creates the lists, buttons and progress dialog that
 * every other method uses. Satellite auto-detection asks the device to find satellites, updates
 * the dialog text on each progress callback, and stores the found positions when it finishes. An
 * internet check shows or hides the download button and decides whether auto-detection may start.
 */
package com.britevan.eyetv.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Countries;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.SatelliteFrequencies;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.SatelliteDetectionCallbackHandler;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.swig.CEGenericDeviceSatelliteDetectionSatelliteInfoList;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceSatelliteDetectionSatelliteInfo;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceSatelliteDetectionState;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.DoubleTextItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.TextItemWithCheckBoxTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemCheckBox;
import com.britevan.eyetv.ui.popups.CountryListPopup;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.DeviceUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.UIUtils;

/**
 * Activity shell that puts the nested Fragment into the simple fragment container layout.
 */
public class AutoscanDVBSConfigActivity extends FragContainer {

    public AutoscanDVBSConfigActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * Acts as list click listener, checkbox listener and satellite-detection listener at once, so
     * all UI and device events for this screen land in the methods below.
     */
    public static class Fragment extends BasicFragment 
    implements StdList.OnClickListener, CompoundButton.OnCheckedChangeListener, EyeTVDevice.SatelliteDetectionListener {

        private static final String TAG = "AutoscanDVBSConfigFragment";
        /**
         * Handler bound to the looper of the thread that constructs the fragment;
         * ShowDownloadButton posts through it so the visibility change runs there whatever thread
         * calls it.
         */
        private Handler mHandler = new Handler();
        private Button mScanBtn;
        private Button mDownloadBtn;
        /**
         * Set to true by a successful internet check in updateUi; startSatelliteAutoDetect reads
         * it to decide whether detection may start.
         */
        private boolean mHasInternet = false;
        
        /**
         * IDs 1 to 4 equal the DiSEqC index plus one, because satellite rows are created with id i
         * + 1. The click handler subtracts LISTID_DISEQC_1 to get the index back.
         */
        private static final int LISTID_COUNTRY             = 0;
        private static final int LISTID_DISEQC_1            = 1;
        private static final int LISTID_DISEQC_2            = 2;
        private static final int LISTID_DISEQC_3            = 3;
        private static final int LISTID_DISEQC_4            = 4;
        private static final int LISTID_DISEQC_AUTODETECT   = 5;
        private static final int LISTID_LNB_SETTINGS        = 6;
        private static final int LISTID_SCAN_MANUAL         = 7;
        private static final int LISTID_SCAN_DOWNLOAD       = 8;
        
        /**
         * Each list is bound to its list and caption views in initializeUi and must not be filled
         * before that.
         */
        protected BaseListView mCountrySettings   = BaseListView.createListView(true, false);
        protected BaseListView mSatelliteSettings = BaseListView.createListView(true, false);
        protected BaseListView mLnbSettings       = BaseListView.createListView(true, false);
        protected BaseListView mScanSettings      = BaseListView.createListView(true, false);
        private Countries mCountries              = new Countries(true);
        /**
         * Resolved in initializeUi from Globals, so every screen that reads Globals shares one
         * SatelliteFrequencies instance.
         */
        private SatelliteFrequencies mSatellites  = null;
        private ProgressDialog mDiseqcScanProgressDialog            = null;
        /**
         * Wraps this fragment so the device can deliver detection progress to
         * OnGenericDeviceSatelliteDetectionStateCallback; it is registered only while a detection
         * runs.
         */
        private SatelliteDetectionCallbackHandler mDiseqcScanCallbackHandler = new SatelliteDetectionCallbackHandler(this);
        /**
         * One flag per DiSEqC position. A flag is true when the stored orbital position matches a
         * known satellite. The array is passed to the scan activity and, in remote-control mode,
         * decides whether the scan buttons are enabled.
         */
        private boolean[] mUseDiseqPos = new boolean[4];
        
        public Fragment() {
            super(  Config.isFlatUiEnabled() ? R.layout.frag_autoscan_dvbs_config_flat : R.layout.frag_autoscan_dvbs_config );
        }

        @Override
        public void onPause()
        {
            super.onPause();
            // Stops any running detection so the device does not keep scanning or calling back
            // after the screen leaves the foreground.
            stopSatelliteDetection();
            mDiseqcScanProgressDialog.dismiss();
        }

        /**
         * Builds the extras for the scan activity. For example, with satellites set at positions 1
         * and 3 and isDownload false, it yields useDiseqPos {true,false,true,false} and isDownload
         * false.
         */
        protected Bundle getBundleForScan(boolean isDownload) {
            Bundle b = new Bundle();
            b.putBooleanArray("useDiseqPos", mUseDiseqPos);
            b.putBoolean("isDownload", isDownload);
            return b;
        }
        
        @Override
        public void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);
            // Applies the new orientation to the tablet layout when the device rotates.
            setOrientation(newConfig.orientation);
        }

        private void setOrientation(int orientation)
        {
            // Only tablet mode switches the layout. Orientations other than landscape and portrait
            // leave the current layout direction as it is.
            if(true == Config.isTabletMode())
            {
                LinearLayout viewDetails = (LinearLayout)findViewById(R.id.satellite_scan);
                if(orientation == Configuration.ORIENTATION_LANDSCAPE)
                    viewDetails.setOrientation(LinearLayout.HORIZONTAL);
                else if(orientation == Configuration.ORIENTATION_PORTRAIT)
                    viewDetails.setOrientation(LinearLayout.VERTICAL);
            }
        }

        @Override
        public void onResume()
        {
            // Rebuilds the satellite and LNB rows on every resume, so changes made on the LNB
            // setup screen or elsewhere show on return. These rows rely on mSatellites, which
            // initializeUi has already set.
            super.onResume();
            setupSatellitesList();
            setupLnbSettingsList();
        }
        
        @Override
        public void initializeUi()
        {
            super.initializeUi();
            setTopBarCaption(R.string.caption_autoscan_dvbs_config);
            setTopBarBackButtonVisible(true);
            
            FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.caption_autoscan_dvbs_config), 4, null);

            // Reads the current orientation once at startup, since onConfigurationChanged fires
            // only on later changes.
            final int orientation = EyeTVApp.getAppResources().getConfiguration().orientation;
            setOrientation(orientation);            

            mCountrySettings.init(getActivity(), this, R.id.country_list, R.id.country_caption);
            mSatelliteSettings.init(getActivity(), this, R.id.satellites_list, R.id.satellites_caption);
            mLnbSettings.init(getActivity(), this, R.id.lnb_settings_list, R.id.lnb_settings_caption);
            mScanSettings.init(getActivity(), this, R.id.scan_list, R.id.scan_caption);

            // Reuses the global satellite list when one exists. Otherwise it stores a new empty
            // list in Globals so later screens share it.
            if (mSatellites == null) {
                mSatellites = Globals.getSatelliteFrequencies();
                if (mSatellites == null) {
                    mSatellites = new SatelliteFrequencies();
                    Globals.setSatelliteFrequencies(mSatellites);
                    // TODO: should we request the list from the device?
                }
            }
            mScanBtn = (Button)findViewById(R.id.button_scan);
            mScanBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The scan button starts the scan activity in non-download mode with request
                    // code 0.
                    ActivityUtils.startActivity(getActivity(), AutoscanDVBSActivity.class, getBundleForScan(false), 0 );
                }
            });
            mDownloadBtn = (Button)findViewById(R.id.button_download);
            mDownloadBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The download button starts the same activity with isDownload set to true.
                    ActivityUtils.startActivity(getActivity(), AutoscanDVBSActivity.class, getBundleForScan(true), 0 );
                }
            });
            
            // One dialog is reused for every auto-detect run. Dismissing it with back or with the
            // cancel button both end up in stopSatelliteDetection.
            mDiseqcScanProgressDialog = new ProgressDialog(getActivity());
            mDiseqcScanProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDiseqcScanProgressDialog.setCanceledOnTouchOutside(false);
            mDiseqcScanProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stopSatelliteDetection();
                }
            });
            mDiseqcScanProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    stopSatelliteDetection();
                    
                }
            });
            // The lists are built only after the buttons exist, because setupSatellitesList calls
            // updateEnableScan, which enables or disables mScanBtn and mDownloadBtn.
            setupCountryList();
            setupSatellitesList();
            setupLnbSettingsList();
            setupScanList();
            updateUi();
        }
        
        /**
         * internal helper function for show/hide download button
         * 
         * @param visibility
         */
        void ShowDownloadButton(boolean visibility)
        {
            // Turns the flag into VISIBLE or GONE, so a hidden download button takes no layout
            // space.
            final int viewMode = visibility ? View.VISIBLE : View.GONE;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.v(TAG, "mDownloadBtn.setVisibility " + ((viewMode == View.VISIBLE)?"on":"off"));
                        mDownloadBtn.setVisibility(viewMode);
                    } catch (Exception e) {
                        Log.e(TAG, "InetAddress.getByName FAILED -> " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void updateUi()
        {
            // Starts an internet check. On success it records mHasInternet and shows the download
            // button. On error it hides the button, but mHasInternet keeps its current value.
            NetworkUtils.InternetCheckTask t = new NetworkUtils.InternetCheckTask(0L, new NetworkUtils.InternetCheckTask.ResponseHandler()
            {
                @Override
                public void OnSuccess()
                {
                    mHasInternet = true;
                    ShowDownloadButton(true);
                }
                @Override
                public void OnError(String errorMessage)
                {
                    ShowDownloadButton(false);
                }
            });
            t.execute(new Uri[]{NetworkUtils.INTERNET_CHECK_URI});
        }
        
        /**
         * Ends a detection run and undoes what startSatelliteAutoDetect set up: the listener, the
         * progress dialog and the keep-screen-on flag. It is called from onPause, from both dialog
         * cancel paths and when detection finishes.
         */
        protected void stopSatelliteDetection()
        {
            if ( mEyeTVDevice != null )
            {
                mEyeTVDevice.setSatelliteDetectionListener(null);            // first remove the listener so that no further events are sent
                
                // stop satellite detection
                Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // The device stop call runs on a new thread so the caller does not wait
                        // for it. The thread reads mEyeTVDevice when it runs, not when it is
                        // created.
                        mEyeTVDevice.stopSatelliteDetection();
                    }
                };
                t.start();
            }
            mDiseqcScanProgressDialog.dismiss();
            keepScreenOn(false, false);
        }

        private void setupCountryList()
        {
            // Falls back to the "DE" entry when the stored country code is unknown. If neither
            // code resolves, the country list is left empty.
            Countries.Country c = mCountries.getCountryFromCountryCode(Settings.Global.LastSelectedCountry.getValue());
            if(c == null)
                c = mCountries.getCountryFromCountryCode("DE");
            mCountrySettings.clearList();            
            if (c != null)
                mCountrySettings.add(SimpleTextItemTiled.createItem(LISTID_COUNTRY, c.getName(), false, c.getIcon(), 0, true));
            mCountrySettings.update(false);
        }
        
        /**
         * Rebuilds one row per configured DiSEqC position. For example, with two positions and
         * SatellitePositions {192, 0}: position 0 matches the satellite whose orbital position is
         * 192, so it shows that satellite's full name and its flag is true. Position 1 shows "not
         * set" and its flag is false. A stored value of 0 or less is never looked up.
         */
        private void setupSatellitesList()
        {
            mSatelliteSettings.clearList();
            for (int i = 0; i < Settings.Global.DiseqcPositions.getValue(); i++)
            {
                mUseDiseqPos[i] = false;
                String satelliteName = getString(R.string.satellite_not_set);
                int orbitalPos = Settings.Global.SatellitePositions.getValue(i);
                if ( orbitalPos > 0 ) 
                    for (int j = 0; j < (mSatellites.mSatellites.size()); j++)
                    {
                        if (mSatellites.mSatellites.get(j).getOrbitalPosition() == orbitalPos)
                        {
                            satelliteName = mSatellites.mSatellites.get(j).getFullName();
                            mUseDiseqPos[i] = true;
                            break;
                        }
                    }
                // ANDing with the flag clears the scan selection of any position without a known
                // satellite: a stored true and a false flag give false. A position can never be
                // scanned without a satellite.
                Settings.Global.ScanSatellites.setValue(i, Settings.Global.ScanSatellites.getValue(i) & mUseDiseqPos[i]);
                
                ListItem item = null;
                boolean enableCheckBox = false;
                // In remote-control mode the checkboxes stay disabled. Otherwise a checkbox is
                // enabled only when its position has a known satellite.
                if ( true == Feature.RemoteControl ) 
                    enableCheckBox = false;
                else
                    enableCheckBox = mUseDiseqPos[i];
                if (Config.isFlatUiEnabled())
                {
                    // The item id i + 1 matches LISTID_DISEQC_1..4, which onItemClicked uses to
                    // open the satellite picker for this position.
                    item = new FlatItemCheckBox(i + 1, satelliteName, "", 0, 
                            String.format("  %s  ", DeviceUtils.DISEQC_POSITION_PREFIX[i]),
                            true, 
                            enableCheckBox, Settings.Global.ScanSatellites.getValue(i));
                            ((FlatItemCheckBox)item).setOnCheckedChangeListener(this);
                } 
                else 
                {
                    item = new TextItemWithCheckBoxTiled(i + 1, String.format(" %s   ", DeviceUtils.DISEQC_POSITION_PREFIX[i]) + satelliteName, 
                            enableCheckBox, Settings.Global.ScanSatellites.getValue(i));
                    ((TextItemWithCheckBoxTiled)item).setOnCheckedChangeListener(this);
                }
                mSatelliteSettings.add(item);
            }
            // The auto-detect row always comes after the position rows.
            mSatelliteSettings.add(SimpleTextItemTiled.createItem(LISTID_DISEQC_AUTODETECT, getString(R.string.scan_dvbs_auto_detect_satellites), true, 0, 0, true));
            mSatelliteSettings.update(false);
            // Re-evaluates the scan buttons, since the loop above may have cleared ScanSatellites
            // flags.
            updateEnableScan();
        }

        /**
         * Acts only for a matching SAT>IP device when the feature flag is set; otherwise the LNB
         * list is left as it is. It requests the LNB settings each time. If they are already known
         * they are shown now; if not, CEDeviceGotProperty fills the list when they arrive.
         */
        private void setupLnbSettingsList() {
            if (true == EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice))
            {
                if ( true == Feature.Device.DetectNetstream  )
                {
                    EyeTVDeviceSATIP deviceSATIP = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
                    if ( null != deviceSATIP )
                    {
                        Netstream4SatSettings netstream4SatSettings = deviceSATIP.getNetstream4SatSettings();
                        netstream4SatSettings.requestLNBSettings();
                        
                        // was the data already requested - yes than show it
                        if (true == netstream4SatSettings.isSettingsInitialized(EyeTVDeviceSATIP.SatSettings.LnbSettings))
                        {
                            updateLnbSettingsList(netstream4SatSettings);
                        }
                        
                    }
                }
            }            
        }
        
        
        /**
         * Replaces the LNB list with a single row showing the LNB system string. Clicking it opens
         * the LNB setup screen.
         */
        private void updateLnbSettingsList(Netstream4SatSettings netstream4SatSettings)
        {
            mLnbSettings.clearList();
            mLnbSettings.add(DoubleTextItemTiled.createItem(LISTID_LNB_SETTINGS, R.drawable.chevron, R.id.label, R.id.value, netstream4SatSettings.getLnbSystemString(), "", true));
            mLnbSettings.update(false);            
        }
        

        private void setupScanList(){
            // Leaves the scan list with no rows.
            mScanSettings.clearList();
            mScanSettings.update(true);            
        }
        
        /**
         * In remote-control mode the buttons are enabled when any position has a known satellite.
         * Otherwise they are enabled when any scan checkbox is set. For example, ScanSatellites
         * {false,true,false,false} enables both buttons. All four entries are checked whatever
         * DiseqcPositions holds.
         */
        private void updateEnableScan(){
            boolean enabled = false;
            if ( true == Feature.RemoteControl  ) 
            {
                for (int i = 0; i < 4; i++)
                {
                    enabled |= mUseDiseqPos[i];
                }
            }
            else
            {
                for (int i = 0; i < 4; i++)
                {
                    enabled |= Settings.Global.ScanSatellites.getValue(i);
                }
            }
            mScanBtn.setEnabled(enabled);
            mDownloadBtn.setEnabled(enabled);
        }
        
        @Override
        public void onItemClicked(ListItem listItem, View view)
        {
            switch ((int)listItem.getId())
            {
                case LISTID_COUNTRY:
                    {
                        CountryListPopup p = new CountryListPopup(getActivity(), mCountries, Settings.Global.LastSelectedCountry.getValue());
                        p.setOnClickListener(new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int itemIndex)
                            {
                                // A negative index does nothing and leaves the popup open. A valid
                                // choice stores the country code and rebuilds the country row.
                                if (itemIndex >= 0)
                                {
                                    Countries.Country c = mCountries.getCountry(itemIndex);
                                    Settings.Global.LastSelectedCountry.setValue(c.getCountryCode());
                                    setupCountryList();
                                    dialog.dismiss();
                                }
                            }
                        });
                        p.show();
                    }
                    break;
                case LISTID_SCAN_MANUAL:
                {
                    //TODO: add signal strength bar to AutoScanDVBS
                    ActivityUtils.startActivity(getActivity(), AutoscanDVBSActivity.class, getBundleForScan(false), 0);
                }
                break;

                case LISTID_SCAN_DOWNLOAD:
                {
                    ActivityUtils.startActivity(getActivity(), AutoscanDVBSActivity.class, getBundleForScan(true), 0);
                }
                break;

                case LISTID_DISEQC_1:
                case LISTID_DISEQC_2:
                case LISTID_DISEQC_3:
                case LISTID_DISEQC_4:
                {
                    // Turns the row id back into a DiSEqC index: LISTID_DISEQC_3 minus
                    // LISTID_DISEQC_1 gives 2.
                    final int diseqPos = (int)(listItem.getId() - LISTID_DISEQC_1);
                    final int orbital = Settings.Global.SatellitePositions.getValue(diseqPos);
                    int sat = 0;
                    // Popup index 0 means no satellite, and index k stands for entry k - 1 of
                    // mSatellites.mSatellites. So a stored satellite at list index 4 preselects
                    // popup item 5, and an unset position preselects item 0.
                    if ( orbital > 0 ) sat = mSatellites.getSatelliteIndexForOrbitalPos(orbital) + 1;
                    RadioItemsPopup p = new RadioItemsPopup(getActivity(), getString(R.string.scan_dvbs_select_satellite), mSatellites.createPopupList(), sat);
                    p.setOnClickListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int itemIndex)
                        {
                            if (itemIndex >= 0)
                            {
                                int orbitalPos = 0;
                                // Choosing item 0 stores orbital position 0, which clears the
                                // position and, on the next line, its scan flag. Any other choice
                                // turns the scan flag on.
                                if (itemIndex > 0)
                                    orbitalPos = mSatellites.mSatellites.get(itemIndex - 1).getOrbitalPosition();
                                Settings.Global.SatellitePositions.setValue(diseqPos, orbitalPos);
                                Settings.Global.ScanSatellites.setValue(diseqPos, (orbitalPos != 0));
                                // Sends the DiSEqC configuration produced by getDiseqcSettings to
                                // the device as a JSON property, so the device matches the new
                                // setting. With no device, only the settings change.
                                String diseqcSettings = SatelliteFrequencies.getDiseqcSettings();
                                if ( mEyeTVDevice != null )
                                {
                                    mEyeTVDevice.setPropertyJsonStringValue( pglue.kCEGenericDevicePropertyDiseqC,  diseqcSettings );
                                }                                
                                // Rebuilds the rows so the new name, checkbox state and button
                                // enablement show before the popup closes.
                                setupSatellitesList();
                                dialog.dismiss();
                            }
                        }
                    });
                    p.show();
                }
                break;
                
                case LISTID_DISEQC_AUTODETECT:
                    startSatelliteAutoDetect();
                    break;
                    
                case LISTID_LNB_SETTINGS:
                    // Opens the LNB setup screen inside this fragment container. onResume then
                    // rebuilds the LNB row on return.
                    ActivityUtils.startFragment(getFragmentContainer(), Netstream4SatTunerLNBSetupActivity.class, null, 0, 0);
                    break;
                    
            }
        }
        
        @Override
        public boolean onItemLongClick(ListItem listItem, View view, int pos, long id)
        {
            // Long clicks are not consumed.
            return false;
        }
        
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked)
        {
            // In remote-control mode checkbox changes are ignored, matching the disabled
            // checkboxes set in setupSatellitesList.
            if  (false == Feature.RemoteControl ) // don't allow manual change of search satellites List
            { 
                // The checkbox view id selects the ScanSatellites index: ids 1 to 4 map to 0 to 3.
                // Any other id changes nothing but still refreshes the buttons.
                int id = v.getId();
                switch ( id )
                {
                    case LISTID_DISEQC_1: Settings.Global.ScanSatellites.setValue(0, isChecked); break;
                    case LISTID_DISEQC_2: Settings.Global.ScanSatellites.setValue(1, isChecked); break;
                    case LISTID_DISEQC_3: Settings.Global.ScanSatellites.setValue(2, isChecked); break;
                    case LISTID_DISEQC_4: Settings.Global.ScanSatellites.setValue(3, isChecked); break;
                }
                updateEnableScan();
            }
        }
        
        /**
         * Without a device nothing happens. Otherwise it shows the dialog with the first
         * position's prefix. Detection starts only if the internet check has succeeded; if not,
         * the dialog shows the not-connected message and stays open until the user cancels. The
         * screen is kept on in both cases until stopSatelliteDetection runs.
         */
        protected void startSatelliteAutoDetect()
        {
            if ( mEyeTVDevice != null )
            {
                String str = getString(R.string.sat_autoscan_progress_autodetect);
                mDiseqcScanProgressDialog.setMessage(String.format(str, DeviceUtils.DISEQC_POSITION_PREFIX[0]));
                mDiseqcScanProgressDialog.setTitle( getString(R.string.caption_autoscan_dvbs_config) );
                mDiseqcScanProgressDialog.show();
                // check internet before and only if internet is present you can scan 
                if ( mHasInternet == true )
                {
                    mEyeTVDevice.setSatelliteDetectionListener(mDiseqcScanCallbackHandler);
                    mEyeTVDevice.startSatelliteDetection();
                }
                else
                {
                    mDiseqcScanProgressDialog.setMessage(getString(R.string.nsurlerrornotconnectedtointernet));
                }
                keepScreenOn(true, false);

            }
        }
        
        /*                  SatelliteDetectionListener                          */
        @Override
        public void OnGenericDeviceSatelliteDetectionStateCallback(eCEGenericDeviceSatelliteDetectionState state)
        {
            // Logs the progress counters for DiSEqC position, stage, satellite and transponder,
            // plus the number of satellites found and the finished flag.
            Log.e("MM TEST", String.format(
                    "MM TEST ==== %d/%d %d/%d %d/%d %d/%d %d %d ====", 
                    state.getDiseqcIndex(), state.getDiseqcCount(),
                    state.getDiseqcStageIndex(), state.getDiseqcStageCount(),
                    state.getSatelliteIndex(), state.getSatelliteCount(),
                    state.getTransponderIndex(), state.getTransponderCount(),
                    state.getFoundSatellites().size(), state.getFinished() ? 1 : 0
                    ));
            
            // When detection finishes, every position is reset before the results are applied, so
            // positions without a found satellite end up at 0 and not selected. For example, if
            // one satellite is found at DiSEqC position 1 with orbital position 130,
            // SatellitePositions becomes {0,130,0,0} and only ScanSatellites[1] is true.
            if ( state.getFinished() )
            {
                for (int i = 0; i < Settings.Global.SatellitePositions.getCount(); i++)
                {
                    Settings.Global.SatellitePositions.setValue(i, 0);
                    Settings.Global.ScanSatellites.setValue(i, false);
                }
                CEGenericDeviceSatelliteDetectionSatelliteInfoList list = state.getFoundSatellites();
                for (int i = 0; i < list.size(); i++)
                {
                    eCEGenericDeviceSatelliteDetectionSatelliteInfo satInfo = list.get(i);
                    Settings.Global.SatellitePositions.setValue(satInfo.getDiseqcPosition(), satInfo.getOrbitalPosition());
                    Settings.Global.ScanSatellites.setValue(satInfo.getDiseqcPosition(), true);
                }
                
                // Rebuilds the rows from the new settings, then stopSatelliteDetection removes the
                // listener and closes the dialog.
                setupSatellitesList();
                mDiseqcScanProgressDialog.setMessage("");
                stopSatelliteDetection();
            }
            else
            {
                final String str = getString(R.string.sat_autoscan_progress_autodetect);
                // While detection runs, the message names the DiSEqC position being probed, using
                // the state's current index as the prefix.
                mDiseqcScanProgressDialog.setMessage(String.format(str, DeviceUtils.DISEQC_POSITION_PREFIX[state.getDiseqcIndex()]));                
            }
        }
        
        
        /**
         * Handles property replies from the device and completes the LNB request made in
         * setupLnbSettingsList. It returns early if the device is not SAT>IP, the JSON is null or
         * there is no settings object. Otherwise it passes the JSON on and refreshes the LNB row
         * once the LNB settings are initialized.
         */
        @Override
        public void CEDeviceGotProperty(EyeTVDevice eyeTVDevice, int connectionID, long propertyType, GenericDeviceProperty eCEGenericDeviceProperty)
        {
            EyeTVDeviceSATIP deviceSATIP = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(eyeTVDevice);
            if ( null == deviceSATIP )  return;
            String jsonString = eCEGenericDeviceProperty.getJsonValue();
            if (jsonString == null) return;
            Netstream4SatSettings netstream4SatSettings = deviceSATIP.getNetstream4SatSettings();
            if ( null == netstream4SatSettings ) return;
            netstream4SatSettings.deviceGotProperty(eyeTVDevice, jsonString);
            
            // once the LNB settings are known, update the LNB list
            if ( true == netstream4SatSettings.isSettingsInitialized(EyeTVDeviceSATIP.SatSettings.LnbSettings) )
            {
                updateLnbSettingsList(netstream4SatSettings);
            }
        }
        
        // -------------------------------------------------------------------------------------------
        // for flat ui
        @Override
        public void onActionButtonClicked(FlatUiUtils.ActionButton button, View viewCallingPopup)
        {
            // In the flat UI the menu button offers the same satellite auto-detection as the list
            // row. Other action buttons are ignored.
            if ( FlatUiUtils.ActionButton.MENU == button )
            {
                PopupMenu popup = UIUtils.getPopupMenu(getActivity(), viewCallingPopup, Gravity.BOTTOM);
                popup.getMenu().add(getString(R.string.scan_dvbs_auto_detect_satellites));
                popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() 
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        startSatelliteAutoDetect();
                        return true;
                    }
                });
                popup.show();
            }
        }

    }
}
