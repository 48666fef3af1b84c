/*
 * Renders a recording in progress with title, channel, a combined date and start time, and a
 * percentage shown as text and on a progress bar. getView builds the ViewHolder once per inflated
 * view and, except on Amazon devices, wires the quit icon to the callback registered for
 * SCHEDULE_PAUSE_CLICK. updateItem rebinds on every call and stores the item itself as the icon's
 * tag, which is how the shared listener reaches the session of whichever item now occupies a
 * recycled row.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;

public class FlatScheduleRecordingCurrent extends ListItem{
    private String mTitle;
    private String mChannel;
    private String mTime;
    private int mPrecent;
    /**
     * Public so the click listener can read it from the item found in the icon's tag.
     */
    public String mSession;

    public FlatScheduleRecordingCurrent(String session, String title, String channel,
                             String date,String startTime, int precent) {

        super(R.layout.item_flat_schedule_recording_current, 0L, null, 0);

        mTitle = title;
        mChannel = channel;
        // Joined with a single space; a null date or start time appears as the text "null".
        mTime = date +" "+ startTime;
        mPrecent = precent;
        mSession = session;

    }

    public FlatScheduleRecordingCurrent(int layoutId, long itemId, String text, int viewType) {
        super(layoutId, itemId, text, viewType);
    }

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
            // A max of 100 lets the percentage serve directly as progress, e.g. 45 fills 45 of
            // 100.
            holder.mProgressBar.setMax(100);
            holder.mImgDelete = (ImageView)view.findViewById(R.id.schedule_item_quit);
            // On Amazon devices the icon gets no listener and is neither focusable nor clickable,
            // though updateItem still shows and tags it.
            if(!Feature.IsAmazonDevice){
                holder.mImgDelete.setFocusable(true);
                holder.mImgDelete.setClickable(true);
                holder.mImgDelete.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The callback is looked up by type at click time. The bound item's mSession
                        // is read then too, as it is public and may have changed since binding.
                        CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_PAUSE_CLICK).executeCallback(((FlatScheduleRecordingCurrent) v.getTag()).mSession);
                    }
                });
            }else{
                holder.mImgDelete.setFocusable(false);
                holder.mImgDelete.setClickable(false);
            }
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
        holder.mTextChannel.setText(mChannel);
        holder.mTextTime.setText(mTime);
        holder.mTextPrecent.setText(mPrecent+"%");
        holder.mProgressBar.setProgress(mPrecent);
        // Only a finished recording (exactly 100) hides the icon; any other value keeps it
        // visible.
        holder.mImgDelete.setVisibility(mPrecent == 100 ? View.GONE : View.VISIBLE);
        // The listener casts this tag back to FlatScheduleRecordingCurrent, so it must be set on
        // every bind for recycled rows to act on the right session.
        holder.mImgDelete.setTag(this);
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
