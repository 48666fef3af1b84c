/*
 * Shows the current scheduled recordings and lets the user pause one. The fragment asks
 * ScheduleHelper for the list, shows a progress dialog, and then works through three callbacks
 * registered with CallbackManager. The list-result callback fills the StdList or shows the empty
 * message. The pause-click callback opens a confirmation dialog. The pause-result callback reports
 * success or failure and reloads the list on success. ScheduleHelper.disposable is called when the
 * fragment pauses and again before that reload.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.flat.FlatScheduleRecordingCurrent;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.callback.IGlobalCallback;
import com.britevan.eyetv.utils.schedule.ScheduleHelper;
import com.evmero.util.GlobalUtils;

import java.util.List;
import java.util.Vector;

public class ScheduleRecordingListActivity extends FragContainer {
	public ScheduleRecordingListActivity() {
		super(R.layout.act_simple_frag_container, R.id.fragment,
				Fragment.class);
	}

	public static class Fragment extends BasicFragment {
		public Fragment() {
			super(R.layout.activity_schedule_recording_list);
		}

		@Override
		public void initializeUi() {
			super.initializeUi();
			setTopBarCaption(R.string.recording_current_schedule);
			setTopBarBackButtonVisible(!Config.isTabletMode());
			setTopBarNextButtonVisible(true);
			// mList has to exist before addClickForAmazon, because that method reads
			// mList.getView().
			mList = new StdList(getActivity(), new SubviewLookup(this),
					R.id.schedule_listview, null);
			mList.cleanList();
			addClickForAmazon();
			FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(),
					false, getString(R.string.recording_current_schedule),
					2, null);
			// The progress dialog shown by this request is hidden in the SCHEDULE_GET_RECORD_LIST
			// callback registered below.
			getRecordingList();

			CallbackManager
					.getInstance()
					.addCallback(
							CallbackType.SCHEDULE_GET_RECORD_LIST,
							new IGlobalCallback<List<ListItem>>() {
								@Override
								public void executeCallback(
										@Nullable List<ListItem> value) {
									// remind is not null-checked here; getRecordingList, called
									// earlier in initializeUi, has already set it.
									remind.hideProgressHintDialog(getActivity());
									// A null list is handled like an empty one and shows the same
									// empty-state message.
									if (value == null) {
										mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
									} else {
										setupRecordingsList(value);
									}
								}
							})
					.addCallback(CallbackType.SCHEDULE_PAUSE_CLICK,
							new IGlobalCallback<String>() {
								@Override
								public void executeCallback(@Nullable String value) {
									showPauseDialog(value);
								}
							})
					.addCallback(CallbackType.SCHEDULE_PAUSE,
							new IGlobalCallback<Boolean>() {
								@Override
								public void executeCallback(@Nullable Boolean value) {
									// remind may still be unset, so it is fetched the same lazy
									// way as in getRecordingList.
									if (remind == null) {
										remind = RemindUtil
												.getInstanceRemind(getActivity());
									}
									remind.hideProgressHintDialog(getActivity());
									if (value) {
										// On success the helper's current state is disposed before
										// the list is requested again, so the paused recording's
										// new state is shown.
										ScheduleHelper.disposable();
										getRecordingList();
										Toast.makeText(
												EyeTVApp.getAppContext(),
												"Pause Successful!",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												EyeTVApp.getAppContext(),
												"Pause Failed!",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
		}

		@Override
		public void onPause() {
			super.onPause();
			// Calls disposable whenever the fragment leaves the foreground, the same step taken
			// before a reload after a pause.
			ScheduleHelper.disposable();
		}

		/**
		 * Lazily gets remind, posts a progress dialog through mBaseHandler, then starts the list
		 * request. The answer comes back through the SCHEDULE_GET_RECORD_LIST callback.
		 */
		private void getRecordingList() {
			if (remind == null) {
				remind = RemindUtil.getInstanceRemind(getActivity());
			}
			remind.sendShowProgressHintDialog(mBaseHandler,
					getString(R.string.recording_schedule_request_list));
			ScheduleHelper.getScheduleRecordingList();
		}

		private void setupRecordingsList(List<ListItem> items) {
			if (items.size() == 0) {
				mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
			} else {
				// The old rows are cleared from both the backing Vector and the list before
				// setupStdList, so a reload replaces the rows instead of adding to them.
				mFlatScheduleItems.clear();
				mFlatScheduleItems.addAll(items);
				mList.cleanList();
				mList.setupStdList(mFlatScheduleItems, 1, 0);
			}
		}

		private void addClickForAmazon() {
			// On Amazon devices child views are blocked from taking focus so that the row gets the
			// click. Only FlatScheduleRecordingCurrent rows open the pause dialog; clicks on other
			// rows are just logged.
			if (Feature.IsAmazonDevice) {
				mList.getView().setDescendantFocusability(
						ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				mList.setClickListener(new StdList.OnClickListener() {
					@Override
					public void onItemClicked(ListItem item, View view) {
						GlobalUtils.debug(GlobalUtils.TAG,
								"onItemClicked: item =" + item);
						if (item instanceof FlatScheduleRecordingCurrent) {
							FlatScheduleRecordingCurrent flat = (FlatScheduleRecordingCurrent) item;
							showPauseDialog(flat.mSession);
						}
					}

					@Override
					public boolean onItemLongClick(ListItem item, View view,
							int position, long id) {
						// Long clicks are not consumed.
						return false;
					}
				});
			}
		}

		/**
		 * Cancel only dismisses the dialog. OK asks ScheduleHelper to pause the given session, and
		 * the result arrives in the SCHEDULE_PAUSE callback.
		 */
		public void showPauseDialog(final String session) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setMessage(
							getString(R.string.recording_schedule_stop_record))
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							})
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {
							ScheduleHelper.pauseSchedules(session);
						}
					}).create();
			dialog.show();
		}

		/**
		 * Holds the rows currently shown; it is refilled on each non-empty result.
		 */
		protected Vector<ListItem> mFlatScheduleItems = new Vector<ListItem>();

		private StdList mList;

	}
}
