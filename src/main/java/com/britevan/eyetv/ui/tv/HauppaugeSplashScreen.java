/*
 * Launch screen that shows a splash for one second, asks for storage and location permissions,
 * then initializes global state and opens the TV or regular main activity. When Config says no
 * splash is needed, onCreate asks for permissions at once, and mStartRequested keeps onResume from
 * starting its timer. Otherwise onResume schedules the one-second timer, and onPause disposes it
 * so a paused screen does not act on it. A grant leads to initApp. A denial opens the app's system
 * settings page, turns the splash back on for the next launch and closes the screen.
 */
package com.britevan.eyetv.ui.tv;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.BasicActivity;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.permisssion.IPermissionCallback;
import com.britevan.eyetv.utils.permisssion.PermissionHelper;
import com.evmero.util.GlobalUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class HauppaugeSplashScreen extends BasicActivity implements IPermissionCallback {

    public static String TAG = "HauppaugeSplashScreen";

    private PermissionHelper mPermissionHelper = null;

    private Disposable mTimerDisposable = null;

    /**
     * Set once a permission request has been made from either path; while true, onResume schedules
     * nothing, so the request is not repeated on later resumes.
     */
    private boolean mStartRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionHelper = new PermissionHelper(this);
        // With no splash needed, the request happens here at once. onResume then skips its
        // own pass.
        if (!Config.needsSplashScreen()) {
            mStartRequested = true;
            requestPermission();
            return;
        }

        // Clears the inherited dialog flag while the splash is shown.
        mShowDialogs = false;
        // Once expired, the browser opens and the activity ends before any layout is set. The
        // switches are read first: on a cold start Globals.initialize() has not run yet.
        Feature.initialize();
        if (Feature.TimeLimit.isExpired()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_hauppauge_splash_screen);



    } // onCreate


    @Override
    protected void onResume() {
        super.onResume();
        if (mStartRequested) {
            return;
        }
        // The callback runs on the main thread because it starts permission prompts or activities;
        // below API 23 runtime permissions do not exist, so initApp runs directly.
        mTimerDisposable = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            mStartRequested = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission();
            } else {
                initApp();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the timer already fired, mStartRequested is true and onResume will not rearm it; if
        // not, the next onResume starts a fresh one-second wait.
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
            mTimerDisposable = null;
        }
    }

    /**
     * All four permissions are requested in one call; results come back through granted, denied or
     * neverAskAgain on this IPermissionCallback.
     */
    private void requestPermission() {
        mPermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The support check is read after Globals.initialize has run; on an unsupported device no
     * activity is started and the splash flag is left as it was.
     */
    private void initApp() {
        Globals.initialize();
        GlobalUtils.debug(GlobalUtils.TAG,TAG+"-------isDeviceSupported = "+Config.isDeviceSupported()+",needsSplashScreen = "+Config.needsSplashScreen());
        // Device is supported, start the main activity
        if (Config.isDeviceSupported())
        {
            startMainActivity();
            // Clearing the flag lets later launches skip the splash; denied sets it back to true.
            Config.setNeedsSplashScreen(false);
        }
    }

    protected void startMainActivity()
    {
        // Either target replaces the back stack, so Back from the main screen does not return
        // here.
        if (Feature.Debug.AppIsForTV)
        {
            ActivityUtils.startActivityAndClearBackstack(this, EyeTVMainTv.class);
        }
        else
        {
            ActivityUtils.startActivityAndClearBackstack(this, EyeTVMain.class);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void granted(String permission) {
            // The permission argument is not inspected; any grant callback starts initialization.
            initApp();
    }

    @Override
    public void denied(String permission) {
        // Shows a hint naming the app, opens the system app-details page only if some activity can
        // handle it, then marks the splash as needed so the next launch asks again.
        Toast.makeText(this, String.format(getString(R.string.permission_require_hint), getString(R.string.app_name)), Toast.LENGTH_LONG).show();
        final Uri packageUri = Uri.parse("package:" + getPackageName());

        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        Config.setNeedsSplashScreen(true);
        finish();
    }

    @Override
    public void neverAskAgain(String permission) {

    }
} // HauppaugeSplashScreen
