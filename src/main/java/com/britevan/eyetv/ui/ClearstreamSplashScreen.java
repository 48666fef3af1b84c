/*
 * Shows a splash screen and then opens the main activity, either at once or after a two-second
 * delay. onCreate first checks the time limit, then, on supported devices, either skips the splash
 * or clears its flag so it shows only once. onResume schedules message 1, onPause removes it, and
 * the handler turns message 1 into startMainActivity.
 */
package com.britevan.eyetv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.tv.EyeTVMainTv;
import com.britevan.eyetv.utils.ActivityUtils;
import com.evmero.util.GlobalUtils;

public class ClearstreamSplashScreen extends BasicActivity {

    static public String TAG = "ClearstreamSplashScreen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowDialogs = false;

        // Expiry is checked before anything else, so an expired build opens a web page and closes
        // instead of reaching the main screen.
        if (Feature.TimeLimit.isExpired()) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.vendor.example"));
            startActivity(intent);
            finish();
            return;
        }

        GlobalUtils.debug(GlobalUtils.TAG, "ClearstreamSplashScreen-------isDeviceSupported = " + Config.isDeviceSupported() + ",needsSplashScreen = " + Config.needsSplashScreen());

        if (Config.isDeviceSupported()) {
            if (!Config.needsSplashScreen()) {
                startMainActivity();
                return;
            } else {
                // Clearing the flag sends the next launch through the branch above, which skips
                // the splash.
                Config.setNeedsSplashScreen(false);
            }
        }

        // Unsupported devices stay here, since onResume schedules nothing for them and only Back
        // closes the screen.
        setContentView(R.layout.act_clearstream_splashscreen);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Config.isDeviceSupported()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // message 1 opens the main screen after the splash delay
                    Handler.sendEmptyMessageDelayed(1, 2000);
                }
            }).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onResume schedules the message again when the splash comes back
        Handler.removeMessages(1);
    }

    /**
     * Built with the creating thread's looper, so the message sent from the worker thread in
     * onResume is handled there.
     */
    Handler Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                startMainActivity();
            }
        }
    };

    /**
     * Clearing the back stack keeps Back on the main screen from returning here.
     */
    protected void startMainActivity() {
        if (Feature.Debug.AppIsForTV) {
            ActivityUtils.startActivityAndClearBackstack(this, EyeTVMainTv.class);
        } else {
            ActivityUtils.startActivityAndClearBackstack(this, EyeTVMain.class);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
