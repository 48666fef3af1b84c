/*
 * Spinner built on a context themed with the style named by the current theme's
 * actionSearchViewStyle attribute, resolved before the superclass constructor runs.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.britevan.eyetv.R;

public class Spinner extends android.widget.Spinner
{

    public Spinner(Context context)
    {
	this(context, null);
    }

    public Spinner(Context context, AttributeSet attributes)
    {
	super(getThemedContext(context), attributes);
    }

    protected static Context getThemedContext(Context context)
    {
	TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.actionSearchViewStyle});
	// If the theme lacks that attribute, getResourceId returns 0 and the wrapper gets style id 0.
	Context themedContext = new ContextThemeWrapper(context, a.getResourceId(0, 0));
	a.recycle();
	
	return themedContext;
    }
}
