/*
 * Channel row for a sortable list showing "number  name" and a delete checkbox. getView inflates
 * the row once, wires the checkbox to this item as both click and checked-change listener, and
 * stores the item in the checkbox tag. updateItem rebinds the title, tag and checked state on
 * recycled views. onCheckedChanged records the new state on the item found in the tag and passes
 * that item to the remove listener.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.ui.controls.ListItem;

public class FlatItemSortChannel extends ListItem implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    protected String mTitle = "";
    protected boolean mChecked = false;
    protected ListItem.OnButtonClickListener mOnRemoveListener;
    
    public FlatItemSortChannel(final Channel channel, boolean preferDabNumbers, ListItem.OnButtonClickListener onRemoveListener)
    {
        super(R.layout.listitem_tiled_motive_channel_flat, channel.getChannelID(), null, 0);
        // Two spaces separate number and name: number "12" and name "News" give "12  News".
        // updateText rebuilds the title the same way.
        mTitle = String.format("%s  %s", channel.getChannelNumberString(preferDabNumbers), channel.getName());
        mOnRemoveListener = onRemoveListener;
    }

    public void updateText(final Channel channel, boolean preferDabNumbers)
    {
        mTitle = String.format("%s  %s", channel.getChannelNumberString(preferDabNumbers), channel.getName());
    }
    
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View resultView = convertView;
        
        if (resultView == null)
        {
            resultView = inflater.inflate(getLayoutId(), parent, false);
            
            final ViewHolder holder = new ViewHolder();
            holder.mTitleView = (TextView)resultView.findViewById(R.id.title);
            holder.mDeleteCheckBox = (CheckBox)resultView.findViewById(R.id.checkbox);
            holder.mDeleteCheckBox.setOnCheckedChangeListener(this);
            // Without a remove listener the checkbox is INVISIBLE, so it keeps its space in the
            // row. This is decided only when the view is created.
            holder.mDeleteCheckBox.setVisibility(mOnRemoveListener == null ? View.INVISIBLE : View.VISIBLE);
            holder.mDeleteCheckBox.setOnClickListener(this);

            resultView.setTag(holder);
            updateItem(holder);
        }
        else
        {
            updateItem((ViewHolder) resultView.getTag());
        }
        
        return resultView;
    }
        
    protected void updateItem(ViewHolder holder)
    {
        holder.mTitleView.setText(mTitle);
        // The tag points the shared onCheckedChanged at the item the checkbox now shows, not the
        // one that created the view.
        holder.mDeleteCheckBox.setTag(this);
        holder.mDeleteCheckBox.setChecked(mChecked);       
    }    
    
    public boolean isChecked()
    {
        return mChecked;
    }
    
    public String getTitle()
    {
        return mTitle;
    }
    
    static class ViewHolder 
    {
        protected TextView mTitleView;
        protected CheckBox mDeleteCheckBox;
    }

    @Override
    public void onClick(View v)
    {
        // the remove listener is notified from onCheckedChanged
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked)
    {
        // The item is read from the tag because the checkbox may have been rebound to another item
        // since this listener was attached.
        FlatItemSortChannel item = (FlatItemSortChannel)buttonView.getTag();
        if (item.mChecked == checked)
        {
            return;
        }
        item.mChecked = checked;
        // When updateItem binds a recycled checkbox it sets the state the item already holds,
        // which returns above, so only a user tap gets here.
        if (mOnRemoveListener != null)
        {
            mOnRemoveListener.OnButtonClick(item, buttonView);
        }
    }
}
