/*
 * Resolves view ids either against an activity or against one root view, so list code works the
 * same inside activities, fragments and popups.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.view.View;

public class SubviewLookup {
	protected Activity mActivity;
	protected View mRootView;
		
	public SubviewLookup(Activity activity) {
		mActivity = activity;
	}

	public SubviewLookup(BasicFragment fragment) {
		// Captures fragment.getView() at construction, so if the fragment has no view yet, every
		// lookup returns null.
		this(fragment.getView());
	}

	public SubviewLookup(View rootView) {
		mRootView = rootView;
	}

	public View findViewById(int resId) {
		// An activity, when given, takes precedence over a root view.
		if (mActivity != null) {
			return mActivity.findViewById(resId);
		} else if (mRootView != null) {
			return mRootView.findViewById(resId);
		}
		return null;
	}
}
