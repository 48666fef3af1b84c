package com.britevan.eyetv.utils.schedule;

/**
 * One running recording of the box's rstatus reply ({"result":[...]}), filled by Gson. The field
 * names are the JSON keys (see R.string.recording_schedule_bean_*). time, week, year and min
 * have the same form as in ScheduleBean; session is the box session that records, name its
 * title.
 */
public class ScheduleRecordingBean {
    private String time;
    private int week;
    private int year;
    private int min;
    private String session;
    private String name;
    private String channel;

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

    public String getSession() {
        return session;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }
}
