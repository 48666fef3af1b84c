/*
 * Shows a PopupBubble whose contents are a standard list, using the contents_popup_stdlist layout
 * and bottom gravity unless a gravity is given. setupList must be called before the popup's list
 * is usable: each call builds a new StdList bound to the popup's contents view and its key
 * listener. Scroll and selection requests made before then are ignored.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

import java.util.List;

public class StdListPopup extends PopupBubble {
	private StdList mList;
	
	public StdListPopup(Context context, View rootView) {
		this(context, rootView, null);
	}
	
	public StdListPopup(Context context, View rootView, PopupWindow.OnDismissListener dismissListener) {
		super(context, rootView, R.layout.contents_popup_stdlist, dismissListener, Gravity.BOTTOM);
	}	
	public StdListPopup(Context context, View rootView, PopupWindow.OnDismissListener dismissListener, View.OnKeyListener keyListener) {
		super(context, rootView, R.layout.contents_popup_stdlist, dismissListener, keyListener, Gravity.BOTTOM);
	}

	public StdListPopup(Context context, View rootView, PopupWindow.OnDismissListener dismissListener, int gravity) {
		super(context, rootView, R.layout.contents_popup_stdlist, dismissListener, gravity);
	}
	public StdListPopup(Context context, View rootView, PopupWindow.OnDismissListener dismissListener, View.OnKeyListener keyListener, int gravity) {
		super(context, rootView, R.layout.contents_popup_stdlist, dismissListener, keyListener, gravity);
	}
	
	public void setupList(ListItem[] items, StdList.OnClickListener clickListener, final int choiceMode) {
		// A fresh StdList replaces any previous one; lookups are limited to the popup contents,
		// and the list always gets a single view type.
		mList = new StdList(mContext, new SubviewLookup(mContents), R.id.stdlist, clickListener, mKeyListener);
		mList.setupStdList(items, 1, choiceMode);
	}
	
	public void setupList(List<? extends ListItem> items, StdList.OnClickListener clickListener, final int choiceMode) {
		mList = new StdList(mContext, new SubviewLookup(mContents), R.id.stdlist, clickListener, mKeyListener);
		mList.setupStdList(items, 1, choiceMode);
	}

	public void setFirstVisibleItem(int position) {
		if (mList != null) {
			mList.setFirstVisibleItem(position);
		}
	}
	
	// Select a specific position
	public void setSelected(int position) {
		if (mList != null) {
			mList.setSelected(position);
		}
	}
}
