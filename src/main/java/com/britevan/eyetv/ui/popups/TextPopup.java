/*
 * Shows an OK/Cancel dialog with an editable text field and an optional label, using a tablet or
 * phone layout. The field starts with the given text and input type, and getText reads back what
 * the user entered.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;

public class TextPopup extends BasePopup
{
	protected TextView mLabel;
	protected EditText mText;
	
	public TextPopup(Activity activity, String title, String text, String label, int inputType)
	{
		super(activity);
		
		mDialogBuilder.setTitle(title);

		View root;
		if (Config.isTabletMode())
		{
			root = mLayoutInflater.inflate(R.layout.popup_text_tablet, null);	
		}
		else
		{
			root = mLayoutInflater.inflate(R.layout.popup_text_phone, null);			
		}

        mDialogBuilder.setView(root);

		mDialogBuilder.setPositiveButton(android.R.string.ok, this);
		mDialogBuilder.setNegativeButton(android.R.string.cancel, this);

		mLabel = (TextView) root.findViewById(R.id.label);
		// A null or empty label hides the label view with GONE, so it takes no space.
		if (label != null && label.length() != 0)
		{
			mLabel.setText(label);
		}
		else
		{
			mLabel.setVisibility(View.GONE);
		}
		
		mText = (EditText) root.findViewById(R.id.text);
		mText.setInputType(inputType);
		mText.setText(text);
	}

	public String getText()
	{
		// Returns the field's current contents, or an empty string when there is no field.
		return mText == null ? "" : mText.getText().toString();
	}
}
