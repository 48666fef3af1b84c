/*
 * Shows an advanced settings screen as a fragment inside a FragContainer, with one list of UI
 * options and one list of channel options. Every resume rebuilds both lists from the current
 * Settings values. Each checkbox listener writes its new value straight back to Settings, and
 * every one except fast scroll then restarts the app. The theme row is handled in onItemClicked:
 * it opens a radio popup, and a pick either turns Ui_UseIOSUI on or turns it off and stores the
 * theme index, then restarts. While Ui_UseIOSUI is on, the fullscreen, fast-scroll and light-font
 * rows are left out.
 */
package com.britevan.eyetv.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.flat.FlatItemCheckBox;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;

import java.util.Vector;

/**
 * Activity shell that places Fragment into the simple container layout; all of the screen's
 * behaviour lives in the nested Fragment.
 */
public class SettingsAdvancedActivity extends FragContainer {

	public SettingsAdvancedActivity()
	{
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}
	
	
	/*****************************************************************************************************
	 * Fragment.
	 *****************************************************************************************************/
	
	public static class Fragment extends BasicFragment implements StdList.OnClickListener
	{
	    // Item IDs.
	    private static final int ITEM_UI_THEME 						= 101;
	    /**
	     * The 1xx ids go to rows in the UI list and 2xx ids to rows in the channel list; of these,
	     * onItemClicked acts only on ITEM_UI_THEME, while the checkbox rows react through their
	     * own listeners.
	     */
	    private static final int ITEM_UI_FORCE_FULLSCREEN 			= 102;
	    private static final int ITEM_UI_FAST_SCROLL				= 103;
	    private static final int ITEM_UI_LIGHT_FONT 				= 104;
	    private static final int ITEM_CHANNELS_FORCE_LOCAL_CHANNELS  	= 201;

	    
	    /**
	     * Both lists are created when the fragment is constructed, bound to their views in
	     * initializeUi, and refilled in updateUiSettings.
	     */
	    protected BaseListView mUiSettings = BaseListView.createListView(true, true);
	    protected BaseListView mChannelSettings = BaseListView.createListView(true, true);
	    
	    
		public Fragment()
		{
			// The layout is chosen once, at construction, from the flat UI flag, so both layouts
			// have to provide the list and caption ids used in initializeUi.
			super(Config.isFlatUiEnabled() ? R.layout.frag_settings_advanced_flat : R.layout.frag_settings_advanced);
		}
		
		
		/*
		 * Life cycle.
		 */
		
		@Override
		public void onResume()
		{
			super.onResume();
			
			// Rebuilds the rows here so they show the current Settings values each time the screen
			// comes back to the foreground.
			updateUi();
		}
		
		/*
		 * Initialization and updating.
		 */

		@Override
		public void initializeUi()
		{
			super.initializeUi();
			
			setTopBarCaption(R.string.settings_advanced_settings);
			setTopBarBackButtonVisible(true);
			
			FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.settings_advanced_settings), 
					4, null);
			
			// Binds each list to its list view and caption view in the layout, with this fragment
			// as the click listener.
			mUiSettings.init(getActivity(), this, R.id.ui_list, R.id.ui_list_caption);
	        mChannelSettings.init(getActivity(), this, R.id.channels_list, R.id.channels_list_caption);
		}
		
		@Override
		public void updateUi()
		{
			super.updateUi();
			updateUiSettings();
		}
		
		private void updateUiSettings()
	    {
	        // Clears both lists first; updateUi runs on every resume, and without this the rows
	        // would be appended again each time.
	        mUiSettings.clearList();
	        mChannelSettings.clearList();

	        // Theme
	        mUiSettings.add(new FlatItemInfo(ITEM_UI_THEME, 
	        		getString(R.string.advanced_settings_list_ui_item_theme), 
	        		FlatUiUtils.getCurrentThemeName(), 
	        		0, "", 
	        		true, 
	        		true));
	        

	        // With Ui_UseIOSUI on, the next three rows are not added at all, so those options are
	        // only reachable once a non -1 theme is chosen.
	        if (false == Settings.Advanced.Ui_UseIOSUI.getValue())
	        {
		        // Force fullscreen.
		        FlatItemCheckBox item = new FlatItemCheckBox(ITEM_UI_FORCE_FULLSCREEN, 
		        		getString(R.string.advanced_settings_list_ui_item_force_fullscreen), 
		        		getString(R.string.advanced_settings_list_ui_item_force_fullscreen_description), 
		        		0, 
		        		"", 
		        		true, 
		        		true, 
		        		Settings.Advanced.Ui_ForceFullscreen.getValue());
		        		
		        // Saves the new value, then restarts the app so the fullscreen change takes
		        // effect.
		        item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	            {
	                @Override
	                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	                {
	                	Settings.Advanced.Ui_ForceFullscreen.setValue(isChecked);
	                	ActivityUtils.restartApp(getActivity());
	                }
	            });
		        
		        mUiSettings.add(item);
		        
		        FlatItemCheckBox fastScrollItem = new FlatItemCheckBox(ITEM_UI_FAST_SCROLL, 
		        		getString(R.string.advanced_settings_list_ui_item_enable_fast_scroll), 
		        		"", 
		        		0, 
		        		"", 
		        		true, 
		        		true, 
		        		Settings.Advanced.Ui_FastScrollEnabled.getValue());
		        
		        // Fast scroll is only stored, with no restart, unlike the other checkboxes on this
		        // screen.
		        fastScrollItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	            {
	                @Override
	                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	                {
	                	Settings.Advanced.Ui_FastScrollEnabled.setValue(isChecked);
	                }
	            });
		        
		        mUiSettings.add(fastScrollItem);
		        
		        FlatItemCheckBox lightItem = new FlatItemCheckBox(ITEM_UI_LIGHT_FONT, 
		        		getString(R.string.advanced_settings_list_ui_item_use_roboto_light_font), 
		        		"", 
		        		0, 
		        		"", 
		        		true, 
		        		true, 
		        		Settings.Advanced.Ui_UseLightFont.getValue());
		        
		        // Stores the font choice and restarts the app so it takes effect.
		        lightItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	            {
	                @Override
	                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	                {
	                	Settings.Advanced.Ui_UseLightFont.setValue(isChecked);
	                	ActivityUtils.restartApp(getActivity());
	                }
	            });
		        
		        mUiSettings.add(lightItem);
	        }


	        // Force local channel list.
		    FlatItemCheckBox itemCheckBox = new FlatItemCheckBox(ITEM_CHANNELS_FORCE_LOCAL_CHANNELS,
	        		getString(R.string.advanced_settings_list_item_force_local_list), 
	        		getString(R.string.advanced_settings_list_item_force_local_list_description), 
	        		0, 
	        		"", 
	        		true, 
	        		true,
	        		Settings.Advanced.Channels_ForceLocalList.getValue());
	        
	        // Stores the choice and restarts the app, as the fullscreen and light font rows do.
	        itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                	Settings.Advanced.Channels_ForceLocalList.setValue(isChecked);
                	ActivityUtils.restartApp(getActivity());
                }
            });
	        
	        mChannelSettings.add(itemCheckBox);
	        
	        // Redraws both lists only after all rows have been added.
	        mUiSettings.update(true);
	        mChannelSettings.update(true);
	    }
		
		
		@Override
		public void onItemClicked(ListItem item, View view) 
		{
		    // The ids set on the rows are the small int constants above, so narrowing the long id
		    // to int loses nothing.
		    int itemId = (int)item.getId(); 
		    
			switch (itemId)
			{
    		    case ITEM_UI_THEME:
    		    {
    		    	Vector<String> items = new Vector<String>();
    		    	// The preselected row defaults to the stored Ui_Theme index, which is the
    		    	// position in FlatUiUtils.Themes.
    		    	int currentThemeIndex = Settings.Advanced.Ui_Theme.getValue();
    		    	
    		    	for (int i = 0; i < FlatUiUtils.Themes.length; i++)
    		    	{
    		    		items.add(FlatUiUtils.Themes[i].mName);
    		    		
    		    		// While Ui_UseIOSUI is on, the preselected row becomes the theme whose
    		    		// mThemeId is -1; if several match, the last one wins. Example: themes
    		    		// with ids 5, -1, 7 give index 1.
    		    		if (Settings.Advanced.Ui_UseIOSUI.getValue())
    		    		{
    		    			if (-1 == FlatUiUtils.Themes[i].mThemeId)
    		    				currentThemeIndex = i;
    		    		}
    		    	}
    		    	
    		    	RadioItemsPopup popup = new RadioItemsPopup(getActivity(), 
    		    			getString(R.string.advanced_settings_list_ui_item_theme), 
    		    			items, 
    		    			currentThemeIndex);
    		    	
    		    	popup.setOnClickListener(new DialogInterface.OnClickListener() 
    		    	{
    					@Override
    					public void onClick(DialogInterface dialog, int which) 
    					{
    						// Ignores negative which values, such as the DialogInterface button
    						// constants, so only a picked row changes the theme.
    						if (which >= 0)
    						{
    							// A theme id of -1 stands for the Ui_UseIOSUI mode and is kept in
    							// that flag; Ui_Theme is left untouched, so the previous theme
    							// index stays stored.
    							if (-1 == FlatUiUtils.Themes[which].mThemeId)
    							{
    								Settings.Advanced.Ui_UseIOSUI.setValue(true);
    							}
    							else
    							{
    								Settings.Advanced.Ui_UseIOSUI.setValue(false);
    								Settings.Advanced.Ui_Theme.setValue(which);
    							}
    							
    							// Restarts the app after either branch so the new theme is
    							// applied.
    							ActivityUtils.restartApp(getActivity());
    						}
    					}
    				});
    		    	
    		    	popup.show();
    		    	
    		    	break;
    		    }
			}
		}

		@Override
		public boolean onItemLongClick(ListItem item, View view, int col, long id) 
		{
			// Long clicks are not consumed.
			return false;
		}
	}
}
