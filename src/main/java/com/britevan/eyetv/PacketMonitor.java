/*
 * Polls a global broken-packet count from the portable library on a background thread and records
 * each burst of broken packets with its timestamp in a ring buffer. About every hundred polls it
 * checks whether bursts recur at a roughly regular interval, and when enough gaps cluster it posts
 * an alert to the listener through a Handler. start and stop toggle a volatile abort flag, and
 * each start bumps a generation counter so an older polling thread exits. createPacketMonitorAlert
 * connects that alert to a popup offering the location settings, which is shown only if the stored
 * alert setting allows it and Wi-Fi location service is on.
 */
package com.britevan.eyetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.utils.CollectionUtils;
import com.britevan.eyetv.utils.LocationUtils;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PacketMonitor 
{
	/**
	 * Read by polling threads and written by start and stop; volatile makes a change visible to
	 * the running loop.
	 */
	private volatile boolean mAbortThread = false;
	/**
	 * Each start increments it; a polling thread whose captured value no longer matches stops, so
	 * at most one loop keeps running after repeated start calls.
	 */
	private volatile int mThreadGeneration = 0;
	
	private int mBrokenCounter = 0;
	private int mLastBrokenPacketCount = 0;
	private int mAlertThreshold = 3;
	/**
	 * These defaults are replaced in the constructor by setTimeIntervalMSec(60000), giving
	 * 54000..66000.
	 */
	private int mMaxTimeIntervalMSec = 70000;
	private int mMinTimeIntervalMSec = 50000; 
	
	private PacketMonitorListener mListener;
	/**
	 * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
	 * Looper thread, such as the UI thread; alerts are then delivered there.
	 */
	private Handler mHandler = null; 
	
	static final String TAG = "PacketMonitor";
	static final int MAX_RINGBUF_SIZE = 100;
	static final int MAX_BROKEN_PACKETS = 5;
	
	public interface PacketMonitorListener 
	{
		public void OnBrokenPacketsAlert(int focCount);
	}
	
	/**
	 * Static, so it is shared by all monitors. It is set when the popup is shown and cleared on
	 * any button press, which stops alerts from stacking popups.
	 */
	static boolean isAlertVisible = false;
	
	public static PacketMonitor createPacketMonitorAlert(final Activity activity, int alertThreshold)
	{
		return new PacketMonitor(
				new PacketMonitorListener() 
				{
					@Override
					public void OnBrokenPacketsAlert(int focCount) 
					{
						if (false == isAlertVisible)
						{
							showLocationServiceWarning(activity);
						}
					}
				}, 
				alertThreshold
				);
	}
	
	//---------------------------------------------------------------------------------------
	
	public PacketMonitor(PacketMonitorListener listener, int alertThreshold)
	{
		mHandler = new Handler();
		mListener = listener;
		mAlertThreshold = alertThreshold;
		
		//Default TimeInterval
		setTimeIntervalMSec(60000);
	}
	
	//---------------------------------------------------------------------------------------
		
	public void start()
	{
		mAbortThread = false;
		monitorPacketsThread();
	}
	
	//---------------------------------------------------------------------------------------
	
	public void stop()
	{
		mAbortThread = true;
	}
	
	//---------------------------------------------------------------------------------------
	
	public void setTimeIntervalMSec(int timeIntervalMSec)
	{
		// Builds a ±10% window with integer arithmetic, so 60000 gives a margin of 6000 and a
		// window of 54000..66000; small values truncate, so 15 gives a margin of 1.
		int timeDiff = timeIntervalMSec * 10 / 100;
		
		mMaxTimeIntervalMSec = timeIntervalMSec + timeDiff;
		mMinTimeIntervalMSec = timeIntervalMSec - timeDiff;
	}
	
	//---------------------------------------------------------------------------------------
	
	class PacketCounter 
	{
		/**
		 * The only construction shown passes 0 for count; only the broken count and time are used.
		 */
		public PacketCounter(int count, int countBroken, long timeStamp) 
		{
			super();
			this.mCount = count;
			this.mCountBroken = countBroken;
			this.mTimeStamp = timeStamp;
		}
		
		public int mCount;
		public int mCountBroken;
		public long mTimeStamp;
	}
	
	CollectionUtils.CircularArrayList<PacketCounter> mPacketCounterList = new CollectionUtils.CircularArrayList<PacketCounter>(MAX_RINGBUF_SIZE);
	
	//---------------------------------------------------------------------------------------
    
    private void monitorPacketsThread()
	{
		// After stop and a quick start, an old thread can see the abort flag false again; the
		// generation check still makes it exit.
		final int generation = ++mThreadGeneration;
		new Thread(new Runnable() 
		{ 
			public void run() 
			{
				int count = 0;
				long lastTimeStamp = 0;
				
				while (!mAbortThread)
				{
					ThreadUtils.sleep(100);		

					if (generation != mThreadGeneration)
						break;

					// The library value is cumulative, so the per-poll delta is taken against the
					// previous reading. On the first poll the delta is the whole count so far, and
					// a drop in the counter gives a negative delta that is never recorded.
					int bCounter = Config.getPortableLib().getGlobalBrokenPacketCount();					
					
					mBrokenCounter = bCounter;
					
					int countBroken = mBrokenCounter - mLastBrokenPacketCount;
					long currentTimeStamp = System.currentTimeMillis();
					
					// A sample is recorded only when more than 5 new broken packets appear in one
					// ~100 ms poll and at least the minimum interval has passed since the last
					// recorded one. lastTimeStamp starts at 0, so the first burst always counts.
					// With a 54000 ms minimum, bursts at 0 s, 20 s and 60 s keep only 0 s and 60
					// s.
					if (countBroken > 5 && currentTimeStamp - lastTimeStamp >= mMinTimeIntervalMSec)
					{
					    PacketCounter pc = new PacketCounter(0, countBroken, currentTimeStamp);
						
						try
						{
							// An exception from add is swallowed: that sample is dropped and
							// polling continues.
							mPacketCounterList.add(pc);
						}
						catch(Exception e) { }
						
						lastTimeStamp = currentTimeStamp;
					}
							
					mLastBrokenPacketCount = mBrokenCounter;
					
					// Runs on the first pass and then every 100 passes, about every 10 s given the
					// 100 ms sleep.
					if (count % 100 == 0)
						analyzeBrokenPacketInterval();
					
					count++;
				}
			} 
		}).start();		
	}
    
  //---------------------------------------------------------------------------------------
    
  	@SuppressLint("UseSparseArrays")
    private void analyzeBrokenPacketInterval()
  	{
		// Builds the gaps between consecutive recorded samples; recorded timestamps 0, 60000,
		// 121000 and 180000 give gaps 60000, 61000 and 59000. A skipped or failed entry does not
		// move lastTimeStamp, so the gap is measured from the previous kept entry.
		List<Long> timeDiffList = new ArrayList<Long>(mPacketCounterList.size());

  		boolean firstRun = true;
  		long lastTimeStamp = 0, currentTimeStamp = 0, timeDiff = 0;
  		
  		for (int i = 0; i < mPacketCounterList.size(); i++)
  		{
  			PacketCounter pcValue;
  			try
  			{
  				pcValue = mPacketCounterList.get(i);
  				
  				if (pcValue == null)
  					continue;
  				
  				int countBroken = pcValue.mCountBroken;
  				
  				if (countBroken <= 5)
  					continue;
  				
  				if (firstRun == false)
  				{
  					currentTimeStamp = pcValue.mTimeStamp;
  					
  					timeDiff = currentTimeStamp - lastTimeStamp;  					
  				
  					Log.d(TAG, String.format("TimeDiff: %d, %d", timeDiff, pcValue.mTimeStamp));
  					
  					timeDiffList.add(timeDiff);
  				}
  			}	
  			catch(Exception e) 
  			{
  				continue;
  			}
  			
  			try
			{
  				// The first kept entry only seeds lastTimeStamp and produces no gap.
  				lastTimeStamp = pcValue.mTimeStamp;
			}
  			catch(Exception e) {}
  			
  			firstRun = false;
  		}
  		
  		HashMap<Long, Integer> FOCList = new HashMap<Long, Integer>();
  		
  		for (Long timeDiffInList : timeDiffList)
  		{
  			int focCounter = 0;
  			
  			int timeDiffInListValuePercent = (int)((timeDiffInList * 10) / 100);
  			  			
  			//Is within boundaries  			
  			if (timeDiffInList >= mMinTimeIntervalMSec && timeDiffInList <= mMaxTimeIntervalMSec)
  			{
	  			// For each gap inside the window, this counts the gaps within ±10% of it, itself
	  			// included. With gaps 60000, 61000 and 59000, the 60000 gap has a tolerance of
	  			// 6000 and matches all three, giving 3. Equal gaps share one map key.
	  			for (long searchDiffInList : timeDiffList)
	  			{  				
	  				if (searchDiffInList <= (timeDiffInList + timeDiffInListValuePercent) &&
	  					searchDiffInList >= (timeDiffInList - timeDiffInListValuePercent))
	  				{
	  					focCounter++;  					
	  				}
	  			}

  				if (focCounter > 0)
  					FOCList.put(timeDiffInList, focCounter);  				
  			}
  		}      
  		
  		int maxFOC = 0;
  		
  		for (Long k: FOCList.keySet()) 
  		{
  			Log.d(TAG, String.format("FOC: %d, TimeDiff: %d", FOCList.get(k), k));
  			maxFOC = Math.max(maxFOC, FOCList.get(k));
  		}
  		
  		// A maxFOC of 3 meets the default threshold of 3. The alert is posted because analysis
  		// runs on the polling thread, and the buffer is cleared so the same samples cannot trigger
  		// it again.
  		if (maxFOC >= mAlertThreshold)
  		{
  			final int __maxFOC = maxFOC;
  			mHandler.post(new Runnable() 
  			{ 
	            public void run() 
	            {  
	            	alertFOCListener(__maxFOC);  
	            } 
  			});
  			
  			mPacketCounterList.clear();
  		}
  	}
  	
  //---------------------------------------------------------------------------------------
    
    private void alertFOCListener(int focCount)
    {
    	// With no listener the alert is dropped.
    	if (mListener != null)
    		mListener.OnBrokenPacketsAlert(focCount);
    }
  	
  	//---------------------------------------------------------------------------------------
  	
  	//Show broken packets message to end user
  	public static void showLocationServiceWarning(final Activity activity)
	{
  		// Each button first clears isAlertVisible. Positive dismisses the popup and posts the
  		// settings intent to run on a later message-loop pass; neutral opens the info page;
  		// negative only dismisses.
  		MessagePopup.OnClickListener listener = new MessagePopup.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which, boolean dontShowAgain)
			{
				isAlertVisible = false;
				
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE: // open settings
						dialog.dismiss();
						new Handler().post(new Runnable()
						{
							public void run()
							{
								final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								activity.startActivity(intent); //opens the location service settings
							}
						});
						break;
					case DialogInterface.BUTTON_NEUTRAL: // more info
						String url = PlayerUtils.getPlayerStatusUrl(PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.AndroidWifiLocationServiceDropouts);
						Globals.openBrowserWithInternet(activity, url);
						dialog.dismiss();
						break;
					case DialogInterface.BUTTON_NEGATIVE: // cancel
						dialog.dismiss();
						break;
				}
				
				// Stores the inverse of the checkbox, so once "don't show again" is ticked, later
				// calls return early in the overload below.
				Settings.Global.ShowAlert.setValue(0, !dontShowAgain);
			}
		};

		showLocationServiceWarning(activity, listener);
	}

	/**
	 * Returns without showing anything, and without touching isAlertVisible, when the stored alert
	 * setting is false or Wi-Fi location service is off.
	 */
	private static void showLocationServiceWarning(Activity activity, MessagePopup.OnClickListener listener)
	{
		if (false == Settings.Global.ShowAlert.getValue(0))
			return;
		
		if (true == LocationUtils.isWifiLocationServiceEnabled(activity))
		{
			String title = activity.getString(android.R.string.dialog_alert_title);
			String secondary = Feature.Wifi.DeviceName;
			String appName = activity.getString(R.string.app_name);
			String message = String.format(activity.getString(R.string.msg_wifi_location_services_enabled), appName, secondary);
			
			MessagePopup popup = new MessagePopup(activity, title, message, true, true, true);
			
			popup.setIcon(android.R.drawable.ic_dialog_info);
			popup.showOkButton(R.string.button_open_settings);
			popup.showNeutralButton(R.string.more_info_label);
			popup.showCancelButton(android.R.string.ok);
			popup.setOnClickListener(listener);
			isAlertVisible = true;
			popup.show();
		}
	}
	
  	//---------------------------------------------------------------------------------------
  	
  	private void testThread()
	{
		// Simulates broken packets once per second: +11 every 60 passes, including the first,
		// otherwise +10 when the pass count is divisible by a random idleTime of 100–500. The
		// polling thread overwrites mBrokenCounter from the library on each poll.
		new Thread(new Runnable() 
		{ 
			public void run() 
			{
				int count = 0;
				
				while (!mAbortThread)
				{
					int idleTime = myRandom(1, 6) * 100;
					
					if (count % 60 == 0)
						mBrokenCounter+= 11;
					else if (count % idleTime == 0)
						mBrokenCounter+= 10;
										
					ThreadUtils.sleep(1000);
	
					count++;
				}
			} 
		}).start();		
	}
	
	//---------------------------------------------------------------------------------------
	
	public static int myRandom(double min, double max) 
	{
	    // Truncates a value in [min, max), so myRandom(1, 6) gives 1 to 5.
	    double d = Math.random() * (max - min) + min;
	    return (int) d;
	}
}
