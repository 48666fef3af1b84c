/*
 * Helpers for navigation and window state shared by the UI screens. startActivity builds an Intent
 * from an optional Bundle and flags. startFragment and startEvmeroFragment branch on
 * Config.isTabletMode(). In tablet mode they create a throwaway FragContainer only to learn its
 * fragment class, then push or swap that fragment inside the calling container; otherwise they
 * launch or finish activities. handleDeviceGone uses startFragment to fall back to a no-device
 * screen, and restartApp uses startActivityAndClearBackstack before relaunching the process. The
 * other methods read package data from the application context or toggle view and window flags.
 */
package com.britevan.eyetv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.ui.AppInfoActivity;
import com.britevan.eyetv.ui.BasicFragment;
import com.britevan.eyetv.ui.ClearStreamNoDeviceActivity;
import com.britevan.eyetv.ui.EyeTVFragmentManager;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.ui.FavoritesChannelsActivity;
import com.britevan.eyetv.ui.FragContainer;
import com.evmero.util.GlobalUtils;

import java.util.Locale;

public class ActivityUtils
{
    // Log TAG
    private static final String TAG = "ActivityUtils";

    // Fragment Modes
    public static final int MODE_ADD = 0;
    /**
     * In tablet mode this mode and MODE_REPLACE_CURRENT_FRAGMENT_ONLY both replace the current
     * fragment. They differ only outside tablet mode: startFragment finishes the caller for
     * MODE_REPLACE_CURRENT, while startEvmeroFragment finishes it for
     * MODE_REPLACE_CURRENT_FRAGMENT_ONLY.
     */
    public static final int MODE_REPLACE_CURRENT = 1;
    public static final int MODE_REPLACE_CURRENT_FRAGMENT_ONLY = 2;

    /*
     * 方法名：startActivity
     * 功能描述：启动一个Activity。
     */
    public static void startActivity(Activity fromActivity, Class<? extends Activity> toActivity, Bundle args, int flags)
    {
        // check parameter validity
        if (null == fromActivity)
        {
            // A null source activity makes the call a silent no-op, because there is no Context to
            // build the Intent from or to start it with.
            return;
        }

        // create intent and set parameters
        Intent mIntent = new Intent(fromActivity, toActivity);
        // setFlags replaces rather than adds, so the Intent carries exactly the caller's flags;
        // the short overload passes 0, which keeps the default launch behaviour.
        mIntent.setFlags(flags);
        if (null != args)
        {
            mIntent.putExtras(args);
        }

        // start the new activity
        fromActivity.startActivity(mIntent);
    }

    public static void startActivity(Activity fromActivity, Class<? extends Activity> toActivity)
    {
        startActivity(fromActivity, toActivity, null, 0);
    }

    /**
     * Starts the target with NEW_TASK and CLEAR_TOP, so an existing instance of the target in the
     * task has the activities above it cleared, and then finishes the caller. A null caller
     * returns before anything is started.
     */
    public static void startActivityAndClearBackstack(Activity fromActivity, Class<? extends Activity> toActivity)
    {
        // check parameter
        if (null == fromActivity)
        {
            return;
        }

        // start new activity
        startActivity(fromActivity, toActivity, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // finish current activity
        fromActivity.finish();
    }

    /*---------------------------------------------------------------------------------------------
     * public static BasicFragment createFragInstance( Class<? extends BasicFragment> fragmentClass )
     *
     * 创建Fragment
     *-------------------------------------------------------------------------------------------*/
    public static BasicFragment createFragInstance(Class<? extends BasicFragment> fragmentClass)
    {
        BasicFragment newFrag = null;
        try
        {
            // Reflection needs a public no-argument constructor. Any failure is logged and null is
            // returned, which makes startFragment skip the navigation without an error.
            newFrag = fragmentClass.newInstance();
        } catch (Exception ex)
        {
            Log.exception(TAG, ex);
        }
        return newFrag;
    }

    /*---------------------------------------------------------------------------------------------
     * public static FragContainer createFragmentContainerInstance( Class<? extends FragContainer> containerFragment )
     *
     * 创建Fragment容器
     *-------------------------------------------------------------------------------------------*/
    public static FragContainer createFragmentContainerInstance( Class<? extends FragContainer> containerFragment)
    {
        FragContainer newFrag = null;
        try
        {
            newFrag = containerFragment.newInstance();
        } catch (Exception e)
        {
            Log.exception(TAG, e);
        }
        return newFrag;
    }

    /*---------------------------------------------------------------------------------------------
     *  public static void startFragment( FragContainer fromContainerFragment,  Class<? extends FragContainer> containerFragment,
     *          Bundle args, int flags, int mode )
     *
     * 入参：fromContainerFragment: 当前显示的容器; containerFragment: 要打开Fragment的父Fragment容器;
                             flags : 非tablet模式下启动Activity的Intent标志; mode 打开方式;
     * 功能描述：启动一个Fragment。
     *-------------------------------------------------------------------------------------------*/
    public static void startFragment(FragContainer fromContainerFragment, Class<? extends FragContainer> containerFragment,
            Bundle args, int flags, int mode)
    {
        //如果是tablet模式，采用fragment方式显示
        if (Config.isTabletMode())
        {
            if (null != containerFragment)
            {
                FragContainer newContainer = null;
                BasicFragment newFrag = null;
                // The container is only instantiated to ask it which fragment class it hosts; it
                // is never shown and is dropped after this block.
                newContainer = createFragmentContainerInstance(containerFragment);
                if (null != newContainer)
                {
                    newFrag = createFragInstance(newContainer.getFragmentClass());
                }
                if (null != newFrag)
                {
                    newFrag.setArguments(args);
                    // A mode outside the three constants matches no case, so the fragment is
                    // created but never attached.
                    switch (mode)
                    {
                    case MODE_ADD:
                        fromContainerFragment.addFragmentToStack(newFrag);
                        break;

                    case MODE_REPLACE_CURRENT:
                    case MODE_REPLACE_CURRENT_FRAGMENT_ONLY:
                        fromContainerFragment.replaceFragment(newFrag);
                        break;
                    }
                }
            }
        } else
        {
            // Outside tablet mode a FragContainer is itself an Activity, which is why it can be
            // finished here and passed to startActivity below. Only MODE_REPLACE_CURRENT closes
            // the caller first, so the new activity takes its place instead of stacking on it.
            if (MODE_REPLACE_CURRENT == mode)
            {
                fromContainerFragment.finish();
            }
            startActivity(fromContainerFragment, containerFragment, args, flags);
        }
    }

    //与startFragment相同，但非tablet模式下不启动Activity
    public static void startEvmeroFragment(FragContainer fromContainerFragment,
            Class<? extends FragContainer> containerFragment, Bundle args, int flags, int mode)
    {
        //如果是tablet模式，采用fragment方式显示
        if (Config.isTabletMode())
        {
            if (null != containerFragment)
            {
                FragContainer newContainer = null;
                BasicFragment newFrag = null;
                newContainer = createFragmentContainerInstance(containerFragment);
                if (null != newContainer)
                {
                    newFrag = createFragInstance(newContainer.getFragmentClass());
                }
                if (null != newFrag)
                {
                    newFrag.setArguments(args);
                    switch (mode)
                    {
                    case MODE_ADD:
                        fromContainerFragment.addFragmentToStack(newFrag);
                        break;

                    case MODE_REPLACE_CURRENT:
                    case MODE_REPLACE_CURRENT_FRAGMENT_ONLY:
                        fromContainerFragment.replaceFragment(newFrag);
                        break;
                    }
                }
            }
        } else
        {
            // Unlike startFragment, this branch never launches the target. Its only effect is to
            // finish the caller, and only for MODE_REPLACE_CURRENT_FRAGMENT_ONLY; any other mode
            // does nothing.
            if (MODE_REPLACE_CURRENT_FRAGMENT_ONLY == mode)
            {
                fromContainerFragment.finish();
            }
        }
    }

    public static void handleDeviceGone( final FragContainer activity, final int uiMode)
    {
        if (Config.isTabletMode())
        {
            // The Handler is bound to the calling thread's Looper, so this must be called from a
            // thread that has one. The 50 ms delay lets the current event finish before the back
            // stack changes, and runOnUiThread makes sure the fragment work itself runs on the
            // main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    activity.runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            EyeTVFragmentManager fm = activity.getEyeTVFragmentManager();
                            if (fm != null)
                            {
                                // Removes the fragment that depended on the device. If that
                                // empties the stack, the no-device screen replaces the container,
                                // so the user is not left with an empty pane.
                                fm.popBackStackImmediate();

                                if (fm.getBackStackEntryCount() <= 0)
                                {
                                    ActivityUtils.startFragment(
                                            activity,
                                            ClearStreamNoDeviceActivity.class,
                                            FavoritesChannelsActivity.getBundle( uiMode, 0 ),
                                            Intent.FLAG_ACTIVITY_NO_HISTORY,
                                            ActivityUtils.MODE_REPLACE_CURRENT);
                                }
                            }
                        }
                    });
                }
            }, 50);
        }
        else
        {
            // Outside tablet mode each screen is its own activity, so closing it is enough to
            // leave the screen that needed the device.
            activity.finish();
        }
    }

    // turn lights out mode on/off
    @SuppressLint("NewApi")
    public static void lightsOutMode(Activity activity, boolean onoff, View view)
    {
        // check parameters
        if ((null == activity) || (null == view))
        {
            return;
        }

        // set lights out mode (for api level 11+)
        if (ApiLevel.isEqualOrAbove(11))
        {
            // setSystemUiVisibility sets the whole flag set at once, so passing 0 for off also
            // clears any other system UI flags set on this view. The activity argument is only
            // checked for null; the flag goes on the view.
            view.setSystemUiVisibility((true == onoff) ? View.SYSTEM_UI_FLAG_LOW_PROFILE : 0);
        }
    }

    /* keep screen on
     * onoff = true keep screen on
     * onoff = false do not keep screen on
     */
    public static void keepScreenOn(Window window, boolean onoff)
    {
        // check parameter
        if (null == window)
        {
            return;
        }

        // set keep screen on flag
        if (true == onoff)
        {
            // The flag belongs to the window, so the screen stays on only while this window is
            // visible and until the flag is cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /* show/hide view with ID
     * onoff = true show view
     * onoff = false hide view
     */
    public static void showView(Activity activity, int viewId, boolean onoff)
    {
        // get handle of view
        View view = activity.findViewById(viewId);
        // The activity must not be null, since findViewById is called on it without a check. An
        // unknown id gives a null view and is ignored. Hiding uses GONE, so the view also gives up
        // its layout space.
        if (null != view)
        {
            // set visibility
            view.setVisibility((true == onoff) ? View.VISIBLE : View.GONE);
        }
    }

    /* function: getBuildTypeString
     * Returns a string to indicate what type of build this is, for example "(beta)" for betas
     */
    public static String getBuildTypeString()
    {
        // Gives " (beta)" for beta builds and an empty string otherwise, so callers can append it
        // straight to a title.
        return (Feature.TimeLimit.IsBetaVersion) ? "" + " (beta)" : "";
    }

    // --------------------------------------------------------------------------------------
    private static PackageInfo getAppPackageInfo()
    {
        PackageInfo packageInfo = null;
        Context context = null;
        PackageManager packageManager = null;

        // get app context
        context = EyeTVApp.getAppContext();
        // Returns null if there is no application context, no PackageManager, or the lookup
        // throws; callers treat null as "version unknown".
        if (null != context)
        {
            // get package manager
            packageManager = context.getPackageManager();
            GlobalUtils.debug(TAG, "ActivityUtils---getAppPackageInfo---  packageManager  ="+packageManager);
            if (null != packageManager)
            {
                try
                {
                    // get package info
                    packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                } catch (Exception ex)
                {
                    Log.exception(TAG, ex);
                }
            }
        }

        // return result
        return (packageInfo);
    }

    /* get app version
     * returns: app version (in format 'name (code)', followed by ' beta' for beta builds)
     */
    public static String getAppVersion()
    {
        PackageInfo packageInfo = getAppPackageInfo();
        GlobalUtils.debug(TAG, "ActivityUtils---getAppVersion---  packageInfo  ="+packageInfo);
        // These defaults apply when package info is missing, giving "0.0.0 (0)". For example,
        // versionName 1.2.3 with versionCode 102 in a beta build gives "1.2.3 (102) beta".
        // Locale.ENGLISH keeps the digits in ASCII whatever the device language.
        String versionName = "0.0.0";
        int versionCode = 0;
        if (null != packageInfo)
        {
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        }

        // format version string
        String appVersion = String.format(Locale.ENGLISH,"%s (%d)", versionName, versionCode);
        if ( Feature.TimeLimit.IsBetaVersion )
        {
            appVersion += " beta";
        }

        // return result
        return (appVersion);
    }

    /* get app build number
     * returns: app build number (e.g. 102)
     */
    public static int getAppBuildNumber()
    {
        PackageInfo packageInfo = getAppPackageInfo();
        if (null != packageInfo)
        {
            return (packageInfo.versionCode);
        }
        // 0 means the package info could not be read.
        return (0);
    }

    /* get app package name
     * returns: app package name, or an empty string if there is no app context
     */
    public static String getAppPackageName()
    {
        // initialize
        String packageName = "";

        // get app context
        Context context = EyeTVApp.getAppContext();
        if (null != context)
        {
            packageName = context.getPackageName();
        }

        // return result
        return (packageName);
    }

    public static void restartApp( Activity activity)
    {
        // Shows AppInfoActivity and finishes the caller, then blocks the calling thread for one
        // second before scheduling the relaunch.
        startActivityAndClearBackstack( activity, AppInfoActivity.class );
        ThreadUtils.sleep(1000);

        Intent mStartActivity = new Intent(activity, EyeTVMain.class);
        int mPendingIntentId = 0;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for the same
        // Intent, so only this relaunch stays scheduled.
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId,
                mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires EyeTVMain 500 ms from now, after the process has been killed on the
        // next line. Nothing after killProcess runs, so this method never returns normally.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
        Process.killProcess(Process.myPid());
    }

}
