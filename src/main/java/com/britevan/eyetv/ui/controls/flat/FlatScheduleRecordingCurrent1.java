/*
 * Renders an in-progress recording row with title, channel, date and start time, and a percentage
 * shown as text and on a progress bar capped at 100. getView inflates the layout and caches its
 * views in a ViewHolder tag on first use, also attaching a listener to the quit icon; updateItem
 * rebinds the stored values on each call and tags the icon with the session string.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.ScheduleRecordingListActivity;
import com.britevan.eyetv.ui.controls.ListItem;

public class FlatScheduleRecordingCurrent1 extends ListItem {
    private String mTitle;
    private String mChannel;
    private String mTime;
    private int mPrecent;
    private ScheduleRecordingListActivity.Fragment mFragment;
    private String mSession;

    public FlatScheduleRecordingCurrent1(ScheduleRecordingListActivity.Fragment fragment, String session, String title, String channel,
                                         String date,String startTime, int precent) {

        super(R.layout.item_flat_schedule_recording_current, 0L, null, 0);

        mFragment = fragment;
        mTitle = title;
        mChannel = channel;
        // Date and start time joined by one space into a single label.
        mTime = date +" "+ startTime;
        mPrecent = precent;
        mSession = session;
    }

    /**
     * Sets none of the display fields; mPrecent stays 0, so the bar is empty and the quit icon
     * visible when bound.
     */
    public FlatScheduleRecordingCurrent1(int layoutId, long itemId, String text, int viewType) {
        super(layoutId, itemId, text, viewType);
    }

    @Override
    public View getView(LayoutInflater inflater, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(getLayoutId(), null);

            holder = new ViewHolder();
            holder.mTextTitle = (TextView)view.findViewById(R.id.schedule_item_title);
            holder.mTextChannel = (TextView)view.findViewById(R.id.schedule_item_channel);
            holder.mTextTime = (TextView)view.findViewById(R.id.schedule_item_time);
            holder.mTextPrecent = (TextView)view.findViewById(R.id.schedule_item_percent);
            holder.mProgressBar = (ProgressBar)view.findViewById(R.id.pb_down);
            // A max of 100 makes mPrecent a direct fill level, e.g. 70 draws the bar 70 percent
            // full.
            holder.mProgressBar.setMax(100);
            holder.mImgDelete = (ImageView)view.findViewById(R.id.schedule_item_quit);
            holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cmd = "\r\n" +
                            "Session:" + (String) v.getTag() +
                            "\r\nRecordParams:" + "{\"RecordCmd\":2,\"Type\":3}" + "#\r\n\r\n";
                }
            });

            view.setTag(holder);

            updateItem(holder);
        } else {
            // Recycled views must come from this getView, since the tag is cast to this
            // ViewHolder.
            holder = (ViewHolder) view.getTag();
            updateItem(holder);
        }
        return view;
    }

    public void updateItem(ViewHolder holder) {
        holder.mTextTitle.setText(mTitle);
        holder.mTextChannel.setText(mChannel);
        holder.mTextTime.setText(mTime);
        holder.mTextPrecent.setText(mPrecent+"%");
        holder.mProgressBar.setProgress(mPrecent);
        // Only exactly 100 hides the quit icon; values such as 0 or 99 keep it visible.
        holder.mImgDelete.setVisibility(mPrecent == 100 ? View.GONE : View.VISIBLE);
        // Tagging with the session string lets the single listener created per inflated view read
        // the session of whichever item is bound now.
        holder.mImgDelete.setTag(mSession);
    }

    static class ViewHolder {
        protected TextView mTextTitle;
        protected TextView mTextChannel;
        protected TextView mTextTime;
        protected TextView mTextPrecent;
        protected ProgressBar mProgressBar;
        protected ImageView mImgDelete;
    }
}
