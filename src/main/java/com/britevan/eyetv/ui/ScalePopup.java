/*
 * Shows a pop-up bubble under an anchor button that holds a row of image buttons, each choosing a
 * player zoom type. addImageButton builds each button from a layout and tags it with its icon id,
 * so removeImageButton can find it by that id. A click copies the icon onto the anchor and sets
 * the zoom on the given device.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;

public class ScalePopup extends PopupBubble {
	/**
	 * Padding in pixels, applied to all four sides of every button.
	 */
	static int BUTTON_PADDING = 15;

	public ScalePopup(Context context, View anchor, PopupWindow.OnDismissListener onDismissListener, View.OnKeyListener keyListener) {
		super(context, anchor, R.layout.contents_popup_scale, onDismissListener, keyListener, Gravity.BOTTOM);
	}

	public ScalePopup(Context context, View anchor, PopupWindow.OnDismissListener onDismissListener) {
		super(context, anchor, R.layout.contents_popup_scale, onDismissListener, Gravity.BOTTOM);
	}


	public void addImageButton(final int iconId, final int zoomType, final EyeTVDevice device) {
		ImageButton button = (ImageButton)createView(R.layout.titlebar_button);
		button.setImageResource(iconId);
		button.setTag(iconId);
		button.setPadding(BUTTON_PADDING, BUTTON_PADDING, BUTTON_PADDING, BUTTON_PADDING);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View anchor) {
				((ImageButton)mAnchor).setImageResource(iconId);
				device.playerSetZoomType(zoomType, true);
				// With Feature.RemoteControl the popup stays open after a choice; otherwise it
				// closes.
				if(!Feature.RemoteControl){
					ScalePopup.this.dismiss();
				}
			}
		});
		if (mKeyListener != null) {
			button.setOnKeyListener(mKeyListener);
		}
		addView(button);
	}

	public void removeImageButton(int resourceId) {
		// Finds the button by its tag, so pass the same icon id that was given to addImageButton.
		removeView(findViewWithTag(resourceId));
	}

	public void removeAllButtons() {
		removeAllViews();
	}

	public int getButtonsCount() {
		return getChildCount();
	}
}
