package com.evmero.util;

import android.content.Context;
import android.os.Process;

import com.britevan.eyetv.R;

import java.io.File;
import java.io.IOException;

/**
 * Saves this process's logcat output to log/logcat.txt in the app's external files folder while
 * the product switch feature_logcat is on. start() runs logcat as a child process writing to that
 * file; stop() ends it.
 */
public class LogcatHelper {
	private static LogcatHelper instance;
	private final Context mContext;
	private java.lang.Process mLogcat;

	private LogcatHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	public synchronized void start() {
		if (mLogcat != null || !mContext.getResources().getBoolean(R.bool.feature_logcat)) {
			return;
		}
		File dir = mContext.getExternalFilesDir("log");
		if (dir == null) {
			return;
		}
		try {
			mLogcat = new ProcessBuilder("logcat", "-v", "time", "--pid=" + Process.myPid(),
					"-f", new File(dir, "logcat.txt").getPath()).start();
		} catch (IOException e) {
			GlobalUtils.LogExec(GlobalUtils.TAG, "LogcatHelper--start", e);
		}
	}

	public synchronized void stop() {
		if (mLogcat != null) {
			mLogcat.destroy();
			mLogcat = null;
		}
	}
}
