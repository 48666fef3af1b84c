/*
 * Converts between text timestamps, Calendar values and the short day and time strings used by
 * weekly schedules. Local times in "yyyy-MM-dd HH:mm:ss" form are parsed with a shared formatter
 * and shifted to UTC by subtracting the zone and daylight offsets. The shifted calendar is then
 * read field by field into schedule strings, such as weekday plus HH:mm or an MMddyyyy header.
 * Smaller helpers turn HH:mm:ss text into minutes, turn 12-hour times into 24-hour times, and
 * report the zone offset in whole hours.
 */
package com.britevan.eyetv.utils.schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleDateUtils {

    /**
     * SQL fragments in which the ? is bound to a date string or a date-time string.
     */
    public static String oraDateFormat = "TO_DATE(?, 'yyyy-MM-dd')";
    public static String oraTimeFormat = "TO_DATE(?, 'yyyy-MM-dd HH24:mi:ss')";

    /**
     * Each formatter is one static instance shared by every caller. This pattern is year first
     * with 24-hour time, and the UTC conversions below parse with it.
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
     * Durations in milliseconds. The long literal makes every product below use long arithmetic.
     */
    public static final long ONE_DAY = 1000l * 60 * 60 * 24;
    public static final long ONE_WEEK = 7 * ONE_DAY;
    public static final String SPACE = " ";
    public static final long MILLISECOND = 1l;
    public static final long SECOND = 1000 * MILLISECOND;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 格式的本地时间转为 UTC 时间字符串
     */
    public static String convertDate2UTC(String curDate) {

        // The calendar is cleared before setTime. If parsing fails, it keeps the cleared epoch
        // value and the shift below still runs on it.
        Calendar nowTime = Calendar.getInstance();
        nowTime.clear();
        try {
            nowTime.setTime(MMddYYYY_HHmmss.parse(curDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        /*
         * 取得当前时区的UTC标准时间
         */
        nowTime.add(Calendar.MILLISECOND, -(nowTime.get(Calendar.ZONE_OFFSET) + nowTime.get(Calendar.DST_OFFSET)));
        // Fields are read in the default zone, so they show the UTC wall clock. Example: at UTC+8
        // with no daylight time, 08:05:00 local becomes 00:05:00, and 02:00 rolls back to 18:00 of
        // the previous day.
        int year = nowTime.get(Calendar.YEAR);
        // MONTH is zero-based, so adding 1 gives 1..12.
        int month = nowTime.get(Calendar.MONTH) + 1;
        int day = nowTime.get(Calendar.DAY_OF_MONTH);
        int hour = nowTime.get(Calendar.HOUR_OF_DAY);
        int min = nowTime.get(Calendar.MINUTE);
        int ss = nowTime.get(Calendar.SECOND);
        return String.format("%d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, min, ss);
    }

    /**
     * 把字符串格式的转为 UTC/GMT的时间
     *
     * @return 格式化后的UTC 本地化 Calendar
     */
    public static Calendar getUTCCalendar(String curDate) {
        Calendar nowTime = null;
        try {
            nowTime = getUTCCalendar(MMddYYYY_HHmmss.parse(curDate));
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns the current local time, not shifted and not null.
            return Calendar.getInstance();
        }
        return nowTime;

    }

    /**
     * 把Date 转为 UTC/GMT的时间
     */
    public static Calendar getUTCCalendar(Date curDate) {
        Calendar calendar = null;
        calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(curDate);
        // The offsets are those in force at that instant, so the daylight part follows the date.
        // The calendar keeps the default zone, so its fields read as UTC wall-clock time, but
        // getTime() no longer equals the original instant.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
        return calendar;
    }


    /**
     * Schedule 周计划的开始时间
     *
     * @param nowTime 格式化后的UTC 时间
     */
    public static String getScheduleStart(Calendar nowTime) {
        // DAY_OF_WEEK is 1 (Sunday) .. 7 (Saturday) whatever day the week starts on, so
        // Sunday..Saturday map to 0..6. The result looks like "1 08:05".
        int day = nowTime.get(Calendar.DAY_OF_WEEK) - 1;
        return day + " " + String.format("%02d", nowTime.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", nowTime.get(Calendar.MINUTE));
    }

    /**
     * 日期
     */
    public static String getDateHeader(Calendar nowTime) {
        // Month and day are zero padded and the year is not. Month 3, day 5 gives "0305" followed
        // by the four-digit year.
        return String.format("%02d", (nowTime.get(Calendar.MONTH) + 1)) + String.format("%02d", nowTime.get(Calendar.DAY_OF_MONTH)) + nowTime.get(Calendar.YEAR);
    }

    /**
     * Schedule 的时间 字符串转为 分钟
     *
     * @param time "00:00:00" 形式，忽略秒差
     */
    public static int convertTime2Mins(String time) {
        String[] timeArray = time.split(":");
        // Only hour and minute count, so "07:30:59" gives 7*60+30 = 450. Input without a colon
        // throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(timeArray[0]) * 60 + Integer.parseInt(timeArray[1]);
    }

    /**
     * 系统时区偏移（小时）
     */
    public static int systemTimeZoom(Calendar nowTime) {
        // Integer division truncates toward zero, so a +5:30 offset reports 5.
        return (nowTime.get(Calendar.ZONE_OFFSET) + nowTime.get(Calendar.DST_OFFSET)) / 1000 / 60 / 60;
    }

    /**
     * 12小时制转24小时制
     *
     * @param time  hh:mm:ss
     */
    public static String convert24(String time, boolean isAM) {
        // Needs two leading hour digits. A PM "08:15:00" becomes "20:15:00", a PM "12:xx" stays,
        // an AM "12:xx" becomes "00:xx", and other AM input is returned unchanged.
        int index = Integer.parseInt(time.trim().substring(0, 2));
        if (!isAM && index < 12) {
            index += 12;
            // The hour is rebuilt as a number: a PM "08" becomes "20". The first two characters
            // are assumed to be digits.
            time = index + time.substring(2);
        } else if (isAM && index == 12) {
            time = "00" + time.substring(2);
        }
        return time;
    }


    // 按 HH:mm:ss 格式规范化时间，解析失败返回 null
    public static String convertTime(String time) {
        String returnTime = null;
        try {
            // The parse is lenient, so reformatting pads fields and rolls over overflow: "7:5:0"
            // becomes "07:05:00", and "25:00:00" becomes "01:00:00".
            Date t1 = HHmmss.parse(time);
            returnTime = HHmmss.format(t1);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return returnTime;
    }
}
