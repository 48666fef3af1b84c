/*
 * Image button that reports a long press and its later release to a registered OnLongClickHandler.
 * onLongClick calls OnLongClick and sets mPressed; onTouchEvent, on ACTION_UP or ACTION_CANCEL,
 * calls OnLongClickReleased only while mPressed is set, then clears it. Without
 * setLongClickHandler no long-click listener is attached, so neither callback fires.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class LongPressButton extends ImageButton implements View.OnLongClickListener 
{
    protected OnLongClickHandler mLongClickHandler = null;
    protected boolean            mPressed = false;
    
    public LongPressButton(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
    public LongPressButton(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    public LongPressButton(Context context) 
    {
        super(context);
    }
    
    public void setLongClickHandler(OnLongClickHandler handler)
    {
        mLongClickHandler = handler;
        
        setLongClickable(true);
        setOnLongClickListener(this); 
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        // Cancel is handled like up, so the release callback still fires when the gesture ends
        // without a normal lift.
        if((event.getAction () == MotionEvent.ACTION_UP) || (event.getAction () == MotionEvent.ACTION_CANCEL))
        {
            if(mPressed && (mLongClickHandler != null))
            {
                mLongClickHandler.OnLongClickReleased(this);
            } //end pressed and registered handler
            mPressed = false;
            
        } //end release or cancel
        
        // Default handling still runs, so pressed states and ordinary clicks behave as for any
        // ImageButton.
        return(super.onTouchEvent(event));
    }
    
    @Override
    public boolean onLongClick(View v) 
    {
        if(mLongClickHandler != null)
        {
            mLongClickHandler.OnLongClick(this);
        } //end registered handler
        mPressed = true;
        
        // Returning true marks the long click consumed, so Android does not also deliver a normal
        // click on release.
        return(true);
    }
}
