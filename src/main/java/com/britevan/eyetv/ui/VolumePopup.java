/*
 * Popup bubble for volume controls, inflated from the contents_popup_volume layout and anchored
 * with bottom gravity. The two constructors differ only in whether a key listener is passed to
 * PopupBubble.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.britevan.eyetv.R;

public class VolumePopup extends PopupBubble {
	public VolumePopup(Context context, View rootView, PopupWindow.OnDismissListener dismissListener, View.OnKeyListener keyListener) {
		super(context, rootView, R.layout.contents_popup_volume, dismissListener, keyListener, Gravity.BOTTOM);
	}

	public VolumePopup(Context context, View rootView, PopupWindow.OnDismissListener dismissListener) {
		super(context, rootView, R.layout.contents_popup_volume, dismissListener, Gravity.BOTTOM);
	}
}
