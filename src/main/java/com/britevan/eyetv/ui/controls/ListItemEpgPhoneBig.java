/*
 * Builds an EPG row for a phone layout that shows a program's time, title, description and
 * category image. getView inflates the layout once and caches its child views in a ViewHolder
 * stored as the view's tag. For both new and reused views, updateItem fills the cached views from
 * this item's fields.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;

public class ListItemEpgPhoneBig extends ListItem
{
    protected String  mTimeText = null;
    protected String  mTitleText = null;
    protected String  mDescriptionText = null;
    protected int     mCategoryId = 0;

    /**
     * Create an EPG list item with time, title and description.
     * 
     * @param timeText The time text of the program.
     * @param titleText The title of the program.
     * @param descriptionText The description of the program.
     * @param categoryId The image resource of the program category.
     */
    public ListItemEpgPhoneBig(String timeText, String titleText, String descriptionText, int categoryId)
    {
        // Every instance passes id 0 and a null caption, so getId() cannot tell two of these rows
        // apart.
        super(R.layout.listitem_epg_phone_big, 0, null, 0);
        this.mTimeText = timeText;
        this.mTitleText = titleText;
        this.mDescriptionText = descriptionText;
        this.mCategoryId = categoryId;
    }

    static class ViewHolder
    {
        protected TextView mTimeView;
        protected TextView mTitleView, mDescriptionView;
        protected ImageView mImageRight;
        protected ImageView mCategory;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View view;
        // A non-null convertView must come from this item type's layout, because its tag is cast
        // to this class's ViewHolder.
        if (convertView == null)
        {
            view = inflater.inflate(getLayoutId(), null);
            ViewHolder vh = new ViewHolder();
            vh.mTimeView = (TextView) view.findViewById(R.id.time);
            vh.mTitleView = (TextView) view.findViewById(R.id.title);
            vh.mDescriptionView = (TextView) view.findViewById(R.id.description);
            vh.mImageRight = (ImageView) view.findViewById(R.id.right_image);
            vh.mCategory = (ImageView) view.findViewById(R.id.category);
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
        vh.mTimeView.setText(mTimeText);
        vh.mTitleView.setText(mTitleText);
        vh.mDescriptionView.setText(mDescriptionText);
                
        // This is set on every call, including reuse, so a recycled row takes this item's category
        // image rather than keeping the previous one.
        vh.mCategory.setImageResource(mCategoryId);
    }
}
