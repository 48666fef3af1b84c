package com.britevan.eyetv.utils.schedule;

import android.text.TextUtils;
import android.util.Log;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.flat.FlatScheduleRecording;
import com.britevan.eyetv.ui.controls.flat.FlatScheduleRecordingCurrent;
import com.britevan.eyetv.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns schedule choices into request parameter strings and turns server schedule JSON into list
 * items. Each request string covers exactly one start time.
 */
public class ScheduleRecordingUtils1 {

	private static final String TAG = "ScheduleRecordingUtils";

	/////////////////// convert params and post start //////////////////////////
	public static ArrayList<String> convertParams(Calendar calendar, Channel channel, String min, String kTranscodingProfileIphone, String strRepeatDay, String scheduleType) {
		// get params
        ArrayList<String> result = new ArrayList<>();
        // final stash
        List<Calendar> calendarList = new ArrayList<>();
        // if once or repeat
        final boolean once = "Once".equals(scheduleType);
        // "Once" yields one string for the given calendar; any other schedule type yields one
        // string per repeat day.
        if(once){
            //once
            calendarList.add(calendar);
        }else{
            // get repeat time
            calendarList.addAll(getRepeatTime(strRepeatDay, calendar));
        }
        // convert
        for(Calendar calendarOneByOne : calendarList) {
            // Each repeat day gets its own string, and each string is marked as repeating.
            String params = convertOnceParams(calendarOneByOne, min, channel, kTranscodingProfileIphone, once);
            // stash params
            result.add(params);
        }
		return result;
	}
    private static String convertOnceParams(Calendar calendar, String min, Channel channel, String profileIphone, boolean once) {
        // The date header, start and time-zone offset are all taken from the UTC form of the start
        // time.
        Calendar today = ScheduleDateUtils.getUTCCalendar(calendar.getTime());
        String dateStr = ScheduleDateUtils.getDateHeader(today);
        String scheduleStart = ScheduleDateUtils.getScheduleStart(today);
        int jetLag = ScheduleDateUtils.systemTimeZoom(today);
        // The repeat flag is the opposite of "once". The programme title is looked up at the start
        // time in whole seconds.
        return setParam(dateStr, scheduleStart, ScheduleDateUtils.convertTime2Mins(min), once?"no":"yes", channel, getEpgCurrentName( calendar.getTimeInMillis()/1000, channel ), jetLag, profileIphone);
    }
	
	/**
	 * Computes the next start time for every repeat day
	 * @param days : (number)".(number)" string
	 * @param calendar
	 * @return RepeatArray
	 */
	private static List<Calendar> getRepeatTime(String days, Calendar calendar){
	    List<Calendar> result = new ArrayList<>();
		// The dot is escaped because split() takes a regex; a bare "." would match every
		// character.
		String[] repeatDays = days.split("\\" + ".");

		int size = repeatDays.length;
		// DAY_OF_WEEK 1..7 becomes 0..6 whatever day the week starts on, so Sunday is 0.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		long timeInMillis = calendar.getTimeInMillis();
		Log.d(TAG, "convertRepeatParams: size = " + size );
		Log.d(TAG, "convertRepeatParams: day = " + day );

		for (String repeatDay : repeatDays) {
			int numberDay = DateUtils.getStrWeekOfDate(repeatDay);
			Log.d(TAG, "convertRepeatParams: numberDay = " + numberDay );
			Calendar repeatCalendar =  Calendar.getInstance(Locale.ENGLISH);

			// Other weekdays are always 1 to 6 days ahead. Adding 7 before the modulo keeps the
			// offset positive. Example: day=5, numberDay=2 gives (9-5)%7 = 4 days later.
			if (day != numberDay) {
                numberDay += 7;

                repeatCalendar.setTimeInMillis(timeInMillis + (numberDay - day) % 7 * 24 * 3600000L);
			} else {
			    // On the same weekday, a start time that has already passed moves one week on;
			    // otherwise it stays as is.
			    if(calendar.getTimeInMillis() < System.currentTimeMillis()){
			        // add a week
                    repeatCalendar.setTimeInMillis(timeInMillis + 24 * 3600000L * 7);
                }else{
                    repeatCalendar.setTimeInMillis(timeInMillis);
                }
			}
			result.add(repeatCalendar);
		}
		return result;
	}

	private static String getEpgCurrentName(long time, Channel channel){
		Vector<EPGEntry> list = Globals.getEpgForChannel(channel, false, time, -1L);
		// Returns null when the channel has no EPG entry at that time; setParam then leaves out
		// the "epg" key.
		return list.size() > 0? list.get(0).getTitle():null;
	}

	private static String setParam(String todayDate, String api, int min, String repeat, Channel chanelInfo, String epg, int jetLag, String profileIphone){
		String recordName = chanelInfo.getName();
		recordName = recordName.trim();

		StoredChannelSWI storedChannel = chanelInfo.getStoredChannel();
		String mStrJson = storedChannel.SerializeToJSON();
		int service_id = 0;
		int Type = 0;
		String Pids = null;
		int freq = 0;

		String AudioFromFormat = "AC3";
		String AudioToFormat = "AAC";
		int AudioOnly = 0;
		int BitRate = 0;
		int IsH264 = 0;
		int IsHd = 0;

		try {
			JSONObject infoJsonObj = new JSONObject(mStrJson);
			JSONObject tunePraramJson = infoJsonObj.getJSONObject("tune_params");
			String pidsStr = infoJsonObj.getString("pids");
			String[] splitPids = pidsStr.split(",");
			StringBuilder ts = new StringBuilder();
			for(String tmpPid : splitPids) {
			    // Keeps the text before the first '-' in each entry, e.g. "4113-2-0" becomes
			    // "4113". Each entry is expected to contain a '-'.
			    String result = tmpPid.substring(0, tmpPid.lastIndexOf("-"));
				while(result.contains("-")) {
					result = tmpPid.substring(0, result.lastIndexOf("-"));
				}
				ts.append(result).append(",");
			}
			// The kept values are framed by fixed leading and trailing PIDs, e.g.
			// "0,4113,4114,8187".
			Pids = "0," + ts.toString() + "8187";
	
			// Whole MHz, with the remainder dropped: 474000 kHz becomes 474.
			freq = tunePraramJson.getInt("FrequencyKhz")/1000;
			Type = tunePraramJson.getInt("Type");
	
			service_id = infoJsonObj.getInt("service_id");
	
			IsH264 = storedChannel.isTvChannel_H264()?1:0;
			IsHd   = storedChannel.isTvChannel_Hdtv()?1:0;
	
		} catch (JSONException e) {
			// Fields are filled in order. After a failure, every later field keeps its default:
			// service_id 0, Type 0, Pids null, freq 0.
			e.printStackTrace();
		}

		// Each header line ends in "#\r\n" and the block ends with a blank line. The same
		// transcoding JSON is sent under two keys. RecordCmd is always 3. "modulation":9 is added
		// only when Type is 4.
		String EndParam = "\r\nEffectiveDate:" + todayDate + "#\r\n" + "JetLag:" + jetLag + "#\r\n" + "transcoding-params:{\"AudioFromFormat\":\"" + AudioFromFormat + "\",\"AudioOnly\":" + AudioOnly + ",\"AudioToFormat\":\"" + AudioToFormat + "\",\"BitRate\":" + BitRate + ",\"IsH264\":" + IsH264 + ",\"IsHd\":" + IsHd + ",\"ProfileName\":\"" + profileIphone + "\",\"ServiceId\":" + service_id + "}" + "#\r\n" + "transcodingInfo:{\"AudioFromFormat\":\"" + AudioFromFormat + "\",\"AudioOnly\":" + AudioOnly + ",\"AudioToFormat\":\"" + AudioToFormat + "\",\"BitRate\":" + BitRate + ",\"IsH264\":" + IsH264 + ",\"IsHd\":" + IsHd + ",\"ProfileName\":\"" + profileIphone + "\",\"ServiceId\":" + service_id + "}" + "#\r\n" + "pids:" + Pids + "#\r\n" + "RecordParams:{\"RecordCmd\":" + 3 + ",\"time\":\"" + api + "\",\"min\":" + min + ",\"freq\":" + freq + ",\"repeat\":" + repeat + ",\"channel\":" + recordName + ",\"channel_id\":" + chanelInfo.getChannelUniqueId() + (!TextUtils.isEmpty(epg) ? ",\"epg\":" + epg : "") + (Type == 4 ? ",\"modulation\":9" : "") + ",\"Type\":" + Type + "}" + "#\r\n\r\n";
		return EndParam;
	}

	/////////////////// convert params and post end //////////////////////////
    ///////////////////         list start         //////////////////////////
    public static List<ScheduleBean> parseScheduleBeanArray(String jsonString) {
        // Expects a top-level object with a "result" array. Each element maps to one bean, in
        // order.
        JsonParser jp = new JsonParser();
        JsonElement root = jp.parse(jsonString);
        JsonObject o = root.getAsJsonObject();
        JsonArray jsonArray = o.getAsJsonArray("result");
        Gson gson = new Gson();
        List<ScheduleBean> list = new ArrayList<>();
        for (JsonElement jElement : jsonArray) {
            ScheduleBean schedule = gson.fromJson(jElement , new TypeToken<ScheduleBean>(){}.getType());
            list.add(schedule);
        }
        return list;
    }

    public static List<ListItem> parseScheduleList(List<ScheduleBean> list) {
        String week;
        String name;
        List<ListItem> res = new ArrayList<>();
        for(ScheduleBean scheduler : list) {
            String time = scheduler.getTime();
            // The time has the form "<day offset> <HH:mm>", split at the last space. The time part
            // keeps its leading space.
            String week1Count = TextUtils.substring(time, 0, time.lastIndexOf(" "));
            String timeMini = TextUtils.substring(time, time.lastIndexOf(" "), time.length());
            int addday = Integer.parseInt(week1Count);
            int week1 = scheduler.getWeek();
            int year = scheduler.getYear();
            int min = scheduler.getMin();
            String repeat = scheduler.getRepeat();

            // Any non-zero day offset moves the base to the following week before the offset is
            // added.
            if(addday!=0)
               week1 += 1;
            String yearMonthDay = DateUtils.getStartDayOfWeekNo(year, week1);

            String mweekDay=timeMini+":00";
            // The date is rebuilt in UTC, then converted to local time; the local date can differ
            // from the UTC one.
            String yyMMdd = DateUtils.utc2Local(DateUtils.getSpecifiedDayAfter(yearMonthDay, addday)+" "+mweekDay);

            String date = TextUtils.substring(yyMMdd, 0,yyMMdd.lastIndexOf(" "));
            String mTime = TextUtils.substring(yyMMdd, yyMMdd.lastIndexOf(" "), yyMMdd.length()).trim();

            time = DateUtils.time24To12(mTime);
            if(TextUtils.equals(repeat, "yes")){
               // The repeat label is built from the raw day-offset text, not from the computed
               // date.
               week = "Repeat: "+DateUtils.convertNumber2Weekday(week1Count);
            }
            else
               week = "Repeat: None";

            name = scheduler.getEpg();
            // Without an EPG title, the item is labelled with the channel name and the local date.
            if(TextUtils.isEmpty(name)) {
               name = scheduler.getChannel()+" "+date;
            }


            String duration = DateUtils.convertMins2TimeStr(min);
            FlatScheduleRecording flatSchedule = new FlatScheduleRecording(name, duration, date, time, week);
            flatSchedule.setExtraObject(scheduler);
            res.add(flatSchedule);
        }
        return res;
    }
    ///////////////////         list end         //////////////////////////
    ///////////////////         current start         //////////////////////////
    public static List<ScheduleRecordingBean> parseScheduleRecordingBeanArray(String jsonString) {
        JsonParser jp = new JsonParser();
        JsonElement root = jp.parse(jsonString);
        JsonObject o = root.getAsJsonObject();
        JsonArray jsonArray = o.getAsJsonArray("result");
        Gson gson = new Gson();
        List<ScheduleRecordingBean> list = new ArrayList<>();
        for (JsonElement jElement : jsonArray) {
            ScheduleRecordingBean schedule = gson.fromJson(jElement , new TypeToken<ScheduleRecordingBean>(){}.getType());
            list.add(schedule);
        }
        return list;
    }

    public static List<FlatScheduleRecordingCurrent> parseScheduleRecordingList(List<ScheduleRecordingBean> list) {
        List<FlatScheduleRecordingCurrent> res = new ArrayList<>();
        for(ScheduleRecordingBean scheduler : list) {
            String time = scheduler.getTime();
            String week1Count = TextUtils.substring(time, 0, time.lastIndexOf(" "));
            String timeMini=  TextUtils.substring(time, time.lastIndexOf(" "), time.length());
            int addday = Integer.parseInt(week1Count);
            int week1 = scheduler.getWeek();
            int year = scheduler.getYear();
            int min = scheduler.getMin();

            if(addday!=0)
                week1 += 1;

            String yearMonthDay = DateUtils.getStartDayOfWeekNo(year, week1);

            String mweekDay=timeMini+":00";
            String yyMMdd = DateUtils.utc2Local(DateUtils.getSpecifiedDayAfter(yearMonthDay, addday)+" "+mweekDay);

            String dateYMD = TextUtils.substring(yyMMdd, 0,yyMMdd.lastIndexOf(" "));
            String time1 = TextUtils.substring(yyMMdd, yyMMdd.lastIndexOf(" "), yyMMdd.length()).trim();
            String time2 = DateUtils.time24To12(time1);
            String status = scheduler.getName();
            long nowTime = System.currentTimeMillis();
            long scheduleTime = DateUtils.getDateLong(yyMMdd);
            long duration = nowTime - scheduleTime;
            // Elapsed share of the recording, clamped to 0..100. Example: min=60, started 15
            // minutes ago gives 900000*100/3600000 = 25. A start time in the future gives 0.
            int progress = (int)(duration * 100 / (min*60*1000L));
            if(progress<=0){
               progress = 0;
            }
            else if(progress>100){
               progress = 100;
            }
            FlatScheduleRecordingCurrent reCurrentBean = new FlatScheduleRecordingCurrent(scheduler.getSession(), status, scheduler.getChannel(), dateYMD, time2, progress);
            reCurrentBean.setExtraObject(scheduler);
            res.add(reCurrentBean);
        }
        return res;
    }
    ///////////////////         current end         //////////////////////////
}
