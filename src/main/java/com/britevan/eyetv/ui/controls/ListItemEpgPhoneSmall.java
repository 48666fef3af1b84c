/*
 * Builds the compact EPG phone row, which shows only a program's time, title and category image.
 * getView inflates listitem_epg_phone_small once and keeps its child views in a ViewHolder tag. It
 * refills them through updateItem whether the view is new or recycled.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;

public class ListItemEpgPhoneSmall extends ListItem
{
    protected String  mTimeText = null;
    protected String  mTitleText = null;
    protected int     mCategoryId = 0;

    /**
     * Create an EPG list item with time and title.
     * 
     * @param timeText The time text of the program.
     * @param titleText The title of the program.
     * @param categoryId The image resource of the program category.
     */
    public ListItemEpgPhoneSmall(String timeText, String titleText, int categoryId)
    {
        super(R.layout.listitem_epg_phone_small, 0, null, 0);
        this.mTimeText = timeText;
        this.mTitleText = titleText;
        this.mCategoryId = categoryId;
    }

    static class ViewHolder
    {
        protected TextView mTimeView;
        protected TextView mTitleView;
        protected ImageView mImageRight;
        protected ImageView mCategory;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View view;
        if (convertView == null)
        {
            view = inflater.inflate(getLayoutId(), null);
            ViewHolder vh = new ViewHolder();
            vh.mTimeView = (TextView) view.findViewById(R.id.time);
            vh.mTitleView = (TextView) view.findViewById(R.id.title);
            vh.mImageRight = (ImageView) view.findViewById(R.id.right_image);
            vh.mCategory = (ImageView) view.findViewById(R.id.category);
            view.setTag(vh);
            updateItem(vh);
        }
        else
        {
            // The tag is cast to this class's ViewHolder, so a view built by ListItemEpgPhoneBig,
            // whose tag is a different ViewHolder class, would fail the cast here.
            updateItem((ViewHolder) convertView.getTag());
            view = convertView;
        }
        return view;

    }

    private void updateItem(ViewHolder vh)
    {
        vh.mTimeView.setText(mTimeText);
        vh.mTitleView.setText(mTitleText);
                
        // The category is set on every refill so a recycled row shows this item's category.
        vh.mCategory.setImageResource(mCategoryId);
    }
}
