/*
 * Helpers that turn EPG entries, whose start and end times are seconds since the epoch, into day
 * checks, current and next lookups, display strings and category resource ids. The date methods
 * share one static calendar and are synchronized on the class, so its set-then-read steps don't
 * interleave. The current and next lookups scan a vector in the caller's order, so their results
 * depend on how the caller sorted it. The category mappers turn pglue category constants into
 * drawable, string and color ids, and treat unknown values as the default category.
 */
package com.britevan.eyetv.utils;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.portablelib.swig.pglue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class EPGUtils {
    public static final int ONE_DAY_MSEC = 86400000;
    public static final int ONE_HOUR_MSEC = 3600000;
    /**
     * Query intervals are in seconds, not milliseconds. Dividing by 1000 gives 14400 for four
     * hours, and the day, week and twenty-year values follow as 86400, 604800 and 630720000; the
     * last one counts no leap days.
     */
    public static final long EPG_QUERY_INTERVAL_CURRENT_NEXT = 4L * ONE_HOUR_MSEC /
            1000L;
    public static final long EPG_QUERY_INTERVAL_ONE_DAY = 24L * ONE_HOUR_MSEC / 1000L;
    public static final long EPG_QUERY_INTERVAL_ONE_WEEK = 7L * EPG_QUERY_INTERVAL_ONE_DAY;
    public static final long EPG_QUERY_INTERVAL_20_YEARS = 20L * 365L * EPG_QUERY_INTERVAL_ONE_DAY;

    public static String packageName = ActivityUtils.getAppPackageName();
    /**
     * Computed once when the class loads, so a later change of package name is never seen; getTime
     * reads it through isClearstream to choose between the 24-hour and 12-hour formats.
     */
    static boolean isClearstreamApp = packageName.equals("com.antennasdirect.clearstreamtv");

    public static boolean isClearstream() {
        return isClearstreamApp;
    }

    /**
     * Shared 24-hour format; it is public and mutable, and getTime replaces it with a 12-hour
     * pattern on every call when the app id matches.
     */
    public static SimpleDateFormat mTimingFormat = new SimpleDateFormat("HH:mm");

    /**
     * Scratch calendar that compareEventDate overwrites on each call; it is safe to reuse only
     * because every method here that touches it is static synchronized and so holds the class
     * lock.
     */
    protected static final GregorianCalendar mCalender = new GregorianCalendar();

    public static long getCurrentTimeSec() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Truncates the given date to local midnight, then places the event start, converted from
     * seconds to milliseconds, against a 24-hour window from that point. It returns -1 before the
     * window, 0 inside it and 1 at or after its end; isEventFromDate, isEventFromToday and
     * isEventFromTomorrow all test for 0.
     */
    public static synchronized int compareEventDate(EPGEntry event, Date date, boolean useGMT) {
        mCalender.setTime(date);
        mCalender.set(Calendar.HOUR_OF_DAY, 0);
        mCalender.set(Calendar.MINUTE, 0);
        mCalender.set(Calendar.SECOND, 0);
        mCalender.set(Calendar.MILLISECOND, 0);
        final Date startOfDay = mCalender.getTime();
        final long startTimeLocal = event.getStartTimeUTC() * 1000L;
        final long startOfDayTime;
        // With useGMT the window begins 5 hours, or 18000000 ms, after local midnight instead of
        // at it, so an event at 02:00 local counts as the previous day.
        if (useGMT)
            startOfDayTime = startOfDay.getTime() + 1L * ONE_HOUR_MSEC * 5L;
        else
            startOfDayTime = startOfDay.getTime();
        final long daymsec = ONE_DAY_MSEC;

        // Worked case: with midnight at M, a start of M plus 23 hours gives 0, while M plus 24
        // hours gives 1 because the window's end is excluded.
        if (startTimeLocal >= startOfDayTime + daymsec)
            return 1;
        else if (startTimeLocal < startOfDayTime)
            return -1;
        return 0;
    }

    /**
     * Half-open interval: an event ending at 21:00 does not contain 21:00, so with back-to-back
     * events only the one starting then matches.
     */
    public static synchronized boolean isTimeContainedInEvent(long timesec_GMT, EPGEntry event) {
        final long startTimeLocal = event.getStartTimeUTC();
        final long endTimeLocal = event.getEndTimeUTC();
        return timesec_GMT >= startTimeLocal && timesec_GMT < endTimeLocal;
    }

    public static synchronized boolean isCurrentEvent(EPGEntry event) {
        return isTimeContainedInEvent(getCurrentTimeSec(), event);
    }

    public static synchronized boolean isEventFromDate(EPGEntry event, Date date, boolean useGMT) {
        return compareEventDate(event, date, useGMT) == 0;
    }

    public static synchronized boolean isEventFromToday(EPGEntry event, boolean useGMT) {
        Date now = new Date();
        return isEventFromDate(event, now, useGMT);
    }

    /**
     * Adds 24 hours to now before compareEventDate truncates to midnight, so tomorrow is the local
     * day containing that instant.
     */
    public static synchronized boolean isEventFromTomorrow(EPGEntry event, boolean useGMT) {
        Date today = new Date();
        return isEventFromDate(event, new Date(today.getTime() + ONE_DAY_MSEC), useGMT);
    }

    public static synchronized boolean isPM(EPGEntry event) {
        return isPM(event.getStartTimeUTC());
    }

    /**
     * Drops any fraction of a second, then reads the hour in the default time zone; 12:00 local
     * gives true and 11:59 gives false.
     */
    public static synchronized boolean isPM(double start_date_GMT) {
        long startTimeSec = (long) start_date_GMT;

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startTimeSec * 1000));

        return calendar.get(Calendar.HOUR_OF_DAY) >= 12;
    }

    public static synchronized String getDateString(double time_GMT, int formatLevel) {
        // The cast applies to time_GMT before the multiplication, so fractional seconds are
        // dropped rather than kept as milliseconds.
        final Date now_date = new Date((long) time_GMT * 1000L);
        String datetime = "";
        // Levels 1 to 3 append a locale-dependent date to a day-name prefix; any formatLevel
        // outside 0 to 3 returns an empty string.
        switch (formatLevel) {
            case 0: // "19.05."
                datetime = new SimpleDateFormat("dd.MM.").format(now_date);
                break;
            case 1: // "Mon, Jan 19, 1998"
                datetime = new SimpleDateFormat("EEE").format(now_date) + ", " +
                        DateFormat.getDateInstance(DateFormat.MEDIUM).format(now_date);
                break;
            case 2: // "Monday, January 19, 1998"
                datetime = new SimpleDateFormat("EEEE").format(now_date) + ", " +
                        DateFormat.getDateInstance(DateFormat.LONG).format(now_date);
                break;
            case 3: // "Monday, January 19, 1998 20:00"
                datetime = new SimpleDateFormat("EEEE").format(now_date) + ", " +
                        DateFormat.getDateInstance(DateFormat.LONG).format(now_date) + " " +
                        new SimpleDateFormat("HH:mm").format(now_date);
                break;
        }

        return datetime;
    }

    public static synchronized String getTime(double timestamp) {
        long time = (long) timestamp;
        // For that app id the shared format is replaced, so a 20:00 start prints as 08:00 PM here
        // and in any other user of mTimingFormat.
        if (isClearstream()) {
            mTimingFormat = new SimpleDateFormat("hh:mm a");
        }
        return mTimingFormat.format(new Date(time * 1000));
    }

    public static String getStartTime(EPGEntry event, String prefix) {
        String time = "";
        if (event != null)
            time = prefix + getTime(event.getStartTimeUTC());
        return time;
    }

    public static String getEndTime(EPGEntry event) {
        String time = "";
        if (event != null)
            time = getTime(event.getEndTimeUTC());
        return time;
    }

    /**
     * Returns the first entry, in vector order, whose half-open interval holds the time; a null
     * vector or no match gives null.
     */
    public static EPGEntry getCurrentEvent(long timesec_GMT, Vector<EPGEntry> events) {
        if (events == null)
            return null;

        for (EPGEntry event : events) {
            if (isTimeContainedInEvent(timesec_GMT, event)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Returns the first entry, in vector order, starting at or after the current one's end; this
     * is the immediate successor only when the vector is sorted by start time. A null argument or
     * no later entry gives null.
     */
    public static EPGEntry getNextEvent(Vector<EPGEntry> events, EPGEntry currentEvent) {
        if (currentEvent != null && events != null) {
            for (EPGEntry event : events) {
                long startNext = event.getStartTimeUTC();
                long endCurr = currentEvent.getEndTimeUTC();
                if (startNext >= endCurr) {
                    return event;
                }
            }
        }
        return null;
    }

    /**
     * Produces the start time, two spaces and the title, for example 20:00  News, with the rating
     * suffix added only when the debug flag is on; a null event gives a single space.
     */
    public static String getChannelListEPGText(EPGEntry event) {
        String title = " ";

        if (event != null) {
            title = getStartTime(event, "") + "  " + event.getTitle();
            if (Feature.Debug.ShowEpgRatings) {
                title += getEpgRatingDebugString(event);
            }
        }
        return title;
    }

    public static String getChannelListEPGTitle(EPGEntry event) {
        String title = " ";

        if (event != null) {
            title = event.getTitle();
            if (Feature.Debug.ShowEpgRatings) {
                title += getEpgRatingDebugString(event);
            }
        }
        return title;
    }

    /**
     * Appends country code, rating age, content description and ATSC rating in brackets, for
     * example [1/12/0/TV-PG].
     */
    public static String getEpgRatingDebugString(EPGEntry event) {
        if (event == null) {
            return "";
        }
        ParentalControl parentalControl = event.getParentalControl();
        return String.format(" [%d/%d/%d/%s]",
                parentalControl.getCountryCode(),
                parentalControl.getRatingAge(),
                parentalControl.getContentDescription(),
                parentalControl.getAtscTvRating());
    }


    /**
     * The Default category and any unmatched value both map to epg_guide_cat_8; if two constants
     * shared a value, the first matching branch would win.
     */
    public static int getCategoryColorResource(int category) {
        if (category == pglue.kEpgStoreEntryColor_Sport)
            return R.drawable.epg_guide_cat_1;
        if (category == pglue.kEpgStoreEntryColor_News)
            return R.drawable.epg_guide_cat_2;
        if (category == pglue.kEpgStoreEntryColor_Documentary)
            return R.drawable.epg_guide_cat_3;
        if (category == pglue.kEpgStoreEntryColor_Children)
            return R.drawable.epg_guide_cat_4;
        if (category == pglue.kEpgStoreEntryColor_Movie)
            return R.drawable.epg_guide_cat_5;
        if (category == pglue.kEpgStoreEntryColor_Series)
            return R.drawable.epg_guide_cat_6;
        if (category == pglue.kEpgStoreEntryColor_Music)
            return R.drawable.epg_guide_cat_7;
        if (category == pglue.kEpgStoreEntryColor_Default)
            return R.drawable.epg_guide_cat_8;
        if (category == pglue.kEpgStoreEntryColor_Show)
            return R.drawable.epg_guide_cat_9;
        return R.drawable.epg_guide_cat_8; // Default is "other"
    }

    /**
     * Provide a mapping from values of enum EPG_STORE_ENTRY_COLOR to
     * the resource-id of its textual name
     *
     * @param category one of the kEpgStoreEntryColor_* values
     * @return the resource-id of the category name represented by category
     */
    public static int getCategoryStringResource(int category) {
        if (category == pglue.kEpgStoreEntryColor_Default)
            return R.string._0; // No category
        if (category == pglue.kEpgStoreEntryColor_Series)
            return R.string.atsc_114; // Series
        if (category == pglue.kEpgStoreEntryColor_Movie)
            return R.string._1; // Movies
        if (category == pglue.kEpgStoreEntryColor_Music)
            return R.string._6; // Music
        if (category == pglue.kEpgStoreEntryColor_Sport)
            return R.string._4; // Sport
        if (category == pglue.kEpgStoreEntryColor_News)
            return R.string._2; // News
        if (category == pglue.kEpgStoreEntryColor_Children)
            return R.string._5; // Children
        if (category == pglue.kEpgStoreEntryColor_Documentary)
            return R.string.atsc_59; // Documentary
        if (category == pglue.kEpgStoreEntryColor_Show)
            return R.string._3; // Show
        // Unknown categories fall back to the same string as the Default category.
        return R.string._0; // No category
    }

    /**
     * Provide a mapping from values of enum EPG_STORE_ENTRY_COLOR to
     * the resource-id of its color
     *
     * @param category one of the kEpgStoreEntryColor_* values
     * @param light    whether the light variant of the color is wanted
     * @return the resource-id of the category color represented by category
     */
    public static int getCategoryColor(int category, boolean light) {
        // Each category has a light and a dark color, chosen by the flag; unmatched values use the
        // default pair, as in the final return.
        if (category == pglue.kEpgStoreEntryColor_Sport)
            return light ? R.color.epg_store_entry_color_sport_light : R.color.epg_store_entry_color_sport_dark;
        if (category == pglue.kEpgStoreEntryColor_News)
            return light ? R.color.epg_store_entry_color_news_light : R.color.epg_store_entry_color_news_dark;
        if (category == pglue.kEpgStoreEntryColor_Documentary)
            return light ? R.color.epg_store_entry_color_documentary_light : R.color.epg_store_entry_color_documentary_dark;
        if (category == pglue.kEpgStoreEntryColor_Children)
            return light ? R.color.epg_store_entry_color_children_light : R.color.epg_store_entry_color_children_dark;
        if (category == pglue.kEpgStoreEntryColor_Movie)
            return light ? R.color.epg_store_entry_color_movie_light : R.color.epg_store_entry_color_movie_dark;
        if (category == pglue.kEpgStoreEntryColor_Series)
            return light ? R.color.epg_store_entry_color_series_light : R.color.epg_store_entry_color_series_dark;
        if (category == pglue.kEpgStoreEntryColor_Music)
            return light ? R.color.epg_store_entry_color_music_light : R.color.epg_store_entry_color_music_dark;
        if (category == pglue.kEpgStoreEntryColor_Default)
            return light ? R.color.epg_store_entry_color_default_light : R.color.epg_store_entry_color_default_dark;
        if (category == pglue.kEpgStoreEntryColor_Show)
            return light ? R.color.epg_store_entry_color_show_light : R.color.epg_store_entry_color_show_dark;
        // Default is "other"
        return light ? R.color.epg_store_entry_color_default_light : R.color.epg_store_entry_color_default_dark;
    }


}
