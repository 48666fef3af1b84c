/*
 * Prepares and triggers a refresh of network EPG data kept in a local database. A lazily created
 * singleton keeps the start time and window length given when it is first built. initUpdateEpg
 * deletes programs that start before that time, resets every source's requested start and length,
 * moves sources in state 2 to state 1, and collects the sources that need data.
 * exeUpdateNetEpgData then sends one EPG request per collected source through the service wrapper.
 * The list returned by the first call is the input to the second.
 */
package com.evmero.netepg.service;

import android.content.Context;

import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.netepg.db.DBManager;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.db.EpgSource;
import com.evmero.netepg.db.NetEpgProgram;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.util.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class NetEpgUpdate {
	public static final String TAG="NetEpgUpdate";
	/** 缓存7天的数据:毫秒数 */
	public final static long EpgDefalutduration = 604800000L;
	DBWrapper epgDBWrapperInstance;
	DBManager epgDBManagerInstance;
	E3BritevanServiceWrapper e3BritevanServiceWrapper;

	private static volatile NetEpgUpdate mNetEpgUpdate;
	private Context mContext;
	/** 设置EPG获取时开始时间 */
	private long startTime;
	/** 缓存EPG获取的长度 */
	private long duration;
	
	private  NetEpgUpdate(Context context,long starttime,long duration){
		this.mContext = context;
		this.startTime = starttime;
		this.duration = duration;
		initData();
	}
	
	private void initData() {
		epgDBWrapperInstance = DBWrapper.getEpgDBWrapperInstance(mContext);
		epgDBManagerInstance = DBManager.getEpgDBManagerInstance(mContext);
		e3BritevanServiceWrapper = E3BritevanServiceWrapper.getE3BritevanServiceWrapperInstance(mContext);
	}
	
	/**
	 * starttime and duration are used only when the instance is first created. Later calls return
	 * that same instance with its original values. The application context is stored rather than
	 * the caller's context.
	 */
	public static NetEpgUpdate getNetEpgUpdate(Context context,long starttime,long duration){
		if (mNetEpgUpdate == null) {
			synchronized (NetEpgUpdate.class) {
				if (mNetEpgUpdate == null) {
					mNetEpgUpdate = new NetEpgUpdate(context.getApplicationContext(), starttime, duration);
				}
			}
		}
		return mNetEpgUpdate;
	}
	
	/**
	 * The order matters. The query at the end reads epg_updateStatu values that the previous step
	 * has just changed from 2 to 1.
	 */
	public List<EpgSource> initUpdateEpg(){
		MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--initUpdateEpg");
		deleteExpireNetEpgData();
		updateNetEpgSourceStartTime();
		List<EpgSource> needUpdateEpgSources = getNeedUpdateEpgSource();
		return needUpdateEpgSources;
	}
	/** 执行更新Epgsources数据源的epg数据 */
	public void exeUpdateNetEpgData(List<EpgSource> needUpdateEpgSources){
		MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--exeUpdateNetEpgData needUpdateEpgSources="+needUpdateEpgSources);
		// A null list sends no requests.
		if (needUpdateEpgSources!=null) {
			int providerSize = needUpdateEpgSources.size();
			EpgSource epgSource;
			String epg_updateStartTime;
			long epg_updateTimeLength;

			int serverProviderType;
			int server_Type;
			String provider_ID;
			String source_ID;
			for(int i=0;i<providerSize;++i){
				epgSource = needUpdateEpgSources.get(i);
				epg_updateStartTime = epgSource.getEpg_updateStartTime();
				epg_updateTimeLength = epgSource.getEpg_updateTimeLength();
				serverProviderType = epgSource.getServerProviderType();
				server_Type = epgSource.getServer_Type();
				provider_ID = epgSource.getProvider_ID();
				source_ID = epgSource.getSource_ID();
				
				List<String> source_IDs = new ArrayList<String>();
				source_IDs.add(source_ID);
				// One request per source, each with a single-element ID list. For sources in state
				// 1, the start time may be the in-memory value set by getNeedUpdateEpgSource
				// rather than the value stored in the database.
				e3BritevanServiceWrapper.getEPG(mContext, provider_ID, server_Type, serverProviderType, source_IDs, epg_updateStartTime, epg_updateTimeLength,null, null);
			}

			
		}
		
		
	}
	/**删除多余的数据*/
	private void deleteExpireNetEpgData() {
		MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--deleteExpireNetEpgData");
		// Deletes programs dated before the start's GMT day, and programs on that same day whose
		// start_time is earlier. Both comparisons run on stored text, so they follow the text
		// order of the formats DateUtil produces.
		String startEpgYMD = DateUtil.getYMD(startTime, "GMT+0:00");
		WhereBuilder selectByNetEpgDataStatuOne =  WhereBuilder.b("start_date", "<", startEpgYMD);
		String zoneStartTime = DateUtil.getZoneStartTime(startTime, "GMT+0:00");
		MyLogUtils.debug(MyLogUtils.TAG,"NetEpgUpdate--deleteExpireNetEpgData---startEpgYMD = " +startEpgYMD+"，zoneStartTime = "+zoneStartTime);
		selectByNetEpgDataStatuOne.or(WhereBuilder.b("start_date", "=", startEpgYMD)
				.and("start_time", "<", zoneStartTime));
		epgDBManagerInstance.delete(NetEpgProgram.class, selectByNetEpgDataStatuOne);
		
	}
	
	/**
	 * 从网络获取的EPG开始获取时间
	 * */
	private void updateNetEpgSourceStartTime(){
		String zoneTime = DateUtil.getFormatedDateString("GMT+0:00", startTime);
		// A null condition applies the update to every EpgSource row, giving all sources the same
		// start and length.
		epgDBManagerInstance.update(EpgSource.class, null, new KeyValue("epg_updateStartTime", zoneTime),new KeyValue("epg_updateTimeLength", duration));

		/** update EpgSource set epg_updateStatu = 1 where epg_updateStatu = 2 */
		WhereBuilder updateByNetEpgStatuTwo=  WhereBuilder.b("epg_updateStatu", "=", 2);
		MyLogUtils.debug(MyLogUtils.TAG,"NetEpgUpdate--updateNetEpgSourceStartTime---zoneTime = "+zoneTime);
		// Afterwards no row is left in state 2. Rows with other values above 1 are not touched and
		// are not selected later.
		epgDBManagerInstance.update(EpgSource.class, updateByNetEpgStatuTwo, new KeyValue("epg_updateStatu", 1));
	}

	/** 得到需要更新的EPG源的数据 */
	private List<EpgSource> getNeedUpdateEpgSource() {
		MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource");
		// If an exception is caught, the method returns what was built so far. That is null if the
		// first query failed, and exeUpdateNetEpgData accepts null.
		List<EpgSource> needUpdateEpgSources = null;
		try {

			// Sources below 1 keep the common start time written by updateNetEpgSourceStartTime.
			WhereBuilder selectByNetEpgDataStatulessOne = WhereBuilder.b("epg_updateStatu", "<", 1);
			MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource selectByNetEpgDataStatulessOne="+ selectByNetEpgDataStatulessOne);
			Selector<EpgSource> selectorByNetEpgDataStatuLessOne = epgDBManagerInstance.selector(EpgSource.class).where(selectByNetEpgDataStatulessOne);
			MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource selectByNetEpgDataStatulessOne selectorByNetEpgDataStatuLessOne="+ selectorByNetEpgDataStatuLessOne);
			needUpdateEpgSources = selectorByNetEpgDataStatuLessOne.findAll();
			MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource selectByNetEpgDataStatulessOne needUpdateEpgSources="+ needUpdateEpgSources);
			// findAll can return null. Replacing it with an empty list lets the state-1 sources be
			// appended below.
			if (needUpdateEpgSources == null) {
				needUpdateEpgSources = new ArrayList<EpgSource>();
			}
			WhereBuilder selectByNetEpgDataStatuOne = WhereBuilder.b("epg_updateStatu", "=", 1);
			List<EpgSource> epgSourcesStatuOne = epgDBManagerInstance.selector(EpgSource.class).where(selectByNetEpgDataStatuOne).findAll();
			MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource selectByNetEpgDataStatuOne="+ epgSourcesStatuOne);
			if (epgSourcesStatuOne != null) {
				MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource add needUpdateEpgSources");
				int size = epgSourcesStatuOne.size();
				EpgSource source;
				String startDate;
				String startTime;
				String formatedDateString;

				int serverProviderType;
				int server_Type;
				String provider_ID;
				String source_ID;
				for (int i = 0; i < size; ++i) {
					source = epgSourcesStatuOne.get(i);
					serverProviderType = source.getServerProviderType();
					server_Type = source.getServer_Type(); 
					provider_ID = source.getProvider_ID();
					source_ID = source.getSource_ID();
					
					WhereBuilder builder ;
					// A program belongs to this source only when all four key columns match.
					builder = WhereBuilder.b("serverProviderType", "=", serverProviderType);
					builder.and("server_Type", "=", server_Type);
					builder.and("provider_ID", "=", provider_ID);
					builder.and("source_ID", "=", source_ID);
					
					//2,从该channel上获取最后一条节目信息的开始时间，
					//3,将2得到的时间开始时间(转换成标准时间GMT+0:00)+持续时长（结束时间）发给服务器得到持续时长之后的节目信息
					NetEpgProgram netEpgProgram = epgDBManagerInstance.selector(NetEpgProgram.class)
															.where(builder)
															.orderBy("start_date", true)
															.orderBy("start_time", true)
															.limit(1)
															.findFirst();
					if (netEpgProgram == null) {
						// No stored programs: keep the common start time set above.
						needUpdateEpgSources.add(source);
						continue;
					}
					startDate = netEpgProgram.getStart_date();
					startTime = netEpgProgram.getStart_time();
					// Date and time text are joined, parsed as GMT into milliseconds and formatted
					// again. The new start is set on the entity only and is not saved to the
					// database, so this request resumes from the latest stored program.
					formatedDateString = DateUtil.getFormatedDateString("GMT+0:00", DateUtil.getTimeByLastEpgDateTime(startDate+startTime, "GMT+0:00"));
					
					source.setEpg_updateStartTime(formatedDateString);
					needUpdateEpgSources.add(source);
					
					GlobalUtils.debug(TAG, "NetEpgUpdate---getNeedUpdateEpgSource---serverProviderType = "+serverProviderType+", server_Type = "+server_Type
							+",provider_ID = "+provider_ID+",source_ID = "+source_ID);
					GlobalUtils.debug(TAG, "NetEpgUpdate---getNeedUpdateEpgSource---startDate = "+startDate+", start_time = "+startTime
							+",formatedDateString ="+formatedDateString);
				}
			}
		} catch (Exception e) {
			MyLogUtils.LogExec(MyLogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource", e);
		}

		MyLogUtils.debug(MyLogUtils.TAG, "NetEpgUpdate--getNeedUpdateEpgSource needUpdateEpgSources="+ needUpdateEpgSources);
		return needUpdateEpgSources;
	}
}
