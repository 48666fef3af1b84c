/*
 * Lets the user set up the LNB system of a connected satellite tuner device: how the dish
 * equipment is controlled (DiSEqC, Quattro or Unicable), the Unicable manufacturer and product,
 * and how each tuner input is connected. Three lists show these values. A click opens a popup, the
 * popup's listener changes the shared settings object in place, commitSettings sends the LNB
 * settings to the device, and the affected lists are rebuilt. updateUi calls updateSystem, which
 * always ends in updateInputs, so a change of system also reshapes the input lists. Settings can
 * only be reached through getEyeTVDeviceSATIP, which returns a device only once it is past the
 * connecting state and passes the model check, so every handler first checks for null.
 */
package com.britevan.eyetv.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.DoubleTextItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.ui.popups.SettingsInfoPopUp;
import com.britevan.eyetv.ui.popups.UnicableInputSettingsPopup;
import com.britevan.eyetv.ui.popups.UnicableManufacturerProductPopup;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.UIUtils;

import java.util.EnumSet;
import java.util.Vector;

public class Netstream4SatTunerLNBSetupActivity extends FragContainer {
	public Netstream4SatTunerLNBSetupActivity() {
		// Hosts the nested Fragment class in the fragment container of the simple container
		// layout.
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	public static class Fragment extends BasicFragment{
		public Fragment(){
			// The layout is chosen once, when the fragment is built, from the flat UI setting at
			// that moment.
			super((Config.isFlatUiEnabled()) ? R.layout.frag_tuner_lnb_setup_flat : R.layout.frag_tuner_lnb_setup);
		}
		
		/**
		 * Row id of the only row in the Unicable equipment list, set in updateInputs and tested in
		 * that list's click handler.
		 */
		protected static final int LISTID_UNICABLE_MANUFACTURER_PRODUCT = 0;

		/**
		 * The three lists may or may not be RoundListViewInfo instances, so every use of the info
		 * button below is guarded by an instanceof check.
		 */
		protected BaseListView mSystemSettings = BaseListView.createListViewInfo(true, false);
		protected BaseListView mUnicableSystemSettings = BaseListView.createListViewInfo(true, false);
		protected BaseListView mInputSettings = BaseListView.createListViewInfo(true, false);
		
		@Override
		public void initializeUi() {
			// Only listeners are wired here; the rows are filled later by updateUi, which onResume
			// calls.
			super.initializeUi();
			
			setTopBarCaption(getString(R.string.ns4sat_tuner_lnb_setup));			
			setTopBarBackButtonVisible(true);
			
			FlatUiUtils.updateFlatUiActionBar(this, true, false, this.getString(R.string.ns4sat_tuner_lnb_setup), 4, 
					EnumSet.of(FlatUiUtils.ActionButton.HELP));
			
			// The info button explains all three systems at once, the same text the long click
			// shows through showPopupSystem.
			if(mSystemSettings instanceof BaseListView.RoundListViewInfo)
			{
				((BaseListView.RoundListViewInfo) mSystemSettings).setInfoButtonClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final SettingsInfoPopUp popup = new SettingsInfoPopUp(getActivity(), getString(R.string.lnbsetup_configuration_header_system));
						popup.setTextSectionOne(getString(R.string.lnbsetup_configuration_diseqc), getString(R.string.lnbsetup_configuration_diseqc_expanation));
						popup.setTextSectionTwo(getString(R.string.lnbsetup_configuration_quattro), getString(R.string.lnbsetup_configuration_quattro_expanation));
						popup.setTextSectionThree(getString(R.string.lnbsetup_configuration_unicable), getString(R.string.lnbsetup_configuration_unicable_expanation));
						popup.show();

					}
				});
			}
			
			mSystemSettings.init(
					getActivity(),
					new StdList.OnClickListener() {
						
						@Override
						public void onItemClicked(ListItem item, View v) {
							// Settings are fetched again on each click rather than cached, so a
							// click made while the device is gone or still connecting does
							// nothing.
							final Netstream4SatSettings settings = getNetstream4SatSettings();
							if(settings != null)
							{							
								Vector<String> items = new Vector<String>();						
								items.add(getString(R.string.lnbsetup_configuration_diseqc));
								items.add(getString(R.string.lnbsetup_configuration_quattro));
								items.add(getString(R.string.lnbsetup_configuration_unicable));
								
								// If mLnbSystem matches none of the three types, the popup opens
								// with DiSEqC preselected.
								int selectedIdx = 0;
								
								if(pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == settings.mLnbSystem)
								{
									selectedIdx = 0;
								}
								else if(pglue.kCEGenericDeviceEquipmentControlTypeQuattro == settings.mLnbSystem)
								{
									selectedIdx = 1;
								}
								else if(pglue.kCEGenericDeviceEquipmentControlTypeUnicable == settings.mLnbSystem)
								{
									selectedIdx = 2;
								}
								
								RadioItemsPopup popup = new RadioItemsPopup(getActivity(), getString(R.string.ns4sat_tuner_lnb_setup_system_change), items, selectedIdx);
								popup.setOnClickListener(new DialogInterface.OnClickListener() {
							 		@Override
							 		public void onClick(DialogInterface dialog, int which) {
							 			// The row order here must match the items vector above: 0
							 			// DiSEqC, 1 Quattro, 2 Unicable. Negative values of which
							 			// are ignored and leave the dialog open.
							 			if(which >= 0)
							 			{
											switch(which)
											{
											case 0:
												settings.mLnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC;
												break;
											case 1:
												settings.mLnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeQuattro;
												break;
											case 2:
												settings.mLnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeUnicable;
												break;
											}

											// The settings object is already changed in place, so
											// updateSystem shows the new value even if the commit
											// finds no device; updateSystem also rebuilds the
											// input lists for the new system.
											commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);											
											updateSystem();
							 				dialog.dismiss();
							 			}
							 		}
							 	});
						   		popup.show();
							}								
						}
						
						@Override
						public boolean onItemLongClick(ListItem item, View v, int pos, long id) {
							return showPopupSystem();
						}
					}, 
			        R.id.system_list,
			        R.id.system_title
					);
			
			if(mUnicableSystemSettings instanceof BaseListView.RoundListViewInfo)
			{
				((BaseListView.RoundListViewInfo) mUnicableSystemSettings).setInfoButtonClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Netstream4SatSettings settings = getNetstream4SatSettings();
						if(settings != null)
						{
							SettingsInfoPopUp popup = new SettingsInfoPopUp(getActivity(), getString(R.string.lnbsetup_configuration_header_equipment));
							popup.setTextHead(getString(R.string.lnbsetup_configuration_footer_equipment));
							popup.show();
						}					
					}
				});
			}
			
			mUnicableSystemSettings.init(getActivity(), new StdList.OnClickListener() {
						
						@Override
						public void onItemClicked(ListItem item, View v) {
							final Netstream4SatSettings settings = getNetstream4SatSettings();
							if(settings != null)
							{
								// Row ids come from updateInputs, where the only row in this list
								// gets LISTID_UNICABLE_MANUFACTURER_PRODUCT.
								int id = (int)item.getId();
								
								switch(id)
								{
								case LISTID_UNICABLE_MANUFACTURER_PRODUCT:
									{									
										final UnicableManufacturerProductPopup popup = new UnicableManufacturerProductPopup(getActivity(), settings.mUnicableManufacturer, settings.mUnicableProduct);
										popup.setOnClickListener(new DialogInterface.OnClickListener() {
									 		@Override
									 		public void onClick(DialogInterface dialog, int which) {
									 			// Only the positive button applies the choice; any
									 			// other button leaves the settings as they were.
									 			if(DialogInterface.BUTTON_POSITIVE == which)
									 			{
									 				settings.mUnicableManufacturer = popup.getUnicableManufacturer();
									 				settings.mUnicableProduct = popup.getUnicableProduct();
									 				
									 				// The new names are stored even when one of them is
									 				// empty, but the inputs are realigned and committed
									 				// only when both are set; the lists are refreshed in
									 				// either case.
									 				if(settings.mUnicableProduct.length() > 0 && settings.mUnicableManufacturer.length() > 0)
									 				{
									 					Vector<Integer> frequencies = Netstream4SatSettings.getUnicableFrequenciesForManufacturerAndProduct(
									 							settings.mUnicableManufacturer, settings.mUnicableProduct);
									 					
									 					// Without a frequency table for this product the
									 					// inputs are left as they are, and the new names are
									 					// still committed.
									 					if(frequencies != null)
									 					{
									 						// Realigns each configured input to the new
									 						// product's band table. Example: the new table has 4
									 						// bands, so an input on band 5 is reset to not
									 						// connected, while an input on band 2 takes
									 						// frequencies.get(2) as its frequency.
									 						for(int i = 0; i < settings.mUnicableInputs.length; i++)
									 						{
									 							if(true == settings.mUnicableInputs[i].configured)
									 							{
									 								if(settings.mUnicableInputs[i].band >= frequencies.size())
									 								{
									 									settings.mUnicableInputs[i].configured = false;
									 									settings.mUnicableInputs[i].band = 0;
									 									settings.mUnicableInputs[i].frequencyKHz = 0;
									 								}
									 								else
									 								{
									 									settings.mUnicableInputs[i].frequencyKHz = frequencies.get(settings.mUnicableInputs[i].band);
									 								}
									 							}
									 						}						 						
									 					}
									 					
									 					commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);
									 				}
									 				updateUi();
									 			}
									 		}
									 	});
								   		popup.show();
									}
									break;
								}
							}								
						}
						
						@Override
						public boolean onItemLongClick(ListItem item, View v, int pos, long id) {
							return showPopupUnicableDevice();
						}
					}, 
			        R.id.unicable_system_list,
			        R.id.unicable_system_title
					);
			
			if(mInputSettings instanceof BaseListView.RoundListViewInfo)
			{
				((BaseListView.RoundListViewInfo) mInputSettings).setInfoButtonClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Netstream4SatSettings settings = getNetstream4SatSettings();
						if(settings != null)
						{
							SettingsInfoPopUp popup = new SettingsInfoPopUp(getActivity(), getString(R.string.lnbsetup_configuration_header_inputs));
							popup.setTextHead(getString(R.string.unicable_tuner_setup_explanation));
							popup.show();
						}					
					}
				});
			}
			
			mInputSettings.init(
					getActivity(),
					new StdList.OnClickListener() {
						
						@Override
						public void onItemClicked(ListItem item, View v) {
							final Netstream4SatSettings settings = getNetstream4SatSettings();
							if(settings != null)
							{
								// In DiSEqC mode the input list has a single row, and clicking it
								// picks how many tuners are connected, from 1 to 4.
								if(pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == settings.mLnbSystem)
								{
									Vector<String> inputs = new Vector<String>();
									
									// The counter is incremented only by the pre-increment inside
									// the body, so getStringForInput receives 1 to 4 and row r
									// stands for r+1 tuners.
									for(int i = 0; i < 4;)
									{
										inputs.add(settings.getStringForInput(++i));
									}	
									
									RadioItemsPopup popup = new RadioItemsPopup(
											getActivity(),
											getString(R.string.ns4sat_tuner_lnb_setup_system_quad_connected_inputs_change), 
											inputs, 
											settings.mNumConnectedDiSEqCTuner - 1);
									popup.setOnClickListener(new DialogInterface.OnClickListener() {
								 		@Override
								 		public void onClick(DialogInterface dialog, int which) {
								 			if(which >= 0)
								 			{
									 			// Turns the row index back into a count: row 2
									 			// stores 3 connected tuners.
									 			settings.mNumConnectedDiSEqCTuner = ++which;
									 			commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);											
									 			updateInputs();
									 			dialog.dismiss();
								 			}	
								 		}
								 	});
							   		popup.show();
								}
								else if(pglue.kCEGenericDeviceEquipmentControlTypeUnicable == settings.mLnbSystem)
								{
									// In Unicable mode the row ids are input indexes, set from the
									// loop counter in updateInputs.
									final int unicableInput = (int)item.getId();
									
									Vector<Integer> frequencies = Netstream4SatSettings.getUnicableFrequenciesForManufacturerAndProduct(
											settings.mUnicableManufacturer, settings.mUnicableProduct);
									
									// With a known, non-empty frequency table the user picks a
									// free band from a radio list; otherwise the free-form input
									// popup below is used.
									if(frequencies != null && frequencies.size() > 0)
									{
										Vector<String> inputs = new Vector<String>();
										// Maps popup rows to band indexes, because bands already
										// used by other inputs are left out. Row
										// 0 is "not connected", so row r maps to band
										// mapping.get(r-1). Example: 4 bands with band 1 taken
										// gives the rows not connected, band 0, band 2 and band 3,
										// and mapping [0, 2, 3], so row 2 selects band 2.
										Vector<Integer> mapping = new Vector<Integer>();
										
										inputs.add(getString(R.string.unicable_configuration_not_connected));
										
										for(int i = 0; i < frequencies.size(); i++)
										{
											boolean avail = true;
											
											for(int j = 0; j < settings.mUnicableInputs.length; j++)
											{
												// A band counts as taken when any other input
												// already holds its frequency; the input being
												// edited is skipped so that its own band stays
												// selectable.
												if(j != unicableInput && frequencies.get(i) == settings.mUnicableInputs[j].frequencyKHz)
												{
													avail = false;
													break;
												}
											}
				
											if(false == avail)
												continue;
											
											// Bands are shown numbered from 1, with the frequency
											// divided by 1000 using integer division: a frequency
											// of 1210000 kHz is shown as 1210.
											inputs.add(String.format(getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_input_configured), i+1, frequencies.get(i) / 1000));
											mapping.add(i);
										}
										
										int selectedIdx = 0;
										
										// A configured input preselects its band's row, which is
										// its mapping index plus 1; with mapping [0, 2, 3] and
										// band 2 that is row 2. If the band is missing from
										// mapping, indexOf gives -1 and the "not connected" row is
										// preselected.
										if(true == settings.mUnicableInputs[unicableInput].configured)
										{
											selectedIdx = mapping.indexOf(settings.mUnicableInputs[unicableInput].band) + 1;
										}
										
										String strTitle = String.format(getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_input), unicableInput + 1);
										
										RadioItemsPopup popup = new RadioItemsPopup(getActivity(), strTitle, inputs, selectedIdx);
										
										// Final copies so the anonymous listener below can capture
										// both vectors.
										final Vector<Integer> map = mapping;
										final Vector<Integer> freqs = frequencies;
										popup.setOnClickListener(new DialogInterface.OnClickListener() {
									 		@Override
									 		public void onClick(DialogInterface dialog, int which) {
									 			if(which >= 0)
									 			{
									 				// Not connected
									 				if(which == 0)
									 				{
									 					// Zeroing the frequency frees the band for other
									 					// inputs, since the check above compares
									 					// frequencies.
									 					settings.mUnicableInputs[unicableInput].configured = false;
									 					settings.mUnicableInputs[unicableInput].band = 0;
									 					settings.mUnicableInputs[unicableInput].frequencyKHz = 0;
									 				}
									 				// Connected
									 				else
									 				{
									 					settings.mUnicableInputs[unicableInput].configured = true;									 					
									 					// Row which picks band map.get(which-1), and the
									 					// band's frequency is read from the same table,
									 					// keeping band and frequency consistent.
									 					settings.mUnicableInputs[unicableInput].band = map.get(which-1);
									 					settings.mUnicableInputs[unicableInput].frequencyKHz = freqs.get(map.get(which-1));
									 				}
									 				
									 				commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);
										 			updateInputs();
										 			dialog.dismiss();
									 			}		
									 		}
									 	});
								   		popup.show();
									}
									else
									{
										// This popup edits the input itself; its values are copied
										// into the input only on the positive button, and then
										// committed.
										final UnicableInputSettingsPopup popup = new UnicableInputSettingsPopup(getActivity(), settings, unicableInput);
										popup.setOnClickListener(new DialogInterface.OnClickListener() {
									 		@Override
									 		public void onClick(DialogInterface dialog, int which) {
									 			if(DialogInterface.BUTTON_POSITIVE == which)
									 			{
									 				popup.updateInputSettings(settings.mUnicableInputs[unicableInput]);								 				
									 				commitSettings(EyeTVDeviceSATIP.SatSettings.LnbSettings);
										 			updateInputs();
									 			}
									 		}
									 	});
								   		popup.show();
									}
								}								
							}								
						}
						
						@Override
						public boolean onItemLongClick(ListItem item, View v, int pos, long id) {
							return showPopupUnicableInputs();
						}
					}, 
			        R.id.inputs_list,
			        R.id.inputs_title
					);			
		}
		
		@Override
	    public void updateUi(){
			super.updateUi();
			
			updateSystem();
		}
		
		/**
		 * Rebuilds the system list from the device state: one placeholder row when there is no
		 * device, while it is connecting, or for an unsupported model, and otherwise one row
		 * showing the current system. It then always calls updateInputs.
		 */
		private void updateSystem(){
			mSystemSettings.clearList();
			
			if (null == mEyeTVDevice){
				mSystemSettings.add(SimpleTextItemTiled.createItem(-1, getString(R.string.settings_no_devices_found), true, 0, 0, false));
			}
			else if(mEyeTVDevice.getInitializationState() <= EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE){
				mSystemSettings.add(SimpleTextItemTiled.createItem(-1, getString(R.string.connecting_status_msg_servers), true, 0, 0, false));
			}			
			else{
				boolean supported = true;
				
				if(true == EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice)) {
					EyeTVDeviceSATIP device = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
					Netstream4SatSettings settings = device.getNetstream4SatSettings();
					
					if(device != null && settings != null)
					{
						// Row id 0 is the only row this list holds, and its click handler ignores
						// the id.
						mSystemSettings.add(DoubleTextItemTiled.createItem(0, R.drawable.chevron, R.id.label, R.id.value, settings.getLnbSystemString(), "", true));
						
						if(mSystemSettings instanceof BaseListView.RoundListViewInfo)
						{
							((BaseListView.RoundListViewInfo) mSystemSettings).showInfoButton(true);
						}
					}
				}
				else
					supported = false;
				
				if(false == supported)
				{
					// Shown when the device fails the model check.
					mSystemSettings.add(SimpleTextItemTiled.createItem(-1, "Device not supported", true, 0, 0, false));
				}
			}
			mSystemSettings.update(true);
			
			updateInputs();
		}
		
		/**
		 * Clears both lower lists and refills them for the current system: one count row for
		 * DiSEqC, the equipment row plus one row per input for Unicable, and nothing for Quattro
		 * or when the settings are unavailable. Both lists are still updated, so they are shown
		 * empty.
		 */
		private void updateInputs(){
			mUnicableSystemSettings.clearList();
			mInputSettings.clearList();
			
			final Netstream4SatSettings settings = getNetstream4SatSettings();
			
			if(settings != null)
			{
				if(pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == settings.mLnbSystem)
				{
					mInputSettings.add(DoubleTextItemTiled.createItem(0, R.drawable.chevron, R.id.label, R.id.value, settings.getStringForInput(settings.mNumConnectedDiSEqCTuner), "", true));
					mInputSettings.setTitle(getString(R.string.ns4sat_tuner_lnb_setup_system_quad_connected_inputs));
				}
				else if(pglue.kCEGenericDeviceEquipmentControlTypeUnicable == settings.mLnbSystem)
				{
					String manufacturer = settings.mUnicableManufacturer;
					String product = settings.mUnicableProduct;
					
					// Empty or null names are replaced with placeholder text for display only; the
					// settings object keeps the empty value.
					if(manufacturer == null || manufacturer.length() == 0)
						manufacturer = getString(R.string.unicable_equipment_manufacturer_unknown);
					
					if(product == null || product.length() == 0)
						product = getString(R.string.unicable_equipment_product_unknown);
					
					mUnicableSystemSettings.add(
							DoubleTextItemTiled.createItem(LISTID_UNICABLE_MANUFACTURER_PRODUCT, R.drawable.chevron, R.id.label, R.id.value, manufacturer, product, true));
					
					for(int i = 0; i < settings.mUnicableInputs.length; i++)
					{
						mInputSettings.add(
								DoubleTextItemTiled.createItem(i, R.drawable.chevron, R.id.label, R.id.value, String.format(getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_input), i+1), settings.mUnicableInputs[i].getConfigurationString(), true));
					}
					mInputSettings.setTitle(getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_inputs));
				}
				
				// The inputs info button is shown only in Unicable mode, which is what
				// showInputsInfo tests.
				if(mInputSettings instanceof BaseListView.RoundListViewInfo)
				{
					((BaseListView.RoundListViewInfo) mInputSettings).showInfoButton(showInputsInfo());
				}
			}
			
			mUnicableSystemSettings.update(true);
			
			// The equipment info button is turned on here even when the list is empty.
			if(mUnicableSystemSettings instanceof BaseListView.RoundListViewInfo)
			{
				((BaseListView.RoundListViewInfo) mUnicableSystemSettings).showInfoButton(true);
			}
			
			mInputSettings.update(true);
		}
		
		/**
		 * Returns the device only when it exists, is past CONNECTING_TO_DEVICE and passes the
		 * model check, and returns null otherwise; getNetstream4SatSettings and commitSettings
		 * both depend on this test.
		 */
		protected EyeTVDeviceSATIP getEyeTVDeviceSATIP()
		{
			EyeTVDeviceSATIP device = null;
			
			if(mEyeTVDevice != null && mEyeTVDevice.getInitializationState() > EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE && EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice))
				device =  EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
			return device;
		} 
		
		protected Netstream4SatSettings getNetstream4SatSettings()
		{
			Netstream4SatSettings settings = null;
			EyeTVDeviceSATIP satipDevice = getEyeTVDeviceSATIP();
			
			if(satipDevice != null)
			{
				settings = satipDevice.getNetstream4SatSettings();				
			}
			
			return settings;
		}
		
		/**
		 * Does nothing when no suitable device is present, so changes made to the settings object
		 * stay local and are not sent.
		 */
		protected void commitSettings(EyeTVDeviceSATIP.SatSettings setting)
		{
			EyeTVDeviceSATIP satipDevice = getEyeTVDeviceSATIP();
			
			if(satipDevice != null)
			{
				satipDevice.commitSettings(setting);				
			}
		}
		
		/**
		 * Maps the current system to its explanation text and returns an empty string for any
		 * other value. settings must not be null, because it is read directly.
		 */
		protected String getSystemInfoText(final Netstream4SatSettings settings)
		{
			String info = "";
			
			if(pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == settings.mLnbSystem)
			{
				info = getString(R.string.lnbsetup_configuration_diseqc_expanation);
			}
			else if(pglue.kCEGenericDeviceEquipmentControlTypeQuattro == settings.mLnbSystem)
			{
				info = getString(R.string.lnbsetup_configuration_quattro_expanation);
			}
			else if(pglue.kCEGenericDeviceEquipmentControlTypeUnicable == settings.mLnbSystem)
			{
				info = getString(R.string.lnbsetup_configuration_unicable_expanation);
			}			
			
			return info;
		}
		
		/**
		 * True only when the settings are available and the system is Unicable; this controls both
		 * the inputs info button and the inputs help popup.
		 */
		protected boolean showInputsInfo(){
			final Netstream4SatSettings settings = getNetstream4SatSettings();
			
			if(settings != null && pglue.kCEGenericDeviceEquipmentControlTypeUnicable == settings.mLnbSystem)
			{
				return true;
			}
			
			return false;
		}
		
		@Override
		public void onResume(){
			super.onResume();
			updateUi();
		}
		
		/**
		 * The lists are refreshed only when the main state changes; changes to the sub-state alone
		 * are ignored.
		 */
		@Override
		public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int oldState, int newState, int oldSubState, int newSubState) {
			super.CEDeviceInitializationStateUpdate(device, oldState, newState, oldSubState, newSubState);
			if(oldState != newState) {
				updateUi();
			}
		}

		@Override
		public void onEyeTVDeviceFound(boolean device_available) {
			super.onEyeTVDeviceFound(device_available);
			if(true == device_available) {
				updateUi();
			}
		}

		@Override
		public void onEyeTVDeviceRemoved(boolean device_available) {
			super.onEyeTVDeviceRemoved(device_available);
			if(true == device_available) {
				updateUi();
			}
		}
		
		/**
		 * Always returns true, so the long click counts as handled.
		 */
		protected boolean showPopupSystem()
		{
			SettingsInfoPopUp popup = new SettingsInfoPopUp(getActivity(), getString(R.string.lnbsetup_configuration_header_system));
			popup.setTextSectionOne(getString(R.string.lnbsetup_configuration_diseqc), getString(R.string.lnbsetup_configuration_diseqc_expanation));
			popup.setTextSectionTwo(getString(R.string.lnbsetup_configuration_quattro), getString(R.string.lnbsetup_configuration_quattro_expanation));
			popup.setTextSectionThree(getString(R.string.lnbsetup_configuration_unicable), getString(R.string.lnbsetup_configuration_unicable_expanation));
			popup.show();
			return true;
		}
		
		/**
		 * Returns false when no settings are available, so the long click is not consumed and no
		 * popup is shown.
		 */
		protected boolean showPopupUnicableDevice()
		{
			final Netstream4SatSettings settings = getNetstream4SatSettings();
			
			if(settings != null)
			{
				SettingsInfoPopUp popup = new SettingsInfoPopUp(getActivity(), getString(R.string.lnbsetup_configuration_header_equipment));
				popup.setTextHead(getString(R.string.lnbsetup_configuration_footer_equipment));
				popup.show();
				return true;
			}		
			return false;
		}
		
		/**
		 * Returns true only in Unicable mode, after showing the popup.
		 */
		protected boolean showPopupUnicableInputs()
		{
			if(showInputsInfo())
			{
				SettingsInfoPopUp popup = new SettingsInfoPopUp(getActivity(), getString(R.string.lnbsetup_configuration_header_inputs));
				popup.setTextHead(getString(R.string.unicable_tuner_setup_explanation));
				popup.show();
				return true;
			}		
			return false;
		}
		
		@Override
		public void onActionButtonClicked(FlatUiUtils.ActionButton button, View v)
		{
			// The system entry is always in the help menu; the equipment and inputs entries are
			// added only in Unicable mode. The menu ids 0, 1 and 2 match the cases in the listener
			// below.
			if(FlatUiUtils.ActionButton.HELP == button)
			{
				final PopupMenu menu = UIUtils.getPopupMenu(getActivity(), v, Gravity.BOTTOM);
				menu.getMenu().add(Menu.NONE, 0, Menu.NONE, getString(R.string.lnbsetup_configuration_header_system));
				
				final Netstream4SatSettings settings = getNetstream4SatSettings();
				
				if(settings != null && pglue.kCEGenericDeviceEquipmentControlTypeUnicable == settings.mLnbSystem)
				{
					menu.getMenu().add(Menu.NONE, 1, Menu.NONE, getString(R.string.lnbsetup_configuration_header_equipment));
					menu.getMenu().add(Menu.NONE, 2, Menu.NONE, getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_inputs));
				}
				
				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            public boolean onMenuItemClick(MenuItem item) {
		            	// A null item is reported as not handled.
		            	if(item == null)
		            		return false;
		            	
		            	switch (item.getItemId()) {
		            		case 0: showPopupSystem(); return true;
		            		case 1: showPopupUnicableDevice(); return true;
		            		case 2: showPopupUnicableInputs(); return true;
		                }
		            	
		                return false;
		            }
		        });
				menu.show();
			}
		}
	}
}
