/*
 * A dialog for picking hour, minute and second, built on MyTimePickerDialog but inflating its own
 * layout and holding its own TimePicker reference. The constructor seeds the picker and registers
 * this dialog as its change listener, so each change passes through onTimeChanged to updateTitle
 * and the title reads HH:MM:SS. The OK button routes to onClick, which reports the picker's values
 * to the callback. The time survives recreation through the four bundle keys.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.britevan.eyetv.R;
import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.ikovac.timepickerwithseconds.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

public class TimePickerWithSecDialog extends MyTimePickerDialog {
	private final MyTimePickerDialog.OnTimeSetListener mCallback;
    private final DateFormat mDateFormat;
    private final Calendar mCalendar;
    private final TimePicker mTimePicker;
	int mInitialHourOfDay;
    int mInitialMinute;
    int mInitialSeconds;
    boolean mIs24HourView;
	public TimePickerWithSecDialog(Context context,OnTimeSetListener callBack,
			int hourOfDay, int minute, int seconds, boolean is24HourView) {
		this(context,0,callBack, hourOfDay, minute, seconds, is24HourView);
	}

    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String SECONDS = "seconds";
    private static final String IS_24_HOUR = "is24hour";

	public TimePickerWithSecDialog(Context context, int theme,OnTimeSetListener callBack, int hourOfDay,
			int minute, int seconds, boolean is24HourView) {
		super(context, theme, callBack, hourOfDay,
				minute, seconds, is24HourView);
				
		// Comes before setView below, since window features must be requested before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mCallback = callBack;
		mInitialHourOfDay = hourOfDay;
		mInitialMinute = minute;
		mInitialSeconds = seconds;
		mIs24HourView = is24HourView;

        mDateFormat = android.text.format.DateFormat.getTimeFormat(context);
        mCalendar = Calendar.getInstance();
        // Runs before the picker is inflated, so this first title comes from the constructor
        // arguments.
        updateTitle(mInitialHourOfDay, mInitialMinute, mInitialSeconds);

        // Passing this routes OK to onClick below; the cancel button has no listener, so it only
        // closes the dialog.
        setButton(context.getText(R.string.OK), this);
        setButton2(context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
		
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        // Inflated with no parent; mTimePicker is only assigned after this, so nothing above may
        // touch it.
        View view = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(view);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        
		mTimePicker.setCurrentHour(mInitialHourOfDay);
		mTimePicker.setCurrentMinute(mInitialMinute);
		mTimePicker.setCurrentSecond(mInitialSeconds);
		mTimePicker.setIs24HourView(mIs24HourView);
		// Without this registration the title would stop following the picker.
		mTimePicker.setOnTimeChangedListener(this);
	}
		
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallback != null) {
            mTimePicker.clearFocus();
            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute(),mTimePicker.getCurrentSeconds());

        }
    }
    
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute,
    		int seconds) {
        updateTitle(hourOfDay, minute, seconds);
    	
    }

    @Override
    public void updateTime(int hourOfDay, int minutOfHour, int seconds) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minutOfHour);
        mTimePicker.setCurrentSecond(seconds);
    }

    /**
     * Always zero-pads each field to two digits in hour-minute-second order, e.g. 9, 5, 3 gives
     * "09:05:03", whatever mIs24HourView holds.
     */
    private void updateTitle(int hour, int minute, int second) {
        String hourString = String.format("%02d", hour);
        String minuteString = String.format("%02d", minute);
        String secondString = String.format("%02d", second);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(hourString);
        stringBuilder.append(":");
        stringBuilder.append(minuteString);
        stringBuilder.append(":");
        stringBuilder.append(secondString);        
        String title = stringBuilder.toString();
        setTitle(title);                
    }
    
     
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, mTimePicker.getCurrentHour());
        state.putInt(MINUTE, mTimePicker.getCurrentMinute());
        state.putInt(SECONDS, mTimePicker.getCurrentSeconds());
        state.putBoolean(IS_24_HOUR, mTimePicker.is24HourView());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0 through Bundle.getInt.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        int seconds = savedInstanceState.getInt(SECONDS);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setCurrentSecond(seconds);
        mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        // Re-registers the listener and then refreshes the title by hand from the restored values.
        mTimePicker.setOnTimeChangedListener(this);
        updateTitle(hour,minute,seconds);
    }
}
