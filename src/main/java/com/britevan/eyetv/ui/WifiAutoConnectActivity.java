/*
 * Settings screen for Wi-Fi auto-connect, hosted as a single fragment inside the simple fragment
 * container. The fragment shows a description naming the device and a switch bound to the
 * WifiAutoConnectEnabled setting. Toggling the switch calls the static updateWifiSettings, which
 * stores the value and starts or stops auto-connect discovery through Globals.
 */
package com.britevan.eyetv.ui;

import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.NetworkUtils;

public class WifiAutoConnectActivity extends FragContainer {
	public WifiAutoConnectActivity() {
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	public static class Fragment extends BasicFragment {

		protected TextView mAutoConnectDescription = null;
		protected Switch mAutoConnectSwitch = null;

		// Constructor
		public Fragment() {
			super(R.layout.frag_wifi_auto_connect);
		}

		@Override 
		public void initializeUi() {
			super.initializeUi();

			setTopBarCaption(R.string.frag_settings_auto_connect);
			setTopBarBackButtonVisible(true);
			
			mAutoConnectDescription = (TextView)findViewById(R.id.auto_connect_description);
			if (mAutoConnectDescription != null) {
				mAutoConnectDescription.setText(String.format(
						getString(R.string.frag_wifi_auto_connect_description), Feature.Wifi.DeviceName));
			}
			mAutoConnectSwitch = (Switch)findViewById(R.id.auto_connect_switch);
			if (mAutoConnectSwitch != null) {
				// The stored value is applied before the listener is attached, so showing the
				// screen does not itself trigger updateWifiSettings.
				mAutoConnectSwitch.setChecked(Settings.Global.WifiAutoConnectEnabled.getValue());
				mAutoConnectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Fragment.updateWifiSettings(isChecked);
					}
				});
			}
		}

		/**
		 * Static so it can be called without a fragment instance; it persists the choice before
		 * changing discovery.
		 */
		public static void updateWifiSettings(boolean status) {
			Settings.Global.WifiAutoConnectEnabled.setValue(status);
			if (true == status) {
				String ssid = NetworkUtils.getSSID();
				// When the current SSID lacks the device prefix, running discovery is stopped
				// before being started again.
				if (NetworkUtils.checkSSIDStartsWith(Feature.Wifi.SSIDPrefix, ssid) == false) {
					Globals.stopWifiAutoConnectDiscovery(true, true, true);
				}
				Globals.startWifiAutoConnectDiscovery();
			}else {
				// Disabling stops discovery with a different set of flags from the restart case
				// above.
				Globals.stopWifiAutoConnectDiscovery(false, true, false);
			}
		}
	}

}
