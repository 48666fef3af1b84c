/*
 * Base for the router setup screens: it keeps the host activity as a FragContainer and runs shared
 * top-bar and back-key setup before handing off to the subclass's initView. It also owns a lazily
 * built Gloading overlay, and its isLoading flag makes the back key ignored while the overlay
 * shows. Subclasses put their RxJava work into mDisposable, which onPause clears while also hiding
 * the overlay and ending router discovery. The target box address lives in the static
 * CURRENT_HOST, so a host chosen on one screen is seen by every later screen.
 */
package com.britevan.eyetv.ui.wifisetup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.billy.android.loading.Gloading;
import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.ui.BasicFragment;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.router.RouterDiscovery;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseRouterFragment extends BasicFragment {
    public final String TAG = getClass().getSimpleName();

    public BaseRouterFragment(int layoutId) {
        super(layoutId);
    }

    /**
     * Subclasses add their subscriptions here. clear() in onPause disposes them all but keeps the
     * container usable on the next resume.
     */
    public final CompositeDisposable mDisposable = new CompositeDisposable();

    public FragContainer mActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to extend FragContainer; mActivity is null until
        // onCreate has run.
        mActivity=(FragContainer) getActivity();

    }

    /**
     * Called by every show method, so the first show creates the holder. initDefault registers
     * GlobalAdapter as the default adapter, and wrap places the overlay over the activity.
     */
    protected void initLoadingStatusViewIfNeed() {
        if (mLoadHolder == null) {
            Gloading.initDefault(new GlobalAdapter());
            mLoadHolder = Gloading.getDefault().wrap(mActivity);
        }
    }

    public Gloading.Holder mLoadHolder = null;

    @Override
    public void initializeUi() {
        setTopBarCaption(R.string.settings_section_name);
        setTopBarBackButtonVisible(!Config.isTabletMode());
        if (!Feature.IsAmazonDevice) {
            ViewGroup c = (ViewGroup) mActivity.findViewById(android.R.id.content);
            c.setFocusableInTouchMode(true);
            c.requestFocus();
            // The listener sits on the activity's content view, which is made focusable and given
            // focus so it receives keys. Returning true on back-key release while loading consumes
            // the key, so the screen can't be left mid-request; all other keys pass through.
            c.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d(TAG, "onKey: keyCode = " + keyCode);
                    boolean isBack = event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK;
                    Log.d(TAG, "onKey: isBack = " + isBack);
                    if (isBack && BaseRouterFragment.this.isLoading) {
                        return true;
                    }
                    return false;
                }
            });
        }
        // initView runs last, after the top bar and key handling are in place.
        initView();
    }

    public abstract void initView();

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        // Leaving the screen cancels pending requests and timers, removes the overlay and stops
        // any discovery search, so none of them carry over to the next screen.
        mDisposable.clear();
        showLoadSuccess();
        RouterDiscovery.getInstance().endSearch();
    }


    public void updateHost(String ip) {
        CURRENT_HOST = ip;
    }

    /**
     * True only when at least one device has been discovered and a current device is set. A zero
     * count returns false without checking the current device.
     */
    public boolean hasEyeTVDevice() {
        if (Globals.getDiscoveredDevicesCount() == 0) {
            return false;
        } else {
            if (Globals.getCurrentDevice() != null) {
                return true;
            }
        }

        return false;
    }

    public String getEyeTVDeviceIP() {
        return EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice());
    }

    public static String CURRENT_HOST;

    /**
     * Falls back to the current device's address while no host has been saved, that is, while
     * CURRENT_HOST is null or empty.
     */
    public String getCurrentHost() {
        if (TextUtils.isEmpty(CURRENT_HOST)) {
            return getEyeTVDeviceIP();
        }
        return CURRENT_HOST;
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        super.onBackPressed();
    }

    public void connectDeviceFailed() {

        // The dialog can't be dismissed with back or an outside touch. Its OK button is the only
        // way out, and it opens SettingsActivity.
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setMessage(getString(R.string.connect_device_failed)).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);

            }
        }).setCancelable(false).create();
        alertDialog.show();
    }

    public void showLoading() {
        showLoading("");
    }


    private boolean isLoading;

    /**
     * The text is stored on the holder, where GlobalAdapter reads it. An empty string hides the
     * message line and leaves only the loader.
     */
    public void showLoading(String data) {
        initLoadingStatusViewIfNeed();
        isLoading = true;
        mLoadHolder.withData(data);
        mLoadHolder.showLoading();
    }

    public void showLoadSuccess() {
        initLoadingStatusViewIfNeed();
        isLoading = false;
        mLoadHolder.showLoadSuccess();
    }


    /**
     * GlobalAdapter hides its view for the failed and empty states, so on screen these look the
     * same as showLoadSuccess; only the status passed differs.
     */
    public void showLoadFailed() {
        isLoading = false;
        initLoadingStatusViewIfNeed();
        mLoadHolder.showLoadFailed();
    }

    public void showEmpty() {
        isLoading = false;
        initLoadingStatusViewIfNeed();
        mLoadHolder.showEmpty();
    }

}
