package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.TextUtils;

/**
 * Channel row with number, name, optional broadcaster logo and two EPG lines.
 */
public class ListItemChannel extends ListItem
{
	protected String	mNumberText = null;
	protected String	mNameText = null;
	protected String	mDesc1Text = null;
	protected String	mDesc2Text = null;
	protected int		mLogoId = 0;

	/**
	 * Create a list item for a channel.
	 * 
     * @param channel The channel shown by this item.
     * @param showNumber Passed on to the channel when building its number string.
     * @param epgCurrent The EPG entry for the first description line.
     * @param epgNext The EPG entry for the second description line.
     */
	public ListItemChannel(Channel channel, boolean showNumber, EPGEntry epgCurrent, EPGEntry epgNext)
	{
		// The channel id becomes the item id, which is what equals(Channel) compares.
		super(R.layout.listitem_channel, channel.getChannelID(), null, 0);
		
        this.mNumberText = channel.getChannelNumberString(showNumber);
        this.mNameText = channel.getName();
	    mDesc1Text = EPGUtils.getChannelListEPGText(epgCurrent);
	    mDesc2Text = EPGUtils.getChannelListEPGText(epgNext);
	    mLogoId = channel.getBroadcasterIconId();
	}

	/**
	 * @param channel The channel which has to be checked if it is equal to this channel.
	 * @return true if the given channel is representing this instance false if not.
	 */
	public boolean equals(Channel channel)
	{
		// This overloads equals rather than overriding Object.equals, so collections and hashing
		// don't use it. It compares ids only, and a null channel throws.
		return (channel.getChannelID() == this.getId());
	}
	
	static class ViewHolder {
	    protected ImageView mImage;
	    protected TextView mNumberView;
	    protected TextView mNameView;
        protected TextView mDesc1View;
        protected TextView mDesc2View;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
	{
		View view;
		if (convertView == null) 
		{
	    	view = inflater.inflate(getLayoutId(), null);
	    	
	    	ViewHolder vh = new ViewHolder(); 
	    	vh.mNumberView = (TextView)view.findViewById(R.id.channel_number);
	        vh.mNameView = (TextView)view.findViewById(R.id.title);
	        vh.mDesc1View = (TextView)view.findViewById(R.id.epg1);
	        vh.mDesc2View = (TextView)view.findViewById(R.id.epg2);
	        vh.mImage = (ImageView)view.findViewById(R.id.left_image);
	        // EPG line visibility is set only when the view is inflated. A reused view keeps what
	        // it got then.
	        if (Feature.EpgCurrentNext)
	        {
	            vh.mDesc1View.setVisibility(View.VISIBLE);
	            vh.mDesc2View.setVisibility(View.VISIBLE);
            }
	        else
	        {
	            vh.mDesc1View.setVisibility(View.GONE);
                vh.mDesc2View.setVisibility(View.GONE);
            }
	        view.setTag(vh);
	        updateItem(vh);
	    }
		else
		{
		    updateItem((ViewHolder) convertView.getTag());
            view = convertView;
        }
		return view;
	}
	
	private void updateItem(ViewHolder vh)
	{
        if (Feature.EpgCurrentNext)
        {
            vh.mDesc1View.setText(TextUtils.getFormattedEpgString(mDesc1Text));
            vh.mDesc2View.setText(TextUtils.getFormattedEpgString(mDesc2Text));
        }
                
        // With a logo, the number moves into the name line, joined by two spaces (number "5", name
        // "News" gives "5  News"), and the number view is hidden. Without a logo, the number gets
        // its own view and the image is hidden.
        if (mLogoId != 0)
        {
            vh.mNameView.setText(this.mNumberText + "  " + this.mNameText);
            vh.mImage.setImageResource(mLogoId);
            vh.mImage.setVisibility(View.VISIBLE);
            vh.mNumberView.setVisibility(View.GONE);
        }
        else
        {
            vh.mNameView.setText(this.mNameText);
            vh.mNumberView.setText(this.mNumberText);
            vh.mNumberView.setVisibility(View.VISIBLE);
            vh.mImage.setVisibility(View.GONE);
        }

	}
	
	/**
	 * Copies only the name and the EPG lines. Number and logo stay, so pass an item for the same
	 * channel. Views already bound are not updated; the new text shows on the next getView().
	 */
	public void updateText(ListItemChannel listItemChannel)
	{
	    mNameText = listItemChannel.mNameText;
	    mDesc1Text = listItemChannel.mDesc1Text;
	    mDesc2Text = listItemChannel.mDesc2Text;
	}
}
