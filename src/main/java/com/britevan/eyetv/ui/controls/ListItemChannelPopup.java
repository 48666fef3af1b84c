/*
 * Builds a channel row for a popup list: a single TextView showing the channel number string and
 * name, with the broadcaster logo as its left compound drawable. The layout and the logo size
 * depend on whether Config enables the flat UI.
 */
package com.britevan.eyetv.ui.controls;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;

public class ListItemChannelPopup extends ListItem
{
	protected String	mTitleText;
    protected Drawable  mDrawable;

	public ListItemChannelPopup(Channel channel, boolean showNumber, Resources resources, int broadcasterLogoHeight)
	{
		super(Config.isFlatUiEnabled() ? R.layout.listitem_channel_popup_flat : R.layout.listitem_channel_popup, channel.getChannelID(), null,
				0);

		mTitleText = String.format("%s %s", channel.getChannelNumberString(showNumber), channel.getName());
		int logoId = channel.getBroadcasterIconId();
        // Channels without a broadcaster icon fall back to the dummy drawable, so a logo is still
        // drawn.
        if (logoId == 0)
        {
            logoId = R.drawable.dummy;
        }
        if (logoId != 0)
        {
            if (Config.isFlatUiEnabled())
            {
                mDrawable = resources.getDrawable(logoId);
                // setCompoundDrawables uses these bounds as given, so the logo is a square of
                // broadcasterLogoHeight pixels in flat mode and 51 by 51 otherwise.
                mDrawable.setBounds(0, 0, broadcasterLogoHeight, broadcasterLogoHeight);
            }
            else
            {
                mDrawable = resources.getDrawable(logoId);
                mDrawable.setBounds(0, 0, 51, 51);
            }

        }
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
	{
		View view;
		if (convertView == null) 
		{
	    	view = inflater.inflate(getLayoutId(), null);
	    	// The inflated root is cast to TextView, so it serves as its own tag and is cast back
	    	// the same way on reuse.
	    	view.setTag(view);
	        updateItem((TextView) view);
	    }
		else
		{
		    updateItem((TextView) convertView.getTag());
            view = convertView;
        }
		return view;
	}

    private void updateItem(TextView view)
    {
        view.setCompoundDrawables(mDrawable, null, null, null);
        view.setText(mTitleText);
    }
}
