/*
 * Shows the user's recordings as a sortable list, taken either from local recordings or from
 * recordings on network storage, depending on the RecordingsLocalStorage setting. The activity
 * only hosts the inner Fragment. The fragment builds list items from the chosen source in
 * setupRecordingsList and sorts them with SortRecordings by the saved order. It builds the list
 * again when the network list arrives later. Sorting can be changed from a top-bar popup or a
 * flat-UI dialog; both re-sort the adapter's items in place and save the order. Clicking an item
 * opens details for a local recording or starts playback of a network file through an HTTP URL.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.recordings.NasRecording;
import com.britevan.eyetv.recordings.NasRecordings;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.RecordingItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FileUtil;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

public class RecordingsListActivity extends FragContainer {

	public static final String TAG = "RecordingsListActivity";

	public RecordingsListActivity() {
		// Passes the container layout, the view id the fragment is placed in, and the fragment
		// class to create.
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	// -----------------------------------------------------------------------------------------------------------------

	public static class Fragment extends BasicFragment implements StdList.OnClickListener {

		/**
		 * Every sort path reorders this list's adapter items in place, so it must be set up before
		 * any sort or rebuild runs.
		 */
		protected StdList mList;

		/**
		 * Kept after the popup is built so updateCheckMarks can move the check mark to the newly
		 * chosen entry.
		 */
		protected List<SimpleTextItem> mSortItems;

		private StdListPopup mSortRecordingsPopup;
		public String mHttpReq,mPath;
		/**
		 * Resolved once, when the fragment object is created, from the device that is current at
		 * that moment.
		 */
		private String WapIp = EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice());
		protected List<Recording> mRecordings;
		protected List<NasRecording> mNasRecordings;
		/**
		 * Static, so every Fragment instance shares it; after initializeUi it holds the file path
		 * of the last recording in mRecordings.
		 */
		public static  String filePath;

		public Fragment() {
			super(Config.isFlatUiEnabled() ? R.layout.frag_recordings_flat : R.layout.frag_recordings);
			// Starts a network list refresh as soon as the fragment is constructed, so the
			// NasRecordings cache may already hold entries when initializeUi reads it.
			NasRecordings.updateNasRecordings(WapIp, null, null);
		}

		// -------------------------------------------------------------------------------------------------------------

		@Override
		public void initializeUi() {
			super.initializeUi();
			setTopBarCaption(R.string.recordings_section_name);
			setTopBarNextButtonCaption(R.string.recs_sort_btn);
			setTopBarBackButtonVisible(!Config.isTabletMode());
			setTopBarNextButtonVisible(true);
			FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(), false, getString(R.string.recordings_section_name), 2, EnumSet.of(FlatUiUtils.ActionButton.SORT));
			mList = new StdList(getActivity(),  new SubviewLookup(this), R.id.stdlist, this);

			// build menu items for recordings-sort popup
			mSortItems = createTypeSortList();

			// setup recordings-sort popup
			mSortRecordingsPopup = new StdListPopup(getActivity(), mTopBarNextButton);
			// Clicks in this popup go to SortRecordingsAction, not to this fragment's own
			// onItemClicked.
			mSortRecordingsPopup.setupList(mSortItems, new SortRecordingsAction(), 0);
			mNasRecordings = NasRecordings.getNasRecordings();
			mRecordings = EyeTVApp.Recordings.getRecordings();
			// Each pass overwrites filePath, so only the last recording's path is left, and it is
			// read only by the debug line below.
			for (int i = 0; i < mRecordings.size(); i++) {
				Recording rr = mRecordings.get(i);
				filePath = rr.getFilePath();	
			}
			GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity---initializeUi---size= "+mRecordings.size()+",FilePath= "+filePath);
			GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity---initializeUi---size= "+mNasRecordings.size());
			// The first build uses whatever lists are cached now; the callback below builds the
			// list again when the network list arrives.
			setupRecordingsList();
			
			NasRecordings.getLastList(WapIp, new NasRecordings.ScheduleListListener() {
				@Override
				public void lastList(List<NasRecording> mNasRecordings) {
					Log.d(TAG, "lastList: nasRecordings = " + mNasRecordings.size());
					// The callback parameter shadows the field, so Fragment.this is needed to
					// store it.
					Fragment.this.mNasRecordings = mNasRecordings;
					setupRecordingsList();
				}
			});
		}
		// -------------------------------------------------------------------------------------------------------------

		@Override
		public void onResume() {
			super.onResume();
			// Drops items whose recordings were removed while this fragment was not in front.
			verifyRecordingsExists();
		}
		
		// -------------------------------------------------------------------------------------------------------------
		@Override
		protected void onTopBarNextButtonClicked(View anchor) {
					mSortRecordingsPopup.show(0, -5);
		}

		// ------------------------------------------------------------------------------------------------------------

		private void setupRecordingsList() {
			// True selects the local recordings; false selects the network recordings.
			if (Settings.Global.RecordingsLocalStorage.getValue()) {
				if (mRecordings != null && !mRecordings.isEmpty()) {
					ListItem[] items = new ListItem[mRecordings.size()];
					for (int i = 0; i < mRecordings.size(); i++) {
						Recording recording = mRecordings.get(i);
						// The Recording is attached as the item's extra object; the comparators
						// and click handlers read it back from there, so all items in one list
						// must wrap the same type.
						RecordingItem item = new RecordingItem(recording.getId(), recording.getRecordingTitle(), recording.getEpisodeTitle(), recording.getThumbnailBitmap());
						item.setExtraObject(recording);
						items[i] = item;
					}
					// Applying the saved order here keeps the user's choice across every rebuild,
					// including source switches and the late network callback.
					SortRecordings.sort(Settings.Global.RecordingsSortOrder.getValue(), items);
					mList.setupStdList(items , 1, 0);
				} else {
					if (Config.isFlatUiEnabled()) {
						mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
					} else {
						mList.setupEmptyList(R.string.empty_status_msg_recs);
					}
				}
			} else {
				// The network branch always re-reads the shared cache, replacing whatever the
				// field held before.
				mNasRecordings = NasRecordings.getNasRecordings();
				if (mNasRecordings != null && !mNasRecordings.isEmpty()) {
					ListItem[] items = new ListItem[mNasRecordings.size()];
					for (int i = 0; i < mNasRecordings.size(); i++) {
						NasRecording recording = mNasRecordings.get(i);
						// Network items get id 0 and only the file name as title, with no episode
						// title or thumbnail.
						RecordingItem item = new RecordingItem(0, recording.getFileName(), null, null);
						item.setExtraObject(recording);
						items[i] = item;
					}
					SortRecordings.sort(Settings.Global.RecordingsSortOrder.getValue(), items);
					mList.setupStdList(items , 1, 0);
				} else {
					if (Config.isFlatUiEnabled()) {
						mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
					} else {
						mList.setupEmptyList(R.string.empty_status_msg_recs);
					}
				}
			}
		}

		// -------------------------------------------------------------------------------------------------------------

		public void verifyRecordingsExists() {
			// With no adapter the list was never set up, so there is nothing to check.
			ListAdapter adapter = mList.getAdapter();
			if (adapter != null) {
				ListItem[] items = adapter.getItems();
				boolean changed = false;
				for (int i=0; i<items.length; ++i) {
					// In local mode an item goes if its recording is missing or flagged deleted;
					// in network mode only if it has no recording object.
					if (Settings.Global.RecordingsLocalStorage.getValue()) {
						Recording recording = (Recording) items[i].getExtraObject();
						if (recording == null || recording.isDeleted()) {
							mRecordings.remove(recording);
							adapter.remove(items[i]);
							changed = true;
						}
					} else {
						NasRecording recording = (NasRecording) items[i].getExtraObject();
						if (recording == null) {
							mNasRecordings.remove(recording);
							adapter.remove(items[i]);
							changed = true;
						}
					}
				}
				// Notifies once after all removals rather than once per item.
				if (changed) {
					adapter.notifyDataSetChanged();
				}
				// When no item remains, rebuilding shows the empty-list message instead of a blank
				// list.
				if (adapter.getCount()==0) {
					setupRecordingsList();
				}
			}
		}

		// ------------------------------------------------------------------------------------------------------------
		
		private List<SimpleTextItem> createTypeSortList() {
			List<SimpleTextItem> items = new ArrayList<SimpleTextItem>();
			// The saved order decides which single entry gets the check-mark drawable; the rest
			// get 0. Example: saved order 2 puts the mark only on TITLE_AZ.
			int sortOrder = Settings.Global.RecordingsSortOrder.getValue();
			LogUtils.debug(LogUtils.TAG, "RecordingsListActivity--sortOrder");
			// Each entry's id is its Type constant; SortRecordingsAction casts the clicked id back
			// to int and uses it as the sort type.
			items.add(new SimpleTextItemTiled(SortRecordings.Type.DATE_NEWEST_FIRST, getString(R.string.sort_date_descending), false, 0, (sortOrder == SortRecordings.Type.DATE_NEWEST_FIRST) ? R.drawable.tablecheckmark_sel : 0));
			items.add(new SimpleTextItemTiled(SortRecordings.Type.DATE_OLDEST_FIRST, getString(R.string.sort_date_ascending), false, 0, (sortOrder == SortRecordings.Type.DATE_OLDEST_FIRST) ? R.drawable.tablecheckmark_sel : 0));
			items.add(new SimpleTextItemTiled(SortRecordings.Type.TITLE_AZ, getString(R.string.sort_title_ascending), false, 0, (sortOrder == SortRecordings.Type.TITLE_AZ) ? R.drawable.tablecheckmark_sel : 0));
			items.add(new SimpleTextItemTiled(SortRecordings.Type.TITLE_ZA, getString(R.string.sort_title_descending), false, 0, (sortOrder == SortRecordings.Type.TITLE_ZA) ? R.drawable.tablecheckmark_sel : 0));
			items.add(new SimpleTextItemTiled(SortRecordings.Type.DURATION_LONGEST_FIRST, getString(R.string.sort_duration_descending), false, 0, (sortOrder == SortRecordings.Type.DURATION_LONGEST_FIRST) ? R.drawable.tablecheckmark_sel : 0));
			items.add(new SimpleTextItemTiled(SortRecordings.Type.DURATION_SHORTEST_FIRST, getString(R.string.sort_duration_ascending), false, 0, (sortOrder == SortRecordings.Type.DURATION_SHORTEST_FIRST) ? R.drawable.tablecheckmark_sel : 0));
			return items;
		}

		// ------------------------------------------------------------------------------------------------------------

		private class SortRecordingsAction implements StdList.OnClickListener {
			@Override
			public void onItemClicked(final ListItem clickedItem, View anchor) {
				LogUtils.debug(LogUtils.TAG, "RecordingsListActivity--SortRecordingsAction--onItemClicked");
				// Runs on the UI thread because it dismisses the popup and notifies the adapter.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSortRecordingsPopup.dismiss();
						// Sorts the adapter's items in place, then saves the order so later
						// rebuilds apply it too.
						SortRecordings.sort((int) clickedItem.getId(), mList.getAdapter().getItems());
						mList.getAdapter().notifyDataSetChanged();
						Settings.Global.RecordingsSortOrder.setValue((int) clickedItem.getId());
						ListViewUtils.updateCheckMarks(mSortItems, clickedItem);
					}
				});

			}

			@Override
			public boolean onItemLongClick(ListItem clickedItem, View anchor, int position,
					long id) {
				return false;
			}
		}

		// ------------------------------------------------------------------------------------------------------------

		static public class SortRecordings {

			/**
			 * Values 0 to 5 also equal the row positions of the flat-UI sortOptions list and the
			 * saved setting, so the three orders must stay in step.
			 */
			public static class Type {
				public static final int DATE_NEWEST_FIRST = 0;
				public static final int DATE_OLDEST_FIRST = 1;
				public static final int TITLE_AZ = 2;
				public static final int TITLE_ZA = 3;
				public static final int DURATION_LONGEST_FIRST = 4;
				public static final int DURATION_SHORTEST_FIRST = 5;
			}

			// -------------------------------- listItemComparators ---------------------------------------------------

			private abstract static class ListItemComparator implements Comparator<ListItem> {
				/**
				 * When true, compare swaps its arguments, which gives descending order.
				 */
				boolean	mReverse = false;
			}

			// --------------------------------------------------------------------------------------------------------

			private static class DataComparator extends ListItemComparator {
				public DataComparator(boolean reverse) {
					mReverse = reverse;
				}

				@Override
				public int compare(ListItem aItem, ListItem bItem) {
					final Long aData;
					final Long bData;
					// The kind of the first item decides how both items are read, so both must
					// wrap the same type; network items compare by creation date, local ones by
					// start.
					if(aItem.getExtraObject() instanceof NasRecording) {
						aData = ((NasRecording)aItem.getExtraObject()).getCreateDate();
						bData = ((NasRecording)bItem.getExtraObject()).getCreateDate();
						Log.d(TAG, "compare: aData = " + aData);
						Log.d(TAG, "compare: bData = " + bData);
					} else {
						aData = ((Recording)aItem.getExtraObject()).getStart();
						bData = ((Recording)bItem.getExtraObject()).getStart();
					}
					// Example: start values 100 and 200 with reverse true give 200.compareTo(100)
					// > 0, so 200 sorts first, as newest-first needs.
					return mReverse ? bData.compareTo(aData) : aData.compareTo(bData);
				}
			}

			// --------------------------------------------------------------------------------------------------------

			private static class DurationComparator extends ListItemComparator {
				public DurationComparator(boolean reverse) {
					mReverse = reverse;
				}

				@Override
				public int compare(ListItem aItem, ListItem bItem) {
					// Network durations are Long and local ones Double, so each branch compares
					// with its own type's compareTo.
					if(aItem.getExtraObject() instanceof NasRecording) {
						final Long aDuration = ((NasRecording)aItem.getExtraObject()).getDuration();
						final Long bDuration = ((NasRecording)bItem.getExtraObject()).getDuration();
						Log.d(TAG, "compare: aDuration = " + aDuration);
						Log.d(TAG, "compare: bDuration = " + bDuration);
						return mReverse ? bDuration.compareTo(aDuration) : aDuration.compareTo(bDuration);
					}  else {
						final Double  aDuration = ((Recording)aItem.getExtraObject()).getDuration();
						final Double  bDuration = ((Recording)bItem.getExtraObject()).getDuration();
						return mReverse ? bDuration.compareTo(aDuration) : aDuration.compareTo(bDuration);
					}
					
				}
			}

			// --------------------------------------------------------------------------------------------------------

			private static class TitleComparator extends ListItemComparator {
				public TitleComparator(boolean reverse) {
					mReverse = reverse;
				}

				@Override
				public int compare(ListItem aItem, ListItem bItem) {
					final String aTitle;
					final String bTitle;
					// Network items compare by file name and local ones by recording title; any
					// other extra object gives empty titles, so the pair counts as equal.
					if(aItem.getExtraObject() instanceof NasRecording) {
						aTitle = ((NasRecording)aItem.getExtraObject()).getFileName();
						bTitle = ((NasRecording)bItem.getExtraObject()).getFileName();
						Log.d(TAG, "compare: aTitle = " + aTitle);
						Log.d(TAG, "compare: bTitle = " + bTitle);
					} else if (aItem.getExtraObject() instanceof Recording) {
						aTitle = ((Recording)aItem.getExtraObject()).getRecordingTitle();
						bTitle = ((Recording)bItem.getExtraObject()).getRecordingTitle();
					} else {
						aTitle = "";
						bTitle = "";
					}
					// Case is ignored, so "abc" and "ABC" tie; Arrays.sort on objects is stable,
					// so tied items keep their earlier relative order.
					return mReverse ? bTitle.compareToIgnoreCase(aTitle) : aTitle.compareToIgnoreCase(bTitle);
				}
			}

			// ----------------------------------------------sort---------------------------------------------------------

			public static void sort(int type, ListItem[] items) {
				// Null or empty arrays are left alone, and a type matching no case leaves the
				// order unchanged.
				if (items != null && items.length != 0) {
					switch (type) {
						case SortRecordings.Type.DATE_NEWEST_FIRST:
							Arrays.sort(items, new DataComparator(true));
							break;
						case SortRecordings.Type.DATE_OLDEST_FIRST:
							Arrays.sort(items, new DataComparator(false));
							break;
						case SortRecordings.Type.TITLE_AZ:
							Arrays.sort(items, new TitleComparator(false));
							break;
						case SortRecordings.Type.TITLE_ZA:
							Arrays.sort(items, new TitleComparator(true));
							break;
						case SortRecordings.Type.DURATION_LONGEST_FIRST:
							Arrays.sort(items, new DurationComparator(true));
							break;
						case SortRecordings.Type.DURATION_SHORTEST_FIRST:
							Arrays.sort(items, new DurationComparator(false));
							break;
					}
				}
			}
		}

		// ---------------------------------------------------------------------------------------
		public static class FileSourceRecordings{
			public static class Type{
				/**
				 * Mirrors the rows of the flat-UI source list: 0 is local, 1 is network.
				 */
				public static final int Local = 0;
				public static final int Netstream = 1;
			}

		}

		// ---------------------------------------------------------------------------------------
		public String toURLEncoded(String paramString) {
			// Null or empty input returns an empty string.
			if (paramString == null || paramString.equals("")) {
				Log.d(TAG, "toURLEncoded: " + paramString);
				return "";
			}

			try {
				// Re-reads the text through the platform default charset, then percent-encodes it
				// as UTF-8, where URLEncoder turns spaces into '+'; any exception also yields an
				// empty string.
				String str = new String(paramString.getBytes(), "UTF-8");
				str = URLEncoder.encode(str, "UTF-8");
				return str;
			} catch (Exception localException) {
			}
			return "";
		}


		@Override
		public void onItemClicked(ListItem clickedItem, View anchor) {
			// Items with id -1 are ignored.
			if (!(clickedItem.getId() == -1)) {
				if(Settings.Global.RecordingsLocalStorage.getValue()) {
					final Recording recording = (Recording)clickedItem.getExtraObject();
					// The details screen reads the recording from EyeTVApp.Recordings rather than
					// from launch arguments.
					EyeTVApp.Recordings.setRecordingToShow(recording);
					ActivityUtils.startFragment(getFragmentContainer(), RecordingDetailsActivity.class, null, 0, 0);
				} else {
					// Drops the first six characters of the stored path before it goes into the
					// URL.
					mPath = ((NasRecording)clickedItem.getExtraObject()).getFilePath().substring(6); 
					// Only spaces are escaped, as %20; any other character in the path goes into
					// the URL unchanged.
					String recordSWI = "http://"+FileUtil.ip+":"+FileUtil.port+"/smb=;root:PASSWORD_PLACEHOLDER@"+mPath.replaceAll(" ", "%20");
					// Wrapping the URL in a Recording lets the player read it the same way as a
					// local recording; the bundle flag tells it this is a recording.
					Recording rec = new Recording(recordSWI, false);
					EyeTVApp.Recordings.setRecordingToShow(rec);
					GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity--onItemClicked---recordPath= "+mPath);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isRecording", true);
					ActivityUtils.startActivity(getActivity(), PlayViewActivity.class, bundle, 0);
				}
			}
		}

		@Override
		public boolean onItemLongClick(ListItem clickedItem, View anchor, int position, long id) {
			return false;
		}
		
		public void listViewItemClicked(View itemView, ListViewRecordingAdapter adapter, int position) {
			RadioButton rb = (RadioButton)itemView.findViewById(R.id.list_item_dialog_recording_btn);
			
			//set the select state for the item that was clicked and clear other select states
			adapter.clearStates(position);
			rb.setChecked(adapter.getStates(position));
			adapter.notifyDataSetChanged();
		}
		
		
		
		@Override
		public void onActionButtonClicked(FlatUiUtils.ActionButton button, View anchor) {
	    	
	    	GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity--onActionButtonClicked  button= "+button); 
			
			if(FlatUiUtils.ActionButton.SORT == button) {
				
				final Vector<String> fileSourceOptions = new Vector<String>();
				fileSourceOptions.add(getString(R.string.file_source_local));
				fileSourceOptions.add(getString(R.string.file_source_Netstream));
				
				final Vector<String> sortOptions = new Vector<String>();
				sortOptions.add(getString(R.string.sort_date_descending));
				sortOptions.add(getString(R.string.sort_date_ascending));
				sortOptions.add(getString(R.string.sort_title_ascending));
				sortOptions.add(getString(R.string.sort_title_descending));
				sortOptions.add(getString(R.string.sort_duration_descending));
				sortOptions.add(getString(R.string.sort_duration_ascending));
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
				
				// With Feature.NasPVR a custom dialog offers both a source list and a sort list;
				// otherwise only a radio popup of sort options is shown.
				if(Feature.NasPVR){

					LayoutInflater inflater = LayoutInflater.from(getActivity());

					View dialogView = inflater.inflate(R.layout.dialog_recording_sort, null);

					final ListView fileSourceList = (ListView) dialogView.findViewById(R.id.dialog_file_source_list);

					final ListView sortList = (ListView) dialogView.findViewById(R.id.dialog_file_sort_list);
					final ListViewRecordingAdapter adapterFile = new ListViewRecordingAdapter(getActivity(), fileSourceOptions);
					final ListViewRecordingAdapter adapterSort = new ListViewRecordingAdapter(getActivity(), sortOptions);
					
					// Row 0 is preselected for local storage and row 1 for network; in the sort
					// list the saved order is also the row index.
					adapterFile.setState(Settings.Global.RecordingsLocalStorage.getValue() ? 0 : 1, true);
					fileSourceList.setAdapter(adapterFile);
					adapterSort.setState(Settings.Global.RecordingsSortOrder.getValue(), true);
					sortList.setAdapter(adapterSort);


					fileSourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id){
							listViewItemClicked(v, adapterFile,position);
							
							// Each choice saves the setting, clears the list and rebuilds it; the
							// network branch first starts a refresh, but the rebuild reads the
							// cache as it stands at that moment.
							if(position == 0){
								GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity--onActionButtonClicked  Local ");
								Settings.Global.RecordingsLocalStorage.setValue(true);
								mList.cleanList();
								setupRecordingsList();
								
							}else{
								NasRecordings.updateNasRecordings(WapIp, null, null);
								GlobalUtils.debug(GlobalUtils.TAG, "RecordingsListActivity--onActionButtonClicked  Netstream"); 
								Settings.Global.RecordingsLocalStorage.setValue(false);
								mList.cleanList();
								setupRecordingsList();
								
							}
						}
					});

					sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							listViewItemClicked(v, adapterSort, position);

							// The row position is used directly as the sort type, which relies on
							// sortOptions being in Type order; the dialog stays open so source and
							// order can be set in one visit.
							SortRecordings.sort(position, mList.getAdapter().getItems());
							mList.getAdapter().notifyDataSetChanged();
							Settings.Global.RecordingsSortOrder.setValue(position);

						}
					});
					
					builder.setView(dialogView);
					// Choices are applied as soon as rows are clicked, so this button only closes
					// the dialog.
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builder.create().show();
				}else{
					int sortOrder = Settings.Global.RecordingsSortOrder.getValue();
					RadioItemsPopup popup = new RadioItemsPopup(getActivity(), getString(R.string.recs_sort_btn), sortOptions, sortOrder);
					popup.setOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int position) {
							if (position >= 0) {// only handle click if an item was selected

								// As in the NasPVR dialog, the chosen position doubles as the sort
								// type.
								SortRecordings.sort(position, mList.getAdapter().getItems());
								mList.getAdapter().notifyDataSetChanged();
								Settings.Global.RecordingsSortOrder.setValue(position);

								dialog.dismiss();
							}
						}
					});
					popup.show();
				}
			}
		}

	}
	
	
}
