/*
 * Walks the settings of a SAT>IP device backed by a local server on a loopback address; the server
 * stops in finally. Once the device is added and initialized, the LNB is set to DiSEqC with two
 * inputs. The JSON LNB configuration and the DiSEqC position setting are then checked. A static
 * network address must be recorded by the server, and the device name and PIN are changed last.
 * Each change goes through the settings screens and dialogs and is read back from the device
 * object or the server.
 */
package com.britevan.eyetv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LNB set-up, the box's network settings and its name/PIN, for a SAT>IP box of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SatBoxSettingsTest {

    @Test
    public void lnbNetworkNameAndPinFromDeviceSettings() throws Exception {
        BoxStandIn box = BoxStandIn.start("127.0.0.37");
        try {
            Activity main = AppDriver.startToMain();
            Feature.Tombea.ConfigureSatipServer = true; // the product variant that configures its box
            // what the SAT>IP discovery reports for the box
            Globals.addDiscoveredDevice(new EyeTVDeviceSATIP("Netstream 4Sat", box.address(), 80,
                    "Britevan Systems GmbH", "Netstream 4Sat", "uuid:box", "S1", ""), true, true, true);
            // The wait returns the device itself once it is current and initialized, so the later
            // checks read that same object.
            EyeTVDeviceSATIP device = Screens.await(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceSATIP
                    && Globals.getCurrentDevice().getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED ? (EyeTVDeviceSATIP) Globals.getCurrentDevice() : null);

            Activity hub = Screens.tapToOpen(main, "Settings");
            Activity deviceSettings = Screens.tapToOpen(hub, "TV Tuner settings");
            // The rows load asynchronously; LNB setup only shows up once they are in.
            Screens.await(() -> AppDriver.texts(deviceSettings).contains("LNB setup"));
            assertTrue(AppDriver.texts(deviceSettings).contains("DHCP"));

            // LNB: DiSEqC with two connected inputs goes to the box as its LNB configuration
            Activity lnb = Screens.tapToOpen(deviceSettings, "LNB setup");
            // Row 0 in this dialog gives DiSEqC, and row 1 in the input-count dialog gives two
            // inputs, as the next assertion confirms.
            Screens.tap(lnb, "Not connected");
            Screens.choose(Screens.dialog(), 0);
            Screens.tap(lnb, "1 input");
            Screens.choose(Screens.dialog(), 1);
            assertTrue(AppDriver.texts(lnb).containsAll(java.util.Arrays.asList("DiSEqC", "2 inputs")));
            // The device's LNB JSON is polled until it contains Quad, since it updates after the
            // choices.
            String lnbs = Screens.await(() -> {
                String json = device.getCachedProperty(pglue.kCEGenericDevicePropertyLNBConfiguration).getJsonExportString();
                return json.contains("Quad") ? json : null;
            });
            // A limit of -1 keeps trailing empty parts, so parts minus one counts the Quad
            // entries: "aQuadbQuad" splits into 3 parts, giving 2.
            assertEquals(2, lnbs.split("Quad", -1).length - 1);
            // With two inputs the global DiSEqC positions setting must end at 4.
            assertEquals(4, Settings.Global.DiseqcPositions.getValue());

            Screens.back();
            Screens.await(() -> AppDriver.texts(deviceSettings).contains("Change network settings"));

            // network: a static address goes to the box's /jsonrpc
            Screens.tap(deviceSettings, "Change network settings");
            // The DHCP switch is turned off first, so the entered address, mask, gateway and DNS
            // server go out as a static configuration.
            AlertDialog network = Screens.dialog();
            ((Switch) network.findViewById(R.id.dhcp_switch)).setChecked(false);
            ((EditText) network.findViewById(R.id.ipaddress_text)).setText("10.0.0.5");
            ((EditText) network.findViewById(R.id.subnetmask_text)).setText("255.255.255.0");
            ((EditText) network.findViewById(R.id.gateway_text)).setText("10.0.0.1");
            ((EditText) network.findViewById(R.id.dns_server_1_text)).setText("10.0.0.1");
            Screens.press(network, DialogInterface.BUTTON_POSITIVE);
            // The server keeps the configuration it received; its IPAddress, Configuration and
            // NetworkMask keys are read back.
            Screens.await(() -> "10.0.0.5".equals(box.networkConfiguration().get("IPAddress")));
            assertEquals("Static", box.networkConfiguration().get("Configuration"));
            assertEquals("255.255.255.0", box.networkConfiguration().get("NetworkMask"));

            // name and PIN (the list is built again once the box has answered)
            Screens.await(() -> AppDriver.texts(deviceSettings).contains("Netstream 4Sat settings"));
            // The row title carries the device's model name, and the list is rebuilt once the
            // server has answered.
            Activity nameAndPin = Screens.tapToOpen(deviceSettings, "Netstream 4Sat settings");
            Screens.tap(nameAndPin, "Device name");
            AlertDialog name = Screens.dialog();
            ((EditText) name.findViewById(R.id.text)).setText("Attic box");
            Screens.press(name, DialogInterface.BUTTON_POSITIVE);
            // The name reaches the device asynchronously, so the device object is polled.
            Screens.await(() -> "Attic box".equals(device.getDeviceName()));
            assertTrue(AppDriver.texts(nameAndPin).contains("Attic box"));
            Screens.tap(nameAndPin, "PIN");
            AlertDialog pin = Screens.dialog();
            ((EditText) pin.findViewById(R.id.pin)).setText("4711");
            ((EditText) pin.findViewById(R.id.pin_repeat)).setText("4711");
            Screens.press(pin, DialogInterface.BUTTON_POSITIVE);
            // Read without a wait, so the PIN must be stored on the device by the time the
            // positive button returns.
            assertEquals("4711", device.getNetstream4SatSettings().mPin);
        } finally {
            // Stops the server even when an assertion fails, which frees its loopback address.
            box.stop();
        }
    }
}
