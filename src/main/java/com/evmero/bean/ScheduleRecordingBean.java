/*
 * Models one scheduled recording for display. setTime turns a week-relative UTC slot into a local
 * date and a 12-hour start time, rewrites the repeat field into a label, and for one-off entries
 * computes a progress percent. It reads years, weeks, mins and repeat, so setYears, setWeeks,
 * setDuration and setRepeat must run before it. Date work is delegated to DateUtils and DateUtil.
 */
package com.evmero.bean;

import android.util.Log;

import com.britevan.eyetv.utils.DateUtils;
import com.evmero.netepg.util.DateUtil;
import com.evmero.util.GlobalUtils;

import java.text.ParseException;

public class ScheduleRecordingBean {
    private static final String TAG = "ScheduleRecordingBean";

    private String session;
    private String rListFlag;
    private String title;
    private String date;
    private String startTime;
    private String channel;
    /**
     * Starts empty rather than null; setTime calls equals on it, and only an empty value triggers
     * the percent calculation.
     */
    private String repeat="";
    private String duration;
    private int percent;
    private int weeks;
    private int years;
    private int mins;


    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getrListFlag() {
        return rListFlag;
    }

    public void setrListFlag(String rListFlag) {
        this.rListFlag = rListFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public int getMins() {
        return mins;
    }

    public void setMins(int mins) {
        this.mins = mins;
    }

    /**
     * Stores the raw minutes for the percent calculation and builds an HH:MM:00 string; for
     * example 125 gives hour 2 and minute 5, so "02:05:00", and 45 gives "00:45:00".
     */
    public void setDuration(int mins) {
        setMins(mins);
        int hour = mins / 60;
        int minite = mins % 60;
        if (hour > 0) {
            if (minite >= 10) {
                this.duration = (hour < 10 ? "0" : "") + hour + ":" + minite + ":00";
            } else {
                this.duration = (hour < 10 ? "0" : "") + hour + ":0" + minite + ":00";
            }
        } else {
            if (minite >= 10) {
                this.duration = "00:" + minite + ":00";

            } else {
                this.duration = "00:0" + minite + ":00";
            }
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getWeeks() {
        return weeks;
    }

    public void setWeeks(int weeks) {
        // Every value except 52 is stored one higher, for example 10 becomes 11, while 52 stays
        // 52.
        if (weeks != 52) {
            this.weeks = weeks + 1;
        } else {
            this.weeks = weeks;
        }

    }

    public int getYears() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }

    /**
     * Expects a leading day digit, one skipped character, then an hour and minute text to which
     * ":00" is appended.
     */
    public void setTime(String time) {

        //字符串分割获取天的序数 与 时间
        int weekOfDay = Integer.parseInt(time.substring(0, 1));
        // Day 0 lowers the stored week by one, and this happens again on each call with day 0, so
        // setTime should run once per entry.
        if (weekOfDay == 0) {
            this.weeks--;
        }
        String times = time.substring(2, time.length()) + ":00";

        //获取周一的日期
        String startUTCDayOfWeekNo = DateUtils.getStartDayOfWeekNo(this.years, this.weeks);
        //获取天对应的日期
        startUTCDayOfWeekNo = DateUtils.getSpecifiedDayAfter(startUTCDayOfWeekNo, weekOfDay);
        Log.d(TAG, "setTime: startUTCDayOfWeekNo = "+startUTCDayOfWeekNo);

        //获取日期 + 时间的UTC
        String UTCdate = startUTCDayOfWeekNo + " " + times;

        //将UTC时间转为时区内的时间
        String strTime = DateUtils.utc2Local(UTCdate);
        Log.d(TAG, "setTime: recordTime = "+strTime);

        // The first ten characters become the date; whatever follows is kept as startTime, which
        // is why the hour parsing below trims it.
        date = strTime.substring(0, 10);
        startTime = strTime.substring(10, strTime.length());

        //设置重复周期
        try {
            int weeks = DateUtils.getWeekOfDate(DateUtil.yyyyMMdd.parse(date));
            //(repeat="yes")表示为普通录播设置重复周期
            if (repeat.equals("yes")) {
                StringBuilder weeksOfDay = new StringBuilder();
                // getWeekOfDate is read as 0 for Sunday through 6 for Saturday; any other value
                // leaves the label as just "Repeat:".
                switch (weeks){
                    case 0:
                        weeksOfDay.append("Sun.");
                        break;
                    case 1:
                        weeksOfDay.append("Mon.");
                        break;
                    case 2:
                        weeksOfDay.append("Tue.");
                        break;
                    case 3:
                        weeksOfDay.append("Wed.");
                        break;
                    case 4:
                        weeksOfDay.append("Thur.");
                        break;
                    case 5:
                        weeksOfDay.append("Fri.");
                        break;
                    case 6:
                        weeksOfDay.append("Sat.");
                        break;
                   default:
                       break;

                }
                repeat = "Repeat:" + weeksOfDay.toString();
                weeksOfDay.delete(0,weeksOfDay.length());

            } else if (repeat.equals("no")) {    //repeat="no" 表示为一次性录播
                repeat = "Repeat:None";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The hour is taken from the first two characters after trimming; for example "13:30:00"
        // becomes "01:30:00 PM", "12:30:00" stays "12:30:00 PM", and "00:15:00" becomes "12:15:00
        // AM".
        int h = Integer.parseInt(startTime.trim().substring(0,2).trim());
        if(h >= 12)
        {
            if(h==12)
                h = 12;
            else
                h = h - 12;
            String t = startTime.trim().substring(2) + " PM";

            if(h<10)
                startTime = "0" + h + t;
            else
                startTime = h + t;
        }else if(h == 0)
        {
            h = 12;
            String t = startTime.trim().substring(2) + " AM";
            startTime = h + t;
        }
        else
        {
            // Hours 1 to 11 keep their original text and only get the " AM" suffix.
            startTime = startTime.trim() + " AM";
        }

        // Progress is only computed for entries whose repeat is still empty, meaning neither "yes"
        // nor "no" was set.
        if (repeat.equals("") || repeat == null) {
            //计算当前录播进度
            int percent = DateUtils.getDatePoor(strTime) * 100 / (this.mins * 60);
            if (percent >= 100) {
                this.percent = 100;
            } else if (percent <= 0) {
                this.percent = 0;
            } else {
                this.percent = percent;
            }
            GlobalUtils.debug(GlobalUtils.TAG, "ScheduleRecordingBean--setTime percent =" + this.percent);
        }

    }


}
