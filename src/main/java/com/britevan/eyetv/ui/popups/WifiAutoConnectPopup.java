/*
 * Shows an OK/Cancel dialog that explains Wi-Fi auto-connect for the device name in Feature.Wifi
 * and offers a checkbox that starts at the given value. The caller reads the user's choice through
 * isChecked once the dialog is answered.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;

public class WifiAutoConnectPopup extends BasePopup
{
    protected CheckBox mCheckBox = null;

    public WifiAutoConnectPopup(Activity aActivity, boolean aCurrentValue)
    {
        super(aActivity);
        
        mDialogBuilder.setTitle(aActivity.getString(R.string.frag_settings_auto_connect));
        View popupView = mLayoutInflater.inflate(R.layout.popup_message, null);
        
        mDialogBuilder.setView(popupView);
        mDialogBuilder.setPositiveButton(android.R.string.ok, this);
        mDialogBuilder.setNegativeButton(android.R.string.cancel, this);

        TextView lTextView = (TextView)popupView.findViewById(R.id.message);
        // The description string is a format pattern, and the device name fills its placeholder.
        if(lTextView != null)
            lTextView.setText(String.format(aActivity.getString(R.string.frag_wifi_auto_connect_description), Feature.Wifi.DeviceName));

        // A layout without these views is tolerated: the message and checkbox steps are skipped
        // instead of failing.
        mCheckBox = (CheckBox)popupView.findViewById(R.id.checkbox);
        if(mCheckBox != null)
        {
            mCheckBox.setChecked(aCurrentValue);
            mCheckBox.setText(aActivity.getString(R.string.frag_wifi_auto_connect_name));
        }
    }
    
    public boolean isChecked()
    {
        // Without a checkbox this reports false, whatever aCurrentValue was.
        if(mCheckBox != null)
            return mCheckBox.isChecked();
        
        return false;
    }

}
