/*
 * Builds the database entities for channel and EPG sources, derives their string keys, and reads
 * and updates EPG rows through a shared DBManager. getEpgDBWrapperInstance hands out one
 * process-wide instance, and each instance takes the DBManager singleton in its constructor.
 * getEpgProgramList first resolves a ChannelSource row from the channel key. It then uses that
 * row's provider and source IDs to select NetEpgProgram rows stored with GMT dates, and rewrites
 * each row's start date and time into the device time zone. Every lookup and update filters on the
 * keys from the get...Id methods, so those keys must match the ones stored.
 */
package com.evmero.netepg.db;

import android.content.Context;

import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.MyLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DBWrapper {

    /**
     * Volatile so that a thread which sees a non-null reference in the unsynchronized first check
     * also sees the fully constructed object.
     */
    private static volatile DBWrapper epgDBWrapper;
    DBManager epgDBManager;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one. The context passed
     * on later calls is ignored.
     */
    public static DBWrapper getEpgDBWrapperInstance(Context context) {
        if (epgDBWrapper == null)
            synchronized (DBWrapper.class) {
                if (epgDBWrapper == null)
                    epgDBWrapper = new DBWrapper(context);
            }
        return epgDBWrapper;
    }

    /**
     * Public, so callers can create instances besides the singleton; all of them share the
     * DBManager returned by getEpgDBManagerInstance.
     */
    public DBWrapper(Context context) {
        epgDBManager = DBManager.getEpgDBManagerInstance(context);
    }

    /**
     * Builds a ChannelSource without saving it. Its key comes from getChannelSourceId, so
     * channelId 34 with serverProviderType 1 and server_type 2 gives "1234", the same value
     * getEpgProgramList searches for.
     */
    public ChannelSource getChannelSource(long channelId, String source_id, String provider_id, int server_type, int serverProviderType) {
        ChannelSource channelSource = new ChannelSource();
        channelSource.setChannel_Id(channelId + "");
        channelSource.setSource_ID(source_id);
        channelSource.setProvider_ID(provider_id);
        channelSource.setServer_Type(server_type);
        channelSource.setServerProviderType(serverProviderType);
        String chanSourceId = getChannelSourceId(serverProviderType, server_type, channelId);
        channelSource.setChannelSourceId(chanSourceId);
        MyLogUtils.debug(MyLogUtils.TAG, "DBWrapper--getChannelSource channelSourceId=" + chanSourceId + ",channelId=" + channelId);
        return channelSource;
    }

    /**
     * Builds an EpgSource without saving it, filled from the arguments and keyed by
     * serverProviderType, server_type, provider_id and source_id joined in that order.
     */
    public EpgSource getEpgSource(String source_id, String provider_id, int server_type, int serverProviderType, String updateStartTime, long updateTimeLength, int updateStatu) {
        EpgSource EpgSource = new EpgSource();
        EpgSource.setSource_ID(source_id);
        EpgSource.setProvider_ID(provider_id);
        EpgSource.setServer_Type(server_type);
        EpgSource.setServerProviderType(serverProviderType);
        EpgSource.setEpg_updateStartTime(updateStartTime);
        EpgSource.setEpg_updateTimeLength(updateTimeLength);
        EpgSource.setEpg_updateStatu(updateStatu);
        String epgSourceId = getEpgSourceId(serverProviderType, server_type, provider_id, source_id);
        MyLogUtils.debug(MyLogUtils.TAG, "DBWrapper--getEpgSource epgSourceId=" + epgSourceId);
        EpgSource.setEpgSourceId(epgSourceId);
        return EpgSource;
    }


    /**
     * Rewrites only the epg_updateStatu column of the EpgSource row whose key matches; if no row
     * has that key, nothing changes.
     */
    public void updateEpgSourceStatu(String source_id, String provider_id, int server_type, int serverProviderType, int epgUpdateStatu) {
        MyLogUtils.debug(MyLogUtils.TAG, "DBWrapper--updateEpgSourceStatu source_ID=" + source_id + ",provider_id=" + provider_id + ",server_Type=" + server_type + ",serverProviderType=" + serverProviderType);
        String epgSourceId = getEpgSourceId(serverProviderType, server_type, provider_id, source_id);
        MyLogUtils.debug(MyLogUtils.TAG, "DBWrapper--updateEpgSourceStatu epgSourceId=" + epgSourceId + ",epg_updateStatu=" + epgUpdateStatu);

        epgDBManager.update(EpgSource.class, WhereBuilder.b("epgSourceId", "=", epgSourceId),
                new KeyValue("epg_updateStatu", epgUpdateStatu));
    }

    /**
     * Returns null when no ChannelSource matches the key; otherwise returns the list from
     * formatNetEpgPrograms, which may be empty. The filter values are computed in GMT because
     * stored start_date and start_time are compared as GMT strings.
     */
    public List<NetEpgProgram> getEpgProgramList(long channelId, int server_type, int serverProviderType, long startTimeMillis, long endTimeMillis) throws DbException {
        List<NetEpgProgram> netEpgProgramList = null;
        // The key is built through the singleton instance's getChannelSourceId, using the same
        // concatenation as getChannelSource.
        WhereBuilder wb = WhereBuilder.b("channelSourceId", "=", epgDBWrapper.getChannelSourceId(serverProviderType, server_type, channelId));
        ChannelSource channelSource = epgDBManager.selector(ChannelSource.class).where(wb)
                .findFirst();
        MyLogUtils.debug(MyLogUtils.TAG, "DBWrapper--getEpgProgramList channelSource=" + channelSource);

        if (channelSource != null) {
            String providerId = channelSource.getProvider_ID();
            String sourceId = channelSource.getSource_ID();
            // Only the start and end days bound the range; the hour and minute of endTimeMillis
            // play no part.
            String startEpgYMD = DateUtil.getYMD(startTimeMillis, "GMT+0:00");
            String endEpgYMD = DateUtil.getYMD(endTimeMillis, "GMT+0:00");
            MyLogUtils.debug(MyLogUtils.TAG, "DBWrapper--getEpgProgramList channelSource=" + channelSource + ",startEpgYMD=" + startEpgYMD + ",endEpgYMD=" + endEpgYMD);
            String epgHM = DateUtil.getHM(startTimeMillis, "GMT+0:00");
            MyLogUtils.debug(MyLogUtils.TAG, "DBWrapper--getEpgProgramList epgHM=" + epgHM + ",provider_ID=" + providerId + ",source_ID=" + sourceId);
            // Programs link to the channel indirectly, through their provider, source and type
            // columns rather than the channel key.
            WhereBuilder wb2 = WhereBuilder.b("source_ID", "=", sourceId);
            wb2.and("provider_ID", "=", providerId);
            wb2.and("server_Type", "=", server_type);
            wb2.and("serverProviderType", "=", serverProviderType);
            // The clause reads (start_date >= startDay AND start_date < endDay) OR (start_date =
            // startDay AND start_time >= startHM), and it is nested in parentheses under the
            // source conditions. Strings compare lexically, so DateUtil's date and time formats
            // must sort in time order.
            WhereBuilder dateWb = WhereBuilder.b("start_date", ">=", startEpgYMD);
            dateWb.and("start_date", "<", endEpgYMD);
            dateWb.or(WhereBuilder.b("start_date", "=", startEpgYMD).and("start_time", ">=", epgHM));
            wb2.and(dateWb);
            // ORDER BY column DESC|ASC
            netEpgProgramList = epgDBManager.selector(NetEpgProgram.class).where(wb2)
                    .orderBy("start_date", false).orderBy("start_time", false).findAll();
            netEpgProgramList = formatNetEpgPrograms(netEpgProgramList);
        }

        return netEpgProgramList;
    }

    /**
     * Converts each program's stored GMT start into the device's default time zone and copies the
     * same objects, now changed, into a new list. A null input gives an empty list. Only
     * start_date and start_time change.
     */
    private List<NetEpgProgram> formatNetEpgPrograms(List<NetEpgProgram> netEpgPrograms) {
        List<NetEpgProgram> netEpgProgramList = new ArrayList<>();
        if (netEpgPrograms != null) {
            int size = netEpgPrograms.size();
            for (int i = 0; i < size; i++) {
                NetEpgProgram netEpgProgram = netEpgPrograms.get(i);
                // Parses the date followed by the time as one GMT instant; for example, 23:30 GMT
                // becomes 01:30 on the next day for a device at GMT+2.
                long startMillis = DateUtil.getTimeByLastEpgDateTime(netEpgProgram.getStart_date() + netEpgProgram.getStart_time(), "GMT+0:00");
                // Read inside the loop, so each row uses the zone in effect when it is converted.
                String defaultTimeZone = TimeZone.getDefault().getID();
                String startEpgYMD = DateUtil.getYMD(startMillis, defaultTimeZone);
                String epgHM = DateUtil.getHM(startMillis, defaultTimeZone);
                netEpgProgram.setStart_date(startEpgYMD);
                netEpgProgram.setStart_time(epgHM);
                netEpgProgramList.add(netEpgProgram);
            }
        }
        return netEpgProgramList;
    }

    /**
     * Key of a NetEpgProgram row: the seven values joined in argument order with no separator; a
     * null String adds the text "null".
     */
    public String getNetEpgProgramId(int serverProviderType, int server_type, String source_id, String provider_id, String program_ID, String start_date, String start_time) {
        String netEpgProgramId = "" + serverProviderType + server_type + source_id + provider_id + program_ID + start_date + start_time;
        return netEpgProgramId;
    }

    public String getChannelSourceId(int serverProviderType, int server_type, long channelId) {
        String id = "" + serverProviderType + server_type + channelId;
        return id;
    }

    /**
     * updateEpgSourceStatu and getEpgSource both use this key, which lets the update find the
     * stored row.
     */
    public String getEpgSourceId(int serverProviderType, int server_type, String provider_id, String source_id) {
        String id = "" + serverProviderType + server_type + provider_id + source_id;
        return id;
    }



    /**
     * Builds a schedule entry without saving it; id and title stay at their defaults.
     */
    public ScheduleRecordingSource getScheduleTaskSource(String repeat, String channel, String date, String duration, String starttime) {
        ScheduleRecordingSource scheduleRS = new ScheduleRecordingSource();
        scheduleRS.setDate(date);
        scheduleRS.setDuration(duration);
        scheduleRS.setRepeat(repeat);
        scheduleRS.setChannel(channel);
        scheduleRS.setStartTime(starttime);

        return scheduleRS;
    }

    /**
     * Same as the overload above, but also sets id and title.
     */
    public ScheduleRecordingSource getScheduleTaskSource(int id, String title, String repeat, String channel, String date, String duration, String starttime) {
        ScheduleRecordingSource scheduleRS = new ScheduleRecordingSource();
        scheduleRS.setId(id);
        scheduleRS.setDate(date);
        scheduleRS.setDuration(duration);
        scheduleRS.setRepeat(repeat);
        scheduleRS.setChannel(channel);
        scheduleRS.setStartTime(starttime);
        scheduleRS.setTitle(title);

        return scheduleRS;
    }

    /**
     * Replaced on every getScheduleTaskList call; the returned list is this same object.
     */
    private List<ScheduleRecordingSource> mAllScheduleSource;
    public List<ScheduleRecordingSource> getScheduleTaskList(){
        mAllScheduleSource = new ArrayList<>();
        // On DbException, the empty list created above is returned instead of an exception.
        try {
            mAllScheduleSource = epgDBManager.selector(ScheduleRecordingSource.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mAllScheduleSource;
    }
}
