package com.britevan.eyetv.utils.schedule;

/**
 * One scheduled recording of the box's RList reply ({"result":[...]}), filled by Gson. The field
 * names are the JSON keys; the same keys are named by R.string.recording_schedule_bean_*.
 * time is "<weekday 0-6> HH:mm" in UTC, week and year give the week it starts in, min the
 * duration in minutes, repeat is "yes" or "no", and flag is what DelInfo takes to delete it.
 */
public class ScheduleBean {
    private String time;
    private int week;
    private int year;
    private int min;
    private String repeat;
    private String epg;
    private String channel;
    private String channel_id;
    private String flag;

    public String getTime() {
        return time;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public int getMin() {
        return min;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getEpg() {
        return epg;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getFlag() {
        return flag;
    }

}
