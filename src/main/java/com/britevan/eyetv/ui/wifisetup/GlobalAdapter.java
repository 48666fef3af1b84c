/*
 * Gloading adapter that draws the loading overlay used by BaseRouterFragment. getView reuses the
 * view Gloading hands back when it is a GlobalLoadingStatusView, otherwise builds a new one. It
 * then passes that view the status and the holder's data as its message. Only the loading status
 * makes the overlay visible; the empty, failed and success statuses hide it.
 */
package com.britevan.eyetv.ui.wifisetup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.britevan.eyetv.R;

public class GlobalAdapter implements Gloading.Adapter {
    private static final String TAG = "GlobalAdapter";

    @Override
    public View getView(Gloading.Holder holder, View view, int status) {
        Log.d(TAG, "getView: status = " + status);

        Log.d(TAG, "getView: convertView = " + view);
        Log.d(TAG, "getView: holder = " + holder.getData());
        GlobalLoadingStatusView convertView = null;
        // Any other view type, including null on the first call, leads to a new view being built
        // below.
        if (view instanceof GlobalLoadingStatusView) {
            convertView = (GlobalLoadingStatusView) view;
        }
        if (convertView == null) {
            convertView = new GlobalLoadingStatusView(holder.getContext(), holder.getRetryTask());
        }
        // The cast requires the holder data to be a String or null; BaseRouterFragment stores the
        // text passed to showLoading.
        convertView.setStatus(status, (String) holder.getData());
        return convertView;
    }

    class GlobalLoadingStatusView extends LinearLayout {
        private TextView msgTv;

        /**
         * Inflates loader_view into itself and fills the parent at 70% opacity over a translucent
         * background, so the screen beneath stays faintly visible.
         */
        public GlobalLoadingStatusView(Context context, Runnable retryTask) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.loader_view, this, true);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setGravity(Gravity.CENTER);
            setAlpha(0.7f);
            setBackground(ContextCompat.getDrawable(context,R.drawable.translucent_background));
            setPadding(10, 10, 10, 10);
            setOrientation(LinearLayout.VERTICAL);
            msgTv = (TextView) findViewById(R.id.hint_title);
        }

        public void setStatus(int status, String msg) {
            // A status not listed here keeps the previous visibility.
            switch (status) {
                case Gloading.STATUS_EMPTY_DATA:
                    setVisibility(View.GONE);
                    break;
                case Gloading.STATUS_LOAD_FAILED:
                    setVisibility(View.GONE);
                    break;
                case Gloading.STATUS_LOAD_SUCCESS:
                    setVisibility(View.GONE);
                    break;
                case Gloading.STATUS_LOADING:
                    setVisibility(View.VISIBLE);
                    // A null or empty message hides the text line and leaves only the loader.
                    if (TextUtils.isEmpty(msg)) {
                        msgTv.setVisibility(View.GONE);
                    } else {
                        msgTv.setText(msg);
                        msgTv.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
