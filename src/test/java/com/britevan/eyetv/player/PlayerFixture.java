package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.box.Box;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.AutoScanDVBTActivity;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.evmero.sharedprefrence.RouteSharedPrefrence;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper of the player tests: starts the app on the stand-in broadcast, scans the channels
 * on the scan screen as a user does, and opens the player from a row of the Live TV channel list.
 */
final class PlayerFixture {

    private PlayerFixture() {
    }

    /** Starts the app, scans on AutoScanDVBTActivity and returns the Live TV page the scan opens. */
    static Activity scanToLiveTv() throws Exception {
        AppDriver.putBroadcast();
        Activity main = AppDriver.startToMain();
        // the box address setting points at this machine (the schedule check polls it)
        RouteSharedPrefrence.getRouteSharedPrefrence(main).setGateWate("127.0.0.2");
        AppDriver.initialisedDevice();
        Activity scan = AppDriver.open(new Intent(main, AutoScanDVBTActivity.class));
        Button button = scan.findViewById(R.id.button_scan);
        button.performClick();
        String done = scan.getString(R.string.autoscan_done_button);
        AppDriver.waitFor(() -> done.contentEquals(button.getText()));
        button.performClick();
        Activity main2 = AppDriver.open(AppDriver.nextStarted(scan));
        AppDriver.click(main2, "Live TV");
        return AppDriver.open(AppDriver.nextStarted(main2));
    }

    /** With the box's stand-in (Box.start), the tuner used last with Channel One saved: the Live TV list. */
    static Activity boxToLiveTv() throws Exception {
        Box.putChannels("Channel One");
        Box.lastDeviceIsBox();
        AppDriver.putBroadcast();
        Activity main = AppDriver.startToMain();
        for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null; ) { // runs the app's search service
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().get().onStartCommand(i, 0, 1);
        }
        AppDriver.waitFor(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceNetwork && Globals.getCurrentDevice().getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED);
        AppDriver.click(main, "Live TV");
        return AppDriver.open(AppDriver.nextStarted(main));
    }

    /** Taps the channel's row in the Live TV list and opens the player with the intent the app builds. */
    static PlayViewActivity watch(Activity liveTv, String channel) {
        AppDriver.bindScheduleCheck(liveTv);
        AppDriver.click(liveTv, channel);
        return (PlayViewActivity) AppDriver.open(AppDriver.nextStarted(liveTv));
    }

    /** Scans, switches to the other UI (the advanced setting) and opens the player on the channel's row. */
    static PlayViewActivity watchInOtherUi(String channel) throws Exception {
        Activity liveTv = scanToLiveTv();
        Settings.Advanced.Ui_UseIOSUI.setValue(true);
        return watch(liveTv, channel);
    }

    /** Opens the player's menu with the MENU key, as a remote or the phone's menu key does. */
    static AlertDialog menu(PlayViewActivity player) {
        player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AppDriver.idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The first list row under the view that shows the text (null if none). */
    static View row(View root, String text) {
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, (ViewGroup) list);
                if (AppDriver.texts(row).contains(text)) {
                    row.setTag(R.id.stdlist, i);
                    return row;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = row(((ViewGroup) root).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Taps the first list row under the view that shows the text, as a user's tap does. */
    static void tapRow(View root, String text) {
        View row = row(root, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        int position = (Integer) row.getTag(R.id.stdlist);
        AdapterView<?> list = listShowing(root, text);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppDriver.idle();
    }

    /** The list under the view that has a row showing the text. */
    static AdapterView<?> listShowing(View root, String text) {
        if (root instanceof AdapterView) {
            return (AdapterView<?>) root;
        }
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (row(((ViewGroup) root).getChildAt(i), text) != null) {
                return listShowing(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return null;
    }

    /** Whether the row's radio button or check box is checked. */
    static boolean checked(View row) {
        if (row instanceof CompoundButton) {
            return ((CompoundButton) row).isChecked();
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            if (checked(((ViewGroup) row).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The stand-in broadcast plus one multiplex of the test's own (a transponder file T_<frequency>). */
    static void putBroadcastWith(String transponder, String mux) throws Exception {
        AppDriver.putBroadcast();
        Files.write(new File(AppDriver.app().getExternalFilesDir(null), "Transponder/" + transponder).toPath(), mux.getBytes(StandardCharsets.UTF_8));
    }

    /** What the stand-in tuner reports to the player now. */
    static CTSPlayerInformation information() {
        CTSPlayerInformation info = new CTSPlayerInformation();
        device().playerGetInformation(info);
        return info;
    }

    /** The service id of the channel the stand-in tuner streams to the player. */
    static int streamedServiceId() {
        return information().getServiceID();
    }

    /** Waits until the player's status message shows the text. */
    static void waitForMessage(PlayViewActivity player, int text) {
        TextView message = (TextView) page(R.id.message);
        String expected = player.getString(text);
        waitFor(() -> expected.contentEquals(message.getText()) && message.isShown(), 20);
        assertEquals(expected, message.getText().toString());
        assertTrue(message.isShown());
    }

    /** Waits until the player streams the channel and shows no status message. */
    static void waitPlaying(PlayViewActivity player, int serviceId) {
        if (!waitFor(() -> isPlaying(serviceId), 20)) {
            throw new AssertionError("not playing " + serviceId + ": streams " + streamedServiceId()
                    + ", screen " + AppDriver.texts(player));
        }
    }

    /**
     * Lets the app run until the condition holds (at most the given seconds): the main looper's
     * clock moves on with the real one, so the player's timers and delayed tunes fire while the
     * stand-in's counters grow as they would on a phone.
     */
    static boolean waitFor(BooleanSupplier condition, int seconds) {
        return AppDriver.runUntil(condition, seconds);
    }

    /** Lets the app run for the given milliseconds. */
    static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end, 60);
    }

    private static boolean isPlaying(int serviceId) {
        return streamedServiceId() == serviceId && device().playerGetStreamCurrentTime() > 0
                && PlayViewActivity.mFragmentMiddle.getView().findViewById(R.id.message_control).getVisibility() != View.VISIBLE;
    }

    /** A view of the player's middle page (the channel on screen). */
    static View page(int id) {
        return PlayViewActivity.mFragmentMiddle.getView().findViewById(id);
    }

    /** The device the player tunes. */
    static EyeTVDevice device() {
        return Globals.getCurrentDevice();
    }
}
