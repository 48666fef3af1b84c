/*
 * Builds the views of a programme-guide grid and maps broadcast times to pixel positions in it.
 * Times are measured from a guide day that begins at START_TIME_HOUR local time:
 * getAlignedEpgStartTime gives the start of that day, and getPixelsFromTime turns a time into an x
 * offset. getChannelViewForChannel makes the channel label rows, getEpgViewTopPosition gives the y
 * position of a row, and addEpgViewForEpgEvent adds a positioned, coloured event button to a
 * container for one programme. The event backgrounds are built once into static state by
 * initializeItemCache, which addEpgViewForEpgEvent calls before it looks up a category background,
 * and updateChannelUpdateSpinner moves a shared spinner icon between channel labels.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.ui.GuideActivityDetails;
import com.britevan.eyetv.ui.controls.EpgHorizontalScrollView;
import com.britevan.eyetv.ui.controls.EpgVerticalScrollView;

import java.util.Calendar;
import java.util.Date;

public class GuideUiUtils {

    /**
     * Hour of the local day at which a guide day starts; both time helpers shift times back by
     * this many hours before they read the calendar fields.
     */
    public static final int START_TIME_HOUR = 5;
    /**
     * These pixel sizes are read from the app resources once, when the class is first initialized,
     * so the resources must be reachable by then.
     */
    public static final int EPG_EVENT_MARGIN_PIXELS = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_margin);
    public static final int EPG_EVENT_MARGIN_PIXELS_DOUBLE = (EPG_EVENT_MARGIN_PIXELS * 2);
    public static final int EPG_EVENT_PADDING_PIXELS_DOUBLE = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_padding) * 2;
    public static final int EPG_HOURS_PIXELS_1 = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_event_width_hours_1);
    public static final int EPG_HOURS_PIXELS_24 = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_event_width_hours_24);
    public static final int CHANNEL_LIST_WIDTH = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_channel_list_width);
    public static final int CHANNEL_LIST_ITEM_HEIGHT = EyeTVApp.getAppResources().getDimensionPixelSize(R.dimen.epg_fullscreen_channel_height);

    // -------------------------
    // Start Epg Item Cache
    // -------------------------
    private static boolean mEpgItemCacheInitialized = false;
    /**
     * Cache filled by initializeItemCache, where -1 and null mean it has not run yet. The style is
     * an attribute resource passed to each EpgViewItem constructor.
     */
    private static int mEpgItemButtonStyle = -1;
    private static int mEpgItemButtonPadding = -1;
    private static int mEpgItemButtonHeight = -1;
    /**
     * One state list per guide category, chosen by getCategoryButtonStyle; each event view gets a
     * new drawable made from one of these.
     */
    private static StateListDrawable mEpgItemButtonBackgroundSport = null;
    private static StateListDrawable mEpgItemButtonBackgroundNews = null;
    private static StateListDrawable mEpgItemButtonBackgroundDocumentary = null;
    private static StateListDrawable mEpgItemButtonBackgroundChildren= null;
    private static StateListDrawable mEpgItemButtonBackgroundMovie = null;
    private static StateListDrawable mEpgItemButtonBackgroundSeries = null;
    private static StateListDrawable mEpgItemButtonBackgroundMusic = null;
    private static StateListDrawable mEpgItemButtonBackgroundDefault = null;
    private static StateListDrawable mEpgItemButtonBackgroundShow = null;
    // -------------------------
    // End Epg Item Cache
    // -------------------------

    public static int getPixelsFromTime(long timeSeconds, int offsetMinutes) {

        // Converts a time in seconds to an x offset: the minutes since the guide day began, plus
        // offsetMinutes, scaled at EPG_HOURS_PIXELS_1 pixels per hour. Calendar uses the default
        // time zone, so the result follows local clock time.
        Calendar cal = Calendar.getInstance();
        // shift by the guide's start hour so that a guide day begins at START_TIME_HOUR
        cal.setTime(new Date((timeSeconds - START_TIME_HOUR * 3600) * 1000));
        int minutesOfDay = (cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE);
        // Holds pixelsPerHour * offsetMinutes, which the division by 60 below turns into
        // offsetMinutes worth of pixels. Example with EPG_HOURS_PIXELS_1 = 120: offsetMinutes 30
        // and 150 minutes give (120 * 150 + 120 * 30) / 60 = 360.
        int fullXPixelsPerDay = (EPG_HOURS_PIXELS_1 * offsetMinutes);
        int pixelsPerHour = EPG_HOURS_PIXELS_1;
        // Integer division truncates. Example: with offsetMinutes 0, EPG_HOURS_PIXELS_1 = 120 and 150
        // minutes, the result is 120 * 150 / 60 = 300 pixels.
        return (pixelsPerHour * minutesOfDay + fullXPixelsPerDay) / 60;
    }

    // returns the time in seconds (UTC time in seconds since Unix epoch)
    public static long getAlignedEpgStartTime(long timeInMs) {

        // The argument is handled as seconds: it is shifted back START_TIME_HOUR hours and
        // multiplied by 1000, and then the clock fields are reset to START_TIME_HOUR:00:00.000 of
        // that shifted day. A time before 05:00 local therefore maps to 05:00 of the previous day.
        // For example, 03:00 becomes 22:00 the day before and then 05:00 of that day, while 14:00
        // maps to 05:00 of the same day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date((timeInMs - START_TIME_HOUR * 3600) * 1000));
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, START_TIME_HOUR);
        long startTimeMs = cal.getTimeInMillis();
        // Milliseconds were zeroed above, so this division is exact.
        return startTimeMs / 1000;
    }

    public static View getChannelViewForChannel(Resources resources, LayoutInflater inflater, Channel channel, ViewGroup container,
            boolean showExtendedChannel, int epgChannelHeight, int epgChannelItemLayout) {

        // Inflated without attaching to the container, so the caller must add the returned view.
        TextView channelName = (TextView)inflater.inflate(epgChannelItemLayout, container, false);

        // set the broadcaster icon to right of the channel text
        int drawable = channel.getBroadcasterIconId();
        // A broadcaster icon id of 0 means there is no icon, and the label is left without a
        // compound drawable or a tag.
        if (drawable != 0) {
            Drawable icon = resources.getDrawable(drawable);
            // setCompoundDrawables uses the drawable's own bounds, so they are first set to a
            // square as tall as a channel row.
            icon.setBounds(0, 0, epgChannelHeight, epgChannelHeight);
            channelName.setCompoundDrawables(null, null, icon, null);
            // The icon is kept as the tag so that updateChannelUpdateSpinner can put it back after
            // the spinner has replaced it.
            channelName.setTag(icon);
        }
        // Two-line label with the channel number first and the channel name second.
        channelName.setText(channel.getChannelNumberString(showExtendedChannel) + "\n" + channel.getName());

        return channelName;
    }

    /**
     * Y position of a row: the rows above it times the channel row height, plus one event margin.
     * Example: 3 rows of 60 pixels with a 4-pixel margin give 184.
     */
    public static int getEpgViewTopPosition(int numCombinedChannels) {
        return ((numCombinedChannels * GuideUiUtils.CHANNEL_LIST_ITEM_HEIGHT) + GuideUiUtils.EPG_EVENT_MARGIN_PIXELS);
    }

    public static void addEpgViewForEpgEvent(EPGEntry epgEntry, Channel channel, int topPosition, long startTimeSecs, long timeSpanSeconds, double epgEventStartTimeSeconds, double epgEventEndTimeSeconds,
            LayoutInflater inflater, ViewGroup container, CompoundButton.OnCheckedChangeListener onCheckChangeListener, EpgHorizontalScrollView epgHorizontalScrollView, EpgVerticalScrollView epgVerticalScrollView) {

        // Must run before getCategoryButtonStyle, because its cached backgrounds are null until
        // the cache is initialized.
        initializeItemCache(container.getContext());
        EpgHorizontalScrollView.EpgViewItem epgEventView = new EpgHorizontalScrollView.EpgViewItem(container.getContext(), null, mEpgItemButtonStyle, epgHorizontalScrollView, epgVerticalScrollView);
        // newDrawable gives this view its own drawable instance built from the cached state list,
        // rather than the cached object itself.
        UIUtils.setBackground(epgEventView, getCategoryButtonStyle(epgEntry.getCategory()).getConstantState().newDrawable());

        epgEventView.setOnCheckedChangeListener(onCheckChangeListener);
        // The tag carries the entry and its channel for the code that handles this view.
        epgEventView.setTag(new GuideActivityDetails.EpgDetailsEvent(epgEntry, channel));
        epgEventView.setClickable(true);
        epgEventView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        epgEventView.setPadding(mEpgItemButtonPadding, mEpgItemButtonPadding, mEpgItemButtonPadding, mEpgItemButtonPadding);

        // Compute layout parameters
        int rightOffset = (int)((epgEventStartTimeSeconds - startTimeSecs) * EPG_HOURS_PIXELS_24 / timeSpanSeconds);
        // Times are scaled so that timeSpanSeconds covers EPG_HOURS_PIXELS_24 pixels, and
        // rightOffset is the event's left edge. The width runs to the scaled end time minus one
        // margin on each side, which matches the margin added to leftMargin below. Example with
        // EPG_HOURS_PIXELS_24 = 2880 and a span of 86400 seconds: an event from 3600 to 7200
        // seconds after startTimeSecs gives an offset of 120 and a width of 240 - 120 - 2 *
        // margin. An event that starts before startTimeSecs gets a negative offset.
        int eventWidth = (int)((epgEventEndTimeSeconds - startTimeSecs) * EPG_HOURS_PIXELS_24 / timeSpanSeconds) - rightOffset - EPG_EVENT_MARGIN_PIXELS_DOUBLE;
        int eventHeight = mEpgItemButtonHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(eventWidth, eventHeight);
        params.topMargin = topPosition;
        params.leftMargin = rightOffset + EPG_EVENT_MARGIN_PIXELS;

        String epgEventLabel = null;
        String startTime = EPGUtils.getTime(epgEntry.getStartTimeUTC());

        // the event is only labelled if at least the start time fits
        if ((epgEventView.getPaint().measureText(startTime) + EPG_EVENT_MARGIN_PIXELS_DOUBLE + EPG_EVENT_PADDING_PIXELS_DOUBLE) < eventWidth) {

            if (Feature.Debug.ShowEpgRatings) {

                // append the debug epg info to the start time
                epgEventLabel = startTime + EPGUtils.getEpgRatingDebugString(epgEntry);
            } else {

                epgEventLabel = startTime;
            }
            // Label layout: the start time (with debug rating text when that is enabled), a space,
            // the title, and then the short description on a second line.
            epgEventLabel += " " + epgEntry.getTitle();
            epgEventLabel += "\n" + epgEntry.getShortDescription();

            epgEventView.setText(TextUtils.getFormattedEpgString(epgEventLabel));
        }

        // An event too narrow for its start time is still added, just without text.
        container.addView(epgEventView, params);
    }

    public static void addEmptyEpgView(LayoutInflater inflater, ViewGroup container, int width, int height) {

        // Blank placeholder of the given size; the same parameters are set on the view and passed
        // to addView.
        LinearLayout emptyEpgView = new LinearLayout(container.getContext());
        FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(width, height);
        emptyEpgView.setLayoutParams(relativeLayoutParams);

        container.addView(emptyEpgView, relativeLayoutParams);
    }

    public static void updateChannelUpdateSpinner(AnimationDrawable spinner, TextView oldTextView, TextView newTextView)
    {
        // One spinner drawable is shared between labels. It is stopped first, so passing a null
        // newTextView leaves it stopped.
        spinner.stop();

        // set the old text view's icon to the original image (if necessary)
        if (oldTextView != null)
        {
            // Restores the icon that getChannelViewForChannel saved as the tag; a label without
            // that tag loses its right-hand drawable.
            oldTextView.setCompoundDrawables(null, null, (Drawable)oldTextView.getTag(), null);
        }

        // set the new text view's icon to the spinner (if necessary)
        if (newTextView != null)
        {
            // setCompoundDrawables does not size the drawable, so the spinner keeps whatever
            // bounds it already has.
            newTextView.setCompoundDrawables(null, null, spinner, null);
            spinner.start();
        }
    }

    // -------------------------
    // Start Epg Item Cache
    // -------------------------
    private static void initializeItemCache(Context context) {

        // The body runs only until the flag is set. Values such as the flat-UI setting are
        // captured on the first call, and later changes are not picked up.
        if (true == mEpgItemCacheInitialized) {
            return;
        }

        Resources res = context.getResources();

        // The flat and gradient styles differ both in the button style attribute and in the
        // backgrounds built below.
        mEpgItemButtonStyle = Config.isFlatUiEnabled() ? R.attr.uiGuideEntryButtonFlat : R.attr.uiGuideEntryButton;
        mEpgItemButtonPadding = res.getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_padding);
        mEpgItemButtonHeight = res.getDimensionPixelSize(R.dimen.epg_fullscreen_epg_item_height);

        if (Config.isFlatUiEnabled()) {
            // Flat backgrounds use only the dark shade of each category colour as a solid fill.
            mEpgItemButtonBackgroundSport = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_sport_dark);
            mEpgItemButtonBackgroundNews = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_news_dark);
            mEpgItemButtonBackgroundDocumentary = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_documentary_dark);
            mEpgItemButtonBackgroundChildren = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_children_dark);
            mEpgItemButtonBackgroundMovie = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_movie_dark);
            mEpgItemButtonBackgroundSeries = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_series_dark);
            mEpgItemButtonBackgroundMusic = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_music_dark);
            mEpgItemButtonBackgroundDefault = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_default_dark);
            mEpgItemButtonBackgroundShow = createItemBackgroundStatesFlat(context, res, R.color.epg_store_entry_color_show_dark);
        } else {
            // Gradient backgrounds run from the light shade at the top to the dark shade at the
            // bottom.
            mEpgItemButtonBackgroundSport = createItemBackgroundStates(res, R.color.epg_store_entry_color_sport_light, R.color.epg_store_entry_color_sport_dark);
            mEpgItemButtonBackgroundNews = createItemBackgroundStates(res, R.color.epg_store_entry_color_news_light, R.color.epg_store_entry_color_news_dark);
            mEpgItemButtonBackgroundDocumentary = createItemBackgroundStates(res, R.color.epg_store_entry_color_documentary_light, R.color.epg_store_entry_color_documentary_dark);
            mEpgItemButtonBackgroundChildren = createItemBackgroundStates(res, R.color.epg_store_entry_color_children_light, R.color.epg_store_entry_color_children_dark);
            mEpgItemButtonBackgroundMovie = createItemBackgroundStates(res, R.color.epg_store_entry_color_movie_light, R.color.epg_store_entry_color_movie_dark);
            mEpgItemButtonBackgroundSeries = createItemBackgroundStates(res, R.color.epg_store_entry_color_series_light, R.color.epg_store_entry_color_series_dark);
            mEpgItemButtonBackgroundMusic = createItemBackgroundStates(res, R.color.epg_store_entry_color_music_light, R.color.epg_store_entry_color_music_dark);
            mEpgItemButtonBackgroundDefault = createItemBackgroundStates(res, R.color.epg_store_entry_color_default_light, R.color.epg_store_entry_color_default_dark);
            mEpgItemButtonBackgroundShow = createItemBackgroundStates(res, R.color.epg_store_entry_color_show_light, R.color.epg_store_entry_color_show_dark);
        }

        mEpgItemCacheInitialized = true;
    }

    /**
     * Maps a category constant to its cached background, and any unrecognized id falls back to the
     * default one. Returns null if initializeItemCache has not yet run.
     */
    public static StateListDrawable getCategoryButtonStyle(int epgCategoryId) {

        if (epgCategoryId == pglue.kEpgStoreEntryColor_Sport) {
            return mEpgItemButtonBackgroundSport;
        } else if (epgCategoryId == pglue.kEpgStoreEntryColor_News) {
            return mEpgItemButtonBackgroundNews;
        } else if (epgCategoryId == pglue.kEpgStoreEntryColor_Documentary) {
            return mEpgItemButtonBackgroundDocumentary;
        } else if (epgCategoryId == pglue.kEpgStoreEntryColor_Children) {
            return mEpgItemButtonBackgroundChildren;
        } else if (epgCategoryId == pglue.kEpgStoreEntryColor_Movie) {
            return mEpgItemButtonBackgroundMovie;
        } else if (epgCategoryId == pglue.kEpgStoreEntryColor_Series) {
            return mEpgItemButtonBackgroundSeries;
        } else if (epgCategoryId == pglue.kEpgStoreEntryColor_Music) {
            return mEpgItemButtonBackgroundMusic;
        } else if (epgCategoryId == pglue.kEpgStoreEntryColor_Default) {
            return mEpgItemButtonBackgroundDefault;
        } else if (epgCategoryId == pglue.kEpgStoreEntryColor_Show) {
            return mEpgItemButtonBackgroundShow;
        } else {
            return mEpgItemButtonBackgroundDefault;
        }

    }

    /**
     * Builds the checked, pressed and normal drawables for one solid colour.
     */
    private static StateListDrawable createItemBackgroundStatesFlat(Context context, Resources res, int color) {

        Drawable normal = getEpgButtonNormalFlat(res, color);
        Drawable pressed = getEpgButtonPressedFlat(context, res, color);
        Drawable checked = getEpgButtonCheckedFlat(context, res, color);

        StateListDrawable list = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so checked wins over pressed. The empty
        // state set matches anything, so it must stay last.
        list.addState(new int[] { android.R.attr.state_checked }, checked);
        list.addState(new int[] { android.R.attr.state_pressed }, pressed);
        list.addState(new int[] { }, normal);

        return list;
    }

    static Drawable getEpgButtonNormalFlat(Resources res, int color) {

        // Solid rounded rectangle used for the unselected state.
        int backgroundCornerRadius = res.getDimensionPixelSize(R.dimen.epg_store_entry_background_corner_radius_flat);

        GradientDrawable out = new GradientDrawable();
        out.setColor(res.getColor(color));
        out.setCornerRadius(backgroundCornerRadius);

        return out;
    }

    static Drawable getEpgButtonPressedFlat(Context context, Resources res, int color) {
        return getEpgButtonCheckedPressedFlat(context, res, color, R.dimen.epg_store_entry_selected_item_shadow_size_pressed_flat);
    }

    static Drawable getEpgButtonCheckedFlat(Context context, Resources res, int color) {
        return getEpgButtonCheckedPressedFlat(context, res, color, R.dimen.epg_store_entry_selected_item_shadow_size_checked_flat);
    }

    /**
     * Both the pressed and checked states use this two-layer drawable. borderSizeResId only sets
     * the width of the shadow-coloured stroke on the lower layer; the width of the upper border
     * comes from a fixed dimension.
     */
    static Drawable getEpgButtonCheckedPressedFlat(Context context, Resources res, int color, int borderSizeResId) {
        // Determine the color to use
        int primaryColor = res.getColor(color);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(new int[] { R.attr.uiGuideEpgEntryBorderColor });
        // The border colour comes from the current theme, and 0 (transparent) is used when the
        // attribute is absent. The TypedArray is recycled right after it is read.
        int borderColor = typedArray.getColor(0, 0);
        typedArray.recycle();

        int backgroundColor = res.getColor(R.color.epg_store_entry_color_selected_shadow);
        int backgroundCornerRadius = res.getDimensionPixelSize(R.dimen.epg_store_entry_background_corner_radius_flat);
        int borderSize = res.getDimensionPixelSize(R.dimen.epg_store_entry_selected_item_border_size_flat);
        int backgroundSize = res.getDimensionPixelSize(borderSizeResId);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(primaryColor);

        backgroundDrawable.setCornerRadius(backgroundCornerRadius);
        backgroundDrawable.setStroke(backgroundSize, backgroundColor);

        // Transparent fill, so only this layer's stroke draws over the filled lower layer.
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.TRANSPARENT);
        borderDrawable.setCornerRadius(backgroundCornerRadius);
        borderDrawable.setStroke(borderSize, borderColor);

        // Later layers draw on top, so the border sits over the shadow stroke.
        Drawable[] layers = new Drawable[2];
        layers[0] = backgroundDrawable;
        layers[1] = borderDrawable;

        return new LayerDrawable(layers);
    }

    private static StateListDrawable createItemBackgroundStates(
            Resources res, int colorTop, int colorBottom)
    {
        // Same state order as the flat version, so checked has priority over pressed.
        Drawable normal = getEpgButtonNormal(res, colorTop, colorBottom);
        Drawable pressed = getEpgButtonPressed(res, colorTop, colorBottom);
        Drawable checked = getEpgButtonChecked(res, colorTop, colorBottom);

        StateListDrawable list = new StateListDrawable();
        list.addState(new int[] { android.R.attr.state_checked }, checked);
        list.addState(new int[] { android.R.attr.state_pressed }, pressed);
        list.addState(new int[] { }, normal);

        return list;
    }

    static Drawable getEpgButtonNormal(Resources res, int colorTop, int colorBottom) {

        // Determine the color to use
        int backgroundCornerRadius = res.getDimensionPixelSize(R.dimen.epg_store_entry_background_corner_radius);
        int topColor = res.getColor(colorTop);
        int bottomColor = res.getColor(colorBottom);

        int[] epgButtonColors = new int[] { topColor, bottomColor };

        // Vertical linear gradient from colorTop to colorBottom with rounded corners.
        GradientDrawable out = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, epgButtonColors);
        out.setCornerRadius(backgroundCornerRadius);
        out.setGradientRadius(270);

        return out;
    }

    static Drawable getEpgButtonPressed(Resources res, int colorTop, int colorBottom) {
        return getEpgButtonCheckedPressed(res, colorTop, colorBottom, R.dimen.epg_store_entry_selected_item_shadow_size_pressed);
    }

    static Drawable getEpgButtonChecked(Resources res, int colorTop, int colorBottom) {
        return getEpgButtonCheckedPressed(res, colorTop, colorBottom, R.dimen.epg_store_entry_selected_item_shadow_size_checked);
    }

    static Drawable getEpgButtonCheckedPressed(Resources res, int colorTop, int colorBottom, int borderSizeResId) {

        // Determine the color to use
        int borderColor = res.getColor(R.color.epg_store_entry_color_selected);
        // Unlike the flat version, this takes the border colour from a colour resource rather than
        // from the theme.
        int backgroundColor = res.getColor(R.color.epg_store_entry_color_selected_shadow);
        int backgroundCornerRadius = res.getDimensionPixelSize(R.dimen.epg_store_entry_background_corner_radius);
        int borderSize = res.getDimensionPixelSize(R.dimen.epg_store_entry_selected_item_border_size);
        int backgroundSize = res.getDimensionPixelSize(borderSizeResId);

        int topColor = res.getColor(colorTop);
        int bottomColor = res.getColor(colorBottom);

        int[] epgButtonColors = new int[] { topColor, bottomColor };

        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, epgButtonColors);
        backgroundDrawable.setCornerRadius(backgroundCornerRadius);
        backgroundDrawable.setGradientRadius(270);
        // As in the flat version, the size resource passed in sets this shadow stroke, not the
        // border stroke on the upper layer.
        backgroundDrawable.setStroke(backgroundSize, backgroundColor);

        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.TRANSPARENT);
        borderDrawable.setCornerRadius(backgroundCornerRadius);
        borderDrawable.setStroke(borderSize, borderColor);

        Drawable[] layers = new Drawable[2];
        layers[0] = backgroundDrawable;
        layers[1] = borderDrawable;

        return new LayerDrawable(layers);
    }
    // --------------------------------
    // End epg item cache
    // --------------------------------
}
