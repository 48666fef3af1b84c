/*
 * Android service that, when update way 1 is stored, starts an EPG refresh at most once per GMT
 * calendar day. It records the refresh time in shared preferences, and the work runs on a
 * ThreadManager thread. Static flags record whether onCreate has run and whether onStart has
 * already done its check. The check runs only on the first start after creation, and onDestroy
 * clears both flags.
 */
package com.evmero.netepg.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.evmero.netepg.db.EpgSource;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.netepg.util.ThreadManager;
import com.evmero.sharedprefrence.NetEpgSharedPreference;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.util.List;

public class NetEpgUpdateService extends Service {

	public static final String TAG="NetepgUpdateService";
	/**
	 * Becomes true after the first onStart, whether or not an update ran. Later starts skip the
	 * check until onDestroy resets it.
	 */
	public static Boolean isStartNetepgUpdateService=false;
	
	/**
	 * Set in onCreate and cleared in onDestroy. It is not read in this class.
	 */
	public static  Boolean isCallNetepgUpdateOnCreate = false;
	
	NetEpgSharedPreference mEpgSharedPrefrence;

	@Override
	public void onCreate() {
		super.onCreate();
		MyLogUtils.debug(TAG, "NetepgUpdateService--onCreate");
		mEpgSharedPrefrence = NetEpgSharedPreference.getNetEpgSharedPrefrence(this);
		isCallNetepgUpdateOnCreate=true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		MyLogUtils.debug(MyLogUtils.TAG, "NetepgUpdateService--onStart isStartNetepgUpdateService="+isStartNetepgUpdateService);
		if (!isStartNetepgUpdateService) {
			// Only the value 1 triggers any work. Any other value does nothing beyond setting the
			// flag below.
			int epgUpdateWay = mEpgSharedPrefrence.getEpgUpdateWay();
			MyLogUtils.debug(LogUtils.TAG, "NetEpgUpdateService--onStart epgUpdateWay="+epgUpdateWay);
			
			long curTime = System.currentTimeMillis();
			// 1: update once per day
			if (epgUpdateWay==1) {
				String getNetEpgPreUpdatetime = mEpgSharedPrefrence.getNetEpgPreUpdatetime();
				MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdateService--onStart getNetEpgPreUpdatetime="+getNetEpgPreUpdatetime);
				if (!TextUtils.isEmpty(getNetEpgPreUpdatetime)) {
					 
					String preymd = DateUtil.getYMD(DateUtil.getYMDSpaceHM("GMT+0:00",getNetEpgPreUpdatetime), "GMT+0:00");
					String curymd = DateUtil.getYMD(curTime, "GMT+0:00");
					MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdateService--onStart preymd="+preymd+",curymd="+curymd);
					// Compares calendar days, not elapsed hours. An update at 23:50 followed by a
					// start at 00:10 the next day updates again. The time is saved right after the
					// work is queued, before it finishes, so a failed refresh still counts for
					// that day.
					if (!curymd.equals(preymd)) {
						//update
						updateEpgData(curTime);
						//保存更新时间
						mEpgSharedPrefrence.setNetEpgPreUpdatetime(DateUtil.getYMDSpaceHM("GMT+0:00",curTime));
					}
				}else{
					//update
					updateEpgData(curTime);
					//保存更新时间
					mEpgSharedPrefrence.setNetEpgPreUpdatetime(DateUtil.getYMDSpaceHM("GMT+0:00",curTime));
				}
				
			}
			
		}
		// Set even when no update ran.
		isStartNetepgUpdateService=true;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogUtils.debug(MyLogUtils.TAG, "NetepgUpdateService--onStartCommand");
        onStart(intent,startId);
        // Sends every start through onStart so both entry points share one path.
        // START_REDELIVER_INTENT asks the system to restart the service and redeliver the last
        // intent if the process is killed.
        return START_REDELIVER_INTENT;
    }
	
	/**
	 * 更新EPG数据，每天更新一次
	 * */
	public void updateEpgData(final long curTime){
		// Runs off the calling thread. Because NetEpgUpdate is a singleton, curTime takes effect
		// only when the first refresh in the process creates it.
		ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
			
			@Override
			public void run() {
				MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdateService--updateEpgData ");
				NetEpgUpdate netEpgUpdate = NetEpgUpdate.getNetEpgUpdate(NetEpgUpdateService.this, curTime, NetEpgUpdate.EpgDefalutduration);
				List<EpgSource>needUpdateEpgSource =  netEpgUpdate.initUpdateEpg();
				
				netEpgUpdate.exeUpdateNetEpgData(needUpdateEpgSource);
				GlobalUtils.debug(TAG, "NetEpgUpdateService---updateEpgData---needUpdateEpgSource = "+needUpdateEpgSource);
			}
		});
		
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		MyLogUtils.debug(LogUtils.TAG, "NetEpgUpdateService--onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		MyLogUtils.debug(LogUtils.TAG, "NetEpgUpdateService--onDestroy isStartNetepgUpdateService="+isStartNetepgUpdateService);
		isCallNetepgUpdateOnCreate = isStartNetepgUpdateService = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLogUtils.debug(LogUtils.TAG, "NetEpgUpdateService--onBind");
		return null;
	}
  
	public static void startNetEpgUpdateService(Context context) {
		MyLogUtils.debug(LogUtils.TAG, "NetEpgUpdateService--startNetEpgUpdateService");
		// The intent is built from the application context, but the service is started through the
		// given context.
		Intent serviceIntent = new Intent(context.getApplicationContext(), NetEpgUpdateService.class);
		context.startService(serviceIntent);
	}
  
	
}
