package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.standin.BoxStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;
import java.util.Map;

/**
 * The phone of the box, Cast and box-disk tests on a Wi-Fi network with the box's stand-in: the
 * phone has 127.0.0.n and the box the broadcast address of the phone's /30 subnet (n + 2), so the
 * app's own broadcast finds it. Each test class takes its own n, as test classes run side by side.
 */
public final class Box {
    private static final Map<String, Service> SERVICES = new HashMap<>();

    private Box() {
    }

    /** Runs the services the app has asked to start since the last call, as the system does. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = SERVICES.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                    SERVICES.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.onStartCommand(intent, 0, 1);
        }
        AppDriver.idle();
    }

    /** Starts the app against the box with the saved channels and waits until the box is the current, initialised device. */
    public static Activity startWithBox() {
        Activity main = AppDriver.startToMain();
        runStartedServices();
        if (!await(() -> {
            EyeTVDevice d = Globals.getCurrentDevice();
            return d != null && d.getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED;
        })) {
            throw new AssertionError("the box did not become the current device");
        }
        return main;
    }

    /** AppDriver.waitFor with room for a loaded machine: up to 30 s. */
    static boolean await(Supplier<Boolean> condition) {
        for (int i = 0; i < 3; i++) {
            if (Boolean.TRUE.equals(AppDriver.waitFor(condition))) {
                return true;
            }
        }
        return false;
    }

    /** Taps a row of the dialog on top, as a user picks from its list. */
    static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        AppDriver.idle();
    }

    /** Sets the three number pickers of the dialog on top and taps its OK button. */
    static void setPickers(int first, int second, int third) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.hourpicker)).setValue(first);
        ((NumberPicker) dialog.findViewById(R.id.minuteicker)).setValue(second);
        ((NumberPicker) dialog.findViewById(R.id.secondsicker)).setValue(third);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Sets the date of the date picker on top and taps OK. */
    static void setDate(Calendar day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Schedules a recording on the box as its schedule API takes it (as another phone would). */
    static void scheduleOnBox(BoxStandIn box, String channel, long startMs, int min) throws Exception {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        utc.setTimeInMillis(startMs);
        String body = String.format(Locale.ENGLISH, "\r\nEffectiveDate:%1$tm%1$td%1$tY#\r\nRecordParams:{\"RecordCmd\":3,\"time\":\"%2$d %1$tH:%1$tM\","
                + "\"min\":%3$d,\"repeat\":no,\"channel\":%4$s,\"channel_id\":1,\"Type\":0}#\r\n\r\n", utc, utc.get(Calendar.DAY_OF_WEEK) - 1, min, channel);
        HttpURLConnection post = (HttpURLConnection) new URL("http://" + box.address() + ":58080/timerecord").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        if (post.getResponseCode() != 200) {
            throw new IllegalStateException("box refused the schedule");
        }
    }

    /** The channel list a scan on the box saved before (as the app stores it), one DVB-T channel a name, with the
     * ids of the stand-in broadcast's first multiplex (so the box's tuner plays the first two names given). */
    public static void putChannels(String... names) throws Exception {
        JSONArray channels = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            channels.put(new JSONObject().put("saved_in_cpp", new JSONObject().put("name", names[i]).put("provider", "Public TV").put("sid", 101 + i)
                    .put("tsid", 1025).put("onid", 8468).put("frequencyKHz", 474000).put("index", i).toString()));
        }
        JSONObject list = new JSONObject().put("caption", "DVB-T").put("orbital-position", 0).put("scan-index", 0).put("channels", channels);
        Files.write(new File(AppDriver.app().getFilesDir(), "settings_channels_v2.json").toPath(),
                new JSONObject().put("saved-channels-1", list).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The box as the device used last, for a phone that also sees the file device of the stand-in broadcast. */
    public static void lastDeviceIsBox() throws Exception {
        Files.write(new File(AppDriver.app().getFilesDir(), "settings_device.json").toPath(), new JSONObject().put("last-device",
                new JSONObject().put("devicetype", EyeTVDevice.DeviceType.SATIP).put("name", "Tuner box")).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the app run, its main-loop clock moving with the real one (the player's timers), until the condition holds. */
    public static boolean run(Supplier<Boolean> condition, int seconds) {
        return AppDriver.runUntil(() -> Boolean.TRUE.equals(condition.get()), seconds);
    }

    /** The first view of the class under v (where the player's layouts give two controls one id). */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static BoxStandIn start(int n) throws Exception {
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
     * Makes the network namespace ns of this run for a box at box, joined to this machine (phone) by
     * the veth pair link0/link1 on the /29 net, and starts main(box) of the class in a JVM there,
     * once it prints "up". The JVM ends when this one closes its input.
     */
    static Process startInNamespace(String ns, String link, String net, String phone, String box, Class<?> main) throws Exception {
        // Kept after the run: once the veth link is gone, nothing sent to these addresses leaves this machine.
        assertEquals(0, ip("route replace unreachable " + net + " metric 4242"));
        ip("link del " + link + "0");
        ip("netns delete " + ns);
        for (String c : new String[] {"netns add " + ns, "link add " + link + "0 type veth peer name " + link + "1 netns " + ns,
                "addr add " + phone + "/29 dev " + link + "0", "link set " + link + "0 up", "-n " + ns + " addr add " + box + "/29 dev " + link + "1",
                "-n " + ns + " link set " + link + "1 up"}) {
            assertEquals(c, 0, ip(c));
        }
        Process process = new ProcessBuilder("ip", "netns", "exec", ns, System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), main.getName(), box).redirectError(Redirect.INHERIT).start();
        assertEquals("up", new BufferedReader(new InputStreamReader(process.getInputStream())).readLine());
        return process;
    }

    static int ip(String args) throws Exception {
        return new ProcessBuilder(("ip " + args).split(" ")).redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start().waitFor();
    }
}
