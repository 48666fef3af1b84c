/*
 * A ScrollView for the guide that routes touches to a linked EpgHorizontalScrollView, shifting the
 * coordinates by the channel list width and its own vertical scroll, and reports scroll changes to
 * a listener. It also reads private ScrollView fields by reflection to tell whether it is flinging
 * or being dragged.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.britevan.eyetv.utils.GuideUiUtils;

import java.lang.reflect.Field;

public class EpgVerticalScrollView extends ScrollView
{
	protected EpgHorizontalScrollView mHorizontalScrollView = null;
	protected ScrollViewListener mScrollListener = null;

	public EpgVerticalScrollView( Context context )
	{
		super( context );
	}

	public EpgVerticalScrollView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public EpgVerticalScrollView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	/**
	 * Until this is called with a horizontal view, dispatchTouchEvent handles no touches at all.
	 */
	public void initialize( EpgHorizontalScrollView horizontalScrollview, ScrollViewListener listener )
	{
		mHorizontalScrollView = horizontalScrollview;
		mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged( int l, int t, int oldl, int oldt )
	{
		super.onScrollChanged( l, t, oldl, oldt );
		if ( mScrollListener != null )
			mScrollListener.onScrollChanged( l, t, oldl, oldt );
	}

	public interface ScrollViewListener
	{
		void onScrollChanged( int l, int t, int oldl, int oldt );
	}

	/**
	 * Reads the platform's private mScroller field by reflection; it returns false if the field
	 * cannot be read or the scroller is null.
	 */
	public boolean isScrolling()
	{
		try
		{
			Field field;
			field = ScrollView.class.getDeclaredField( "mScroller" );
			field.setAccessible( true );

			OverScroller scroller = (OverScroller) field.get( this );
			if ( scroller != null )
				return !scroller.isFinished();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns false when the private mIsBeingDragged field cannot be read.
	 */
	public boolean isBeingDragged()
	{
		try
		{
			Field field;
			field = ScrollView.class.getDeclaredField( "mIsBeingDragged" );
			field.setAccessible( true );
			return field.getBoolean( this );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev )
	{
		boolean isTouchedProcessed = false;

		if ( mHorizontalScrollView == null )
			return isTouchedProcessed;

		// Example: width 100, touch at (60, 30) with vertical scroll 200 is shifted to (-40, 230)
		// for the horizontal view. A DOWN inside the channel list strip is fed straight to the
		// horizontal view's onTouchEvent so it sees the gesture start, then this view's children
		// get the original event.
		if ( ( ev.getAction() & MotionEvent.ACTION_MASK ) == MotionEvent.ACTION_DOWN && ev.getX() < GuideUiUtils.CHANNEL_LIST_WIDTH )
		{
			ev.setLocation( ev.getX() - GuideUiUtils.CHANNEL_LIST_WIDTH, ev.getY() + getScrollY() );
			mHorizontalScrollView.onTouchEvent( ev );
			// The shift is undone after each handoff so this view and its children see the
			// original coordinates.
			ev.setLocation( ev.getX() + GuideUiUtils.CHANNEL_LIST_WIDTH, ev.getY() - getScrollY() );
			isTouchedProcessed = super.dispatchTouchEvent( ev );
		}
		else
		{
			ev.setLocation( ev.getX() - GuideUiUtils.CHANNEL_LIST_WIDTH, ev.getY() + getScrollY() );
			// Every other event goes to the horizontal view, and its result is returned;
			// afterwards this view's own onTouchEvent gets the restored event so vertical
			// scrolling still works.
			isTouchedProcessed = mHorizontalScrollView.dispatchTouchEvent( ev );
			ev.setLocation( ev.getX() + GuideUiUtils.CHANNEL_LIST_WIDTH, ev.getY() - getScrollY() );
			onTouchEvent( ev );
		}

		return isTouchedProcessed;
	};
}
