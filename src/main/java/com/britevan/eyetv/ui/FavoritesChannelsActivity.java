/*
 * Shows one channel list as a scrollable list of rows and, when a row is tapped, either starts
 * playback of that channel or opens its programme guide, depending on the UI mode in the arguments
 * that getBundle builds. The outer activity only hosts the nested Fragment. The Fragment reads the
 * mode and list index in onCreate, builds the StdList in initializeUi, and fills the rows in
 * updateUi. While resumed, it asks an EpgCollector for current and next programme data for the
 * visible rows plus a prefetch margin. Scrolling pauses and resumes that collector, and each
 * finished channel is written back into its row through mHandler. In the flat UI a SearchView
 * filters the adapter and triggers the same refresh.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.service.EpgCollector;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.ListItemChannel;
import com.britevan.eyetv.ui.controls.flat.FlatItemChannel;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.ChannelUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.ThreadManager;

import java.io.File;

public class FavoritesChannelsActivity extends FragContainer
{			
	/**
	 * Passes the container layout, its fragment slot id and the nested Fragment class to
	 * FragContainer.
	 */
	public FavoritesChannelsActivity()
	{
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}
	
	/**
	 * Values for UI_MODE: in playback mode a tap opens PlayViewActivity, and in EPG mode a tap
	 * opens GuideListActivity and the search view is shown.
	 */
	public static final int UI_MODE_PLAYVIEW = 0;
	public static final int UI_MODE_EPG      = 1;
	
	/**
	 * UI_MODE and CHANNELLIST_INDEX are read back by the fragment in onCreate; CHANNEL_INDEX is
	 * only put into the bundle handed to PlayViewActivity.
	 */
	public static final String UI_MODE                  = "UiMode";			
	public static final String CHANNELLIST_INDEX        = "channellist_index";
	public static final String CHANNEL_INDEX            = "channel_index";
	
	/**
	 * For example, getBundle(UI_MODE_EPG, 2) asks for the guide picker over the channel list that
	 * Globals.getChannelList(2) returns.
	 */
	public static Bundle getBundle(int uiMode, int channelListIndex)
	{					
		Bundle bundle = new Bundle();				
		bundle.putInt(UI_MODE, uiMode);		
		bundle.putInt(CHANNELLIST_INDEX, channelListIndex);			
		return bundle;
	}
	
	public static class Fragment extends BasicFragment implements StdList.OnClickListener, ListView.OnScrollListener, EpgCollector.EpgCollectorEventHandler
	{	
		private static final String TAG = "EPG FavoritesChannels";

		/**
		 * These are overwritten in onCreate by BundleUtils.getInt, which receives these same
		 * values as its fallbacks.
		 */
		protected int mUiMode = UI_MODE_PLAYVIEW; // default
		protected int mChannelListIndex = 0;      // default

		protected ChannelList mChannelList;
		
		protected StdList mList;
		
		/**
		 * Read in onResume: onCreate clears it, so the first onResume skips updateUi and only sets
		 * it back to true, and every later onResume calls updateUi.
		 */
		private boolean mIsOnCreate = true;
		
		private boolean mShowSearchView;
		
		protected SearchView mSearchView = null;
		
		/**
		 * Created the first time startEpgCollection finds a stale channel, then reused; until then
		 * it is null, so every stop and pause call checks it first.
		 */
		private EpgCollector epgCollector;		
		/**
		 * Bound to the looper of the thread that constructs the fragment; collector results are
		 * posted here before rows are touched.
		 */
		protected final Handler mHandler = new Handler();	
		
		public Fragment()
		{	
			// The layout is chosen once, at construction, so the flat-UI setting must already be
			// decided when the fragment is created.
			super(Config.isFlatUiEnabled() ? R.layout.frag_favorites_channels_flat : R.layout.frag_favorites_channels);			
		}		
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			Log.d(TAG, getClass().getName() + ": onCreate()");
			
			super.onCreate(savedInstanceState);
			
			// On devices with this flag, transcoding profiles are uploaded on a background worker;
			// the call returns at once and does not hold up onCreate.
			if (Feature.IsAmazonDevice)
			{
				sendTranscodingProfile();
			}

			// BundleUtils.getInt receives both the saved state and the fragment itself, falling
			// back to playback mode and list 0.
			mUiMode = BundleUtils.getInt(savedInstanceState, this, UI_MODE, UI_MODE_PLAYVIEW);		
			mChannelListIndex = BundleUtils.getInt(savedInstanceState, this, CHANNELLIST_INDEX, 0);
			
			Log.i(TAG, "FavoritesChannelsActivity---------onCreate----------mChannelListIndex = " + mChannelListIndex );
			Log.i(TAG, "FavoritesChannelsActivity---------onCreate----------mUiMode = " + mUiMode );
			
			mIsOnCreate = false;
		}
		
		@Override
		public void onResume()
		{
			Log.d(TAG, getClass().getName() + ": onResume()");
			
			super.onResume();

			// A null device sends the user away through handleDeviceGone, which is told the
			// current mode; nothing else is refreshed.
			if (mEyeTVDevice == null)
			{
				ActivityUtils.handleDeviceGone(getFragmentContainer(), mUiMode);
			}
			else
			{	
				// Restarts collection that onPause stopped, using the rows the ListView shows at
				// this moment.
				startEpgCollection();
				
				if(mIsOnCreate == true)
					updateUi();
				else
					mIsOnCreate = true;
				
			}		
		}

		@Override
		public void onPause()
		{														
			Log.d(TAG, getClass().getName() + ": onPause()");
			
			// Focus is taken off the search field before pausing, and collection is stopped here
			// and restarted in onResume.
			if(null != mSearchView)
				mSearchView.clearFocus();
				
			stopEpgCollection();
			
			super.onPause();
		}

		@Override
		@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
		public void initializeUi()
		{			
			super.initializeUi();

			// load the channel list we were called with
			mChannelList = Globals.getChannelList(mChannelListIndex);
			Log.i(TAG, "FavoritesChannelsActivity-----------initializeUi----------mChannelList =" + mChannelList);
						
			String caption = "";		
			boolean showBackButton = false;			
			// With several lists, the caption is this list's name and the back button is always
			// shown; with one list, the caption is the device name and the back button appears
			// only outside tablet mode.
			if (Globals.getChannelListsCount() > 1)
			{
				if (mChannelList != null) 
				{
					caption = mChannelList.getCaption();
				}
				showBackButton = true;
			}
			else
			{			
				if (mEyeTVDevice != null)
				{
					caption = mEyeTVDevice.getDeviceName();					
				}
				if(Config.isTabletMode() == false)
				{
					showBackButton = true;
				}
			}
												
			setTopBarCaption(caption);
			setTopBarBackButtonVisible(showBackButton);			
			
			// Only the guide mode shows the search view; the flat action bar is then given 1 or 3
			// depending on the same mode.
			if(mUiMode == UI_MODE_EPG)
			{
				mShowSearchView = true;
				
			}
			else
			{
				mShowSearchView = false;
			}

			FlatUiUtils.updateFlatUiActionBar(this, showBackButton, mShowSearchView, getString(R.string.device_name), 
					(mUiMode == UI_MODE_PLAYVIEW ? 1 : 3), null);
			
			// Wraps the view with id stdlist and reports taps and long presses back to this
			// fragment.
			mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
			
			if(Config.isFlatUiEnabled())
			{
				mSearchView = (SearchView) findViewById(R.id.search_view);
				
				if (null != mSearchView)
				{
					mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
					{
					    @Override
					    public boolean onQueryTextSubmit(String query) 
					    {
							// Submitting only hides the keyboard, because filtering has already
							// run on each text change.
							InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							
							View view = getActivity().getCurrentFocus();
							if(null != view)
							{
								inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}					

					        return true;
					    }
					
					    @Override
					    public boolean onQueryTextChange(String newText) 
					    {
					    	// Every keystroke refilters the adapter and refreshes EPG text for the
					    	// rows now in view.
					    	updateSearchFilterAndEpg(newText);
					        return true;
					    }					    
					});
					
					mSearchView.setOnCloseListener(new SearchView.OnCloseListener() 
					{					
						@Override
						public boolean onClose() 
						{							
							// Closing clears the filter; returning false leaves the SearchView's
							// default close behaviour in place.
							updateSearchFilterAndEpg("");
							return false;
						}
					});
																			
			        // Style the searchView's underline
					int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
				    // The platform's internal search plate is looked up by resource name; when no
				    // such view is found, the underline styling is skipped.
				    final LinearLayout searchPlate = (LinearLayout) mSearchView.findViewById(id);
				    if(null != searchPlate)
				    {
				    	searchPlate.getViewTreeObserver().addOnPreDrawListener(
								new ViewTreeObserver.OnPreDrawListener() { 
									@Override
								    public boolean onPreDraw() 
								    {								    	
										// The listener stays registered, so it runs before every
										// draw; it returns true so drawing always goes on, and
										// does nothing once the fragment has no activity.
										if(null == getActivity())
											return true;
										
								    	int width = searchPlate.getWidth();
										int height = searchPlate.getHeight();
								        
								        // Sizes are zero before the first layout, and
								        // Bitmap.createBitmap rejects zero sizes, so the underline
								        // is built only once the plate has been measured, and
								        // again on each later pass.
								        if (height > 0 && width > 0)
								        {
											// Make a drawable underlined in the action bar's bottom line color
											int actionBarBottomLineColorId = FlatUiUtils.getBottomColorForActionBar(mUiMode == UI_MODE_PLAYVIEW ? EyeTVMain.FOLDER_LIVETV : EyeTVMain.FOLDER_GUIDE);
											int color = getResources().getColor(actionBarBottomLineColorId);
											
											Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
											
											int searchPlateLineWidth = getResources().getDimensionPixelSize(R.dimen.flat_ui_action_bar_bottom_line_height);
											
											Paint paint = new Paint();
											paint.setColor(color);
											// Worked example: with a line width of 2 px on a
											// 300x48 plate, side marks 2 px wide sit at x 0 and x
											// 298 from y 28 to 48, and the bottom line fills y 46
											// to 48 across the whole width, giving a
											// bracket-shaped underline.
											Canvas canvas = new Canvas(bitmap);
											
											// side lines are 10 times the line width high
											int xBottomCorner =  10 * searchPlateLineWidth;
											// Left side
											canvas.drawRect(new Rect(0, bitmap.getHeight() - xBottomCorner, searchPlateLineWidth, bitmap.getHeight()), paint);
											// Bottom line
											canvas.drawRect(new Rect(0, bitmap.getHeight() - searchPlateLineWidth, bitmap.getWidth(), bitmap.getHeight()), paint);
											// Right side
											canvas.drawRect(new Rect(bitmap.getWidth() - searchPlateLineWidth, bitmap.getHeight() - xBottomCorner, bitmap.getWidth(), bitmap.getHeight()), paint);
											
											UIUtils.setBackground(searchPlate, new BitmapDrawable(getResources(), bitmap));
								        }
								        
								        return true;
								    } 
							});
				    }
				}
			}
			
			// Fills the list now that mList exists, so the rows do not wait for a later updateUi
			// call.
			updateUi();
		}

		@Override
		public void updateUi()
		{
			super.updateUi();
			
			if (mEyeTVDevice == null)
			{
				ActivityUtils.handleDeviceGone(getFragmentContainer(), mUiMode);
			}
			else
			{
				boolean validList = false;
				
				// A missing list, an empty list or null list items all fall through to the
				// empty-list message.
				if (mChannelList != null && mChannelList.getCount() > 0)
				{				
					ListItem[] listItems = mChannelList.getUiListItems();
					if (listItems != null)
					{					
						// connect the controls to the data
						mList.setupStdList(listItems, 1, 0);					
						
						ListView listView = mList.getView();
						if (listView != null) 
						{
							// Scroll state changes now drive EPG refresh through
							// onScrollStateChanged.
							listView.setOnScrollListener(this);
							
							if(Config.isFlatUiEnabled())
							{
								// Fast scroll is only ever switched on here, in the flat UI with
								// the setting enabled; otherwise the ListView keeps its own state.
								boolean isFastScrollEnabled = Settings.Advanced.Ui_FastScrollEnabled.getValue();
								if(isFastScrollEnabled)
								{
									listView.setFastScrollEnabled(true);
								}
							}
						}						
					
						validList = true;
					}
				}
				
				if (validList == false)
				{
					mList.setupEmptyList(R.string.channels_no_data_status);
				}			
			}
		}
			
		void startEpgCollection()
		{			
			// Does nothing unless the feature is on, a list is loaded and the device is at least
			// INITIALIZED; CEDeviceInitializationStateUpdate calls it again once the device
			// reaches INITIALIZED.
			if (Feature.EpgCurrentNext &&
			    mChannelList != null && 
			    mEyeTVDevice != null && mEyeTVDevice.getInitializationState() >= EyeTVDevice.InitializationState.INITIALIZED)
			{
				// Without a ListView, positions 0 to 20 are checked, and the adapter count in the
				// loop still bounds them.
				int firstVisibleChannel = 0;
				int lastVisibleChannel = 20;
				
				ListView listView = mList.getView();
				if (listView != null)
				{
					firstVisibleChannel = listView.getFirstVisiblePosition();
					// Worked example: visible rows 10..18 give an end of 33; with 25 channels it
					// is clamped to 24. The loop below includes this end, so channels 10..24
					// are checked.
					lastVisibleChannel = listView.getLastVisiblePosition() + Config.EPG_DB_CHANNEL_PREFETCH_ITEMS;	// Pre-Fetch 15 items ("collect"), before these items are selected (visible) ("uiUpdate") 
					// If the prefetched end is still not past the first visible row, 20 rows past
					// it are taken instead.
					if (lastVisibleChannel <= firstVisibleChannel)
						lastVisibleChannel = firstVisibleChannel + 20;				// +20 given no items/channels are visible but the list is not empty
					if (lastVisibleChannel >= mChannelList.getCount())
						lastVisibleChannel = mChannelList.getCount() - 1;			// last item is valid if list is completly shown
				}
			
				// Build New channelList with updates needed
				ChannelList channelList = new ChannelList();
				// The adapter count also ends the loop when a filter has shortened the rows below
				// the size of mChannelList.
				for(int i = firstVisibleChannel; i <= lastVisibleChannel && i < mList.getAdapter().getCount(); i++)
				{
					// The range holds list positions, which a search filter shifts, so the channel
					// comes from the row; a row without a channel (the empty-list text) is skipped.
					Channel channel = (Channel) mList.getAdapter().getItem(i).getExtraObject();
					if (channel == null)
						continue;
					String channelName = channel.getName();
					long channelID = channel.getChannelID();
					Log.i(TAG, "FavoritesChannelsActivity--------startEpgCollection--------channelName = " + channelName );
					Log.i(TAG, "FavoritesChannelsActivity--------startEpgCollection--------channelID = " + channelID);

					// Only stale channels are queued; if all of them are up to date, no collector
					// is created or started.
					if(!channel.isEpgUptodate())
					{
						channelList.addChannel(channel);
					}
				}
				
				// if update for at least one channel is needed
				if(channelList.getCount() > 0)
				{
					Log.d(TAG, String.format("EPG: start EPG collection for %d channels within <%d .. %d>", channelList.getCount(), firstVisibleChannel, lastVisibleChannel));
					
					if(epgCollector == null)
						epgCollector = new EpgCollector();
					
					epgCollector.startEpgCollection(channelList, this, false);
				}
			}
		}
		
		void stopEpgCollection()
		{
			// Safe to call before any collection has started, because a null collector is skipped.
			if (epgCollector != null)
			{
				epgCollector.stopEpgCollection();
			}
		}
		
		
		// ****************** StdList OnClickListener implementation
		
		@Override
		public void onItemClicked(ListItem listItem, View view)
		{						
			Log.i(TAG, "FavoritesChannelsActivity-----------onItemClicked---------------");
			
			// Rows without a Channel object ignore taps.
			Channel Channel = (Channel) listItem.getExtraObject();
			if (Channel != null)
			{
				// set the current channel list
				Globals.setChannelList(Globals.getChannelList(mChannelListIndex));
					
				// Before branching, the list at mChannelListIndex becomes the current list in
				// Globals; playback then receives only the channel's index, and the guide receives
				// the channel through setCurrentEpgChannel. Any other mode does nothing.
				switch(mUiMode)
				{
					case UI_MODE_PLAYVIEW:
					{
						
						Log.i(TAG, "FavoritesChannelsActivity-----------UI_MODE_PLAYVIEW-------------");
						// launch the Play View Activity with the selected channel index
						Bundle bundle = new Bundle();
						bundle.putInt(CHANNEL_INDEX, Channel.getChannelIndex());						
						ActivityUtils.startActivity(getActivity(), PlayViewActivity.class, bundle, 0);
						
					}
					break;
					
					case UI_MODE_EPG:
					{
						Log.i(TAG, "FavoritesChannelsActivity-----------UI_MODE_EPG-------------");
						
						Globals.setCurrentEpgChannel(Channel);
						ActivityUtils.startFragment(getFragmentContainer(), GuideListActivity.class, null, 0, 0);
					}
					break;
				}
			}					
					
		}
		
		@Override
		public boolean onItemLongClick(ListItem listItem, View view, int position, long id)
		{
			// Consumes the long press without acting on it.
			return true;
		}		

		// ****************** AbsListView.OnScrollListener implementation
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// EPG updates are done in onScrollStateChanged() once scrolling is idle
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if(Feature.EpgCurrentNext)
			{
				// On idle the collector resumes, rows within the prefetch margin are refreshed
				// from data gathered so far, and stale ones are requested. For example, with
				// visible rows 30..40 and a margin of 15, rows 15..55 are refreshed. Any other
				// scroll state pauses the collector.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// resume the collector
					if(epgCollector != null)
						epgCollector.pauseEpgCollection(false);
					// Mix of updating the visible area of items and if collection is active prefetching items from left/right of visible area
					uiUpdateEpgForChannelList(view.getFirstVisiblePosition() - Config.EPG_DB_CHANNEL_PREFETCH_ITEMS, view.getLastVisiblePosition() + Config.EPG_DB_CHANNEL_PREFETCH_ITEMS);
					startEpgCollection();
				}
				else
				{	
					// pause the collector while scrolling
					if(epgCollector != null)
						epgCollector.pauseEpgCollection(true);
				}
			}
		}
		
		
		// Handling of Link Status
		@Override
		public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int previousState, int newState, int errorCode, int errorInfo)
		{
			super.CEDeviceInitializationStateUpdate(device, previousState, newState, errorCode, errorInfo);
			
			// Collection starts only on the transition into INITIALIZED, since earlier calls
			// returned at the state check.
			if (newState == EyeTVDevice.InitializationState.INITIALIZED)
				startEpgCollection();
		}
		
		@Override
		public void onEyeTVDeviceRemoved(boolean fDeviceWasRemoved)
		{
			super.onEyeTVDeviceRemoved(fDeviceWasRemoved);
			
			// Only an actual removal stops collection and leaves the screen; with false, only the
			// base class reacts.
			if (true == fDeviceWasRemoved)
			{
				stopEpgCollection();
				ActivityUtils.handleDeviceGone(getFragmentContainer(), mUiMode);
			}
		}
		// End of Link Status Handling		
		
		
		// ****************** EpgCollectorEventHandler implementation
		@Override
		public void onEpgCurrentNextComplete(Channel channel)
		{
			// Forwards to uiUpdateEpgForChannel, which posts the row update to mHandler instead of
			// touching the adapter here.
			uiUpdateEpgForChannel(channel);
		}
	
		@Override
		public void onNewEvents(int bcid, int subscriberId, Channel channel)
		{
		
		}
		
		/**
		 * Rebuilds the row text for pos from its Channel and copies it into the existing row
		 * object, so the adapter keeps the same items. Returns false for positions outside the
		 * adapter (negative ones from subtracting the margin, or the count itself), for rows
		 * without a channel, and for rows of neither channel item class; callers notify the
		 * adapter only when it returns true.
		 */
		private boolean uiUpdateEpgOnListitem(int pos, boolean forceUpdate)
		{
			boolean updated = false;
			
			// Just in case update demanded for last element ("idle" rises just even before)
			if(pos < 0 || pos >= mList.getAdapter().getCount())
			{
				return false;
			}
			else
			{
				ListItem oldItem = mList.getAdapter().getItem(pos);
				Channel item = (Channel) oldItem.getExtraObject();
				if (item != null)
				{
					// override provided "forceUpdate" in case of isEpgUptodate() signals "uptodate" 
					boolean shouldUpdate = forceUpdate || !item.isEpgUptodate();
					ListItem newItem = ChannelUtils.createListItem(item, !mChannelList.usesLogicalChannelNumbers(), shouldUpdate, true);
										
					if(oldItem instanceof ListItemChannel)
					{
						ListItemChannel listItemChannel = (ListItemChannel) oldItem;
						listItemChannel.updateText((ListItemChannel)newItem);
						updated = true;
					}
					else if(oldItem instanceof FlatItemChannel)
					{
						((FlatItemChannel)oldItem).updateText((FlatItemChannel)newItem);
						updated = true;
					}					
				}
			}
			
			return updated;
		}
		
		
		/**
		 * Scans the filtered adapter for a row whose channel equals the finished one; a channel
		 * filtered out of view leaves pos at -1, which uiUpdateEpgOnListitem turns into a no-op.
		 */
		private void uiUpdateEpgForChannel(Channel channel)
		{
			final Channel fChannel = channel;
			
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{					
					Log.d(TAG, String.format("uiUpdateEpg() - %s", fChannel.toString()));
					
					if(mChannelList != null)
					{
						int pos = -1;
						for (int i = 0; i < mList.getAdapter().getCount(); i++)
						{
							if (fChannel.equals(mList.getAdapter().getItem(i).getExtraObject()))
							{
								pos = i;
								break;
							}
						}
						if (true == uiUpdateEpgOnListitem(pos, true))
						   mList.getAdapter().notifyDataSetChanged();
					}
				}
			});
		}
		
		/**
		 * Both bounds may fall outside the adapter. For example, -15..55 with 40 rows stops after
		 * position 40, and out-of-range positions update nothing. A single notifyDataSetChanged
		 * covers every row that changed.
		 */
		private void uiUpdateEpgForChannelList(int pos1, int pos2)
		{				
			int updated = 0;
				  
			for (int i = pos1; i <= pos2 && i <= mList.getAdapter().getCount(); i++)
				if(true == uiUpdateEpgOnListitem(i, false))
					updated++;
			
			Log.d(TAG, String.format("EPG: uiUpdateEpgForChannelList(%d...%d) - update %d items", pos1, pos2, updated));
			  
			if (updated > 0)
				mList.getAdapter().notifyDataSetChanged();
		}
		
		protected void updateSearchFilterAndEpg(String newText)
		{			
			ListAdapter listAdapter = mList.getAdapter();
				
			if(null != listAdapter)
			{
				// Resumes a collector that scrolling may have left paused, so the new filter's
				// rows can be fetched.
				if (Feature.EpgCurrentNext && null != epgCollector)
				{					
					epgCollector.pauseEpgCollection(false);
				}
			
				// Filter.filter runs asynchronously, so the visible positions read below may still
				// describe the rows from before this filter.
				listAdapter.getFilter().filter(newText);
						
				// Get the item positions to be updated
				if (Feature.EpgCurrentNext)
				{
					ListView listView = mList.getView();
					if (listView != null)
					{
						uiUpdateEpgForChannelList(listView.getFirstVisiblePosition() - Config.EPG_DB_CHANNEL_PREFETCH_ITEMS, listView.getLastVisiblePosition() + Config.EPG_DB_CHANNEL_PREFETCH_ITEMS);
						startEpgCollection();
					}
				}
			}
		}
	
		/**
		 * On a ThreadManager worker, uploads the three transcoding profile files (720p, 1080p and
		 * 576p) from the app resource path to the putfile endpoint on RouteSharedPrefrence.HOST,
		 * each under a relative target path. The responses are only logged, so a failed upload
		 * changes nothing else here.
		 */
		private static void sendTranscodingProfile() {
			ThreadManager.getThreadManagerInstance().threadManageExe(() -> {

				String pathHd = Config.getAppResourcesPath()+File.separator+"hd_h264_720p_amazon.cfg";
				String pathHdd = Config.getAppResourcesPath()+File.separator+"hd_h264_1080p_amazon.cfg";
				String pathSd = Config.getAppResourcesPath()+File.separator+"sd_h264_576p_amazon.cfg";
				String strUrl = "http://"+RouteSharedPrefrence.HOST+"/putfile";

				// update transcoding profile file
				String res1 = HttpUtil.uploadAssetsFileToServer(null, strUrl, "../lib/transcoding/hd_h264_720p_amazon.cfg", pathHd, "admin", "admin");
				String res2 = HttpUtil.uploadAssetsFileToServer(null, strUrl, "../lib/transcoding/hd_h264_1080p_amazon.cfg", pathHdd, "admin", "admin");
				String res3 = HttpUtil.uploadAssetsFileToServer(null, strUrl, "../lib/transcoding/sd_h264_576p_amazon.cfg", pathSd, "admin", "admin");
				GlobalUtils.debug(GlobalUtils.TAG, "sendTranscodingProfile--httpResponseHD = " + res1 + "httpResponseHDD = " + res2 + "httpResponseSD = " + res3);
				GlobalUtils.debug(GlobalUtils.TAG, "sendTranscodingProfile--strUrl = " + strUrl);
				GlobalUtils.debug(GlobalUtils.TAG, "sendTranscodingProfile--hdFilePath = " + pathHd);
			});

		}
	}
}
