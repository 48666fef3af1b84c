/*
 * Builds a list row that shows a title and a hint for adding a scheduled recording. The
 * constructor stores both strings. getView inflates the row once, caches its two text views in a
 * ViewHolder kept as the view's tag, and rebinds them through updateItem on every call, including
 * when a recycled view is passed in.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

public class FlatAddScheduleRecording extends ListItem 
{
    String mTitle;
    String mHint;

    public FlatAddScheduleRecording(String title,  String hint, int channelId)
    {
        // The channel id goes in the id slot of the superclass, with a null title and 0 as the
        // last argument.
        super(R.layout.item_flat_add_schedule_recording, channelId, null, 0);
        mTitle = title;
        mHint = hint;
    }
    
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View resultView = convertView;
        
        if (resultView == null)
        {
            resultView = inflater.inflate(getLayoutId(), null);
            
            final ViewHolder holder = new ViewHolder();

            holder.mTextTitle = (TextView)resultView.findViewById(R.id.add_schedule_title);
            holder.mTextHint = (TextView)resultView.findViewById(R.id.add_schedule_hint);

            resultView.setTag(holder);
            updateItem(holder);
        }
        else
        {
            updateItem((ViewHolder)resultView.getTag());
        }

        return resultView;
    }
    
    public void updateItem(ViewHolder holder)
    {
        holder.mTextTitle.setText(mTitle);
        holder.mTextHint.setText(mHint);
    }
    
    static class ViewHolder 
    {
        TextView mTextTitle;
        TextView mTextHint;
    }
    
}
