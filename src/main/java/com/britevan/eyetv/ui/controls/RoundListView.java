/*
 * Wraps a StdList bound to a container view, the ListView inside it and an optional caption. Items
 * collected with add and clearList reach the list only when update runs, which also sizes the
 * ListView to its children and shows or hides the container and caption together. init must run
 * first, since the view fields stay null until then.
 */
package com.britevan.eyetv.ui.controls;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.StdList;
import com.britevan.eyetv.ui.SubviewLookup;
import com.britevan.eyetv.utils.ListViewUtils;

import java.util.ArrayList;

public class RoundListView
{
	public void init(Activity activity, StdList.OnClickListener listener, int listUiTag, int listCaptionTag )
	{
		mList = new StdList(activity, new SubviewLookup(activity), listUiTag, listener);
		 
		mListUi = activity.findViewById(listUiTag);
		mListUiList = (ListView)mListUi.findViewById(R.id.stdlist);
		
		// A negative caption tag means no caption, so setVisible and setTitle skip it.
		if(listCaptionTag >= 0)
		{
		    mListUiCaption  = (TextView)activity.findViewById(listCaptionTag);
		} 
		
		
	}
	
	public void update(boolean hideOnEmpty)
	{
		if (mListItems.size() > 0 )
		{
			mList.setupStdList(mListItems, ListViewUtils.updateViewTypes(mListItems), 0);
			this.setVisible(true);
			ListViewUtils.setListViewHeightBasedOnChildren(mListUiList, true); 
		}
		else
		{
			// An empty list hides the views only when hideOnEmpty is true; otherwise they are
			// shown.
			setVisible(!hideOnEmpty);
		}		
	}
	
	public void setVisible(boolean status)
	{
		mListUi.setVisibility( status ? View.VISIBLE : View.GONE);
		if(mListUiCaption != null)
		{
		    mListUiCaption.setVisibility( status ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setTitle(String text)
	{
	    if(mListUiCaption != null)
	    {
		mListUiCaption.setText(text);
	    }
	}
	
	public void clearList()
	{
		mListItems.clear();	
	}
	
	public void add(ListItem item)
	{
		mListItems.add(item);	
	}
	
	public void updateCheckMarks(ListItem toChecked)
	{
		ListViewUtils.updateCheckMarks(mListItems, toChecked);
	}
	
	protected View mListUi;
	protected TextView mListUiCaption;
	protected ListView mListUiList;
	protected StdList mList;
	protected ArrayList<ListItem> mListItems = new ArrayList<ListItem>();
}
