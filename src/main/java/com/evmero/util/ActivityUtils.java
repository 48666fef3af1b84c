/*
 * Helpers that start activities from a caller Activity: a plain or flagged start, a start that
 * clears back to the target and finishes the caller, the system Wi-Fi settings screen for a
 * result, and a launch of another installed app by package name. When that app has no launch
 * intent, a hint dialog is posted through RemindUtil and the caller's Handler instead.
 */
package com.evmero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.britevan.eyetv.R;
import com.evmero.nettv.route.RalinkClient;

public class ActivityUtils {
    private static final String TAG = "ActivityUtils";
    public static final int MODE_ADD = 0;
    public static final int MODE_REPLACE_CURRENT = 1;
    public static final int MODE_REPLACE_CURRENT_FRAGMENT_ONLY = 2;

    public ActivityUtils() {
    }

    /**
     * A null caller makes this a silent no-op. setFlags replaces all flags on the intent, so flags
     * of 0 starts it with none, and a null bundle adds no extras.
     */
    public static void startActivity(Activity caller, Class<? extends Activity> target, Bundle bundle, int flags) {
        if(caller == null) {
            return;
        }

        Intent intent = new Intent(caller, target);
        intent.setFlags(flags);
        if(bundle != null)
            intent.putExtras(bundle);

        caller.startActivity(intent);
    }

    public static void startActivity(Activity caller, Class<? extends Activity> target) {
        startActivity(caller, target, null, 0);
    }

    public static void startActivityAndClearBackstack(Activity caller, Class<? extends Activity> target) {
        if (caller == null) {
            return;
        }

        // NEW_TASK with CLEAR_TOP brings the target to the top and removes activities above it in
        // its task; finishing the caller afterwards keeps it out of the back stack.
        startActivity(caller, target, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        caller.finish();	
    }

    public static void startWIFISettingsMboxActivity(Activity caller,  int requestCode){
    	
    	GlobalUtils.debug(RalinkClient.TAG, "startWIFISettingsMboxActivity  requestCode=" + requestCode);
    	
    	Intent WifiIntent = new Intent();
        WifiIntent.setAction("android.settings.WIFI_SETTINGS");
        // Unlike startActivity this does not check caller for null; the settings screen's result
        // comes back to the caller's onActivityResult with this requestCode.
        caller.startActivityForResult(WifiIntent, requestCode);  
    	
    }

	public static void getScreenData(Activity caller){
	
		
	}

	public static void startNetStreamApp(final Activity mActivity,
	        RemindUtil mRemindUtil, Handler mHandler, String appPkgName) {
        Intent intent = null;
        
        GlobalUtils.debug(RalinkClient.TAG, "ActivityUtils--startNetStreamApp appPkgName=" + appPkgName);

        PackageManager packageManager = mActivity.getPackageManager();
        
        // Null when the package is not installed or declares no launchable activity, which selects
        // the dialog branch below.
        intent = packageManager.getLaunchIntentForPackage(appPkgName);

        if (intent != null) {
            mActivity.startActivity(intent);
            mActivity.finish();
        } else { // intent == null

            // Both buttons clear RemindUtil.isShowHintDialog and cancel the dialog; only OK also
            // finishes the activity.
            RemindUtil.ClickDialogButton clickDialogBtListener = new RemindUtil.ClickDialogButton() {

                public void clickOkButton(AlertDialog dialog) {
                    RemindUtil.isShowHintDialog = false;
                    dialog.cancel();

                    mActivity.finish();
                }

                public void clickNoButton(AlertDialog dialog) {
                    RemindUtil.isShowHintDialog = false;
                    dialog.cancel();
                }
            };

            mRemindUtil.sendShowHintDialog(-1,
                    mActivity.getString(R.string.Alert_Box),
                    mActivity.getString(R.string.please_install_netstream_app),
                    mActivity.getString(R.string.yes), "", clickDialogBtListener,
                    mHandler);
        }

    }
}
