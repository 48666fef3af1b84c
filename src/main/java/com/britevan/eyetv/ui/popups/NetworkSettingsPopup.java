/*
 * Builds an OK/Cancel dialog that edits a network IP configuration. The constructor picks a tablet
 * or phone layout, then fills a DHCP switch and five address fields from the given settings, each
 * field using the same address input filter. Toggling the switch calls updateControls, which
 * enables the address fields only while DHCP is off. The caller later passes an IpSettings object
 * to updateIpSettings, which copies the switch and, when DHCP is off, the field texts into it, and
 * then flags whether anything changed.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.UIUtils;

public class NetworkSettingsPopup extends BasePopup
{
	protected Switch mDhcpSwitch;
	protected EditText mIpAddress;
	protected EditText mGateway;
	protected EditText mSubnetmask;
	protected EditText mDNSServer1;
	protected EditText mDNSServer2;

	public NetworkSettingsPopup(Activity activity, Netstream4SatSettings.IpSettings ipSettings)
	{
		super(activity);

		mDialogBuilder.setTitle(activity.getString(R.string.ns4sat_network_settings_change));

		View root;
		if (Config.isTabletMode())
		{
			root = mLayoutInflater.inflate(R.layout.popup_network_settings_tablet, null);
		}
		else
		{
			root = mLayoutInflater.inflate(R.layout.popup_network_settings_phone, null);
		}

		mDialogBuilder.setView(root);

		mDialogBuilder.setPositiveButton(android.R.string.ok, this);
		mDialogBuilder.setNegativeButton(android.R.string.cancel, this);

		mDhcpSwitch = (Switch) root.findViewById(R.id.dhcp_switch);
		mDhcpSwitch.setChecked(ipSettings.dhcp);
		mDhcpSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				updateControls();
			}
		});

		// One filter array is shared by all five address fields.
		InputFilter[] inputFilter = UIUtils.getIpAddressInputFilter();
		// Initialize the IP address field.
		mIpAddress = (EditText) root.findViewById(R.id.ipaddress_text);
		mIpAddress.setText(ipSettings.ipAddress);
		mIpAddress.setFilters(inputFilter);

		// Initialize the gateway field.
		mGateway = (EditText) root.findViewById(R.id.gateway_text);
		mGateway.setText(ipSettings.gateway);
		mGateway.setFilters(inputFilter);

		// Initialize the subnetmask field.
		mSubnetmask = (EditText) root.findViewById(R.id.subnetmask_text);
		mSubnetmask.setText(ipSettings.subnetmask);
		mSubnetmask.setFilters(inputFilter);

		// Initialize the first DNS server field.
		mDNSServer1 = (EditText) root.findViewById(R.id.dns_server_1_text);
		mDNSServer1.setText(ipSettings.dns1);
		mDNSServer1.setFilters(inputFilter);

		// Initialize the second DNS server field.
		mDNSServer2 = (EditText) root.findViewById(R.id.dns_server_2_text);
		mDNSServer2.setText(ipSettings.dns2);
		mDNSServer2.setFilters(inputFilter);

		// Needed here because setChecked ran before the switch listener existed, so nothing has
		// yet matched the fields' enabled state to the initial DHCP value.
		updateControls();
	}

	/**
	 * Every field follows the same switch: checked means DHCP, so all five address fields are
	 * disabled.
	 */
	protected void updateControls()
	{
		mIpAddress.setEnabled(!mDhcpSwitch.isChecked());
		mGateway.setEnabled(!mDhcpSwitch.isChecked());
		mSubnetmask.setEnabled(!mDhcpSwitch.isChecked());
		mDNSServer1.setEnabled(!mDhcpSwitch.isChecked());
		mDNSServer2.setEnabled(!mDhcpSwitch.isChecked());
	}

	public boolean updateIpSettings(Netstream4SatSettings.IpSettings ipSettings)
	{
		if (ipSettings == null)
		{
			return false;
		}

		// A snapshot is taken before any field is overwritten, so checkSettingsDirty can compare
		// the new values against the old ones.
		Netstream4SatSettings.IpSettings oldSettings = new Netstream4SatSettings.IpSettings(ipSettings);

		ipSettings.dhcp = mDhcpSwitch.isChecked();

		// With DHCP on, the stored address strings are left as they were, so only the dhcp flag
		// can differ from the snapshot.
		if (!ipSettings.dhcp)
		{
			ipSettings.ipAddress = mIpAddress.getText().toString();
			ipSettings.gateway = mGateway.getText().toString();
			ipSettings.subnetmask = mSubnetmask.getText().toString();
			ipSettings.dns1 = mDNSServer1.getText().toString();
			ipSettings.dns2 = mDNSServer2.getText().toString();
		}

		// Returns true even when nothing changed; false is returned only for a null argument.
		ipSettings.isDirty = ipSettings.checkSettingsDirty(oldSettings);

		return true;
	}
}
