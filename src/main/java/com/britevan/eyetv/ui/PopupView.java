/*
 * Wraps a PopupWindow tied to an anchor view. Callers set the content from a layout id or a view,
 * then call show. In animated mode the popup drops down centred under the anchor, then is moved
 * above it for TOP gravity or pinned to the right edge when it would overflow. Otherwise it is
 * placed at the window's top centre, offset to the anchor's centre. Popup width and height are
 * measured from the content view each time they are needed, and mAnchorPosInit limits the extra
 * TOP placement pass to the first show.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.britevan.eyetv.utils.SystemUtils;

public class PopupView
{
    protected View       mAnchor;
    protected int        mlayoutId;
    protected boolean    mAnimated = true;
    protected int        mGravity = Gravity.BOTTOM;
    protected boolean    mShowTriangle = true;
    protected boolean    mAnchorPosInit    = false;
    protected boolean    mAllowReposition  = true;
    
    protected final Context mContext;
    protected final PopupWindow        mWindow;
    protected final WindowManager      mWindowManager;
    protected final LayoutInflater     mInflater;
  
    public PopupView(Context context, View anchor, PopupWindow.OnDismissListener listener, int gravity)
    {
        this.mContext       = context;
        this.mAnchor        = anchor;
        this.mWindow        = new PopupWindow(context);
        
        if(null != listener)
            this.mWindow.setOnDismissListener(listener);
            
        mGravity = gravity;
        mWindowManager  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mInflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setContentView(View root) 
    {
        // Gives the window a background drawable built from an empty bitmap; focusable lets the
        // content receive key events.
        mWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
        mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(root);
    }
    
    public View getContentView()
    {
        return mWindow.getContentView();
    }

    public void setContentView(int layoutResId)
    {
        mlayoutId = layoutResId;  
        // Inflating with a null parent means the layout root's own layout params are ignored.
        setContentView(mInflater.inflate(layoutResId, null));
    }
    
    public void setAllowReposition(boolean allowReposition)
    {
        mAllowReposition = allowReposition;
    }
    
    public void show()
    {
        show(0, 0);
    }

    public void show(View anchor, int xOffset, int yOffset)
    {
        mAnchor = anchor;
        show(xOffset, yOffset);
    }

    public void show(int xOffset, int yOffset) 
    {
        Rect location = new Rect();
        mAnchor.getGlobalVisibleRect(location);
        
        boolean animated =  mAnimated;
        
        // No drop-down placement on Kindle Fire for bottom gravity
        if(SystemUtils.isKindleFire() && Gravity.BOTTOM == mGravity)
            animated = false;
        
        if (animated) 
        {
            int x = 0;
            int y = 0;      
            
            // Centres the popup under the anchor. For example, a 100 px anchor and a 300 px popup
            // give x = -100 before the offset is added.
            x = (location.width() - getWidthPopup()) / 2 + xOffset;
            mWindow.showAsDropDown(mAnchor, x, yOffset);

            if(Gravity.TOP == mGravity)
            {
                int h = getHeightPopup();
                // If the window was not already flipped above the anchor, it is moved up by its
                // own height plus the anchor's height.
                y = mWindow.isAboveAnchor() ? 0 : -(h + location.height());

                if (!mAnchorPosInit) 
                {
                    // On the first show the window is updated once and the above-anchor check is
                    // repeated, because the position can change after that update.
                    mWindow.update(mAnchor, x, y + yOffset, getWidthPopup(), h);

                    y = mWindow.isAboveAnchor() ? 0 : -(h + location.height());
                    mAnchorPosInit = true;
                }

                mWindow.update(mAnchor, x, y + yOffset, getWidthPopup(), h);
            }
            
            // Reposition
            if(Gravity.BOTTOM == mGravity && true == mAllowReposition)
            {
                Rect l1 = new Rect();
                mAnchor.getGlobalVisibleRect(l1);
                
                Rect screenRect = new Rect();
                mAnchor.getWindowVisibleDisplayFrame(screenRect);
                
                int w  = getWidthPopup();
                // dx is the screen left edge of the centred popup. For example, anchor left 900,
                // width 100 and popup 400 give dx = 750; 750 + 400 > 1080, so x becomes 680.
                int dx = l1.left - (w - l1.width()) / 2 + xOffset;
                
                if(dx + w > screenRect.width())
                {
                    x = screenRect.width() - w;
                    y = l1.top + l1.height() + yOffset;
                    // This update uses absolute coordinates with y just below the anchor, and true
                    // forces a relayout.
                    mWindow.update(x, y, w, getHeightPopup(), true);
                }
            }
            
        }
        else 
        {           
            Rect screenRect = new Rect();
            mAnchor.getWindowVisibleDisplayFrame(screenRect);    
            // With TOP|CENTER_HORIZONTAL the x value is an offset from the horizontal centre,
            // hence the difference of the two centres; y is the anchor's bottom edge.
            mWindow.showAtLocation(mAnchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, location.centerX() - screenRect.centerX() + xOffset, location.bottom  + yOffset);
        }             
    }
    
    protected int getWidthPopup()
    {
        View contentView = mWindow.getContentView();
        // Both measure specs are 0, meaning UNSPECIFIED, so this returns the content's natural
        // width.
        contentView.measure(0, 0);
        return contentView.getMeasuredWidth();
    }
    
    protected int getHeightPopup()
    {
        Display display = mWindowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        View contentView = mWindow.getContentView();
        // The width stays unspecified, while the height is capped at the display height.
        contentView.measure(0, View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST));
        return contentView.getMeasuredHeight();
    }
    
    public void dismiss()
    {
        mWindow.dismiss();
    }
}
