/*
 * Lists every channel list held in Globals, one row each with its caption and channel count, and
 * opens SortChannelsActivity for the tapped list by passing the row id as the list index. The rows
 * are rebuilt on each resume and whenever the device reports INITIALIZED. The screen finishes if
 * there is no device on resume, or when the active device is removed.
 */
package com.britevan.eyetv.ui;

import android.view.View;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.ui.controls.DoubleTextItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;

import java.util.ArrayList;

public class SortChannelsFavoritesListActivity extends FragContainer
{
    public SortChannelsFavoritesListActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}
	
	
	/*****************************************************************************************************
	 * Fragment.
	 *****************************************************************************************************/
	
	public static class Fragment extends BasicFragment implements StdList.OnClickListener
	{
	    protected StdList mList;
	    
		public Fragment()
		{
			super(Config.isFlatUiEnabled() ? R.layout.frag_stdlist_flat : R.layout.frag_stdlist);
		}
		
	
		/*
		 * Life cycle.
		 */

		@Override
		public void initializeUi()
		{
			super.initializeUi();
			
			setTopBarCaption(R.string.settings_edit_channel_list);
			setTopBarBackButtonVisible(true);
			
			FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.settings_edit_channel_list), 
					4, null);
		    
		    // The list is created once here, then refilled in updateUi.
		    mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
		}
		
		@Override
		public void updateUi()
		{
		    ArrayList<ListItem> items = new ArrayList<ListItem>();
		    
		    // While no channel lists exist, a single loading row with id -1 is shown;
		    // onItemClicked ignores it.
		    if (Globals.getChannelListsCount() <= 0)
		        items.add(SimpleTextItemTiled.createItem(-1L, getString(R.string.channels_loading_status), true, 0, 0, false));
			else
			{
			    for (int i = 0; i < Globals.getChannelListsCount(); i++)
				{
		            ChannelList list = Globals.getChannelList(i);
		            
					if (null != list)
					{
						// The row id is the list index i, which is later passed on as
						// channel_list_index. Null lists are skipped, but the index still counts
						// them, so ids stay aligned with Globals. The value reads, for example, 12
						// followed by the channel section string.
						items.add(DoubleTextItemTiled.createItem(i, 
	    	                    							 R.drawable.chevron,
	    	                    							 R.id.label,
	    	                    							 R.id.value,
	    	                    							 list.getCaption(),
	    	                    							 String.format("%d %s", list.getCount(), 
	    	                    									       getString(R.string.settings_section_channel)),
	    	                    							 true));
					}
				}
			}
		    
		    mList.setupStdList(items, ListViewUtils.updateViewTypes(items), 0);
		}
		
		@Override
		public void onResume()
		{
			super.onResume();

			// Without a device there is nothing to show, so the screen closes instead of building
			// rows.
			if (null == mEyeTVDevice)
				finish();
			else
				updateUi();
		}
		
		/*
		 * Events.
		 */

		@Override
		public void onItemClicked(ListItem item, View view) 
		{
		    // Negative ids belong only to the placeholder row.
		    if (item.getId() < 0)
		        return;
		    
		    SortChannelsActivity.Fragment.startWithListIndex(getFragmentContainer(), (int)item.getId());
		}

		@Override
		public boolean onItemLongClick(ListItem item, View view, int col, long id) 
		{
			return false;
		}
		
		@Override
		public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int service, int state, int capabilities,
				int arg1) 
		{
			super.CEDeviceInitializationStateUpdate(device, service, state, capabilities, arg1);
		    
			// Rebuilds the rows once the device finishes initializing, since the channel lists may
			// only then be available.
			if (EyeTVDevice.InitializationState.INITIALIZED == state)
			    updateUi();
		}
		
		@Override
		public void onEyeTVDeviceRemoved(boolean activeDeviceRemoved) 
		{
			super.onEyeTVDeviceRemoved(activeDeviceRemoved);
			
			// Removing a device that is not the active one leaves this screen open.
			if (true == activeDeviceRemoved)
				finish();
		}
	}
}
