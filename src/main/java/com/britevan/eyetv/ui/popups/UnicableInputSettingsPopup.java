/*
 * Edits one unicable input of a satellite settings object, using a connected switch, a user-band
 * spinner and a frequency field in MHz. The spinner offers only bands not claimed by another
 * configured input, plus this input's own band, and mBandMapIdx translates a spinner position into
 * a band index. Picking a band by touch fills the field with that band's default frequency. Every
 * text change runs checkFrequencyValid, which writes the values into the shared settings, then
 * turns the field red and disables OK when the frequency is outside 950–2150 MHz or matches
 * another input. updateInputSettings copies the final values, clamped to that range, into a
 * caller-given object.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.UIUtils;

public class UnicableInputSettingsPopup extends BasePopup
{
	// mapping table from spinner position to user band
	protected int mBandMapIdx[];

	protected Switch mConnectedSwitch;
	protected EditText mFrequencyEdit;

	protected Spinner mBandSpinner;

	/**
	 * Becomes true on the first touch of the spinner and stays true after that.
	 */
	protected boolean mAllowChange = false;

	/**
	 * Captured once, so the field's color can be restored after an entry that was shown in red.
	 */
	private int mDefaultColor;

	public UnicableInputSettingsPopup(Activity activity, Netstream4SatSettings ns4SatSettings, int inputNum)
	{
		super(activity);

		// inputNum indexes mUnicableInputs directly; the title shows it 1-based.
		Netstream4SatSettings.UnicableInputSettings inputSettings = ns4SatSettings.mUnicableInputs[inputNum];

		mDialogBuilder.setTitle(String.format(activity.getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_input),
		        inputNum + 1));

		View root;
		if (Config.isTabletMode())
		{
			root = mLayoutInflater.inflate(R.layout.popup_unicable_input_settings_tablet, null);
		}
		else
		{
			root = mLayoutInflater.inflate(R.layout.popup_unicable_input_settings_phone, null);
		}

		mDialogBuilder.setView(root);

		mDialogBuilder.setPositiveButton(android.R.string.ok, this);
		mDialogBuilder.setNegativeButton(android.R.string.cancel, this);

		// Initialize the Connected switch.
		mConnectedSwitch = (Switch) root.findViewById(R.id.connected_switch);
		mConnectedSwitch.setChecked(inputSettings.configured);
		mConnectedSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				updateControls();
			};
		});

		// Initialize the Channel spinner.
		int selection = 0; // default is channel 1 / band none
		mBandSpinner = (Spinner) root.findViewById(R.id.channel_spinner);
		ArrayAdapter<String> arrayAdapter = UIUtils.getSpinnerAdapter(mActivity);

		mBandMapIdx = new int[8];

		int mapIndex = 0;
		// Example: when editing input 1 (band 5) while input 0 uses band 2, band 2 is skipped and
		// the map becomes [0,1,3,4,5,6,7]. Band 5 sits at position 4, so selection becomes 4.
		for (int i = 0; i < 8; i++)
		{
			boolean isCurrentSel = false;
			// An unconfigured input has no current band, so selection stays 0, the first free
			// band.
			if (i == inputSettings.band && true == inputSettings.configured)
			{
				isCurrentSel = true;
			}

			// only use unused ones and selected ones!
			if (isBandInUse(i, ns4SatSettings) && !isCurrentSel)
			{
				continue;
			}

			if (true == isCurrentSel)
			{
				selection = mapIndex;
			}

			// map values to selection
			mBandMapIdx[mapIndex] = i;
			mapIndex++;

			// Labels show bands 1-based, from the entry just mapped.
			arrayAdapter.add(String.format(activity.getString(R.string.ns4sat_unicable_setup_unicable_userband_value),
			        mBandMapIdx[mapIndex - 1] + 1));
		}

		mBandSpinner.setAdapter(arrayAdapter);

		mBandSpinner.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// ignore all fake callbacks by framework
				mAllowChange = true;
				// Returning false lets the spinner still handle the touch and open its list.
				return false;
			}
		});

		mBandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (false == mAllowChange)
				{
					return;
				}

				// get frequency from default table

				int defaultFreq = Netstream4SatSettings.getDefaultUnicableFrequencyForBand(mBandMapIdx[position]);
				// The default frequency is in kHz; dividing by 1000 shows it in MHz, dropping any
				// remainder.
				mFrequencyEdit.setText(Integer.toString(defaultFreq / 1000));

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Initialize the Frequency edit.
		mFrequencyEdit = (EditText) root.findViewById(R.id.frequency_text);

		mBandSpinner.setSelection(selection);
		// The field starts from the band's default frequency, not from the input's stored
		// frequencyKHz. Because the TextWatcher is attached only afterwards, this initial text is
		// not validated.
		int freq = Netstream4SatSettings.getDefaultUnicableFrequencyForBand(mBandMapIdx[selection]);
		mFrequencyEdit.setText(Integer.toString(freq / 1000));

		// validate input
		mFrequencyEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable data)
			{
				// Also runs when a band pick sets the default text, so that value is checked as
				// well.
				checkFrequencyValid(data.toString(), inputNum, ns4SatSettings);
			}
		});

		// read text field color (default color)
		mDefaultColor = mFrequencyEdit.getTextColors().getDefaultColor();

		updateControls();
	}

	protected void updateControls()
	{
		// Both the spinner and the field follow the connected switch.
		mBandSpinner.setEnabled(mConnectedSwitch.isChecked());
		mFrequencyEdit.setEnabled(mConnectedSwitch.isChecked());
	}

	/**
	 * Scans the first four inputs, including the one being edited; the constructor keeps this
	 * input's own band through isCurrentSel.
	 */
	private boolean isBandInUse(int band, Netstream4SatSettings satSetting)
	{
		boolean bandInUse = false;

		for (int i = 0; i < 4; i++)
		{
			if (band == satSetting.mUnicableInputs[i].band && true == satSetting.mUnicableInputs[i].configured)
			{
				bandInUse = true;
				break;
			}
		}

		return bandInUse;
	}

	public boolean updateInputSettings(Netstream4SatSettings.UnicableInputSettings inputSettings)
	{
		if (inputSettings == null)
		{
			return false;
		}

		inputSettings.configured = mConnectedSwitch.isChecked();
		// The spinner position goes through mBandMapIdx to get the real band number.
		inputSettings.band = mBandMapIdx[mBandSpinner.getSelectedItemPosition()];

		// some defaults for paranoia
		inputSettings.frequencyKHz = 950 * 1000;
		// extract user input
		try
		{
			String freqStr = mFrequencyEdit.getText().toString();
			if (null != freqStr && freqStr.length() > 0)
			{
				// The field holds MHz, so multiplying by 1000 stores kHz; "1210" becomes 1210000.
				// Text that is not a number is logged, and the 950000 default stays.
				inputSettings.frequencyKHz = Integer.parseInt(freqStr) * 1000;
			}
		}
		catch (Exception ex)
		{
			Log.exception("", ex);
		}

		// some defaults for paranoia - make sure frequency is in range
		if ((inputSettings.frequencyKHz) < (950 * 1000))
		{
			inputSettings.frequencyKHz = 950 * 1000;
		}
		// up bound for unicable frequency is 2150Mhz
		else if ((inputSettings.frequencyKHz) > (2150 * 1000))
		{
			inputSettings.frequencyKHz = 2150 * 1000;
		}

		// Returns false only for a null argument.
		return true;
	}

	private boolean checkFrequencyValid(String freqStr, int inputNum, Netstream4SatSettings satSettings)
	{
		int newTextColor = mDefaultColor; // use default, will be reset in case of error
		boolean isValid = true; // default is valid

		// Writes straight into the shared settings object, so the stored values for this input
		// change on every keystroke.
		Netstream4SatSettings.UnicableInputSettings inputSettings = satSettings.mUnicableInputs[inputNum];

		inputSettings.configured = mConnectedSwitch.isChecked();
		inputSettings.band = mBandMapIdx[mBandSpinner.getSelectedItemPosition()];

		// some defaults for paranoia
		inputSettings.frequencyKHz = 950 * 1000;
		// extract user input
		try
		{
			String frequencyKHzStr = mFrequencyEdit.getText().toString();
			if (null != frequencyKHzStr && frequencyKHzStr.length() > 0)
			{
				// Empty or non-numeric text leaves 950000 in place; that value passes the range
				// check and can fail only as a duplicate.
				inputSettings.frequencyKHz = Integer.parseInt(frequencyKHzStr) * 1000;
			}
		}
		catch (Exception ex)
		{
			Log.exception("", ex);
		}

		// check for conflicting frequencies with the other inputs
		for (int i = 0; i < satSettings.mUnicableInputs.length; i++)
		{
			// Skips this input and every input with a different frequency; a single match with any
			// other input, configured or not, makes the entry invalid.
			if (i == inputNum || inputSettings.frequencyKHz != satSettings.mUnicableInputs[i].frequencyKHz)
			{
				continue;
			}

			// frequency is already used
			isValid = false;
			break;
		}

		// check for correct ranges
		if (((inputSettings.frequencyKHz) < (950 * 1000))
		        || ((inputSettings.frequencyKHz) > (2150 * 1000)))
		{
			isValid = false;
		}

		if (!isValid)
		{
			newTextColor = Color.RED;
		}

		mFrequencyEdit.setTextColor(newTextColor);
		// Needs mDialog to exist. The constructor never gets here, because the watcher is attached
		// only after the initial text is set.
		mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isValid); // only set ok button enabled if valid - disable otherwise
		return isValid;
	}

}
