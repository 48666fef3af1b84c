/*
 * Shows an info dialog with an OK button and up to three sections, each holding a heading and a
 * body text inside its own layout. Every section setter goes through setSectionText, which hides
 * an empty heading or body and hides the whole section when both are empty. setTextHead puts its
 * text in section one's body and leaves the heading empty.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.R;

public class SettingsInfoPopUp extends BasePopup
{
	View mRootView = null;

	public SettingsInfoPopUp(Activity activity, String title)
	{
		super(activity);

		mRootView = mLayoutInflater.inflate(R.layout.popup_lnb_settings_info, null);
		mDialogBuilder.setView(mRootView);

		mDialogBuilder.setTitle(title);

		mDialogBuilder.setPositiveButton(android.R.string.ok, this);

		mRootView.findViewById(R.id.title);
	}

	public void setTextHead(String text)
	{
		// An empty heading means only the info view of section one is shown.
		setTextSectionOne("", text);
	}

	public void setTextSectionOne(String text, String info)
	{
		setSectionText(R.id.layout_section_1, R.id.head_section_1, R.id.info_section_1, text, info);
	}

	public void setTextSectionTwo(String text, String info)
	{
		setSectionText(R.id.layout_section_2, R.id.head_section_2, R.id.info_section_2, text, info);
	}

	public void setTextSectionThree(String text, String info)
	{
		setSectionText(R.id.layout_section_3, R.id.head_section_3, R.id.info_section_3, text, info);
	}

	/**
	 * Views missing from the layout are skipped by the null checks, but text and info must not be
	 * null because their length is read. Example: ("", "abc") hides the heading and shows the info
	 * and the section; ("", "") hides all three.
	 */
	protected void setSectionText(int sectionLayoutId, int headId, int infoId, String text, String info)
	{
		TextView textView = (TextView) mRootView.findViewById(headId);
		if (textView != null)
		{
			textView.setText(text);
			textView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		}

		textView = (TextView) mRootView.findViewById(infoId);
		if (textView != null)
		{
			textView.setText(info);
			textView.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
		}

		LinearLayout linearLayout = (LinearLayout) mRootView.findViewById(sectionLayoutId);
		if (linearLayout != null)
		{
			linearLayout.setVisibility(text.length() > 0 || info.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
