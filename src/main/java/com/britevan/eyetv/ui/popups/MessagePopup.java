/*
 * Builds a general message dialog with an optional title, optional OK and Cancel buttons and an
 * optional "don't show again" checkbox. The show*Button methods add or relabel buttons on the
 * builder before show, and each one routes clicks to this object. Its own three-argument listener
 * interface receives the checkbox state with every click, in place of the base forwarding.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britevan.eyetv.R;

public class MessagePopup extends BasePopup
{
    /**
     * This field hides BasePopup.mOnClickListener. The setter below overloads the base setter
     * instead of overriding it, and onClick reads only this field, so a listener passed to the
     * base setter is not called.
     */
    OnClickListener mOnClickListener;
    public TextView mMessage;
    protected CheckBox mCheckBox;
    
    public MessagePopup(Activity activity, String title, String message, boolean ok, boolean cancel, boolean checkbox)
    {
        super(activity);

        if (null != title)
        {
            mDialogBuilder.setTitle(title);
        }
        
        View v = mLayoutInflater.inflate(R.layout.popup_message, null);
        mDialogBuilder.setView(v);
        
        if (true == ok)
        {
            mDialogBuilder.setPositiveButton(android.R.string.ok, this);
        }
        if (true == cancel)
        {
            mDialogBuilder.setNegativeButton(android.R.string.cancel, this);
        }
        
        mMessage = (TextView)v.findViewById(R.id.message);
        if (null != message)
        {
            mMessage.setText(message);
        }
        
        mCheckBox = (CheckBox)v.findViewById(R.id.checkbox);
        mCheckBox.setText(mActivity.getString(R.string._common_msg_dont_show_again));
        // GONE only hides the checkbox, so isChecked and onClick can still read it.
        mCheckBox.setVisibility(checkbox ? View.VISIBLE : View.GONE);
    }
    
    public void setOnClickListener(OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }
    
    public void setIcon(int icon)
    {
        mDialogBuilder.setIcon(icon);
    }
    
    /**
     * Builder setters replace any button of the same kind set in the constructor. Call them before
     * show, because show builds the dialog from the builder.
     */
    public void showOkButton(int text)
    {
        mDialogBuilder.setPositiveButton(text, this);
    }
    
    public void showCancelButton(int text)
    {
        mDialogBuilder.setNegativeButton(text, this);
    }
    
    public void showNeutralButton(int text)
    {
        mDialogBuilder.setNeutralButton(text, this);
    }
    
    public void showOkButton(String text)
    {
        mDialogBuilder.setPositiveButton(text, this);
    }
    
    public void showCancelButton(String text)
    {
        mDialogBuilder.setNegativeButton(text, this);
    }
    
    public void showNeutralButton(String text)
    {
        mDialogBuilder.setNeutralButton(text, this);
    }
    
    public boolean isChecked()
    {
        boolean result = false;
        if (null != mCheckBox)
        {
            result = mCheckBox.isChecked();
        }
        return result;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (null != mOnClickListener)
        {
            // which is the DialogInterface button constant, such as BUTTON_POSITIVE. The checkbox
            // is read even when it is hidden.
            mOnClickListener.onClick(dialog, which, mCheckBox.isChecked());
        }
    }
    
    public static interface OnClickListener
    {
        public abstract void onClick(DialogInterface dialog, int which, boolean checked);
    }
}
