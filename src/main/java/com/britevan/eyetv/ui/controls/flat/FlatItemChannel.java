/*
 * Channel list row showing the channel number, the name or a broadcaster logo, and up to two EPG
 * lines, each with a start time, a title and a category colour. The constructor resolves
 * everything from the Channel and two EPGEntry objects into plain strings and ids through
 * setupEpgLine. As a result getView and updateItem only copy stored values into the cached views.
 * updateText refreshes an existing item in place from a freshly built one before its view is
 * rebound. Feature.EpgCurrentNext decides whether the EPG lines appear, both when the row is
 * created and when it is rebound.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;

public class FlatItemChannel extends ListItem 
{
    protected String mNumberText;
    protected String mNameText;
    /**
     * Precomputed values for the two EPG lines, filled by setupEpgLine and replaced through
     * updateText.
     */
    protected EpgLineValues mEpgLine1 = new EpgLineValues();
    protected EpgLineValues mEpgLine2 = new EpgLineValues();

    protected int mLogoId;
    
    public FlatItemChannel(Channel inChannel, boolean showLongNumber, EPGEntry epgEntry1, EPGEntry epgEntry2)
    {
        // The channel id is passed as the item id, which the equals overload below compares
        // against.
        super(R.layout.listitem_channel_flat, inChannel.getChannelID(), inChannel.getName(), 0);

        mNumberText = inChannel.getChannelNumberString(showLongNumber);
        mNameText = inChannel.getName();
        setupEpgLine(mEpgLine1, epgEntry1);
        setupEpgLine(mEpgLine2, epgEntry2);
        mLogoId = inChannel.getBroadcasterIconId();

    }
    
    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is Channel. It matches on channel id alone.
     */
    public boolean equals(Channel otherElement) 
    {
        return otherElement.getChannelID() == getId();
    }

    
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View resultView = convertView;

        if (resultView == null)
        {
            resultView = inflater.inflate(getLayoutId(), null);
            
            final ViewHolder holder = new ViewHolder();
            holder.mNumberView = (TextView) resultView.findViewById(R.id.channel_number);
            holder.mNameView = (TextView) resultView.findViewById(R.id.title);
            holder.mEpgView1.mEpgTime = (TextView) resultView.findViewById(R.id.epg_time_1);
            holder.mEpgView1.mEpgTitle = (TextView) resultView.findViewById(R.id.epg_title_1);
            holder.mEpgView1.mEpgCategory = (ImageView) resultView.findViewById(R.id.epg_category_1);
            holder.mEpgView2.mEpgTime = (TextView) resultView.findViewById(R.id.epg_time_2);
            holder.mEpgView2.mEpgTitle = (TextView) resultView.findViewById(R.id.epg_title_2);
            holder.mEpgView2.mEpgCategory = (ImageView) resultView.findViewById(R.id.epg_category_2);
            holder.mImage = (ImageView) resultView.findViewById(R.id.left_image);

            // Fonts and EPG line visibility are set once per created view. A recycled view keeps
            // them and only goes through updateItem.
            FlatUiUtils.updateToLightFontChannelListItem(holder.mNameView, holder.mEpgView1.mEpgTime, 
                                                 holder.mEpgView1.mEpgTitle, holder.mEpgView2.mEpgTime, holder.mEpgView2.mEpgTitle);
            View epgLine1 = resultView.findViewById(R.id.epg_layout_1);
            View epgLine2 = resultView.findViewById(R.id.epg_layout_2);
            epgLine1.setVisibility(Feature.EpgCurrentNext ? View.VISIBLE : View.GONE);
            epgLine2.setVisibility(Feature.EpgCurrentNext ? View.VISIBLE : View.GONE);
            
            resultView.setTag(holder);
            updateItem(holder);
        }
        else
        {
            updateItem((ViewHolder)resultView.getTag());
        }

        return resultView;
    }
    
    private void setupEpgLine(EpgLineValues epgLine, EPGEntry epgEntry)
    {
        // A null entry marks the line invalid and leaves the other fields untouched, so
        // updateEpgLine shows the blank form instead of reading them.
        epgLine.mEpgEventValid = (epgEntry != null);
        if (epgLine.mEpgEventValid)
        {
            epgLine.mEpgEventTime = EPGUtils.getStartTime(epgEntry, "");
            epgLine.mEpgEventText = EPGUtils.getChannelListEPGTitle(epgEntry);
            // The category is stored as a resource id, which updateEpgLine later applies as the
            // background of the category image.
            epgLine.mEpgEventCategory = EPGUtils.getCategoryColor(epgEntry.getCategory(), false);
        }
    }
    
    private void updateEpgLine(EpgLineItems item, EpgLineValues epgLine)
    {
        if (epgLine.mEpgEventValid)
        {
            item.mEpgTime.setText(epgLine.mEpgEventTime);
            item.mEpgTitle.setText(epgLine.mEpgEventText);
            item.mEpgCategory.setBackgroundResource(epgLine.mEpgEventCategory);
        }
        else
        {
            // An invalid line gets a single space and a transparent category background, clearing
            // whatever a recycled view showed for another channel.
            item.mEpgTime.setText(" ");
            item.mEpgTitle.setText(" ");
            item.mEpgCategory.setBackgroundResource(android.R.color.transparent);
        }
    }
    
    private void updateItem(ViewHolder holder)
    {
        // With the feature off, the EPG views are left as they are, since getView has hidden their
        // layouts.
        if (Feature.EpgCurrentNext)
        {
            updateEpgLine(holder.mEpgView1, mEpgLine1);
            updateEpgLine(holder.mEpgView2, mEpgLine2);
        }
        
        // A nonzero logo id shows the logo and folds the number into the name text: number "7" and
        // name "News" give "7  News", with the number view hidden. With 0, the number gets its own
        // view and the image is hidden.
        if (mLogoId != 0)
        {
            holder.mNameView.setText(mNumberText + "  " +  mNameText);
            holder.mImage.setImageResource(mLogoId);
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mNumberView.setVisibility(View.GONE);
            
        }
        else
        {
            holder.mNameView.setText(mNameText);
            holder.mNumberView.setText(mNumberText);
            holder.mNumberView.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * Copies the name and both EPG lines from another item; the number text and logo id keep their
     * values from this item's constructor. The views change only when updateItem next runs.
     */
    public void updateText(FlatItemChannel newChannel)
    {
        mNameText = newChannel.mNameText;
        mEpgLine1.update(newChannel.mEpgLine1);
        mEpgLine2.update(newChannel.mEpgLine2);
    }
    
    static class EpgLineItems
    {
        protected TextView mEpgTime;
        protected TextView mEpgTitle;
        protected ImageView mEpgCategory;
    }
    
    static class EpgLineValues
    {
        protected boolean mEpgEventValid;
        protected String mEpgEventTime;
        protected String mEpgEventText;
        protected int mEpgEventCategory;
        
        public void update(EpgLineValues otherValue)
        {
            mEpgEventValid = otherValue.mEpgEventValid;
            mEpgEventTime = otherValue.mEpgEventTime;
            mEpgEventText = otherValue.mEpgEventText;
            mEpgEventCategory = otherValue.mEpgEventCategory;
        }
    }
    
    static class ViewHolder 
    {
        protected TextView mNumberView;
        protected TextView mNameView;
        protected EpgLineItems mEpgView1 = new EpgLineItems();
        protected EpgLineItems mEpgView2 = new EpgLineItems();
        protected ImageView mImage;
    }    
}
