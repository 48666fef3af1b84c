/*
 * Wraps a StdList-backed list, its container view and an optional caption TextView, in two
 * layouts: a round one that finds the ListView inside a container and a flat one whose container
 * is itself the ListView. The factory methods choose the variant; callers then call init once to
 * bind the views, fill the items with clearList and add, and call update to push them into the
 * list and show or hide it. RoundListViewInfo adds a clickable info icon on the caption.
 */
package com.britevan.eyetv.ui.controls;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.StdList;
import com.britevan.eyetv.ui.SubviewLookup;
import com.britevan.eyetv.utils.ListViewUtils;

import java.util.ArrayList;

public abstract class BaseListView
{
	protected StdList mList;
	protected View mListUi;
	protected ListView mListUiList;
	protected TextView mListUiCaption;
	/**
	 * Items are only buffered here; the list shows none of them until update is called.
	 */
	protected ArrayList<ListItem> mListItems = new ArrayList<ListItem>();
	
	public abstract void init( Activity context, StdList.OnClickListener clickListener, int listViewId, int captionResId );

	public abstract void updateCheckMarks( ListItem selectedItem );
	
	/**
	 * With items, the list is rebuilt with view types computed from those items, shown, and the
	 * ListView is resized to the height of its children. With no items, hide decides the state:
	 * true makes the list and caption GONE, false leaves them VISIBLE.
	 */
	public void update( boolean hide )
	{
		if ( mListItems.size() > 0 )
		{
			mList.setupStdList( mListItems, ListViewUtils.updateViewTypes( mListItems ), 0 );
			setVisible( true );
			ListViewUtils.setListViewHeightBasedOnChildren( mListUiList, true );
		}
		else
		{
			setVisible( !hide );
		}
	}
	
	public void setVisible( boolean visible )
	{
		mListUi.setVisibility( visible ? View.VISIBLE : View.GONE );
		// The caption is null when init was given a negative caption id, so every caption access
		// checks for it.
		if ( mListUiCaption != null )
			mListUiCaption.setVisibility( visible ? View.VISIBLE : View.GONE );
	}
	
	public void setTitle( String text )
	{
		if ( mListUiCaption != null )
			mListUiCaption.setText( text );
	}
	
	public void clearList()
	{
		mListItems.clear();
	}
	
	public void add( ListItem item )
	{
		mListItems.add( item );
	}
	
	public static class RoundListView extends BaseListView 
	{
		@Override
		public void init( Activity context, StdList.OnClickListener clickListener, int listViewId, int captionResId )
		{
			mList = new StdList( context, new SubviewLookup( context ), listViewId, clickListener );
			mListUi = context.findViewById( listViewId );
			// In the round layout the given id names a container, and the ListView is its child
			// with id R.id.stdlist.
			mListUiList = (ListView)mListUi.findViewById( R.id.stdlist );
			// A negative id means there is no caption; the field then stays null.
			if ( captionResId >= 0 )
				mListUiCaption = (TextView)context.findViewById( captionResId );
		}

		@Override
		public void updateCheckMarks( ListItem selectedItem )
		{
			ListViewUtils.updateCheckMarks( mListItems, selectedItem );			
		}
	}
	
	public static class FlatListView extends BaseListView 
	{
		@Override
		public void init( Activity context, StdList.OnClickListener clickListener, int listViewId, int captionResId )
		{
			mList = new StdList( context, new SubviewLookup( context ), listViewId, clickListener );
			mListUi = context.findViewById( listViewId );
			// In the flat layout the view found by the id is itself the ListView, so it must be
			// one or this cast fails.
			mListUiList = ( ListView ) mListUi;
			if ( captionResId >= 0 )
				mListUiCaption = (TextView)context.findViewById( captionResId );
		}

		@Override
		public void updateCheckMarks( ListItem selectedItem )
		{
			//not supported
		}
	}

	/**
	 * Flat is chosen only when the FlatUi feature is on, a flat version is available, and either
	 * the Ui_UseIOSUI setting is off or forceRoundUi is true. Example: FlatUi on, setting on,
	 * forceRoundUi false gives a RoundListView.
	 */
	public static BaseListView createListView( boolean flatUiVersionAvalable, boolean forceRoundUi )
	{
		return Feature.FlatUi && ( !Settings.Advanced.Ui_UseIOSUI.getValue() || forceRoundUi ) &&  flatUiVersionAvalable? new FlatListView() : new RoundListView();
	}
	
	public static BaseListView createListViewInfo( boolean flatUiVersionAvalable, boolean forceRoundUi)
	{
		// Uses the same condition as createListView; only the round result differs, being a
		// RoundListViewInfo.
		return Feature.FlatUi &&  ( !Settings.Advanced.Ui_UseIOSUI.getValue() || forceRoundUi ) && flatUiVersionAvalable ? new FlatListView() : new RoundListViewInfo();
	}

	public static class RoundListViewInfo extends RoundListView
	{
		// Click listener for the info button shown in the caption.
		private View.OnClickListener mInfoButtonClickListener = null;

		@Override
		public void init( Activity context, StdList.OnClickListener clickListener, int listViewId, int captionResId )
		{
			super.init( context, clickListener, listViewId, captionResId );
			// A listener set before init is attached here, once the caption view has been found.
			if ( mInfoButtonClickListener != null )
				mListUiCaption.setOnClickListener(mInfoButtonClickListener);
		}

		/**
		 * Can be called before or after init: the listener is stored and attached at once if the
		 * caption already exists.
		 */
		public void setInfoButtonClickListener(View.OnClickListener listener)
		{
			mInfoButtonClickListener = listener;
			if (mListUiCaption != null)
				mListUiCaption.setOnClickListener(mInfoButtonClickListener);
		}
		/**
		 * Needs a caption, so init must have run with a caption id of 0 or more. The info drawable
		 * goes at the right of the caption, and clickability is switched on or off with it.
		 */
		public void showInfoButton(boolean show)
		{
			if (true == show)
			{
				mListUiCaption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tspt_info, 0);
				mListUiCaption.setClickable(true);
			}
			else
			{
				mListUiCaption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				mListUiCaption.setClickable(false);
			}
		}
	}

}
