/*
 * Shows a wheel picker in an OK/Cancel dialog for choosing one string from a list. The list is
 * copied into an array whose indices 0 to size-1 become the picker's value range, so getSelected
 * returns an index into the caller's list.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.britevan.eyetv.R;

import java.util.Vector;

/**
 * Single choice from vector list of values.
 */
public class NumberPickerPopup extends BasePopup
{
	protected NumberPicker mPicker;

	public NumberPickerPopup(Activity activity, String title, Vector<String> itemList, int selected)
	{
		super(activity);
		
		String[] items = new String[itemList.size()]; 
		for (int i = 0; i < itemList.size(); i++)
		{
			items[i] = itemList.get(i);
		}
		
		mDialogBuilder.setTitle(title);
        View root = mLayoutInflater.inflate(R.layout.popup_number_picker, null);
        
        NumberPicker picker = (NumberPicker) root.findViewById(R.id.number_picker);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen only by turning the wheel.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The selected argument should be an index into itemList; the picker holds it within its
        // min and max because wrapping is off.
        picker.setValue(selected);
        mPicker = picker;

        mDialogBuilder.setView(root);
		mDialogBuilder.setPositiveButton(android.R.string.ok, this);
		mDialogBuilder.setNegativeButton(android.R.string.cancel, this);
	}

	public int getSelected()
	{
		return mPicker.getValue();
	}
}
