/*
 * Runs the launch screen, which either forwards to the main activity or shows a welcome or
 * not-supported page. onCreate first checks the time limit, then skips the splash entirely when
 * the device is supported and the splash was already shown once; otherwise it inflates the layout
 * and wires the buttons. onResume then either plays the entry animation, whose end launches the
 * main activity, or reveals the not-supported views. The logo tap counter is shared between the
 * logo and OK button listeners and is reset on every resume.
 */
package com.britevan.eyetv.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.tv.EyeTVMainTv;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.ThreadUtils;

// Splash screen
public class SplashScreen extends BasicActivity {

	private static final String TAG = "SplashScreen";
	/**
	 * Written by the log-sending thread: 1 when the send succeeded, 2 when it failed, 0 while
	 * still unset.
	 */
	public int mMessageStatus = 0;

	/**
	 * Incremented by taps on the logo; exactly five taps before pressing OK lets an unsupported
	 * device continue to the main activity.
	 */
	public int mignoreLimitClickCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShowDialogs = false;
		Log.d(TAG, "/ onCreate ----->"); 
		// Once the time limit has expired, the activity opens a web page and closes without
		// showing any layout.
		if (Feature.TimeLimit.isExpired()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
			startActivity(intent);
			finish();
			return;
		}
		
		Log.d(TAG, "/ isDeviceSupported ----->"); 
		if (Config.isDeviceSupported()) {
			if (!Config.needsSplashScreen()) {
				
				startMainActivity();
				return;
			} else {
				// Clearing the flag here means only the first launch on a supported device shows
				// the splash; later launches take the branch above.
				Config.setNeedsSplashScreen(false);
			}
		}
		
		// Unsupported devices also reach this point, so both cases share one layout, and onResume
		// decides which views are visible.
		setContentView(Config.isFlatUiEnabled() ? R.layout.splashscreen_flat : R.layout.splashscreen);

		View logo = findViewById(R.id.device_logo);
		if (logo != null) {
			logo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mignoreLimitClickCount ++;
				}
			});
		}
		
		Button ok = (Button) findViewById(R.id.button_ok);
		if (ok != null) {
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// A tap count other than exactly five, including six or more, just closes the
					// screen.
					if (5 == mignoreLimitClickCount) {
						startMainActivity();
					}
					else {
						finish();
					}
					
				}
			});
		}
		
		final Button buttonTellUs = (Button) findViewById(R.id.button_tell_us);
		if (buttonTellUs != null) {
			buttonTellUs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling the button stops a second tap from starting another upload while
					// this one runs.
					buttonTellUs.setEnabled(false);

					// Send log
					Thread sendLog = new Thread() {
						@Override
						public void run() {
							if (Log.sendDeviceLog())
								mMessageStatus = 1;
							else 
								mMessageStatus = 2;
						};
					};
					sendLog.start();
					// Blocks the UI thread for at most 2000 ms waiting for the upload.
					ThreadUtils.join(sendLog, 2000);

					// Only status 2 selects the failure text; status 1 or an unchanged 0 shows the
					// success text.
					Toast.makeText(SplashScreen.this, mMessageStatus == 2 ? getString(R.string.msg_sent_failure) : getString(R.string.msg_sent_success) , Toast.LENGTH_LONG).show();

					finish();
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Resetting on each resume means the five logo taps must happen within one visible
		// session.
		mignoreLimitClickCount = 0;
		if (Config.isDeviceSupported()) {
			final LinearLayout inner = (LinearLayout) findViewById(R.id.splash_screen_inner);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.hyperspace_jump);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.d(TAG, "/ isDeviceSupported ----->startMainActivity"); 
					startMainActivity();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			inner.startAnimation(anim);
		} else {
			ActivityUtils.showView(this, R.id.device_welcome, false);
			ActivityUtils.showView(this, R.id.device_not_supported, true);
			ActivityUtils.showView(this, R.id.device_not_supported_buttons, true);

			if (!Feature.DongledToDevice) {
				// The tell-us button is offered only when the app is not dongled to a device and a
				// network connection exists.
				ActivityUtils.showView(this, R.id.button_tell_us, NetworkUtils.isConnected(getApplicationContext()));
			} else {
				ActivityUtils.showView(this, R.id.button_tell_us, false);
			}
		}
	}

	/**
	 * Chooses the TV or standard main screen from the AppIsForTV flag and starts it through
	 * ActivityUtils.startActivityAndClearBackstack.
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
