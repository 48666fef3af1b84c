/*
 * Shows a list row with a title and a radio button whose checked state is given at construction.
 * getView inflates the layout only when no recycled view is passed. It caches the title and button
 * in a ViewHolder stored as the view's tag, and updateItem then copies the title and state onto
 * the row on every call.
 */
package com.britevan.eyetv.ui.popups.playview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

public class PlayViewPopupItemRadio extends ListItem
{
    protected String mTitle = "";
    /**
     * No method here changes it after construction; a different selection means building new
     * items.
     */
    protected boolean mChecked = false;
    
    public PlayViewPopupItemRadio(long aId, String aTitle, boolean aChecked)
    {
        super(R.layout.playview_popup_radioitem, aId, aTitle, 0);
        
        mTitle = aTitle;
        mChecked = aChecked;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup aNullParent)
    {
        // A recycled convertView must have been inflated by this class, because its tag is cast
        // back to this ViewHolder.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no
        // need to re-inflate it.
        if (convertView == null)
        {
            convertView = inflater.inflate(getLayoutId(), aNullParent, false);

            holder = new ViewHolder();

            holder.mTitleView = (TextView)convertView.findViewById(R.id.title);
            holder.mRadioButton = (RadioButton)convertView.findViewById(R.id.radiobutton);

            convertView.setTag(holder);

            updateItem(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder)convertView.getTag();

            updateItem(holder);
        }

        return convertView;
    }
    
    /**
     * Runs for fresh and recycled rows alike and overwrites whatever a recycled row last showed.
     */
    protected void updateItem(ViewHolder aViewHolder)
    {
        aViewHolder.mTitleView.setText(mTitle);
        aViewHolder.mRadioButton.setChecked(mChecked);
    }
    
    //
    // Inner classes
    //
    static class ViewHolder 
    {
        protected TextView mTitleView;
        protected RadioButton mRadioButton;
    }
}
