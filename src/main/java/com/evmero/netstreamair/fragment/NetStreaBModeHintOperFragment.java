/*
 * Shows a hint screen with a single Next button that leads to the device start-up screen. initView
 * wires the button, sets the action bar title and sizes the hint views, and initData registers the
 * fragment as the activity's current one.
 */
package com.evmero.netstreamair.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;

import java.util.EnumSet;

public class NetStreaBModeHintOperFragment extends NetSteamAirBaseFragment {
	/**
	 * The screen type defaults to 1, the Wi-Fi-version case; 2 marks the Ethernet-version case,
	 * and bModeHintOperFragmentTypeString is its argument key.
	 */
	public int bModeHintOperFragmentType = 1;
	public final static String bModeHintOperFragmentTypeString = "BModeHintOperFragmentType";
	public final static int WifiVersionNoFoundDevice_BModeHintOperFragment = 1;
	public final static int ethVersionNoFoundDevice_BModeHintOperFragment = 2;
		Button bt_next;
		TextView hint_head;
	public NetStreaBModeHintOperFragment() {
		super(R.layout.at_netstream_nodevice_bmodehint_frag);
	}
	@Override
	public View initView() {
		View rootView = getView();
		bt_next = (Button)rootView.findViewById(R.id.bt_next);
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next opens the start-up screen with the Wi-Fi-version no-device type and an
				// empty second argument, whatever bModeHintOperFragmentType holds.
				replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.WIFIVerisonNoSearchDevice_DeviceStartUpType,"");
			}
		});
		View intobmodehintone = rootView.findViewById(R.id.intobmodehintone);
		View intobmodehinttwo = rootView.findViewById(R.id.intobmodehinttwo);
		EnumSet As = null;
	    if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable())
	       As = EnumSet.of(FlatUiUtils.ActionButton.MENU);
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.wifi_version), 4, As);
		
		
		// The two hint blocks and Next are each passed a third of bottomStatusHeight, truncated by
		// integer division, so 300 gives 100.
		ViewUtil.resetLayoutParamas(intobmodehintone, FragContainerActivity.bottomStatusHeight/3);
		ViewUtil.resetLayoutParamas(intobmodehinttwo, FragContainerActivity.bottomStatusHeight/3);
		ViewUtil.resetLayoutParamas(bt_next, FragContainerActivity.bottomStatusHeight/3);
		return rootView;
	}
	
	@Override
	public void initData() {
		super.initData();
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreaBModeHintOperFragment--initData");
		mActivity.setCurFrag(this);
	}
	}
