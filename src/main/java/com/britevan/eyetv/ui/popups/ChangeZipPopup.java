/*
 * Asks for a ZIP code in a dialog whose OK and Cancel buttons go through the base click
 * forwarding; getZipCode reads the entered text with whitespace trimmed from both ends.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.britevan.eyetv.R;

public class ChangeZipPopup extends BasePopup
{
    protected EditText mPin;
    protected EditText mPinRepeat;

    private EditText et_enter_zip;

    public ChangeZipPopup(Activity activity)
    {
        super(activity);
        mDialogBuilder.setTitle(activity.getString(R.string.netepg_change_zip));
        View v = mLayoutInflater.inflate(R.layout.dialog_enter_zip, null);
        et_enter_zip = (EditText) v.findViewById(R.id.et_enter_zip);
        mDialogBuilder.setView(v);
        mDialogBuilder.setPositiveButton(android.R.string.ok, this);
        mDialogBuilder.setNegativeButton(android.R.string.cancel, this);

    }

    /**
     * Reads the live EditText, so input such as " 12345 " comes back as "12345".
     */
    public String getZipCode()
    {
        return et_enter_zip.getText().toString().trim();
    }
}
