// Replacement for the time-picker-with-seconds library's TimePicker: three NumberPickers built in
// code for hours, minutes and seconds; in 12-hour view the hours show as 12 AM .. 11 PM.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Holds three NumberPickers: hours 0..23, and minutes and seconds 0..59. Each setter reports the
 * whole time to the single listener, so setting all three values fires three callbacks. The
 * 12-hour view only relabels the hours, e.g. 0 shows as 12 AM and 13 as 1 PM.
 */
public class TimePicker extends LinearLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final NumberPicker mSecond;
    private boolean mIs24HourView = true;
    private OnTimeChangedListener mListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHour = addPicker(23);
        mMinute = addPicker(59);
        mSecond = addPicker(59);
        setIs24HourView(true);
    }

    private NumberPicker addPicker(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeChanged();
            }
        });
        addView(picker);
        return picker;
    }

    private void timeChanged() {
        if (mListener != null) {
            mListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mListener = listener;
    }

    /** Hours are 0..23 in both views. */
    public Integer getCurrentHour() {
        return mHour.getValue();
    }

    public void setCurrentHour(Integer hour) {
        mHour.setValue(hour);
        timeChanged();
    }

    public Integer getCurrentMinute() {
        return mMinute.getValue();
    }

    public void setCurrentMinute(Integer minute) {
        mMinute.setValue(minute);
        timeChanged();
    }

    public Integer getCurrentSeconds() {
        return mSecond.getValue();
    }

    public void setCurrentSecond(Integer second) {
        mSecond.setValue(second);
        timeChanged();
    }

    public boolean is24HourView() {
        return mIs24HourView;
    }

    public void setIs24HourView(Boolean is24HourView) {
        mIs24HourView = is24HourView;
        mHour.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int h) {
                return mIs24HourView ? String.format("%02d", h) : (h % 12 == 0 ? 12 : h % 12) + (h < 12 ? " AM" : " PM");
            }
        });
        mHour.invalidate();
    }
}
