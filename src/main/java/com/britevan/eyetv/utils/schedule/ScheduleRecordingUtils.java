/*
 * Turns a recording request into schedule command strings and turns server JSON replies into list
 * rows for display. On the request side, convertParams picks the one-time or weekly branch; each
 * branch works out a UTC weekday and time, an EPG title and a time-zone offset, then setParam
 * packs these with the channel's tuning data into one string. On the reply side, each parse*Array
 * method maps the "result" array to beans with Gson. Each parse*List method rebuilds a local date
 * and time from the bean's week, year and "day time" fields and wraps it in a UI item.
 */
package com.britevan.eyetv.utils.schedule;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.flat.FlatScheduleRecording;
import com.britevan.eyetv.ui.controls.flat.FlatScheduleRecordingCurrent;
import com.britevan.eyetv.utils.DateUtils;
import com.evmero.util.GlobalUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleRecordingUtils {

	private static final String TAG = "ScheduleRecordingUtils";

	/**
	 * Reads params by key: 0 is the type, 1 the Channel, 2 the day (or dot-separated days), 3 the
	 * start time, 4 the duration and 5 the program name. Key 0 must hold a String. Any value other
	 * than "Once" gives one command per listed weekday.
	 */
	public static ArrayList<String> convertParams(SparseArray<Object> params){
		String type = (String) params.get(0);
		ArrayList<String> result = new ArrayList<String>();
		if(type.equals("Once")){
			result.add(convertOnceParams(params));
		}else{
			result = convertRepeatParams(params);
		}
		return result;
	}
	
	private static String convertOnceParams(SparseArray<Object> params){
		Log.d(TAG, "convertOnceParams: params = " + params);
		String day = (String) params.get(2);
		String time = (String) params.get(3);
		String duration = (String) params.get(4);
		Channel channel = (Channel) params.get(1);
		String programName = (String) params.get(5);
		// The day and time are joined as "day time", the form expected by the DateUtils parsers
		// below.
		String datetime = day + " " + time;
		String timePram = convertRecordTimeParams(datetime);
		int min = DateUtils.convertTime2Mins(duration);
		long date = DateUtils.getDateLong(datetime);
		// The EPG lookup takes seconds, so the millisecond value is divided by 1000.
		String EPCurrentName = getEpgCurrentName(date/1000, channel);
		int zoom = DateUtils.systemTimeZoom() + DateUtils.systemTimeDstOffset(datetime);
		String dateHeader = DateUtils.getDateMDY(DateUtils.str2date(datetime));
		// "no" marks the command as a one-time recording.
		String param = setParam(dateHeader, timePram , min, "no", channel, EPCurrentName, zoom, programName);
		return param;
	}
	
	private static ArrayList<String> convertRepeatParams(SparseArray<Object> params){
		Log.d(TAG, "convertRepeatParams: params = " + params);
		ArrayList<String> paramsList = new ArrayList<String>();
		String time = (String) params.get(3);
		String duration = (String) params.get(4);
		Channel channel = (Channel) params.get(1);
		String programName = (String) params.get(5);
		String nowStr = DateUtils.getNowDay();
		// The date is anchored to today at the requested time; each weekday below is reached by
		// adding whole days to this instant.
		String datetime = nowStr + " " + time;
		long date = DateUtils.getDateLong(datetime);

		int todayNumber = DateUtils.getWeekOfDate(new Date());
		int min = DateUtils.convertTime2Mins(duration);
		String EPGcurrentName;
		int zoom;
		String dateHeader;
		String dates = (String) params.get(2);
		Log.d(TAG, "convertRepeatParams: dates = " + dates);
		// The split needs a regex, so the dot is escaped. An input of "Mon.Wed" gives two entries
		// and so two commands.
		String[] dayArray = dates.split("\\.");
		int size = dayArray.length;
		Log.d(TAG, "convertRepeatParams: size = " + size);
		for(int i=0;i<size;i++){
			Date dateAdd;
			int dateNumber = DateUtils.getStrWeekOfDate(dayArray[i]);
			Log.d(TAG, "convertRepeatParams: numberDay = " + dateNumber);
            if (todayNumber != dateNumber) {
                // other day: (scheduled day number - today number + 7) % 7 days after today's time
                dateNumber = dateNumber + 7;
                // Adding 7 first keeps the difference non-negative when the target weekday number
                // is below today's. With today 5 and target 1, (8 - 5) % 7 = 3 days ahead. With
                // today 2 and target 5, (12 - 2) % 7 = 3.
                int diffDay = (dateNumber - todayNumber) % 7;
                dateAdd = new Date(date + diffDay * 24 * 60 * 60 * 1000L);
            } else {
                if(DateUtils.checkIsAfterToday(datetime)){// same day, but the time is already past: use the same day next week
                    dateAdd = new Date(date + 7 * 24 * 60 * 60 * 1000L);
                }else{
                    dateAdd = new Date(date);
                }

            }
			dateHeader = DateUtils.getDateMDY(dateAdd);
			Log.d(TAG, "convertRepeatParams: dateHeader = " + dateHeader);
			String timePram = convertRecordTimeParams(DateUtils.getDate(dateAdd));
			Log.d(TAG, "convertRepeatParams: recordingTimeParams = " + timePram);
			EPGcurrentName = getEpgCurrentName(dateAdd.getTime()/1000,channel);
			Log.d(TAG, "convertRepeatParams: epgCurrent = " + EPGcurrentName);
			// The DST offset is taken for the computed date, not for today, so a repeat that falls
			// after a DST change gets its own offset.
			zoom = DateUtils.systemTimeZoom() + DateUtils.systemTimeDstOffset(dateAdd);
			// "yes" marks the command as repeating.
			String param = setParam(dateHeader, timePram, min, "yes", channel, EPGcurrentName,zoom, programName);
			Log.d(TAG, "convertRepeatParams: param = " + param);
			paramsList.add(param);
		}
		return paramsList;
	}
	
	/**
	 * Converts the local "date time" to UTC, then splits it at the last space. The date part is
	 * replaced by its weekday number. The time loses its last ":" segment, so "14:30:00" becomes
	 * "14:30". The result is "weekday hh:mm".
	 */
	private static String convertRecordTimeParams(String time){
		String convertTime = DateUtils.convertDate2UTC(time);
		String date = convertTime.substring(0, convertTime.lastIndexOf(" ")).trim();
		String hour = convertTime.substring(convertTime.lastIndexOf(" ")).trim();
		date = String.valueOf(DateUtils.convertWeekDay(date));
		hour = hour.substring(0,hour.lastIndexOf(":"));
		return date + " " + hour;
	}
	
	/**
	 * Returns the title of the first EPG entry found for the channel at the given second, or null
	 * when there are none. A null title makes setParam leave out the "epg" field.
	 */
	private static String getEpgCurrentName(long date,Channel channel){
		Vector<EPGEntry> epgs = Globals.getEpgForChannel(channel, false, date, -1L);
		String title = null;
		if(epgs.size()>0){
			title = epgs.get(0).getTitle();
		}
		return title;
	}
	
	/**
	 * Builds one command as "key:value" pairs, each ended by "#\r\n", with the recording settings
	 * in a JSON-like RecordParams block. The channel name and EPG title are inserted without
	 * quotes.
	 */
	private static String setParam(String dateHeader,String time,int min,String repeat,Channel channel,String EPcurrentName,int zoom,String programName) {

		String name = channel.getName().trim();
		StoredChannelSWI storedChannel = channel.getStoredChannel();
		String serializeToJSON = storedChannel.SerializeToJSON();
		int type = 0;
		int freq = 0;
		int isH264 = 0;
		int isHd = 0;
		int serviceId= 0;
		String pid=null;
		// If the stored channel JSON fails to parse, the defaults stay in place: type, freq and
		// the flags stay 0, and pid stays null. The command is still built and then carries
		// "pids:null".
		try {
			JSONObject serializeToJSONobject = new JSONObject(serializeToJSON);
			JSONObject jsonObject = serializeToJSONobject.getJSONObject("tune_params");
			String pids = serializeToJSONobject.getString("pids");
			String[] split = pids.split(",");
			StringBuilder allpid = new StringBuilder();
			for(String onePid:split){
				// The last "-" segment is dropped, and the loop keeps cutting while a dash
				// remains. Only the text before the first dash is kept, so "256-2-x" becomes
				// "256".
				onePid = onePid.substring(0, onePid.lastIndexOf("-"));
				while(onePid.contains("-")){
					onePid = onePid.substring(0, onePid.lastIndexOf("-"));
				}
				allpid.append(onePid);
				allpid.append(",");
			}
			// The collected pids already end with a comma, so the final value reads
			// "0,<pids>,8187".
			pid = "0," + allpid.toString() +"8187";
			freq = jsonObject.getInt("FrequencyKhz");
			// Integer division turns kHz into whole MHz: 474000 becomes 474.
			freq = freq / 1000;
			type = jsonObject.getInt("Type");
			
			serviceId = serializeToJSONobject.getInt("service_id");
			isH264 = storedChannel.isTvChannel_H264() ? 1 : 0;
			isHd = storedChannel.isTvChannel_Hdtv() ? 1 : 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "\r\nEffectiveDate:" + dateHeader
			+ "#\r\nJetLag:" + zoom
			+ "#\r\ntranscoding-params:{\"AudioFromFormat\":\"AC3\",\"AudioOnly\":0,\"AudioToFormat\":\"AAC\",\"BitRate\":0,\"IsH264\":"+isH264+",\"IsHd\":"+isHd+",\"ProfileName\":\"" + programName + "\",\"ServiceId\":"+serviceId+"}"
			+ "#\r\ntranscodingInfo:{\"AudioFromFormat\":\"AC3\",\"AudioOnly\":0,\"AudioToFormat\":\"AAC\",\"BitRate\":0,\"IsH264\":"+isH264+",\"IsHd\":"+isHd+",\"ProfileName\":\"" + programName + "\",\"ServiceId\":"+serviceId+"}"
			+ "#\r\npids:" + pid
			+ "#\r\nRecordParams:{\"RecordCmd\":3,\"time\":\"" + time
			+ "\",\"min\":"+ min
			+ ",\"freq\":"+ freq
			+ ",\"repeat\":" + repeat
			+ ",\"channel\":"+ name
			+ ",\"channel_id\":"+ channel.getChannelUniqueId()
			+ (!TextUtils.isEmpty(EPcurrentName)?(",\"epg\":"+ EPcurrentName):"")
			+ (type == 4?",\"modulation\":9":"")
			+ ",\"Type\":"+ type
			+ "}#\r\n\r\n";
	}

	/**
	 * Expects a JSON object with a "result" array. Each element becomes one ScheduleBean, in the
	 * same order.
	 */
	public static List<ScheduleBean> parseScheduleBeanArray(String jsonString) {
		final JsonParser parser = new JsonParser();
		final JsonObject json = parser.parse(jsonString).getAsJsonObject();
		JsonArray RecordingListJson = json.getAsJsonArray("result");
		Gson gson = new Gson();
		List<ScheduleBean> mDatas = new ArrayList<>();
		for(JsonElement tagObject:RecordingListJson){
			ScheduleBean tag = gson.fromJson(tagObject, new TypeToken<ScheduleBean>() {}.getType());
			mDatas.add(tag);
		}
		return mDatas;
	}

	public static List<ListItem> parseScheduleList(List<ScheduleBean> beanList){
		List<ListItem> lists = new ArrayList<>();
		for(ScheduleBean bean:beanList){
			String totalDay = bean.getTime();
			// The bean time has the form "day hh:mm". The text before the last space is the
			// weekday number; the time part keeps its leading space.
			String zoom = TextUtils.substring(totalDay, 0, totalDay.lastIndexOf(" "));
			String time = TextUtils.substring(totalDay, totalDay.lastIndexOf(" "),totalDay.length());
			int day = Integer.parseInt(zoom);
			int week,year,minutes;
			week = bean.getWeek();
			year = bean.getYear();
			minutes = bean.getMin();
			// A non-zero day moves the week number up by one before the week's start date is
			// looked up.
			if(day!=0){
				week++;
			}
			time = time+":"+"00";
			String dayOfWeekString = DateUtils.getStartDayOfWeekNo(year,week);
			// Worked case: time "3 14:30" in week 10 gives day 3 and week 11. The date is then
			// three days after the start of week 11, at 14:30:00 UTC, and is converted to local
			// time below.
			String specifiedDayAfter = DateUtils.getSpecifiedDayAfter(dayOfWeekString, day);
			String longTimeStamp = specifiedDayAfter+" "+time;
			String dateString = DateUtils.utc2Local(longTimeStamp);
			String date = TextUtils.substring(dateString, 0, dateString.lastIndexOf(" "));
			time = TextUtils.substring(dateString, dateString.lastIndexOf(" "),dateString.length()).trim();
			time = DateUtils.time24To12(time);
			String repeat = "Repeat: None";
			String repeatString = bean.getRepeat();
			if(TextUtils.equals(repeatString, "yes")){
				// The repeat label is built from the UTC weekday number, not from the local date
				// computed above.
				repeat = "Repeat: "+ DateUtils.convertNumber2Weekday(zoom);
			}
			String title;
			title = bean.getEpg();
			if(TextUtils.isEmpty(title)){
				// Without an EPG title, the row is labeled with the channel name and the local
				// date.
				title = bean.getChannel() + " " + date;
			}
			String miniutes;
			miniutes = DateUtils.convertMins2TimeStr(minutes);

			FlatScheduleRecording flatScheduleRecording = new FlatScheduleRecording(title, miniutes, date, time, repeat);
			flatScheduleRecording.setExtraObject(bean);
			lists.add(flatScheduleRecording);
		}
		return lists;
	}
	
	/**
	 * Same mapping as parseScheduleBeanArray, but for recordings in progress, with the raw reply
	 * logged first.
	 */
	public static List<ScheduleRecordingBean> parseScheduleRecordingBeanArray(String jsonString) {
		GlobalUtils.debug(GlobalUtils.TAG, "ScheduleRecordingUtils--parseScheduleRecordingBeanArray = " + jsonString);
		final JsonParser parser = new JsonParser();
		final JsonObject json = parser.parse(jsonString).getAsJsonObject();
		JsonArray RecordingListJson = json.getAsJsonArray("result");
		Gson gson = new Gson();
		List<ScheduleRecordingBean> mDatas = new ArrayList<>();
		for(JsonElement tagObject:RecordingListJson){
			ScheduleRecordingBean tag = gson.fromJson(tagObject, new TypeToken<ScheduleRecordingBean>() {}.getType());
			mDatas.add(tag);
		}
		return mDatas;
	}
	
	/**
	 * Rebuilds the local start time the same way parseScheduleList does, then adds a progress
	 * percentage for each recording.
	 */
	public static List<FlatScheduleRecordingCurrent> parseScheduleRecordingList(List<ScheduleRecordingBean> beanList){
		List<FlatScheduleRecordingCurrent> lists = new ArrayList<>();
		for(ScheduleRecordingBean bean:beanList){
			String totalDay = bean.getTime();
			String zoom = TextUtils.substring(totalDay, 0, totalDay.lastIndexOf(" "));
			String time = TextUtils.substring(totalDay, totalDay.lastIndexOf(" "),totalDay.length());
			int day = Integer.parseInt(zoom);
			int week,year,minutes;
			week = bean.getWeek();
			year = bean.getYear();
			minutes = bean.getMin();
			if(day!=0){
				week++;
			}
			time = time+":"+"00";
			String dayOfWeekString = DateUtils.getStartDayOfWeekNo(year,week);
			String specifiedDayAfter = DateUtils.getSpecifiedDayAfter(dayOfWeekString, day);
			String longTimeStamp = specifiedDayAfter+" "+time;
			String dateString = DateUtils.utc2Local(longTimeStamp);
			String date = TextUtils.substring(dateString, 0, dateString.lastIndexOf(" "));
			time = TextUtils.substring(dateString, dateString.lastIndexOf(" "),dateString.length()).trim();
			time = DateUtils.time24To12(time);
			String session = bean.getSession();
			String title = bean.getName();
			String programtitle = bean.getChannel();
			long startTime = DateUtils.getDateLong(dateString);
			long currentTime = System.currentTimeMillis();
			// Progress is elapsed time over duration in milliseconds, times 100. A 30-minute
			// recording started 15 minutes ago gives 900000 * 100 / 1800000 = 50. The result is
			// clamped to 0..100 below, so recordings that have not started or have overrun still
			// show a valid bar.
			int progress = (int) ((currentTime-startTime)*100/(minutes*60*1000L));
			if(progress<=0){
				progress = 0;
			}else if(progress>100){
				progress=100;
			}
			FlatScheduleRecordingCurrent flatScheduleRecordingCurrent = new FlatScheduleRecordingCurrent(session,title,programtitle,date,time,progress);
			flatScheduleRecordingCurrent.setExtraObject(bean);
			lists.add(flatScheduleRecordingCurrent);
		}
		return lists;
	}
	
}
