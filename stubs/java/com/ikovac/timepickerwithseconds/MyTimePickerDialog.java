// Replacement for the time-picker-with-seconds library's MyTimePickerDialog: an AlertDialog around
// a TimePicker with hours, minutes and seconds; OK hands the picked time to the OnTimeSetListener.
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Wraps a TimePicker in an AlertDialog whose title tracks the time. OK passes the picker's hour,
 * minute and second to the callback, and Cancel only closes.
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final OnTimeSetListener mCallBack;
    private final TimePicker mTimePicker;

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                              int seconds, boolean is24HourView) {
        this(context, 0, callBack, hourOfDay, minute, seconds, is24HourView);
    }

    public MyTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay,
                              int minute, int seconds, boolean is24HourView) {
        super(context, theme);
        mCallBack = callBack;
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(is24HourView);
        // Set directly: a subclass's updateTime would run before the subclass is built.
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setCurrentSecond(seconds);
        mTimePicker.setOnTimeChangedListener(this);
        // The setters above ran before the listener was set, so the first title is set here.
        onTimeChanged(mTimePicker, hourOfDay, minute, seconds);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallBack != null) {
            mTimePicker.clearFocus();
            mCallBack.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(),
                    mTimePicker.getCurrentSeconds());
        }
    }

    /** The title shows the picked time. */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
        setTitle(String.format("%02d:%02d:%02d", hourOfDay, minute, seconds));
    }

    public void updateTime(int hourOfDay, int minuteOfHour, int seconds) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minuteOfHour);
        mTimePicker.setCurrentSecond(seconds);
    }
}
