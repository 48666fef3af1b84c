package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button that shows its checked state by swapping its background for a solid theme color and
 * back.
 */
public class ZoomImageButton extends ImageButton 
{
    protected boolean mChecked = false;	
    protected Drawable mOriginalDrawable = null;
    protected int mDrawableColor = 0;
    
    public ZoomImageButton(Context context) 
    {
        super(context);
        
        initImage(context);
    }

    public ZoomImageButton(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        initImage(context);
    }

    public ZoomImageButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        initImage(context);
    }
    
    /**
     * Initializes the ZoomImageButton.
     * @param context Context for which the image is generated
     */
    protected void initImage(Context context)
    {        
        // The background is captured here, before any change, so that setChecked(false) can
        // restore it.
        mOriginalDrawable = getBackground();

        int[] android_holo_blue_light = new int[] {
                android.R.attr.colorPressedHighlight };
        @SuppressWarnings("deprecation")
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(android_holo_blue_light);
        // If the theme does not define the attribute, the checked color falls back to the color
        // value 0.
        mDrawableColor = typedArray.getColor(0, 0);
        typedArray.recycle();
    }
        
    /**
     * Sets the view's checked state to <code>checked</code> and adapts the
     * background to the checked state.
     * @param checked boolean for the new checked state
     */
    public void setChecked(boolean checked)
    {
        // no change? just return
        if (mChecked == checked)
        {
            return;
        }
        
        mChecked = checked;
        
        if (mChecked)
        {
            this.setBackgroundColor(mDrawableColor);
        }
        else
        {
            this.setBackground(mOriginalDrawable);
        }        
    }
    
    /**
     * Returns the view's checked state as a boolean.
     * @return boolean if the view is checked or not
     */
    public boolean isChecked()
    {       
        return mChecked;
    }
}
