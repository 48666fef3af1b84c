/*
 * Runs the app's top-level screen: it builds the category list according to feature flags and
 * tablet mode, and opens the chosen category through ActivityUtils. The last chosen category is
 * stored in Settings.Global.LastSelectedCategory; onResume restores it on tablets, and
 * setCategoryChecked keeps the list's checked row in step with it. A production firmware-update
 * mode replaces the whole flow with one fixed fragment that takes over list clicks. The UDP
 * service, and the NAS PVR service when enabled, are started in onCreate and stopped in onDestroy.
 */
package com.britevan.eyetv.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.discovery.UsbDeviceManager;
import com.britevan.eyetv.service.NasPVRService;
import com.britevan.eyetv.service.UDPService;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.settings.SettingsHelper;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.RootCategory;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.RxUtils;
import com.britevan.eyetv.utils.TunerUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;

public class EyeTVMain extends FragContainer implements StdList.OnClickListener {
	    private static final String TAG = "MAIN";
		/**
		 * Container for category fragments, visible only in tablet mode or production mode.
		 */
		private static final int FRAGMENT_ID = R.id.fragment_panel;

		/**
		 * These ids double as list item ids and as the stored last-selected category;
		 * selectFragment maps 0 or less to FOLDER_LIVETV, and categoryIsFragment reports 0 as not
		 * a fragment.
		 */
		public static final int FOLDER_NONE       = 0;
		public static final int FOLDER_LIVETV     = 1;
		public static final int FOLDER_RECORDINGS = 2;
		public static final int FOLDER_GUIDE      = 3;
		public static final int FOLDER_SETTINGS   = 4;
		public static final int EYETV_SERVERS     = 5;
		public static final int EYETV_NASPVR      = 6;

		private StdList mFolderList;

		public EyeTVMain(){
			super(Config.isFlatUiEnabled() ? R.layout.main_flat : R.layout.main, FRAGMENT_ID);
	    	GlobalUtils.debug(GlobalUtils.TAG, "MAIN--isFlatUiEnabled= " + Config.isFlatUiEnabled());
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        Log.i(TAG, "Settings directory: " + SettingsHelper.getSettingsPath());
	        
			FrameLayout fragFrame = (FrameLayout) findViewById(FRAGMENT_ID);
	        // Phones hide the fragment panel, leaving only the category list.
	        fragFrame.setVisibility(Config.isTabletMode()? View.VISIBLE : View.GONE);

	        // Create folder list items
	        ArrayList<ListItem> folderList = new ArrayList<ListItem>();
	        
			// Only the phone layout appends the build-type string to the live TV label.
			String buildSuffix = Config.isTabletMode()? "" : ActivityUtils.getBuildTypeString();
	        // Production mode reuses the folder ids for four fixed labels, but onItemClicked
	        // ignores them there; onResume makes the firmware fragment the list's click listener
	        // instead.
	        if (Feature.Device.DetectMeron && Feature.Debug.AppIsForProduction) {
	            // PRODUCTION FIRMWARE UPDATE
	        	folderList.add(new RootCategory(this, FOLDER_LIVETV, "Search new devices" , R.drawable.listicon_eyetv, Config.isTabletMode()));
	        	folderList.add(new RootCategory(this, FOLDER_RECORDINGS, "Check firmware", R.drawable.listicon_eyetv, Config.isTabletMode()));            
	        	folderList.add(new RootCategory(this, FOLDER_GUIDE, "Start update (all devices)", R.drawable.listicon_eyetv, Config.isTabletMode()));
	        	folderList.add(new RootCategory(this, EYETV_SERVERS, "Tune", R.drawable.listicon_eyetv, Config.isTabletMode()));
	        	
	        	fragFrame.setVisibility(View.VISIBLE);
	        } else if (!Config.isTabletMode()) {
	            // SMALL
	            folderList.add(new RootCategory(this, FOLDER_LIVETV, getString(R.string.live_section_name) + buildSuffix, R.drawable.listicon_eyetv, Config.isTabletMode()));
	            if (Feature.Recordings)
	                folderList.add(new RootCategory(this, FOLDER_RECORDINGS, getString(R.string.recordings_section_name) , R.drawable.listicon_recordings, Config.isTabletMode()));            
	            if ( Feature.NasPVR ) {
	            	folderList.add(new RootCategory(this, EYETV_NASPVR,  getString(R.string.recording_schedule) , R.drawable.listicon_settings, Config.isTabletMode()));            
	            }
	            if (Feature.Epg)
	                folderList.add(new RootCategory(this, FOLDER_GUIDE, getString(R.string.guide_section_name), R.drawable.listicon_guide, Config.isTabletMode()));
	            folderList.add(new RootCategory(this, FOLDER_SETTINGS, getString(R.string.settings_section_name), R.drawable.listicon_settings, Config.isTabletMode()));
	            if (Feature.NetEpg)
	            	folderList.add(new RootCategory(this, EYETV_SERVERS, getString(R.string.EyeTV_Services),  R.drawable.listicon_online_epg, Config.isTabletMode()));
	        } else {
			    // TABLET
	            folderList.add(new RootCategory(this, FOLDER_LIVETV, getString(R.string.live_section_name) + buildSuffix, R.drawable.listicon_eyetv, Config.isTabletMode()));
	            if (Feature.Recordings)
	                folderList.add(new RootCategory(this, FOLDER_RECORDINGS, getString(R.string.recordings_section_name) , R.drawable.listicon_recordings, Config.isTabletMode()));            
	            if ( Feature.NasPVR ) {
	            	folderList.add(new RootCategory(this, EYETV_NASPVR, getString(R.string.recording_schedule) , R.drawable.listicon_settings, Config.isTabletMode()));            
	            }
	            if (Feature.Epg)
	                folderList.add(new RootCategory(this, FOLDER_GUIDE, getString(R.string.guide_section_name), R.drawable.listicon_guide, Config.isTabletMode()));
	            folderList.add(new RootCategory(this, FOLDER_SETTINGS, getString(R.string.settings_section_name), R.drawable.listicon_settings, Config.isTabletMode()));
	            if (Feature.NetEpg)
	            	folderList.add(new RootCategory(this, EYETV_SERVERS, getString(R.string.EyeTV_Services), R.drawable.listicon_online_epg, Config.isTabletMode()));
	        }
		 
	        
	        mFolderList = new StdList(this, new SubviewLookup(this), R.id.stdlist, this);

	    	//Setup listitems and select the first item
	    	mFolderList.setupStdList(folderList, ListViewUtils.updateViewTypes(folderList), 1);
	    	
	    	ImageView logo = (ImageView)findViewById(R.id.logo_dyle);
	    	// The logo view may be missing from the inflated layout, so a null result is skipped.
	    	if (logo != null) {
	    		if (Feature.Dyle.ExpwayAudienceMeasurement) {
	        		logo.setImageResource(Config.isTabletMode()? R.drawable.logo_dyle:R.drawable.logo_dyle_small);
	    		}else {
		    		logo.setVisibility(View.GONE);
	    		}
	    	}
	    	FlatUiUtils.updateCategoryMenuSize(this, getResources().getConfiguration().orientation);
	    	FlatUiUtils.updateFlatUiActionBarMainMenu(this);
			// Each service started here is stopped in onDestroy under the same condition.
			if (Feature.NasPVR) {
		    	Intent intentNasPVR = new Intent(EyeTVMain.this, NasPVRService.class);
			     startService(intentNasPVR);				
			}
	    	Intent intentOffline = new Intent(EyeTVMain.this, UDPService.class);
		    startService(intentOffline);
		}
		
	    @Override
	    protected void onResume() {
	        super.onResume();
	        if (Feature.Device.DetectMeron && Feature.Debug.AppIsForProduction) {
				// Builds the container only to read its fragment class, shows that fragment in the
				// panel, gives it the list and its clicks, and returns before any device or
				// category handling.
				ProductionFirmwareUpdateActivity.Fragment fragment = (ProductionFirmwareUpdateActivity.Fragment) ActivityUtils.createFragInstance(((ProductionFirmwareUpdateActivity) ActivityUtils.createFragmentContainerInstance(ProductionFirmwareUpdateActivity.class)).getFragmentClass());
				replaceFragment(fragment);
				if (fragment != null)
				{
					mFolderList.setClickListener(fragment);
							
					fragment.setFolderList(mFolderList);
				}
	          	return;
	        }
	        UsbDeviceManager.checkIntent(getIntent());
	        // When the Dyle manager reports it handled the resume, the rest of onResume is
	        // skipped.
	        if (Feature.Dyle.Drm && EyeTVApp.getDyleManager().onUiResumed(this)) {
	        	return;
	        }
	        if (Config.isTabletMode()) {
				int category = Settings.Global.LastSelectedCategory.getValue();
				// A stored 0, or a guide that would open full screen, cannot fill the panel, so
				// live TV is stored instead.
				if ( ! categoryIsFragment(category) ) {
					category = EyeTVMain.FOLDER_LIVETV;
					Settings.Global.LastSelectedCategory.setValue(category);
				}
				EyeTVFragmentManager fm = getEyeTVFragmentManager();
	            // The panel is refilled only when empty or when a global reload is forced, so a
	            // normal resume keeps the current fragment.
	            if (fm.findFragmentById(FRAGMENT_ID) == null || Globals.getForceReloadFragment()) {
	               selectFragment(Settings.Global.LastSelectedCategory.getValue());
	            }
	        }
			// With NAS PVR enabled, each resume adds the user-off request's disposable to the
			// global container that onDestroy clears.
			if (Feature.NasPVR) {
				//set user mode leave home
				RxUtils.GLOBE_DISPOSABLE.add(TunerUtils.setUserOff());
			}
	    }
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if (Feature.NasPVR) {
		        Intent iStopNasPVR = new Intent(EyeTVMain.this, NasPVRService.class);
		        stopService(iStopNasPVR);	
	        }
	        Intent iStopOffline = new Intent(EyeTVMain.this, UDPService.class);
	        stopService(iStopOffline);
	        //unsubscribe all subscription
	        RxUtils.GLOBE_DISPOSABLE.clear();
	    }
	    
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			// Recomputes the category menu size for the new orientation, as onCreate does for the
			// initial one.
			super.onConfigurationChanged(newConfig);
			FlatUiUtils.updateCategoryMenuSize(this, newConfig.orientation);
		}

		@Override
		public void onItemClicked(ListItem item, View view) {
			// In production mode the firmware fragment receives clicks, so category switching is
			// suppressed.
			if (!(Feature.Device.DetectMeron && Feature.Debug.AppIsForProduction)) {
				selectFragment((int)item.getId());
			}
		}

		@Override
		public boolean onItemLongClick(ListItem item, View view, int position, long id) {
			return false;
		}
		
		/**
		 * False for 0 and for the guide when it would open full screen: EpgFullscreen set, the
		 * inherited mEyeTVDevice past IMPORT_CHANNEL_LIST, and exactly one channel list. Every
		 * other id, even one outside the folder constants, counts as a fragment. Example: category
		 * 3 with those three conditions true gives false.
		 */
		boolean categoryIsFragment(int category) {
			return category == 0 ? false : ! (    FOLDER_GUIDE == category
					&& Feature.EpgFullscreen == true
			        && mEyeTVDevice != null
			        && mEyeTVDevice.getInitializationState() > EyeTVDevice.InitializationState.IMPORT_CHANNEL_LIST
			        && Globals.getChannelListsCount() == 1
			    );
		}
		
		/**
		 * On tablets a fragment category is checked and stored; otherwise, on the first pass only,
		 * the check returns to the stored category with checkCategory true, which stops further
		 * recursion. Example: picking the full-screen guide leaves the previous row checked. On
		 * phones every row is unselected.
		 */
		void setCategoryChecked(int category,boolean checkCategory) {
			if (Config.isTabletMode()) {
				int idx = mFolderList.getItemIndexForItemId(category);
				if (0 <= idx && idx < mFolderList.size()) {
					if ( categoryIsFragment(category) ) {
						mFolderList.setChecked(idx);
						Settings.Global.LastSelectedCategory.setValue(category);
					} else if (! checkCategory) {
						category = Settings.Global.LastSelectedCategory.getValue();
						setCategoryChecked(category,true);
					}
				}
			} else {
				mFolderList.setSelected(-1);
			}
		}
		
	    //-----------------------------------------------------------------------------------------------------------
	    void selectFragment(int category) {
	        Globals.setFragmentAnimationDisabled(true);

	        if (category <= 0) {
	            category = 1;
	        }
	        
	        // True with no device, or with a fully initialized device and no channels; a device
	        // still initializing counts as present, and the branches below rely on mEyeTVDevice
	        // being non-null when this is false.
	        boolean noDeviceOrNoChannels =
	        		    mEyeTVDevice == null 
	        		|| (   mEyeTVDevice.getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED 
	        	    	&& !Globals.hasChannels());
	        // The list check is updated before navigation, using the requested category.
	        setCategoryChecked(category,false);
	        		    
	        switch (category) {
	        case FOLDER_LIVETV: 
	        	{
		        	Globals.isStartWifiSetup = false;
		        	Bundle bundle = FavoritesChannelsActivity.getBundle(0, 0);
		        	if (noDeviceOrNoChannels) {
		        		ActivityUtils.startFragment(EyeTVMain.this, ClearStreamNoDeviceActivity.class, bundle, Intent.FLAG_ACTIVITY_NO_HISTORY, 2);
						LogUtils.debug(LogUtils.TAG,"EyeTVMain--selectFragment--noDeviceOrNoChannels");
		        		break;
		        	}
		            else if (mEyeTVDevice.getInitializationState() > EyeTVDevice.InitializationState.IMPORT_CHANNEL_LIST) {
		                if (Globals.getChannelListsCount() == 1) {
		                	ActivityUtils.startFragment(EyeTVMain.this, FavoritesChannelsActivity.class, bundle, 0, 2);
		                	break;
		                }
		            }
		        	ActivityUtils.startFragment(EyeTVMain.this, FavoritesListActivity.class, bundle, 0, 2);
		        }
		        	break;
	        case FOLDER_RECORDINGS:
		        	Globals.isStartWifiSetup = false;
	        		ActivityUtils.startFragment(EyeTVMain.this, RecordingsListActivity.class, null, 0, 2);
	            break;
	        case FOLDER_GUIDE:
	        	{
		        	Globals.isStartWifiSetup = false;
		        	Bundle bundle = FavoritesChannelsActivity.getBundle(1,0);
		        	if (noDeviceOrNoChannels) {
		        		ActivityUtils.startFragment(EyeTVMain.this, ClearStreamNoDeviceActivity.class, bundle, Intent.FLAG_ACTIVITY_NO_HISTORY, 2);
		        		break;
		        	} else if ((mEyeTVDevice.getInitializationState() > EyeTVDevice.InitializationState.IMPORT_CHANNEL_LIST) && (Globals.getChannelListsCount() == 1)) {
		                // On tablets with EpgFullscreen the guide opens as its own activity; this
		                // is the case categoryIsFragment excludes, so setCategoryChecked left the
		                // previous row checked.
		                if (Config.isTabletMode() && Feature.EpgFullscreen) {
		                	ActivityUtils.startActivity(EyeTVMain.this, GuideActivity.class, bundle, 0);
		                	break; 
		                }
		                ActivityUtils.startFragment(EyeTVMain.this, FavoritesChannelsActivity.class, bundle, 0, 2);
		                break;
		            }
	        		ActivityUtils.startFragment(EyeTVMain.this, FavoritesListActivity.class, bundle, 0, 2);
	        	}
	            break;
	        case FOLDER_SETTINGS:
	    		Globals.isStartWifiSetup = false;
	    		ActivityUtils.startFragment(EyeTVMain.this, SettingsActivity.class, null, 0, 2);
	            break;
	        // Unlike the other categories, this one leaves Globals.isStartWifiSetup unchanged.
	        case EYETV_SERVERS:
	    		ActivityUtils.startFragment(EyeTVMain.this, NetEpgSettingsActivity.class, null, 0, 2);
	            break;	 
	        case EYETV_NASPVR:
	    		Globals.isStartWifiSetup = false;
	    		ActivityUtils.startFragment(EyeTVMain.this, NasRecordingListActivity.class, null, 0, 2);
		            break;
	        default:
	            break;
	        }
	    }

		@Override
		public void replaceFragment(BasicFragment fragment) {
			// Clearing the back stack first makes the new fragment the panel's root; both
			// operations are queued and run in this order.
			getEyeTVFragmentManager().clearBackStack();
			getEyeTVFragmentManager().replaceFragmentWithoutTransition(FRAGMENT_ID, fragment);
			
		}
	}
