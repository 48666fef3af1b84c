/*
 * Shows the closing screen of the Netstream Air setup with two buttons. One opens SettingsActivity
 * through ActivityUtils.startEvmeroFragment, and the other returns to device detection through
 * replaceFactoryDetechDeviceFrag. initView wires the buttons and action bar, and initData
 * registers the fragment as the activity's current one.
 */
package com.evmero.netstreamair.fragment;

import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;

import java.util.EnumSet;

public class NetStreamFinishFragment extends NetSteamAirBaseFragment{
 
	private Button finish ,resetup_Network  ;
 
	public NetStreamFinishFragment() {
		super(R.layout.at_netstream_finish_frag);
	}

	@Override
	public View initView() {
		final View inflate = getView();  
		
		// One listener serves both buttons and tells them apart by view id. It reads the button
		// fields only on a click, by which time both have been assigned below.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if(id == finish.getId()){
					ActivityUtils.startEvmeroFragment(getFragmentContainer(),SettingsActivity.class, null, 0, 2);
				}else
					if(id == resetup_Network.getId()){
						replaceFactoryDetechDeviceFrag(); 
					}
			} 
		}; 
		resetup_Network = (Button) inflate.findViewById(R.id.resetup_Network); 
		resetup_Network.setOnClickListener(onClickListener); 	
		
		finish = (Button) inflate.findViewById(R.id.finish); 
		finish.setOnClickListener(onClickListener); 
		
		EnumSet<FlatUiUtils.ActionButton> lAdditionalButtons = null;
		// The menu action button is added only when flat UI is on, the iOS-style UI setting is off
		// and advanced settings are available.
		lAdditionalButtons = (Feature.FlatUi&&!Settings.Advanced.Ui_UseIOSUI.getValue()&&Config.advancedSettingsAvailable()) ? EnumSet.of(FlatUiUtils.ActionButton.MENU) : null;
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, "Netstream Air WiFi Setup", View.INVISIBLE, lAdditionalButtons);
		
		View view_warnnig = inflate.findViewById(R.id.warnnig);  
		// The warning view and both buttons are sized from a third of
		// FragContainerActivity.bottomStatusHeight.
		ViewUtil.resetLayoutParamas(view_warnnig, (FragContainerActivity.bottomStatusHeight/3));
		ViewUtil.resetLayoutParamas(resetup_Network, (FragContainerActivity.bottomStatusHeight/3));
		ViewUtil.resetLayoutParamas(finish, (FragContainerActivity.bottomStatusHeight/3));
		return inflate;
	}

	@Override
	public void initData() {
		super.initData();
		
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFinishFragment--initData");
		mActivity.setCurFrag(this);
 
	}

	 
}
