/*
 * Provides the first Wi-Fi setup screen and two static yes/no popup helpers. The container binds
 * the nested Fragment into the frame layout, and the fragment's Next button moves on to factory
 * device detection. Each helper builds a MessagePopup, centres its message, shows Yes and No
 * buttons and forwards clicks to the caller's listener.
 */
package com.evmero.netstreamair.fragment;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import java.util.EnumSet;

public class NetStreamAirActivity extends FragContainer {

	public NetStreamAirActivity() {
		super(R.layout.at_netstreamair_frag_container, R.id.fragment, Fragment.class);
	}

	/**
	 * This is the same popup as showHint, but with no title and the fixed choose_version text.
	 */
	public static void showEvmeroLocationServiceWarning(Activity activity,
			MessagePopup.OnClickListener listener) {
		String text = activity.getString(R.string.choose_version);
		MessagePopup popup = new MessagePopup(activity, null, text, true, true,
				false);
		popup.mMessage.setGravity(Gravity.CENTER);
		popup.showOkButton(R.string.yes);
		popup.showCancelButton(R.string.No);
		popup.setOnClickListener(listener);
		popup.show();
	}

	public static void showHint(Activity activity, String title, String content,
			MessagePopup.OnClickListener listener) {
		MessagePopup popup = new MessagePopup(activity, title, content, true, true, false);
		popup.mMessage.setGravity(Gravity.CENTER);
		popup.showOkButton(R.string.yes);
		popup.showCancelButton(R.string.No);
		popup.setOnClickListener(listener);
		popup.show();
	}

	public static class Fragment extends NetSteamAirBaseFragment {

		private Button bt_next;
		DonutProgress donut_progress;

		public Fragment() {
			super(R.layout.at_netstream);
		}

		@Override
		public View initView() {
			View rootView = getView();
			// Next is looked up under R.id.next here, not bt_next as on the other screens.
			bt_next = (Button) rootView.findViewById(R.id.next);
			bt_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					replaceFactoryDetechDeviceFrag();
				}
			});
			
			EnumSet As = null;
		    // The action bar gets the MENU button only when flat UI is on, iOS UI is off and
		    // advanced settings are available; otherwise As is null.
		    if (Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable())
		       As = EnumSet.of(FlatUiUtils.ActionButton.MENU);
			// This screen uses updateFlatUiActionBar, while the other setup screens use the
			// Evmero variant.
			FlatUiUtils.updateFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.netstream_air_wifi_setup), 4, As);
			View ethanddeviceconnhint = rootView.findViewById(R.id.ethanddeviceconnhint);
			View ethVersionConnSteptwo = rootView.findViewById(R.id.ethVersionConnSteptwo);
			// Both hint panels are passed a third of bottomStatusHeight, truncated by integer
			// division.
			ViewUtil.resetLayoutParamas(ethanddeviceconnhint, FragContainerActivity.bottomStatusHeight/3);
			ViewUtil.resetLayoutParamas(ethVersionConnSteptwo, FragContainerActivity.bottomStatusHeight/3);
			return rootView;
		}
	}
}
