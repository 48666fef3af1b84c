/*
 * Lists the device's channel lists so the user can pick one and go on to its channels. The outer
 * activity only hands a layout, a placeholder id and the nested Fragment class to FragContainer,
 * which creates the fragment. While the device is still initializing, the fragment shows a
 * progress bar fed by updateUi and by initialization-state callbacks. Once it is initialized,
 * setupFavoritesList builds the list, jumps straight to a lone channel list, or calls
 * ActivityUtils.handleDeviceGone when no list exists. A click stores the chosen list in Globals
 * and opens the channels screen or the guide.
 */
package com.britevan.eyetv.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.FlatUiUtils;

import java.util.ArrayList;

public class FavoritesListActivity extends FragContainer
{
	public FavoritesListActivity()
	{
		// FragContainer.onCreate inflates this layout and instantiates Fragment into the
		// R.id.fragment placeholder through its public no-argument constructor.
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}


	public static class Fragment extends BasicFragment implements StdList.OnClickListener
	{
		protected StdList				mList;
		/**
		 * Mode 1, together with tablet mode and Feature.EpgFullscreen, routes selections to
		 * GuideActivity; the mode is also passed to handleDeviceGone and into the channels
		 * screen's bundle.
		 */
		protected int					mUiMode	= 0;
		
		/** Fragment() /////////////////////////////////////////////////////////////
	     */
	    public Fragment()
	    {
	        // The flat or classic layout is fixed when the fragment is constructed, so a later
	        // change to the flat-UI setting does not change this instance's layout.
	        super(Config.isFlatUiEnabled()? R.layout.frag_favorites_list_flat : R.layout.frag_favorites_list);
	    }

		/** onCreate /////////////////////////////////////////////////////////////
         */
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        
            // Reads "UiMode" through BundleUtils from the saved state and this fragment, with 0 as
            // the fallback; every navigation decision below reads it.
            mUiMode = BundleUtils.getInt(savedInstanceState, this, "UiMode", 0);
        }

	    
	    /** onResume() /////////////////////////////////////////////////////////////
	     * 
	     * The Activity is about to become visible.
		 */
	    @Override public void onResume()
	    {
	    	super.onResume();
	    	
	        // Without a device there is nothing to list, so control goes to handleDeviceGone and
	        // updateUi is skipped.
	        if (null == mEyeTVDevice)
	        {
	        	ActivityUtils.handleDeviceGone(getFragmentContainer(), mUiMode);
	        	return;
	        }
	        
	        updateUi();
	    }

	    
        /** initializeUi() ////////////////////////////////////////////////////////
         */
        @Override
        public void initializeUi()
        {
            super.initializeUi();

            boolean buttonVisible = !Config.isTabletMode();
            // Empty caption while no device is attached; onResume handles that case separately.
            String caption = (mEyeTVDevice != null) ? mEyeTVDevice.getDeviceName() : "";

            setTopBarBackButtonVisible(buttonVisible);
            setTopBarCaption(caption);
            
    		// Mode 0 passes 1 to the flat action bar, and any other mode passes 3.
    		FlatUiUtils.updateFlatUiActionBar(this, buttonVisible, false, getString(R.string.device_name), (mUiMode == 0)? 1 : 3, null);
            
    		mProgress     = (ProgressBar) findViewById(R.id.channel_progress);
    		mProgressText = (TextView) findViewById(R.id.progress_bar_title);

            // showProgress and updateProgressBar dereference mList, mProgress and mProgressText
            // without null checks, so all three must be assigned here before updateUi or a state
            // callback reaches them.
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
        }

        
        /** updateUi() ////////////////////////////////////////////////////////////
         */
        @Override
        public void updateUi()
        {
        	super.updateUi();
        	
            // Same guard as in onResume, so updateUi stays usable when it is called on its own.
            if (null == mEyeTVDevice)
            {
            	ActivityUtils.handleDeviceGone(getFragmentContainer(), mUiMode);
            	return;
            }
            
            int state = mEyeTVDevice.getInitializationState();
        	// Initialization states are ordered integers, and any value below INITIALIZED counts
        	// as still loading.
        	if (state < EyeTVDevice.InitializationState.INITIALIZED)
        	{
            	showProgress(true, EyeTVDevice.InitializationState.getInitializationStateString(state));
        		// Old and new state are passed as equal values, so updateProgressBar keeps the
        		// caption that showProgress just set and only updates max and position, when the
        		// total is positive.
        		updateProgressBar(state, state, mEyeTVDevice.getInitializationProgress(), mEyeTVDevice.getInitializationProgressTotal());
        	}
        	else
        	{
        		setupFavoritesList();			// Channel list should be there - create & show it!
        	}
        }

        
        /** setupFavoritesList() /////////////////////////////////////////////////////////////
         */
        private void setupFavoritesList()
        {
        	// If we get here, it should be safe to present the list without risking NPE!
        	//
        	if (Globals.getChannelListsCount() <= 0)
        	{
        		ActivityUtils.handleDeviceGone(getFragmentContainer(), mUiMode);
        	}
        	else if (1 == Globals.getChannelListsCount())
        	{
                // With only a single channel list, we don't bother with an additional list, 
                // but 'redirect' directly to that list!
                //
                Globals.setChannelList(Globals.getChannelList(0));
        		
                // The redirect is skipped only when tablet mode, Feature.EpgFullscreen and mode 1
                // all hold; the global list is still set, but no screen is started from here.
                if (!Config.isTabletMode() || true != Feature.EpgFullscreen || 1 != mUiMode) 
                {
                	// Index 0 goes into the bundle because the lone list sits at position 0.
                	ActivityUtils.startFragment(getFragmentContainer(), FavoritesChannelsActivity.class, FavoritesChannelsActivity.getBundle(mUiMode, 0), 0, 1);
                }
        	}
        	else
        	{
    		    int resChevron = R.drawable.chevron;
    		    int resLayout = R.layout.listitem_satellite;
    		    int theme = 0;
    		    if (Config.isFlatUiEnabled())
    		    {
    		        resLayout = R.layout.listitem_satellite_flat;
    		        // In flat UI the item theme comes from the current theme's
    		        // uiFavoritesListItemSatellites attribute (0 when unset), and no chevron
    		        // drawable is used.
    		        int[] fabricAttr = new int[] {R.attr.uiFavoritesListItemSatellites};
                    TypedArray ta = getActivity().getTheme().obtainStyledAttributes(fabricAttr);
                    theme = ta.getResourceId(0, 0);
                    // The TypedArray must be recycled once the single resource id has been read.
                    ta.recycle();
    		        resChevron = 0;		        
    		    }

    		    ArrayList<ListItem> listItems = new ArrayList<ListItem>();
    		    for (int i = 0; i < Globals.getChannelListsCount(); i++)
    		    {
    		        ChannelList channelList = Globals.getChannelList(i);
    		        String text = (null != channelList) ? channelList.getCaption() : "";
	                // The item id is the list index i, which onItemClicked casts back to pick the
	                // channel list; a null list still gets a row, with an empty caption.
	                listItems.add(new SimpleTextItem(resLayout, i, text, theme, resChevron));
    		    }
    		    
    		    // Hides the progress views and clears the list before it is filled.
    		    showProgress(false, "");
    	        mList.setupStdList(listItems, 1, 0);
        	}
        }

        
        /** onItemClicked() //////////////////////////////////////////////////////
         */
        @Override
        public void onItemClicked(ListItem item, View view)
        {
            // Items whose id is -1 are ignored.
            if (item.getId() != -1L)
            {
                // Note: The item id is the index of the channel list
                //
                int satIdx = (int) item.getId();
                Globals.setChannelList(Globals.getChannelList(satIdx));

                Bundle b = FavoritesChannelsActivity.getBundle(mUiMode, satIdx);
                
                // On a tablet with Feature.EpgFullscreen in mode 1, GuideActivity opens as its own
                // activity with the same bundle; otherwise the channels fragment is started in
                // this container.
                if ((1 == mUiMode) && (true == Config.isTabletMode()) && (true == Feature.EpgFullscreen))
                {
                	ActivityUtils.startActivity(getActivity(), GuideActivity.class, b, 0);
                }
                else
                {
                    ActivityUtils.startFragment(getFragmentContainer(), FavoritesChannelsActivity.class,  b,0, 0);
                }
            }
        }
       
        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long id)
        {
            return false;
        }

        private ProgressBar	mProgress;
        private TextView	mProgressText;
        
        private void updateProgressBar(int oldState, int newState, int progress, int progressTotal)
        {
        	if (null != mEyeTVDevice)
        	{
				// The caption changes only on a real state transition, and never for INITIALIZED,
				// because setupFavoritesList then takes over the screen.
				if (oldState != newState)
				{
					if (newState != EyeTVDevice.InitializationState.INITIALIZED)
					{
						// Update the caption of the progress bar with the message for that state.
						//
						mProgressText.setText(EyeTVDevice.InitializationState.getInitializationStateString(newState));
					}
				}
				
				// A total of 0 or less leaves the bar untouched and avoids setMax(0); for example,
				// progress 30 of a total of 120 fills a quarter of the bar.
				if (progressTotal > 0)
				{
					mProgress.setMax(progressTotal);
					mProgress.setProgress(progress);
				}
        	}
        }
        
        private void showProgress(boolean showProgress, String txtProgress)
    	{
    		mProgressText.setText(txtProgress);

    		// Classic UI shows an empty-list placeholder under the progress bar, while flat UI, or
    		// hiding the progress, clears the list instead.
    		if (showProgress && !Config.isFlatUiEnabled())
    		{
    			mList.setupEmptyList("");
    		}
    		else
    		{
    			mList.cleanList();
    		}

    		// INVISIBLE keeps the space these views take in the layout, unlike GONE.
    		mProgress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
    		mProgressText.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
    	}

        /**
         * Reached through FragContainer, which forwards the activity's initialization updates to
         * the fragment in its placeholder; reaching INITIALIZED builds the list at once instead of
         * waiting for the next updateUi.
         */
        @Override
    	public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int oldState, int newState, int progress, int progressTotal)
        {
        	super.CEDeviceInitializationStateUpdate(device, oldState, newState, progress, progressTotal);
        	
        	updateProgressBar(oldState, newState, progress, progressTotal);

        	if (newState == EyeTVDevice.InitializationState.INITIALIZED)
        	{
        		setupFavoritesList();
        	}
        }

        @Override public void onEyeTVDeviceRemoved(boolean allDevicesRemoved)
        {
	    	super.onEyeTVDeviceRemoved(allDevicesRemoved);
	    	
		    // Losing one of several devices is left to the base class; only the loss of all
		    // devices triggers handleDeviceGone.
		    if (true == allDevicesRemoved)
		    {
		    	ActivityUtils.handleDeviceGone(getFragmentContainer(), mUiMode);
		    }
        }
        
	}
}
