package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Row with a right, a left and an optional confirmation button. Their visibility and the left
 * image come from the current Mode; subclasses fill in the rest in buildItemView().
 */
public abstract class ListItemWithButtons extends ListItem
{
    /**
     * The class Mode contains basic values for the ListItemWithButtons to show/hide the buttons and to set the left image.
     */
    public static class Mode
    {
        private int mRightButtonVisibility;
        private int mLeftButtonVisibility;
        private int mConfirmationButtonVisibility;
        private int mLeftImageResourceId;

        /**
         * Constructs the Mode-type which can be used by an instance of ListItemWithButtons to configure the look of the ListItemWithButtons.
         * 
         * @param rightButtonVisibility Values are those of View: VISIBLE, INVISIBLE, GONE. If INVISIBLE is given the Button will not display, but be render in some space. If GONE is given, then the Button will not display in any space.
         * @param leftButtonVisibility Values are those of View: VISIBLE, INVISIBLE, GONE. If INVISIBLE is given, the Button will not display, but be render in some space. If GONE is given, then the Button will not display in any space.
         * @param confirmationVisibility Values are those of View: VISIBLE, INVISIBLE, GONE. If INVISIBLE is given, the Button will not display, but be render in some space. If GONE is given, then the button will not display in any space.
         * @param leftImageResourceId Sets the resource id of the icon.
         */
        public Mode(int rightButtonVisibility, int leftButtonVisibility, int confirmationVisibility, int leftImageResourceId)
        {
            this.mRightButtonVisibility = rightButtonVisibility;
            this.mLeftButtonVisibility = leftButtonVisibility;
            this.mConfirmationButtonVisibility = confirmationVisibility;
            this.mLeftImageResourceId = leftImageResourceId;
        }

        /**
         * Gets the value for the Button visibility.
         * 
         * @return Returns the visibility of the Button.
         */
        public int getRightButtonVisibility()
        {
            return mRightButtonVisibility;
        }

        /**
         * Gets the value for the Button visibility.
         * 
         * @return Returns the visibility of the Button.
         */
        public int getLeftButtonVisibility()
        {
            return mLeftButtonVisibility;
        }

        /**
         * Gets the value for the Button visibility.
         * 
         * @return Returns the visibility of the Button.
         */
        public int getConfirmationButtonVisibility()
        {
            return mConfirmationButtonVisibility;
        }

        /**
         * Gets the resource id of the icon.
         * 
         * @return Resource id of the icon.
         */
        public int getLeftImageResourceId()
        {
            return mLeftImageResourceId;
        }
    }
    
    protected static class ViewHolder
    {
        public ImageView mRightButton = null;
        public ImageView mLeftButton = null;
        public Button mConfirmationButton = null;
    }

    /**
     * Created once per item and attached again on every getView(), so a recycled view reports to
     * the item that last bound it.
     */
    protected final OnButtonTouchInternal mOnRightClick;
    protected final OnButtonTouchInternal mOnLeftClick;
    protected final OnButtonTouchInternal mOnConfirmationClick;

    protected int mRightId;
    protected int mLeftId;
    protected int mConfirmationId;

    /**
     * Null until setMode() is called. getView() reads it without a check, so set a mode before the
     * first getView().
     */
    private Mode mCurrentMode;

    /**
     * Builds the content of the item into the given view. Called on every getView().
     * 
     * @param view Items Layout
     */
    abstract public void buildItemView(View view);

    public ListItemWithButtons(int layoutId, long id, int rightId, int leftId, int confirmationId)
    {
        super(layoutId, id, null, 0);

        // The right button reacts on ACTION_DOWN. Left and confirmation wait for ACTION_UP.
        mOnRightClick = new OnButtonTouchInternal(false);
        mOnLeftClick = new OnButtonTouchInternal(true);
        mOnConfirmationClick = new OnButtonTouchInternal(true);
        mRightId = rightId;
        mLeftId = leftId;
        mConfirmationId = confirmationId;
    }

    @Override
    public final View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View view;
        if (convertView == null)
        {
            // Inflating with the parent but without attaching keeps the root's layout parameters.
            convertView = inflater.inflate(getLayoutId(), parent, false);

            ViewHolder vh = new ViewHolder();
           
            // The right and left ids must resolve to ImageViews in the layout. Only the
            // confirmation button may be missing, as the null checks below allow.
            vh.mRightButton = (ImageView)convertView.findViewById(mRightId);
            vh.mLeftButton = (ImageView)convertView.findViewById(mLeftId);
            vh.mConfirmationButton = (Button)convertView.findViewById(mConfirmationId);

            convertView.setTag(vh);
            view = convertView;
        }
        else
        {
            view = convertView;
        }

        ViewHolder vh = (ViewHolder)view.getTag();
        // A convertView without a tag skips button setup but still goes through buildItemView().
        if (vh != null)
        {
            // The left image is set even when the mode hides the left button.
            vh.mLeftButton.setImageResource(mCurrentMode.getLeftImageResourceId());

            vh.mRightButton.setOnTouchListener(mOnRightClick);
            vh.mLeftButton.setOnTouchListener(mOnLeftClick);
            if (vh.mConfirmationButton != null)
            {
                vh.mConfirmationButton.setOnTouchListener(mOnConfirmationClick);
            }

            setButtonVisibility(vh.mRightButton, mCurrentMode.getRightButtonVisibility());
            setButtonVisibility(vh.mLeftButton, mCurrentMode.getLeftButtonVisibility());
            if (vh.mConfirmationButton != null)
            {
                setButtonVisibility(vh.mConfirmationButton, mCurrentMode.getConfirmationButtonVisibility());
            }
        }

        buildItemView(view);
        return view;
    }

    private void setButtonVisibility(View button, int visibility)
    {
        // setVisibility is called only when the value actually changes.
        if (button.getVisibility() != visibility)
        {
            button.setVisibility(visibility);
        }
    }

    public void setOnRightClickListener(OnButtonClickListener onButtonClick)
    {
        mOnRightClick.setOnButtonClickListener(onButtonClick);
    }
    
    public void setOnLeftClickListener(OnButtonClickListener onButtonClick)
    {
        mOnLeftClick.setOnButtonClickListener(onButtonClick);
    }

    public void setOnConfirmationClickListener(OnButtonClickListener onButtonClick)
    {
        mOnConfirmationClick.setOnButtonClickListener(onButtonClick);
    }

    /**
     * Sets the mode that controls button visibility and the left image.
     * 
     * @param mode The mode to apply on the next getView().
     */
    public void setMode(Mode mode)
    {
        // Takes effect on the next getView(). A row already on screen keeps its old mode until it
        // is rebound.
        mCurrentMode = mode;
    }

    public Mode getMode()
    {
        return mCurrentMode;
    }

    private class OnButtonTouchInternal implements View.OnTouchListener
    {
        private OnButtonClickListener mOnButtonClickListener;
        private boolean mUpClick = false;
        
        public OnButtonTouchInternal(boolean upClick)
        {
            mUpClick = upClick;
        }

        public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener)
        {
            this.mOnButtonClickListener = onButtonClickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            // MOVE, CANCEL and other actions return false. Without mUpClick, both ACTION_DOWN and
            // ACTION_UP call the listener, if one is set.
            if (event != null)
            {
                // Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP, which
                // triggers the callback.
                if (true == mUpClick && MotionEvent.ACTION_DOWN == event.getAction())
                {
                    return true;
                }
                else
                {
                    if ((MotionEvent.ACTION_DOWN == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) && null != mOnButtonClickListener)
                    {
                         // Passes the enclosing item so the listener knows which row was touched.
                         mOnButtonClickListener.OnButtonClick(ListItemWithButtons.this, view);
                         return true;
                    }
                }
            }
            return false;
        }
    }
}
