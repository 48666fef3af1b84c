/*
 * Renders a scheduled recording row from stored title, repeat, date and start-time strings.
 * getView inflates the layout once per new view, caches the looked-up text views in a ViewHolder
 * tag, and updateItem then sets the title, repeat text, start time and, for non-repeating entries
 * only, the date on every call.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

public class FlatScheduleRecording1 extends ListItem {
    private String mTitle;
    private String mDuration;
    private String mDate;
    private String mStartTime;
    private String mRepeat;

    public FlatScheduleRecording1(String title, String duration,
                                  String date, String startTime, String repeat) {

        super(R.layout.item_flat_schedule_recording, 0L, null, 0);

        mTitle = title;
        mDuration = duration;
        mDate = date;
        mStartTime = startTime;
        mRepeat = repeat;
    }

    /**
     * Sets no display fields, so the strings stay null and the date view is hidden when bound.
     */
    public FlatScheduleRecording1(int layoutId, long itemId, String text, int viewType) {
        super(layoutId, itemId, text, viewType);
    }

    @Override
    public View getView(LayoutInflater inflater, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(getLayoutId(), null);

            holder = new ViewHolder();
            holder.mTextTitle = (TextView) view.findViewById(R.id.schedule_item_title);
            holder.mTextDuration = (TextView) view.findViewById(R.id.schedule_item_duration);
            holder.mTextDate = (TextView) view.findViewById(R.id.schedule_item_date);
            holder.mTextStartTime = (TextView) view.findViewById(R.id.schedule_item_start_time);
            holder.mTextRepeat = (TextView) view.findViewById(R.id.schedule_item_repeat);
            view.setTag(holder);

            updateItem(holder);
        } else {
            // The tag cast requires the recycled view to have come from this class's getView.
            holder = (ViewHolder) view.getTag();
            updateItem(holder);
        }
        return view;
    }

    public void updateItem(ViewHolder holder) {
        holder.mTextTitle.setText(mTitle);
        holder.mTextRepeat.setText(mRepeat);

        // Only the exact string "Repeat:None" keeps the date visible; a null mRepeat or any other
        // text sets it GONE, removing its space from the row.
        if ("Repeat:None".equals(mRepeat)) {
            holder.mTextDate.setVisibility(View.VISIBLE);
            holder.mTextDate.setText(mDate);
        } else {
            holder.mTextDate.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled row never keeps a previous item's start time.
        holder.mTextStartTime.setText(mStartTime);
    }

    static class ViewHolder {
        protected TextView mTextTitle;
        protected TextView mTextDuration;
        protected TextView mTextDate;
        protected TextView mTextDateNull;
        protected TextView mTextPath;
        protected TextView mTextStartTime;
        protected TextView mTextRepeat;

    }
}
