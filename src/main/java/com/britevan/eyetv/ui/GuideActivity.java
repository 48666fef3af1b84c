/*
 * Shows a 24-hour program guide grid, with channel icons down the left, hour labels along the top
 * and event tiles in a content area that scrolls both ways. The fragment builds the channel column
 * and the timeline once in initializeUi. Each updateEpgWithTime call then stops any running
 * AsyncEpgUpdate, shows a progress dialog and starts a worker thread that fetches each channel's
 * EPG and posts tile creation to the UI thread. mUpdateThread and mUpdateDialog are shared by the
 * UI thread and the worker. Collection of out-of-date EPG data runs from onResume until onPause.
 */
package com.britevan.eyetv.ui;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.service.EpgCollector;
import com.britevan.eyetv.ui.controls.EpgHorizontalScrollView;
import com.britevan.eyetv.ui.controls.EpgVerticalScrollView;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.GuideUiUtils;
import com.britevan.eyetv.utils.ThreadUtils;
import com.britevan.eyetv.utils.UIUtils;

import java.util.Vector;

public class GuideActivity extends FragContainer {

	public GuideActivity() {
		// Hosts the nested Fragment in the R.id.fragment slot of the simple container layout.
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	public static class Fragment extends BasicFragment implements EpgVerticalScrollView.ScrollViewListener, EpgCollector.EpgCollectorEventHandler {

		private static final String TAG = "EPG";

		/**
		 * A value of -1 means no cap; both capping sites act only when the value is above zero.
		 */
		protected int mMaxChannels = -1;
		/**
		 * The worker stops loading events after this many channels, while the channel column still
		 * lists every channel.
		 */
		protected int mMaxEpgChannels = 100;

		protected long mInitialDate;
		protected int mChannelListIndex = 0;
		protected ChannelList mChannelList;
		/**
		 * At most one worker at a time; it is non-null while an update runs and is cleared by
		 * stopUpdateThread or by the worker's last UI runnable.
		 */
		protected AsyncEpgUpdate mUpdateThread;
		/**
		 * Makes the initial load and marker placement happen on the first onResume only, not on
		 * every return from pause.
		 */
		protected boolean mInitialized = false;

		protected LinearLayout mEpgChannels;
		protected LinearLayout mEpgTimeline;
		protected FrameLayout mEpgContent;
		protected EpgHorizontalScrollView mHorizontalScrollView;
		protected EpgVerticalScrollView mVerticalScrollView;
		protected HorizontalScrollView mTimelineScrollView;
		protected ImageView mEpgTimelineMarker;

		protected GuideActivityTitleBar mTitleBar;
		protected GuideActivityDetails mEpgDetails;

		private EpgCollector	mEpgCollector;
		protected AnimationDrawable	mTuningSpinner;
		protected AlertDialogEx mUpdateDialog;

		public Fragment() {
			super(Config.isFlatUiEnabled() ? R.layout.frag_guide_flat : R.layout.frag_guide);

			mEpgDetails = new GuideActivityDetails();
			mTitleBar = new GuideActivityTitleBar();
			
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Selects which global channel list the guide shows, defaulting to index 0.
			mChannelListIndex = BundleUtils.getInt(savedInstanceState, this, "channellist_index", 0);
			mChannelList = Globals.getChannelList(mChannelListIndex);

			// The spinner is a square of 56 density units converted to pixels for this screen.
			int spinnerSize = UIUtils.getPixelsFromDensity(56.0, getResources().getDisplayMetrics().density);
			mTuningSpinner = (AnimationDrawable) getResources().getDrawable(R.drawable.guide_spinner);
			mTuningSpinner.setBounds(0, 0, spinnerSize, spinnerSize);
		}

		@Override
		public void onPause() {
			// Interrupts and joins the worker, then dismisses its dialog, before the fragment
			// pauses.
			stopEpgCollection();
			stopUpdateThread();
			hideUpdateDialog();
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();

			if(!mInitialized) {
				// Time is in seconds; the same value sets the grid window and the scroll target,
				// so the guide opens at the current time with the marker shown.
				mInitialDate = EPGUtils.getCurrentTimeSec();
				mTitleBar.setInitialDate(mInitialDate);
				updateTimelineMarker(mInitialDate);
				updateEpgWithTime(mInitialDate, true, mInitialDate);
				mInitialized = true;
			}

			startEpgCollection();
		}

		@Override
		public void initializeUi() {
			super.initializeUi();

			setTopBarCaption(R.string.guide_section_name);
			setTopBarBackButtonVisible(true);

			mTitleBar.initialize(this);
			mEpgDetails.initialize(this);

			mEpgContent = (FrameLayout) findViewById(R.id.epg_content);
			mEpgChannels = (LinearLayout) findViewById(R.id.epg_channels);
			mEpgTimeline = (LinearLayout) findViewById(R.id.epg_timeline);
			mEpgTimelineMarker = (ImageView) findViewById(R.id.epg_timeline_marker);
			mTimelineScrollView = (HorizontalScrollView) findViewById(R.id.timeline_scroll_view);
			mHorizontalScrollView = (EpgHorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
			mVerticalScrollView = (EpgVerticalScrollView) findViewById(R.id.vertical_scroll_view);
			// Cross-links the content, row and timeline scroll views so the timeline can follow
			// content scrolling.
			mHorizontalScrollView.initialize(mVerticalScrollView, mTimelineScrollView);
			mVerticalScrollView.initialize(mHorizontalScrollView, this);

			// timeline only follows the content scroll view, ignore direct touches
			mTimelineScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true; 
				}
			});

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// addChannels must run first, because it adds the two placeholder children of
			// mEpgContent that clearEpgEvents keeps.
			addChannels(inflater);
			addTimeLine(inflater);

			FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.guide_section_name),
					   3, null);
			
			updateUi();
		}

		@Override
		public void updateUi()
		{
			super.updateUi();
		}
		
		public void scrollToTime(long date) {
			// Scrolls the content horizontally to the pixel position GuideUiUtils gives for this
			// time with the -45 argument, keeping the current vertical offset.
			int offset = GuideUiUtils.getPixelsFromTime(date, -45);
			mHorizontalScrollView.smoothScrollTo(offset, mHorizontalScrollView.getScrollY());
		}

		public void updateTimelineMarker(long time) {

			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mEpgTimelineMarker.getLayoutParams();
			// Adds CHANNEL_LIST_WIDTH so the marker sits past the channel column at the pixel
			// position of the given time.
			lp.leftMargin = GuideUiUtils.getPixelsFromTime(time, 0) + GuideUiUtils.CHANNEL_LIST_WIDTH;
			mEpgTimelineMarker.setLayoutParams(lp);
		}

		public void updateEpgWithTime(long timeSec, boolean showMarker, long scrollToTimeSec) {
			
			// The old worker must be stopped first, because startUpdateThread does nothing while
			// mUpdateThread is set; the old dialog is dismissed so the new one does not replace a
			// reference to a dialog that is still shown.
			stopUpdateThread();
			hideUpdateDialog();
			mEpgDetails.reset();

			mEpgTimelineMarker.setVisibility(showMarker ? View.VISIBLE : View.INVISIBLE);

			long epgStartTime = GuideUiUtils.getAlignedEpgStartTime(timeSec);
			// The window is 86400 seconds long, so an aligned start S gives an end of S + 86400.
			long epgEndTime = epgStartTime + 60 * 60 * 24;

			showUpdateDialog();
			startUpdateThread(epgStartTime, epgEndTime, scrollToTimeSec);
		}

		protected void startUpdateThread(long epgStartTime, long epgEndTime, long scrollToTimeSec) {
			// Guards against a second worker; callers clear the old one through stopUpdateThread
			// first.
			if(mUpdateThread != null) {
				return;
			}

			mUpdateThread = new AsyncEpgUpdate(epgStartTime, epgEndTime, scrollToTimeSec);
			mUpdateThread.start();
		}

		protected void stopUpdateThread() {
			if(mUpdateThread != null) {
				mUpdateThread.interrupt();
				// Waits at most 5000 ms and then drops the reference anyway; a late thread's final
				// runnable then fails its identity check and leaves the new state alone.
				ThreadUtils.join(mUpdateThread, 5000);
				mUpdateThread = null;
			}
		}

		protected void showUpdateDialog() {
			mUpdateDialog = new AlertDialogEx(getActivity(), new AlertDialogEx.AlertListener() {

				@Override
				public void OnAlert(Dialog dialog, String tag, boolean buttonIndex) {
					// Stops the update and dismisses the dialog when its alert callback fires.
					stopUpdateThread();
					hideUpdateDialog();
				}
			}, false);

			mUpdateDialog.setCaption("EPG update");
			mUpdateDialog.setDescription("Please wait");
			mUpdateDialog.setCancelButton(getString(android.R.string.cancel));
			mUpdateDialog.showCancelButton(false);
			mUpdateDialog.showOkButton(false);
			mUpdateDialog.setFlagHandleEnterAsOk(false);
			mUpdateDialog.setCanceledOnTouchOutside(false);
			mUpdateDialog.showProgressBar(true);
			// Progress runs from 0 to 100 and is advanced by the worker once per channel.
			mUpdateDialog.setProgressBarProgress(0);
			mUpdateDialog.show();
		}

		protected void hideUpdateDialog() {
			if(mUpdateDialog != null) {
				mUpdateDialog.dismiss();
				mUpdateDialog = null;
			}
		}

		/**
		 * Add channel icons on left side of EPG
		 */
		protected void addChannels(LayoutInflater inflater) {
			if(mChannelList == null) {
				return;
			}

			// When the list has no logical channel numbers, numbers are taken from the list
			// position.
			boolean numberFromIndex = !mChannelList.usesLogicalChannelNumbers();
			Resources res = getResources();
			int nrChannels = mChannelList.getCount();

			if(mMaxChannels > 0 && nrChannels > mMaxChannels) {
				nrChannels = mMaxChannels;
			}

			if(nrChannels <= 0) {
				return;
			}

			int channelIconSize = UIUtils.getPixelsFromDensity(56.0, getResources().getDisplayMetrics().density);
			int resource = Config.isFlatUiEnabled() ? R.layout.listitem_channel_epg_flat : R.layout.listitem_channel_epg;

			for(int i = 0; i < nrChannels; ++i) {
				View view = GuideUiUtils.getChannelViewForChannel(res, inflater,
						mChannelList.getChannel(i), mVerticalScrollView, numberFromIndex, channelIconSize, resource);
				mEpgChannels.addView(view);
			}

			// add transparent placeholders to make scroll view have right size
			GuideUiUtils.addEmptyEpgView(inflater, mEpgContent, 0, nrChannels * GuideUiUtils.CHANNEL_LIST_ITEM_HEIGHT);
			// These are the first two children of mEpgContent; one spans all channel rows and the
			// other spans the 24-hour width, so the scroll area has its full size before any event
			// is added.
			GuideUiUtils.addEmptyEpgView(inflater, mEpgContent, GuideUiUtils.EPG_HOURS_PIXELS_24, 0);
		}

		/**
		 * Add 24 one-hour labels to the timeline, starting at 05:00
		 */
		protected void addTimeLine(LayoutInflater inflater) {

			int resource = Config.isFlatUiEnabled() ? R.layout.epg_timeline_time_one_hour_flat : R.layout.epg_timeline_time_one_hour;
			for(int i = 0; i < 24; ++i) {
				TextView textView = (TextView) inflater.inflate(resource, mEpgTimeline, false);
				// Labels wrap past midnight: i = 0 gives "05:00", i = 19 gives "00:00" and i = 23
				// gives "04:00".
				textView.setText(String.format("%02d:00", (i + 5) % 24));
				mEpgTimeline.addView(textView);
			}
		}

		protected void clearEpgEvents() {
			
			int childCount = mEpgContent.getChildCount();
			
			// Relies on exactly two placeholders at the front; when addChannels returned early,
			// the content has no children and nothing is removed.
			if(childCount > 2) {
				// keep the first two children (placeholder views added in addChannels)
				mEpgContent.removeViews(2, childCount - 2);
			} 
		}

		protected double addEpgEvent(EPGEntry epgEntry, Channel channel,
				int leftMargin,
				double epgClippedStartTime,
				long epgStartTime,
				long epgEndTime,
				long epgTotalDuration,
				LayoutInflater inflater,
				EpgHorizontalScrollView horizontalScrollView,
				EpgVerticalScrollView verticalScrollView)
		{
			double eventStartTime = epgEntry.getStartTimeUTC();
			double eventEndTime = epgEntry.getEndTimeUTC();

			// The start is raised to the lower bound the caller passes, and the end is cut at the
			// window end. For example, a 10:00–11:00 entry after a bound of 10:30 is drawn from
			// 10:30 to 11:00.
			eventStartTime = Math.max(eventStartTime, epgClippedStartTime);
			eventEndTime = Math.min(eventEndTime, epgEndTime);

			// Entries with no length left after clipping get no view.
			if((eventEndTime - eventStartTime) > 0) {
				GuideUiUtils.addEpgViewForEpgEvent(epgEntry, channel,
						leftMargin,  epgStartTime, epgTotalDuration,
						eventStartTime, eventEndTime, inflater, mEpgContent, mEpgDetails,
						horizontalScrollView, verticalScrollView);
			}
			// Returns the clipped end, which the caller uses as the lower bound for the next
			// entry.
			return eventEndTime;
		}

		// Called in UI thread
		protected void addEpgEventsForOneChannel(Vector<EPGEntry> epg, int channelPosition,
				long epgStartTime, long epgEndTime, long epgTotalDuration, Channel channel,
				LayoutInflater inflater,
				EpgHorizontalScrollView horizontalScrollView,
				EpgVerticalScrollView verticalScrollView) {

			if(epg == null || epg.size() <= 0) {
				return;
			}

			int leftMargin = GuideUiUtils.getEpgViewTopPosition(channelPosition);
			// The first entry is clamped to the window start, so a program that began earlier is
			// drawn from the left edge.
			double epgClippedStartTime = epgStartTime;

			for(int index = 0; index < epg.size(); ++index) {
				EPGEntry currentEntry = epg.get(index);
				epgClippedStartTime = addEpgEvent(currentEntry, channel,
						leftMargin, epgClippedStartTime,
						epgStartTime, epgEndTime, epgTotalDuration,
						inflater, horizontalScrollView, verticalScrollView);
			}

		}

		@Override
		protected void overrideOpenAnimation() {
			// Flat UI keeps the default transition; the slide animation is used only in tablet
			// mode.
			if(Config.isFlatUiEnabled()) {
				return;
			}
			if(Config.isTabletMode()) {
				getActivity().overridePendingTransition(R.anim.slideup_fast, R.anim.slidedown_fast);
			}
		}

		@Override
		protected void overrideCloseAnimation() {
			
			if(Config.isFlatUiEnabled()) {
				return;
			}
			if(Config.isTabletMode()) {
				getActivity().overridePendingTransition(R.anim.slideup_fast, R.anim.slidedown_fast);
			}
		}
		
		/* Start EPG collection for channels whose EPG is not up to date */
		void startEpgCollection()
		{
			// Does nothing until the device has reached the INITIALIZED state.
			if(mChannelList == null || mEyeTVDevice == null || mEyeTVDevice.getInitializationState() < EyeTVDevice.InitializationState.INITIALIZED) {
				return;
			}

			int range_start_index = 0;
			int range_end_index = mChannelList.getCount() - 1;
			// Builds a separate list holding only channels whose EPG is not up to date, so
			// collection skips current ones.
			ChannelList channelList = new ChannelList();
			
			for (int index = range_start_index; index <= range_end_index; ++index)
			{
				Channel channel = mChannelList.getChannel(index);
				
				if( !channel.isEpgUptodate() )
				{
					channelList.addChannel(channel);
				}
			}
			
			if( channelList.getCount() > 0 )
			{
				Log.d(TAG, String.format("EPG: start EPG collection for %d channels within <%d .. %d>",
						channelList.getCount(), range_start_index, range_end_index));

				// The collector is created on first use and reused on later resumes.
				if (mEpgCollector == null) mEpgCollector = new EpgCollector();
				mEpgCollector.startEpgCollection(channelList, this, false);
			}			
		}
		
		/* Stop pending EPG sync */
		void stopEpgCollection()
		{
			if (mEpgCollector != null)
			{
				mEpgCollector.stopEpgCollection();
			}
		}
		
		/**
		 * These collector callbacks are empty, so the grid does not change when they fire.
		 */
		@Override
		public void onEpgCurrentNextComplete(Channel channel) { }
		
		@Override
		public void onNewEvents(int first_index, int last_index, Channel epgChannel) { }



		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			if( mVerticalScrollView == null )
			{
				return;
			}
			
			if( mVerticalScrollView.isScrolling() )
			{
				
			}
			else if( mVerticalScrollView.isBeingDragged() )
			{
				
			}
			
		}
		
		/**
		 * Worker that fetches EPG data off the UI thread; each view change is posted with
		 * runOnUiThread and runs in posting order.
		 */
		public class AsyncEpgUpdate extends Thread {

			protected long mEpgStartTime;
			protected long mEpgEndTime;
			protected long mScrollTime;
			protected boolean mScrollToTonight;
			protected LayoutInflater mLayoutInflater;
			public AsyncEpgUpdate(long epgStartTime, long epgEndTime, long scrollTime) {
				mEpgStartTime = epgStartTime;
				mEpgEndTime = epgEndTime;
				mScrollTime = scrollTime;
				// The inflater is made when the worker is constructed and is used later inside the
				// UI runnables.
				mLayoutInflater = LayoutInflater.from(Fragment.this.getActivity());
			}

			@Override
			public void run() {
				
				setPriority(Thread.MIN_PRIORITY);

				// Posted first, so the old tiles are hidden and removed before any new tile is
				// added.
				getActivity().runOnUiThread( new Runnable() {
					
					@Override
					public void run()
					{
						mEpgContent.setVisibility(View.INVISIBLE);
						clearEpgEvents();
					}
				});
				
				int nrChannels = mChannelList != null ? mChannelList.getCount() : 0;

				if(mMaxChannels > 0 && nrChannels > mMaxChannels) {
					nrChannels = mMaxChannels;
				}

				long epgDuration = mEpgEndTime - mEpgStartTime;

				// Interruption is checked before each channel, so stopUpdateThread ends the loop
				// between channel fetches.
				for(int channelIndex = 0; channelIndex < nrChannels && true != isInterrupted(); ++channelIndex) {

					// Ends loading at mMaxEpgChannels, so with the default of 100 only the first
					// 100 channels get tiles.
					if(channelIndex == mMaxEpgChannels || channelIndex == mMaxChannels) {
						break;
					}

					final	int index = channelIndex;
					final	int channelListCount = nrChannels;
					getActivity().runOnUiThread( new Runnable() {
						@Override
						public void run() {
							if (mUpdateDialog != null)
							{
								// Integer percentage; channel 25 of 50 gives 25 * 100 / 50 = 50.
								mUpdateDialog.setProgressBarProgress(index * 100 / channelListCount);
							}
						}
					});

					final Channel channel = mChannelList.getChannel(channelIndex);
					// The EPG lookup for the window runs here on the worker thread.
					final Vector<EPGEntry> epgList = Globals.getEpgForChannel(channel, true, mEpgStartTime, mEpgEndTime);

					if (epgList != null && epgList.size() > 0 )
					{
						final	int channelIndexRunnable = channelIndex;
						getActivity().runOnUiThread( new Runnable() {
							@Override
							public void run() {
								addEpgEventsForOneChannel(epgList, channelIndexRunnable, mEpgStartTime, mEpgEndTime,
										epgDuration, channel, mLayoutInflater, mHorizontalScrollView, mVerticalScrollView);
							}
						});
					}
				}

				// update after all items are added
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run()
					{
						mEpgContent.setVisibility(View.VISIBLE);

						// A negative scroll time skips scrolling.
						if( mScrollTime >= 0 )
						{
							scrollToTime(mScrollTime);
						}

						// Only the current worker clears the shared state, so a stopped worker's
						// late runnable does not close a newer worker's dialog.
						if(mUpdateThread == AsyncEpgUpdate.this) {
							hideUpdateDialog();
							mUpdateThread = null;
						}
					}
				});
			}
		}
	}
}
