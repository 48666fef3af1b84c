/*
 * Lets the user choose a timeshift buffer size with a seek bar in an OK/Cancel dialog. A text
 * label is kept in step with the bar through PlayerUtils.getTimeShiftValuesText. The caller reads
 * the chosen value with getTimeshiftBufferSize.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ESSeekBar;
import com.britevan.eyetv.utils.PlayerUtils;

public class TimeshiftBufferPopup extends BasePopup
{
	protected ESSeekBar mSeekBar;

	protected TextView mText;

	public TimeshiftBufferPopup(Activity activity, int timeshiftBufferSize)
	{
		super(activity);

		mDialogBuilder.setTitle(activity.getString(R.string.settings_timeshiftbuffer));

		View root = mLayoutInflater.inflate(R.layout.popup_timeshift_buffer, null);
		mDialogBuilder.setView(root);

		mDialogBuilder.setPositiveButton(android.R.string.ok, this);
		mDialogBuilder.setNegativeButton(android.R.string.cancel, this);

		mSeekBar = (ESSeekBar) root.findViewById(R.id.timeshift_seekbar);
		// The limits are in the same units as timeshiftBufferSize, because that value goes
		// straight to setPosition.
		mSeekBar.setMinimum(30719L);
		mSeekBar.setMaximum(1607680L);
		mSeekBar.setPosition(timeshiftBufferSize);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Reads mSeekBar.getPosition() instead of the progress argument, so the label
				// shows the same value that getTimeshiftBufferSize returns.
				mText.setText(PlayerUtils.getTimeShiftValuesText(mSeekBar.getPosition()));

			}
		});

		mText = (TextView) root.findViewById(R.id.timeshift_text);
		// Sets the initial label text, which is needed because setPosition ran before the listener
		// was attached.
		mText.setText(PlayerUtils.getTimeShiftValuesText(mSeekBar.getPosition()));
	}

	public int getTimeshiftBufferSize()
	{
		// This narrowing cast is lossless while the position stays within the set limits, since
		// both fit in an int.
		return (int) mSeekBar.getPosition();
	}

}
