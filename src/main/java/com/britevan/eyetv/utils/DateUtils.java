/*
 * Parses, formats and converts date and time strings for the app, mostly through the shared static
 * SimpleDateFormat patterns declared at the top, which the methods reuse rather than create. Most
 * methods take text in either the "yyyy-MM-dd" or the "yyyy-MM-dd HH:mm:ss" shape, read it in the
 * device's default time zone, and return another string, a count of seconds or minutes, or a
 * weekday index. Weekday indices follow Calendar.DAY_OF_WEEK minus one, so Sunday is 0, and the
 * two weekday-name methods map them onto the a_week string array. Parse failures are generally
 * caught and turned into null, "", -1, 0 or false.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.util.Log;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Durations in milliseconds, each built from the one before it; ONE_DAY comes to 86,400,000
     * and ONE_WEEK to 604,800,000.
     */
    public static final long MILLISECOND = 1;
    public static final long SECOND = (1000 * MILLISECOND);
    public static final long MINUTE = (60 * SECOND);
    public static final long HOUR = (60 * MINUTE);
    public static final long ONE_DAY = 24 * HOUR;
    public static final long ONE_WEEK =7 * ONE_DAY;
    public static final String SPACE = " ";

    /**
     * SQL fragments with a ? bind placeholder, expecting date and date-time strings in the same
     * shapes that yyyyMMdd and MMddYYYY_HHmmss produce.
     */
    public static String oraDateFormat = "TO_DATE(?, 'yyyy-MM-dd')";
    public static String oraTimeFormat = "TO_DATE(?, 'yyyy-MM-dd HH24:mi:ss')";

    /**
     * Shared formatters: every parse and format below goes through these instances, so changing a
     * pattern here changes every method that uses it. Formatters built without a locale use the
     * default locale, which affects the E and EEEE weekday names; hhmmss fixes English so its
     * AM/PM marker stays English.
     */
    public static SimpleDateFormat MMddYYYY_HHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat hhmmss = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
    public static SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");

    public static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat yyyyMMdd8 = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM");
    public static SimpleDateFormat yyyyMMddE = new SimpleDateFormat("yyyy年MM月dd日E");
    public static SimpleDateFormat yyyyMMddStr = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat yyyyMMddEStr = new SimpleDateFormat("yyyy-MM-dd ( EEEE )");
    public static SimpleDateFormat MMddyyyy = new SimpleDateFormat("MMddyyyy");

    /**
     * Parses "yyyy-MM-dd" to midnight of that day in the default zone; any exception, including
     * one from null or malformed input, yields null.
     */
    public static Date str2date(String str) {
        try{
            Date d = yyyyMMdd.parse(str); //"yyyy-MM-dd"
            return new Date(d.getTime());
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Today's date as "yyyy-MM-dd" in the default zone.
     */
    public static String getNowDay(){
        try{
            Date date = new Date();
            return yyyyMMdd.format(date);
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * 判断 date 是否早于当前时间。
     * @param date 日期，格式为"yyyy-MM-dd HH:mm:ss"
     * @return true: 早于当前时间 false: 不早于当前时间或解析失败
     */
    public static boolean checkIsAfterToday(String date){
        boolean flag = false;
        try {
            Date tempDate = MMddYYYY_HHmmss.parse(date);
            flag = tempDate.before(new Date());
        }catch (ParseException e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断 date 是否早于当前时间之后的七天
     */
    public static boolean checkIsWeekInner(String date){
        boolean flag = false;
        try {
            Date now = new Date();

            Date tempDate_long = MMddYYYY_HHmmss.parse(date);

            // The difference has no lower bound, so a time already past gives true as well; a time
            // three days ahead gives about 259,200,000 ms, below ONE_WEEK.
            long temp = tempDate_long.getTime() - now.getTime();
            if( temp < ONE_WEEK )
                return true;
        }catch (ParseException e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * The running total is kept in seconds and scaled to milliseconds at the end: "01:02:03" gives
     * 3723 seconds, then 3,723,000. Fewer than three colon-separated parts throw
     * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public static int convertTime2Seconds(String timestr){
        String[] splits = timestr.split(":");
        int milliseconds = 0;
        milliseconds += Integer.parseInt(splits[0]) * 60 * 60;
        milliseconds += Integer.parseInt(splits[1]) * 60;
        milliseconds += Integer.parseInt(splits[2]);
        return (int)(milliseconds * 1000L);
    }

    /**
     * Reads only the hours and minutes and ignores any seconds part: "02:30:59" gives 150.
     */
    public static int convertTime2Mins(String timestr){
        String[] splits = timestr.split(":");
        return Integer.parseInt(splits[0]) *60 + Integer.parseInt(splits[1]);
    }

    /**
     * Inverse of convertTime2Mins with seconds fixed at 00: 125 gives "02:05:00". Hours are not
     * wrapped at 24, so 1500 gives "25:00:00".
     */
    public static String convertMins2TimeStr(int mins){
        int hours = mins/60;
        int minutes = mins%60;
        return String.format("%02d:%02d:00", hours, minutes);
    }

    /**
     * Splits a second count into fields: 3725 gives 62 minutes, so hour 1, minute 2, second 5 and
     * "01:02:05". The parameter is reused to hold the seconds field.
     */
    public static String convertSeconds2TimeStr(long seconds){
        long ms_seconds = seconds;
        int hour, minu;
        long mins;
        mins = ms_seconds /60L;
        hour = (int)(mins / 60L);
        minu = (int)mins % 60;
        seconds = (int)(ms_seconds % 60L);
        return String.format("%02d:%02d:%02d",hour,minu,seconds);
    }

    /**
     * Normalizes a time through a parse and format round trip, so "9:5:7" becomes "09:05:07";
     * unparsable text gives "".
     */
    public static String convertStr2TimeStr(String timestr){
        try {
            return HHmmss.format(HHmmss.parse(timestr));
        }catch (ParseException e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same round trip for "yyyy-MM-dd", which zero-pads the month and day; unparsable text gives
     * "".
     */
    public static String convertDate(String dateStr){
        try {
            return yyyyMMdd.format(yyyyMMdd.parse(dateStr));
        }catch (ParseException e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 将指定时间转成UTC时间。
     * @param date_s 时间格式为"yyyy-MM-dd HH:mm:ss"
     * @return UTC格式字符串，"yyyy-MM-dd HH:mm:ss"
     */
    public static String convertDate2UTC(String date_s){
        // Parses the local time, subtracts the zone and daylight offsets the calendar reports at
        // that instant, and formats the shifted fields; 08:00 local in a UTC+8 zone without DST
        // gives 00:00. On a parse error the cleared calendar is shifted and formatted instead.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH );
        cal.clear();
        try {
            cal.setTime(MMddYYYY_HHmmss.parse(date_s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // invert timezone and offset values
        cal.add(Calendar.MILLISECOND, -( cal.get( cal.ZONE_OFFSET ) + cal.get( cal.DST_OFFSET) ));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        String value = String.format("%d-%02d-%02d %02d:%02d:%02d",year,month,day,hour,minute,second);
        return value;
    }

    /**
     * Returns Sunday as 0 through Saturday as 6. Parsing with a ParsePosition does not throw
     * ParseException; text that fails to parse leaves dd null.
     */
    public static int convertWeekDay(String date) {
        ParsePosition pp = new ParsePosition(0);
        Calendar cal = Calendar.getInstance(Locale.ENGLISH );
        Date dd = yyyyMMdd.parse(date, pp);
        cal.setTime( dd );
        int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return weekday ;
    }

    /**
     * 以小时为单位
     */
    public static int systemTimeZoom(){
        // Standard offset of the default zone in whole hours, without daylight saving; integer
        // division truncates toward zero, so a +05:30 zone gives 5 and -03:30 gives -3.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH );
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int hour = zoneOffset/(60*60*1000);
        Log.d(GlobalUtils.TAG,"convertWeekDay: systemTimeZoom = "+hour);
        return hour;
    }

    /**
     * Daylight-saving shift of the default zone at the given instant, in whole hours; it is 0 when
     * the zone has no DST or DST is not in effect, and a one-hour shift gives 1.
     */
    public static int systemTimeDstOffset(Date date) {

        boolean bDstEnabled = TimeZone.getDefault().useDaylightTime();
        boolean bDstActive = TimeZone.getDefault().inDaylightTime(date);

        int dstOffset = 0;
        if ( bDstEnabled && bDstActive )
        {
            // system offset in ms
            dstOffset = TimeZone.getDefault().getDSTSavings();
            GlobalUtils.debug(LogUtils.TAG,"systemTimeDstOffset: dstOffset = " + dstOffset/(60*60*1000));
            return dstOffset/(60*60*1000);
        }else {
            return 0;
        }
    }

    /**
     * Same as the Date overload for a "yyyy-MM-dd HH:mm:ss" string read in the default zone;
     * unparsable text gives 0.
     */
    public static int systemTimeDstOffset(String date) {
        try {
            Date date1 = MMddYYYY_HHmmss.parse(date);
            boolean bDstEnabled = TimeZone.getDefault().useDaylightTime();
            boolean bDstActive = TimeZone.getDefault().inDaylightTime(date1);

            int dstOffset = 0;
            if (bDstEnabled && bDstActive) {
                // system offset in ms
                dstOffset = TimeZone.getDefault().getDSTSavings();
                GlobalUtils.debug(LogUtils.TAG, "systemTimeDstOffset: dstOffset = " + dstOffset / (60 * 60 * 1000));
                return dstOffset / (60 * 60 * 1000);
            } else {
                return 0;
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Weekday of a Date with Sunday as 0, matching convertWeekDay.
     */
    public static int getWeekOfDate(Date date) {

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(date);
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return w;
    }

    /**
     * Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" local time, or -1 when parsing fails.
     */
    public static long getDateLong(String date1){
        try{
            Date d = MMddYYYY_HHmmss.parse(date1); //"yyyy-MM-dd HH:mm:ss"
            return d.getTime();
        }catch (ParseException e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Month first with no separators, in the "MMddyyyy" pattern.
     */
    public static String getDateMDY(Date date){
        return MMddyyyy.format(date);
    }

    public static String getDate(Date date){
        return MMddYYYY_HHmmss.format(date);
    }

    /**
     * Looks a weekday name up in a_week and returns (i + 1) % 7, so index 0 gives 1 and index 6
     * gives 0; a name not in the array gives -1. Needs EyeTVApp's context to be available.
     */
    public static int getStrWeekOfDate(String date) {
        Context appContext = EyeTVApp.getAppContext();
        String[] nw = appContext.getResources().getStringArray(R.array.a_week);
        int index = -1;
        for( int i = 0, length = nw.length; i < length; i++) {
            if(date.equals(nw[i])) {
                return (i + 1) % 7;
            }
        }
        return index;
    }

    /**
     * Inverse of getStrWeekOfDate: number n selects a_week[(n - 1 + 7) % 7], so "1" picks index 0
     * and "0" picks index 6. Non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public static String convertNumber2Weekday(String weekday_num){
        Context c = EyeTVApp.getAppContext();
        String[] nw = c.getResources().getStringArray(R.array.a_week);
        return nw[((Integer.valueOf(weekday_num)-1+7)%7)];
    }

    /**
     * 根据年得到 Calendar 对象。
     * @param year 年
     */
    private static Calendar getCalendarFormYear( int year ){
        // clear() resets every field so that only Monday as the weekday and the year are set;
        // callers then add a week number.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.clear();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.YEAR, year);
        return cal;
    }

    /**
     * 根据年,第几个星期得到这个星期的起始时间。
     */
    public static String getStartDayOfWeekNo( int year,int num ){
        Calendar cal = getCalendarFormYear( year );
        // The lenient Calendar resolves year, week of year and weekday together when a field is
        // read, which gives that week's Monday under the week rules for Locale.ENGLISH, so y can
        // differ from the requested year near a year boundary. The parts are not zero-padded, so
        // month 3 prints as "3".
        cal.set(Calendar.WEEK_OF_YEAR, num);
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;//月取到的值是少1位数需加1。
        int d = cal.get(Calendar.DAY_OF_MONTH);
        return y + "-" + m + "-" + d;
    }

    /**
     * 得到指定星期几后的日期。
     * @param appciontDate 指定的的日期
     * @param addition_weekDay 星期几
     */
    public static String getSpecifiedDayAfter(String appciontDate,int addition_weekDay) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.clear();
        try {
            cal.setTime(yyyyMMdd.parse(appciontDate));
            int daySum= (addition_weekDay - 1+7)% 7;   //先减1适用于0开始数组, 加7是为了防止星期日计算后得负数
            // The lenient Calendar carries a day past the month's end into the next month, for
            // example day 30 plus 6. Weekday 0 adds 6 days and weekday 1 adds none.
            int day = cal.get(Calendar.DAY_OF_MONTH) + daySum;
            cal.set(Calendar.DAY_OF_MONTH, day);
        }catch (ParseException e){
            e.printStackTrace();
        }
        // After a parse error the cleared calendar's default time is formatted instead.
        return yyyyMMdd.format(cal.getTime());
    }

    /**
     * Reads the text as UTC with a formatter of its own and rewrites it in the default zone, so
     * midnight UTC becomes 08:00:00 in a UTC+8 zone; unparsable text gives null. Creating the
     * formatters per call keeps the zone setting off the shared MMddYYYY_HHmmss.
     */
    public static String utc2Local(String utcTime) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.clear();
        SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));//时区定义并进行时间获取
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormater.parse(utcTime);
        } catch (ParseException e) {
            Log.d(GlobalUtils.TAG,"--utc2Local"+e.toString());
        }
        SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        localFormater.setTimeZone(TimeZone.getDefault());
        String localTime = gpsUTCDate != null ? localFormater.format(gpsUTCDate.getTime()) : null;
        return localTime;
    }

    public static int getDatePoor(String time) {

        Date nowDate = null;
        Date lastDate =  null;
        try {
            // The current time goes through format and parse to drop its milliseconds, so the
            // difference is a whole number of seconds.
            nowDate = MMddYYYY_HHmmss.parse(MMddYYYY_HHmmss.format(new Date()));
            lastDate = MMddYYYY_HHmmss.parse(time);
        }catch (ParseException e){
            e.printStackTrace();
        }

        long diff = nowDate.getTime() - lastDate.getTime();

        // The day count is split off but left out of the result, so only the remainder below one
        // day is returned, in seconds: 1 day 2 hours 3 seconds gives 7203. A negative difference
        // gives negative components.
        long day = diff / ONE_DAY;
        long hour = diff % ONE_DAY / HOUR;
        long min = diff % ONE_DAY % HOUR / MINUTE;
        long s = diff % ONE_DAY % HOUR % MINUTE / SECOND;
        return (int)(hour*60*60+min*60+s);
    }

    /**
     * Converts 24-hour "HH:mm:ss" to 12-hour time with an English AM/PM marker, so "13:05:00"
     * becomes "01:05:00 PM"; null when parsing fails.
     */
    public static String time24To12(String time) {
        String retime = null;
        try {
            retime = hhmmss.format(HHmmss.parse(time));
        }catch (ParseException e){
            e.printStackTrace();
        }
        return retime;
    }
}
