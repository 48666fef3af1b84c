package com.britevan.eyetv.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevan.eyetv.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

/** Taps what a user taps on the settings screens: list rows by their text, dialog rows and buttons. */
final class Screens {

    private Screens() {
    }

    /** From the launcher to the settings hub, through the main menu's "Settings" row. */
    static Activity openSettings() {
        Activity main = AppDriver.startToMain();
        return tapToOpen(main, "Settings");
    }

    /** The screens opened here, the front one first, so that going back resumes the one below. */
    private static final Deque<ActivityController<? extends Activity>> STACK = new ArrayDeque<>();

    /** Taps the row showing the text and opens the screen the app starts for it (the caller pauses). */
    static Activity tapToOpen(Activity activity, String text) {
        tap(activity, text);
        return open(activity);
    }

    /** Opens the screen the activity has just started (the activity pauses). */
    static Activity open(Activity activity) {
        Intent intent = AppDriver.nextStarted(activity);
        if (!STACK.isEmpty() && STACK.peek().get() == activity) {
            STACK.peek().pause();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            STACK.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        AppDriver.idle();
        return STACK.peek().get();
    }

    /** Leaves the front screen as the back key does and resumes the one below. */
    static void back() {
        STACK.peek().get().onBackPressed();
        STACK.pop().pause().stop().destroy();
        if (!STACK.isEmpty()) {
            STACK.peek().resume();
        }
        AppDriver.idle();
    }

    /** Taps the first list row (of any list on the screen) that shows the text. */
    static void tap(Activity activity, String text) {
        if (!tapIn(activity.getWindow().getDecorView(), text)) {
            throw new AssertionError("no row '" + text + "' in " + AppDriver.texts(activity));
        }
        AppDriver.idle();
    }

    private static boolean tapIn(View v, String text) {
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
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapIn(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Like AppDriver.waitFor, but lets the app's timers run too (the looper's clock moves on). */
    static <T> T await(Supplier<T> value) {
        return AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return value.get();
        });
    }

    /** The dialog shown last. */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the dialog's choice list. */
    static void choose(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        AppDriver.idle();
    }

    /** Presses one of the dialog's buttons (DialogInterface.BUTTON_*). */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppDriver.idle();
    }
}
