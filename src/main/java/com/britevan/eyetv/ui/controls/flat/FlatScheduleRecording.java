/*
 * Renders a scheduled recording row with title, duration, start time, repeat text and an optional
 * date. getView inflates the layout and caches the child views in a ViewHolder tag on first use,
 * then updateItem copies the stored strings in, passing the duration through
 * DateUtils.convertStr2TimeStr and showing the date only for non-repeating entries.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.DateUtils;

public class FlatScheduleRecording extends ListItem {
    private String mTitle;
    private String mDuration;
    private String mDate;
    private String mStartTime;
    private String mRepeat;

    public FlatScheduleRecording(String title, String duration,
                                 String date, String startTime, String repeat) {

        super(R.layout.item_flat_schedule_recording, 0L, null, 0);

        mTitle = title;
        mDuration = duration;
        mDate = date;
        mStartTime = startTime;
        mRepeat = repeat;
    }

    /**
     * Leaves all five display fields null; with a null mRepeat the date view is hidden when bound.
     */
    public FlatScheduleRecording(int layoutId, long itemId, String text, int viewType) {
        super(layoutId, itemId, text, viewType);
    }
    
    public View getView(LayoutInflater inflater, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so layout parameters on the layout's root are not applied
            // by the inflater.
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
            holder = (ViewHolder) view.getTag();
            updateItem(holder);
        }
        return view;
    }

    public void updateItem(ViewHolder holder) {
        holder.mTextTitle.setText(mTitle);
        // String concatenation turns a null mDuration into the text "null" before conversion.
        holder.mTextDuration.setText(DateUtils.convertStr2TimeStr("" + mDuration));
        holder.mTextRepeat.setText(mRepeat);

        // Exact, case-sensitive match: "Repeat:None" shows the date, while any other value such as
        // "Repeat:Daily", or null, sets it GONE so it takes no space in the row.
        if ("Repeat:None".equals(mRepeat)) {
            holder.mTextDate.setVisibility(View.VISIBLE);
            holder.mTextDate.setText(mDate);
        } else {
            holder.mTextDate.setVisibility(View.GONE);
        }

        holder.mTextStartTime.setText(mStartTime);
    }

    static class ViewHolder {
        protected TextView mTextTitle;
        protected TextView mTextDuration;
        protected TextView mTextDate;
        protected TextView mTextStartTime;
        protected TextView mTextRepeat;
    }
}
