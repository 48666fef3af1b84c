/*
 * FlatItem row whose widget frame holds a checkbox from preference_widget_checkbox. The item keeps
 * the checked and enabled state itself, and updateItem pushes that state onto whatever checkbox
 * the row holds. A listener set through setOnCheckedChangeListener is told about each change the
 * checkbox reports after binding.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.britevan.eyetv.R;

public class FlatItemCheckBox extends FlatItem 
{
    protected boolean mCheckBoxEnabled;
    protected boolean mCheckBoxChecked;
    protected CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = null;
    
    public FlatItemCheckBox(long id, String title, String summery, int iconId, String iconText, boolean enabled, final boolean checkBoxEnabled, final boolean checkBoxChecked)
    {
        super(R.layout.preference_child_holo, id, title, summery, iconId, iconText, enabled, R.layout.preference_widget_checkbox);
        mCheckBoxEnabled = checkBoxEnabled;
        mCheckBoxChecked = checkBoxChecked;
    }
    
    @Override
    protected void updateItem(ViewHolder holder)
    {
        super.updateItem(holder);
        if (holder.mWidgetFrame.getChildCount() > 0)
        {
            View view = holder.mWidgetFrame.getChildAt(0);
            if (view instanceof CheckBox)
            {
                CheckBox checkBox = (CheckBox)view;
                // The old listener is removed first so that setting the state of a recycled
                // checkbox does not write into the item that bound it before or notify that item's
                // listener.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(mCheckBoxChecked);
                checkBox.setEnabled(mCheckBoxEnabled);
                checkBox.setClickable(mCheckBoxEnabled);
                // The item id is narrowed from long to int, so an id of 4294967297 becomes 1.
                checkBox.setId((int)mId);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
                    {
                        // Storing the new state keeps it when the row is rebound later.
                        mCheckBoxChecked = isChecked;
                        if (mOnCheckedChangeListener != null)
                        {
                            mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                });
                checkBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg)
                    {
                    }
                });
            }
        }
        
    }
    
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
    {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }
}
