/*
 * Screen that lists scheduled recordings and lets the user edit or delete them or add new ones;
 * the outer activity only hosts the nested Fragment in act_simple_frag_container. The fragment
 * works asynchronously: refreshScheduleList asks ScheduleHelper for the list and shows a progress
 * dialog, and results come back through CallbackManager callbacks for SCHEDULE_GET_LIST and
 * SCHEDULE_DELETE, which hide that dialog and then fill the list, offer a retry, or show a toast
 * and reload. Item clicks open an Edit/Delete dialog; the ADD action and Edit both go through
 * checkChannelList, which needs at least one channel list before opening the add screen.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.callback.IGlobalCallback;
import com.britevan.eyetv.utils.schedule.ScheduleBean;
import com.britevan.eyetv.utils.schedule.ScheduleHelper;
import com.evmero.util.GlobalUtils;

import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

/**
 * schedule recording list scheduleList.<br>
 */
public class NasRecordingListActivity extends FragContainer {
    public final static String TAG = "NasRecordingListActivity";

    public NasRecordingListActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * etv recording fragment.<br>
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener {
        protected StdList mList;

        /**
         * Holds the schedule items last handed to the StdList; setupRecordingsList replaces its
         * contents on each non-empty result.
         */
        protected Vector<ListItem> mFlatScheduleItems = new Vector<ListItem>();

        private AlertDialog.Builder builderOptionDialog;
        private AlertDialog.Builder builderRequestDialog;

        /**
         * Bean of the row last clicked, set in onItemClicked before the options dialog opens.
         */
        private ScheduleBean editBean;

        /**
         * constructor
         */
        public Fragment() {
            // The layout is chosen by Config.isFlatUiEnabled(); initializeUi later looks the list
            // up by R.id.NasStdlist in whichever layout is used.
            super(Config.isFlatUiEnabled() ? R.layout.activity_nas_recording_list : R.layout.frag_recordings);
        }

        /*
         * (non-Javadoc)
         *
         * @see BasicFragment#initializeUi()
         */
        @Override
        public void initializeUi() {
            super.initializeUi();

            GlobalUtils.debug(GlobalUtils.TAG, "NasRecordingListActivity-----initializeUI");

            // set header
            setTopBarCaption(R.string.recording_schedule);
            // set back button on top bar
            setTopBarBackButtonVisible(Config.isTabletMode() ? false : true);

            setTopBarNextButtonVisible(true);

            // The action bar shows back only outside tablet mode and offers the SCHEDULE_RECORDING
            // and ADD buttons that onActionButtonClicked handles.
            FlatUiUtils.updateFlatUiActionBar(this, Config.isTabletMode() ? false : true, false, getString(R.string.recording_schedule), 2, EnumSet
                    .of(FlatUiUtils.ActionButton.SCHEDULE_RECORDING, FlatUiUtils.ActionButton.ADD));

            // init list view
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.NasStdlist, this);

            // Both builders are kept and reused; each show method sets its title or message, items
            // and buttons again before create, so every dialog reflects the bean of that call.
            builderRequestDialog = new AlertDialog.Builder(getActivity());
            builderOptionDialog = new AlertDialog.Builder(getActivity());

            // List results arrive here; the progress dialog is hidden first, then a null list
            // means the request failed and a retry dialog is shown, while any non-null list, even
            // an empty one, goes to setupRecordingsList.
            CallbackManager.getInstance().addCallback(CallbackType.SCHEDULE_GET_LIST, new IGlobalCallback<List<ListItem>>() {
                @Override
                public void executeCallback(@Nullable List<ListItem> list) {
                    RemindUtil.getInstanceRemind(getActivity()).hideProgressHintDialog(getActivity());
                    if (list == null) {
                        showRequestDialog();
                    } else {
                        setupRecordingsList(list);
                    }
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();

            // Registered on each resume, ahead of refreshScheduleList, so delete results from the
            // options dialog arrive here; on success the list is requested again so the deleted
            // entry disappears.
            CallbackManager.getInstance().addCallback(CallbackType.SCHEDULE_DELETE, new IGlobalCallback<Boolean>() {
                @Override
                public void executeCallback(@Nullable Boolean isSuccess) {
                    RemindUtil.getInstanceRemind(getActivity()).hideProgressHintDialog(getActivity());
                    if (isSuccess) {
                        Toast.makeText(EyeTVApp.getAppContext(), getString(R.string.recording_schedule_delete_success), Toast.LENGTH_SHORT).show();
                        ScheduleHelper.disposable();
                        refreshScheduleList();
                    } else {
                        Toast.makeText(EyeTVApp.getAppContext(), getString(R.string.recording_schedule_delete_failure), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The list is reloaded on every resume, with a progress dialog shown until the
            // SCHEDULE_GET_LIST callback hides it.
            refreshScheduleList();
        }

        @Override
        public void onPause() {
            super.onPause();
            ScheduleHelper.disposable();
        }

        private void refreshScheduleList() {
            // The request starts before the progress dialog is queued through mBaseHandler; the
            // callback registered in initializeUi hides it once the list arrives.
            ScheduleHelper.getScheduleList();
            RemindUtil.getInstanceRemind(getActivity()).sendShowProgressHintDialog(mBaseHandler,
                    getString(R.string.recording_schedule_request_list));
        }

        /**
         * setup schedule list.<br>
         *
         * @param scheduleList list of schedule items
         */
        private void setupRecordingsList(List<ListItem> scheduleList) {
            // An empty result shows the empty_status_msg_recs message instead of rows.
            if (scheduleList.size() == 0) {
                // set empty list
                mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
            } else {
                mFlatScheduleItems.clear();
                mFlatScheduleItems.addAll(scheduleList);
                // Old rows are cleaned before the refilled vector is set up.
                mList.cleanList();
                mList.setupStdList(mFlatScheduleItems, 1, 0);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see com.britevan.eyetv.ui.StdList.OnClickListener#onItemClicked(com.britevan.eyetv.ui.controls.ListItem, android.view.View)
         */
        @Override
        public void onItemClicked(ListItem item, View view) {
            GlobalUtils.debug(GlobalUtils.TAG, "NasRecordingListActivity--onItemClicked  " + "id= " + item.getId());

            // Rows with id -1 open no dialog; any other row must carry a ScheduleBean as its extra
            // object, since it is cast without a check.
            if (item.getId() != -1L) {
                editBean = (ScheduleBean) item.getExtraObject();
                showOptionsDialog(editBean);
            }
        }

        public void showOptionsDialog(final ScheduleBean bean) {
            builderOptionDialog.setTitle("Options");
            final String[] stringList = {"Edit", "Delete"};
            builderOptionDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builderOptionDialog.setItems(stringList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is Edit and 1 is Delete, matching stringList; Edit hands the bean to
                    // the add screen's editScheduleRecording and then opens that screen through
                    // checkChannelList.
                    if (which == 0) {
                        ScheduleRecordingAddActivity.Fragment.editScheduleRecording(bean);

                        checkChannelList();
                    } else {
                        // Deletion is asynchronous: the result comes back through the
                        // SCHEDULE_DELETE callback registered in onResume, which hides this
                        // progress dialog.
                        ScheduleHelper.deleteSchedules(bean.getFlag());

                        RemindUtil.getInstanceRemind(getActivity()).sendShowProgressHintDialog(mBaseHandler,
                                getString(R.string.recording_schedule_request_list));
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builderOptionDialog.create();
            dialog.show();
        }

        public void showRequestDialog() {
            builderRequestDialog.setMessage(getString(R.string.recording_schedule_request_list_failure));
            builderRequestDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builderRequestDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // OK repeats the same request refreshScheduleList makes, with the same
                    // progress dialog.
                    ScheduleHelper.getScheduleList();
                    RemindUtil.getInstanceRemind(getActivity()).sendShowProgressHintDialog(mBaseHandler,
                            getString(R.string.recording_schedule_request_list));
                }
            });

            AlertDialog dialog = builderRequestDialog.create();
            dialog.show();
        }

        @Override
        public void onActionButtonClicked(FlatUiUtils.ActionButton btn, View view) {
            GlobalUtils.debug(GlobalUtils.TAG, "NasRecordingListActivity--onActionButtonClicked  " + "button= " + btn);

            if (btn == FlatUiUtils.ActionButton.ADD) {
                checkChannelList();
            }

            if (btn == FlatUiUtils.ActionButton.SCHEDULE_RECORDING) {
                ActivityUtils.startFragment(getFragmentContainer(), ScheduleRecordingListActivity.class, null, 0, 2);
            }
        }

        public void checkChannelList() {
            GlobalUtils.debug(GlobalUtils.TAG, "NasRecordingListActivity--getChannelList");
            // Adding or editing a schedule needs at least one channel list; with none, the hint
            // dialog's OK button opens SettingsActivity instead.
            if (Globals.getChannelListsCount() > 0) {
                ActivityUtils.startFragment(getFragmentContainer(), ScheduleRecordingAddActivity.class, null, 0, 2);
            } else {
                DialogInterface.OnClickListener okBtnClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityUtils.startFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 1);
                    }
                };
                RemindUtil.getInstanceRemind(getActivity()).showHintDialog(getActivity(), getString(R.string.nas_recording_list_flat_dialog_title),
                        getString(R.string.nas_recording_list_flat_dialog_message), false, okBtnClick, null);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see com.britevan.eyetv.ui.StdList.OnClickListener#onItemLongClick(com.britevan.eyetv.ui.controls.ListItem, android.view.View, int, long)
         */
        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long id) {
            // Long presses on schedule rows do nothing.
            return false;
        }
    }
}
