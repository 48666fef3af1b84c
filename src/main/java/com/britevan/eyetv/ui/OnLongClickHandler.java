package com.britevan.eyetv.ui;

import android.view.View;

/**
 * Long press of a LongPressButton: OnLongClick when the press turns into a long click,
 * OnLongClickReleased when that press ends.
 */
public interface OnLongClickHandler
{
    public void OnLongClick(View view);

    public void OnLongClickReleased(View view);
}
