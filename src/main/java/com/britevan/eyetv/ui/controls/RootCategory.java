/*
 * Top-level category row whose layout and icon depend on the folder type, tablet mode and whether
 * the flat UI is on. The static getLayoutId and getIconId run before the superclass constructor,
 * which also takes the type as the item id. The constructor then builds a flat-UI drawable from
 * the resolved left icon id. updateItem shows that drawable when the flat UI is on and otherwise
 * defers to the plain text row.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.utils.FlatUiUtils;

public class RootCategory extends SimpleTextItem
{
    public  RootCategory(Context context, int type, String text, int iconId, boolean tabletMode)
    {
	// The chevron is added only for phone layouts without the flat UI. For example, tabletMode
	// false with the flat UI off gives listitem_category plus a chevron, while tablet mode gives
	// no right icon.
	super(getLayoutId(tabletMode, type), type, text, getIconId(context, type, iconId), (!tabletMode && !Config.isFlatUiEnabled()) ? R.drawable.chevron : 0);
	
	mLeftIconDrawable = FlatUiUtils.getFlatItemCategoryDrawable(EyeTVApp.getAppContext(), mLeftIconId, type);
    }
    
    @Override
    protected void updateItem(TextView textView)
    {
	if (Config.isFlatUiEnabled())
	{
	
	    textView.setEnabled(isEnabled());
	    textView.setText(getCaption());
	    // Only a left drawable is set here, so the flat row shows no right icon.
	    textView.setCompoundDrawablesWithIntrinsicBounds(mLeftIconDrawable, null, null, null);
	
	    FlatUiUtils.updateToLightFontRootItem(textView);
	}
	else
	{
	    super.updateItem(textView);
	}
    }

    protected Drawable mLeftIconDrawable = null;
    
    protected static int getLayoutId(boolean tabletMode, int type)
    {
	// This tablet-or-phone choice holds only without the flat UI. With it, each type gets its flat
	// layout whatever the tablet flag, and unknown types fall back to the live TV layout.
	int layoutId = tabletMode ? R.layout.listitem_category_tablet : R.layout.listitem_category;
	
	if (Config.isFlatUiEnabled())
	{
	    switch (type)
	    {
	    case EyeTVMain.FOLDER_LIVETV: // live TV
		layoutId = R.layout.listitem_category_flat_live_tv;
		break;
		
	    case EyeTVMain.FOLDER_RECORDINGS: // recordings
		layoutId = R.layout.listitem_category_flat_recordings;
		break;
		
	    case EyeTVMain.FOLDER_GUIDE: // guide
		layoutId = R.layout.listitem_category_flat_guide;
		break;
		
	    case EyeTVMain.FOLDER_SETTINGS: // settings
	    case EyeTVMain.EYETV_SERVERS: // online EPG
	    case EyeTVMain.EYETV_NASPVR: // scheduled recordings
		layoutId = R.layout.listitem_category_flat_settings;
		break;
		
	    default:
		layoutId = R.layout.listitem_category_flat_live_tv;
		break;
	    }
	}
	
	return layoutId;
    }
    
    protected static int getIconId(Context context, int type, int iconId)
    {
	// Without the flat UI the caller's icon id is returned unchanged. With it, the id comes from
	// the theme, and is 0 for unknown types or when the theme leaves the attribute unset.
	int itemIconId = iconId;
	
	
	if (Config.isFlatUiEnabled())
	{
	    TypedArray a = null;
	    switch (type)
	    {
	    case EyeTVMain.FOLDER_LIVETV: // live TV
		a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.uiCategoryItemLiveTv});
		break;
		
	    case EyeTVMain.FOLDER_RECORDINGS: // recordings
		a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.uiCategoryItemRecordings});
		break;
		
	    case EyeTVMain.FOLDER_GUIDE: // guide
		a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.uiCategoryItemGuide});
		break;

	    case EyeTVMain.FOLDER_SETTINGS: // settings
		a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.uiCategoryItemSettings});
		break;
		
	    case EyeTVMain.EYETV_SERVERS: // online EPG
		a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.uiCategoryItemOnlineEPG});
		break;
			
	    case EyeTVMain.EYETV_NASPVR: // scheduled recordings
		a = context.getTheme().obtainStyledAttributes(new int[] {R.attr.uiCategoryItemScheduleRecording});
		break;

	    default:
		itemIconId = 0;
		break;
	    }
	    if (null != a)
	    {
		itemIconId = a.getResourceId(0, 0);
		a.recycle();
	    }
	}
	
	return itemIconId;
    }
}
