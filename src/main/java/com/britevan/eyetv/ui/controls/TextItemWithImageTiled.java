/*
 * Tiled row with a label and an image, where the image content is left to a callback the caller
 * supplies. getView inflates or reuses the view, hands its ImageView to the listener and then sets
 * the label text.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.ListViewUtils;

public class TextItemWithImageTiled extends ListItem
{
    
       public  TextItemWithImageTiled(long id, String text, ListInflatedListener inflatedListener) 
       {
    	   
	   // No caption goes to the superclass; the label text is kept in mText.
	   super(R.layout.listitem_tiled_info_with_image, id, null, 0);
	   mText = text;
	   mInflatedListener = inflatedListener;
    }
    
    @Override
    public final View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
    	ViewHolder viewHolder;
    	if (convertView == null)
    	{
    		convertView = inflater.inflate(getLayoutId(), parent, false);
    	    
    		viewHolder = new ViewHolder();    	    
    		viewHolder.mTextView = (TextView)convertView.findViewById(R.id.label);
    		viewHolder.mImage = (ImageView)convertView.findViewById(R.id.image);
    	    
    		convertView.setTag(viewHolder);
    	}
    	viewHolder = (ViewHolder)convertView.getTag();
    	// The listener is called for every inflated or reused view, and may be null.
    	if ( mInflatedListener != null )
    		mInflatedListener.OnImageInflated(viewHolder.mImage);
    	viewHolder.mTextView.setText(mText);

    	// A recycled view is refilled with this item's label and image, then the tiled fix is applied.
    	return ListViewUtils.fixBackgroundTiledMode(convertView);
    }
    
    /**
     * Callback that receives the row's ImageView so the caller can fill it; it runs before the
     * label is set.
     */
    public interface ListInflatedListener
    {
    	void OnImageInflated(ImageView image);
    }
   
    
    protected final String mText;
    protected ListInflatedListener mInflatedListener = null;
    static class ViewHolder
    {
	protected TextView mTextView;
	protected ImageView mImage;
    }
}
