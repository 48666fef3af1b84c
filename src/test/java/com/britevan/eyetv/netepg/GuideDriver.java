package com.britevan.eyetv.netepg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.standin.GuideServiceStandIn;
import com.evmero.E3BritevanService.E3BritevanAbstractService;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The online guide's part for the netepg tests: the stand-in service, list rows and dialogs. */
final class GuideDriver {
    /**
     * Holds static helpers only; no instances.
     */
    private GuideDriver() {
    }

    /** Starts the stand-in service on loopback and points the app's service URLs at it. */
    static GuideServiceStandIn startService() throws Exception {
        // The addresses assigned below are static fields, so they stay set after this method
        // returns until something else assigns them.
        GuideServiceStandIn service = GuideServiceStandIn.start("127.0.0.1");
        E3BritevanAbstractService.createAccountServerUrl = service.url("/users.xml");
        E3BritevanAbstractService.guideAuthorizationServerUrl = service.url("/guide_authorizations.xml");
        E3BritevanAbstractService.guideRenewal = service.url("/guide_renewal.xml");
        return service;
    }

    /** Signs the app in as ann (the account the tests add), opens Channel One's guide and picks "TV Guide" from its menu. */
    static Activity openTvGuide(Activity main) {
        // Stores the credentials the tests register with addAccount, so the guide screen can sign
        // in without a dialog.
        NetEpgSharedPreference prefs = NetEpgSharedPreference.getNetEpgSharedPrefrence(main);
        prefs.setNetEpgAcount("ann@example.org");
        prefs.setNetEpgPwd("secret&42");
        clickRow(main.getWindow().getDecorView(), "Guide");
        Activity channels = AppDriver.open(AppDriver.nextStarted(main));
        clickRow(channels.getWindow().getDecorView(), "Channel One");
        Activity guide = AppDriver.open(AppDriver.nextStarted(channels));
        // The menu button opens a dialog whose texts include "EPG server"; its "TV Guide" row
        // opens the line-up settings.
        guide.findViewById(R.id.menu).performClick();
        clickRow(waitDialog("EPG server").getWindow().getDecorView(), "TV Guide");
        return guide;
    }

    /** Clicks the first list row (in any list of the view tree) that shows the text. */
    static void clickRow(View root, String text) {
        // findRow also performs the click; it returns null when no visible list has a matching
        // row.
        AdapterView<?> list = findRow(root, text);
        if (list == null) {
            // The error lists every text under root, showing what was there instead.
            throw new AssertionError("no row " + text + " in " + AppDriver.texts(root));
        }
        // Runs the main-looper work the click queued.
        AppDriver.idle();
    }

    private static AdapterView<?> findRow(View v, String text) {
        // Skips invisible and gone views together with everything inside them.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An adapter view is searched by its adapter's rows, not its child views, so rows that are
        // not laid out also count. If none matches, null is returned and its children are not
        // searched.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // A new row view is built for each position with no view to reuse.
                View row = adapter.getView(i, null, (ViewGroup) list);
                if (AppDriver.texts(row).contains(text)) {
                    // Clicks with that built row, its position and the adapter's id for it.
                    list.performItemClick(row, i, adapter.getItemId(i));
                    return list;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth first in child order; the first match wins.
                AdapterView<?> found = findRow(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a showing dialog whose texts (title, message, views) contain the text. */
    static AlertDialog waitDialog(String text) {
        // Each poll checks showing dialogs in the order Robolectric lists them and returns the
        // first alert dialog with an exact text match.
        AlertDialog d = AppDriver.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof AlertDialog && (dialogTexts(dialog).contains(text))) {
                    return (AlertDialog) dialog;
                }
            }
            return null;
        });
        // When waitFor gives null, the error lists the texts of each dialog still showing.
        if (d == null) {
            List<List<String>> shown = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) shown.add(dialogTexts(dialog));
            }
            throw new AssertionError("no dialog with " + text + "; showing: " + shown);
        }
        return d;
    }

    static List<String> dialogTexts(Dialog dialog) {
        // Texts of the dialog's window views, with the title from ShadowAlertDialog added at the
        // end when there is one.
        List<String> out = AppDriver.texts(dialog.getWindow().getDecorView());
        CharSequence title = shadowOf(dialog) instanceof org.robolectric.shadows.ShadowAlertDialog
                ? ((org.robolectric.shadows.ShadowAlertDialog) shadowOf(dialog)).getTitle() : null;
        if (title != null) out.add(title.toString());
        return out;
    }

    static void press(AlertDialog dialog, int which) {
        // which is a DialogInterface.BUTTON_* constant; idling afterwards lets the click's work
        // run.
        dialog.getButton(which).performClick();
        AppDriver.idle();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
