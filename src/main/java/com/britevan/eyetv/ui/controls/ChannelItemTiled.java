/*
 * Builds a list row that shows a channel's number and name together, with band, remove and confirm
 * views whose settings come from the current mode. The text is formatted up front and only written
 * to the title view once buildItemView has found it.
 */
package com.britevan.eyetv.ui.controls;

import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.utils.ListViewUtils;

public class ChannelItemTiled extends ListItemWithButtons
{
	/**
	 * Each mode holds the settings for the band, remove and confirm views plus a background
	 * drawable; the numbers 0, 4 and 8 match the values of View.VISIBLE, INVISIBLE and GONE.
	 */
	public enum Modes 
	{
		//                band  remove  confirm  bgImage
		Edit            (  0,      0,        8,   R.drawable.button_delete ),
		Common          (  0,      4,        8,   R.drawable.button_remove ),
		Confirmation    (  8,      0,        0,   R.drawable.button_remove_rotated );

		private Mode mMode;

		private Modes( int band, int remove, int confirm, int bgImage )
		{
			mMode = new Mode( band, remove, confirm, bgImage );
		}

		public ListItemWithButtons.Mode mode() { return mMode; }
	}
	
	protected String mNameText;
	protected TextView mNameView;

	/**
	 * Keeps the text so that a view built later gets the new value; if the view already exists it
	 * is updated right away.
	 */
	public void updateText( Channel ch, boolean showMinor )
	{
		mNameText = String.format( "%s  %s", ch.getChannelNumberString( showMinor ), ch.getName() );
		if ( mNameView != null )
			mNameView.setText( mNameText );
	}

	public ChannelItemTiled( Channel ch, boolean showMinor )
	{
		// Uses the channel ID as the item id.
		super( R.layout.listitem_tiled_motive_channel, ch.getChannelID(), R.id.band, R.id.remove, R.id.confirm );
		mNameText = String.format( "%s  %s", ch.getChannelNumberString( showMinor ), ch.getName() );
		// New items start in Common mode.
		setMode( Modes.Common.mode() );				
	}



	@Override
	public void buildItemView( View itemView )
	{		
		// The view found here is kept so that later updateText calls can refresh it in place.
		mNameView = (TextView)itemView.findViewById( R.id.title );
		mNameView.setText( mNameText );
		ListViewUtils.fixBackgroundTiledMode( itemView );
	}

}
