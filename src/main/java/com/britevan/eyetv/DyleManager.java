/*
 * Runs the DRM key check and audience-measurement logging when the app comes to the foreground,
 * and starts WiFi auto-connect once they have settled. start launches a worker thread that fetches
 * a DRM server URL, polls for a key update until keys are valid, invalid, or 10 seconds pass, and
 * falls back to the stored keys when offline. It then sends an audience log and starts location
 * updates and a periodic timer. The worker clears mDrmThread and the log send sets
 * mAmHasTriedToSendFirstLog, and a second thread polls both before starting auto-connect. stop
 * reverses all of this, and restart runs stop then start.
 */
package com.britevan.eyetv;

import android.app.Dialog;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.britevan.eyetv.portablelib.swig.GeneralSWI;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.AlertDialogEx;
import com.britevan.eyetv.ui.BasicActivity;
import com.britevan.eyetv.ui.DyleRegistrationTermsActivity;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.SystemUtils;
import com.britevan.eyetv.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registers itself as the callback of mAmTimer, so OnTimer below runs on each timer tick. It also
 * owns the worker threads started by start.
 */
public class DyleManager implements Timer.TimerCallback {
    /**
     * Log tag shared by the nested listener, which appends its own suffix to it.
     */
    final static String TAG = "Dyle";

//---------------------------------------------------------------------
// constants
//---------------------------------------------------------------------

    private static final int DRM_KEY_UPDATE_TIMEOUT_MSEC = 10000;
    /**
     * drmInitializeUrl fetches this address once per run; the trimmed response body becomes the
     * DRM server URL passed to drmInit.
     */
    private static final String NAGRA_REDIRECT_URL = "http://updates.vendor.example/mcv/keymanagement_url";
    /**
     * Timeout passed to the internet check that must succeed before each audience log is sent.
     */
    private static final int AM_SEND_LOG_TIMEOUT_MSEC = 10000;

    /**
     * Static, so the skip count logic and the registrationPanelWasShown flag are shared by every
     * caller, including code that never holds a DyleManager instance.
     */
    public static AmRegistration mAmRegistration = new AmRegistration();

//---------------------------------------------------------------------
// members
//---------------------------------------------------------------------

    private Handler mHandler = null;
    /**
     * Target for the key alert and for startMainActivity; read and written only under
     * mActivityLock, since the DRM thread posts work that reads it.
     */
    private BasicActivity mActivity = null;
    /**
     * Guards mActivity so that a UI resume replacing the activity cannot race an alert or
     * navigation using the old one.
     */
    private Object mActivityLock = new Object();

    /**
     * Library handle taken once in the constructor and used for every DRM and audience call.
     */
    private GeneralSWI mEpl = null;

    /**
     * Outcome of the last DRM run, written by the worker thread. onUiResumed restarts everything
     * unless it is Success or SuccessDrm.
     */
    private DyleError mError = DyleError.UnknownError;
    /**
     * Non-null while a DRM worker runs; the worker nulls it on exit, which both blocks a second
     * start and signals the auto-connect waiter.
     */
    private Thread mDrmThread = null;
    /**
     * Volatile because stop sets it on the caller's thread while the DRM and auto-connect threads
     * poll it in their loops.
     */
    private volatile boolean mAbortThread = false;
    /**
     * Request in flight from drmInitializeUrl, published so stop can abort it and unblock the
     * worker before joining.
     */
    private volatile HttpGet mDrmRequest = null;
    /**
     * Set once drmInit has run with a URL; stop clears it so the next start fetches the URL again.
     */
    private boolean mDrmUrlInitialized = false;
    /**
     * Last result of drmCheckForKeyUpdate. -1 means not yet known, 0 means valid keys, -2 means
     * invalid keys; these are the values the worker branches on.
     */
    private int mDrmKeysStatus = -1;
    /**
     * Remote update status copied after each key check; when non-zero, showAlert adds a toast with
     * this number.
     */
    private int mDrmLastKeyUpdateStatus = 0;
    /**
     * Text for the key alert dialog, set by onUiResumed from a string resource before a restart.
     */
    private String mDrmAlert = "";

    /**
     * Converts platform fixes into the library's Location type and feeds them to audience
     * measurement.
     */
    protected class LocationChangedListener implements LocationListener {
        final String TAG = DyleManager.TAG + " ocation";

        @Override
        /**
         * Called when the location has changed.
         * @param location the location
         */
        public void onLocationChanged(android.location.Location location) {
            // Two of the Location subclass's float fields take doubles, hence the casts below;
            // accuracy feeds both horizontal and vertical accuracy.
            Log.d(TAG, "onLocationUpdate -> location=" + (location != null ? location.toString() : "null"));

            if (location != null) {
                com.britevan.eyetv.portablelib.swig.Location portablelibLoc = new com.britevan.eyetv.portablelib.swig.Location();
                portablelibLoc.setLatitude((float)location.getLatitude());
                portablelibLoc.setLongitude((float)location.getLongitude());
                portablelibLoc.setHorizontalAccuracy(location.getAccuracy());
                portablelibLoc.setVerticalAccuracy(location.getAccuracy());
                portablelibLoc.setAltitude((float)location.getAltitude());
                portablelibLoc.setSpeed(location.getSpeed());

                // Kept even when not forwarded, so amInit can push the latest known fix after
                // amForeground.
                mAmInitialLocation=portablelibLoc;

                /// The first location is only remembered;
                /// any subsequent call of OnLocationChanged()
                /// forwards it via amLocationUpdate()
                if(!mAmHasReceivedLocation) {
                    // If amInit already forwarded a cached fix, this flag is already true, and
                    // every new fix is forwarded right away.
                    mAmHasReceivedLocation=true;
                } else {
                    Log.i(TAG,"onLocationChanged -> call EPL::amLocationUpdate");
                    Config.getPortableLib().amLocationUpdate(mAmInitialLocation);
                }
            }
        }

        @Override
        /**
         * Called when the provider is disabled by the user.
         * @param provider the name of the location provider associated with this
         * update.
         */
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled -> provider=" + (provider != null ? provider : "null"));
        }

        @Override
        /**
         * Called when the provider is enabled by the user.
         * @param provider the name of the location provider associated with this
         * update.
         */
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled -> provider=" + (provider != null ? provider : "null"));
        }

        @Override
        /**
         * Called when the provider status changes.
         * @param provider the name of the location provider associated with this
         * update.
         * @param status {@link LocationProvider#OUT_OF_SERVICE} if the provider
         * is out of service, and this is not expected to change in the near
         * future; {@link LocationProvider#TEMPORARILY_UNAVAILABLE} if the
         * provider is temporarily unavailable but is expected to be available
         * shortly; and {@link LocationProvider#AVAILABLE} if the
         * provider is currently available.
         * @param extras an optional Bundle which will contain provider specific
         * status variables.
         *
         * <p> A number of common key/value pairs for the extras Bundle are listed
         * below. Providers that use any of the keys on this list must
         * provide the corresponding value as described below.
         *
         * <ul>
         *     <li> satellites - the number of satellites used to derive the fix
         * </ul>
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged -> status=" + Integer.toString(status)
                    + ", extras=" + (extras != null ? extras.toString() : "null" ));
        }
    }

    /**
     * One listener instance is kept so amStopLocationUpdates can remove the same object it
     * registered.
     */
    private LocationChangedListener mAmLocationChangedListener = new LocationChangedListener();
    /**
     * Most recent fix converted to the library type; null until the first location arrives.
     */
    private com.britevan.eyetv.portablelib.swig.Location mAmInitialLocation = null;
     /**
      * Created only when audience measurement is enabled; amInit returns before touching it when
      * the feature is off.
      */
     private Timer mAmTimer = null;
     /**
      * Makes amInit idempotent and gates amSendLog; amExit resets it.
      */
     private boolean mAmIsInitializationDone = false;
     /**
      * Tells the listener whether to forward a fix or only cache it.
      */
     private boolean mAmHasReceivedLocation = false;

//---------------------------------------------------------------------
// member methods
//---------------------------------------------------------------------

    /**
     * Constructor
     */
    DyleManager() {
        // The Handler binds to the constructing thread's looper, so alerts posted by the DRM
        // worker run on that thread.
        mEpl = Config.getPortableLib();
        mHandler = new Handler();

        // The timer's callback is this object's OnTimer, which only sends a log; amInit starts it
        // and amExit stops it.
        if(Feature.Dyle.ExpwayAudienceMeasurement) {
            mAmTimer = new Timer(this, 60000);
        }

        return;
    }

//---------------------------------------------------------------------

    public enum DyleError {
        // Success: Web update was successful
        Success,
        // Success: Existing DRM keys are valid
        SuccessDrm,
        // DRM keys are not valid, updates timed out
        Timeout,
        // Registration is incomplete
        RegistrationIncomplete,
        // Alert is shown that no valid DRM keys are loaded
        NoDrmKeys,
        // AutoConnect failed
        AutoConnectFailed,
        // Default error
        UnknownError
    }

//---------------------------------------------------------------------

    /**
     * getLastDyleError()
     * @return Error - whatever took place last
     */
    public DyleError getLastDyleError() {
        // Reflects the worker's last write; until the first run finishes it is UnknownError.
        return mError;
    }

//---------------------------------------------------------------------

    /**
     * start()
     * The single entry point for starting up everything Dyle
     * Warning - Requires you to call setActivity before if you want an alert
     */
    private void start() {
        // Private and only reached through restart, so stop has always joined the previous worker
        // before this runs. The internet flag is only logged.
        Log.d(TAG, "\\ start");

        boolean hasInternet = NetworkUtils.hasInternet();
        Log.d(TAG, "has Internet " + (hasInternet ? "1" : "0"));

        // Guards against a second DRM worker if the previous one has not yet cleared the field.
        if (mDrmThread != null) {
            Log.w(TAG, "DRM already started");
            return;
        }
        // Reset before the auto-connect waiter starts, so it waits for a log attempt from this run
        // rather than an earlier one.
        mAmHasTriedToSendFirstLog = false;
        mAbortThread = false;
        // The thread field is set on the caller's side from the return value; the worker nulls it
        // when done.
        mDrmThread = drmStartThread();
        // Runs on the caller's thread alongside the DRM worker; it does nothing unless
        // registration is complete.
        amInit();
        // Started last so its waiter sees the fresh mDrmThread and the reset flag.
        asyncStartAutoConnectAfterInit();

        Log.d(TAG, "/ start");
        return;
    }

//---------------------------------------------------------------------

    /**
     * stop()
     * Stop everything
     */
    public void stop() {
        Log.d(TAG, "\\ stop");
        boolean hasInternet = NetworkUtils.hasInternet();
        Log.d(TAG, "has Internet " + (hasInternet ? "1" : "0"));

        // Set first so both polling threads leave their loops at their next check.
        mAbortThread = true;
        // Copied to a local because the worker can null the volatile field between the check and
        // the abort.
        HttpGet drmRequest = mDrmRequest;
        if (drmRequest != null) {
            // Aborting unblocks httpclient.execute in drmInitializeUrl, so the join below does not
            // wait for a network timeout.
            drmRequest.abort();
        }
        // Local copy for the same reason: the worker clears mDrmThread as it exits.
        Thread drmThread = mDrmThread;
        if (drmThread != null) {
            // Waits for the worker to finish so no stale thread writes mError or mDrmKeysStatus
            // after the next start.
            ThreadUtils.join(drmThread);
        }//if
        // Forces the next run to fetch the DRM server URL again.
        mDrmUrlInitialized = false;

        // Stops discovery only where asyncStartAutoConnectAfterInit could have started it, under
        // the same feature and setting checks.
        if(true == Feature.Wifi.AutoConnect)
        {
            if(true == Settings.Global.WifiAutoConnectEnabled.getValue())
            {
                Log.i(TAG, "stopWifiAutoConnectDiscovery");
                Globals.stopWifiAutoConnectDiscovery(true, false, true);
            }
        }

        // Sends a final log after moving measurement to the background, and stops the timer and
        // location updates.
        amExit();


        // Also cleared here in case the worker had not cleared it yet.
        mDrmThread = null;
        Log.d(TAG, "/ stop");

        return;
    }

//---------------------------------------------------------------------

    /**
     * restart()
     * Stop everything and start again
     */
    public void restart() {
        stop();
        start();

        return;
    }

//---------------------------------------------------------------------

    public boolean onUiResumed(BasicActivity activity) {

        // Without the DRM feature this never redirects and never restarts; callers get false.
        if(Feature.Dyle.Drm) {

            //drm is enabled

            final boolean shouldShowRegistrationPanel = mAmRegistration.amShouldShowRegistrationPanel();
            // True means the registration terms screen replaces the current back stack, and the
            // caller is told so by the true return.
            if(shouldShowRegistrationPanel==true) {
                final BasicActivity rootActivity = activity;
                Log.i(TAG, "startActivity DyleRegistrationTermsActivity.class");
                ActivityUtils.startActivityAndClearBackstack(rootActivity, DyleRegistrationTermsActivity.class);

                return true;

            } else {

                //NOTE: context should not be null in here
                Context context = EyeTVApp.getAppContext();
                // The alert text is only refreshed when an application context exists; otherwise
                // the previous text stays.
                if(context!=null) {
                    setDRMAlert(context.getString(R.string.dyle_connection_alert_renew));
                }

                // Set before restart so that a key alert raised by the new run appears on this
                // activity.
                setActivity(activity);

                DyleError error = getLastDyleError();
                // Restarts only after a failed or unfinished run; a resume after success leaves
                // the running state alone.
                if(DyleError.Success != error && DyleError.SuccessDrm != error ) {
                    restart();
                }

                return false;
            }

        }

        return false;
    }

//---------------------------------------------------------------------

    void asyncStartAutoConnectAfterInit() {
        // Both checks match the ones stop uses to stop discovery.
        if(Feature.Wifi.AutoConnect)
        {
            if(Settings.Global.WifiAutoConnectEnabled.getValue())
            {
                // Runs on its own thread because it polls and sleeps for up to about 11 seconds.
                Thread thread = new Thread(new Runnable() {
                   @Override
                   public void run() {
                       Log.d(TAG, "\\ asyncStartAutoConnectAfterInit");

                       // wait until DRM init and the first log attempt are done, or time out
                       final long WAIT_FOR_INIT_TIMEOUT_MSEC = 11000;
                       // 11000 ms is 1 second past the DRM loop's 10000 ms limit, leaving the
                       // worker time to finish its fallback before discovery starts anyway.
                       final long end_time_msec = System.currentTimeMillis() + WAIT_FOR_INIT_TIMEOUT_MSEC;
                       // Leaves early on stop; otherwise it polls every 500 ms, so at most about
                       // 22 polls run before the deadline.
                       while(false == mAbortThread && System.currentTimeMillis() < end_time_msec) {
                            // Ready when the DRM worker has exited and one log attempt has
                            // finished, whether that attempt succeeded or failed. If measurement
                            // is disabled, the log flag never gets set and the wait runs to the
                            // timeout.
                            if(null == mDrmThread && true == mAmHasTriedToSendFirstLog) {
                                Log.i(TAG, "WAIT FOR INIT: DONE (null == mDrmThread && mAmHasTriedToSendFirstLog)");
                                break;
                            } else {
                                ThreadUtils.sleep(500);
                            }
                       }

                       // Reached on success or on timeout, but not after stop, so a stopped run
                       // never starts discovery.
                       if(false == mAbortThread) {
                           Log.w(TAG, "WAIT FOR INIT: Start WiFi Auto-Connect");
                           Globals.startWifiAutoConnectDiscovery();
                       }

                       Log.d(TAG, "/ asyncStartAutoConnectAfterInit");
                   }
               });
                thread.start();
            }
        }//feature
    }

//---------------------------------------------------------------------

    public void setDRMAlert(String alert) {
        // Takes effect for the next showAlert call.
        mDrmAlert = alert;
    }

//---------------------------------------------------------------------

    /**
     * setActivity()
     * @param activity
     */
    public void setActivity(BasicActivity activity) {
        // Replacing the activity under the lock keeps showAlert and startMainActivity from seeing
        // a half-updated target.
        synchronized (mActivityLock) {
            mActivity = activity;
        }//synchronized
    }//setActivity

//---------------------------------------------------------------------

    public void startMainActivity(boolean countSkip) {

        Log.d(TAG, "\\ startMainActivity");

        boolean startMain=false;

        synchronized (mActivityLock) {

            // Navigates only when a current activity exists and it is not already the main screen.
            if (null != mActivity ) {

                Class<? extends BasicActivity> clazz = mActivity.getClass();
                // Compares exact classes, so a subclass of the main screen would still be
                // navigated away from.
                if(EyeTVMain.class!=clazz) {
                    startMain=true;
                }
            }

            if(startMain) {

                // Counts a skip only when navigation actually happens; a skip is counted in the
                // persisted setting read by isRegistrationSkipAllowed.
                if(countSkip) {
                    mAmRegistration.amIncrementRegistrationSkipCount();
                }
                Log.i(TAG, "startActivity EyeTVMain.class");
                ActivityUtils.startActivityAndClearBackstack(mActivity, EyeTVMain.class);
            }
        }

        Log.d(TAG, "/ startMainActivity");
    }//startMainActivity()



//---------------------------------------------------------------------
// private helper
//---------------------------------------------------------------------

    /**
     * showAlert()
     */
    private void showAlert() {
        // Runs on the Handler thread. The lock keeps mActivity fixed while the dialog and toast
        // are built.
        synchronized (mActivityLock) {
            if (null != mActivity) {
                drmKeyNotValidAlert(mActivity, mDrmAlert);
                // For example, a status of 5 shows "Error during Service key update (5)" beneath
                // the alert.
                if (0 != mDrmLastKeyUpdateStatus) {
                    String msg = String.format("Error during Service key update (%d)", mDrmLastKeyUpdateStatus);
                    Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }//synchronized

        return;
    }

//---------------------------------------------------------------------

    //
    // ================== AUDIENCE MEASURMENT
    //

//---------------------------------------------------------------------

    private boolean mAmHasTriedToSendFirstLog = false;

//---------------------------------------------------------------------

    @Override
    /**
     * OnTimer()
     */
    public boolean OnTimer(Timer originTimer) {
        // Fires on each timer tick; amSendLog is skipped with a warning if amExit has already
        // reset initialization.
        amSendLog();
        return true;
    }

//---------------------------------------------------------------------

    public static class AmRegistration {
        /**
         * Skips are allowed while the count is at most 3, so the fourth skip turns
         * isRegistrationSkipAllowed false.
         */
        static final int MAX_NUMBER_OF_REGISTRATION_SKIPS=3;
        /**
         * 600 seconds, which becomes 600000 ms when added to the last-shown time below.
         */
        static final int LIMIT_REGISTRATION_DIALOG_SEC=600;

        /**
         * Decides in order: registration already done hides the panel, shown in this process hides
         * it, never shown before shows it, too many skips shows it, otherwise it shows only once
         * 10 minutes have passed since it was last shown.
         */
        public boolean amShouldShowRegistrationPanel() {
            boolean show=false;

            // Registration completed once is persisted, so the panel stays hidden from then on.
            if(Settings.DrmAndAM.RegistrationDone.getValue()) {
                //if done -> hide
                show=false;
            } else {

                // Reads the shared static instance rather than this, which is the same object when
                // called through mAmRegistration.
                if(true == DyleManager.mAmRegistration.registrationPanelWasShown) {
                    show=false;
                } else {

                    long registrationCallMsec = -1;
                    // -1 in the stored timestamp marks that the panel has never been shown; the
                    // assignment also keeps the value for the 10-minute check.
                    boolean hasneverBeenShownBefore = (-1 == (registrationCallMsec = Settings.DrmAndAM.RegistrationShownLastMsec.getValue()));
                    if(hasneverBeenShownBefore) {
                        show=true;
                    } else {
                        // With 4 or more skips stored, skipping is no longer allowed and the panel
                        // is forced.
                        boolean showMaxTimesReached = !isRegistrationSkipAllowed();
                        if(showMaxTimesReached) {
                            //if button pressed more x times -> show
                            show=true;
                        } else {

                            //if button pressed less than x time, but less than y seconds ago -> hide

                            Date dateNow = new Date();
                            long now = dateNow.getTime();
                            // For example, if it was last shown at T ms, a check at T+500000 hides
                            // it, and one at T+700000 is past T+600000 and shows it.
                            long limit = registrationCallMsec + (LIMIT_REGISTRATION_DIALOG_SEC*1000l);
                            if(now>limit) {
                                //if button pressed longer than y seconds ago -> show
                                show=true;
                            }
                        }
                    }
                }
            }

            return show;
        }

        public boolean registrationPanelWasShown = false;


        /**
         * Clamps a negative stored count to 0, so a corrupt or unset value counts as no skips.
         */
        int getNumSkips() {
            int numClicks = Settings.DrmAndAM.RegistrationSkips.getValue();
            // Clamping here also means the increment below never starts from a negative number.
            if(numClicks<0) {
                numClicks=0;
            }

            return numClicks;
        }

        public void amIncrementRegistrationSkipCount() {
            int numClicks = getNumSkips();
            numClicks++;
            Settings.DrmAndAM.RegistrationSkips.setValue(numClicks);
        }

        /**
         * Counts 0 to 3 allow another skip; the check uses <=, so the limit itself is still
         * allowed.
         */
        public boolean isRegistrationSkipAllowed() {
            int numClicks = getNumSkips();
            return numClicks<=MAX_NUMBER_OF_REGISTRATION_SKIPS;
        }
    }

    /**
     * amInit()
     * Enable Audience measurement. Only allowed if foregrounded.
     */
    protected void amInit() {
        // When the feature is off, mAmTimer is null, so this early return keeps the timer call
        // below from running.
        if(!Feature.Dyle.ExpwayAudienceMeasurement) {
            return;
        }

        // Prevents duplicate location listeners, foreground calls and timer starts until amExit
        // clears the flag.
        if(mAmIsInitializationDone) {
            Log.i(TAG, "amInit already called");
            return;
        }

        Log.d(TAG, "\\ amInit");

        // Measurement starts only after registration; while the panel is still due, nothing is
        // initialized and a later start tries again.
        if(!mAmRegistration.amShouldShowRegistrationPanel()) {
            // Set before amSendLog below, which refuses to send while this is false.
            mAmIsInitializationDone = true;

            // The listener may cache fixes from here on; the cached fix below comes from an
            // earlier session, if one exists.
            amStartLocationUpdates();

            Log.d(TAG, "amForeground");
            // Foreground is signalled before any location update or log, and amExit mirrors this
            // with amBackground.
            mEpl.amForeground();

            // Forwards the cached fix and sets the received flag, so the listener forwards each
            // later fix instead of caching it.
            if (null != mAmInitialLocation) {
                Log.d(TAG, "amLocationUpdate");
                mEpl.amLocationUpdate(mAmInitialLocation);
                mAmHasReceivedLocation = true;
            } else {
                Log.w(TAG, "amLocationUpdate FAILED - no location yet");
            }

            // The first log of the run; its completion, on success or failure, releases the
            // auto-connect waiter.
            amSendLog();
            // Later logs come from OnTimer on each tick.
            mAmTimer.startTimer();

        } else {

            Log.d(TAG, "amInit FAILED -> not yet registered");
            return;
        }

        Log.d(TAG, "/ amInit");
        return;
    }

//---------------------------------------------------------------------

    /**
     * amExit()
     * Disable Audience Measurement and send a log.
     */
    public void amExit() {
        if(!Feature.Dyle.ExpwayAudienceMeasurement) {
            return;
        }

        Log.d(TAG, "\\ amExit");

        // The timer may be null when the constructor skipped it, so it is checked here even though
        // the feature flag passed.
        if (null != mAmTimer) {
            mAmTimer.stopTimer();
        }

        // Removes the same listener instance that amStartLocationUpdates registered.
        amStopLocationUpdates();

        // Signals background before the final send, so the last log reflects the background state.
        if (null != mEpl) {
            mEpl.amBackground();
            amSendLog();
        }//epl

        // Cleared after the final send, because amSendLog checks this flag synchronously before
        // starting its task.
        mAmIsInitializationDone = false;

        Log.d(TAG, "/ amExit");

        return;
    }

//---------------------------------------------------------------------

    private void amStartLocationUpdates() {
        // Either location permission is enough, matching the coarse accuracy requested.
        boolean featureLocationIsEnabled = SystemUtils.isPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
                SystemUtils.isPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (featureLocationIsEnabled) {
            try {
                LocationManager locationManager = (LocationManager)EyeTVApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
                if (null != locationManager) {
                    LocationChangedListener listener = mAmLocationChangedListener;
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
                    // Asks for updates at most every 300000 ms (5 minutes) and after at least 1000
                    // m of movement. The null looper means callbacks use the calling thread's
                    // looper.
                    locationManager.requestLocationUpdates(5*60*1000, 1000, criteria, listener, null);//call every 5 min
                }//ok
            } catch (Exception ex) {
                Log.exception(TAG, ex);
            }//try ... catch ...
        } else {
            Log.e(TAG, "Feature.Dyle.ExpwayAudienceMeasurement is enabled but neither ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION is set in AndroidManifest.xml");
        }//feature
    }

//---------------------------------------------------------------------

    private void amStopLocationUpdates() {
        boolean featureLocationIsEnabled = SystemUtils.isPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
                SystemUtils.isPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Uses the same permission check as registration, so removal is only attempted where
        // updates could have been requested.
        if (featureLocationIsEnabled) {
            LocationManager locationManager = (LocationManager)EyeTVApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
            if (null != locationManager) {
                LocationChangedListener listener = mAmLocationChangedListener;
                // Called from amExit whether or not amInit ever registered the listener.
                locationManager.removeUpdates(listener);
            }//ok
        }//feature
    }

//---------------------------------------------------------------------

    /**
     * amSendLog()
     */
    private void amSendLog() {
        // When the feature is off this does nothing and mAmHasTriedToSendFirstLog stays false.
        if(Feature.Dyle.ExpwayAudienceMeasurement) {
            // Before amInit or after amExit, only a warning is logged and the first-log flag is
            // left unset.
            if (mAmIsInitializationDone == false) {
                Log.w(TAG, "amSendLog FAILED: mAmIsInitializationDone == false");
            } else {
                // The log goes out only after a successful connectivity probe; the result arrives
                // asynchronously in one of these callbacks.
                NetworkUtils.InternetCheckTask.ResponseHandler responeHandler = new NetworkUtils.InternetCheckTask.ResponseHandler() {

                    @Override
                    public void OnSuccess() {
                        Log.d(TAG, "amSendLog -> call mEpl.amSendLog()");
                        mEpl.amSendLog();
                        // Both outcomes set the flag, so the auto-connect waiter is released
                        // whether or not the network is up.
                        mAmHasTriedToSendFirstLog = true;
                    }

                    @Override
                    public void OnError(String errorString) {
                        Log.w(TAG, "amSendLog FAILED - HTTP ERROR: " + errorString);
                        // A failed probe sends nothing; the next timer tick tries again.
                        mAmHasTriedToSendFirstLog = true;
                    }
                };

                // The probe gives up after AM_SEND_LOG_TIMEOUT_MSEC (10000 ms).
                NetworkUtils.InternetCheckTask internetCheckTask = new NetworkUtils.InternetCheckTask(AM_SEND_LOG_TIMEOUT_MSEC, responeHandler);
                internetCheckTask.execute(Uri.parse("http://www.expway.com/"));
            }
        }
    }

//---------------------------------------------------------------------
// private thread
//---------------------------------------------------------------------

    /**
     * drmStartThread()
     * Will start the thread that handles key validation
     * @return Thread - for join
     */
    private Thread drmStartThread() {
        // The returned thread is stored in mDrmThread by start and joined by stop.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "\\ drmStartThread");

                // For example, a start at 1000 ms gives a deadline of 11000 ms; the loop polls
                // about every 500 ms until then.
                long startTimeMsec = System.currentTimeMillis();
                // Reset so a toast from an earlier run is not shown again in this one.
                mDrmLastKeyUpdateStatus = 0;//init
                final long endTimeMsec = startTimeMsec + DRM_KEY_UPDATE_TIMEOUT_MSEC;

                boolean hasInternet = false;
                // Each pass checks connectivity again, so a network that comes up during the 10
                // seconds is still used.
                while(!mAbortThread) {
                    hasInternet = NetworkUtils.hasInternet();
                    if(hasInternet && Feature.Dyle.Drm) {

                        // 1. Initialize DRM url
                        if(!mDrmUrlInitialized) {
                            // If fetching fails, the flag stays false and the next pass retries
                            // after the 500 ms sleep.
                            drmInitializeUrl();
                        }//url

                        // Key checks run only against an initialized library; without a URL the
                        // status stays at its last value.
                        if (mDrmUrlInitialized) {
                            // 2. Check for key update
                            boolean needsKeyUpdate = (mDrmKeysStatus != 0 || -2 != mDrmKeysStatus);
                            if(needsKeyUpdate) {
                                // The true argument is the online mode; the offline fallback below
                                // passes false.
                                mDrmKeysStatus = mEpl.drmCheckForKeyUpdate(true);
                                // Read right after the check so the status matches this attempt.
                                mDrmLastKeyUpdateStatus = mEpl.drmGetLastRemoteUpdateStatus();
                            }
                        }
                    }//connected

                    // 0 is final success: the run ends and the alert is skipped.
                    if (0 == mDrmKeysStatus) {
                        // SUCCESS: Key is valid
                        Log.i(TAG, String.format("SUCCESS: Dyle-DRM keys valid (%d) (loop)", mDrmKeysStatus));
                        mError = DyleError.SuccessDrm;
                        break;

                    } else if (-2 == mDrmKeysStatus) {
                        // ERROR: Keys are not valid
                        Log.e(TAG, String.format("ERROR: Dyle-DRM keys are not valid (%d) (loop)", mDrmKeysStatus));
                        // -2 is final failure and ends the run. The alert is posted to the Handler
                        // thread because it touches UI.
                        mError = DyleError.NoDrmKeys;
                        // The posted showAlert reads mActivity when it runs, not now, so an
                        // activity set in between receives the alert.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAlert();
                            }
                        });
                        break;
                    }//end ... success or error

                    // Reached when the status is still neither 0 nor -2.
                    long currentTimeMsec = System.currentTimeMillis();
                    // The deadline is checked after the status, so a valid result found on the
                    // last pass still counts as success.
                    if (currentTimeMsec >= endTimeMsec) {
                        // ERROR: Timeout
                        Log.e(TAG, String.format("Time out after %d msec during Dyle-DRM initialization", (currentTimeMsec - startTimeMsec)));
                        mError = com.britevan.eyetv.DyleManager.DyleError.Timeout;
                        break;
                    }//timeout

                    //prepare next loop
                    ThreadUtils.sleep(500);
                }//while (not aborted)


                // Only a timeout gets a fallback; success and invalid-key results skip straight to
                // clearing the thread field.
                if(com.britevan.eyetv.DyleManager.DyleError.Timeout==mError) {
                    // FALLBACK: without internet, check the existing keys

                    if(!hasInternet) {

                        // Offline, the URL saved by an earlier successful fetch is used instead.
                        if (!mDrmUrlInitialized) {
                            // Written by drmInitializeUrl on an earlier run; without one, whatever
                            // this setting returns is passed to drmInit.
                            String url = Settings.DrmAndAM.DrmPurchaseUrl.getValue();
                            mEpl.drmInit(url); 
                            mDrmUrlInitialized = true;
                        }
                        if(0!=mDrmKeysStatus) {
                            // false checks the keys already held without a remote update.
                            mDrmKeysStatus = mEpl.drmCheckForKeyUpdate(false);
                        }

                        // Any non-zero offline result, including -1, becomes NoDrmKeys here.
                        if (0 == mDrmKeysStatus) {
                            // FALLBACK: Existing keys are valid
                            Log.i(TAG, "SUCCESS: Dyle-DRM keys are valid (fallback)");
                            mError = DyleError.SuccessDrm;
                        } else {
                            // ERROR: Could also not check for existing keys
                            Log.e(TAG, String.format("ERROR: Dyle-DRM keys are not valid (%d) (fallback)", mDrmKeysStatus));
                            mError = DyleError.NoDrmKeys;
                        }//no keys -> disable keys
                    }//!hasInternet

                    // Show alert if keys are not valid
                    ThreadUtils.sleep(500);
                    // After a timeout, with or without internet, the alert appears only if the
                    // status is still -1. A -2 from the offline check sets NoDrmKeys but shows no
                    // alert here.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The status is read on the Handler thread when the post runs, after
                            // the 500 ms pause above.
                            if (-1 == mDrmKeysStatus) {
                                showAlert();
                            }//if too bad
                        }
                    });
                }//timeout fallback

                // Cleared last, after mError is final, so the auto-connect waiter only proceeds on
                // a settled result.
                mDrmThread = null;
                Log.d(TAG, "/ drmStartThread");
            }//thread.run
        });

        // Started before returning; the caller assigns the field, and the worker can run before
        // that assignment.
        thread.start();

        return thread;
    }

//---------------------------------------------------------------------

    /**
     * drmInitializeUrl()
     */
    private void drmInitializeUrl() {
        // A fresh client per call; the finally block shuts down its connections whether the fetch
        // succeeds or fails.
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpRequest = new HttpGet(NAGRA_REDIRECT_URL);
        // Published before the abort check, so a stop either sees this request and aborts it, or
        // has already set the flag checked next.
        mDrmRequest = httpRequest;

        try {
            // Returning here still runs the finally block, which clears mDrmRequest and shuts the
            // client down.
            if (mAbortThread) {
                return;
            }
            // Blocks until a response or an abort from stop; an abort surfaces as an exception
            // caught below.
            HttpResponse response = httpclient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            Log.d(TAG, response.getStatusLine().toString());
            // Any status other than 200, or an empty entity, leaves the URL uninitialized so the
            // worker retries on its next pass.
            if (entity != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream inStream = entity.getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
                StringBuilder builder = new StringBuilder();
                String line = "";
                // Lines are joined with newlines; the trim below removes the trailing one and any
                // surrounding whitespace.
                while ((line = in.readLine()) != null) {
                    builder.append(line + "\n");
                }
                inStream.close();
                // For example, a body of a single URL line followed by a newline yields just that
                // URL.
                String nrtUrl = builder.toString().trim();
                // Saved before drmInit so the offline fallback can reuse it on a later run.
                Settings.DrmAndAM.DrmPurchaseUrl.setValue(nrtUrl);
                mEpl.drmInit(nrtUrl);
                // Set only after drmInit returns; if drmInit throws, the flag stays false and the
                // fetch is retried.
                mDrmUrlInitialized = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "drmInitializeUrl failed");
            Log.exception(TAG, ex);
        } finally {
            // Cleared so a later stop does not abort a request that has already finished.
            mDrmRequest = null;
            // Also runs after an early return or an exception, so connections are not left open.
            httpclient.getConnectionManager().shutdown();
        }

        return;
    }

//---------------------------------------------------------------------

    /**
     * drmKeyNotValidAlert()
     * @param drmAlert
     */
    public static void drmKeyNotValidAlert(final BasicActivity activity, String drmAlert) {
        // Static, so it needs the activity passed in; showAlert passes mActivity under the lock.
        Log.d(TAG, "\\ drmKeyNotValidAlert");

        // No dialog appears during a firmware update, and the alert is not retried later.
        if(activity.isFirmwareUpdateInProgress()) {
            return;
        }
        try {
            Log.d(TAG, activity.toString());
            AlertDialogEx.AlertListener alertListener = new AlertDialogEx.AlertListener() {
                @Override
                public void OnAlert(Dialog dialog, String input, boolean buttonOk) {
                    // Retry goes through the app's shared manager, so the restart resets the same
                    // state that raised the alert.
                    if (buttonOk) {
                        Log.d(TAG, "\\ drmKeyNotValidAlert -> OnAlert(retry)");
                        EyeTVApp.getDyleManager().restart();
                        Log.d(TAG, "/ drmKeyNotValidAlert -> OnAlert(retry)");
                    } else {
                        Log.d(TAG, "\\ drmKeyNotValidAlert -> OnAlert(cancel)");
                        try {
                            Log.d(TAG, activity.toString());
                            // Cancel closes the activity that showed the dialog; failures are
                            // logged, not propagated.
                            activity.finish();
                        } catch (Exception ex) {
                            Log.exception(TAG, ex);
                        }
                        Log.d(TAG, "/ drmKeyNotValidAlert -> OnAlert(cancel)");
                    }
                }
            };
            // The false argument is passed straight to AlertDialogEx; the listener gets both
            // button outcomes.
            AlertDialogEx alertDialog = new AlertDialogEx(activity, alertListener, false);
            alertDialog.setCaption(activity.getString(R.string.dyle_connection_caption));
            alertDialog.setDescription(drmAlert);
            alertDialog.setCancelButton(activity.getString(android.R.string.cancel));
            alertDialog.setOkButton(activity.getString(R.string.button_retry));
            // Enter acts as OK, which triggers a retry.
            alertDialog.setFlagHandleEnterAsOk(true);
            // A touch outside cannot dismiss the dialog, so the user must pick retry or cancel.
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();

        } catch (Exception exc) {
            Log.exception(TAG, exc);
        }

        Log.d(TAG, "/ drmKeyNotValidAlert");
        return;
    }
}//class DyleManager
