/*
 * Renders one recording row with a time, a title and a category swatch, as a ListItem whose
 * getView fills a fresh or recycled view. On a fresh view the child views are looked up once and
 * cached in a ViewHolder stored as the view's tag; a recycled view reuses that holder, so only the
 * texts and the background are rebound.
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

public class FlatNasRecording extends ListItem {
    protected String mTimeText;
    protected String mTitleText;
    /**
     * Resource id used as the category view's background; 0, the default, clears the background
     * when updateItem runs.
     */
    protected int mCategoryColorId = 0;

    public FlatNasRecording(String time, String title, int categoryColorId){
        super(R.layout.listitem_flatnasrecording, 0L, null, 0);
        mTimeText = time;
        mTitleText = title;
        mCategoryColorId = categoryColorId;
    }

    @Override
    public View getView(LayoutInflater inflater, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(getLayoutId(), null);

            holder = new ViewHolder();
            holder.mTimeView = (TextView)view.findViewById(R.id.time);
            holder.mTitleView = (TextView)view.findViewById(R.id.title);
            holder.mImageRight = (ImageView)view.findViewById(R.id.right_image);
            holder.mCategory = (ImageView)view.findViewById(R.id.category);

            FlatUiUtils.updateToLightFontEpgItem(holder.mTimeView, holder.mTitleView,null);
            
            view.setTag(holder);

            updateItem(holder);
        } else {
            // Any non-null view passed in must have come from this class's getView, since its tag
            // is cast to this ViewHolder.
            holder = (ViewHolder) view.getTag();

            updateItem(holder);
        }
        return view;
    }

    private void updateItem(ViewHolder holder) {
        holder.mTimeView.setText(mTimeText);
        holder.mTitleView.setText(mTitleText);
        holder.mCategory.setBackgroundResource(mCategoryColorId);
    }

    static class ViewHolder {
        protected ImageView mImageRight;
        protected ImageView mCategory;
        protected TextView mTimeView;
        protected TextView mTitleView;
    }

}
