/*
 * Shows a video-quality choice as a radio-style list row whose whole row reports clicks to a
 * listener supplied by the caller. It uses the same row layout and ViewHolder tagging as the radio
 * item, and also attaches the listener each time the row is bound.
 */
package com.britevan.eyetv.ui.popups.playview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

public class PlayViewPopupItemVideoQuality extends ListItem
{
	protected String mTitle = "";
	protected boolean mChecked = false;
	protected View.OnClickListener mOnClickListener;
	/**
	 * Overwritten on every getView, so it refers to the row bound most recently.
	 */
	private ViewHolder holder;

	public PlayViewPopupItemVideoQuality(long aId, String aTitle, boolean aChecked, View.OnClickListener listener)
	{
		// Same layout as the plain radio item; only the click listener is added.
		super(R.layout.playview_popup_radioitem, aId, aTitle, 0);
		
		mTitle = aTitle;
		mChecked = aChecked;
		mOnClickListener = listener;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup aNullParent)
	{
		// When convertView is not null, we can reuse it directly, there is no
		// need to re-inflate it.
		if (convertView == null)
		{
			convertView = inflater.inflate(getLayoutId(), aNullParent, false);

			holder = new ViewHolder();

			holder.mTitleView = (TextView) convertView.findViewById(R.id.title);
			holder.mRadioButton = (RadioButton) convertView
					.findViewById(R.id.radiobutton);

			convertView.setTag(holder);

			updateItem(holder, convertView);
		}
		else
		{
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();

			updateItem(holder, convertView);
		}

		return convertView;
	}

	protected void updateItem(ViewHolder aViewHolder, View aView)
	{
		// Set on the whole row, so a tap anywhere on it reaches the listener. Recycled rows get
		// this item's listener again on each bind.
		aView.setOnClickListener(mOnClickListener);
		aViewHolder.mTitleView.setText(mTitle);
		aViewHolder.mRadioButton.setChecked(mChecked);
	}

	// Inner classes
	static class ViewHolder
	{
		protected TextView mTitleView;
		protected RadioButton mRadioButton;
	}
}
