package com.britevan.eyetv.channels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.utils.NetworkUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Test helper of the channel jobs: taps list rows and buttons by their text, as a user does. */
final class Screens {

    private Screens() {
    }

    /**
     * The phone's internet as the app checks it (a name lookup of its check host): the JVM's host
     * names come from a hosts file that points them at this machine, so no lookup leaves it.
     * Must run before the JVM's first name lookup.
     */
    static void internet() throws Exception {
        File hosts = File.createTempFile("hosts", ".txt");
        hosts.deleteOnExit();
        Files.write(hosts.toPath(), ("127.0.0.1 localhost " + NetworkUtils.INTERNET_CHECK_HOST + "\n").getBytes());
        System.setProperty("jdk.net.hosts.file", hosts.getPath());
    }

    /** Copies one folder of broadcast files (stubs/broadcast/...) into the file device's Transponder folder. */
    static void putBroadcast(String folder) throws Exception {
        File target = new File(AppDriver.app().getExternalFilesDir(null), "Transponder");
        target.mkdirs();
        for (File f : new File("stubs/broadcast/" + folder).listFiles(File::isFile)) {
            Files.copy(f.toPath(), new File(target, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Starts the app, waits for its device and opens Settings from the main menu. */
    static Activity openSettings() {
        Activity main = AppDriver.startToMain();
        AppDriver.initialisedDevice();
        tap(main, "Settings");
        return AppDriver.open(AppDriver.nextStarted(main));
    }

    /** Taps the list row or view that shows the text, in the activity's open popup, its top dialog or itself. */
    static void tap(Activity activity, String text) {
        PopupWindow popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = popup != null && popup.isShowing() ? popup.getContentView()
                : dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (!tap(root, text)) {
            throw new AssertionError("nothing shows \"" + text + "\": " + AppDriver.texts(activity));
        }
        AppDriver.idle();
    }

    private static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, (ViewGroup) list);
                if (AppDriver.texts(row).contains(text)) {
                    return list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
            }
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isClickable()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the activity an intent names, as AppDriver.open does, and keeps its controller so the test can end it as the system does. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        AppDriver.idle();
        return controller;
    }

    /** The texts of the top dialog. */
    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
