/*
 * Asks for a new PIN twice and enables the OK button only while both fields hold the same text.
 * Both fields start with the given PIN and input type, and every edit in either field calls
 * checkPin. checkPin reaches the button through the dialog that show creates. The caller reads the
 * result with getPin after the OK click has been passed on by the base listener forwarding.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.britevan.eyetv.R;

public class ChangePinPopup extends BasePopup
{
    protected EditText mPin;
    protected EditText mPinRepeat;
    
    public ChangePinPopup(Activity activity, String pin, int inputType)
    {
        super(activity);
        mDialogBuilder.setTitle(activity.getString(R.string.ns4sat_device_settings_pin_change));
        // The inflated layout must contain the pin and pin_repeat EditTexts, because both are cast
        // and used without null checks.
        View v = mLayoutInflater.inflate(R.layout.popup_change_pin, null);
        mDialogBuilder.setView(v);
        mDialogBuilder.setPositiveButton(android.R.string.ok, this);
        mDialogBuilder.setNegativeButton(android.R.string.cancel, this);
        
        mPin = (EditText)v.findViewById(R.id.pin);
        mPin.setInputType(inputType);
        // The text is set before the watcher is attached, so filling in the initial PIN does not
        // call checkPin.
        mPin.setText(pin);
        mPin.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkPin();
            }
        });
        
        mPinRepeat = (EditText)v.findViewById(R.id.pin_repeat);
        mPinRepeat.setInputType(inputType);
        mPinRepeat.setText(pin);
        mPinRepeat.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                checkPin();
            }
        });
    }
    
    /**
     * Does nothing until show has created the dialog, so edits made before then leave the button
     * as the builder made it. For example, "1234" against "123" gives a non-zero compareTo and
     * disables OK, while equal strings, including two empty ones, enable it.
     */
    protected void checkPin()
    {
        if (null != mDialog && null != mPin && null != mPinRepeat)
        {
            String pin = mPin.getText().toString();
            String pinRepeat = mPinRepeat.getText().toString();
            if (null != pin && null != pinRepeat)
            {
                Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (null != button)
                {
                    button.setEnabled(pin.compareTo(pinRepeat) == 0);
                }
            }
        }
    }
    
    /**
     * Reads only the first field and returns an empty string if that field is missing.
     */
    public String getPin()
    {
        String result = "";
        if (null != mPin)
        {
            result = mPin.getText().toString();
        }
        return result;
    }
}
