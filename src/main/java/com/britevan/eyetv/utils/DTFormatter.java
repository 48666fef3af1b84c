/*
 * Formats dates and times for display, following the device's 12 or 24 hour setting. The
 * constructor reads that setting once from the given ContentResolver. The short time format is
 * chosen from it on every call, so a later change in settings is not seen by an existing instance.
 * Date-only output uses the default locale's medium or short style, and formatDateAndTimeFull
 * always uses a fixed 24 hour pattern.
 */
package com.britevan.eyetv.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DTFormatter
{
    private boolean m24Hour;

    private SimpleDateFormat mFormatTime24 = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat mFormatTime12 = new SimpleDateFormat("h:mm a");
    private SimpleDateFormat mFormatDataAndTime = new SimpleDateFormat("EEEE, d MMMM yyyy HH:mm");

    private ContentResolver mCr;

    public DTFormatter( ContentResolver cr )
    {
        mCr = cr;
        final String timeFormat = Settings.System.getString(
                mCr, Settings.System.TIME_12_24);
        // Any value other than "24", including a setting that was never stored, selects the 12
        // hour format.
        m24Hour = (( timeFormat != null ) && (timeFormat.equals("24")));
    }

    public String formatDateTimeMediumShort(Date data)
    {
        // Puts the locale's medium date and the short time together with a space between them. The
        // medium date format is looked up again on each call.
        return(
                DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.getDefault()).format(data) +
                " " + formatTimeShort(data));
    }

    public String formatTimeShort(Date data)
    {
        return((m24Hour)? mFormatTime24.format(data) : mFormatTime12.format(data));
    }

    public String formatDateShort(Date data)
    {
        return (DateFormat.getDateInstance( DateFormat.SHORT, Locale.getDefault()).format(data));
    }

    public String formatDateAndTimeFull(Date data)
    {
        return mFormatDataAndTime.format(data);
    }
}
