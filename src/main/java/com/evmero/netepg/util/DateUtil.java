/*
 * Converts between epoch milliseconds, Date objects and fixed text layouts for dates and clock
 * times. Some methods take a time-zone ID and fall back to the device default zone when it is
 * null. Shared static SimpleDateFormat instances, which carry no explicit zone, serve the simple
 * format and parse helpers, while the zone-aware methods build a fresh formatter per call and set
 * its zone before use. Parse failures are mostly printed and turned into a sentinel (-1, 0 or
 * null) rather than thrown. The DST helpers report the default zone's daylight saving shift in
 * whole hours, and the 12h/24h converters rewrite the two leading hour characters of a time
 * string.
 */
package com.evmero.netepg.util;

import android.util.Log;

import com.evmero.util.GlobalUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * SQL TO_DATE fragments with a bind placeholder, turning yyyy-MM-dd text (or that text plus a
     * 24-hour time) into a database DATE value.
     */
    public static String oraDateFormat = "TO_DATE(?, 'yyyy-MM-dd')";//转换成oracle的DATE类型  'yyyy-mm-dd'
    public static String oraTimeFormat = "TO_DATE(?, 'yyyy-MM-dd HH24:mi:ss')";

    /**
     * Despite its name, the pattern is year-month-day with a 24-hour time. getDate, getDateLong
     * and systemTimeDstOffset(String) all share this instance.
     */
    public static SimpleDateFormat MMddYYYY_HHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat yyyyMMdd8 = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM");
    public static SimpleDateFormat yyyyMMddE = new SimpleDateFormat("yyyy年MM月dd日E");
    public static SimpleDateFormat yyyyMMddStr = new SimpleDateFormat("yyyy年MM月dd日");


    public static SimpleDateFormat yyyyMMddEStr = new SimpleDateFormat("yyyy-MM-dd E");
    /**
     * Zone ID for a zero offset from GMT, in a form TimeZone.getTimeZone accepts.
     */
    public static final String defalutZone = "GMT+0:00";


    /**
     * Month-day-year with no separators, used by getDateMDY.
     */
    public static SimpleDateFormat MMddyyyy = new SimpleDateFormat("MMddyyyy");

    public DateUtil()
    {
        super();
    }

    public static String getDate(Date date)
    {
        return MMddYYYY_HHmmss.format(date);
    }

    public static String getDateMDY(Date date)
    {
        return MMddyyyy.format(date);
    }

    /**
     * Returns epoch milliseconds, despite the variable name, for yyyy-MM-dd HH:mm:ss text read in
     * the default zone, or -1 when the text cannot be parsed.
     */
    public static long getDateLong(String date)
    {
        Date d1 = null;
        long seconds = -1;
        try
        {
            d1 = MMddYYYY_HHmmss.parse(date);
            seconds = d1.getTime();
        }
        catch(ParseException e)
        {

            e.printStackTrace();
        }
        return seconds;
    }

    public static String getNowDay()
    {
        try
        {
            Date nowDate = new Date();
            String nowDay = yyyyMMdd.format(nowDate);
            return nowDay;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Formats an epoch-millisecond value as yyyyMMdd in the given zone. TimeZone.getTimeZone falls
     * back to GMT for an ID it does not recognize.
     */
    public static String getYMD(long secondTime,String zone)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        dateformat.setTimeZone(TimeZone.getTimeZone(zone));
        String nowDay = dateformat.format(secondTime);
        return nowDay;
    }

    /**
     * Parses twelve-digit yyyyMMddHHmm text as wall time in the given zone and returns epoch
     * milliseconds, or 0 when parsing fails.
     */
    public static  long getTimeByLastEpgDateTime(String date, String zone)
    {
        long time = 0;
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmm");
        try
        {
            dateformat.setTimeZone(TimeZone.getTimeZone(zone));
            Date d = dateformat.parse(date);
            time = d.getTime();
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Gives the four-digit HHmm clock reading of an epoch-millisecond value in the given zone.
     * getZoneStartTime produces the same output but also accepts a null zone.
     */
    public static String getHM(long secondTime,String zone)
    {
        SimpleDateFormat dateformat = new SimpleDateFormat("HHmm");
        dateformat.setTimeZone(TimeZone.getTimeZone(zone));
        String nowDay = dateformat.format(secondTime);
        return nowDay;

    }

    /**
     * Parses yyyy-MM-dd in the default zone into a java.sql.Date at that day's local midnight. Any
     * exception, including one from a null input, yields null.
     */
    public static java.sql.Date str2date(String date)
    {
        java.util.Date d = null;
        java.sql.Date sqlDate = null;
        try
        {
            d = yyyyMMdd.parse(date);
            sqlDate = new java.sql.Date(d.getTime());
        }
        catch(Exception e)
        {
            return null;
        }
        return sqlDate;
    }

    /**
     * Formats epoch milliseconds as yyyy/MM/dd HH:mm. The overload below parses the same layout,
     * so a round trip in the same zone returns the original time truncated to the minute.
     */
    public static String getYMDSpaceHM(String zone,long seconds)
    {
        TimeZone timeZone = null;
        if( null == zone )
        {
            timeZone= TimeZone.getDefault();//本地时区
        }
        else
        {
            timeZone                    = TimeZone.getTimeZone(zone);
        }

        SimpleDateFormat dateFormat    = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        dateFormat.setTimeZone(timeZone);
        String format                   = dateFormat.format(seconds);
        MyLogUtils.debug(MyLogUtils.TAG,"DateUtil--getFormatedDateString format"+format);
        return format;
    }

    /**
     * Returns epoch milliseconds for yyyy/MM/dd HH:mm text read in the given zone, or -1 when it
     * fails to parse.
     */
    public static long getYMDSpaceHM(String zone,String date)
    {
        long time = -1;
        TimeZone timeZone = null;
        if( null == zone )
        {
            timeZone = TimeZone.getDefault();//本地时区
        }
        else
        {
            timeZone = TimeZone.getTimeZone(zone);
        }
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try
        {
            dateformat.setTimeZone(timeZone);
            Date d = dateformat.parse(date);
            MyLogUtils.debug(MyLogUtils.TAG,"DateUtil--getFormatedDateString date = "+d);
            time = d.getTime();
            MyLogUtils.debug(MyLogUtils.TAG,"DateUtil--getFormatedDateString time = "+time);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Prints the current time through getFormatedDateString in the GMT+8:00 zone.
     */
    public static void main(String args[])
    {
        long nowDateLong = System.currentTimeMillis();
        String dateFormatEx = getFormatedDateString("GMT+8:00",nowDateLong);
        System.out.println( dateFormatEx );
    }

    /**
     * Writes yyyy-MM-ddTHH:mm:ss local time in the chosen zone, followed by a tab and the literal
     * text +00:00.
     */
    public static String getFormatedDateString(String zone,long seconds)
    {
        TimeZone timeZone = null;
        if( null == zone )
        {
            timeZone= TimeZone.getDefault();//本地时区
        }
        else
        {
            timeZone                    = TimeZone.getTimeZone(zone);
        }
        SimpleDateFormat dateFormat    = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(timeZone);
        String format                   = dateFormat.format(seconds)+"\t"+"+00:00";
        MyLogUtils.debug(MyLogUtils.TAG,"DateUtil--getFormatedDateString format"+format);
        return format;
    }

    /**
     * Returns the HHmm reading delay milliseconds after now in the given zone. For example, a
     * delay of 5400000 (90 minutes) at 10:15 local time gives "1145". Any exception gives an empty
     * string.
     */
    public static String getZoneIncreaseHMS(String zone,long delay)
    {
        try
        {
            String format= getZoneStartTime(System.currentTimeMillis() + delay,zone);
            return format;
        }
        catch(Exception e)
        {
            return "";
        }
    }

    public static String getZoneStartTime(long seconds,String zone)
    {
        TimeZone timeZone = null;
        if( null == zone )
        {
            timeZone= TimeZone.getDefault();//本地时区
        }
        else
        {
            timeZone                    = TimeZone.getTimeZone(zone);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
        dateFormat.setTimeZone(timeZone);
        String format               = dateFormat.format(seconds);
        return format;
    }

    /**
     * Reads yyyy-MM-dd HH:mm:ss as default-zone time, shifts it back by the zone's total UTC
     * offset, and writes zero-padded yyyy-MM-dd HH:mm without seconds. For example, in a +08:00
     * zone without DST, 10:30:45 comes out as 02:30 the same day, and 05:00 comes out as 21:00 the
     * previous day.
     */
    public static String convertStartDate(String mDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar date = Calendar.getInstance();
        date.clear();
        StringBuffer sb = new StringBuffer();

        try {
            date.setTime(dateFormat.parse(mDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // ZONE_OFFSET plus DST_OFFSET is the zone's full offset from UTC at the parsed instant.
        // Subtracting it makes the default-zone fields below read the UTC wall time.
        date.add(date.MILLISECOND, -(date.get(Calendar.ZONE_OFFSET)
                + date.get(Calendar.DST_OFFSET)));

        int year = date.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added.
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);

        sb.append(year);
        // Manual padding keeps each field two digits wide: month 3 becomes "-03" and minute 5
        // becomes ":05".
        if (month < 10) {
            sb.append("-0");
            sb.append(month);
        } else {
            sb.append("-");
            sb.append(month);
        }
        if (day < 10) {
            sb.append("-0");
            sb.append(day);
        } else {
            sb.append("-");
            sb.append(day);
        }

        sb.append(" ");

        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
        } else {
            sb.append(hour);
        }
        if (minute < 10) {
            sb.append(":0");
            sb.append(minute);
        } else {
            sb.append(":");
            sb.append(minute);
        }
        GlobalUtils.debug(GlobalUtils.TAG, "--convertStartDate = " + sb.toString());
        return sb.toString();
    }

    /**
     * Returns the weekday of a yyyy-MM-dd date as 0 for Sunday through 6 for Saturday, by taking
     * Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday) minus one.
     */
    public static int convertWeekDay(String mDate)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        GlobalUtils.debug(GlobalUtils.TAG, "convertWeekDay: mDate = "+mDate);
        // This parse overload signals failure by returning null rather than throwing
        // ParseException.
        ParsePosition pp = new ParsePosition(0);

        Calendar date = Calendar.getInstance();
        date.clear();
        date.setTime(dateFormat.parse(mDate, pp));

        int weekday = date.get(Calendar.DAY_OF_WEEK);
        GlobalUtils.debug(GlobalUtils.TAG, "convertWeekDay: hour = "+weekday);
        weekday -= 1;

        return weekday;
    }

    /**
     * Integer division of the raw zone offset drops fractions. A +5:30 zone (19800000 ms) gives 5,
     * and daylight saving is not included.
     */
    public static int systemTimeZoom() {
        Calendar cal = Calendar.getInstance();
        int timeZone = cal.get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000);

        Log.d(GlobalUtils.TAG, "convertWeekDay: systemTimeZoom = " + timeZone);
        return timeZone;
    }

    /**
     * Appends ":00" so text ending in HH:mm fits the shared yyyy-MM-dd HH:mm:ss layout. It then
     * returns the default zone's DST savings in whole hours if that moment is in daylight time,
     * and otherwise, or on a parse failure, 0. With one hour of savings in summer, 3600000 /
     * 3600000 gives 1.
     */
    public static int systemTimeDstOffset(String mDate) {
        TimeZone timeZone = TimeZone.getDefault();
        boolean hasDST = timeZone.useDaylightTime();
        Date date = null;
        try {
            date = MMddYYYY_HHmmss.parse(mDate + ":00");
            boolean inDaylight = timeZone.inDaylightTime(date);
            int dstOffset = 0;

            if(hasDST && inDaylight) {
                dstOffset = timeZone.getDSTSavings();
                Log.d(GlobalUtils.TAG, "systemTimeDstOffset: dstOffset = " + dstOffset/(60*60*1000));
                return dstOffset/(60*60*1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Same check for a Date already in hand, with no parsing.
     */
    public static int systemTimeDstOffset(Date date) {
        TimeZone timeZone = TimeZone.getDefault();
        boolean hasDST = timeZone.useDaylightTime();
        boolean inDaylight = timeZone.inDaylightTime(date);
        int dstOffset = 0;

        if(hasDST && inDaylight) {
            dstOffset = timeZone.getDSTSavings();
            Log.d(GlobalUtils.TAG, "systemTimeDstOffset: dstOffset = " + dstOffset / (60 * 60 * 1000));
            return dstOffset / (60 * 60 * 1000);
        }
        return 0;
    }

    /**
     * Parses yyyyMMdd HHmmss in the default zone and returns whole epoch seconds as a double. The
     * long division by 1000 drops milliseconds before the cast.
     */
    public static double convertStrToSeconds(String mDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
        Date date = null;
        try {
            date = dateFormat.parse(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d(GlobalUtils.TAG, "--convertStrToSeconds seconds = " + date.getTime());
        return (double)(date.getTime()/1000);
    }

    /**
     * Expects the first two characters to be the hour and the text to contain AM or PM. "07:45 PM"
     * becomes "19:45" and "12:10 AM" becomes "00:10". Any text without AM takes the PM path.
     */
    public static String convert12HTo24H(String time) {
        String head = time.substring(0, 2);
        String tail= time.substring(2, time.length());
        int t = Integer.valueOf(head);
        if (time.contains("AM")) {
            if (t == 12) {
                head = "00";
            }
            time = head + tail.replaceAll("AM", "").trim();
        } else {
            if (t != 12) {
                t += 12;
            }
            time = t + tail.replaceAll("PM", "").trim();
        }
        return time;

    }

    /**
     * Inverse of convert12HTo24H, keeping everything after the hour unchanged. "19:45" becomes
     * "07:45 PM", "12:05" becomes "12:05 PM", and "00:30" becomes "12:30 AM".
     */
    public static String convert24HTo12H(String time) {
        String head = time.substring(0, 2);
        String tail= time.substring(2, time.length());
        String pm = " PM";
        String am = " AM";
        int h = Integer.valueOf(head);
        if (h >= 12) {
            if (h != 12) {
                h -= 12;
            }
            if (h < 10) {
                time = "0" + h + tail + pm;
            } else {
                time = h + tail + pm;
            }
        } else {
            if (h == 0) {
                head = "12";
            }
            time = head + tail + am;
        }
        return time;
    }
}
