/*
 * Tiled row with a text and a checkbox whose checked state lives in the item, not in the view.
 * getView binds a new or recycled view to this item on every call. The listener it attaches writes
 * user changes back to mCbChecked, then forwards them to the listener set through
 * setOnCheckedChangeListener.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.ListViewUtils;

public class TextItemWithCheckBoxTiled extends ListItem
{
    public  TextItemWithCheckBoxTiled(long id, String text, boolean cbEnabled, boolean cbChecked) 
    {
    	// No caption goes to the superclass; the text is kept in mText and shown in the value
    	// view.
    	super(R.layout.listitem_tiled_checkbox, id, null, 0);    	
    	mText = text;
    	mCbEnabled = cbEnabled;
    	mCbChecked = cbChecked;
    }
    
    
    
    @Override
    public final View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
    	ViewHolder viewHolder;
    	if (convertView == null)
    	{
    	    convertView = inflater.inflate(getLayoutId(), parent, false);
    	    
    	    viewHolder = new ViewHolder();    	    
    	    viewHolder.mTextView = (TextView)convertView.findViewById(R.id.value);
    	    viewHolder.mCheckBox = (CheckBox)convertView.findViewById(R.id.check);
    	    // Keeping the checkbox unfocusable lets the list row itself still take clicks and
    	    // focus.
    	    viewHolder.mCheckBox.setFocusable(false);
    	    
    	    convertView.setTag(viewHolder);
    	}
    	
    	viewHolder = (ViewHolder)convertView.getTag();
    	
    	// mCbEnabled controls visibility: false hides the checkbox entirely rather than disabling
    	// it.
    	viewHolder.mCheckBox.setVisibility( mCbEnabled ?  View.VISIBLE : View.GONE );
    	// The checkbox id becomes the item id cast to int, so a listener can tell items apart by
    	// buttonView.getId().
    	viewHolder.mCheckBox.setId((int)mId);
    	viewHolder.mTextView.setText(mText);
    	
    	// The previous listener is detached before the checked state is reapplied, so setChecked
    	// does not report to the item that last used this view.
    	viewHolder.mCheckBox.setOnCheckedChangeListener(null);
    	viewHolder.mCheckBox.setChecked(mCbChecked);
    	viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
		    mCbChecked = isChecked;
		    
		    // The field is read at click time, so a listener set after the view was built is still
		    // called.
		    if (mOnCheckedChangeListener != null)
		    {
			mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
		    }
		}
	    });

    	return ListViewUtils.fixBackgroundTiledMode(convertView);
    }
    
    
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener)
    {
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
    }
    
    protected final String mText;
    protected CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = null;
    protected boolean mCbEnabled = false;
    protected boolean mCbChecked = false;
    
    static class ViewHolder
    {
	protected TextView mTextView;
	protected CheckBox mCheckBox;
    }
}
