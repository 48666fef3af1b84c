/*
 * Builds a bottom-anchored popup bubble whose body is a stack of setting sections. Each section is
 * its own inflated view holding a StdList of the given items, tagged with its id so that
 * removeSectionSetting can later find and remove it by that same id.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

import java.util.List;

public class SettingsPopup extends PopupBubble
{
	public SettingsPopup(Context context, View downAnchor, PopupWindow.OnDismissListener onDismissListener, View.OnKeyListener keyListener) 
	{
		super(context, downAnchor, R.layout.contents_popup_settings, onDismissListener, keyListener, Gravity.BOTTOM);
	}
	
	public SettingsPopup(Context context, View downAnchor, PopupWindow.OnDismissListener onDismissListener) 
	{
		super(context, downAnchor, R.layout.contents_popup_settings, onDismissListener, Gravity.BOTTOM);
	}
	
	/**
	 * The id has two roles: it is the tag used for removal and also the string resource id set as
	 * caption text. The caption gets text only when isFirst is true, and it is hidden when isLast
	 * is true.
	 */
	public void addSectionSetting(int id, List<? extends ListItem> items, StdList.OnClickListener onClickListener, boolean isFirst, boolean isLast)
	{
		View v = createView(R.layout.playview_section_setting);
		// The int is boxed to an Integer tag, which findViewWithTag later compares by equals.
		v.setTag(id);
		
		StdList list = new StdList(mContext, new SubviewLookup(v), R.id.stdlist, onClickListener, mKeyListener);
		list.setupStdList(items, 1, 0);
		
		TextView caption = (TextView)v.findViewById(R.id.caption);
		
		if (null != caption)
		{
			if (true == isFirst)
				caption.setText(id);
			
			caption.setVisibility((true == isLast) ? View.GONE : View.VISIBLE);
		}
		
		TextView text = (TextView)v.findViewById(R.id.text);
		
		text.setBackgroundResource(R.drawable.listitem_corner2);
		
		addView(v);
	}
	
	public void removeSectionSetting(int id)
	{
		// Finds the section by the same boxed id set as its tag in addSectionSetting.
		View v = findViewWithTag(id);
		removeView(v);
	}
}
