/*
 * List row showing a recording's title, episode subtitle and thumbnail, with the layout picked at
 * construction by whether the flat UI is enabled. getView follows the holder pattern: a fresh view
 * is inflated and its child views are cached in a ViewHolder tag, while a recycled view is reused
 * through that tag. Both paths fill the children from the stored fields through updateItem.
 */
package com.britevan.eyetv.ui.controls;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.TextUtils;

public class RecordingItem extends ListItem
{
    public  RecordingItem(long id, String title, String subtitle, Bitmap thumbnail) 
    {
	super (	Config.isFlatUiEnabled()
		? R.layout.listitem_recording_flat
		: R.layout.listitem_recording, id, null, 0);
	
	mRecordingTitleText = title;
	mEpisodeTitleText = subtitle;
	mImageThumbnail = thumbnail;
    }
    
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
	ViewHolder viewHolder;
	
	if (convertView == null)
	{
	    convertView = inflater.inflate(getLayoutId(), parent, false);
	
	    viewHolder = new ViewHolder();
	    viewHolder.mRecordingTitleView = (TextView)convertView.findViewById(R.id.title);
	    viewHolder.mEpisodeTitleView = (TextView)convertView.findViewById(R.id.subtitle);
	    viewHolder.mImageView = (ImageView)convertView.findViewById(R.id.thumbnail);
	    
	    // Font styling runs only when a view is first inflated, because a recycled view already
	    // carries it.
	    FlatUiUtils.updateToLightFontRecordingItem(viewHolder.mRecordingTitleView, viewHolder.mEpisodeTitleView);
	    
	    convertView.setTag(viewHolder);
	    
	    updateItem(viewHolder);
	}
	else 
	{
	    // Assumes a recycled view was built by this method, since its tag is cast to ViewHolder.
	    viewHolder = (ViewHolder)convertView.getTag();	    
	    updateItem(viewHolder);
	}
	
	return convertView;
    }    
    
    private void updateItem(ViewHolder viewHolder)
    {
	// Both titles pass through the EPG formatter each time the row is filled, so the stored fields
	// keep their raw text.
	viewHolder.mRecordingTitleView.setText(TextUtils.getFormattedEpgString(mRecordingTitleText));
	viewHolder.mEpisodeTitleView.setText(TextUtils.getFormattedEpgString(mEpisodeTitleText));
	viewHolder.mImageView.setImageBitmap(mImageThumbnail);
    }
    
    protected String mRecordingTitleText;
    protected String mEpisodeTitleText;
    protected Bitmap mImageThumbnail;
    
    static class ViewHolder
    {
	TextView mRecordingTitleView;
	TextView mEpisodeTitleView;
	ImageView mImageView;
    }
}
