/*
 * A TextView that draws its own line: the left text followed by the event start time, then a bar
 * showing how far the DVR time has gone through the event, then the end time. setChannel stores
 * the texts and progress and calls invalidate; onDraw reads only that stored state. A progress
 * maximum of -1 means no bar, and then no end time is drawn either.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.EPGUtils;

public class EPGEventProgress extends TextView 
{
	protected String mTextLeft = "";
	protected String mTextRight = "";

	/**
	 * Both progress values use -1 to mean there is no progress to show.
	 */
	protected long mProgressMax = -1;
	protected long mProgressPosition = -1; 
	protected int mProgressBarWidth = 0;
	protected int mProgressBarHeight = 0;

	protected int mProgressBarPaddingLeft = 0;
	protected int mProgressBarPaddingRight = 0;
	
	protected Rect mTextLeftBounds = new Rect();
	protected Rect mRect = new Rect();
	
	protected int mPadding = 0; 
	
	public EPGEventProgress( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Only the text color at index 0 is read from these attributes, and it falls back to
		// opaque white; size and style come from dimensions and the bold typeface below.
		TypedArray a = context.obtainStyledAttributes( attrs,
				 new int[] { android.R.attr.textColor, android.R.attr.textSize, android.R.attr.textStyle });
		 	Paint paint = getPaint();
		 	paint.setColor( a.getColor( 0, 0xffffffff ) );
		 	paint.setStyle( Paint.Style.FILL);
	        paint.setAntiAlias( true );
	        paint.setTextSize( getResources().getDimensionPixelSize( R.dimen.playview_epg_panel_middle_top_bottom_text_size) );
	        paint.setTypeface( Typeface.DEFAULT_BOLD );
	        paint.setTextAlign( Paint.Align.LEFT );
		 
	        mProgressBarWidth = getResources().getDimensionPixelSize(R.dimen.playview_epg_panel_middle_progressbar_width);
	        mProgressBarHeight = getResources().getDimensionPixelSize(R.dimen.playview_epg_panel_middle_progressbar_height);
	        
	        mProgressBarPaddingLeft = getResources().getDimensionPixelSize( R.dimen.playview_epg_panel_middle_progressbar_padding );
	        mProgressBarPaddingRight = getResources().getDimensionPixelSize( R.dimen.playview_epg_panel_middle_progressbar_padding );
	        
	        mPadding = getResources().getDimensionPixelSize( R.dimen.flat_ui_playview_epg_info_progress_text_padding );

		 a.recycle();
	}

	/**
	 * The int argument is used as a pixel text size, and a value of 0 or less keeps the current
	 * size.
	 */
	@Override
	public void setTypeface( Typeface tf, int size )
	{
		Paint paint = getPaint();
		if ( paint != null )
		{
			paint.setTypeface( tf );
			if ( size > 0 ) 
				paint.setTextSize( size );
		}
	}
	
	/**
	 * The bar is shown only when there is an event and dvrTimeUTC is above 0. Example: the event
	 * runs from 1000 to 4600 and the DVR time is 2800, which gives position 1800 of 3600, a
	 * half-full bar.
	 */
	public void setChannel( String leftText, EPGEntry event, long dvrTimeUTC )
	{
		if ( event != null )
		{
			mTextLeft =  leftText + EPGUtils.getStartTime( event, " - ");;
			mTextRight = EPGUtils.getEndTime( event );
			
			long eventStartUTC = event.getStartTimeUTC();
			long eventEndUTC = event.getEndTimeUTC();
			if ( dvrTimeUTC > 0 )
			{
				mProgressPosition = dvrTimeUTC - eventStartUTC;
				mProgressMax = eventEndUTC - eventStartUTC;
			}
			else
			{
				mProgressPosition = -1;
				mProgressMax = -1;
			}
		}
		else
		{
			mTextLeft = leftText;
			mTextRight = "";
			mProgressPosition = -1;
			mProgressMax = -1;
		}
		invalidate();
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
		
	   int x = 0;
	   Paint paint = getPaint();
	   // left text
	   x = (int)paint.measureText( mTextLeft );
	   
	   // measure vertical pos
	   int textHeight = 0;
	   // The bounds of both texts together set one baseline for all text. Example: view height 40
	   // and bounds height 20 give (40 - 20) / 2 = 10, plus 20, so the baseline is at 30.
	   paint.getTextBounds( mTextLeft + mTextRight, 0, mTextLeft.length() + mTextRight.length(), mTextLeftBounds );
	   textHeight = (getHeight() - mTextLeftBounds.height()) / 2;
       textHeight += mTextLeftBounds.height();
	   canvas.drawText( mTextLeft, 0, textHeight, paint );

	   if ( Config.isFlatUiEnabled() )
	   {
		   // In the flat UI an extra gap is left after the left text and again before the right
		   // text.
		   x += mPadding;
	   }
	   
	   if ( mProgressMax != -1 )
	   {
		   x += mProgressBarPaddingLeft;
		   // The product is taken as a long before the division. Example: width 100, position
		   // 1800, max 3600 give a fill of 50 px.
		   int progress = (int)( mProgressPosition * mProgressBarWidth / mProgressMax );
		   int y = (getHeight() - mProgressBarHeight)/2;
		   int yb = y + mProgressBarHeight;
		   
		   if ( Config.isFlatUiEnabled() )
		   {
				boolean useLightFont = Settings.Advanced.Ui_UseLightFont.getValue();
				// With the light font the bar is moved down by one pixel.
				if ( useLightFont )
				{
					y +=1;
					yb +=1;
				}
		   }
		   
		   // The filled part is drawn first, then four lines outline the full bar width around it.
		   mRect.set( x, y, x+progress, yb );
		   canvas.drawRect( mRect, paint ); // progress bar
		   canvas.drawLine( x, y, x+mProgressBarWidth, y, paint );
		   canvas.drawLine( x, yb, x+mProgressBarWidth, yb, paint );
		   canvas.drawLine( x, y, x, yb, paint );
		   canvas.drawLine( x+mProgressBarWidth, y, x+mProgressBarWidth, yb, paint );
		   
		   x = x + mProgressBarWidth + mProgressBarPaddingRight;
		   
		   if ( Config.isFlatUiEnabled() )
		   {
			   x += mPadding;
		   }
		   
		   canvas.drawText( mTextRight, x, textHeight, paint );	   
	   }
	}
}
