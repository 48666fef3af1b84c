package com.britevan.eyetv.ui;

import android.widget.PopupWindow;

/**
 * Popup window type of the bottom bar's title popup field.
 */
public class MtitlePopupWindow extends PopupWindow
{
}
