package com.britevan.eyetv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.portablelib.swig.pglue;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the box's network settings rest on: what the validation lets through and what it reports, and when all settings are in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    private static String error(boolean dhcp, String ip, String mask, String gateway) {
        Netstream4SatSettings settings = new Netstream4SatSettings(null);
        settings.mIpSettings.dhcp = dhcp;
        settings.mIpSettings.ipAddress = ip;
        settings.mIpSettings.subnetmask = mask;
        settings.mIpSettings.gateway = gateway;
        return settings.getNetworkConfigurationError();
    }

    @Test
    public void networkSettingsValidation() {
        AppDriver.startToMain(); // the Unicable tables come from the tuner library, loaded at start
        assertNull(error(true, "", "", ""));
        assertNull(error(false, "10.0.0.5", "255.255.255.0", "10.0.0.1"));
        assertEquals("IP address and gateway are not in the same subnet.", error(false, "10.0.0.5", "255.255.255.0", "10.0.1.1"));
        assertEquals("Invalid IP address", error(false, "127.0.0.5", "255.255.255.0", "10.0.0.1"));
        assertEquals("\nInvalid subnet mask", error(false, "10.0.0.5", "255.0.255.0", "10.0.0.1"));
        assertEquals("Invalid IP address\nInvalid subnet mask\nInvalid gateway", error(false, "", "", ""));
        // static rows that keep their old values are not dirty, a changed one is
        Netstream4SatSettings.IpSettings old = new Netstream4SatSettings.IpSettings();
        old.ipAddress = "10.0.0.5";
        Netstream4SatSettings.IpSettings now = new Netstream4SatSettings.IpSettings(old);
        assertEquals(false, now.checkSettingsDirty(old));
        now.ipAddress = "10.0.0.6";
        assertEquals(true, now.checkSettingsDirty(old));
    }

    /** The network answer alone does not complete the settings: the list waits for the LNB and transcoder answers too. */
    @Test
    public void networkAnswerAloneIsNotComplete() throws Exception {
        Netstream4SatSettings settings = new Netstream4SatSettings(null);
        JSONObject network = new JSONObject().put(pglue.Param_Tombea_NetworkConfiguration, pglue.Param_Tombea_NetworkConfiguration_DHCP);
        settings.deviceGotJSONCommand(null, new JSONObject().put(pglue.Param_Tombea_Response_Result,
                new JSONObject().put(pglue.Param_Tombea_Network, network)).toString());
        assertFalse(settings.settingsComplete());
    }
}
