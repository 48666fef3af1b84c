/*
 * Tiled text row with a checked flag shown as its right icon: a checkmark when checked, otherwise
 * R.drawable.dummy. It starts unchecked.
 */
package com.britevan.eyetv.ui.controls;

import com.britevan.eyetv.R;

public class ToggleTextItemTiled extends SimpleTextItemTiled
{

    public ToggleTextItemTiled(long id, String text)
    {
	super(id, text, false, 0, R.drawable.dummy);
    }

    public boolean isChecked()
    {
	return mChecked;
    }

    public void setChecked(boolean checked)
    {
	mChecked = checked;
	changeRightIcon(mChecked ? R.drawable.tablecheckmark_sel : R.drawable.dummy);
    }

    private boolean mChecked = false;
}
