/*
 * Compact EPG list row for phones with only a time, a title and a category colour, bound the same
 * way as the big variant. getView inflates the single layout once, keeps the looked-up views in a
 * ViewHolder tag, applies the light font and binds through updateItem, which alone runs for
 * recycled views.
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

public class FlatItemEpgPhoneSmall  extends ListItem 
{
    protected String mTimeText;
    protected String mTitleText;
    protected int mCategoryColorId;
    
    public FlatItemEpgPhoneSmall(String timeText, String title, int categoryColorId)
    {
        // The item is built with id 0 and a null title.
        super(R.layout.listitem_epg_phone_small_flat, 0, null, 0);
        
        mTimeText = timeText;
        mTitleText = title;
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
            holder.mImageRight = (ImageView) resultView.findViewById(R.id.right_image);
            holder.mCategory = (ImageView) resultView.findViewById(R.id.category);

            // null is passed in the description position because this row has no description view.
            FlatUiUtils.updateToLightFontEpgItem(holder.mTimeView, holder.mTitleView, null);
            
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
        // The category colour arrives as a resource id and is applied as the image's background.
        holder.mCategory.setBackgroundResource(mCategoryColorId);
    }
    
    static class ViewHolder
    {
        protected TextView mTimeView;
        protected TextView mTitleView;
        protected ImageView mImageRight;
        protected ImageView mCategory;
    }    
}
