package com.britevan.eyetv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.service.CheckScheduleRecordingService;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.tv.HauppaugeSplashScreen;
import com.evmero.sharedprefrence.RouteSharedPrefrence;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Plays the phone's part for the tests and the start command: permissions, broadcast, launcher, looper. */
public final class AppDriver {

    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts the stand-in's broadcast files where the file device looks for them. */
    public static void putBroadcast() throws Exception {
        File target = new File(app().getExternalFilesDir(null), "Transponder");
        target.mkdirs();
        for (File f : new File("stubs/broadcast").listFiles(File::isFile)) {
            Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Runs the launcher as the phone does and returns the main screen it opens. */
    public static Activity startToMain() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // The box's address that the app keeps (RouteSharedPrefrence), unless a test stored one: this machine.
        SharedPreferences box = app().getSharedPreferences(RouteSharedPrefrence.SHARE_GATEWATEFILE, Context.MODE_PRIVATE);
        if (!box.contains(RouteSharedPrefrence.SHARE_ROUTEHOST)) {
            box.edit().putString(RouteSharedPrefrence.SHARE_ROUTEHOST, "127.0.0.1").commit();
        }
        Activity splash = Robolectric.buildActivity(HauppaugeSplashScreen.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return open(next);
    }

    /** Starts the app with the stand-in broadcast, scans and saves its channels; returns the main menu. */
    public static Activity startWithChannels() throws Exception {
        putBroadcast();
        Activity main = startToMain();
        scanAndSave(initialisedDevice());
        return main;
    }

    /** The current device once it has initialised, or null. */
    public static EyeTVDevice initialisedDevice() {
        return waitFor(() -> {
            EyeTVDevice d = Globals.getCurrentDevice();
            return d != null && d.getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED ? d : null;
        });
    }

    /** Scans the broadcast through the device and saves the channels as the scan screen (AutoScanDVBTActivity) does. */
    public static void scanAndSave(EyeTVDevice device) {
        AtomicReference<Channel[]> found = new AtomicReference<>();
        device.setAutoscanListener(new EyeTVDevice.AutoscanListener() {
            public void OnAutoscanStarted() { }
            public void OnAutoscanFinished(Channel[] channels) { found.set(channels); }
            public void OnAutoscanProgress(int p, int f) { }
            public boolean ShouldAbortAutoscan() { return false; }
            public void OnAutoscanFoundChannels(String[] names) { }
            public void OnAutoscanError(int error) { }
        });
        String country = Settings.Global.LastSelectedCountry.getValue();
        device.startAutoscanAsync(country, tCESystemType.kCESystemType_DVBT, new IntVector(), new IntVector());
        Channel[] channels = waitFor(found::get);
        device.setAutoscanListener(null);
        ChannelList list = new ChannelList();
        for (Channel c : channels) {
            list.addChannel(c);
        }
        list.updateBroadcasterIcon(country);
        for (int i = 0; i < Settings.Channels.ChannelList.length; i++) {
            Settings.Channels.ChannelList[i].setValue(null);
        }
        Settings.Channels.ChannelList[0].setValue(list);
        Settings.Channels.save();
        Globals.loadChannelListFromSettings();
    }

    /** Starts the activity an intent names, as the system would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent nextStarted(Activity activity) {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the app's threads work, until the value appears (30 s at most). */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            T v = value.get();
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the first list row, or else the first view, that shows the text, as a user's tap does. */
    public static void click(Activity activity, String text) {
        if (!click(activity.getWindow().getDecorView(), text)) {
            throw new AssertionError("nothing shows " + text + " in " + texts(activity));
        }
        idle();
    }

    private static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getAdapter().getView(i, null, (ViewGroup) list), row);
                if (row.contains(text)) {
                    return list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                }
            }
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the player the binder of the schedule check service it binds, as the phone does. */
    public static void bindScheduleCheck(Context context) {
        Intent service = new Intent(context, CheckScheduleRecordingService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(context, CheckScheduleRecordingService.class),
                Robolectric.buildService(CheckScheduleRecordingService.class, service).create().get().onBind(service));
    }

    /**
     * Lets the app run until the condition holds (at most the given seconds): the main looper's
     * clock moves on with the real one, so the app's timers and delayed tunes fire while the
     * stand-in's counters grow as they would on a phone.
     */
    public static boolean runUntil(BooleanSupplier condition, int seconds) {
        long start = System.currentTimeMillis(), last = start;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now - start > seconds * 1000L) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** The texts that a user sees on the screen, list rows included, in order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that a user sees in a view, list rows included, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, (ViewGroup) list), out);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
