/*
 * Shows one channel's program guide for a chosen day as a list, and lets the user link the channel
 * to an online guide source. initializeUi reads preferences and the current channel, builds the
 * day filter and calls updateEpgList. updateEpgList loads events either from the device guide
 * through Globals or, for a linked channel with server type 0, from the guide database, and turns
 * each into a small or big row kept in start-time order. While the fragment is resumed, an
 * EpgCollector reports new events, which are merged into the existing rows through mHandler
 * without a rebuild. The online-source dialog walks through zip code, provider and channel lineup;
 * provider and lineup requests go through the service wrapper with mHandler, whose cases fill the
 * shared static provider and lineup caches, and downloadEPG stores the chosen source and starts
 * the download.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.service.EpgCollector;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.ListItemEpgPhoneBig;
import com.britevan.eyetv.ui.controls.ListItemEpgPhoneSmall;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemEpgPhoneBig;
import com.britevan.eyetv.ui.controls.flat.FlatItemEpgPhoneSmall;
import com.britevan.eyetv.ui.popups.ChangeZipPopup;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.netepg.bean.ChannelLineUp;
import com.evmero.netepg.db.ChannelSource;
import com.evmero.netepg.db.DBManager;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.db.EpgSource;
import com.evmero.netepg.db.NetEpgProgram;
import com.evmero.netepg.util.CheckZip;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.netepg.util.ThreadManager;
import com.evmero.sharedprefrence.NetEpgSharedPreference;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.xutils.ex.DbException;

/**
 * Hosts the guide list in a simple fragment container; all behavior lives in the nested Fragment.
 */
public class GuideListActivity extends FragContainer {

    /**
     * Inflates the container layout and places a new Fragment into its fragment slot.
     */
    public GuideListActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * The fragment is both the EpgCollector's event handler and the list's click listener, so
     * collector callbacks and row taps both arrive on this object.
     */
    public static class Fragment extends BasicFragment implements EpgCollector.EpgCollectorEventHandler, StdList.OnClickListener {
        /**
         * Top-bar popup listing the seven day choices, anchored to the top-bar next button that
         * initializeUi captions as the date button.
         */
        protected StdListPopup mDateFilterPopup = null;
        /**
         * Day choices whose ids 0 to 6 are day offsets from today; the click handler copies the
         * tapped id straight into mSelectedDateFilterIndex.
         */
        protected List<SimpleTextItem> mDateFilterItems = new ArrayList<SimpleTextItem>();
        /**
         * Day offset from now used by updateEpgList, 0 for today up to 6; both the top-bar popup
         * and the flat calendar popup write it.
         */
        protected int mSelectedDateFilterIndex = 0;
        /**
         * Rows backing the list, kept in ascending start time; besides program rows it may hold
         * AM/PM separator rows, which carry no EPGEntry extra object.
         */
        protected Vector<ListItem> mEpgListItems = new Vector<ListItem>();
        protected StdList mEpgList;
        protected Channel mSelectedChannel = null;
        /**
         * True while the list shows the empty placeholder or has never been set up; while true,
         * rows are only collected in mEpgListItems and the list is set up again with setupStdList
         * instead of being edited in place.
         */
        protected boolean mEmptyListSetup = true;
        /**
         * Set in initializeUi when the device uses 12-hour time, and forced on for file-stream
         * devices; separators are still only added outside the flat UI.
         */
        protected boolean mAddAmPmSeparators = false;
        private EpgCollector mEpgCollector = new EpgCollector();
        static final int NUM_DAYS_IN_POPUP = 7;
        /**
         * Thresholds in seconds: an event of 1800 or less gets a small row, a longer one a big
         * row, and over 3600 the flat UI marks it bigger.
         */
        static final int DURATION_SMALL_ENTRY_SEC = 1800;
        static final int DURATION_BIG_ENTRY_SEC = 3600;
        static final boolean INCLUDE_NIGHT = true;

        /**
         * View type ids given to rows; setupStdList is told there are ITEM_VIEW_TYPE_EPG_BIGGER +
         * 1, that is three, view types.
         */
        static final int ITEM_VIEW_TYPE_EPG_SMALL = 0;
        static final int ITEM_VIEW_TYPE_EPG_BIG = 1;    // flat UI: default
        static final int ITEM_VIEW_TYPE_EPG_BIGGER = 2; // flat UI: > 60 min
        static final int ITEM_VIEW_TYPE_EPG_AM_PM = 2;

        public static final String TAG = "EPG GuideList";
        DBManager epgDBManager;
        NetEpgSharedPreference netEpgSharedPreference;
        DBWrapper epgDBWrapper;
        /**
         * epgServerType is reread per channel in updateEpgList, where 1 shows the device guide and
         * 0 loads from the guide database; epgServerProviderType is read once in initializeUi and
         * used for database queries.
         */
        int epgServerType, epgServerProviderType;
        /**
         * Bundle key and message codes that select cases in mHandler's handleMessage when the
         * service wrapper replies.
         */
        public static final String smsupdateProviderListHanderKey = "smsupdateProviderListHanderKey";
        public static final int smsupdateProviderListHander = 12;
        public static final int smsupdateChannelLineupHander = 13;
        public static final int smsupdateEPGHander = 14;
        public E3BritevanServiceWrapper e3BritevanServiceWrapper;

        /**
         * Static, so the provider list, current lineups and per-provider lineup cache outlive this
         * fragment and are shared by every instance; data maps a provider name to its lineups.
         */
        public static ArrayList<String> providerList = new ArrayList<>();
        public static ArrayList<ChannelLineUp> channelLineUps = new ArrayList<>();
        public static HashMap<String, ArrayList<ChannelLineUp>> data = new HashMap<>();
        //dialog角标
        public int providerIndex = 0;
        /**
         * Index of the provider chosen in the provider popup and of the lineup chosen in the
         * lineup popup; downloadEPG uses channelLineUpSelection to index channelLineUps.
         */
        int fetchProviderSelection = 0;
        int channelLineUpSelection = 0;
        /**
         * Provider and lineup views of the most recently built source dialog;
         * updateProviderChannelLineUpText writes to them, so the dialog must have been built at
         * least once before it is called.
         */
        TextView tvProvider;
        TextView tvChannelLineUp;

        /**
         * Last source dialog created; kept so a new one dismisses it first and so replies can
         * update the open dialog instead of opening another.
         */
        public AlertDialog dialog;

        /**
         * Picks the flat or classic layout once, at construction, from Config.
         */
        public Fragment() {
            super(Config.isFlatUiEnabled() ? R.layout.frag_guide_list_flat : R.layout.frag_guide_list);
        }

        @Override
        public void initializeUi() {
            // Preferences and singletons are read first because updateEpgList at the end depends
            // on them; then the top bar, action bar, list and day popup are set up.
            super.initializeUi();

            netEpgSharedPreference = NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
            e3BritevanServiceWrapper = E3BritevanServiceWrapper.getE3BritevanServiceWrapperInstance(getActivity());
            epgServerProviderType = netEpgSharedPreference.getEpgServerProviderType();
            epgDBWrapper = DBWrapper.getEpgDBWrapperInstance(getActivity());
            epgDBManager = DBManager.getEpgDBManagerInstance(getActivity());

            // Without a current channel the title stays the section name and neither the date
            // button nor the action buttons are offered.
            mSelectedChannel = Globals.getCurrentEpgChannel();
            String strTitle = getString(R.string.guide_section_name);
            if (mSelectedChannel != null) {
                strTitle = mSelectedChannel.getName();
                setTopBarNextButtonCaption(R.string._common_date);
                setTopBarNextButtonVisible(true);
            }
            setTopBarCaption(strTitle);
            setTopBarBackButtonVisible(true);
            // With the online guide feature, the action bar also gets a menu button, which opens
            // the guide server choice in onActionButtonClicked.
            if(Feature.NetEpg){
                FlatUiUtils.updateFlatUiActionBar(this, true, false, strTitle, 3,
                        mSelectedChannel != null ? EnumSet.of(FlatUiUtils.ActionButton.CALENDAR, FlatUiUtils.ActionButton.MENU) : null);
            }else{
                FlatUiUtils.updateFlatUiActionBar(this, true, false, strTitle, 3,
                        mSelectedChannel != null ? EnumSet.of(FlatUiUtils.ActionButton.CALENDAR) : null);
            }


            // The list reports row taps to this fragment's onItemClicked.
            mEpgList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
            mDateFilterPopup = new StdListPopup(getActivity(), mTopBarNextButton);

            // 12-hour devices get AM/PM separator rows.
            mAddAmPmSeparators = !DateFormat.is24HourFormat(EyeTVApp.getAppContext());
            Log.i(TAG, "GuideListActivity--oncreat--is24Hour = " + DateFormat.is24HourFormat(EyeTVApp.getAppContext()));

            fillFilterPopup();
            // Full rebuild for the initial load.
            updateEpgList(true);
        }

        /**
         * Finds where an event belongs by start time: returns -2 if a row with the same start time
         * exists, the index of the first row starting later, or -1 to append. Rows without an
         * EPGEntry, such as separators and database rows, are skipped. Example: with rows at 10:00
         * and 11:00, a new 10:30 event returns 1, an 11:00 event returns -2 and a 12:00 event
         * returns -1.
         */
        protected int checkEpgEntryExistsInList(EPGEntry epgEntry) {

            int newEpgItemIndex = -1;
            int checkExists = -1;

            for (int i = 0; i < mEpgListItems.size(); i++) {
                Object extraObject = mEpgListItems.get(i).getExtraObject();
                if (extraObject != null && extraObject instanceof EPGEntry) {
                    EPGEntry epgListEntry = (EPGEntry) extraObject;
                    if (epgEntry.getStartTimeUTC() == epgListEntry.getStartTimeUTC()) {
                        checkExists = -2;
                        break;
                    }
                    else if (epgEntry.getStartTimeUTC() < epgListEntry.getStartTimeUTC()) {
                        newEpgItemIndex = i;
                        checkExists = newEpgItemIndex;
                        break;
                    }
                }
            }
            return checkExists;
        }

        /**
         * Inserts at the index when it lies inside the vector, otherwise appends, and returns the
         * index the item ended up at. Example: index -1 on a five-row list appends and returns 4.
         * The adapter is edited alongside only when the list is already set up and this is not a
         * reset, because in the other cases updateEpgList later hands the whole vector to
         * setupStdList.
         */
        protected int addListItem(ListItem item, int newEpgItemIndex, boolean reset) {
            Log.i(TAG, "GuideListActivity-----------addListItem---------------newEpgItemIndex = " + newEpgItemIndex + ",mEpgListItems.size = " + mEpgListItems.size() + ",fullReset = " + reset);
            if (newEpgItemIndex >= 0 && newEpgItemIndex < mEpgListItems.size()) {
                mEpgListItems.insertElementAt(item, newEpgItemIndex);
                if (!mEmptyListSetup && !reset) {
                    //insert进去
                    ListAdapter listAdapter = mEpgList.getAdapter();
                    if (listAdapter != null)
                        listAdapter.insert(item, newEpgItemIndex);
                }
            } else {
                //添加进去
                mEpgListItems.add(item);
                if (!mEmptyListSetup && !reset) {
                    ListAdapter listAdapter = mEpgList.getAdapter();
                    if (listAdapter != null)
                        listAdapter.add(item);
                }
                // An appended item always sits at the last index, which is what callers place
                // separators against.
                newEpgItemIndex = mEpgListItems.size() - 1;
            }

            return newEpgItemIndex;
        }

        /**
         * Adds an AM or PM header just above the entry at newEpgItemIndex when its half of the day
         * differs from the row before it. If the row before it is a header or any other row
         * without an EPGEntry, nothing is added, so two headers never stack.
         */
        protected void addAmPmSeparator(EPGEntry epgEntry, int newEpgItemIndex, boolean reset) {

            int previousIndex = newEpgItemIndex - 1;
            boolean isOtherSeparator = false;
            EPGEntry epgListPreviousEntry = null;

            if (previousIndex >= 0 && previousIndex < mEpgListItems.size()) {

                ListItem listItem = mEpgListItems.get(previousIndex);
                if (listItem != null) {

                    Object extraPrevObject = listItem.getExtraObject();
                    if (extraPrevObject != null && extraPrevObject instanceof EPGEntry) {
                        epgListPreviousEntry = (EPGEntry) extraPrevObject;
                    } else {
                        //是其他的分离器
                        isOtherSeparator = true;
                    }
                }
            }

            //该条是否下午
            boolean isPmEntry = EPGUtils.isPM(epgEntry);
            boolean isPmPreviousEntry;
            // With no row before the entry, the previous state is taken as the opposite of the
            // entry's, so the first row always gets a header.
            if (epgListPreviousEntry == null) {
                isPmPreviousEntry = !isPmEntry;
            } else {
                isPmPreviousEntry = EPGUtils.isPM(epgListPreviousEntry);
            }


            // Example: previous entry at 11:30 AM and new entry at 12:00 PM differ, so a PM header
            // is inserted; two PM entries in a row add nothing.
            if (isPmEntry != isPmPreviousEntry && !isOtherSeparator) {

                // The header text is the locale's AM/PM marker for the entry's start, converted
                // from seconds to milliseconds.
                String strAmPm = new SimpleDateFormat("a").format(new Date(epgEntry.getStartTimeUTC()*1000));
                Log.i(TAG, "GuideListActivity-----------addAmPmSeparator---------------strAmPm = " + strAmPm);
                ListItem listItem = new SimpleTextItem(R.layout.listitem_epg_phone_date, -1, strAmPm);
                listItem.setEnabled(false);
                listItem.setItemViewType(ITEM_VIEW_TYPE_EPG_AM_PM);
                //addListItem
                addListItem(listItem, newEpgItemIndex, reset);
            }
        }

        /**
         * Builds the row for a device guide event and places it with addListItem at the index from
         * checkEpgEntryExistsInList. Start and end are UTC seconds, so their difference is the
         * duration in seconds.
         */
        protected void addNewEpgItemToList(EPGEntry epgEntry, int newEpgItemIndex, boolean reset) {

            final double entryDuration = epgEntry.getEndTimeUTC() - epgEntry.getStartTimeUTC();
            ListItem listItem = null;
            Log.i(TAG, "GuideListActivity-----------addNewEpgItemToList---------------duration = " + entryDuration
                    + ", isFlatUiEnabled = " + Config.isFlatUiEnabled());

            //小于
            if (entryDuration <= DURATION_SMALL_ENTRY_SEC) {

                if (Config.isFlatUiEnabled()) {
                    listItem = new FlatItemEpgPhoneSmall(EPGUtils.getTime(epgEntry.getStartTimeUTC()), epgEntry.getTitle(),
                            EPGUtils.getCategoryColor(epgEntry.getCategory(), false));
                } else {
                    listItem = new ListItemEpgPhoneSmall(EPGUtils.getTime(epgEntry.getStartTimeUTC()), epgEntry.getTitle(),
                            EPGUtils.getCategoryColorResource(epgEntry.getCategory()));
                }
                listItem.setItemViewType(ITEM_VIEW_TYPE_EPG_SMALL);

            } else {
                // Title and short description are copied into new strings before the big row is
                // built from them.
                String strBigEntryTitle = new String(epgEntry.getTitle());
                String strBigEntryShort = new String(epgEntry.getShortDescription());
                Log.i(TAG, "GuideListActivity-----------addNewEpgItemToList---------------strTitle = " + strBigEntryTitle + ", strShort = " + strBigEntryShort);

                // When the short description is empty or just repeats the title, the first 256
                // characters of the long description are shown instead; a shorter long description
                // is used whole.
                if (strBigEntryShort.isEmpty() || strBigEntryShort.equals(strBigEntryTitle)) {
                    int mstrlength = 256;
                    if (epgEntry.getLongDescription().length() <= 256) {
                        mstrlength = epgEntry.getLongDescription().length();
                    }
                    strBigEntryShort = epgEntry.getLongDescription().substring(0, mstrlength);
                    Log.i(TAG, "GuideListActivity-----------addNewEpgItemToList---------------strShort = " + strBigEntryShort);
                }

                if (Config.isFlatUiEnabled()) {
                    listItem = new FlatItemEpgPhoneBig(EPGUtils.getTime(epgEntry.getStartTimeUTC()), strBigEntryTitle, strBigEntryShort,
                            EPGUtils.getCategoryColor(epgEntry.getCategory(), false), entryDuration > DURATION_BIG_ENTRY_SEC);
                    // Flat UI - 60 min
                    listItem.setItemViewType((entryDuration > DURATION_BIG_ENTRY_SEC) ? ITEM_VIEW_TYPE_EPG_BIGGER : ITEM_VIEW_TYPE_EPG_BIG);
                } else {
                    listItem = new ListItemEpgPhoneBig(EPGUtils.getTime(epgEntry.getStartTimeUTC()), strBigEntryTitle, strBigEntryShort,
                            EPGUtils.getCategoryColorResource(epgEntry.getCategory()));
                    listItem.setItemViewType(ITEM_VIEW_TYPE_EPG_BIG);
                }
            }

            if (listItem != null) {
                listItem.setExtraObject(epgEntry);

                //add by list
                newEpgItemIndex = addListItem(listItem, newEpgItemIndex, reset);

                Log.i(TAG, "GuideListActivity-----------mAddAmPmSeparators = " + mAddAmPmSeparators + ",isFlatUiEnabled = " + Config.isFlatUiEnabled());
                // Separators are only added in the classic UI, even when 12-hour time is on.
                if (true == mAddAmPmSeparators && !Config.isFlatUiEnabled()) {
                    addAmPmSeparator(epgEntry, newEpgItemIndex, reset);
                }
            }
        }


        /**
         * Same small/big split for a database program, but with the fixed category color 0, a time
         * label taken from the start time string and no AM/PM separators. updateEpgList calls it
         * with consecutive indexes on an emptied vector, so each index equals the size and every
         * row appends in query order.
         */
        protected void addNewEpgItemToList(NetEpgProgram epgProgram, int newEpgItemIndex, boolean reset) {

            // The duration is compared against the same thresholds as device events.
            final double entryDuration = epgProgram.getDuration();
            String entryStarttime = epgProgram.getStart_time() + "";
            String strBigEntryTitle = epgProgram.getShort_title();
            String strBigEntryShort = epgProgram.getLong_title();

            ListItem listItem = null;
            if (entryDuration <= DURATION_SMALL_ENTRY_SEC) {
                if (Config.isFlatUiEnabled()) {
                    // The start time is read as HHMM: for example "1930" becomes the label
                    // "19:30", so it needs at least four characters.
                    listItem = new FlatItemEpgPhoneSmall(entryStarttime.substring(0, 2) + ":" + entryStarttime.substring(2, 4), strBigEntryTitle, EPGUtils.getCategoryColor(0, false));
                } else {
                    listItem = new ListItemEpgPhoneSmall(entryStarttime.substring(0, 2) + ":" + entryStarttime.substring(2, 4), strBigEntryTitle, EPGUtils.getCategoryColorResource(0));
                }
                listItem.setItemViewType(ITEM_VIEW_TYPE_EPG_SMALL);

            } else {

                // An empty or repeated long title is replaced by the super max description when
                // that is present; otherwise it stays the long title.
                if (strBigEntryShort.isEmpty() || strBigEntryShort.equals(strBigEntryTitle)) {
                    if (epgProgram.getSuper_max_description() != null) {
                        strBigEntryShort = epgProgram.getSuper_max_description();
                    } else {
                        strBigEntryShort = epgProgram.getLong_title();
                    }
                }

                if (Config.isFlatUiEnabled()) {
                    listItem = new FlatItemEpgPhoneBig(entryStarttime.substring(0, 2) + ":" + entryStarttime.substring(2, 4), strBigEntryTitle, strBigEntryShort,
                            EPGUtils.getCategoryColor(0, false), entryDuration > DURATION_BIG_ENTRY_SEC);
                    // Flat UI - 60 min
                    listItem.setItemViewType((entryDuration > DURATION_BIG_ENTRY_SEC) ? ITEM_VIEW_TYPE_EPG_BIGGER : ITEM_VIEW_TYPE_EPG_BIG);
                } else {
                    listItem = new ListItemEpgPhoneBig(entryStarttime.substring(0, 2) + ":" + entryStarttime.substring(2, 4), strBigEntryTitle, strBigEntryShort,
                            EPGUtils.getCategoryColorResource(0));
                    listItem.setItemViewType(ITEM_VIEW_TYPE_EPG_BIG);
                }
            }

            if (listItem != null) {
                listItem.setExtraObject(epgProgram);

                //add by list
                newEpgItemIndex = addListItem(listItem, newEpgItemIndex, reset);
            }
        }

        /**
         * Loads the selected channel's events for the chosen day into mEpgListItems, then either
         * refreshes the adapter in place or sets the list up again. With reset it starts from an
         * empty vector; without reset, as for collector callbacks, new events are merged and rows
         * with an existing start time are dropped.
         */
        protected void updateEpgList(boolean reset) {

            Date calendarNow = new Date();
            // Target day is now plus the day offset; e.g. offset 2 adds 172,800,000 ms, and the
            // largest offset, 6, stays within int range at 518,400,000.
            Date calendarTargetDate = new Date(calendarNow.getTime() + mSelectedDateFilterIndex * 24 * 3600 * 1000);

            FlatUiUtils.showFlatUiActionBarDateText(this, calendarTargetDate);

            if (reset) {
                mEpgListItems.clear();
            }

            // The device query covers seven days from now, in seconds.
            long startTimeSecond = EPGUtils.getCurrentTimeSec();
            long endTimeSecond = startTimeSecond + 7 * 3600 * 24;

            EyeTVDevice device;
            boolean skipDateCheck = false;
            device = Globals.getCurrentDevice();

            // A file-stream device gets a window reaching about twenty years back, no date button,
            // forced AM/PM separators and every event regardless of day.
            if (device != null && device.isFileStream()) {
                startTimeSecond -= 20 * 3600 * 24 * 365;
                setTopBarNextButtonVisible(false);
                mAddAmPmSeparators = true;
                skipDateCheck = true;
            }

            int newEpgItemIndex;
            // Records whether any row was added, so a merge that found only known start times
            // leaves the adapter alone.
            boolean addCount = false;
            // With no channel selected nothing is loaded and the empty list is shown. The
            // preference holds the string "true" once downloadEPG has linked
            // this channel.
            String isDownloadNetEPG = null;
            if (mSelectedChannel != null) {
                String channelUniqueId = String.valueOf(mSelectedChannel.getChannelUniqueId());
                isDownloadNetEPG = netEpgSharedPreference.getChannelLinkedEPG(channelUniqueId);
                epgServerType = netEpgSharedPreference.getEpgServerType(channelUniqueId);
            }
            MyLogUtils.debug(TAG, "GuideListActivity--isDownloadNetEPG =" + isDownloadNetEPG);

            // Three sources: the device guide when the online feature is off or the channel is not
            // linked; for a linked channel, the device guide again when its server type is 1, or
            // the guide database when it is 0. Any other server type adds nothing.
            if (mSelectedChannel == null) {
                Log.i(TAG, "GuideListActivity--updateEpgList no channel selected");
            } else if (!(Feature.NetEpg) || !("true".equals(isDownloadNetEPG))) {
                // The loop stops at the first event that the comparison places after the target
                // day and skips those before it, so it relies on events arriving in start-time
                // order.
                for (EPGEntry epgEntry : Globals.getEpgForChannel(mSelectedChannel, true, startTimeSecond, endTimeSecond)) {
                    if (epgEntry != null) {
                        if (!skipDateCheck) {
                            final int dateComparison = EPGUtils.compareEventDate(epgEntry, calendarTargetDate, true);
                            if (dateComparison > 0) {
                                break;
                            }

                            if (dateComparison < 0) {
                                continue;
                            }
                        }

                        // Only -2, an existing start time, is skipped; -1 and any index go on to
                        // addNewEpgItemToList.
                        newEpgItemIndex = checkEpgEntryExistsInList(epgEntry);
                        if (newEpgItemIndex >= -1) {
                            //add by epgEntry
                            addNewEpgItemToList(epgEntry, newEpgItemIndex, reset);
                            addCount = true;
                        }
                    }
                }
            } else if ("true".equals(isDownloadNetEPG)) {
                String channelName = mSelectedChannel.getName();
                // Linked channels get the calendar and menu buttons again, with the channel name
                // as title.
                FlatUiUtils.updateFlatUiActionBar(this, true, false, channelName, 3,
                        mSelectedChannel != null ? EnumSet.of(FlatUiUtils.ActionButton.CALENDAR, FlatUiUtils.ActionButton.MENU) : null);
                if (epgServerType == 1) {
                    MyLogUtils.debug(TAG, "GuideListActivity--updateEpgList ATSC_OpenCable ");
                    for (EPGEntry epgEntry : Globals.getEpgForChannel(mSelectedChannel, true, startTimeSecond, endTimeSecond)) {
                        if (epgEntry != null) {
                            if (!skipDateCheck) {
                                final int dateComparison = EPGUtils.compareEventDate(epgEntry, calendarTargetDate, true);
                                if (dateComparison > 0) {
                                    break;
                                }

                                if (dateComparison < 0) {
                                    continue;
                                }
                            }

                            newEpgItemIndex = checkEpgEntryExistsInList(epgEntry);
                            if (newEpgItemIndex >= -1) {
                                //add by epgEntry
                                addNewEpgItemToList(epgEntry, newEpgItemIndex, reset);
                                addCount = true;
                            }
                        }
                    }
                } else if (epgServerType == 0) {
                    List<NetEpgProgram> epgPrograms = null;
                    MyLogUtils.debug(TAG, "GuideListActivity--updateEpgList Online_Local");
                    // Database window in milliseconds, one day long starting at now plus the
                    // offset; e.g. offset 1 asks for the span from 24 to 48 hours from now, not a
                    // calendar day.
                    final long startTime = System.currentTimeMillis() + mSelectedDateFilterIndex * 24 * 3600 * 1000;
                    final long endTime = System.currentTimeMillis() + (mSelectedDateFilterIndex + 1) * 24 * 3600 * 1000;
                    final long channelUniqueId = mSelectedChannel.getChannelUniqueId();
                    MyLogUtils.debug(MyLogUtils.TAG, "GuideListActivity-- startTime " + startTime + ",endTime=" + endTime);
                    // A database error is only printed; epgPrograms stays null and no rows are
                    // added.
                    try {
                        //根据set的数据库设置来从数据库中加载对应的数据显示
                        epgPrograms = epgDBWrapper.getEpgProgramList(channelUniqueId, epgServerType, epgServerProviderType, startTime, endTime);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    MyLogUtils.debug(MyLogUtils.TAG, "GuideListActivity-- epgServerType " + epgServerType + ",channelUniqueId=" + channelUniqueId + ",epgPrograms=" + epgPrograms);
                    // This source always replaces the rows, and reset is forced so the list is set
                    // up again rather than edited in place.
                    mEpgListItems.clear();
                    reset = true;
                    if (epgPrograms != null) {
                        for (int i = 0; i < epgPrograms.size(); i++) {
                            NetEpgProgram epgProgram = epgPrograms.get(i);
                            //add by epgEntry
                            addNewEpgItemToList(epgProgram, i, true);
                        }
                    }
                    // Set even when the query returned nothing; with no rows the placeholder is
                    // shown below anyway.
                    addCount = true;
                }
            }

            // An already set-up list that merged new rows only needs notifyDataSetChanged, since
            // addListItem mirrored each insert into the adapter; a reset, or a list still on the
            // placeholder, is set up again from the vector with three view types.
            if (mEpgListItems.size() > 0) {
                if (true == addCount) {
                    if (true != mEmptyListSetup && true != reset) {
                        ListAdapter listAdapter = mEpgList.getAdapter();
                        if (listAdapter != null)
                            listAdapter.notifyDataSetChanged();//数据设置
                        android.util.Log.d(GlobalUtils.TAG, "EPG GuideList--updateEpgList notifyDataSetChanged");
                    } else {
                        mEpgList.setupStdList(mEpgListItems, ITEM_VIEW_TYPE_EPG_BIGGER + 1, 0);
                        mEmptyListSetup = false;
                        android.util.Log.d(GlobalUtils.TAG, "EPG GuideList--updateEpgList setupStdList");
                    }
                }
            } else {
                // With no rows the placeholder is shown and mEmptyListSetup is raised, so the next
                // rows trigger a full setup.
                if (Config.isFlatUiEnabled()) {
                    mEpgList.setupEmptyListFlat(R.string.empty_status_msg_epg);
                } else {
                    mEpgList.setupEmptyList(R.string.empty_status_msg_epg);// empty list设置
                }
                mEmptyListSetup = true;
            }

        }

        @Override
        public void onResume() {
            // Guide events for the current channel are collected only while the fragment is
            // resumed; the collector calls back onNewEvents and onEpgCurrentNextComplete.
            super.onResume();
            mEpgCollector.startEpgCollection(mSelectedChannel, this, true);

        }

        @Override
        public void onPause() {
            // Stops collection while paused, matching the start in onResume.
            mEpgCollector.stopEpgCollection();
            super.onPause();
        }

        /**
         * Builds seven day choices: today, tomorrow and five dated entries for offsets 2 to 6,
         * each with its offset as id, with today starting checked. A tap stores the id as the day
         * offset, rebuilds the list, closes the popup and moves the check mark.
         */
        void fillFilterPopup() {

            mDateFilterItems.clear();
            mDateFilterItems.add(new SimpleTextItemTiled(0, getActivity().getString(R.string._common_today),
                    false, 0, R.drawable.tablecheckmark_sel));
            mDateFilterItems.add(new SimpleTextItemTiled(1, getActivity().getString(R.string._common_tomorrow),
                    false, 0, 0));
            Date calendar = new Date();

            for (long i = 2; i < 7; i++) {
                // Example: i = 3 adds 259,200,000 ms, and the date label is made from that moment
                // in seconds.
                long timeMillisLater = calendar.getTime() + i * 24 * 3600 * 1000;
                long secondsLater = timeMillisLater / 1000;
                mDateFilterItems.add(new SimpleTextItemTiled(i, EPGUtils.getDateString(secondsLater, 1), false, 0, 0));
            }

            mDateFilterPopup.setupList(mDateFilterItems, new StdList.OnClickListener() {
                @Override public void onItemClicked(ListItem item, View view) {
                    mSelectedDateFilterIndex = (int) item.getId();
                    updateEpgList(true);
                    mDateFilterPopup.dismiss();
                    ListViewUtils.updateCheckMarks(mDateFilterItems, item);
                }
                @Override public boolean onItemLongClick(ListItem item, View view, int position, long id) {
                    return false;
                }
            }, 0);
        }

        @Override
        protected void onTopBarNextButtonClicked(View v) {
            // Shows the day popup below the date button.
            mDateFilterPopup.show(0, -5);
        }

        @Override
        public void onEpgCurrentNextComplete(Channel channel) {
            // Current and next are in the store now; their rows are merged like any new events.
            onNewEvents(0, 0, channel);
        }

        @Override
        public void onNewEvents(int type, int count, Channel channel) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateEpgList(false);
                }
            }); // end of Handler Post
        }

        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long id) {
            return false;
        }

        @Override
        public void onItemClicked(ListItem item, View view) {
            Object extraObject = item.getExtraObject();
            if (extraObject != null && extraObject instanceof EPGEntry) {
                EPGEntry epgEntry = (EPGEntry) extraObject;
                Globals.setCurrentEpgEntry(epgEntry);
                mEpgCollector.stopEpgCollection();
                ActivityUtils.startFragment(getFragmentContainer(), GuideDetailsActivity.class, null, 0, 0);
            } else if (extraObject != null && extraObject instanceof NetEpgProgram) {
                Bundle bundle = new Bundle();
                NetEpgProgram epgProgram = (NetEpgProgram) extraObject;
                // Start date and HHMM start time are joined with "00" seconds appended, so "1930"
                // becomes "193000" before conversion to seconds.
                double start_times = DateUtil.convertStrToSeconds(epgProgram.getStart_date() + " " + epgProgram.getStart_time() + "00");
                Double duration_seconds = (double) epgProgram.getDuration();
                String title = epgProgram.getLong_title();
                String short_description = epgProgram.getSuper_max_description();
                bundle.putDouble("StartTimeUTC", start_times);
                bundle.putDouble("DurationSeconds", duration_seconds);
                bundle.putString("Title", title);
                bundle.putString("LongDescription", short_description);
                ActivityUtils.startFragment(getFragmentContainer(), GuideDetailsActivity.class, bundle, 0, 0);
            }
        }

        /**
         * Item positions matter: 0 and 1 are the server type values that the menu popup stores.
         */
        private Vector<String> createPopupList() {
            Vector<String> fetchserversList = new Vector<>();
            fetchserversList.add(getString(R.string.netepg_serverType_TvGuide));
            fetchserversList.add(getString(R.string.netepg_serverType_atsc_opencable));
            return fetchserversList;
        }

        /**
         * The calendar popup offers the same seven days as fillFilterPopup, with the tapped
         * position used directly as the day offset. The menu popup stores the chosen guide server
         * type for the channel and reloads; choosing type 0 also shows a progress hint and starts
         * an account check through the service wrapper, which is given both handlers.
         */
        @Override public void onActionButtonClicked(FlatUiUtils.ActionButton button, View view) {
            if (FlatUiUtils.ActionButton.CALENDAR == button) {
                Vector<String> popupItems = new Vector<String>();
                popupItems.add(getString(R.string._common_today));
                popupItems.add(getString(R.string._common_tomorrow));
                Date calendar = new Date();
                for (long i = 2; i < 7; i++) {
                    long timeMillisLater = calendar.getTime() + i * 24 * 3600 * 1000;
                    long secondsLater = timeMillisLater / 1000;
                    popupItems.add(EPGUtils.getDateString(secondsLater, 1));
                }
                RadioItemsPopup dateFilterPopup = new RadioItemsPopup(getActivity(), getString(R.string._common_date),
                        popupItems, mSelectedDateFilterIndex);
                dateFilterPopup.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (which >= 0) {
                            mSelectedDateFilterIndex = which;
                            updateEpgList(true);
                            dialog.dismiss();
                        }
                    }
                });
                dateFilterPopup.show();
            }else if(FlatUiUtils.ActionButton.MENU == button && Feature.NetEpg){
                GlobalUtils.debug(LogUtils.TAG, "EPG GuideList--onItemLongClick");
                // This local server type hides the field and only preselects the current choice.
                int epgServerType = netEpgSharedPreference.getEpgServerType(String.valueOf(mSelectedChannel.getChannelUniqueId()));
                RadioItemsPopup mRadioItemsPopup = new RadioItemsPopup(getActivity(), getString(R.string.epgserver),
                        createPopupList(), epgServerType);
                mRadioItemsPopup.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which >= 0) {
                            netEpgSharedPreference.setEpgServerType(String.valueOf(mSelectedChannel.getChannelUniqueId()), which);
                            updateEpgList(true);
                            if(which==0){
                                RemindUtil.getInstanceRemind(getContext()).sendShowProgressHintDialog(mBaseHandler,getString(R.string.check_account));
                                e3BritevanServiceWrapper.activityAccount(getActivity(), mBaseHandler, mHandler);
                            }
                        }
                        // The popup closes on any button, even when no item was chosen.
                        dialog.dismiss();
                    }
                });
                mRadioItemsPopup.show();
            }
        }

        /**
         * Builds the source dialog showing zip code, the current server type name, provider and
         * lineup. The zip row opens the zip entry; the provider and lineup rows open their
         * pickers, or show a toast and start a provider fetch when no providers are known. OK
         * calls downloadEPG.
         */
        public void showNetEpgGetEpgSourceSettingDialog(String provider, String channelLineUp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View getEpgSourceSettingsView = inflater.inflate(R.layout.frag_netepg_assign_epgguide_settings_flat_dialog, null);
            final TextView tvZipCode = (TextView) getEpgSourceSettingsView.findViewById(R.id.tv_zip_code);
            final TextView tvService = (TextView) getEpgSourceSettingsView.findViewById(R.id.tv_service);
            tvProvider = (TextView) getEpgSourceSettingsView.findViewById(R.id.tv_provider);
            tvChannelLineUp = (TextView) getEpgSourceSettingsView.findViewById(R.id.tv_channel_line_up);

            LinearLayout ll_zip_code = (LinearLayout) getEpgSourceSettingsView.findViewById(R.id.ll_zip_code);
            LinearLayout ll_provider = (LinearLayout) getEpgSourceSettingsView.findViewById(R.id.ll_provider);
            LinearLayout ll_channel_line_up = (LinearLayout) getEpgSourceSettingsView.findViewById(R.id.ll_channel_line_up);

            String zipCode = netEpgSharedPreference.getEpgZip();
            tvZipCode.setText(zipCode);
            // ServerTypes is indexed by the channel's stored server type.
            tvService.setText(NetEpgSharedPreference.ServerTypes[netEpgSharedPreference.getEpgServerType(String.valueOf(mSelectedChannel.getChannelUniqueId()))]);
            tvProvider.setText(provider);
            tvChannelLineUp.setText(channelLineUp);

            ll_zip_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEnterZipDialog(getActivity(), tvZipCode);
                }
            });
            ll_provider.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (providerList != null && providerList.size() > 0) {
                        showFetchProviderListPopUp(tvProvider, tvChannelLineUp);
                    } else {
                        RemindUtil.showToast(getActivity(), getFragmentContainer().getString(R.string.netepg_assign_epgguide_provider_list_no_data));
                        initFetchProvidersData();
                    }
                }
            });
            ll_channel_line_up.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (providerList != null && providerList.size() > 0) {
                        showChannelLineUpListPopUp(tvChannelLineUp);
                    } else {
                        RemindUtil.showToast(getActivity(), getFragmentContainer().getString(R.string.netepg_assign_epgguide_provider_list_no_data));
                        initFetchProvidersData();
                    }
                }
            });
            TextView tvTitle = new TextView(getActivity());
            tvTitle.setText(getString(R.string.netepg_assign_epgguide_settings));
            tvTitle.setPadding(10, 10, 10, 10);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextSize(23);

            builder.setView(getEpgSourceSettingsView)
                    .setCustomTitle(tvTitle)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            downloadEPG();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            // Dismisses any earlier dialog so only the latest one is kept in the field.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = builder.create();
            dialog.show();
        }

        /**
         * Used by hasData and mHandler to change an open dialog's texts in place.
         */
        public void updateProviderChannelLineUpText(String providerText, String channelLineUpText) {
            tvProvider.setText(providerText);
            tvChannelLineUp.setText(channelLineUpText);
        }


        //----------------------------------Function Related----------------------------------------------//
        private void initFetchProvidersData() {

            //未设置时使用默认的zipcode
            String finalzipCode;
            // Requests providers for the stored zip; an empty stored zip is replaced by the fixed
            // default 55555, which is also saved. mHandler is passed, and its
            // smsupdateProviderListHander case takes the list from the bundle.
            NetEpgSharedPreference gtacSharedPreference = NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
            String zipCode = gtacSharedPreference.getEpgZip();
            if (zipCode.equals("")) {
                finalzipCode = "55555";
                gtacSharedPreference.setEpgzip("55555");
            } else {
                finalzipCode = zipCode;
            }

            e3BritevanServiceWrapper.fetchProviders(EyeTVApp.getAppContext().getApplicationContext(), mBaseHandler, mHandler, finalzipCode);
        }

        private void initChannelLineUpData(String lineupName) {
            // Takes the provider id between the last "(" and the final character of the provider
            // text, e.g. "Provider (P123)" gives "P123", and requests its lineups for the stored
            // zip. An empty name does nothing.
            if (!"".equals(lineupName)) {
                String fetchProvideId = lineupName.substring(lineupName.lastIndexOf("(") + 1, lineupName.length() - 1);
                MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--initData  fetchProvideId= " + fetchProvideId);
                String zipcode = netEpgSharedPreference.getEpgZip();

                e3BritevanServiceWrapper.channelLineUp(getActivity().getApplicationContext(), mBaseHandler, mHandler, zipcode, fetchProvideId);
            }
        }

        public void hasData() {
            // When lineups are cached, selects the first provider in list order that has them and
            // shows it with its first lineup, in the open dialog or a new one. If the cache is
            // empty, lineups are requested for the provider at providerIndex. If the cache holds
            // entries but none for a listed provider, nothing changes.
            if (data.size() > 0) {
                int size = providerList.size();
                for (int i = 0; i < size; i++) {
                    if (null != data.get(providerList.get(i))) {
                        fetchProviderSelection = i;
                        channelLineUps = data.get(providerList.get(i));

                        if (dialog != null && dialog.isShowing()) {
                            updateProviderChannelLineUpText(providerList.get(i), channelLineUps.get(0).getFullName());
                        } else {
                            showNetEpgGetEpgSourceSettingDialog(providerList.get(i), channelLineUps.get(0).getFullName());
                        }
                        break;
                    }
                }
            } else {
                initChannelLineUpData(providerList.get(providerIndex));
            }
        }
		
		/*----------------------------------handler--------------------------------------------*/

        //获取数据
        private final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Case 1 starts the source flow, going to hasData when providers are known and
                // fetching them otherwise; the other cases handle provider, lineup and download
                // replies and the account warnings of cases 2 and 3.
                switch (msg.what) {
                    //初始化数据
                    case 1:
                        if (providerList.size() > 0) {
                            hasData();
                        } else {
                            initFetchProvidersData();
                        }
                        break;
                    case smsupdateProviderListHander://获取数据
                        // The provider list is replaced by the reply; an empty reply still opens
                        // the dialog, filled with no-data texts.
                        providerList = msg.getData().getStringArrayList(smsupdateProviderListHanderKey);
                        if (providerList.size() > 0) {
                            hasData();
                        } else {
                            showNetEpgGetEpgSourceSettingDialog(getString(R.string.netepg_assign_epgguide_provider_list_no_data), getString(R.string.netepg_assign_epgguide_channel_line_up_list_no_data));
                        }
                        break;
                    case smsupdateChannelLineupHander:
                        channelLineUps = (ArrayList<ChannelLineUp>) msg.obj;
                        // Lineups are cached under the provider at providerIndex, so providerIndex
                        // must name the provider whose lineups were requested;
                        // showFetchProviderListPopUp sets it before asking. The first lineup is
                        // then shown.
                        data.put(providerList.get(providerIndex), channelLineUps);
                        if (dialog != null && dialog.isShowing()) {
                            updateProviderChannelLineUpText(providerList.get(providerIndex), channelLineUps.get(0).getFullName());
                        } else {
                            showNetEpgGetEpgSourceSettingDialog(providerList.get(providerIndex), channelLineUps.get(0).getFullName());
                        }
                        break;
                    case smsupdateEPGHander:
                        showDownloadEPGResult("Online EPG", "Download Online EPG Success.");
                        // After a download the list is rebuilt so the new database rows appear.
                        updateEpgList(true);
                        break;
                    case 2:
                        Bundle accBundle = msg.getData();
                        showAccountWarnHint(accBundle);
                        break;
                    case 3:
                        Bundle expBundle = msg.getData();
                        // Same bundle handling as case 2, but with a fixed expiry text as the
                        // message.
                        expBundle.putString("extra", "The account has expired, Please go to the Online EPG for the account renewal.");
                        showAccountWarnHint(expBundle);
                        break;
                    default:
                        break;
                }
            }

        };

        private void showAccountWarnHint(Bundle bundle) {
            // The bundle's email becomes the title and its extra text the message.
            String title = bundle.getString("email");
            String msg = bundle.getString("extra");
            showWarnHintMessagePopup(title, msg);
        }

        private void showWarnHintMessagePopup(String title, String msg) {
            final MessagePopup updatePopup = new MessagePopup(getActivity(), title, msg, false, true, false);
            updatePopup.setIcon(android.R.drawable.ic_dialog_alert);
            updatePopup.setOnClickListener(new MessagePopup.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean checked) {
                }
            });
            updatePopup.show();
        }

        /**
         * On OK the entered zip is shown at once; a zip failing CheckZip only gets a toast and is
         * not saved. A valid zip clears the lineup cache, resets providerIndex, is saved and
         * triggers a new provider fetch.
         */
        protected void showEnterZipDialog(final Activity activity, final TextView tvZipCode) {
            final ChangeZipPopup popup = new ChangeZipPopup(getActivity());
            popup.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        String zipCode = popup.getZipCode();
                        tvZipCode.setText(zipCode);
                        if (!CheckZip.checkZip(zipCode)) {
                            RemindUtil.showToast(activity, getFragmentContainer().getString(R.string.netepg_enterCorrectZipCode));
                        } else {
                            data.clear();
                            providerIndex = 0;
                            netEpgSharedPreference.setEpgzip(zipCode);
                            e3BritevanServiceWrapper.fetchProviders(getActivity(), mBaseHandler, mHandler, zipCode);
                        }
                    }
                }
            });
            popup.show();
        }

        /**
         * Picking a provider resets the lineup choice to 0. Cached lineups show their first entry
         * at once; otherwise providerIndex is set to the pick before the request, so the reply is
         * cached under it.
         */
        private void showFetchProviderListPopUp(final TextView tvProvider, final TextView tvChannelLineUp) {
            Vector<String> popupItems = new Vector<>(providerList);
            final RadioItemsPopup radioItemsPopup = new RadioItemsPopup(getActivity(), getString(R.string.netepg_assign_epgguide_settings_popup_title_fetechprovider), popupItems, fetchProviderSelection);
            radioItemsPopup.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which >= 0) {
                        fetchProviderSelection = which;
                        channelLineUpSelection = 0;
                        tvProvider.setText(providerList.get(which));
                        ArrayList<ChannelLineUp> ars = data.get(providerList.get(which));
                        if (ars == null) {
                            providerIndex = which;
                            initChannelLineUpData(providerList.get(which));
                        } else {
                            channelLineUps = ars;
                            tvChannelLineUp.setText(channelLineUps.get(0).getFullName());
                        }
                        dialog.dismiss();
                    }

                }
            });
            radioItemsPopup.show();
        }

        /**
         * Lists the current provider's lineups by full name with the last pick preselected; a pick
         * only changes the selection and the shown text, and downloadEPG uses it later.
         */
        private void showChannelLineUpListPopUp(final TextView channelLineUp) {
            ArrayList<String> popupItemsCovert = new ArrayList<>();
            int s = channelLineUps.size();
            for (int i = 0; i < s; i++) {
                popupItemsCovert.add(channelLineUps.get(i).getFullName());
            }
            Vector<String> popupItems = new Vector<>(popupItemsCovert);
            final RadioItemsPopup radioItemsPopup = new RadioItemsPopup(getActivity(), getString(R.string.please_select_channellineup), popupItems, channelLineUpSelection);
            radioItemsPopup.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which >= 0) {
                        channelLineUpSelection = which;
                        channelLineUp.setText(channelLineUps.get(which).getFullName());

                        dialog.dismiss();
                    }
                }
            });
            radioItemsPopup.show();
        }

        private void showDownloadEPGResult(String title, String msg) {
            final MessagePopup updatePopup = new MessagePopup(getActivity(), title, msg, false, true, false);
            updatePopup.setOnClickListener(new MessagePopup.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean checked) {
                }
            });
            updatePopup.show();

        }

        /**
         * Without providers it shows a toast and fetches them. Otherwise it saves a channel source
         * and a seven-day guide source for the chosen lineup, starts the download on a worker
         * thread, marks the channel linked, renames the stored channel to the lineup name and
         * saves the channels.
         */
        public void downloadEPG() {

            if (providerList.size() == 0) {
                RemindUtil.showToast(getActivity(), getFragmentContainer().getString(R.string.netepg_assign_epgguide_provider_list_no_data));
                initFetchProvidersData();
            } else {
                ChannelLineUp channelLineUp = channelLineUps.get(channelLineUpSelection);

                //得到ChannelLineUp
                String providerId = channelLineUp.getProviderId();
                String sourceId = channelLineUp.getSourceId();
                int epgServerType = netEpgSharedPreference.getEpgServerType(String.valueOf(mSelectedChannel.getChannelUniqueId()));
                int epgServerProviderType = netEpgSharedPreference.getEpgServerProviderType();
                String startTime = DateUtil.getFormatedDateString("GMT+0:00", System.currentTimeMillis());
                // Seven days in milliseconds: 604,800 seconds times 1000L, computed as long, is
                // 604,800,000.
                final long durationMilli = 3600 * 24 * 7 * 1000L;
                //channelUniqueId是channel的id
                ChannelSource channelSource = epgDBWrapper.getChannelSource(mSelectedChannel.getChannelUniqueId(), sourceId, providerId, epgServerType, epgServerProviderType);
                //创建EpgSource数据
                EpgSource epgSource = epgDBWrapper.getEpgSource(sourceId, providerId, epgServerType, epgServerProviderType, startTime, durationMilli, 0);
                //插入数据
                epgDBManager.saveOrUpdate(channelSource);
                epgDBManager.saveOrUpdate(epgSource);
                final String providerID = "" + providerId;
                MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--onClickListener providerID " + providerID + ",sourceId=" + sourceId);
                //得到当前的下载的sourceId
                final List<String> sourceIdList = new ArrayList<>();
                sourceIdList.add(sourceId);
                final Context appContext = getActivity().getApplicationContext();
                final String hintText = getString(R.string.netepg_get_epgguide_online_epg_list);
                // The progress hint and getEPG run on a ThreadManager thread; mHandler is passed,
                // and its smsupdateEPGHander case shows the result and rebuilds the list.
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
                    @Override
                    public void run() {
                        RemindUtil.getInstanceRemind(appContext).sendShowProgressHintDialog(mBaseHandler, hintText);
                        e3BritevanServiceWrapper.getEPG(appContext, providerID, epgServerType, epgServerProviderType, sourceIdList, startTime, durationMilli, mBaseHandler, mHandler);
                    }
                });

                //更新
                netEpgSharedPreference.setChannelLinkedEPG(String.valueOf(mSelectedChannel.getChannelUniqueId()));

                // The linked flag is set right after the download starts, not when it completes,
                // so updateEpgList treats the channel as linked from then on; the stored channel
                // then takes the lineup's full name.
                mSelectedChannel.getStoredChannel().SetChannelName(channelLineUp.getFullName());

                // The channel list is refreshed only when one exists, and Settings.Channels.save
                // keeps the new name.
                if (Globals.getChannelList() != null) {
                    Globals.getChannelList().updateUiListItems(true);
                }

                Settings.Channels.save();
            }
        }


    }

}
