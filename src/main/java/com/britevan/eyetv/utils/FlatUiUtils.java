/*
 * Configures the flat-style action bar, fonts, category icons and window flags for the app's
 * screens, with nearly every step gated on Config.isFlatUiEnabled() and in places on tablet mode
 * or Settings.Advanced values. The two fragment action-bar updaters look up the title caption,
 * action buttons, search view and bottom line inside the fragment's view. They route button clicks
 * back to the fragment through ActionButtonCallback and color the line via
 * getBottomColorForActionBar. Root item ids feed both color lookups, which turn them into color
 * resource ids. The light-font helpers share one lazily loaded typeface held in a static field,
 * and the theme helpers map the stored Ui_Theme index into the Themes table.
 */
package com.britevan.eyetv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.BasicFragment;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.ui.controls.EPGEventProgress;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;

public class FlatUiUtils {
    private static final String TAG = "FlatUiUtils";
    
    /**
     * Maps a root item id to the color resource used to tint the category glow; any id outside the
     * five handled cases yields android.R.color.white, so callers get a color resource id rather
     * than zero.
     */
    public static int getGlowColorForRootItem(int itemId) {
        int color = android.R.color.white;
        
        // Root item ids: 1 live TV, 2 recordings, 3 guide, 4 settings, 6 NAS recording
        switch (itemId) {
        case EyeTVMain.FOLDER_LIVETV:
            color = R.color.flat_ui_live_tv_tint_color_category_glow;
            break;
        case EyeTVMain.FOLDER_RECORDINGS:
            color = R.color.flat_ui_recordings_tint_color_category_glow;
            break;
        case EyeTVMain.FOLDER_GUIDE:
            color = R.color.flat_ui_guide_tint_color_category_glow;
            break;
        case EyeTVMain.FOLDER_SETTINGS:
            color = R.color.flat_ui_settings_tint_color_category_glow;
            break;
        case EyeTVMain.EYETV_NASPVR:
            color = R.color.flat_ui_nasrecording_tint_color_category_glow;
            break;
        }
                
        return color;
    }
    
    /**
     * Same mapping as getGlowColorForRootItem, but to the brighter tint used for the action bar's
     * bottom line; unknown ids again fall back to android.R.color.white.
     */
    public static int getBottomColorForActionBar(int itemId) {
        int color = android.R.color.white;
        
        switch (itemId) {
        case EyeTVMain.FOLDER_LIVETV:
            color = R.color.flat_ui_live_tv_tint_color_category_bright;
            break;
        case EyeTVMain.FOLDER_RECORDINGS:
            color = R.color.flat_ui_recordings_tint_color_category_bright;
            break;
        case EyeTVMain.FOLDER_GUIDE:
            color = R.color.flat_ui_guide_tint_color_category_bright;
            break;
        case EyeTVMain.FOLDER_SETTINGS:
            color = R.color.flat_ui_settings_tint_color_category_bright;
            break;
        case EyeTVMain.EYETV_NASPVR:
            color = R.color.flat_ui_nasrecording_tint_color_category_bright;
            break;
        }    	
        
        return color;
    }
            
    /**
     * Buttons a screen can request; the action-bar updaters pair each constant with one view id,
     * e.g. ADD with R.id.schedule_add and DONE with R.id.schedule_done.
     */
    public static enum ActionButton {
        MENU,
        SEARCH,
        SORT,
        HELP,
        CALENDAR,
        DISCARD,
        VOLUME,
        ADD,
        DONE,
        SCHEDULE_RECORDING,
    };
    
    /**
     * Receives clicks from action-bar buttons; the updaters pass their BasicFragment as this
     * callback, so BasicFragment has to implement it.
     */
    public static interface ActionButtonCallback {
        public abstract void onActionButtonClicked(ActionButton actionButton, View view);
    }
    
    /**
     * Shows a button and routes its clicks to the callback with its enum value, but only when the
     * requested set contains that value and both the view and the callback are non-null. In every
     * other case nothing changes: a button left out of the set is not hidden, so it keeps whatever
     * visibility the layout or an earlier call gave it.
     */
    private static void setupActionButton(final ActionButtonCallback callback, View view, EnumSet<ActionButton> buttons, final ActionButton actionButton) {        
        if ( (buttons != null) && (actionButton != null) && buttons.contains(actionButton)) {
            if (view != null && callback != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        callback.onActionButtonClicked(actionButton, view);
                    }
                });
            }
        }
    }
    
    /**
     * Refreshes the flat action bar inside the fragment's own view, so it must run after that view
     * exists; a null getView() returns early. The fragment serves as the callback for every
     * button, and rootItemId picks the bottom-line color. For example, showUpIndicator true makes
     * the caption send clicks to fragment.onBackPressed(), while false clears the caption's
     * compound drawables.
     */
    public static void updateFlatUiActionBar(final BasicFragment fragment, boolean showUpIndicator, boolean showSearch, String title, int rootItemId, EnumSet<ActionButton> actionButtons) {
        if ( (null != fragment) && Config.isFlatUiEnabled()) {
            View view = fragment.getView();
            if (view == null) {
                return;
            }
            
            TextView titlebarFlatCaption = (TextView)view.findViewById(R.id.titlebar_flat_caption);
            // Layouts without a caption skip the title and back handling but still get their
            // buttons, search view and bottom line.
            if (titlebarFlatCaption != null) {
                // A null title keeps whatever caption text is already shown.
                if (title != null) {
                    titlebarFlatCaption.setText(title);
                }
                
                titlebarFlatCaption.setClickable(showUpIndicator);
                // setOnClickListener also marks the view clickable, matching the setClickable call
                // just above.
                if (true == showUpIndicator) {
                    titlebarFlatCaption.setOnClickListener(new View.OnClickListener() {                    
                        public void onClick(View v) {                      
                            fragment.onBackPressed();
                        }
                    });
                } else {
                    // Without an up indicator, the caption's drawables on all four sides are
                    // removed, so no icon sits beside the title.
                    titlebarFlatCaption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            
                titlebarFlatCaption.setVisibility(View.VISIBLE);
            }

            // Each enum value is matched to its own view id; an id absent from this layout gives a
            // null view, which setupActionButton skips.
            setupActionButton(fragment, view.findViewById(R.id.menu), actionButtons, ActionButton.MENU);
            setupActionButton(fragment, view.findViewById(R.id.search), actionButtons, ActionButton.SEARCH);                    
            setupActionButton(fragment, view.findViewById(R.id.sort), actionButtons, ActionButton.SORT);                    
            setupActionButton(fragment, view.findViewById(R.id.help), actionButtons, ActionButton.HELP);                    
            setupActionButton(fragment, view.findViewById(R.id.calendar), actionButtons, ActionButton.CALENDAR);                    
            setupActionButton(fragment, view.findViewById(R.id.discard), actionButtons, ActionButton.DISCARD);                    
            setupActionButton(fragment, view.findViewById(R.id.volume), actionButtons, ActionButton.VOLUME);                    
            setupActionButton(fragment, view.findViewById(R.id.schedule_add), actionButtons, ActionButton.ADD);
            setupActionButton(fragment, view.findViewById(R.id.schedule_done), actionButtons, ActionButton.DONE);
            setupActionButton(fragment, view.findViewById(R.id.schedule_recording), actionButtons, ActionButton.SCHEDULE_RECORDING);
            
            // Show search view if requested
            if (true == showSearch)
            {
            	SearchView searchView = (SearchView) view.findViewById(R.id.search_view);
                if (searchView != null) {
                	// Keep the keyboard from switching to the fullscreen extract UI
                	updateSearchViewImeOptions(searchView);
                	searchView.setVisibility(View.VISIBLE);
                }
            }
            
            int bottomColor = getBottomColorForActionBar(rootItemId);
            // Only a positive resource id is applied as the line's background.
            if (bottomColor > 0) {
                ImageView bottomLine = (ImageView)view.findViewById(R.id.titlebar_flat_bottom_line);
                if (bottomLine != null) {
                    bottomLine.setBackgroundResource(bottomColor);
                }
            }
        }
    }
    
    /**
     * Variant of updateFlatUiActionBar with the same preconditions and the same early return on a
     * missing view. It configures the same buttons except SCHEDULE_RECORDING, whose view keeps its
     * layout state even when the set contains that value.
     */
    public static void updateEvmeroFlatUiActionBar(final BasicFragment fragment, boolean showUpIndicator, boolean showSearch, String title, int rootItemId, EnumSet<ActionButton> actionButtons) {
        if ( (null != fragment) && Config.isFlatUiEnabled()) {
            View view = fragment.getView();
            if (view == null) {
                return;
            }
            
            TextView titlebarFlatCaption = (TextView)view.findViewById(R.id.titlebar_flat_caption);
            if (titlebarFlatCaption != null) {
                if (title != null) {
                    titlebarFlatCaption.setText(title);
                }
                
                // Same click and drawable handling as updateFlatUiActionBar, but the back action
                // goes through onEvmeroBackPressed.
                titlebarFlatCaption.setClickable(showUpIndicator);
                if (true == showUpIndicator) {
                    titlebarFlatCaption.setOnClickListener(new View.OnClickListener() {                    
                        public void onClick(View v) {                      
                            fragment.onEvmeroBackPressed();
                        }
                    });
                } else {
                    titlebarFlatCaption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            
                titlebarFlatCaption.setVisibility(View.VISIBLE);
            }

            setupActionButton(fragment, view.findViewById(R.id.menu), actionButtons, ActionButton.MENU);
            setupActionButton(fragment, view.findViewById(R.id.search), actionButtons, ActionButton.SEARCH);                    
            setupActionButton(fragment, view.findViewById(R.id.sort), actionButtons, ActionButton.SORT);                    
            setupActionButton(fragment, view.findViewById(R.id.help), actionButtons, ActionButton.HELP);                    
            setupActionButton(fragment, view.findViewById(R.id.calendar), actionButtons, ActionButton.CALENDAR);                    
            setupActionButton(fragment, view.findViewById(R.id.discard), actionButtons, ActionButton.DISCARD);                    
            setupActionButton(fragment, view.findViewById(R.id.volume), actionButtons, ActionButton.VOLUME);                    
            setupActionButton(fragment, view.findViewById(R.id.schedule_add), actionButtons, ActionButton.ADD);
            setupActionButton(fragment, view.findViewById(R.id.schedule_done), actionButtons, ActionButton.DONE);
                        
            // Show search view if requested
            if (true == showSearch)
            {
            	SearchView searchView = (SearchView) view.findViewById(R.id.search_view);
                if (searchView != null) {
                	// Keep the keyboard from switching to the fullscreen extract UI
                	updateSearchViewImeOptions(searchView);
                	searchView.setVisibility(View.VISIBLE);
                }
            }
            
            int bottomColor = getBottomColorForActionBar(rootItemId);
            if (bottomColor > 0) {
                ImageView bottomLine = (ImageView)view.findViewById(R.id.titlebar_flat_bottom_line);
                if (bottomLine != null) {
                    bottomLine.setBackgroundResource(bottomColor);
                }
            }
        }
    }
    
    // SearchView IME-options
    protected static AutoCompleteTextView getAutoCompleteTextView(SearchView searchView, ViewGroup v) {
    	// Depth-first search in child order: a nested group is searched completely before the next
    	// sibling, so the first AutoCompleteTextView reached wins, and null means none exists
    	// below v. The searchView argument is only carried through the recursion.
    	int childCount = v.getChildCount();
        for (int i=0;i<childCount;i++)
        {
        	View child = v.getChildAt(i);
        	if (child instanceof AutoCompleteTextView)
        	{
        		return (AutoCompleteTextView) child;
        	}
        	else
            {
            	if (child instanceof ViewGroup)
            	{
            		AutoCompleteTextView actv = getAutoCompleteTextView(searchView, (ViewGroup)child);
            		if (actv != null)
            		{
            			return actv;
            		}
            	}
            }
        }
    	
    	return null;
    }
    
    /**
     * Starts the search at the SearchView itself, which is a ViewGroup, to reach the text field
     * nested inside it.
     */
    public static AutoCompleteTextView getAutoCompleteTextView(SearchView searchView) {
    	return getAutoCompleteTextView(searchView, searchView);
    }
    
	/**
	 * Route for levels below 16: sets the flag on the inner text field instead of on the
	 * SearchView; when no such field is found, the options stay unchanged.
	 */
	protected static void updateSearchViewImeOptionsAPiLevel15(SearchView searchView) {
    	AutoCompleteTextView autoComplete = getAutoCompleteTextView(searchView);
    	if (null == autoComplete) {
    	    return;
    	}
    	int imeOption = autoComplete.getImeOptions();
        // OR-ing keeps the existing options, such as the action id, and only adds the no-extract
        // flag.
        autoComplete.setImeOptions(imeOption | EditorInfo.IME_FLAG_NO_EXTRACT_UI);    	
    }
    
    @SuppressLint("NewApi")
	protected static void updateSearchViewImeOptions(SearchView searchView) {
    	// SearchView.setImeOptions exists only from API 16, hence the NewApi suppression and the
    	// branch to the child-view route on older levels.
    	if (ApiLevel.isEqualOrAbove(16)) {
    		int imeOption = searchView.getImeOptions();
    		searchView.setImeOptions(imeOption | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    	} else {
    		updateSearchViewImeOptionsAPiLevel15(searchView);
    	}
    }
    
    // Update FlatUi-action-bar for playViews
    public static void updateFlatUiActionBarPlayView(final Activity activity, String title, int rootItemId) {
        // Works on the activity's view tree rather than a fragment's, and the caption is always
        // made clickable, sending clicks to activity.onBackPressed().
        if ( (null != activity) && Config.isFlatUiEnabled()) {	        
            TextView titlebarFlatCaption = (TextView)activity.findViewById(R.id.titlebar_flat_caption);
	        if (titlebarFlatCaption != null) {
	            if (title != null) {
	                titlebarFlatCaption.setText(title);
	            }
	            
	            titlebarFlatCaption.setClickable(true);
	            titlebarFlatCaption.setOnClickListener(new View.OnClickListener() {					
					public void onClick(View v) {
                        activity.onBackPressed();
					}
				});
	            titlebarFlatCaption.setVisibility(View.VISIBLE);
	        }
	        
	        EnumSet<ActionButton> actionButtons = EnumSet.of(ActionButton.VOLUME, ActionButton.MENU);
	        setupActionButton(null, activity.findViewById(R.id.menu), actionButtons, ActionButton.MENU);
	        setupActionButton(null, activity.findViewById(R.id.volume), actionButtons, ActionButton.VOLUME);
	        
	        View bottomLine = activity.findViewById(R.id.titlebar_flat_bottom_line);
	        if (bottomLine != null) {
	            // Unlike the fragment variants, this applies the color resource without a
	            // positivity check.
	            bottomLine.setBackgroundResource(getBottomColorForActionBar(rootItemId));
            }
        }
    }	
  
    /**
     * Phone-only: on tablets, or with flat UI off, this does nothing. It reveals the logo and
     * gives the bottom line the neutral divider color instead of a category tint.
     */
    public static void updateFlatUiActionBarMainMenu(Activity activity) {
        if ( (null != activity) && !Config.isTabletMode() && Config.isFlatUiEnabled()) {
        	View logo = activity.findViewById(R.id.titlebar_flat_logo);
        	if (logo != null) {
        		logo.setVisibility(View.VISIBLE);
        	}
        	
            View bottomLine = activity.findViewById(R.id.titlebar_flat_bottom_line);
            if (bottomLine != null) {
                bottomLine.setBackgroundResource(R.color.flat_ui_list_divider_holo);
            }
        }
    }
           
    /**
     * Shows only the day of the month, padded to two digits, as the calendar button's text; a date
     * on the 5th shows "05" and one on the 23rd shows "23". GregorianCalendar uses the default
     * time zone, so the day follows the device's zone.
     */
    public static void showFlatUiActionBarDateText(final BasicFragment fragment, Date date) {
        if ( (null != fragment) && Config.isFlatUiEnabled()) {
            View view = fragment.getView();
            if (view == null) {
                return;
            }
            
            TextView tv = (TextView)view.findViewById(R.id.calendar_date);
            if (tv != null) {
                Calendar c = new GregorianCalendar();
                c.setTime(date);
                tv.setText(String.format("%02d", c.get(Calendar.DAY_OF_MONTH)));
                tv.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Builds a category icon tinted with the root item's glow color. The mm_glow bitmap is drawn
     * through a MULTIPLY color filter into a new ARGB_8888 bitmap, which is then stretched over a
     * copy of the icon. Returns null when flat UI is off or iconId is 0.
     */
    public static Drawable getFlatItemCategoryDrawable(Context context, int iconId, int rootItemId) {
        if (!Config.isFlatUiEnabled() || iconId == 0) {
            return null;
        }
        
        // The glow bitmap fixes the size of the tinted layer; MULTIPLY makes its white areas take
        // the glow color exactly while black areas stay black.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mm_glow);
        
        Paint paint = new Paint();        
        int glowColor = context.getResources().getColor(getGlowColorForRootItem(rootItemId));       
        paint.setColorFilter(new PorterDuffColorFilter(glowColor, PorterDuff.Mode.MULTIPLY));       
        
        Bitmap gradientBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);        
        Canvas canvas = new Canvas(gradientBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
        
        // Decoded resources can be immutable and a Canvas needs a mutable bitmap, so the icon is
        // copied before it is drawn on.
        iconBitmap = iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
        
        canvas = new Canvas(iconBitmap);
        Rect srcRect = new Rect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());                
        // The source and destination rects differ whenever the glow and icon sizes differ, so the
        // glow is scaled to cover the whole icon; a null paint draws with default source-over
        // blending.
        canvas.drawBitmap(gradientBitmap, srcRect, dstRect, null);
               
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), iconBitmap);
        
        return drawable;
    }
    
    /**
     * Tablet-only sizing of the category menu. Panel 2 gives it width 0 with the weight from
     * R.integer.fragment_panel_weight_menu, so it shares the row by weight. Panel 1 fixes its
     * width to that of the mm_livetv bitmap, and any other panel value leaves the layout
     * untouched.
     */
    public static void updateCategoryMenuSize(final Activity activity, int panel) {
        if ( (activity != null) && Config.isTabletMode() && Config.isFlatUiEnabled()) {
            View view = activity.findViewById(R.id.menu);
            if (view != null) {
                if (2 == panel) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getInteger(R.integer.fragment_panel_weight_menu)));
                } else if (1 == panel) {                    
                    // The bitmap is decoded only to read its width, which decodeResource reports
                    // scaled for the screen density.
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.mm_livetv);                    
                    view.setLayoutParams(new LinearLayout.LayoutParams(bitmap.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }      
    }
     
    /**
     * Gives the view with the given id full width and the theme's action bar height. New layout
     * params are built to match the parent's type, so margins or rules set earlier are replaced.
     * Views whose parent is neither a LinearLayout nor a RelativeLayout are left as they are.
     */
    public static void updateActionBarHeight(Activity activity, int id) {
        if ( (null != activity) && Config.isFlatUiEnabled()) {
            View view = activity.findViewById(id);
            if (view == null) {
                return;
            }
                        
            int actionBarHeight = getActionBarHeight(activity);
            
            ViewParent parent = view.getParent();
            if (parent instanceof LinearLayout ) {
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight));
            } else if (parent instanceof RelativeLayout) {
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight));
            }
        }
    }
    
    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels with the default
     * display's metrics; for instance, 56dp on a screen of density 2.0 gives 112 pixels.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue actionbarSizeTv = new TypedValue();
        DisplayMetrics metrics = new DisplayMetrics();
        context.getTheme().resolveAttribute( android.R.attr.actionBarSize, actionbarSizeTv, true);        
        WindowManager wm = (WindowManager)context.getSystemService(android.content.Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        
        return TypedValue.complexToDimensionPixelSize(actionbarSizeTv.data, metrics);
    }
    
    /**
     * Cache shared by all light-font helpers; getRobotoLightTypeface sets it once, and nothing
     * here clears it.
     */
    private static  Typeface mRobotoLightTypeface;
    
    /**
     * Loads roboto_light.ttf from the app resources path on first use. If loading throws, the
     * exception is logged and Typeface.DEFAULT is cached, so later calls return the default
     * without retrying the file.
     */
    public static Typeface getRobotoLightTypeface() {
        if (mRobotoLightTypeface == null) {
            try {
                String filePath = Config.getAppResourcesPath() + File.separator + "roboto_light.ttf";
                mRobotoLightTypeface =  Typeface.createFromFile(filePath);
            } catch (Exception e) {
                Log.exception(TAG, e);
                mRobotoLightTypeface = Typeface.DEFAULT;
            }
        }
        
        return mRobotoLightTypeface;
    }
    
    /**
     * Sizes in sp used by the item helpers below; they go through the two-argument
     * updateToLightFont, which applies the sp unit.
     */
    protected final static int TITLE_FONT_SIZE_SP = 22;
    protected final static int DESCRIPTION_FONT_SIZE_SP = 14;
        
    /**
     * Display name and style resource of a selectable theme; an mThemeId of -1 marks an entry with
     * no style resource of its own.
     */
    public static class Theme {
        public String mName = null;
        public int mThemeId = -1;
        
        public Theme(String name, int themeId) {
            mName = name;
            mThemeId = themeId;
        }
    }
    
    /**
     * Indexed by the Settings.Advanced.Ui_Theme value, so order matters: moving an entry changes
     * which theme a stored setting selects.
     */
    public static Theme[] Themes = new Theme[] {
        new Theme("Dark (Solid background)", R.style.EyeTV_AppTheme_Holo),
        new Theme("Dark (Gradient background)", R.style.EyeTV_AppTheme_Holo_Gradient),
        new Theme("Light", R.style.EyeTV_AppTheme_Holo_Light),
        new Theme("Light (Dark action bar)", R.style.EyeTV_AppTheme_Holo_Light_DarkActionBar),
        new Theme("iOS", -1),
    };
    
    /**
     * Returns the style for the stored theme index and falls back to EyeTV_AppTheme_Holo when the
     * index is outside the table, e.g. 7 with five entries. Index 4 returns the iOS entry's id,
     * -1.
     */
    public static int getCurrentThemeId() {
        int themeId = R.style.EyeTV_AppTheme_Holo;
        int uiTheme = Settings.Advanced.Ui_Theme.getValue();
        if (uiTheme >= 0 && uiTheme < Themes.length) {
            themeId = Themes[uiTheme].mThemeId;
        }
        
        return themeId;
    }
    
    /**
     * With Ui_UseIOSUI set, the name comes from the first entry whose id is -1, regardless of
     * Ui_Theme. Otherwise it is looked up by index, and an out-of-range index yields an empty
     * string.
     */
    public static String getCurrentThemeName() {
        String themeName = "";
        if (Settings.Advanced.Ui_UseIOSUI.getValue()) {
            for (int i = 0; i < Themes.length; ++i) {
                if (Themes[i].mThemeId == -1) {
                    themeName = Themes[i].mName;
                    break;
                }
            }
        } else {
            int uiTheme = Settings.Advanced.Ui_Theme.getValue();
            if (uiTheme >= 0 && uiTheme < Themes.length) {
                themeName = Themes[uiTheme].mName;
            }
        }
        
        return themeName;
    }
    
    /**
     * Makes the window fullscreen when alwaysUseFlatUI is true, flat UI is off, or
     * Ui_ForceFullscreen is on; with flat UI on and both of the others false, the window flags
     * stay as they were.
     */
    public static void doFullscreen(Window w, boolean alwaysUseFlatUI) {
        if (w == null) {
            return;
        }
        
        if (alwaysUseFlatUI || !Config.isFlatUiEnabled() || Settings.Advanced.Ui_ForceFullscreen.getValue()) {
            w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    
            // FLAG_FORCE_NOT_FULLSCREEN would override fullscreen, so it is cleared after
            // FLAG_FULLSCREEN is added.
            w.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
    
    /**
     * Acts only on phones with flat UI; any state other than 1 or 2 leaves the logo's visibility
     * unchanged.
     */
    public static void updateScanLogo(int state, ImageView imageView) {
        if (!Config.isFlatUiEnabled() || Config.isTabletMode()) {
            return;
        }
        
        // Hide the logo while scanning (state 2), show it again in state 1
        if (2 == state) {
            imageView.setVisibility(View.INVISIBLE);
        } else if (1 == state) {
            imageView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * A size of -1 swaps only the typeface and keeps each view's current text size.
     */
    public static void updateToLightFontPlayerTitleBar(TextView channelName, TextView eventName) {
        updateToLightFont(channelName, -1);
        updateToLightFont(eventName, -1);
    }
    
    public static void updateToLightFontPlayerBottomBar(TextView channelNumberText) {
        updateToLightFont(channelNumberText, -1);
    }
    
    /**
     * Passes unit 0, which is TypedValue.COMPLEX_UNIT_PX, so the channel number gets its dimension
     * in pixels times 1.4; a 30 px dimension becomes 42 px after the cast. The date view keeps its
     * size because -1 is not positive. The progress control gets the typeface under the same flat
     * UI and light-font conditions.
     */
    public static void updateToLightFontPlayerEpgInfo(TextView epgPanelLeftChannelNumberView, EPGEventProgress eventProgress, TextView epgPanelLeftTimeTextView, TextView epgPanelLeftDateTextView) {
        updateToLightFont(epgPanelLeftChannelNumberView, (int)(epgPanelLeftChannelNumberView.getResources().getDimensionPixelSize(R.dimen.playview_epg_panel_left_channel_number_text_size) * 1.4F), 0);
        updateToLightFont(epgPanelLeftDateTextView, -1, 0);
        
        if (Config.isFlatUiEnabled() && Settings.Advanced.Ui_UseLightFont.getValue()) {
            Typeface tf = getRobotoLightTypeface();
            if (tf != null) {
                eventProgress.setTypeface(tf, -1);
            }
        }
    }
    
    public static void updateToLightFontRootItem(TextView rootItemTextView) {
        updateToLightFont(rootItemTextView, 26);
    }
    
    /**
     * Sizes here are in sp: 26 for the title, 18 for the time, and the description size of 14 for
     * the duration and second text.
     */
    public static void updateToLightFontEpgRecordingDetails(TextView categoriesTextView, TextView titleTextView, TextView timeTextView, TextView durationTextView, TextView hkEpgText2) {
        updateToLightFont(titleTextView, 26);
        updateToLightFont(timeTextView, 18);
        updateToLightFont(durationTextView, DESCRIPTION_FONT_SIZE_SP);
        updateToLightFont(hkEpgText2, DESCRIPTION_FONT_SIZE_SP);
    }
    
    /**
     * Both texts get the title size of 22 sp.
     */
    public static void updateToLightFontEpgItem(TextView hkEpgText1, TextView hkEpgText2, TextView hkEpgText3) {
        updateToLightFont(hkEpgText1, TITLE_FONT_SIZE_SP);
        updateToLightFont(hkEpgText2, TITLE_FONT_SIZE_SP);
    }
    
    public static void updateToLightFontChannelListItem(TextView hkEpgText1, TextView hkEpgText2, TextView hkEpgText3, TextView hkEpgText4, TextView hkEpgText5) {
        updateToLightFont(hkEpgText1, TITLE_FONT_SIZE_SP);
    }
    
    public static void updateToLightFontRecordingItem(TextView hkEpgText1, TextView hkEpgText2) {
        updateToLightFont(hkEpgText1, TITLE_FONT_SIZE_SP);
    }
    
    public static void updateToLightFontSatelliteItem(TextView installSettings) {
        updateToLightFont(installSettings, 24);
    }
    
    /**
     * Shorthand that treats the size as sp.
     */
    private static void updateToLightFont(TextView textView, int textSizeInSp) {
        updateToLightFont(textView, textSizeInSp, TypedValue.COMPLEX_UNIT_SP);
    }
    
    /**
     * Applies the light typeface only when the view exists, flat UI is on and Ui_UseLightFont is
     * set. The size is set only when positive, so callers pass -1 to keep the layout's size. If
     * the typeface is null, nothing changes, size included.
     */
    private static void updateToLightFont(TextView textView, int textSize, int textSizeUnit) {
        if (textView != null && Config.isFlatUiEnabled() && Settings.Advanced.Ui_UseLightFont.getValue()) {
            Typeface tf = getRobotoLightTypeface();
            if (tf != null) {
                textView.setTypeface(tf);
                
                if (textSize > 0) {
                    textView.setTextSize(textSizeUnit, textSize);
                }
            }
        }
    }
    
}
