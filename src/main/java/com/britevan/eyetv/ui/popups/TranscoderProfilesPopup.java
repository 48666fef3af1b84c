/*
 * Lets the user pick a transcoder profile from a spinner. The spinner shows an "off" entry
 * followed by each profile name from the settings, with the current profile preselected.
 * getTranscodingProfile maps the choice back: the off entry gives an empty string, and any other
 * entry gives the profile name.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.UIUtils;

import java.util.ArrayList;

public class TranscoderProfilesPopup extends BasePopup
{
	protected Spinner mTranscoderProfileList;

	public TranscoderProfilesPopup(Activity activity, Netstream4SatSettings settings)
	{
		super(activity);

		mDialogBuilder.setTitle(activity.getString(R.string.ns4sat_transcoder_settings_change));

		View root;
		if (Config.isTabletMode())
		{
			root = mLayoutInflater.inflate(R.layout.popup_transcoder_profiles_tablet, null);
		}
		else
		{
			root = mLayoutInflater.inflate(R.layout.popup_transcoder_profiles_phone, null);
		}

		mDialogBuilder.setView(root);

		mDialogBuilder.setPositiveButton(android.R.string.ok, this);
		mDialogBuilder.setNegativeButton(android.R.string.cancel, this);

		mTranscoderProfileList = (Spinner) root.findViewById(R.id.transcoder_profile);
		updateTranscoderProfiles(mTranscoderProfileList, settings.mProfilename, settings.getCurrentTranscodingProfile());
	}

	/**
	 * Position 0 is reserved for the off entry, so list index i appears at spinner position i+1.
	 * Example: names [A, B] with current "b" match B at index 1, giving selection 2. With no match
	 * or a null current profile, the selection stays 0 (off). If a name appears twice, ignoring
	 * case, the last match wins.
	 */
	protected void updateTranscoderProfiles(Spinner transcoderProfileList, ArrayList<String> nameList,
	        String currentProfile)
	{
		ArrayAdapter<String> arrayAdapter = UIUtils.getSpinnerAdapter(mActivity);

		arrayAdapter.add(mActivity.getString(R.string.off));
		int position = 0;
		int currentSelection = 0;
		for (String item : nameList)
		{
			arrayAdapter.add(item);
			if (item.equalsIgnoreCase(currentProfile))
			{
				currentSelection = position + 1;
			}
			position++;
		}
		transcoderProfileList.setAdapter(arrayAdapter);
		transcoderProfileList.setSelection(currentSelection);
	}

	public String getTranscodingProfile()
	{
		String selectedProfile = "";

    	int selection = mTranscoderProfileList.getSelectedItemPosition();
    	// Both position 0 (off) and -1 (nothing selected) return the empty string.
    	if (selection > 0)
    	{
    		selectedProfile = (String) mTranscoderProfileList.getAdapter().getItem(selection);
    	}

    	return selectedProfile;
	}

}
