/*
 * Image button that switches between two record icons taken from the context theme. Each
 * constructor reads both icon ids, and setChecked swaps the image only when the checked state
 * actually changes.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.britevan.eyetv.R;

public class FlatRecordButton extends ImageButton {
    protected boolean mChecked = false;
    protected int mRecordOnImage = 0;
    protected int mRecordOffImage = 0;

    public FlatRecordButton(Context context) {
        super(context);
        initImage(context);
    }

    public FlatRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImage(context);
    }

    public FlatRecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImage(context);
    }


    protected void initImage(Context context) {
        Theme theme = context.getTheme();

        TypedArray a = theme.obtainStyledAttributes(
                new int[] {R.attr.actionRecordProgressIcon});
        // Resource id 0 results when the theme does not define the attribute.
        mRecordOnImage = a.getResourceId(0, 0);
        a.recycle();
        a = theme.obtainStyledAttributes(
                new int[] {R.attr.actionRecordIcon});
        mRecordOffImage = a.getResourceId(0, 0);
        a.recycle();
    }

    public void setChecked(boolean checked){
        // Because mChecked starts false, a first setChecked(false) leaves the layout's image in
        // place; the off icon is applied only after a true-to-false change.
        if(mChecked  == checked){
            return;
        }
        mChecked = checked;
        setImageResource(mChecked ? mRecordOnImage : mRecordOffImage);
    }

    public boolean isChecked (){
        return mChecked;
    }

}
