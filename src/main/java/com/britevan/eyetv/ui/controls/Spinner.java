package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.britevan.eyetv.R;

/**
 * Platform Spinner created on a context wrapped with the style from the theme's
 * actionSearchViewStyle attribute.
 */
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

    /**
     * The style is read from the caller's current theme on each construction, giving 0 if the
     * attribute is absent.
     */
    protected static Context getThemedContext(Context context)
    {
	Context themedContext = new ContextThemeWrapper(context, context.getTheme().obtainStyledAttributes(new int[] {R.attr.actionSearchViewStyle}).getResourceId(0, 0));
	
	return themedContext;
    }
}
