/*
 * Plain caption row using the text-with-icons layout and id -1, filled through a cached holder on
 * both new and recycled views.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;

public class StdTextItem extends ListItem
{
    public  StdTextItem(String text) 
    {
	super(R.layout.listitem_text_with_icons, -1, text, 0);
    }
    
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
	ViewHolder viewHolder;
	
	if (convertView == null)
	{
	    convertView = (TextView)inflater.inflate(getLayoutId(), parent, false);
	
	    viewHolder = new ViewHolder();
	    // The inflated root is itself the TextView, so the holder only keeps a typed reference to
	    // it.
	    viewHolder.mTextView = (TextView)convertView;
	    convertView.setTag(viewHolder);
	    
	    updateItem(viewHolder);
	}
	else 
	{
	    viewHolder = (ViewHolder)convertView.getTag();	    
	    updateItem(viewHolder);
	}
	
	return convertView;
    }    
    
    private void updateItem(ViewHolder viewHolder)
    {
	// Both caption and enabled state are reapplied each time, so a recycled view does not keep
	// another item's values.
	viewHolder.mTextView.setText(getCaption());
	viewHolder.mTextView.setEnabled(isEnabled());
    }
    
    static class ViewHolder
    {
       private TextView mTextView;
    }  
}
