/*
 * Shows a caption row in a list, created with id 0, and reuses a recycled view when one is passed
 * in.
 */
package com.britevan.eyetv.ui.popups.playview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

public class PlayViewPopupItemGroupCaption extends ListItem
{
    protected String mCaption = "";
    
    public PlayViewPopupItemGroupCaption(String aCaption)
    {
        super(R.layout.playview_popup_group_caption, 0L, aCaption, 0);
        
        mCaption = aCaption;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup aNullParent)
    {
        // Holder pattern not necessary, the view is a single TextView
        if (convertView == null)
            convertView = inflater.inflate(getLayoutId(), aNullParent, false);

        // The cast needs the caption layout's root to be a TextView and convertView to come from
        // this same layout.
        updateItem((TextView)convertView);
        
        return convertView;
    }
    
    protected void updateItem(TextView aView)
    {
        aView.setText(mCaption);
    }
}
