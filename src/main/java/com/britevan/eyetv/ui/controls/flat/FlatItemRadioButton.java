/*
 * FlatItem row whose widget frame holds a radio button from preference_widget_radiobutton. The
 * item holds the checked and enabled state. setChecked changes that state and marks the item
 * dirty, and updateItem copies it onto the button when the row is bound.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.britevan.eyetv.R;

public class FlatItemRadioButton extends FlatItem 
{
    protected boolean mRadioButtonEnabled;
    protected boolean mRadioButtonChecked;
    protected CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = null;
    
    public FlatItemRadioButton(long id, String title, String summery, int iconId, String iconText, 
                               boolean enabled, final boolean radioButtonEnabled, final boolean radioButtonChecked)
    {
        super(R.layout.preference_child_holo, id, title, summery, iconId, iconText, enabled, R.layout.preference_widget_radiobutton);
        mRadioButtonEnabled = radioButtonEnabled;
        mRadioButtonChecked = radioButtonChecked;
    }
    
    @Override
    protected void updateItem(ViewHolder holder)
    {
        super.updateItem(holder);
        if (holder.mWidgetFrame.getChildCount() > 0)
        {
            View view = holder.mWidgetFrame.getChildAt(0);
            if (view instanceof RadioButton)
            {
                RadioButton radioButton = (RadioButton)view;
                // The button shows whatever setChecked last stored.
                radioButton.setChecked(mRadioButtonChecked);
                radioButton.setEnabled(mRadioButtonEnabled);
                // The item id is narrowed to int, so ids above Integer.MAX_VALUE wrap around.
                radioButton.setId((int)mId);
            }
        }
        
    }
    
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
    {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }
    
    public void setChecked(boolean checked)
    {
        // Repeating the current value returns early, so calling setChecked(true) twice marks the
        // item dirty only once.
        if (mRadioButtonChecked == checked)
        {
            return;
        }
        mRadioButtonChecked = checked;
        setDirty(true);
    }
}
