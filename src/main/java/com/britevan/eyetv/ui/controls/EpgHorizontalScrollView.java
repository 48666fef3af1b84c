/*
 * A HorizontalScrollView for the guide grid that keeps a timeline scroll view at the same
 * horizontal offset and can tell whether a fling is still moving. The nested EpgViewItem is a
 * checkbox cell that drops its press as soon as the finger moves, or when a touch starts while
 * either guide scroll view is still moving, so scrolling the grid does not toggle cells.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class EpgHorizontalScrollView extends HorizontalScrollView
{
	protected EpgVerticalScrollView mVerticalScrollView = null; 
	protected HorizontalScrollView mTimeline = null;
	
	public EpgHorizontalScrollView( Context context ) 
	{
		super( context );
	}
	
	public EpgHorizontalScrollView( Context context, AttributeSet attrs ) 
	{
		super( context, attrs );
	}


	public EpgHorizontalScrollView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}
	
	/**
	 * The timeline link takes effect only after this call; EpgViewItem asks this view and the
	 * vertical one whether they are scrolling.
	 */
	public void initialize( EpgVerticalScrollView verticalScrollview, HorizontalScrollView timeline )
	{
		mVerticalScrollView = verticalScrollview;
		mTimeline = timeline;
	}
	
	/**
	 * Reads the platform's private mScroller field by reflection; it returns false if the field
	 * cannot be read or the scroller is null.
	 */
	public boolean isScrolling() {
		
		try
		{
			Field field;
			field = HorizontalScrollView.class.getDeclaredField("mScroller");
			field.setAccessible(true);        

			OverScroller scroller = (OverScroller)field.get(this);
			if (scroller != null)
				return !scroller.isFinished();
		} 
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{
		boolean result = false;		
		result |= super.onInterceptTouchEvent( ev );
		
		return result;
	};
	
	@Override
	protected void onScrollChanged( int x, int y, int oldx, int oldy )
	{
		super.onScrollChanged( x, y, oldx, oldy );
		// The timeline is moved to this view's x, using this view's own vertical offset.
		if ( mTimeline != null )
			mTimeline.scrollTo( x, getScrollY() );
	}

	public static class EpgViewItem extends CheckBox 
	{
		EpgHorizontalScrollView mHsv;
		EpgVerticalScrollView mVsv;
		
		protected boolean mPressCancelled = false;
		protected float mX = -1f;
		protected float mY = -1f;

		public EpgViewItem( Context context, AttributeSet attrs, int defStyle, EpgHorizontalScrollView hscrollView,EpgVerticalScrollView vscrollView ) 
		{
    	    super( context, attrs,defStyle );
    	    mHsv = hscrollView;
    	    mVsv = vscrollView;
    	}
		  
		
		@Override
		public boolean dispatchTouchEvent( MotionEvent event )
		{
			// Cases fall through on purpose. A MOVE at the exact DOWN point is passed on unless
			// already cancelled; any other MOVE goes on into CANCEL, which marks the press
			// cancelled, sends a cancel to the checkbox, restores the action and swallows the
			// event.
			int action = event.getAction();
			switch ( action & MotionEvent.ACTION_MASK )
			{
				case MotionEvent.ACTION_MOVE:
					float x = event.getX();
					float y = event.getY(); 
					
					// cancel if the user moves even a pixel
					if ( x == mX && y == mY )
					{
						if ( mPressCancelled )
							return false;
						else
							break;
					}

					// cancel press event
				case MotionEvent.ACTION_CANCEL:
					mPressCancelled = true;
					event.setAction( MotionEvent.ACTION_CANCEL );
					super.dispatchTouchEvent( event );
					event.setAction( action );
					return false;
				
				case MotionEvent.ACTION_DOWN:
					// A DOWN during a fling is turned into a cancel for the checkbox. Otherwise
					// the start point is recorded and control falls into the UP case, which passes
					// the DOWN on because the press is not cancelled.
					if ( mVsv.isScrolling() || mHsv.isScrolling() )
					{
						event.setAction( MotionEvent.ACTION_CANCEL );
						super.dispatchTouchEvent( event );
						event.setAction( action );
						return false;
					}
					else
					{
						mX = event.getX();
						mY = event.getY(); 
						mPressCancelled = false;
					}
					

				case MotionEvent.ACTION_UP:
					// An UP after a cancelled press is swallowed, so the checkbox never sees a
					// click.
					if ( mPressCancelled )
						return false;
					break;
			}
			
			return super.dispatchTouchEvent( event ); 
		}
	}
}
