package com.britevan.eyetv.castsmb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.standin.BoxStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper of the Cast and box-disk tests: the phone on a Wi-Fi network with the box's
 * stand-in (phone 127.0.0.n, box n + 2, the broadcast address of the phone's /30 subnet, so the
 * app's own search finds it), the channels a scan on the box saved, and the phone's part in
 * starting services and letting the player's timers run.
 */
final class BoxPhone {
    private static final Map<String, Service> SERVICES = new HashMap<>();

    private BoxPhone() {
    }

    static BoxStandIn start(int n) throws Exception {
        BoxStandIn box = BoxStandIn.start("127.0.0." + (n + 2));
        WifiManager wifi = (WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0." + n));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = n << 24 | 127;
        dhcp.netmask = 0xFCFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        return box;
    }

    /**
     * The channels of the stand-in broadcast's first multiplex, as a scan on the box saved them,
     * and the box as the device used last (the phone also sees the file device).
     */
    static void putChannels() throws Exception {
        String[][] services = {{"Channel One", "101"}, {"Channel Two", "102"}};
        JSONArray channels = new JSONArray();
        for (int i = 0; i < services.length; i++) {
            channels.put(new JSONObject().put("saved_in_cpp", new JSONObject().put("name", services[i][0]).put("provider", "Public TV")
                    .put("sid", Integer.parseInt(services[i][1])).put("tsid", 1025).put("onid", 8468).put("frequencyKHz", 474000)
                    .put("index", i).toString()));
        }
        JSONObject list = new JSONObject().put("caption", "DVB-T").put("orbital-position", 0).put("scan-index", 0).put("channels", channels);
        Files.write(new File(AppDriver.app().getFilesDir(), "settings_channels_v2.json").toPath(),
                new JSONObject().put("saved-channels-1", list).toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(AppDriver.app().getFilesDir(), "settings_device.json").toPath(), new JSONObject().put("last-device",
                new JSONObject().put("devicetype", EyeTVDevice.DeviceType.SATIP).put("name", "Tuner box")).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app and waits until the box is the current, initialised device. */
    static Activity startWithBox() throws Exception {
        AppDriver.putBroadcast();
        Activity main = AppDriver.startToMain();
        runStartedServices();
        if (!AppDriver.waitFor(() -> {
            EyeTVDevice d = Globals.getCurrentDevice();
            return d != null && d.getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED;
        })) {
            throw new AssertionError("the box did not become the current device");
        }
        return main;
    }

    /** Runs the services the app has asked to start since the last call, as the system does. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            try {
                Service service = SERVICES.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                    SERVICES.put(name, service);
                }
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        AppDriver.idle();
    }

    /** Lets the app run, its main-loop clock moving with the real one, until the condition holds. */
    static boolean waitFor(BooleanSupplier condition, int seconds) {
        return AppDriver.runUntil(condition, seconds);
    }
}
