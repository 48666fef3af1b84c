package com.britevan.eyetv.flavours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.EyeTVDeviceSianoSPI;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.settings.Settings;

import org.junit.Test;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device flavours. The built-in SPI tuner is there from the start (and the country is
 * Mexico's); a Siano USB stick attached to the phone is added once the user allows it; a Meron
 * found on the network wins, and joining a network with the device prefix makes the app look for
 * it. That look names the device's fixed address, so the Meron answers at this machine: it is
 * listed first, and the look's copy at the fixed address counts as the same device and is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class DevicesTest {

    @Test
    public void spiThenUsbStickThenMeron() throws Exception {
        FlavourApp.VALUES.put("feature_detect_spi", "true");
        FlavourApp.VALUES.put("feature_detect_usb_siano", "true");
        FlavourApp.VALUES.put("feature_detect_meron", "true");
        FlavourApp.VALUES.put("feature_wifi_ssid_prefix", "TVStick-");
        FlavourApp.VALUES.put("feature_wifi_device_name", "TV Stick");
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        Phone.joins("Home");
        AppDriver.startToMain();
        EyeTVDevice spi = AppDriver.initialisedDevice();
        assertTrue(spi instanceof EyeTVDeviceSianoSPI);
        assertEquals("MX", Settings.Global.LastSelectedCountry.getValue());

        // A Siano stick is plugged in: the app asks for it, the user allows it.
        UsbDevice stick = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x187F, 0x0202, 0, 0, 0, "Siano", "Stick", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) { return "1"; }
                });
        UsbManager usb = (UsbManager) AppDriver.app().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(stick, true);
        AppDriver.app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, stick));
        AppDriver.idle();
        EyeTVApp.getUsbPermissionIntent().send(AppDriver.app(), 0, new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, stick).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        EyeTVDevice usbDevice = AppDriver.waitFor(() -> Globals.getDiscoveredDevices().stream()
                .filter(d -> d instanceof EyeTVDeviceUSB).findFirst().orElse(null));
        assertTrue(usbDevice.equals(stick));
        assertEquals(spi, Globals.getCurrentDevice());

        // The Meron at this machine; the phone then joins its network.
        Globals.addDiscoveredDevice(new EyeTVDeviceMeron("TV Stick", "127.0.0.2", EyeTVDeviceMeron.DEFAULT_PORT, "02:00:00:00:00:01"), true, true, false);
        assertEquals("127.0.0.2", ((EyeTVDeviceMeron) AppDriver.waitFor(() ->
                Globals.getCurrentDevice() instanceof EyeTVDeviceMeron ? Globals.getCurrentDevice() : null)).getAddress());
        String bssid = Phone.bssid("TVStick-01").replace(":", "");
        assertFalse(macs().contains(bssid));
        Phone.joins("TVStick-01");
        AppDriver.idle();
        assertTrue(macs().contains(bssid));
        assertEquals(3, Globals.getDiscoveredDevicesCount());
    }

    private static List<String> macs() {
        List<String> macs = new ArrayList<>();
        for (int i = 0; i < Settings.Meron.Macs.getCount(); i++) {
            macs.add(Settings.Meron.Macs.getValue(i));
        }
        return macs;
    }
}
