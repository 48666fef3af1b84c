/*
 * Hosts a single fragment slot (R.id.fragment) where other screens are swapped in or stacked
 * through the shared MyFragmentManager. On creation it measures the screen and the bottom status
 * bar into static fields. It also builds a HomeListener that ends the activity when the Home key
 * is reported. That listener's receiver is registered in onResume and unregistered in onPause, so
 * the two calls stay paired across the lifecycle. Activity results for the Wi-Fi setup request go
 * to whichever fragment was last passed to setCurFrag, and destroying the activity ends the whole
 * process.
 */
package com.evmero.netstreamairconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.britevan.eyetv.R;
import com.evmero.netstreamair.fragment.NetSteamAirBaseFragment;
import com.evmero.netstreamair.fragment.NetStreamDeviceStartUpFragment;
import com.evmero.netstreamair.fragment.NetStreamStartUserFragment;
import com.evmero.netstreamair.fragment.NetStreamUpgradeFragment;
import com.evmero.netstreamair.fragment.NetStreamVersionFragment;
import com.evmero.netstreamair.fragment.NetStreamWIFISettingFragment;
import com.evmero.netstreamair.fragment.NetStreamWifiVersionConnDeviceFragment;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.searchdevice.MyFragmentManager;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ViewUtil;

import org.json.JSONException;

public class FragContainerActivity extends FragmentActivity{
	private final String TAG="FragContainerActivity";

	
    /**
     * Container view id that every replace and add call targets; it is set in onCreate, so those
     * calls work only after onCreate has run.
     */
    int mFragmentId;

    /**
     * Bottom status bar height in pixels, static so other classes can read it; it is 0 until
     * onCreate measures it, and butoomStatusHeightDp holds the same height converted to dp.
     */
    public static int bottomStatusHeight=0;
    public static int butoomStatusHeightDp;
    /**
     * Handles no messages; it exists only to post the deferred result dispatch in onActivityResult
     * onto the main thread that created the activity.
     */
    Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_frag_container);
        mFragmentId = R.id.fragment;
        
        // Only JSONException, which these helpers declare, is caught; if one call throws, the
        // measurements after it are skipped and the statics keep their earlier values.
        try {

			ViewUtil.getScreenWH(this);

	        bottomStatusHeight = ViewUtil.getBottomStatusHeight(this);
	        butoomStatusHeightDp = ViewUtil.px2dip(this, bottomStatusHeight);
	        GlobalUtils.debug(GlobalUtils.TAG, "FragContainerActivity--DisplayMetrics bottomStatusHeight= " +bottomStatusHeight+ "px,butoomStatusHeightDp="+butoomStatusHeightDp+"dp");
			ViewUtil.smallestScreenWidth(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}                  
        // Must be built here, before onResume calls startWatch on it.
        mHomeWatcher = new HomeListener(this);
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {           
            @Override
            public void onHomePressed() {
            	GlobalUtils.debug(GlobalUtils.TAG, TAG+"--onHomePressed ");
            	finish();
            }
            @Override
            public void onHomeLongPressed() {
            	GlobalUtils.debug(GlobalUtils.TAG, TAG+"--onHomeLongPressed ");
            }
        });
	}

    private HomeListener mHomeWatcher;
	

	@Override
	protected void onResume() {
		super.onResume();
        mHomeWatcher.startWatch();
	}


	@Override
	protected void onPause() {
		super.onPause();
		GlobalUtils.debug(GlobalUtils.TAG, TAG+"--onPause ");
        mHomeWatcher.stopWatch();
	}
		
	@Override
	protected void onStop() {
		super.onStop();
		GlobalUtils.debug(GlobalUtils.TAG, TAG+"--onStop ");
	 }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalUtils.debug(GlobalUtils.TAG, TAG+"--onDestroy ");

        // Kills the app process after teardown, so static fields such as bottomStatusHeight start
        // from their initial values on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public MyFragmentManager getMyFragmentManager()
    {
		GlobalUtils.debug(GlobalUtils.TAG, TAG+"--getEyeTVFragmentManager");

        return MyFragmentManager.getManager(this);
    }
	
	public void replaceFragment(Fragment frag)
    {
		GlobalUtils.debug(GlobalUtils.TAG, TAG+"--replaceFragment");
        getMyFragmentManager().replaceFragmentWithoutTransition(mFragmentId, frag);
    }
	
    public void addFragmentToStack(Fragment frag)
    {
        getMyFragmentManager().addFragmentToStack(mFragmentId, frag);
    }	

	/**
	 * Fragment that receives forwarded activity results; while it is null, no instanceof branch
	 * below matches and the result is dropped.
	 */
	NetSteamAirBaseFragment curFrag;
    public void setCurFrag(NetSteamAirBaseFragment netStreamAirVersionFragment) {
    	curFrag=netStreamAirVersionFragment;
	}
    
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
    	// Posting defers the dispatch to a later main-thread message, so it runs after this
    	// lifecycle callback has returned.
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				GlobalUtils.debug(RalinkClient.TAG, TAG+"--onActivityResult requestCode="+requestCode);

		        // Only the FinishWiFiSetup request is forwarded, and the no-argument
		        // onActivityResult is called on whichever listed concrete type matches; other
		        // request codes and other fragment types get nothing.
		        if (requestCode == RemindUtil.FinishWiFiSetup) {
		        	
		        	if(curFrag instanceof NetStreamUpgradeFragment){
		        		((NetStreamUpgradeFragment)curFrag).onActivityResult();
		        	}else if (curFrag instanceof NetStreamWIFISettingFragment) {
		        		((NetStreamWIFISettingFragment)curFrag).onActivityResult();
		        	}else if (curFrag instanceof NetStreamVersionFragment) {
		        		((NetStreamVersionFragment)curFrag).onActivityResult();
		        	}else if(curFrag instanceof NetStreamWifiVersionConnDeviceFragment) {
		        		((NetStreamWifiVersionConnDeviceFragment)curFrag).onActivityResult();
		        	}else if(curFrag instanceof NetStreamDeviceStartUpFragment) {
		        		((NetStreamDeviceStartUpFragment)curFrag).onActivityResult();
		        	}else if(curFrag instanceof NetStreamStartUserFragment) {
		        		((NetStreamStartUserFragment)curFrag).onActivityResult();
		        	}

		        }
				
			}
		});
	}


	/**
	 * Logs the key code and otherwise keeps the default key handling, as onBackPressed below does
	 * for Back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GlobalUtils.debug(RalinkClient.TAG, TAG+"--onKeyDown keyCode="+keyCode);

		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onBackPressed() {
		GlobalUtils.debug(RalinkClient.TAG, TAG+"--onBackPressed ");

		super.onBackPressed();
	}

	

}
