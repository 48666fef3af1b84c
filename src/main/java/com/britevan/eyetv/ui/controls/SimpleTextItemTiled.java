/*
 * Tiled variant of the text row. The layout is chosen by the centered flag, and every view
 * returned by getView gets the ListViewUtils tiled background fix. The factories return flat-UI
 * items when that mode is on and tiled text rows otherwise.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.britevan.eyetv.ui.controls.flat.FlatItemRadioButton;
import com.britevan.eyetv.utils.ListViewUtils;

public class SimpleTextItemTiled extends SimpleTextItem
{
    public  SimpleTextItemTiled(long id, String text) 
    {
    	this(id, text, false, 0, 0);
    }
    
    public  SimpleTextItemTiled(long id, String text, boolean centered, int leftIconId, int rightIconId) 
    {
	super(centered? R.layout.listitem_tiled_centered : R.layout.listitem_tiled, id, text, leftIconId, rightIconId);

    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
	return ListViewUtils.fixBackgroundTiledMode(super.getView(inflater, convertView, parent));
    }
    
    public static ListItem createItem(long id, String caption, boolean centered, int leftIconId, int rightIconId, boolean isAndroid3)
    {
	ListItem item;
	
	if (Config.isFlatUiEnabled())
	{
	    // The flat item takes the left icon only; centered and rightIconId are not passed on.
	    item = new FlatItemInfo(id, caption, "", leftIconId, "", true, isAndroid3);
	}
	else
	{
	    item = new SimpleTextItemTiled(id, caption, centered, leftIconId, rightIconId);	    
	}
	
	return item;
    }
    
    public static ListItem createRadioItem( long id, String caption, boolean centered, int leftIconId, int rightIconId, boolean isAndroid3)
    {
	ListItem item;
	
	if (Config.isFlatUiEnabled())
	{
	    // The last argument is true exactly when a right icon id is given. Without the flat UI,
	    // this builds the same row as createItem.
	    item = new FlatItemRadioButton(id, caption, "", leftIconId, "", true, true, rightIconId != 0);
	}
	else
	{
	    item = new SimpleTextItemTiled(id, caption, centered, leftIconId, rightIconId);	    
	}
	
	return item;
    }
 }
