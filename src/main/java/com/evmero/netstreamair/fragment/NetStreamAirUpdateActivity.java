/*
 * Hosts a firmware-update screen whose inner fragment looks for a device, animates a progress
 * donut while it waits, then reads the device's version and mode and moves on to the next
 * fragment. initData registers netstreamAirModeFuture as the route client's listener and gets the
 * scanner, so it must run before a scan starts. onResume or the rescan button starts a background
 * thread that fakes progress up to 90 and starts the scan; a scan result or failure pushes
 * progress to 100. The volatile flags isScanPause and isScanFinish, and a lock on the fragment,
 * coordinate the UI thread, the progress thread and the scan callbacks. The parsed version is kept
 * in the static DeviceInfoList, which any code in the process can read.
 */
package com.evmero.netstreamair.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.bean.DeviceUpfateBean;
import com.evmero.bean.NetStreamAirDeviceInfoBean;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import java.util.ArrayList;
import java.util.List;

public class NetStreamAirUpdateActivity extends FragContainer
{


 	public static List<DeviceUpfateBean> UpdateBean = new ArrayList<DeviceUpfateBean>();
 	
 	
 	/**
 	 * Shared across instances; onGetVersionFinish clears it and then adds at most one parsed bean.
 	 */
 	public static List<NetStreamAirDeviceInfoBean> DeviceInfoList = new ArrayList<NetStreamAirDeviceInfoBean>();
    public NetStreamAirUpdateActivity()
    {
        // Hands FragContainer the layout, the container view id and the fragment class to place in
        // it.
        super(
        		
              R.layout.at_netstreamair_frag_container, R.id.fragment,Fragment.class);
    
    }
    public static class Fragment extends NetSteamAirBaseFragment
    {
        DonutProgress donut_progress;//进度条设置
        private DonutProgress  donut_progress_finish;//进度条设置
    	private TextView hint;
        private Button bt_next,bt_rescan;
        
        /**
         * Null until initData runs; onPause checks for null, but startScanDevice does not.
         */
        private ScanDevice scanDeviceInstance;  
        /**
         * Message code for netStreamDetechDeviceFragmentHandler that switches the screen to its
         * finished layout.
         */
        public final int SEARCH_FINISHED = 5;
        
        
        public Fragment()
        {
            super(R.layout.activity_net_stream_air_update);
            
            Config.isFlatUiEnabled();
            
        }

        /**
         * One listener serves both buttons and dispatches on the clicked view's id.
         */
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int id = view.getId();
                if (id == R.id.bt_next)
                {
                    replaceNetStreamBmodeHintFrag(1);
                }
                else if (id == R.id.bt_rescan)
                {
                    // A fresh scan starts only when no hint dialog is open and the last scan has
                    // finished; it resets progress to 0 and swaps the finished donut back for the
                    // running one. If a scan is still running but paused, only the pause flag is
                    // cleared, so the progress thread resumes.
                    if (!RemindUtil.isShowHintDialog && isScanFinish)
                    {
                        isScanPause = false;
                        progressValue = 0;
                        donut_progress_finish.setVisibility(View.GONE);
                        donut_progress.setVisibility(View.VISIBLE);
                        startScanDeviceFromHead();
                    }
                    else if (isScanPause)
                    {
                        isScanPause = false;
                    }
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity---onResume isScanPause=" + isScanPause);
                }
            }
        };

        /**
         * Looks up the views, wires both buttons to the shared listener, and sets the action-bar
         * title to the firmware-update string.
         */
        @Override
        public View initView()
        {
            View view = getView();
            //指定进度条
            donut_progress = (DonutProgress) view.findViewById(R.id.donut_progress);
            donut_progress_finish = (DonutProgress) view.findViewById(R.id.donut_progress_finish);
            
        	hint = (TextView) findViewById(R.id.use_hint);
            bt_next = (Button) findViewById(R.id.bt_next);
            bt_rescan = (Button) findViewById(R.id.bt_rescan);
            
           //监听事件
            bt_next.setOnClickListener(onClickListener);
            bt_rescan.setOnClickListener(onClickListener);
            
            // Passes the measured root size to both donuts before drawing; returning true lets the
            // pending draw go ahead.
            ViewUtil.getViewWidth_Height(view, new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					 int height = view.getMeasuredHeight();
					 int width = view.getMeasuredWidth();
					 donut_progress.setWidth_heightHint(width, height);
					 donut_progress_finish.setWidth_heightHint(width, height);
					 return true;
				}
			});
          
            FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.firmware_update), 4, null);

            return view;

        }

        /**
         * Defaults to "B", so a null version result still takes the B branch of
         * onGetVersionFinish.
         */
        public String curModeString = "B";
        /**
         * Callbacks from the route client, registered in initData; each one first hides the
         * progress dialog.
         */
        NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture()
        {
            @Override
            public void onRouteConnectExec()
            {
                GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onRouteConnectExec ");
                remind.sendHideProgressHintDialog(mHandler, 0);
                // Shows a connection-failure hint with only an OK button.
                remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
                        mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
            }

            // Parses a result shaped style_time_version_mode. For example "X_123_12_A" gives style
            // "X", time 123, version 12 and mode "A". Fewer than four parts throws
            // ArrayIndexOutOfBoundsException, and a non-numeric time or version throws
            // NumberFormatException.
            @Override
            public void onGetVersionFinish(String versionResult)
            {
                NetStreamAirDeviceInfoBean bean = new NetStreamAirDeviceInfoBean();
                if (DeviceInfoList != null)
                    DeviceInfoList.clear();
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity-onGetVersionFinish getVersionResult=" + versionResult);
                remind.sendHideProgressHintDialog(mHandler, 0);
                if (versionResult != null)
                {
                    // format: style_time_version_mode
                    String[] parts = versionResult.split("_");
                    int version = Integer.parseInt(parts[2]);
                    long time = Long.parseLong(parts[1]);
                    bean.setUpdatedeviceStyle(parts[0]);
                    bean.setUpdateTime(time);
                    bean.setUpdateVersion(version);
                    bean.setUpdateMode(parts[3]);
                    DeviceInfoList.add(bean);
                    // The mode is trimmed before comparison, but the bean keeps the untrimmed
                    // part.
                    curModeString = parts[3].trim();
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity---onGetVersionFinish curModeString=" + curModeString
                            + ",length =" + parts.length + ", updatestyle =" + parts[0] + ",time =" + parts[1]
                            + ", version =" + parts[2] + ",mode =" + parts[3]);
                }
                // For modes A and B, the Wi-Fi and Ethernet branches both open the device-check
                // fragment and differ only in the log line. Any other mode opens SettingsActivity
                // instead.
                if (curModeString.equals("B"))
                {
                    if (routeSharePreference.isWifiVersion())
                    {
                        replaceNetStreamdeviceCheckFrag();
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity---onGetVersionFinish wifiVersion= B\u6a21\u5f0f\u4e0bWifi\u7248\u672c");
                    }
                    else
                    {
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity---onGetVersionFinish wifiVersion= B\u6a21\u5f0f\u4e0b\u4ee5\u592a\u7f51\u7248\u672c");
                        replaceNetStreamdeviceCheckFrag();
                    }
                }
                else if (curModeString.equals("A"))
                {
                    if (routeSharePreference.isWifiVersion())
                    {
                        replaceNetStreamdeviceCheckFrag();
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity---onGetVersionFinish wifiVersion= A\u6a21\u5f0f\u4e0bWifi\u7248\u672c");
                    }
                    else
                    {
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity---onGetVersionFinish wifiVersion= A\u6a21\u5f0f\u4e0b\u4ee5\u592a\u7f51\u7248\u672c");
                        replaceNetStreamdeviceCheckFrag();
                    }
                }
                else
                {
                    ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
                }
            }

            // Blocks the calling thread for ten seconds before hiding the dialog. Only a
            // successful reboot moves on to the startup fragment; a failure just leaves the dialog
            // hidden.
            @Override
            public void onRebootFinish(boolean isSuccess)
            {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity-onRebootFinish isSuccess=" + isSuccess);
                try
                {
                    Thread.sleep(10000L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                remind.sendHideProgressHintDialog(mHandler, 0);
                if (isSuccess)
                {
                    replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.UPDATE_DeviceStartUpType, "");
                }
            }

            // Shows a mode-change failure dialog with OK and No buttons. Both buttons clear
            // RemindUtil.isShowHintDialog, so onResume and rescan can start scans again.
            @Override
            public void onModeExec()
            {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity-onModeExec");
                remind.sendHideProgressHintDialog(mHandler, 0);
                RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton()
                {
                    @Override
                    public void clickOkButton(AlertDialog dialog)
                    {
                        dialog.cancel();
                        RemindUtil.isShowHintDialog = false;
                        // When routeStatus is 0, OK shows the finished layout, while No in
                        // clickNoButton closes the activity.
                        if (RalinkClientWrap.routeStatus == 0)
                            netStreamDetechDeviceFragmentHandler.sendEmptyMessage(SEARCH_FINISHED);
                    }

                    @Override
                    public void clickNoButton(AlertDialog dialog)
                    {
                        RemindUtil.isShowHintDialog = false;
                        dialog.cancel();
                        if (RalinkClientWrap.routeStatus == 0)
                            mActivity.finish();
                    }
                };
                remind.sendShowHintDialog(-1, mActivity.getString(R.string.tv_changeModefail_hint),
                        mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change),
                        mActivity.getString(R.string.ok), mActivity.getString(R.string.No),
                        clickDialogButton, mHandler);
            }
        };
       
        @Override
        public void initData()
        {
        			
        	super.initData();
        	GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---initData");
            
            // Reset to -1 so the dialog buttons' routeStatus == 0 checks hold only once something
            // sets it to 0 again.
            RalinkClientWrap.routeStatus = -1;
            ralinkClientWrap.setRalinkClientListener(netstreamAirModeFuture);
            scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
     
        }
     
        
        @Override
        public void onStart() {
        	   super.onStart();
        	   
        	     GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---onStart ");
        
        }
        /**
         * Volatile because the UI thread writes these flags and the progress thread polls them.
         * isScanFinish starts true so the first resume starts a scan.
         */
        volatile boolean isScanPause = false, isScanFinish = true;
        @Override
        public void onResume() {
        	super.onResume();
        	     GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---onResume RemindUtil.isShowHintDialog ="+RemindUtil.isShowHintDialog);
        	     GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---onResume isScanPause="+isScanPause);
				// Starts a fresh scan when no hint dialog is open and the previous scan finished.
				// Unlike the rescan button, this does not swap donut visibility.
				if(!RemindUtil.isShowHintDialog&isScanFinish)
        	    {
					isScanPause = false;
					progressValue = 0;
					startScanDeviceFromHead();
            	}
        	    else if(isScanPause)
				{
					isScanPause =false;
				}
				
				GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---onResume isScanPause="+isScanPause);
        }
        
        @Override
        public void onPause() {
        	super.onPause();
        	// Stops the progress thread's inner loop from advancing until onResume or rescan
        	// clears the flag.
        	isScanPause = true;
        	if (scanDeviceInstance != null)
				scanDeviceInstance.stopServerScan();
        	if (remind != null)
				remind.dismissDialog();
        	GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---onPause isScanPause="+isScanPause);
        }
       
        /**
         * Ranges 0 to 100. The simulated thread caps it at noConnMaxProgressCount, and only
         * scanDeviceResult sets 100.
         */
        public volatile int progressValue = 0;
        /**
         * Created without a Looper argument, so it posts to the looper of the thread that
         * constructs the fragment.
         */
        Handler netStreamDetechDeviceFragmentHandler =  new Handler()
        {
        	@Override
        	@SuppressLint("ResourceAsColor")
        	public void handleMessage(Message msg) {
        	switch (msg.what)
        	    {
			        case MSG_donutProgress:
					mHandler.removeMessages(MSG_donutProgress);
					// Reads the progress value stored in the message bundle under msgProgressKey.
					int value = msg.getData().getInt(msgProgressKey);
					donut_progress.setProgress(value);
					
					break;
				
			        case SEARCH_FINISHED:
			        	
			        	hint.setVisibility(View.VISIBLE);
			        	donut_progress.setVisibility(View.GONE);
        		        donut_progress_finish.setVisibility(View.VISIBLE);
			        	// INVISIBLE hides the next button but keeps its layout space; the rescan
			        	// button appears in its place.
			        	bt_next.setVisibility(View.INVISIBLE);
			        	bt_rescan.setVisibility(View.VISIBLE);
			        	break;
    	    }
        	}
        };
        /**
         * Runs on scan failure: completes the progress, marks the scan finished and shows the
         * finished layout.
         */
        public void connFail()
		{
        	GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---connFail");
			scanDeviceResult();
       	    netStreamDetechDeviceFragmentHandler.sendEmptyMessage(SEARCH_FINISHED);
			
		}
        
    
        public void startScanDeviceFromHead()
        {
        
      	  GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---startScanDevice");
  	
      	  // The progress thread must start first, because it sets isScanFinish to false. A fast
      	  // scan result then sets it true afterwards instead of being overwritten, which would
      	  // leave the thread running.
      	  startSimulateProgressBarThread();
      	  startScanDevice();
        
        	
        }
        /**
         * Registers a new result callback on the shared scanner each time, then starts the scan.
         */
        public void startScanDevice()
    	{
    		scanDeviceInstance.setScanResult(new ScanDevice.ScanResult()
            {
    			
    			@Override
    			public void onConnSuccess(String port)
    			{
    				// Moves the work off the callback thread, completes the progress and asks the
    				// route client for the mode. The reply is then posted through mHandler.
    				ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
    				{
						
						@Override
						public void run()
						{
							GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---setScanResult onConnSuccess");
					        scanDeviceResult();
					        ralinkClientWrap.getRalinkMode(mHandler);
						}
					});
    			
    			}
    			
    			@Override
    			public void onConnFail(int mScanSate)
    			{
    				GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---setScanResult onConnFail");
    				connFail();
    			
    			}
            });
            scanDeviceInstance.startScanDevice();
    	}
        private void scanDeviceResult()
                {
        	      GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---stopScanDevice");
        	      // Takes the same lock as the progress thread, so a pending random increment
        	      // cannot overwrite 100 with a lower value after the scan ends.
        	      synchronized (this)
        	      {
        	          progressValue = 100;
        	          sendDonutProgress(progressValue,netStreamDetechDeviceFragmentHandler);
        	          isScanFinish = true;
        	      }
        }
    	
   
        @Override
        public void onActivityResult()
        {
            super.onActivityResult();
            
            GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---onActivityResult");
            // Restarts only the scan; the progress thread is not restarted and progress is not
            // reset.
            startScanDevice();
            
        }
        
        Thread simulateProgressBarThread;
        /**
         * Cap for simulated progress while no device has answered, so the bar stops short of
         * complete.
         */
        int noConnMaxProgressCount = 90;
        /**
         * Milliseconds; each sleep is random in 0 up to evaluteTime/5*2, which is 2000 ms at the
         * default 5000.
         */
        public int evaluteTime = 5000;
        public void startSimulateProgressBarThread()
        {
        	isScanPause = false;
        	isScanFinish = false;
        	simulateProgressBarThread = new Thread(new  Runnable()
			{
				
				@Override
				public void run()
				{
					
        	      GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---evaluteTime="+evaluteTime);
        	      GlobalUtils.debug(GlobalUtils.TAG,"NetStreamAirUpdateActivity---isScanPause2="+isScanPause);
        	      // The outer loop has no braces and its body is the inner loop. While paused, it
        	      // keeps re-checking isScanFinish until resumed or finished.
        	      while((!isScanFinish))
				   while(!isScanPause && !isScanFinish){
		    	  if(progressValue < noConnMaxProgressCount){
		    		  synchronized (Fragment.this)
		    		  {
		    			  if (!isScanFinish)
		    			  {
		    				  // Adds a random step of 1 up to just under 21; for example 85 plus
		    				  // 0.5*20 plus 1 gives 96, which the next check caps to 90.
		    				  progressValue = (int) (progressValue+ (Math.random() * 20) + 1);
		    				  if(progressValue > noConnMaxProgressCount)
		    					  progressValue=noConnMaxProgressCount;
		    				  sendDonutProgress(progressValue,netStreamDetechDeviceFragmentHandler);
		    			  }
		    		  }
				      try
					  {
						 long sleepTime = (long) Math.floor((evaluteTime / 5 * 2) * Math.random());
						 GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirUpdateActivity---sleepTime=" + sleepTime+"isScanPause="+isScanPause);
					      Thread.sleep(sleepTime);
					  }
					  catch (InterruptedException e)
					  {
						GlobalUtils.LogExec(GlobalUtils.TAG, "NetStreamAirUpdateActivity---startSimulateConnProgressBarThread", e);
						// Clears the interrupt flag so the loop keeps running after an interrupted
						// sleep.
						Thread.interrupted();
					  }
		    	    }
		    	  else{
		    		  // Reaching the cap marks the scan finished by itself. This ends the thread
		    		  // and lets rescan or onResume start a new scan even if the device scan has
		    		  // not reported.
		    		  isScanFinish = true;
		    	  }
		    		  
		      }
		
			
			}
		});
        	simulateProgressBarThread.start();
        }
       
        
     
    }

}
