package com.britevan.eyetv.ui.popups.playview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

/**
 * Play-view popup row showing a single title.
 */
public class PlayViewPopupItemButton extends ListItem
{
    protected String mTitle = "";
    
    public PlayViewPopupItemButton(long aId, String aTitle)
    {
        super(R.layout.playview_popup_button, aId, aTitle, 0);
        
        mTitle = aTitle;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup aNullParent)
    {
        // A ViewHolder keeps references to children views to avoid unnecessary
        // calls to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no
        // need to re-inflate it.
        if (convertView == null)
        {
            // Not attached to the parent here; the list attaches the returned row itself.
            convertView = inflater.inflate(getLayoutId(), aNullParent, false);

            holder = new ViewHolder();

            holder.mTitleView = (TextView)convertView.findViewById(R.id.title);

            // A recycled convertView must come from this same layout, or the getTag cast below
            // fails.
            convertView.setTag(holder);

            updateItem(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder)convertView.getTag();

            // Rebind on reuse too, since a recycled row still shows another item's title.
            updateItem(holder);
        }

        return convertView;
    }
    
    protected void updateItem(ViewHolder aViewHolder)
    {
        aViewHolder.mTitleView.setText(mTitle);
    }
    
    //
    // Inner classes
    //
    static class ViewHolder 
    {
        protected TextView mTitleView;
    }
}
