package com.evmero.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen sizes and small layout helpers for the Netstream Air screens.
 */
public class ViewUtil {

	/**
	 * Calls the listener before each draw of the view, when its measured size is known.
	 */
	public static void getViewWidth_Height(View view, ViewTreeObserver.OnPreDrawListener listener) {
		view.getViewTreeObserver().addOnPreDrawListener(listener);
	}

	/**
	 * Takes px from the space above the view (its top margin, not below 0), so that blocks
	 * sharing the height of the bottom navigation bar all fit above it. 0 changes nothing.
	 */
	public static void resetLayoutParamas(View view, int px) {
		if (view == null || px <= 0) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
			marginParams.topMargin = Math.max(0, marginParams.topMargin - px);
			view.setLayoutParams(marginParams);
		}
	}

	/**
	 * The screen's width and height in pixels, as {"width":w,"height":h}.
	 */
	public static JSONObject getScreenWH(Activity activity) throws JSONException {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		JSONObject screen = new JSONObject();
		screen.put("width", metrics.widthPixels);
		screen.put("height", metrics.heightPixels);
		GlobalUtils.debug(GlobalUtils.TAG, "ViewUtil--getScreenWH " + screen);
		return screen;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Height in pixels of the bottom navigation bar: the real display height less the height
	 * left to the app.
	 */
	public static int getBottomStatusHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		DisplayMetrics realMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
		return Math.max(0, realMetrics.heightPixels - metrics.heightPixels);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The smallest screen width in dp.
	 */
	public static int smallestScreenWidth(Context context) {
		int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
		GlobalUtils.debug(GlobalUtils.TAG, "ViewUtil--smallestScreenWidth " + smallestScreenWidthDp + "dp");
		return smallestScreenWidthDp;
	}
}
