/*
 * Builds a list row with a label on the left and a value on the right, plus an optional icon
 * beside the value, reusing recycled row views through a tag-held ViewHolder. The createItem
 * factories return a FlatItemInfo instead when the flat UI is enabled.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.britevan.eyetv.utils.ListViewUtils;

public class DoubleTextItemTiled extends ListItem 
{
	protected int mRightIconId;
	
	protected String mLeftText;
	protected String mRightText;
	
	protected int 	 mLabelId;
	protected int 	 mValueId;
	
	public DoubleTextItemTiled( long id, int iconResId, int labelId, int valueId, String leftText, String rightText )
	{
		// Items made this way are enabled.
		this(id,iconResId,labelId,valueId,leftText,rightText,true);
	}
	
	public DoubleTextItemTiled( long id, int iconResId, int labelId, int valueId, String leftText, String rightText, boolean enabled )
	{
		super( R.layout.listitem_tiled_info, id, null,0 );
		mRightIconId 	 = iconResId;
		mLabelId     	 = labelId;
		mValueId     	 = valueId;
		mLeftText     	 = leftText;
		mRightText     	 = rightText;
		setEnabled( enabled );
	}
	
	@Override
	public View getView( LayoutInflater inflater, View convertView, ViewGroup parent  ) 
	{
		// A new row is inflated and its two TextViews, found by the label and value ids, are
		// cached in a holder on the view's tag. A recycled row reuses that holder, so it must come
		// from a row built with the same ids.
		if ( convertView == null ) 
		{
            convertView = inflater.inflate( getLayoutId(), parent, false );
            
            ViewHolder holder = new ViewHolder();
            holder.mLeftTextView = (TextView) convertView.findViewById( mLabelId );
            holder.mRightTextView = (TextView) convertView.findViewById( mValueId );

            convertView.setTag( holder );
            updateItem( holder );
        }
		else
		{
			ViewHolder holder = (ViewHolder) convertView.getTag();
			updateItem( holder );
		}
		// The row returned is the one ListViewUtils.fixBackgroundTiledMode gives back, not always
		// convertView itself.
		return ListViewUtils.fixBackgroundTiledMode( convertView );
	}

	protected void updateItem( ViewHolder holder )
	{
		// Both texts follow the item's enabled state; the icon is placed at the right end of the
		// value text, and an id of 0 removes it.
		holder.mLeftTextView.setText( mLeftText );
		holder.mRightTextView.setText( mRightText );
		holder.mLeftTextView.setEnabled( isEnabled() );
		holder.mRightTextView.setEnabled( isEnabled() );
		holder.mRightTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, mRightIconId, 0 );
	}
	
	public String getLeftText() { return mLeftText; }
	public String getRightText() { return mRightText; }
	/**
	 * These setters do not touch a shown view; the new text only appears on the next getView.
	 */
	public void setLeftText( String text ) { mLeftText = text; }
	public void setRightText( String text ) { mRightText = text; }

	static class ViewHolder 
	{
		protected TextView mLeftTextView;
		protected TextView mRightTextView;
	}

	public static ListItem createItem( long id, int iconResId, int labelId, int valueId, String leftText, String rightText, boolean enabled  )
	{
		// Here the clickable-label flag is the same as enabled.
		return createItem( id, iconResId, labelId, valueId, leftText, rightText, enabled, enabled );
	}
	public static ListItem createItem( long id, int iconResId, int labelId, int valueId, String leftText, String rightText, boolean enabled, boolean cliackLable )
	{
		// In the flat UI the icon and the label and value view ids are not used; only the id,
		// texts and flags are passed on.
		if ( Config.isFlatUiEnabled() )
			return new FlatItemInfo( id, leftText, rightText, 0, "", enabled, cliackLable );
		else
			return new DoubleTextItemTiled( id, iconResId, labelId, valueId, leftText, rightText, enabled );
	}

}
