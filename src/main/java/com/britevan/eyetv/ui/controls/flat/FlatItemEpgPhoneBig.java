/*
 * EPG list row for phones showing a time, a title, a description and a category colour. The
 * constructor stores the texts and picks one of two layouts. getView inflates that layout once,
 * collects the views into a ViewHolder kept as the view's tag, applies the light font to the three
 * text views and binds the values. A recycled view is only rebound by updateItem.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.FlatUiUtils;

public class FlatItemEpgPhoneBig  extends ListItem 
{
    protected String mTimeText;
    protected String mTitleText;
    protected String mDescriptionText;
    protected int mCategoryColorId;
    
    public FlatItemEpgPhoneBig(String timeText, String title, String description, int categoryColorId, boolean useSuperBigLayout)
    {
        // useSuperBigLayout selects listitem_epg_phone_bigger_flat over
        // listitem_epg_phone_big_flat, and both must provide the time, title, description and
        // category ids that getView uses. The item id is 0 and the title is null.
        super((useSuperBigLayout ? R.layout.listitem_epg_phone_bigger_flat : R.layout.listitem_epg_phone_big_flat) , 0, null, 0);
        
        mTimeText = timeText;
        mTitleText = title;
        mDescriptionText = description;
        
        mCategoryColorId = categoryColorId;
    }
    
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View resultView = convertView;

        if (resultView == null)
        {
            resultView = inflater.inflate(getLayoutId(), null);
            
            final ViewHolder holder = new ViewHolder();
            
            holder.mTimeView = (TextView) resultView.findViewById(R.id.time);
            holder.mTitleView = (TextView) resultView.findViewById(R.id.title);
            holder.mDescriptionView = (TextView) resultView.findViewById(R.id.description);
            holder.mImageRight = (ImageView) resultView.findViewById(R.id.right_image);
            holder.mCategory = (ImageView) resultView.findViewById(R.id.category);

            FlatUiUtils.updateToLightFontEpgItem(holder.mTimeView, holder.mTitleView, holder.mDescriptionView);
            
            resultView.setTag(holder);
            updateItem(holder);
        }
        else
        {
            updateItem((ViewHolder)resultView.getTag());
        }

        return resultView;
    }
    
    private void updateItem(ViewHolder holder)
    {
        holder.mTimeView.setText(mTimeText);
        holder.mTitleView.setText(mTitleText);
        holder.mDescriptionView.setText(mDescriptionText);
        // The category id is applied as a background resource, replacing any background the
        // recycled view had.
        holder.mCategory.setBackgroundResource(mCategoryColorId);
    }
    
    static class ViewHolder
    {
        protected TextView mTimeView;
        protected TextView mTitleView;
        protected TextView mDescriptionView;
        protected ImageView mImageRight;
        protected ImageView mCategory;
    }    
}
