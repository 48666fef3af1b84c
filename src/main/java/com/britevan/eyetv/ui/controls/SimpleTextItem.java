/*
 * Single-TextView list row with a caption and optional left and right icons, given as drawable
 * resource ids. getView inflates or reuses the row, and updateItem fills it from the item's state.
 * The static createItem factories return a flat-UI item instead when that mode is on.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.britevan.eyetv.utils.FlatUiUtils;

public class SimpleTextItem extends ListItem
{
	public  SimpleTextItem(int layoutId, long id, String text) 
	{
		this(layoutId, id, text, 0, 0);
	}
    
    public  SimpleTextItem(int layoutId, long id, String text, int leftIconId, int rightIconId) 
    {
	super(layoutId, id, text, 0);
	
	mLeftIconId = leftIconId;
	mRightIconId = rightIconId;
    }
    
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
	TextView textView;
	
	if (convertView == null)
	{
	    // The layout's root must be a TextView, because the row is cast and used directly with no
	    // holder.
	    textView = (TextView)inflater.inflate(getLayoutId(), parent, false);
	    
	    if (R.layout.listitem_satellite_flat == mLayoutId)
	    {
		FlatUiUtils.updateToLightFontSatelliteItem(textView);
	    }
	    
	    updateItem(textView);
	}
	else
	{
	    textView = (TextView)convertView;
	    
	    updateItem(textView);
	}
	
	
	
	return textView;
    }

    protected void updateItem(TextView textView)
    {    
	textView.setEnabled(isEnabled());
	textView.setText(getCaption());
	// An id of 0 leaves that side without an icon.
	textView.setCompoundDrawablesWithIntrinsicBounds(mLeftIconId, 0, mRightIconId, 0);
    }
    
    public void changeRightIcon(int rightIconId)
    {
	// The item is marked dirty only when the id actually changes.
	if (rightIconId != mRightIconId)
	{
	    mRightIconId = rightIconId;
	    setDirty(true);
	}
    }
    
    protected int mLeftIconId;
    protected int mRightIconId;
    
    public static ListItem createItem(int sourceLayoutId, long id, String caption, boolean isAndroid3)
    {
	return  createItem( sourceLayoutId, id, caption, 0,0,isAndroid3);
    }
    
    public static ListItem createItem(int sourceLayoutId, long id, String caption, int leftIconId, int rightIconId, boolean isAndroid3)
    {
	ListItem item;

	if (Config.isFlatUiEnabled())
	{
	    // In flat mode the layout and icon ids are not passed on; only the id and caption reach
	    // FlatItemInfo.
	    item = new FlatItemInfo(id, caption, "", 0, "", true, isAndroid3);
	}
	else
	{
	    item = new SimpleTextItem(sourceLayoutId, id, caption, leftIconId, rightIconId);
	}
	
	return item;
    }
 }
