/*
 * Shows a speech-bubble popup. It inflates a fixed bubble frame whose background is a layered
 * drawable, then places the caller's layout inside that frame. Before each show it works out where
 * the anchor sits against the visible screen and shifts the two pointer layers to match. Key
 * events on the inner view go to an optional listener but are never consumed. The child-management
 * helpers act only when the inner view is a ViewGroup.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.ListViewUtils;

public class PopupBubble extends PopupView implements View.OnKeyListener
{
    protected final View mContents;
    protected final LayerDrawable mDrawable;
    protected View.OnKeyListener mKeyListener;
    
    public PopupBubble(Context context, View anchor, int layoutId, PopupWindow.OnDismissListener listener, int gravity)
    {
        this(context, anchor, layoutId, listener, null, gravity);
    }

    public PopupBubble(Context context, View anchor, int layoutId, PopupWindow.OnDismissListener listener, View.OnKeyListener listener2, int gravity)
    {
        super(context, anchor, listener, gravity);
        
        // The frame must be set first: the background read and createView both depend on
        // getContentView() being non-null.
        setContentView((R.layout.popup_bubble));

        mDrawable = (LayerDrawable) getContentView().getBackground();
        mContents = createView(layoutId);
        mGravity = gravity;
        
        ((ViewGroup) getContentView()).addView(mContents);
        
        mContents.setOnKeyListener(this);
        mKeyListener = listener2;
    }
    
    @Override
    public void show(int xOffset, int yOffset) 
    { 
        // The pointer is placed before the base class positions the window, so it is already right
        // when the window first appears.
        moveTriangle(calcTrianglePosition());
        super.show(xOffset, yOffset);
    }
    
    private void moveTriangle(int pos) 
    {
        // Layer 1 is hidden for TOP gravity and layer 2 for BOTTOM; with any other gravity both
        // stay visible, and mShowTriangle false hides both.
        mDrawable.getDrawable(1).setAlpha(Gravity.TOP != mGravity && mShowTriangle ? 255 : 0);
        mDrawable.getDrawable(2).setAlpha(Gravity.BOTTOM != mGravity && mShowTriangle ? 255 : 0);
        mDrawable.setLayerInset(1,  pos, 0, 0, 0);
        mDrawable.setLayerInset(2,  pos, 0, 0, 0);
    }

    /**
     * Gives a left inset that is negative when a centred popup would spill past the left edge and
     * positive when it would spill past the right. Example: with x1=50 and x3=150, pos is
     * (150-50)*-2 = -200. With a 1000 px frame, x1=950 and x3=150, dx1 is -100 and pos is
     * (950-850)*2 = 200.
     */
    private int calcTrianglePosition()
    {
        int pos  = 0;
        Rect location = new Rect();
        
        mAnchor.getGlobalVisibleRect(location);

        Rect screenRect = new Rect();
        mContents.getWindowVisibleDisplayFrame(screenRect);
        
        int w  = getWidthPopup();
        int x1 = location.left + location.width() / 2;
        int x2 = screenRect.width() - location.left - location.width() / 2;
        int x3 = w / 2;
        int dx1 = x2 - x3;

        if (x1 - x3 < 0)
        {
            pos = (x3 - x1) * -2;
        }
        else if (dx1 < 0)
        {
            pos = (x1 - (screenRect.width() - x3)) * 2;
        }
        else
        {
            pos = 0;
        }
        
        return pos;
    }
    
    protected boolean isViewGroup()
    {
        return mContents instanceof ViewGroup;
    }
    
    protected View createView(int id)
    {
        // Passing the frame as parent without attaching lets the XML root's layout params apply;
        // the constructor adds the view itself.
        return ListViewUtils.updateOverScrollMode(mInflater.inflate(id, (ViewGroup) getContentView(), false));
    }
    
    protected void addView(View child)
    {
        if(isViewGroup())
            ((ViewGroup) mContents).addView(child);
    }
    
    protected void removeView(View child)
    {
        if(isViewGroup())
            ((ViewGroup) mContents).removeView(child);
    }
    
    protected void removeAllViews()
    {
        if(isViewGroup())
            ((ViewGroup) mContents).removeAllViews();
    }
    
    protected int getChildCount()
    {
        // A single non-group view counts as one child.
        return isViewGroup() ? ((ViewGroup) mContents).getChildCount() : 1;
    }
    
    protected View findViewWithTag(int key)
    {
        // The int key is boxed, so this matches views whose tag equals that Integer; it returns
        // null when nothing matches or the contents are not a group.
        View res = null;
        
        if(isViewGroup())
            res = ((ViewGroup) mContents).findViewWithTag(key);
            
        return res;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if(null != mKeyListener)
            mKeyListener.onKey(v, keyCode, event);

        // Always false, so the event keeps its default handling whatever the listener does.
        return false;
    }

}
