/*
 * Generic settings-style list row with a title, an optional summary, an icon with optional overlay
 * text, and a widget frame that subclasses fill with their own control. getView inflates the row
 * once, collects the views into a ViewHolder stored as the view's tag, inflates the widget layout
 * into the frame, and then passes the holder to updateItem. Subclasses override updateItem to bind
 * their widget after calling the base version. A recycled view is only rebound, so it must come
 * from an item built with the same two layouts.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

public class FlatItem extends ListItem 
{
    protected int mIconId;
    protected int mWidgetLayoutId;
    
    protected String mTitle = "";
    protected String mSummery = "";
    protected String mIconText = "";
    
    public FlatItem(int resId, long id, String title, String summery, int iconId, String iconText, boolean enabled, int widgetLayoutId)
    {
        super(resId, id, title, 0);
        mTitle = title;
        mSummery = summery;
        mIconId = iconId;
        mIconText = iconText;
        mWidgetLayoutId = widgetLayoutId;
        
        setEnabled(enabled);
    }
    
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View resultView = convertView;

        if (resultView == null)
        {
            
            resultView = inflater.inflate(getLayoutId(), parent, false);

            final ViewHolder holder = new ViewHolder();
            holder.mTitleView = (TextView) resultView.findViewById(R.id.title);
            holder.mSummeryView = (TextView) resultView.findViewById(R.id.summary);
            holder.mIcon = (ImageView) resultView.findViewById(R.id.icon);
            holder.mIconText = (TextView) resultView.findViewById(R.id.icon_text);
            holder.mWidgetFrame = (LinearLayout) resultView.findViewById(R.id.widget_frame);
            
            // A value of 0 means no widget. The widget is inflated only when the row is created,
            // so a recycled row keeps the widget it already holds.
            if (mWidgetLayoutId != 0)
            {
                       inflater.inflate(mWidgetLayoutId, holder.mWidgetFrame, true);
                }
            
            resultView.setTag(holder);
            updateItem(holder);
        }
        else
        {
            updateItem((ViewHolder)resultView.getTag());
        }

        return resultView;
    }
    
    protected void updateItem(ViewHolder holder)
    {
        holder.mTitleView.setText(mTitle);
        // The summary is hidden for null or empty text: "" gives GONE and "On" gives VISIBLE.
        holder.mSummeryView.setVisibility((mSummery != null && mSummery.length() > 0) ? View.VISIBLE : View.GONE);
        holder.mSummeryView.setText(mSummery);
        holder.mIcon.setImageResource(mIconId);
        holder.mIconText.setText(mIconText);
        holder.mIconText.setVisibility((mIconText.length() > 0) ? View.VISIBLE : View.GONE);

        // The frame is shown only when it has children, so a row built with widget layout 0 and an
        // empty frame collapses it.
        holder.mWidgetFrame.setVisibility((holder.mWidgetFrame.getChildCount() > 0) ? View.VISIBLE : View.GONE);
    }
    
    static class ViewHolder 
    {
        protected TextView mTitleView;
        protected TextView mSummeryView;
        protected ImageView mIcon;
        protected TextView mIconText;
        protected LinearLayout mWidgetFrame;
    }    
}
