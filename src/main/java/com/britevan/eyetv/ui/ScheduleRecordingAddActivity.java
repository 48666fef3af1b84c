/*
 * Provides the screen for adding or editing a scheduled recording. The inner fragment shows six
 * rows (repeat, channel, date or weekdays, start time, duration, profile), and their displayed
 * values live in static hint strings. Tapping a row opens a dialog that writes the choice into its
 * hint, and for some rows into startCalendar, mSelectChannel, flags or profileName, and then
 * rebuilds the list. The Done action checks the values in order and passes them to ScheduleHelper.
 * In edit mode it first deletes the old schedule, and the SCHEDULE_DELETE callback adds the new
 * one; editScheduleRecording must be called before the fragment's UI is initialised for editing to
 * apply.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.flat.FlatAddScheduleRecording;
import com.britevan.eyetv.utils.DateUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.callback.IGlobalCallback;
import com.britevan.eyetv.utils.schedule.ScheduleBean;
import com.britevan.eyetv.utils.schedule.ScheduleHelper;
import com.britevan.eyetv.utils.schedule.ScheduleRecordingUtils1;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Vector;

/**
 * Hosts the inner Fragment, which holds all of the form logic.
 */
public class ScheduleRecordingAddActivity extends FragContainer {

    public ScheduleRecordingAddActivity() {
        // Passes the container layout, the view id the fragment is placed into, and the fragment
        // class to create.
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * Row ids double as switch keys in onItemClicked. The hint fields are static, so every
     * instance shares them and they keep their values until defaultHint or setEditHint overwrite
     * them.
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener {

        private static final String TAG = "ScheduleAdd";
        /**
         * Holds the chosen start date and time. The date picker sets only its date fields and the
         * time picker only hour, minute and AM/PM, so each keeps what the other set.
         */
        private Calendar startCalendar = Calendar.getInstance(Locale.ENGLISH);
        /**
         * The channel sent with the schedule. It is set by the channel dialog or by
         * getChannelByID, and Done refuses to continue while it is null.
         */
        private Channel mSelectChannel = null;
        protected Vector<ListItem> mItems = new Vector();
        /**
         * itemChannels and itemChannelNames are filled together, so the same index refers to the
         * same channel in both lists.
         */
        private ArrayList<Channel> itemChannels = new ArrayList();
        private ArrayList<String> itemChannelNames = new ArrayList();
        private ChannelList channelList;
        /**
         * The displayed text of each row. Done treats a row whose hint still equals the
         * add_recording_hint_select string as unfilled.
         */
        private static String REPEAT_HINT;
        public static final int REPEAT_ID = 0;
        private static String CHANNEL_HINT;
        public static final int CHANNEL_ID = 1;
        private static String DATE_HINT;
        public static final int DATE_ID = 2;
        private static String START_TIME_HINT;
        public static final int START_TIME_ID = 3;
        private static String DURATION_HINT;
        public static final int DURATION_ID = 4;
        private static String PROFILE_NAME_HINT;
        public static final int PROFILE_NAME_ID = 5;
        /**
         * The preselected profile index. It is static, so if the current hint matches none of the
         * three options, the previous choice stays selected.
         */
        private static int choose;
        public static final int HHD_CHOOSE = 0;
        public static final int HD_CHOOSE = 1;
        public static final int SD_CHOOSE = 2;
        /**
         * Weekday names from R.array.a_week, indexed in step with flags.
         */
        private String[] weeks;
        /**
         * Set by editScheduleRecording and cleared in onDestroy or after a successful edit. It
         * selects the edit path in both initializeUi and onActionButtonClicked.
         */
        private static boolean mIsEditSourceId = false;
        private static ScheduleBean editSource;

        protected Vector<ListItem> mFlatAddScheduleItems = new Vector();
        private StdList mList;
        private String profileName = null;
        public Fragment() {
            super(R.layout.activity_schedule_recording);
        }

        /**
         * Must run before the fragment's initializeUi, because that is where the flag is read to
         * fill the rows from this schedule instead of with Select.
         */
        public static void editScheduleRecording(ScheduleBean mSource) {
            editSource = mSource;
            mIsEditSourceId = true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears edit mode so the next opening of the screen starts a new schedule; editSource
            // itself is left in place.
            mIsEditSourceId = false;
        }

        /**
         * Two-digit formatter for the number pickers.
         */
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 shows as 05. The start-time hint text is also built
                // with it.
                return String.format("%02d", value);
            }
        };

        @Override
        public void initializeUi() {
            super.initializeUi();
            GlobalUtils.debug(GlobalUtils.TAG, "ScheduleAdd---initializeUI");
            setTopBarCaption(R.string.recording_add_schedule);

            setTopBarBackButtonVisible(!Config.isTabletMode());
            setTopBarNextButtonVisible(true);
            // The channels load before setEditHint because getChannelByID searches them, and weeks
            // load before it because the edit path indexes weeks.
            getChannelList();
            weeks = getResources().getStringArray(R.array.a_week);
            FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(), false,
                    getString(R.string.recording_add_schedule), 2, EnumSet.of(FlatUiUtils.ActionButton.DONE));
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.schedule_listview, this);

            // Every hint is filled before updateStdList, which calls equals on REPEAT_HINT and
            // would fail on its initial null.
            if (!mIsEditSourceId) {
                defaultHint();
            } else {
                setEditHint(editSource);
            }
            updateStdList();

            // POPUP_HIDE only hides the progress dialog. SCHEDULE_DELETE completes an edit: after
            // a successful delete of the old schedule it clears edit mode and adds the new one
            // from the current form values; otherwise it shows the failure toast.
            CallbackManager.getInstance().addCallback(CallbackType.POPUP_HIDE, new IGlobalCallback() {

                @Override
                public void executeCallback(@Nullable Object mSource) {
                    RemindUtil.getInstanceRemind(getActivity()).hideProgressHintDialog(getActivity());
                }
            }).addCallback(CallbackType.SCHEDULE_DELETE, new IGlobalCallback<Boolean>() {

                @Override
                public void executeCallback(@Nullable Boolean mSource) {
                    RemindUtil.getInstanceRemind(getActivity()).hideProgressHintDialog(getActivity());
                    if (mSource) {
                        Toast.makeText(EyeTVApp.getAppContext(), getString(R.string.recording_schedule_edit_success), Toast.LENGTH_SHORT).show();
                        mIsEditSourceId = false;
                        // Uses the same conversion as the add path in onActionButtonClicked. The
                        // profile is sd_h264_576p while the profile hint still equals the
                        // add_recording_hint_select string.
                        ScheduleHelper.addSchedules(ScheduleRecordingUtils1.convertParams(startCalendar, mSelectChannel,
                                        DURATION_HINT,
                                        getString(R.string.add_recording_hint_select).equals(PROFILE_NAME_HINT)
                                                ? "sd_h264_576p" : profileName,
                                        DATE_HINT,
                                        REPEAT_HINT));
                    } else {
                        Toast.makeText(EyeTVApp.getAppContext(), getString(R.string.recording_schedule_edit_failure), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        public void updateStdList() {
            // Rebuilds all six rows from the hint fields on each call. The date row keeps DATE_ID,
            // but its label switches to repeat days when the repeat hint is the specific-day
            // option.
            mItems.clear();
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_repeat), REPEAT_HINT, REPEAT_ID));
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_channel), CHANNEL_HINT, CHANNEL_ID));
            if (REPEAT_HINT.equals(getString(R.string.repeat_option_specific))) {
                mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_repeat_days), DATE_HINT, DATE_ID));
            } else {
                mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_date), DATE_HINT, DATE_ID));
            }
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_starting_time), START_TIME_HINT, START_TIME_ID));
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_duration), DURATION_HINT, DURATION_ID));
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_profile_name), PROFILE_NAME_HINT, PROFILE_NAME_ID));
            mList.setupStdList(mItems, ListViewUtils.updateViewTypes(mFlatAddScheduleItems), 0);
        }

        public boolean onItemLongClick(ListItem item, View view, int index, long id) {
            // Long presses do nothing on this form.
            return false;
        }

        /**
         * When clicked item
         */
        public void onItemClicked(final ListItem mSource, View view) {
            // Rows with id -1 carry no action.
            if (mSource.getId() == -1)
                return;
            switch ((int) mSource.getId()) {
                case REPEAT_ID:
                    showRepeatSelectDialog();
                    break;
                case CHANNEL_ID:
                    showChannelSelector();
                    break;
                case DATE_ID:
                    // The same row opens the weekday picker when the recording repeats on specific
                    // days, and the calendar otherwise.
                    if (REPEAT_HINT.equals(getString(R.string.repeat_option_specific))) {
                        showRepeatDaysDialog();
                    } else {
                        showDateSelector();
                    }
                    break;
                case START_TIME_ID:
                    showTimeSelector();
                    break;
                case DURATION_ID:
                    showDurationSelector();
                    break;
                case PROFILE_NAME_ID:
                    showProfileNameSelector();
                    break;
            }
        }

        /**
         * Shows a dialog which lets the user choose repeat.
         */
        public void showRepeatSelectDialog() {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle(getString(R.string.add_recording_repeat));
            final String[] items = {
                    getString(R.string.repeat_option_once), getString(R.string.repeat_option_specific)
            };

            mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            mBuilder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Resets every hint to Select before storing the new repeat choice, so
                    // switching between once and specific days clears the other rows.
                    // mSelectChannel, flags, profileName and startCalendar are not reset.
                    defaultHint();
                    REPEAT_HINT = items[arg1];
                    updateStdList();
                    arg0.dismiss();
                }
            });
            mBuilder.create().show();
        }

        /**
         * Shows a dialog which lets the user choose channel.
         */
        public void showChannelSelector() {
            // Reloads the channels so the dialog reflects the current Globals lists. The tapped
            // index picks both the name and the channel from the parallel lists.
            getChannelList();
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle(getString(R.string.dialog_recording_channel));
            mBuilder.setItems(itemChannelNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    CHANNEL_HINT = itemChannelNames.get(arg1);
                    mSelectChannel = itemChannels.get(arg1);
                    updateStdList();
                    arg0.dismiss();
                }
            });

            mBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });

            mBuilder.create().show();
        }

        /**
         * Scratch buffer for the weekday hint. Both date dialogs clear it before use.
         */
        private StringBuilder dateValue = new StringBuilder();

        /**
         * 调用日历选择开始日期.
         */
        private void showDateSelector() {
            dateValue.delete(0, dateValue.length());
            // The picker opens on today's date, not on startCalendar.
            Calendar mCalendar = Calendar.getInstance(Locale.ENGLISH);
            DatePickerDialog mDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            LogUtils.debug(LogUtils.TAG, "ScheduleAdd--showDateSelector  year= " +
                                    year + ",month= " + month + ",dayOfMonth= " + day);
                            // month is zero-based, so January arrives as 0 and is written as 1 in
                            // the string given to DateUtils.convertDate. startCalendar takes the
                            // zero-based value directly.
                            String mDateStr = year + "-" + (month + 1) + "-" + day;
                            startCalendar.set(year, month, day);
                            DATE_HINT = DateUtils.convertDate(mDateStr);
                            updateStdList();
                        }

                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            mDialog.setTitle(getString(R.string.dialog_recording_date));
            mDialog.show();

        }

        /**
         * show Select a schedule time
         */
        private void showTimeSelector() {
            // Reuses the three-picker layout. The third picker, with the seconds id, becomes an
            // AM/PM selector here.
            View view = LayoutInflater.from(getFragmentContainer()).inflate(R.layout.picker_number, null);
            final NumberPicker hours = (NumberPicker) view.findViewById(R.id.hourpicker);
            final NumberPicker min = (NumberPicker) view.findViewById(R.id.minuteicker);
            final NumberPicker sec = (NumberPicker) view.findViewById(R.id.secondsicker);
            // Blocking descendant focus keeps the pickers' text fields from taking keyboard input,
            // so values change only by scrolling.
            hours.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            min.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            sec.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            hours.requestFocus();
            // Ranges are set before setStartTimeValue so that the values read from startCalendar
            // fall inside them.
            initStartTime(hours, min, sec, formatter);
            setStartTimeValue(hours, min, sec);
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setTitle(getString(R.string.dialog_recording_starting_time))
                    .setPositiveButton(getString(R.string.OK), (dialog, which) -> {
                        landStartTimeClick(hours, min, sec, dialog);
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create();
            alertDialog.show();
            // Runs after show(), because the dialog's buttons are set up only when it is shown.
            // Moving focus right from the last picker then reaches OK.
            sec.setNextFocusRightId(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getId());
        }

        private void initStartTime(NumberPicker hours, NumberPicker min, NumberPicker sec, NumberPicker.Formatter formatter) {
            hours.setFormatter(formatter);
            // Hours run from 1 to 12 for a 12-hour clock. The third picker shows AM at index 0 and
            // PM at index 1.
            hours.setMaxValue(12);
            hours.setMinValue(1);
            hours.setValue(1);
            min.setFormatter(formatter);
            min.setMaxValue(59);
            min.setMinValue(0);
            min.setValue(0);
            sec.setFormatter(formatter);
            String[] displayValues = new String[]{
                    "AM", "PM"
            };
            sec.setMaxValue(displayValues.length - 1);
            sec.setMinValue(0);
            sec.setDisplayedValues(displayValues);
        }

        public void setStartTimeValue(NumberPicker hours, NumberPicker min, NumberPicker sec) {
            int hour = startCalendar.get((Calendar.HOUR));
            // Calendar.HOUR runs from 0 to 11, so 0 (midnight or noon) appears as 12 on the
            // 1-to-12 picker.
            hours.setValue(hour == 0 ? 12 : hour);
            min.setValue(startCalendar.get((Calendar.MINUTE)));
            // AM_PM 0 means AM, which matches picker index 0.
            sec.setValue(startCalendar.get((Calendar.AM_PM)) == 0 ? 0 : 1);
        }

        /**
         * Shows a picker for the recording duration.
         */
        private void showDurationSelector() {
            View view = LayoutInflater.from(getFragmentContainer()).inflate(R.layout.picker_number, null);
            final NumberPicker hours = (NumberPicker) view.findViewById(R.id.hourpicker);
            final NumberPicker min = (NumberPicker) view.findViewById(R.id.minuteicker);
            final NumberPicker sec = (NumberPicker) view.findViewById(R.id.secondsicker);
            hours.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            min.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            sec.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            hours.requestFocus();
            init(hours, min, sec, formatter);
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setTitle(getString(R.string.dialog_recording_duration))
                    .setPositiveButton(getString(R.string.OK), (dialog, which) -> {
                        landDurationTimeClick(hours, min, sec, dialog);
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create();
            alertDialog.show();
            sec.setNextFocusRightId(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getId());

        }

        private void init(NumberPicker hours, NumberPicker min, NumberPicker sec, NumberPicker.Formatter formatter) {
            hours.setFormatter(formatter);
            // Duration hours are limited to 0 through 3, shown as two digits. The second and third
            // pickers are minutes and seconds, each from 0 to 59.
            final String[] displayedValues = {"00", "01", "02", "03"};
            hours.setMinValue(0);
            hours.setMaxValue(displayedValues.length - 1);
            hours.setDisplayedValues(displayedValues);

            min.setFormatter(formatter);
            min.setMaxValue(59);
            min.setMinValue(0);
            min.setValue(0);

            sec.setFormatter(formatter);
            sec.setMaxValue(59);
            sec.setMinValue(0);
            sec.setValue(0);
        }

        private void landStartTimeClick(NumberPicker hours, NumberPicker min, NumberPicker sec, DialogInterface dialog) {
            int hour = hours.getValue();
            int mins = min.getValue();
            // seconds is 1 when the AM/PM picker is on AM and only chooses the suffix; it is not a
            // seconds value.
            int seconds = (sec.getValue() == 0 ? 1 : 0);
            // (hour + 12) % 12 maps the picker's 12 to Calendar's 0 and leaves 1 to 11 unchanged.
            // For example, 12, 05, PM sets hour 0 with PM, which is 12:05 in the afternoon, and
            // the hint becomes 12:05:00 PM.
            startCalendar.set((Calendar.HOUR), (hour + 12) % 12);
            startCalendar.set((Calendar.MINUTE), mins);
            startCalendar.set((Calendar.AM_PM), sec.getValue());
            START_TIME_HINT = formatter.format(hour) + ":"
                    + formatter.format(mins) + ":00" + (seconds != 0 ? " AM" : " PM");
            updateStdList();
            dialog.dismiss();
        }

        private void landDurationTimeClick(NumberPicker hours, NumberPicker min, NumberPicker sec, DialogInterface dialog) {
            // Values are joined unpadded, so 1 hour, 5 minutes and 0 seconds becomes 1:5:0 before
            // DateUtils.convertStr2TimeStr formats it.
            DURATION_HINT = DateUtils.
                    convertStr2TimeStr(hours.getValue() + ":" + min.getValue() + ":" + sec.getValue());
            updateStdList();
            dialog.dismiss();
        }

        public void showProfileNameSelector() {
            // Options are listed from highest to standard, so their indices equal HHD_CHOOSE,
            // HD_CHOOSE and SD_CHOOSE. The current hint picks the preselected index.
            String[] video_style = {getString(R.string.video_quality_highest),
                    getString(R.string.video_quality_high),
                    getString(R.string.video_quality_standard)};

            /** 设置默认选中的选项 */
            if (PROFILE_NAME_HINT.equals(video_style[0])) {
                choose = HHD_CHOOSE;
            } else if (PROFILE_NAME_HINT.equals(video_style[1])) {
                choose = HD_CHOOSE;
            } else if (PROFILE_NAME_HINT.equals(video_style[2])) {
                choose = SD_CHOOSE;
            }

            AlertDialog.Builder listDialog = new AlertDialog.Builder(getContext());
            listDialog.setTitle(R.string.video_quality);
            listDialog.setSingleChoiceItems(video_style, choose, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each option maps to a fixed profile name sent with the schedule: 1080p, 720p
                    // or 576p H.264.
                    if (which == HHD_CHOOSE) {
                        profileName = "hd_h264_1080p";
                        PROFILE_NAME_HINT = video_style[HHD_CHOOSE];
                    } else if (which == HD_CHOOSE) {
                        profileName = "hd_h264_720p";
                        PROFILE_NAME_HINT = video_style[HD_CHOOSE];
                    } else {
                        profileName = "sd_h264_576p";
                        PROFILE_NAME_HINT = video_style[SD_CHOOSE];
                    }
                    updateStdList();
                    dialog.dismiss();
                }
            });
            listDialog.show();
        }

        /**
         * One checked state for each weekday in weeks. The dialog edits this array in place, so
         * checks persist across openings of the dialog within the same fragment.
         */
        private final boolean[] flags = {
                false, false, false, false, false, false, false
        };

        public void showRepeatDaysDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.dialog_recording_repeat_days));
            builder.setMultiChoiceItems(weeks, flags, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Every toggle rebuilds DATE_HINT from all checked days, each followed by a
                    // dot; with days 0 and 2 checked it becomes weeks[0] + "." + weeks[2] + ".".
                    // Cancel only dismisses, so toggles already made stay in flags and DATE_HINT,
                    // but only OK refreshes the list.
                    flags[which] = isChecked;
                    dateValue.delete(0, dateValue.length());
                    for (int i = 0; i < flags.length; i++) {
                        if (flags[i]) {
                            dateValue.append(weeks[i]).append(".");
                        }
                    }
                    DATE_HINT = dateValue.toString();
                    GlobalUtils.debug(LogUtils.TAG, "ScheduleAdd--weeks= " +
                            DATE_HINT);
                }
            });
            builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtils.debug(LogUtils.TAG, "ScheduleAdd--which= " + which);
                    updateStdList();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        private void checkSelectDone(String checkString) {
            // Shows the validation message with a single OK button and leaves the form unchanged.
            AlertDialog aleraDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(checkString)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    })
                    .create();
            aleraDialog.show();
        }

        @Override
        public void onActionButtonClicked(FlatUiUtils.ActionButton button, View v) {
            // Checks run in order and stop at the first failure: repeat, channel text, channel
            // object, date, start time and duration. For a one-time recording the start must also
            // lie between now and seven days ahead (7 * 24 * 60 * 60 * 1000L = 604,800,000 ms),
            // and DateUtils.convertTime2Mins must give a duration of at least 6.
            if (button == FlatUiUtils.ActionButton.DONE) {
                if (getString(R.string.add_recording_hint_select).equals(REPEAT_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_repeat));
                    return;
                }
                if (getString(R.string.add_recording_hint_select).equals(CHANNEL_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_channel));
                    return;
                }
                if (mSelectChannel == null) {
                    checkSelectDone(getString(R.string.check_recording_channel));
                    return;
                }
                // DATE_HINT is empty when every weekday has been unchecked.
                if (getString(R.string.add_recording_hint_select).equals(DATE_HINT) || TextUtils.isEmpty(DATE_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_date));
                    return;
                }
                if (getString(R.string.add_recording_hint_select).equals(START_TIME_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_starting_time));
                    return;
                }
                if (getString(R.string.add_recording_hint_select).equals(DURATION_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_duration));
                    return;
                }
                if ("Once".equals(REPEAT_HINT) &&
                        System.currentTimeMillis() > startCalendar.getTimeInMillis()) {
                    checkSelectDone(getString(R.string.check_recording_today_after));
                    return;
                }
                if ("Once".equals(REPEAT_HINT) && (System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L) <
                        startCalendar.getTimeInMillis()) {
                    checkSelectDone(getString(R.string.check_recording_set_time));
                    return;
                }
                if (DateUtils.convertTime2Mins(DURATION_HINT) < 6) {
                    checkSelectDone(getString(R.string.check_recording_duration_time));
                    return;
                }

                // Editing first deletes the old schedule by its flag. The new schedule is added
                // only from the SCHEDULE_DELETE callback once the delete succeeds.
                if (mIsEditSourceId) {
                    RemindUtil.getInstanceRemind(getActivity()).sendShowProgressHintDialog(mBaseHandler, "Edit Schedule Recording");
                    ScheduleHelper.deleteSchedules(editSource.getFlag());
                } else {
                    RemindUtil.getInstanceRemind(getActivity()).sendShowProgressHintDialog(mBaseHandler, "Add Schedule Recording");
                    // The profile falls back to sd_h264_576p while the profile row still shows the
                    // add_recording_hint_select text.
                    ScheduleHelper.addSchedules(ScheduleRecordingUtils1.convertParams(startCalendar, mSelectChannel,
                            DURATION_HINT,
                            getString(R.string.add_recording_hint_select).equals(PROFILE_NAME_HINT)
                                    ? "sd_h264_576p" : profileName,
                            DATE_HINT, REPEAT_HINT));
                }
            }
        }

        private void setEditHint(ScheduleBean source) {
            // Splits getTime() at its last space. The part before it is parsed as an integer and
            // used as a day offset from the week start; the part from the space onward, with :00
            // appended, is the time of day.
            String mTime = source.getTime();
            int index = mTime.lastIndexOf(" ");
            String hourString = TextUtils.substring(mTime, 0, index);
            String minString = TextUtils.substring(mTime, index, mTime.length());
            int hours = Integer.parseInt(hourString);
            int weekDay = source.getWeek();
            int year = source.getYear();
            int mins = source.getMin();
            // weekDay is advanced by one unless the parsed value is 0.
            weekDay = hours == 0 ? weekDay : weekDay + 1;
            String durationTime = minString + ":00";
            String mDate = DateUtils.getStartDayOfWeekNo(year, weekDay);
            String mDateTime = DateUtils.getSpecifiedDayAfter(mDate, hours) + " " + durationTime;
            // The composed date and time are converted from UTC to local time and set
            // startCalendar. The result is then split at its last space into the date hint and a
            // 24-hour time that is turned into 12-hour form.
            String mShowTime = DateUtils.utc2Local(mDateTime);
            startCalendar.setTimeInMillis(DateUtils.getDateLong(mShowTime));
            String dataString = TextUtils.substring(mShowTime, 0, mShowTime.lastIndexOf(" "));
            String time_24 = TextUtils.substring(mShowTime, mShowTime.lastIndexOf(" "), mShowTime.length()).trim();
            String timeString = DateUtils.time24To12(time_24);
            String durationString = DateUtils.convertMins2TimeStr(mins);
            if ("no".equals(source.getRepeat())) {
                REPEAT_HINT = "Once";
                DATE_HINT = dataString;
            } else {
                REPEAT_HINT = "Specific Day";
                // Maps the parsed value to a weekday index: 1 gives 0, 7 gives 6 and 0 gives 6.
                // That day is checked in flags and becomes the only entry in DATE_HINT.
                int nWeekFrom1To7 = (hours - 1 + 7) % 7;
                flags[nWeekFrom1To7] = true;
                DATE_HINT = weeks[nWeekFrom1To7] + ".";
            }
            CHANNEL_HINT = source.getChannel();
            START_TIME_HINT = timeString;
            DURATION_HINT = durationString;
            // The stored schedule's profile is not restored, so the profile row shows Select
            // again.
            PROFILE_NAME_HINT = "Select";
            // Resolves the channel object by id, which requires getChannelList to have run first.
            getChannelByID(source.getChannel_id());
        }

        public void defaultHint() {
            // Every row shows Select until a value is chosen.
            REPEAT_HINT = "Select";
            CHANNEL_HINT = "Select";
            DATE_HINT = "Select";
            START_TIME_HINT = "Select";
            DURATION_HINT = "Select";
            PROFILE_NAME_HINT = "Select";
        }

        public void getChannelList() {
            // Clearing first keeps repeated calls from duplicating entries. Channels from every
            // list in Globals are flattened in order.
            itemChannels.clear();
            itemChannelNames.clear();
            for (int i = 0; i < Globals.getChannelListsCount(); i++) {
                channelList = Globals.getChannelList(i);
                for (int j = 0; j < channelList.getCount(); j++) {
                    itemChannels.add(channelList.getChannel(j));
                    itemChannelNames.add(channelList.getChannel(j).getName());
                }
            }

        }

        public void getChannelByID(String ids) {
            int mSize = itemChannels.size();
            for (int i = 0; i < mSize; i++) {
                // Ids are compared as strings. If several channels match, the last one wins; with
                // no match, mSelectChannel keeps its previous value.
                String id = String.valueOf(itemChannels.get(i).getChannelUniqueId());
                if (id.equals(ids)) {
                    mSelectChannel = itemChannels.get(i);
                }

            }
        }
    }
}
