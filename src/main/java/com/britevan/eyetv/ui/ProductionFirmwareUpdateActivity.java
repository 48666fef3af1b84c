/*
 * Drives a production screen that lists nearby Wi-Fi networks whose SSID has the device prefix.
 * For one device at a time, it joins the network, waits for the device to appear, then checks or
 * uploads firmware or tunes a fixed channel. UI events call startProductionThread, which runs a
 * LooperThread. That worker calls doConnectAndAction, which uses connectToSSID and
 * doFirmwareUpdate and reports back through updateItem, posting row changes to mHandler. Static
 * volatile flags and the static mUpdateInfo are shared by the UI thread, the worker and the device
 * callbacks, which write the progress and abort flags that the worker's polling loops read.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.discovery.WifiAutoConnect;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.FirmwareUpdate;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.ProductionItemTiled;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**************/
/*   ACTIVITY */
/**************/
public class ProductionFirmwareUpdateActivity extends FragContainer {

    static final String TAG = "FW UPDATE";
    /**
     * Fixed channel description that the tune action deserializes with Channel.deserializeFromJSON
     * and asks each device to tune within 5000 ms.
     */
    final static String tuneChannel =
            "{\"broadcaster_id\":96,\"channel_index\":0,\"channel_number\":0,\"channel_number_minor\":0,"
            + "\"name\":\"Das Erste\","
            + "\"original_netw_id\":8468,"
            + "\"pids\":\"100-4,101-0,4370-1-de ,4371-1-mis,4372-2-de \","
            + "\"provname\":\"ARD\",\"service_id\":256,\"service_type\":1,"
            + "\"transponder_id\":6144,"
            + "\"tune_params\":{\"BandwidthKhz\":8000,\"FrequencyKhz\":690000,\"Type\":1}"
            + "}";

    /**
     * Hands the layout, the container view id and the Fragment class to FragContainer, and turns
     * dialogs off for this screen.
     */
    public ProductionFirmwareUpdateActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
        this.mShowDialogs = false;
    }

    /**
     * Does not call the superclass, so the back key never closes the activity; it only requests a
     * new scan, which the next list rebuild can use.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "start WiFi scan", Toast.LENGTH_SHORT).show();
        startWifiScan();
    }

    /**
     * Static so the activity and its fragment can both request a scan. It uses the application
     * context and does nothing when the Wi-Fi service is unavailable; results are read later by
     * NetworkUtils.getWifiList in setupList.
     */
    static void startWifiScan() {
        WifiManager wifiManager = (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    /*************/
    /* FRAGMENT */
    /*************/
    public static class Fragment
            extends BasicFragment
            implements StdList.OnClickListener, ListItem.OnButtonClickListener {

        /**
         * True from startProductionThread until the worker finishes its actions. While it is set,
         * new runs are refused and the device list is not rebuilt. Being static, it spans fragment
         * instances.
         */
        static volatile boolean mUpdateInProgress;
        /**
         * Stops the worker's loop over all rows before the next device. LooperThread.quit sets it
         * and startProductionThread clears it.
         */
        static volatile boolean mAbortAll;
        /**
         * Ends every wait loop for the current device: the Wi-Fi wait, the device wait, the upload
         * progress loop and the tune wait. doConnectAndAction clears it per device, so setting it
         * alone skips only the current device, while quit also sets mAbortAll.
         */
        static volatile boolean mAbortSingle;
        // Set while a tapped device's connect runs; further taps wait for it, as they did when it
        // ran on the UI thread.
        volatile boolean mConnecting;

        /**
         * Per-row production state. updateItem maps each value one-to-one onto a
         * ProductionItemTiled mode, and OnButtonClick picks the row button's action from it.
         */
        public enum ProdState {
            Unknown
            , UpdateRequired
            , Updating
            , FactoryReset
            , Updated
            , TuneOk
            , TuneFailed
            ;
        }

        /**
         * Snapshot of one device's progress, addressed to a row by idx, its position in the
         * adapter.
         */
        public static class UpdateInfo {
            public String fwOrg = "";
            public String fwNew = "";
            public String SSID = "";
            public String msg = null;
            public boolean isUpdating = false;
            public ProdState state = ProdState.Unknown;
            public int idx = 0;
            /**
             * Written by the device progress and command-finished callbacks and polled by the
             * worker, hence volatile. Only the value in the shared mUpdateInfo is ever read.
             */
            public volatile double progress = 0.0;

            public UpdateInfo() {
            }

            /**
             * Copies every field except progress, which stays 0.0 in the copy; copies are used
             * only for what a row displays.
             */
            public UpdateInfo(UpdateInfo copy) {
                this.fwOrg = copy.fwOrg;
                this.fwNew = copy.fwNew;
                this.SSID = copy.SSID;
                this.msg = copy.msg;
                this.isUpdating = copy.isUpdating;
                this.state = copy.state;
                this.idx = copy.idx;
            }
        }

        /**
         * Action ids that onItemClicked compares with the id of the clicked folder-list item; the
         * matching one is passed to the worker as its action.
         */
        public static final int PA_SCANDEVICES = 1;
        public static final int PA_CHECKFIRMWARE = 2;
        public static final int PA_UPDATEFIRMWARE = 3;
        public static final int PA_FACTORYRESET = 4;
        public static final int PA_TUNE = 5;

        protected StdList mList = null;
        protected List<ProductionItemTiled> mListItems = null;
        protected StdList mFolderList = null;
        /**
         * Built with the no-argument constructor, so it posts to the looper of the thread that
         * creates the fragment; every view change made from the worker goes through it.
         */
        Handler mHandler = new Handler();

        protected Button mCancelUpdate = null;
        protected TextView mConnectedDevice = null;
        /**
         * Shared record of the device being processed. The worker fills it and the device
         * callbacks write its progress and state.
         */
        static UpdateInfo mUpdateInfo = new UpdateInfo();
        /**
         * Name of the last chosen operation, shown in the cancelled message that doFirmwareUpdate
         * builds.
         */
        protected String mLastSelectedOperation = "";
        /**
         * Gates row taps, and in doFirmwareUpdate turns a device that needs no update into the
         * FactoryReset state instead of Updated.
         */
        protected boolean mAllowFactoryReset = true;

        /**
         * Worker for the current run. It is kept after its actions finish because it keeps looping
         * until quit.
         */
        LooperThread mLooperThread = null;
        Thread mWifiListThread = null;

        public Fragment() {
            super(R.layout.frag_production_firmware_update);
        }


        /**
         * Binds the caption, the cancel button and the device list; the cancel button quits the
         * worker, which raises both abort flags.
         */
        @Override
        public void initializeUi() {
            super.initializeUi();

            setTopBarCaption(R.string.device_info_firmware_name);
            setTopBarBackButtonVisible(false);

            mConnectedDevice = (TextView) findViewById(R.id.production_caption);
            mConnectedDevice.setVisibility(View.GONE);

            mCancelUpdate = (Button) findViewById(R.id.button_update_cancel);
            mCancelUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLooperThread != null) {
                        mLooperThread.quit();
                    }
                }
            });

            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, new StdList.OnClickListener() {
                @Override
                public void onItemClicked(ListItem item, View v) {
                    // Tapping a device row joins its network on a new thread, because
                    // connectToSSID blocks and polls once a second until the SSID matches or
                    // mAbortSingle is set.
                    if (true == mAllowFactoryReset) {
                        ProductionItemTiled item2 = (ProductionItemTiled) item;
                        ScanResult result = (ScanResult) item.getExtraObject();
                        // The placeholder item carries no scan result
                        if (result == null) {
                            return;
                        }
                        UpdateInfo info = new UpdateInfo();
                        info.idx = (int) (item.getId() - 1);
                        info.SSID = result.SSID;
                        info.state = item2.getState();
                        // This test returns at once, so a tap that comes while an earlier connect
                        // is still running is not queued.
                        if (mConnecting) {
                            return;
                        }
                        mConnecting = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The finally clears mConnecting even if the connect throws,
                                    // so later taps are accepted again.
                                    connectToSSID(info);
                                } finally {
                                    mConnecting = false;
                                }
                            }
                        }).start();
                    }
                }

                @Override
                public boolean onItemLongClick(ListItem listItem, View v, int position, long id) {
                    return false;
                }
            });

            mListItems = new ArrayList<ProductionItemTiled>();
        }

        /**
         * Must be called before updateUi, which calls setSelected on this list without a null
         * check.
         */
        public void setFolderList(StdList folderList) {
            this.mFolderList = folderList;
        }

        /**
         * Rebuilds the device list unless a run is active, and enables either the folder actions
         * or the cancel button, never both.
         */
        public void updateUi() {
            super.updateUi();
            updateList();
            updateButtons(!mUpdateInProgress);
            mFolderList.setSelected(-1);
        }

        /**
         * Unless an update runs, the placeholder row shows at once. The real list is built 2000 ms later, giving the scan
         * started beforehand time to deliver results. It is not rebuilt while an update runs, so
         * row positions stay valid for updateItem.
         */
        private void updateList() {
            Log.d(TAG, "\\ updateList");
            if (!mUpdateInProgress) {
                setupEmtpyList();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        setupList();
                    }
                }, 2000);
            }
            Log.d(TAG, "/ updateList");
        }

        /**
         * When isEnabled is true, every folder-list item is enabled and cancel is disabled. False
         * does the reverse, which is used while a run is active.
         */
        private void updateButtons(boolean isEnabled) {
            mCancelUpdate.setEnabled(!isEnabled);
            if (mFolderList != null) {
                for (int i = 0; i < mFolderList.size(); i++) {
                    mFolderList.getAdapter().getItem(i).setEnabled(isEnabled);
                }
            }
        }

        /**
         * Worker-thread variant: it posts to mHandler and reads mUpdateInProgress only when the
         * post runs.
         */
        private void updateButtonsFromThread() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateButtons(!mUpdateInProgress);
                }
            });
        }


        /**
         * Shows one 'Initializing...' row with id 0 and no extra object, so tapping it does
         * nothing and the worker skips it.
         */
        private void setupEmtpyList() {
            this.mListItems.clear();
            ProductionItemTiled item = new ProductionItemTiled((long) 0, "Initializing...", "");
            this.mListItems.add(item);
            item.setMode(ProductionItemTiled.Modes.Unknown);
            this.mList.setupStdList(this.mListItems, ListViewUtils.updateViewTypes(this.mListItems), 0);
        }

        /**
         * Lists only networks whose SSID starts with Feature.Wifi.SSIDPrefix. Each id is the list
         * size before the add, so ids equal adapter positions 0, 1, 2, and doConnectAndAction
         * passes them to updateItem as idx. Each row keeps its ScanResult and sends its button
         * clicks to OnButtonClick.
         */
        private void setupList() {
            Log.d(TAG, "\\ setupList");
            this.mListItems.clear();
            this.mList.cleanList();

            List<ScanResult> wifiList = NetworkUtils.getWifiList();
            // A null scan list leaves the list empty, while the caption is still reset to '--'.
            if (null != wifiList) {
                for (ScanResult result : wifiList) {
                    if (NetworkUtils.checkSSIDStartsWith(Feature.Wifi.SSIDPrefix, result.SSID)) {
                        ProductionItemTiled item = new ProductionItemTiled((long) mListItems.size(), result.SSID, "");
                        item.setMode(ProductionItemTiled.Modes.Unknown);
                        item.setExtraObject(result);
                        item.setOnConfirmationClickListener(this);
                        this.mListItems.add(item);
                    }
                }
            }

            mConnectedDevice.setText("--");
            this.mList.setupStdList(this.mListItems, ListViewUtils.updateViewTypes(this.mListItems), 0);
            Log.d(TAG, "/ setupList");
        }

        /**
         * Starts one run: a null item means every listed device, otherwise only that row. If a run
         * is already in progress, nothing happens.
         */
        void startProductionThread(ProductionItemTiled item, int prodAction) {
            if (mUpdateInProgress) {
                return;
            }
            // A finished worker still sits in Looper.loop, so it is quit and joined before a new
            // one is made. quit raises both abort flags, and they are reset below.
            if (mLooperThread != null) {
                try {
                    mLooperThread.quit();
                } catch (Exception e) {
                };
                ThreadUtils.join(mLooperThread);
            }
            
            mLooperThread = new LooperThread(item, prodAction);
            // Set before start: if it were set after, a short run could clear it first and leave
            // it true, blocking every later run.
            mUpdateInProgress = true;
            updateButtons(false);
            mAbortAll = false;
            mAbortSingle = false;
            mLooperThread.start();
        }

        /**
         * Worker thread with its own Looper, which lets quit end it by posting to mLooperHandler
         * once its actions are done.
         */
        class LooperThread extends Thread {

            final int mProdAction;
            final ProductionItemTiled mItemToUpdate;
            private Handler mLooperHandler;

            LooperThread(ProductionItemTiled item, int action) {
                this.mProdAction = action;
                this.mItemToUpdate = item;
            }

            public void run() {
                Looper.prepare();
                mLooperHandler = new Handler();

                // Batch mode handles rows in order and stops when mAbortAll is set. Rows without a
                // ScanResult are skipped, and the update action processes only rows in the
                // UpdateRequired state left by an earlier check.
                if (null == mItemToUpdate) {
                    for (ProductionItemTiled item : mListItems) {
                        if (true == mAbortAll) {
                            break;
                        }
                        ScanResult result = (ScanResult) item.getExtraObject();
                        if (result != null) {
                            if ((PA_UPDATEFIRMWARE != mProdAction) || (ProdState.UpdateRequired == item.getState())) {
                                doConnectAndAction(result.SSID, (int) item.getId(), mProdAction);
                            }
                        }
                    }
                } else {
                    ScanResult result = (ScanResult) mItemToUpdate.getExtraObject();
                    if (result != null) {
                        doConnectAndAction(result.SSID, (int) mItemToUpdate.getId(), mProdAction);
                    }
                }

                // Cleared before the loop starts, so the UI is usable again while the thread waits
                // to be quit.
                mUpdateInProgress = false;
                updateButtonsFromThread();
                // Blocks until QuitLooper runs; ThreadUtils.join in startProductionThread returns
                // only after that.
                Looper.loop();
            }

            class QuitLooper implements Runnable {
                @Override
                public void run() {
                    Looper.myLooper().quit();
                }
            }

            /**
             * Raises both abort flags so any wait loop ends within its sleep interval, then posts
             * QuitLooper. Before run has created mLooperHandler, only the flags are set.
             */
            public void quit() {
                mAbortAll = true;
                mAbortSingle = true;
                if (mLooperHandler != null) {
                    final QuitLooper quitLooper = new QuitLooper();
                    mLooperHandler.post(quitLooper);
                }
            }
        }

        /**
         * Writes the text between two separator lines at info level.
         */
        static void logHeader(String text) {
            Log.i(TAG, "----------------------------------------");
            Log.i(TAG, "| " + text);
            Log.i(TAG, "----------------------------------------");
        }

        /**
         * Handles one device: it joins the device's network, registers the device, waits for it
         * and runs the action. ipos is the row position that updateItem shows.
         */
        void doConnectAndAction(String ssid, int ipos, int prodAction) {
            Log.d(TAG, "\\ doConnectAndAction");

            logHeader("Connect to Wifi device");
            // Cleared per device so an abort of the previous device does not skip this one; a
            // batch cancel still stops through mAbortAll.
            this.mAbortSingle = false;
            mUpdateInfo.idx = ipos;
            // Reset because the upload loop in doFirmwareUpdate ends once progress reaches 1.0,
            // and a value left from the previous device would end it at once.
            mUpdateInfo.progress = 0;
            mUpdateInfo.SSID = ssid;
            mUpdateInfo.msg = "Waiting for connection ...";
            mUpdateInfo.state = ProdState.Unknown;
            updateItem(mUpdateInfo);
            // Blocks until the device's network is the current SSID or mAbortSingle is set; the
            // code continues in either case.
            connectToSSID(mUpdateInfo);

            Log.d(TAG, String.format("  %s: connected", ssid));

            logHeader("Create device");
            EyeTVDeviceMeron.CheckAndAddDevice();
            boolean hasDevice = false;
            long startTime = System.currentTimeMillis();
            // Polls once a second for up to 10000 ms, about ten checks, for
            // Globals.getCurrentDevice to return a device after CheckAndAddDevice.
            while (!mAbortSingle && 10000 > (System.currentTimeMillis() - startTime)) {
                ThreadUtils.sleep(1000);
                hasDevice = Globals.getCurrentDevice() != null;
                Log.d(TAG, String.format("  %s: Has current device = %d", ssid, hasDevice ? 0 : 1));
                if (hasDevice) {
                    break;
                }
            }

            logHeader("Check firmware version");
            // If no device appeared in time, the action is skipped and the row keeps 'Waiting for
            // connection ...'.
            if (hasDevice) {
                EyeTVDevice device = Globals.getCurrentDevice();
                if (device != null) {
                    mUpdateInfo.msg = "Connected";
                    mUpdateInfo.state = ProdState.Unknown;
                    updateItem(mUpdateInfo);

                    switch (prodAction) {
                        case PA_CHECKFIRMWARE:
                            doFirmwareUpdate(device, true, false);
                            break;

                        case PA_UPDATEFIRMWARE:
                            doFirmwareUpdate(device, false, false);
                            break;

                        // Factory reset has no work here, and the row stays 'Connected'.
                        case PA_FACTORYRESET:
                            break;

                        case PA_TUNE:
                            Channel channel = Channel.deserializeFromJSON(tuneChannel);
                            // Waits up to 5000 ms for the tune. On failure, streaming is stopped
                            // and mAbortSingle is set so the wait below is skipped.
                            boolean okTuned = device.selectChannelSync(channel, 5000);
                            if (false == okTuned) {
                                device.stopStreaming();
                                mUpdateInfo.msg = "Device didn't tune";
                                mUpdateInfo.state = ProdState.TuneFailed;
                                updateItem(mUpdateInfo);
                                mAbortSingle = true;
                            }

                            // On success this waits with no time limit until CEDeviceDataArrived
                            // or a cancel sets mAbortSingle.
                            while (!mAbortSingle) {
                                ThreadUtils.sleep(500); // Data arrived will be called do update UI and set "mAbort" to true
                            }
                            break;

                        default:
                            break;
                    }
                }
            }

            Log.d(TAG, "/ doFirmwareUpdate");
        }

        /**
         * Reads the old and new versions from the device's FirmwareUpdate, then either reports the
         * result or performs the upload. isJustCheck only reports, and isReset runs a factory
         * reset instead of an upload; both calls in doConnectAndAction pass isReset false.
         */
        void doFirmwareUpdate(EyeTVDevice device, boolean isJustCheck, boolean isReset) {
            Log.d(TAG, "\\ doFirmwareUpdate");

            FirmwareUpdate eye_fwu = device.getFirmwareUpdate();
            mUpdateInfo.fwOrg = eye_fwu.getOldVersion();
            mUpdateInfo.fwNew = eye_fwu.getNewVersion();

            // Worked case: getRequired true gives UpdateRequired. False gives FactoryReset while
            // mAllowFactoryReset is true, otherwise Updated. OnButtonClick later reads this state
            // from the row.
            mUpdateInfo.state = true == eye_fwu.getRequired() ? ProdState.UpdateRequired : mAllowFactoryReset ? ProdState.FactoryReset : ProdState.Updated;
            mUpdateInfo.isUpdating = false;
            // Display changes go into this copy while the callbacks keep writing progress into
            // mUpdateInfo.
            UpdateInfo info = new UpdateInfo(mUpdateInfo);
            if ((true != eye_fwu.getRequired()) && (true != isReset)) {
                info.msg = "Up to date: " + eye_fwu.getOldVersion();
                updateItem(info);
            } else if (isJustCheck) {
                info.msg = String.format("Update required: %s -> %s", eye_fwu.getOldVersion(), eye_fwu.getNewVersion());
                updateItem(info);
            } else {
                logHeader("Update firmware version");
                if (true == isReset) {
                    info.state = ProdState.Unknown;
                    info.msg = "Factory reset in progress...";
                    updateItem(info);
                } else {
                    info.state = ProdState.Unknown;
                    info.msg = String.format("Updating: %s -> %s", eye_fwu.getOldVersion(), eye_fwu.getNewVersion());
                }
                updateItem(info);

                ThreadUtils.sleep(1000);
                mUpdateInfo.isUpdating = true;
                String eye_firmwarePath = device.getFirmwarePath();
                if (true == isReset) {
                    device.setPropertyScalarValue(pglue.kCEGenericDevicePropertyFactoryReset, (long) 0);
                    // A reset counts as complete at once; CEDeviceCommandFinished also sets
                    // progress to 1.0 when the reset command finishes.
                    mUpdateInfo.progress = 1.0;
                } else {
                    // Starts the upload. CEDeviceCommandProgress writes the fraction done into
                    // mUpdateInfo.progress, which this loop polls every 500 ms. Example: progress
                    // 0.42 gives iPercent 42 and the row text '42%'.
                    device.setPropertyStringValue(pglue.kCEGenericDevicePropertyFirmwareFileUpload, eye_firmwarePath);
                    while (!mAbortSingle) {
                        if (1.0 <= mUpdateInfo.progress) {
                            break;
                        }
                        int iPercent = (int) (mUpdateInfo.progress * 100);
                        ThreadUtils.sleep(500);
                        info.state = ProdState.Updating;
                        info.msg = String.format("%d%%", iPercent);
                        updateItem(info);
                        Log.d(TAG, String.format("doFirmwareUpdate, progress:  %d%%", iPercent));
                    }
                }

                mUpdateInfo.isUpdating = true;

                // Progress below 1.0 here means the loop ended through mAbortSingle.
                if (mUpdateInfo.progress >= 1.0) {
                    info.msg = "Device updated and rebooting...";
                } else {
                    info.msg = "Update FAILED";
                }
                updateItem(info);
            }

            // After an abort, the device's generic device is destroyed and recreated before the
            // row shows the operation name followed by 'cancelled'.
            if (true == mAbortSingle) {
                device.destroyGenericDevice();
                device.createGenericDevice();

                info.state = ProdState.Unknown;
                info.msg = mLastSelectedOperation + " cancelled";
                updateItem(info);
            }
            Log.d(TAG, "/ doFirmwareUpdate");
        }


        /**
         * The scan list is read once; if connectToSsid returns -1, it is retried each second with
         * that same list. Because equals is called on the wanted ssid, a null current SSID just
         * counts as not connected.
         */
        void connectToSSID(UpdateInfo info) {
            String ssid = info.SSID;
            WifiManager wifiManager = (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResultList = NetworkUtils.getWifiList();

            int noId = WifiAutoConnect.connectToSsid(wifiManager, scanResultList, ssid, true);
            Log.d(TAG, String.format("  %s: wait for connection", ssid));

            while (!mAbortSingle) {
                if (-1 == noId) {
                    noId = WifiAutoConnect.connectToSsid(wifiManager, scanResultList, ssid, true);
                }

                String currentssid = NetworkUtils.getSSID();
                Log.d(TAG, String.format("  %s: waiting ... ('%s' connected)", ssid, currentssid));
                if (true == ssid.equals(currentssid)) {
                    break;
                }
                ThreadUtils.sleep(1000);
            }
            // Also reached after an abort, so the caption then names a network that may not have
            // been joined.
            setConnectedDevice(info);
        }

        void setConnectedDevice(UpdateInfo updateInfo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnectedDevice.setText("Connected device: " + updateInfo.SSID);
                }
            });
        }


        /**
         * Rows are addressed by position, and an idx outside 0 to count-1 is ignored, so a shorter
         * list does not throw here.
         */
        void updateItem(UpdateInfo info) {
            // Need a copy because the delivered info could be modified before actuall usage
            final UpdateInfo tUpdateInfo = new UpdateInfo(info);
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if ((mList.getAdapter().getCount() > tUpdateInfo.idx) && (0 <= tUpdateInfo.idx)) {
                        ProductionItemTiled item = (ProductionItemTiled) mList.getAdapter().getItem(tUpdateInfo.idx);
                        if (item != null) {
                            switch (tUpdateInfo.state) {
                                case Unknown:
                                    item.setMode(ProductionItemTiled.Modes.Unknown);
                                    break;

                                case UpdateRequired:
                                    item.setMode(ProductionItemTiled.Modes.Update);
                                    break;

                                case FactoryReset:
                                    item.setMode(ProductionItemTiled.Modes.FactoryReset);
                                    break;

                                case Updated:
                                    item.setMode(ProductionItemTiled.Modes.Updated);
                                    break;

                                case Updating:
                                    item.setMode(ProductionItemTiled.Modes.Updating);
                                    break;

                                case TuneOk:
                                    item.setMode(ProductionItemTiled.Modes.TuneOk);
                                    break;

                                case TuneFailed:
                                    item.setMode(ProductionItemTiled.Modes.TuneFailed);
                                    break;

                                default:
                                    break;
                            }
                            // A null msg keeps the row's current text and changes only its mode.
                            if (tUpdateInfo.msg != null) {
                                item.setRightText(tUpdateInfo.msg);
                            }
                            mList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        /**
         * Leaving the screen aborts any active run through the same path as the cancel button.
         */
        public void onPause() {
            if (mLooperThread != null) {
                mLooperThread.quit();
            }
            super.onPause();
        }

        /**
         * Turns off the app's Wi-Fi auto-connect setting and its discovery, then requests a scan.
         * updateUi shows the placeholder and builds the list 2000 ms later from the scan results.
         */
        @Override
        public void onResume() {
            super.onResume();
            Settings.Global.WifiAutoConnectEnabled.setValue(false);
            Globals.stopWifiAutoConnectDiscovery(false, true, false);
            startWifiScan();
            updateUi();
        }

        /************/
        /* Callback */
        /************/
        public void CEDeviceDataArrived(EyeTVDevice device) {
            // The first data from the device counts as a successful tune: streaming stops, the
            // current row shows TuneOk, and mAbortSingle ends the tune wait in doConnectAndAction.
            device.stopStreaming();
            mUpdateInfo.msg = "Device successfully tuned";
            mUpdateInfo.state = ProdState.TuneOk;
            updateItem(mUpdateInfo);
            mAbortSingle = true;
        }

        public void CEDeviceCommandFinished(EyeTVDevice device, int command, long propertyKey, int resultCode) {
            // Only a finished factory-reset property set is acted on, and its result code is not
            // checked.
            if (command == tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue()) {
                if (propertyKey == pglue.kCEGenericDevicePropertyFactoryReset) {
                    mUpdateInfo.progress = 1.0;
                }
            }
        }

        public void CEDeviceCommandProgress(EyeTVDevice device, int command, long propertyKey, double progress) {
            // Feeds the upload loop in doFirmwareUpdate; other commands and properties are
            // ignored.
            if (command == tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue()) {
                if (propertyKey == pglue.kCEGenericDevicePropertyFirmwareFileUpload) {
                    mUpdateInfo.progress = progress;
                }
            }
        }

        /***************/
        /* LISTENERS */
        /***************/

        @Override
        public void onItemClicked(ListItem item, View view) {
            // The clicked folder-list item's id picks the action by matching the PA_ constants.
            // Check, update and tune run across all listed devices, while factory reset does
            // nothing.
            int itemId = (int) item.getId();
            switch (itemId) {
                case PA_SCANDEVICES:
                    startWifiScan();
                    // Rebuilds the list 2000 ms after this scan request, unless a run is active.
                    updateList();
                    mLastSelectedOperation = "'Scan new devices'";
                    break;

                case PA_CHECKFIRMWARE:
                    startProductionThread(null, itemId);
                    // Set after the worker starts; it is read only when a cancelled message is
                    // built.
                    mLastSelectedOperation = "'Check firmware'";
                    break;

                case PA_UPDATEFIRMWARE:
                    startProductionThread(null, itemId);
                    mLastSelectedOperation = "'Update firmware'";
                    break;

                case PA_FACTORYRESET:
                    break;

                case PA_TUNE:
                    mLastSelectedOperation = "'Tuning'";
                    startProductionThread(null, itemId);
                    break;

                default:
                    break;
            }
        }

        /**
         * Row button handler. UpdateRequired starts an update of that row only. Updating sets
         * mAbortSingle, which ends that device's upload loop and leads to the cancelled message.
         * FactoryReset only records the operation name, and the other states only log.
         */
        public void OnButtonClick(ListItem item, View v) {
            ProductionItemTiled item2 = (ProductionItemTiled) item;
            ProdState state = item2.getState();
            switch (state) {
                case UpdateRequired:
                    mLastSelectedOperation = "Update device";
                    Log.i(TAG, "ProdState = Update");
                    startProductionThread(item2, PA_UPDATEFIRMWARE);
                    break;

                case FactoryReset:
                    mLastSelectedOperation = "Factory reset";
                    Log.i(TAG, "ProdState = FactoryReset");
                    break;

                case Updated:
                    Log.i(TAG, "ProdState = Updated");
                    break;

                case Updating:
                    Log.i(TAG, "ProdState = Updating");
                    this.mAbortSingle = true;
                    break;

                case Unknown:
                    Log.i(TAG, "ProdState = New");
                    break;
            }
        }

        /**
         * Returning false leaves long presses unhandled.
         */
        @Override
        public boolean onItemLongClick(ListItem item, View v, int position, long id) {
            return false;
        }
    }
}
