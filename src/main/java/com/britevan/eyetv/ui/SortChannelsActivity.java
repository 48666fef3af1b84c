/*
 * Lets the user edit one channel list by dragging rows to reorder them, and by deleting or
 * renaming channels. The fragment reads the list index from its bundle, loads that ChannelList
 * from Globals and builds one row per channel, with the Channel packed into the row as its extra
 * object. Each change edits the ChannelList's channel ArrayList in place, then renumbers channel
 * indexes and display numbers and refreshes the adapter. In the flat UI, rows are selected by
 * checkbox and acted on through the Delete and Edit buttons; otherwise each row has its own remove
 * button with a confirmation dialog. Channel settings are saved when the fragment is destroyed.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ChannelItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemSortChannel;
import com.britevan.eyetv.ui.popups.TextPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.ChannelUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * Activity shell that places Fragment into the simple container layout.
 */
public class SortChannelsActivity extends FragContainer {

    public SortChannelsActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}
	
	
	/*****************************************************************************************************
	 * Fragment.
	 *****************************************************************************************************/
	
	public static class Fragment extends BasicFragment implements MotiveAdapter.AdapterListener
	{
	    /**
	     * The flat Delete and Edit buttons are looked up only when the flat UI is on, so they stay
	     * null otherwise.
	     */
	    protected DragSortListView 	mList;
	    protected ChannelList 		mChannels = null;
	    protected View				mFlatButtonDelete = null;
	    protected View				mFlatButtonEdit = null;
	    
		public Fragment()
		{
			super(Config.isFlatUiEnabled() ? 
				  R.layout.frag_stdlist_sortable_flat : 
				  R.layout.frag_stdlist_sortable);
		}
		
		/**
		 * Stores the list index under the same key that onCreate reads back, then starts this
		 * activity in the container.
		 */
		public static void startWithListIndex(FragContainer container, int channelListIndex)
		{
		    Bundle bundle = new Bundle();
		    bundle.putInt("channel_list_index", channelListIndex);
		    ActivityUtils.startFragment(container, SortChannelsActivity.class, bundle, 0, 0); 
		}
	
		
		/*
		 * Life cycle.
		 */
		
		@Override
		public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Reads channel_list_index, with 0 passed as the default.
            int listIndex = BundleUtils.getInt(savedInstanceState, this, "channel_list_index", 0);
            // mChannels may be null here, which is why setupUI, setupChannelsList and onPause
            // check it before use.
            mChannels = Globals.getChannelList(listIndex);
        }
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			
			// Save settings.
			Settings.Channels.save();
		}
		
		@Override
		public void onPause()
		{
			// Pushes reorders, deletions and renames to the channel list's UI items before the
			// screen leaves the foreground.
			if (null != mChannels)
				mChannels.updateUiListItems(true);
			
			super.onPause();
		}
		
		
		/*
		 * Initialization and updating.
		 */

		@Override
		public void setupUI()
		{
			// Get caption.
		    String caption = getString(R.string.settings_edit_channel_list);
		    
		    // The generic caption is kept unless the list has a non-empty caption of its own.
		    if (null != mChannels)
		    {
		        // Only update caption if we got a channel list.
			    String channelListCaption = mChannels.getCaption();
			    
			    if (null != channelListCaption && channelListCaption.length() > 0)
			    	caption = channelListCaption;
		    }
		    
            // Set top bar caption.
            setTopBarCaption(caption);
            setTopBarBackButtonVisible(true);
            
            // Flat action bar.
            FlatUiUtils.updateFlatUiActionBar(this, true, false, caption, 
            		4, null);
            
            // Only the flat layout has Delete and Edit buttons, and even then each one is
            // null-checked before its listener is attached.
            if (Config.isFlatUiEnabled())
            {
            	mFlatButtonDelete = findViewById(R.id.discard);
            	mFlatButtonEdit = findViewById(R.id.edit_channel_name);
            	
            	if(null != mFlatButtonDelete)
            	{
            		mFlatButtonDelete.setOnClickListener(new View.OnClickListener() 
            		{
						@Override
						public void onClick(View v) 
						{
							deleteChannels();			
						}
					});
            	}
            	if(null !=mFlatButtonEdit)
            	{
            		mFlatButtonEdit.setOnClickListener(new View.OnClickListener() 
            		{
						@Override
						public void onClick(View v) 
						{
							editChannels();			
						}
					});
            	}
            }

		    mList = (DragSortListView)findViewById(R.id.stdlistSorted);
		    setupChannelsList();
		}
		
		private void setupChannelsList()
		{
			ArrayList<ListItem> items = new ArrayList<ListItem>();
			
			// A missing or empty list gets a single placeholder row with id -1 and no channel
			// attached.
			if (null != mChannels && mChannels.getCount() > 0)
			{
				// Channel number.
				boolean dcn = !mChannels.usesLogicalChannelNumbers();
				
				// One listener instance is shared by all rows; it finds its row's position through
				// the adapter when clicked.
				OnRemoveClick onRemoveClick = new OnRemoveClick();
	
				for (Channel c : mChannels.getChannels())
				{	
					ListItem item = null;
					
					if (true == Config.isFlatUiEnabled())
					{
						// In the flat UI this listener is passed in place of a delete button;
						// OnRemoveClick then uses it to update the Delete and Edit buttons after
						// each checkbox change.
						item = new FlatItemSortChannel(c, dcn, (true == Feature.DeleteChannels ? 
								onRemoveClick : null));
					}
					else
					{
						item = new ChannelItemTiled(c, dcn);
						
						if (true == Feature.DeleteChannels)
						{
							((ChannelItemTiled)item).setOnLeftClickListener(onRemoveClick);
							((ChannelItemTiled)item).setMode(ChannelItemTiled.Modes.Edit.mode());
						}
					}
					
					// Pack raw channel into item.
					item.setExtraObject(c);
					
					// Add it.
					items.add(item);
				}
			}
			else
				items.add(SimpleTextItemTiled.createItem(-1L, getString(R.string.channels_no_data_status), true, 0, 0, false));

			// The adapter reports moves and the end of a drag back to this fragment through
			// OnItemMoved and OnStopDrag.
			MotiveAdapter listAdapter = new MotiveAdapter(getActivity(), items, this);
			mList.setAdapter(listAdapter);
		}

		/**
		 * Mirrors the drag in the channel list itself. Example: [A,B,C,D] moved from 0 to 2
		 * removes A to give [B,C,D], then inserts it at 2 to give [B,C,A,D]; indexes are then
		 * rewritten.
		 */
		@Override
		public void OnItemMoved(int fromIndex, int toIndex) 
		{
			ArrayList<Channel> channels = mChannels.getChannels();
			Channel channel = channels.get(fromIndex);
			
			channels.remove(fromIndex);
			channels.add(toIndex, channel);
			
			updateChannelIndexesInChannelList();
		}
		
		private void updateChannelIndexesInChannelList()
		{
			// Rewrites each channel's index to its new position, 0 to n-1, in list order, before
			// the display numbers are recomputed from it.
			int i = 0;
			for (Channel c : mChannels.getChannels())
			{
				c.setChannelIndex(i++);
			}
			
			// Update channel numbers.
			ChannelUtils.updateDisplayChannelNumbers(mChannels);
		}
		
		protected void updateChannelNumbersInUi()
		{
			// Update channel numbers.
			MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
			
			// With logical channel numbers the row text is left as is, but the adapter is still
			// notified below.
			boolean showChannelNumbers = false == mChannels.usesLogicalChannelNumbers();
			
			if (true == showChannelNumbers)
			{
				for (int i = 0; i < adapter.getCount(); i++)
				{
					ListItem item = adapter.getItem(i);
					
					// Placeholder rows have no channel attached and are skipped.
					if (null == item)
						continue;
					
					Channel videoStreamChannel = (Channel)item.getExtraObject();
					
					if (null == videoStreamChannel)
						continue;
					
					if (item instanceof ChannelItemTiled)
						((ChannelItemTiled)item).updateText(videoStreamChannel, showChannelNumbers);
					else if (item instanceof FlatItemSortChannel)
						((FlatItemSortChannel)item).updateText(videoStreamChannel, showChannelNumbers);
				}
			}

			adapter.notifyDataSetChanged();
		}

		@Override
		public void OnStopDrag() 
		{
			// Row numbers are redrawn once, when the drag ends, rather than on every single move.
			updateChannelNumbersInUi();
			
			// Outside the flat UI, phones are held in portrait and tablets may rotate freely.
			if (false == Config.isFlatUiEnabled())
			{
				if (false == Config.isTabletMode())
				{
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				else
				{
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}
		}
		
		/********************************************************************************************
		 * Deletion of channels.
		 ********************************************************************************************/
		
		
		protected void deleteChannels()
		{
			
			// Only the flat Delete button calls this, so every adapter item is cast to
			// FlatItemSortChannel.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setMessage(getString(R.string.sort_channels_really_delete_selected_channels));
		    
		    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener()
		    {
				public void onClick(DialogInterface dialog, int which) 
				{
					ArrayList<Channel> channels = mChannels.getChannels();
					MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
					
					// Walks backwards so that removing index i does not shift indexes still to be
					// checked; this relies on adapter position i and channel index i being the
					// same channel. Example: with [A,B,C,D] and B and D checked, D goes first,
					// then B, leaving [A,C].
					for (int i = adapter.getCount() -1; i >= 0; i--)
					{
						FlatItemSortChannel itemChecked = (FlatItemSortChannel)adapter.getItem(i);
						if(itemChecked.isChecked())
						{
							channels.remove(i);
							adapter.remove(itemChecked);
						}
					}
					// Hides both buttons, since the checked rows have just been removed.
					if(null != mFlatButtonDelete)
						mFlatButtonDelete.setVisibility(View.INVISIBLE);
					if(null != mFlatButtonEdit)
						mFlatButtonEdit.setVisibility(View.INVISIBLE);

					// Renumbers the channel list first, then redraws the rows from the new
					// numbers.
					updateChannelIndexesInChannelList();
					updateChannelNumbersInUi();
					adapter.notifyDataSetChanged();
				}
		    };

		    builder.setPositiveButton(getString(R.string.really_delete_recording_ok_button), ok);
		    builder.setNegativeButton(getString(R.string.really_delete_recording_cancel_button), null);
		    builder.show();
		}
		
		protected void editChannels()
		{
			ArrayList<Channel> channels = mChannels.getChannels();
			final MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();

			Channel channel = null;
			FlatItemSortChannel checkedItem = null;
			
			// The backward loop ends on the lowest checked position, so that channel is the one
			// renamed; the Edit button itself is shown only while exactly one row is checked.
			for (int i = adapter.getCount() -1; i >= 0; i--)
			{
				FlatItemSortChannel itemChecked = (FlatItemSortChannel)adapter.getItem(i);
				if(itemChecked.isChecked())
				{
					channel = channels.get(i);
					checkedItem =  itemChecked;
				}
			}

			// The popup opens with the channel's current name as its text.
			final TextPopup Popup = new TextPopup(getActivity(), 
												  getString(R.string.sort_channels_really_delete_selected_edit_channels), 
												  channel.getName(), 
												  "", 
												  InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
			// Final copies let the anonymous listener below use the chosen channel and row.
			final Channel finalChannel = channel;
			final FlatItemSortChannel finalItemChecked = checkedItem;
			Popup.setOnClickListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(DialogInterface.BUTTON_POSITIVE == which)
					{
						String newName = Popup.getText();
						// An empty name is ignored; the dialog is dismissed either way.
						if(!TextUtils.isEmpty(newName))
						{
							// The new name goes to the stored channel, and the row text is rebuilt
							// with the same display-number rule used when the list was set up.
							finalChannel.getStoredChannel().SetChannelName(newName);
							finalItemChecked.updateText(finalChannel, !mChannels.usesLogicalChannelNumbers());
							adapter.notifyDataSetChanged();
						}
					}
					dialog.dismiss();
				}
			});
			Popup.show();
		}
		
		
		/*****************************************************************************************************
		 * OnRemoveClick.
		 *****************************************************************************************************/
		
		private class OnRemoveClick implements ListItem.OnButtonClickListener
		{
			/**
			 * In the flat UI this runs after a checkbox change: it counts the checked rows, shows
			 * Delete when at least one is checked and Edit only when exactly one is. Outside the
			 * flat UI it asks before deleting the clicked channel.
			 */
			@Override
			public void OnButtonClick(final ListItem item, View view) 
			{
				if (null == item)
					return;
				
				if(true == Config.isFlatUiEnabled())
				{
					int selectedCount = 0;
					MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
					
					for (int i = 0; i < adapter.getCount(); i++)
					{
						FlatItemSortChannel itemChecked = (FlatItemSortChannel)adapter.getItem(i);
						if(itemChecked.isChecked())
						{
							selectedCount++;
						}
					}
					
					if(null != mFlatButtonDelete)
						mFlatButtonDelete.setVisibility((selectedCount > 0) ? View.VISIBLE : View.INVISIBLE);
					
					if(null != mFlatButtonEdit)
						mFlatButtonEdit.setVisibility((1 == selectedCount) ? View.VISIBLE : View.INVISIBLE);
				}
				else
				{
					MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
					
					// The row's adapter position is used directly as the index into the channel
					// list.
					final int itemPosition = adapter.getPosition(item);
					final ArrayList<Channel> channels = mChannels.getChannels();
					Channel channel = channels.get(itemPosition);
					
					// Ask if we should delete this channel.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					builder.setMessage
					(
						String.format(getString(R.string.really_delete_recording_title_fmt), channel.getName())
					);
					
				    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener()
				    {
						public void onClick(DialogInterface dialog, int which) 
						{
							// itemPosition was captured when the row was clicked, so the removal
							// uses that index.
							channels.remove(itemPosition);
							
							MotiveAdapter adapter = (MotiveAdapter)mList.getInputAdapter();
							adapter.remove(item);
							
							// Indexes and display numbers are renumbered before the rows are
							// redrawn, as in the flat delete path.
							updateChannelIndexesInChannelList();
							updateChannelNumbersInUi();
							adapter.notifyDataSetChanged();
						}
				    };

				    builder.setPositiveButton(getString(R.string.really_delete_recording_ok_button), ok);
				    builder.setNegativeButton(getString(R.string.really_delete_recording_cancel_button), null);
				    builder.show();
				}
			}
		}
	}
}
