/*
 * Wraps an AlertDialog.Builder so that subclasses can set the title, view and buttons in their
 * constructors, and show then builds and displays the dialog from that builder. Subclasses
 * register this object as the button handler, so onClick passes each button press to any listener
 * given to setOnClickListener. onBeforeShow is a hook that runs from the dialog's show callback,
 * once the dialog exists and its buttons can be looked up.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.WindowManager;

public class BasePopup implements DialogInterface.OnClickListener
{
    protected Activity mActivity;
    protected AlertDialog.Builder mDialogBuilder;
    protected AlertDialog mDialog;
    protected LayoutInflater mLayoutInflater;
    protected DialogInterface.OnClickListener mOnClickListener;
    /**
     * Copied onto each dialog in show, so a change takes effect only at the next show.
     */
    protected boolean mCancelOnTouchOutside = true;
   
    public BasePopup(Activity activity)
    {
        mActivity = activity;
        mDialogBuilder = new AlertDialog.Builder(mActivity);
        mLayoutInflater = mActivity.getLayoutInflater();
    }
   
    public void setOnClickListener(DialogInterface.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }
    
    public void setCanceledOnTouchOutside (boolean cancel)
    {
        mCancelOnTouchOutside = cancel;
    }
   
    public void show()
    {
        // A new dialog is created from the builder on every call, so builder changes made before
        // this call are applied.
        mDialog = mDialogBuilder.create();
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);
        // The hook runs once the dialog is on screen, which lets subclasses reach views and
        // buttons that only exist after create.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                onBeforeShow();
            }
        });
        
        mDialog.show();
    }
   
    public void dismiss()
    {
        if (null != mDialog)
        {
            mDialog.dismiss();
            // Clearing the reference makes isShowing return false and a second dismiss do nothing.
            mDialog = null;
        }
    }
    
    public boolean isShowing()
    {
        boolean result = false;
        if (null != mDialog)
        {
            result = mDialog.isShowing();
        }
        return result;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        if (null != mOnClickListener)
        {
            mOnClickListener.onClick(dialog, which);
        }
    }
    
    protected void onBeforeShow()
    {
    }
}
