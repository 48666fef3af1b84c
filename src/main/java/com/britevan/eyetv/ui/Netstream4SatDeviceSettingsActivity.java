/*
 * Shows and edits the settings of a connected SAT>IP device for which isBritevanNetstream4Sat is
 * true. Each update rebuilds a StdList from mEyeTVDevice: one message row when there is no device
 * or it is still connecting, name and PIN rows when the device matches and has settings, and no
 * rows otherwise. Found, removed and state-change callbacks rebuild the list. Tapping the name row
 * edits the name through a text popup, and tapping the PIN row edits the PIN through a PIN popup.
 */
package com.britevan.eyetv.ui;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;

import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.ui.controls.DoubleTextItemTiled;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.popups.ChangePinPopup;
import com.britevan.eyetv.ui.popups.TextPopup;
import com.britevan.eyetv.utils.ListViewUtils;

import java.util.ArrayList;

public class Netstream4SatDeviceSettingsActivity extends FragContainer {


	public Netstream4SatDeviceSettingsActivity() 
	{
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	public static class Fragment extends BasicFragment implements StdList.OnClickListener
	{		
		/**
		 * The list is created in initializeUi, and updateDeviceInfo replaces its items on every
		 * update.
		 */
		protected StdList mList;

		public Fragment()
		{
			super(R.layout.frag_stdlist);
		}
		
		@Override
		public void initializeUi() {
			super.initializeUi();
			setTopBarBackButtonVisible(true);
			mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
		}

		@Override
		public void updateUi() 
		{
			super.updateUi();
			// The caption names the device when one is present and falls back to the section name
			// otherwise.
			setTopBarCaption(mEyeTVDevice != null ? String.format(getString(R.string.settings_devices_settings), mEyeTVDevice.getDeviceName()) : getString(R.string.settings_section_name));
			updateDeviceInfo();
		}
		
		/**
		 * Message rows use ID -1. They are never acted on, because onItemClicked returns early in
		 * those same states.
		 */
		private static final int LISTID_DEVICE_NAME		= 0;
		private static final int LISTID_PIN             = 1;
		
		// update our content by showing information about the found EyeTV device
		private void updateDeviceInfo() 
		{
			ArrayList<ListItem> items = new ArrayList<ListItem>();
			int defaultPosition = 0;
			if (mEyeTVDevice == null) 
			{
				items.add(new SimpleTextItemTiled(-1, getString(R.string.settings_no_devices_found), true, 0, 0));
			}
			else if( mEyeTVDevice.getInitializationState() <= EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE )
			{
				items.add(new SimpleTextItemTiled(-1, getString(R.string.connecting_status_msg_servers), true, 0, 0));
			}
			else if (EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice))
			{			
				Netstream4SatSettings settings = ((EyeTVDeviceSATIP)mEyeTVDevice).getNetstream4SatSettings();
				if( settings != null )
				{
					items.add(new DoubleTextItemTiled(LISTID_DEVICE_NAME, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.ns4sat_device_settings_device_name), settings.mDeviceName));
					items.add(new DoubleTextItemTiled(LISTID_PIN, R.drawable.chevron, R.id.label, R.id.value, getString(R.string.ns4sat_device_settings_pin), "****"));
				}				
			}
			
			mList.setupStdList(items, ListViewUtils.updateViewTypes(items), defaultPosition);
		}
		
		/**
		 * The list is rebuilt only when the state actually changed, not on repeated reports of the
		 * same state.
		 */
		@Override
		public void CEDeviceInitializationStateUpdate(EyeTVDevice device,
				int previousState, int newState, int extra1, int extra2)
		{
			super.CEDeviceInitializationStateUpdate(device, previousState, newState, extra1, extra2);
			if( previousState != newState )
			{
				updateUi();
			}
		}
		
		@Override
		public void onResume() {
			super.onResume();
			updateUi();
		}

		@Override
		public void onItemClicked(ListItem item, View view) {
			// The method returns early unless a matching device has finished connecting, which
			// mirrors the states in which updateDeviceInfo shows the editable rows.
			if (mEyeTVDevice == null || mEyeTVDevice.getInitializationState() <= EyeTVDevice.InitializationState.CONNECTING_TO_DEVICE || !EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice) ) // we have nothing connected -> no action
			{
				return;
			}
			
			if ( EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice))
			{			
                if (!EyeTVDeviceSATIP.isBritevanNetstream4Sat(mEyeTVDevice))
                		return;
                final Netstream4SatSettings settings = ((EyeTVDeviceSATIP)mEyeTVDevice).getNetstream4SatSettings();

				if( settings == null )
					return;
                
				switch( (int) item.getId() )
				{
					case LISTID_DEVICE_NAME:
						final TextPopup popup = new TextPopup(getActivity(),getString(R.string.ns4sat_device_settings_device_name_change), settings.mDeviceName, getString(R.string.ns4sat_device_settings_device_name), InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_CLASS_TEXT);
						popup.setOnClickListener(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (DialogInterface.BUTTON_POSITIVE == which )
								{
									// The new name is written into the settings object and sent to
									// the device, and the list is rebuilt so its row shows it.
									settings.mDeviceName = popup.getText();	
									((EyeTVDeviceSATIP)mEyeTVDevice).setDeviceName(popup.getText());
									updateUi();
								}								
							}
						});
						popup.show();
						break;
						
					case LISTID_PIN:
						// On OK, only settings.mPin is changed. Unlike the name row, nothing is
						// sent to the device and the list is not rebuilt, which makes no
						// difference to the masked row.
						final ChangePinPopup popup2 = new ChangePinPopup(getActivity(),settings.mPin, InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER );
						popup2.setOnClickListener(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (DialogInterface.BUTTON_POSITIVE == which )
								{
									settings.mPin = popup2.getPin();	
								}
							}
						});
						popup2.show();
						break;
				}
			}			
		}
		
		/**
		 * The list is rebuilt only when the device list itself changed.
		 */
		@Override
		public void onEyeTVDeviceFound (boolean bEyeTVDeviceListChanged)
		{
			super.onEyeTVDeviceFound(bEyeTVDeviceListChanged);
			if( true == bEyeTVDeviceListChanged )
			{
				updateUi();
			}
		}

		@Override
		public void onEyeTVDeviceRemoved (boolean bEyeTVDeviceListChanged)
		{
			super.onEyeTVDeviceRemoved(bEyeTVDeviceListChanged);
			if( true == bEyeTVDeviceListChanged )
			{
				updateUi();
			}			
		}
		
		

		/**
		 * Returning false reports that long clicks are not handled.
		 */
		@Override
		public boolean onItemLongClick(ListItem item, View view, int position,
				long id) {
			return false;
		}
	}
}
