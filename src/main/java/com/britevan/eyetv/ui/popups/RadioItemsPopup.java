/*
 * Shows the list items as single-choice radio entries with a Cancel button. The popup itself is
 * registered as the click listener for the items and the buttons.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;

import java.util.Vector;

/**
 * Single choice from vector list of values.
 */
public class RadioItemsPopup extends BasePopup
{
	protected String[] mItems;
	
	public RadioItemsPopup(Activity activity, String title, Vector<String> itemList, int selected)
	{
		super(activity);
		
		mItems = new String[itemList.size()]; 
		for (int i = 0; i < itemList.size(); i++)
		{
			mItems[i] = itemList.get(i);
		}
		
		mDialogBuilder.setTitle(title);
        mDialogBuilder.setSingleChoiceItems(mItems, selected, this);
		mDialogBuilder.setNegativeButton(android.R.string.cancel, this);
	}
	
	/**
	 * Re-registers the same items with a new checked index.
	 */
	public void setSelectedItem(int index)
	{
		mDialogBuilder.setSingleChoiceItems(mItems, index, this);
	}
	
	/**
	 * The dialog has no positive button unless this is called.
	 */
	public void setPositiveButton(String title)
	{
		mDialogBuilder.setPositiveButton(title, this);
	}
}
