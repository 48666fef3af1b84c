/*
 * A SeekBar whose minimum, maximum and position are longs, with the position mapped onto the int
 * progress range as an offset from the minimum. In reversed mode both the drawing and touch x are
 * mirrored, and progress is stored mirrored, so the user sees a bar that runs from right to left.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class ESSeekBar extends SeekBar 
{

	protected long mMin;
	protected long mMax;
	protected long mPos;
	protected boolean mReversed;

	public ESSeekBar( Context context )
	{
		super( context );
		mMin = mMax = mPos = 0;
		mReversed = false;
	}

	public ESSeekBar( Context context, AttributeSet attrs )
	{		super( context, attrs );
	mMin = mMax = mPos = 0;
	mReversed = false;
	
	}

	public ESSeekBar( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		mMin = mMax = mPos = 0;
		mReversed = false;
	}
	
	public void setMinimum( long minValue )
	{
		mMin = minValue;
	}
	public long getMinimum( )
	{
		return mMin;
	}

	public void setMaximum( long maxValue )
	{
		mMax = maxValue;
		// This sets the int maximum to the raw maximum; setPosition later resets it to maximum
		// minus minimum, so the range is only right after a setPosition call.
		setMax( (int) mMax );
	}
	
	/**
	 * Example: min 100, max 300, position 150 give a maximum of 200 and progress 50; reversed, the
	 * progress is 200 - 50 = 150.
	 */
	public void setPosition( long pos )
	{
		mPos = pos;
		setMax( (int) ( mMax - mMin ) );
		if ( mReversed )
			setProgress( getMax() - (int)(mPos - mMin) );
		else
			setProgress( (int)(mPos - mMin) );
	}
	
	public void setReversed( boolean value )
	{
		mReversed = value;
	}

	/**
	 * This undoes the mapping in setPosition, so a reversed progress of 150 with min 100 and max
	 * 300 gives 100 + (200 - 150) = 150.
	 */
	public long getPosition()
	{
		if ( mReversed )
			return mMin + (getMax() - getProgress() );
		else
			return mMin + getProgress();
	}
	
	@Override
	protected void onDraw( Canvas canvas )
	{
		if ( true == mReversed )
			canvas.scale( -1, 1, getWidth()/2f, getHeight()/2f );
		super.onDraw( canvas );
	}
	
	 @Override
     public boolean onTouchEvent( MotionEvent event ) 
     {
         if ( true == mReversed )
         	event.setLocation(getWidth() - event.getX(), event.getY());
         return super.onTouchEvent( event );    
     }

}
