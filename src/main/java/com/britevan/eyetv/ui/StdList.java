/*
 * Wraps a ListView found through a SubviewLookup and feeds it a ListAdapter built from ListItem
 * arrays or lists. Each setupStdList call builds a new adapter and passes it to setupList, which
 * attaches it along with click, long-click and key listeners and sets the choice mode. Clicks are
 * forwarded to an OnClickListener callback. Helpers scroll to or check positions, centre a
 * selection, look up items by id and report emptiness; placeholder items with id -1 count as an
 * empty list.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.StdTextItem;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.britevan.eyetv.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

public class StdList implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnKeyListener {

	private ListAdapter mAdapter;
	private ListView mListView;

	/**
	 * Callback receiving the clicked ListItem itself rather than only its position.
	 */
	public interface OnClickListener {
		public void onItemClicked(ListItem layout, View view);
		public boolean onItemLongClick(ListItem layout, View view, int position, long id);
	}
	
	protected Context mContext;
	protected SubviewLookup mLookup;
	protected int mListResourceId;
	protected OnClickListener mClickListener;
	/**
	 * Optional extra key handler; onKey passes events to it but never lets it consume them.
	 */
	protected View.OnKeyListener mKeyListener;
	
	// Constructor
	public StdList(Context context, SubviewLookup lookup, int listResourceId, OnClickListener listener, View.OnKeyListener keyListener) {
		mContext = context;
		mLookup = lookup;
		mListResourceId = listResourceId;
		mClickListener = listener;
		mKeyListener = keyListener;
	}

	public StdList(Context context, SubviewLookup lookup, int listResourceId, OnClickListener listener) {
		this(context, lookup, listResourceId, listener, null);
	}

	// Setup standard list
	public void setupStdList(ListItem[] items, int maxViewTypes, int choiceMode) {
		setupList(createListAdapter(items, maxViewTypes), mListResourceId, choiceMode);
	}
	public void setupStdList(List<? extends ListItem> items, int maxViewTypes, int choiceMode) {
		// Copies the list into an array so both overloads share one adapter path.
		setupStdList(items.toArray(new ListItem[items.size()]), maxViewTypes, choiceMode);
	}
	public void setupStdList(ListItem item) {
		// Shows a single item with one view type and no choice mode.
		setupStdList(new ListItem[] { item }, 1, ListView.CHOICE_MODE_NONE);
	}
	
	public void setupEmptyList(String emptyMessage) {
		setupStdList(new StdTextItem(emptyMessage));
	}
	
	public void setupEmptyList(int resEmptyMessageId) {
		setupEmptyList(mContext.getString(resEmptyMessageId));
	}
	
	public void setupEmptyListFlat(int resEmptyMessageId) {
		// Builds a placeholder item with id -1, which isListEmpty treats as an empty list.
		setupStdList(new FlatItemInfo(
				-1L, 
				EyeTVApp.getAppContext().getString(resEmptyMessageId), "", 0, "", true, false));
	}

	public void cleanList() {
		List<StdTextItem> emptyList = new ArrayList<StdTextItem>();
		// Replaces the contents with no items, taking the view-type count from ListViewUtils.
		setupStdList(emptyList, ListViewUtils.updateViewTypes(emptyList), ListView.CHOICE_MODE_NONE);
	}
	
	/**
	 * Hook for subclasses, called once before the adapter is attached to a newly found list view.
	 */
	public void onBeforeAdapterFirstSet() {
	}	
	
	// Setup list view with adapter, listeners and choice mode
	public void setupList(ListAdapter adapter, int listResourceId, int choiceMode) {
		// The adapter is stored even if the view lookup below fails, so getAdapter, size and
		// isListEmpty reflect the new items anyway.
		setAdapter(adapter);

		// Evaluated before mListView is reassigned, so it records whether a list view was already
		// known from an earlier call.
		boolean needToSetup = (getView() == null);
		View lv = mLookup.findViewById(listResourceId);
		if (lv == null) {
			return;
		}
		
		if (lv instanceof ListView) {
			mListView = (ListView) lv;
		} else {
			// When the resource id names a container rather than a ListView, the list is expected
			// inside it under R.id.stdlist.
			mListView = (ListView) lv.findViewById(R.id.stdlist);
		}

		if (needToSetup) {
			onBeforeAdapterFirstSet();
		}
		
		getView().setAdapter(getAdapter());
		getView().setOnItemClickListener(this);
		getView().setOnItemLongClickListener(this);

		getView().setOnKeyListener(this);
		// Rows do not take focus, so D-pad focus and clicks go to the list rows themselves.
		getView().setItemsCanFocus(false);
		getView().setChoiceMode(choiceMode);
	}
	
	protected ListAdapter createListAdapter(ListItem[] list, int maxViewTypes) {
		return new ListAdapter(mContext, list, maxViewTypes);
	}

	public ListView getView() {
		return ListViewUtils.updateOverScrollMode(mListView);
	}
	public ListAdapter getAdapter() {
		return mAdapter;
	}
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
	}
	public void setClickListener(OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	// Some utilities
	public boolean isListEmpty() {
		// Empty means no adapter, zero items, or exactly one item whose id is -1, such as the
		// placeholder from setupEmptyListFlat.
		return getAdapter() == null || getAdapter().mItems.length == 0 || (getAdapter().mItems.length == 1 && getAdapter().mItems[0].getId() == -1L);
	}

	// Scroll to a specific position
	public void setFirstVisibleItem(int position) {
		if (mListView != null) {
			mListView.setSelection(position);
		}
	}
	
	// Select a specific position
	public void setSelected(int position) {
		// On D-pad devices the item is only scrolled into view, not checked, so the checked state
		// is not moved by focus navigation.
		if ((EyeTVApp.getAppResources().getConfiguration()).navigation != Configuration.NAVIGATION_DPAD) {
			setChecked(position);
		}
		showSelectionCentered(position);
	}

	// Check the item at a specific position
	public void setChecked(int position) {
		if (mListView != null) {
			mListView.setItemChecked(position, true);
		}
	}

	// Brings a selected item to the center of the list
	public void showSelectionCentered(int selected) {
		// Positions outside 0 to getCount()-1 are ignored.
		if (mListView == null || selected < 0 || selected >= mListView.getCount()) {
			return;
		}
		
		final String TAG = "StdList";

		int firstVisible = mListView.getFirstVisiblePosition();
		int lastVisible = mListView.getLastVisiblePosition();
		int listHeight = 0;
		int selectedOffset = 0;
		
		// Before layout the visible range is not yet known, so a fixed offset of 100 pixels from
		// the top is used.
		if (lastVisible < firstVisible) {
			Log.d(TAG, String.format("showSelectionCentered(): selectItem %d (list not initialized)", selected));
			selectedOffset = 100;
		} else {
			listHeight = mListView.getHeight();
			int childCount = lastVisible - firstVisible + 1;
			// Estimates the row height from the visible rows; with height 600 and rows 3 to 7
			// visible, childCount is 5, childHeight 120 and the offset (600-120)/2 = 240.
			int childHeight = listHeight / childCount;
			
			selectedOffset = (listHeight - childHeight) / 2;
		}
		
		mListView.setSelectionFromTop(selected, selectedOffset);
	}

	/**
	 * Linear scan that returns the first position whose item id matches, or -1 when there is no
	 * adapter or no match.
	 */
	public int getItemIndexForItemId(int id) {
		if (mAdapter == null) {
			return -1;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mAdapter.getItem(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}
	
	public int size() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}
    
    // Callbacks on selected item

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mClickListener != null) {
			ListItem item = (ListItem)parent.getItemAtPosition(position);
			mClickListener.onItemClicked(item, view);
			// A listener can mark the item dirty to ask for a redraw; the flag is cleared before
			// notifying the adapter so that one click gives one refresh.
			if (item.isDirty()) {
				item.setDirty(false);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mClickListener != null) {
			ListItem item = (ListItem)parent.getItemAtPosition(position);
			return mClickListener.onItemLongClick(item, view, position, id);
		}
		return false;
	}
    
   
    // Callback for key down, never consumes the event
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		
		if (mKeyListener != null) {
			mKeyListener.onKey(view, keyCode, event);
		}

		// Returning false leaves the event to the ListView's own key handling, whatever the extra
		// listener returns.
		return false;
	}
}
