// Stand-in for the Google Cast IntroductoryOverlay: a coloured layer over the activity with a
// title that introduces the route button; a tap dismisses it.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.MediaRouteButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IntroductoryOverlay {
    private static final String PREFS = "IntroductoryOverlay";
    private static final String KEY_SHOWN = "shown";

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    private final Activity mActivity;
    private final MediaRouteButton mButton;
    private String mTitle;
    private int mColor = Color.argb(0xCC, 0x20, 0x40, 0x80);
    private boolean mSingleTime;
    private OnOverlayDismissedListener mListener;
    private TextView mView;

    private IntroductoryOverlay(Activity activity, MediaRouteButton button) {
        mActivity = activity;
        mButton = button;
    }

    /** Shown only while the button is; with setSingleTime, once per installation. */
    public void show() {
        if (mView != null || mButton.getVisibility() != View.VISIBLE) {
            return;
        }
        if (mSingleTime) {
            SharedPreferences prefs = mActivity.getSharedPreferences(PREFS, 0);
            if (prefs.getBoolean(KEY_SHOWN, false)) {
                return;
            }
            prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        }
        // Only a full-window text view with the title: the Cast library's overlay also highlights
        // the route button and shows a button that dismisses it.
        mView = new TextView(mActivity);
        mView.setText(mTitle);
        mView.setTextColor(Color.WHITE);
        mView.setTextSize(20);
        mView.setGravity(Gravity.CENTER);
        mView.setBackgroundColor(mColor);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
                if (mListener != null) {
                    mListener.onOverlayDismissed();
                }
            }
        });
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
            mView = null;
        }
    }

    public static class Builder {
        private final IntroductoryOverlay mOverlay;

        public Builder(Activity activity, MediaRouteButton button) {
            mOverlay = new IntroductoryOverlay(activity, button);
        }

        public Builder setTitleText(String title) {
            mOverlay.mTitle = title;
            return this;
        }

        /** Takes a colour resource. */
        public Builder setOverlayColor(int colorRes) {
            mOverlay.mColor = ContextCompat.getColor(mOverlay.mActivity, colorRes);
            return this;
        }

        public Builder setSingleTime() {
            mOverlay.mSingleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            mOverlay.mListener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return mOverlay;
        }
    }
}
