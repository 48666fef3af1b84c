/*
 * Drives the DRM flavour through Robolectric with the switch set in FlavourApp.VALUES and no
 * active network. The first test walks the screens from the main menu: the welcome, the terms and
 * the registration form. It then checks the registration kept in Settings, that the main menu
 * starts nothing more, and that DyleManager ends with SuccessDrm. The second test calls the static
 * DyleManager.mAmRegistration rules directly, so it first resets the fields and settings those
 * rules read.
 */
package com.britevan.eyetv.flavours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.DyleManager;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.DyleRegistrationActivity;
import com.britevan.eyetv.ui.DyleRegistrationTermsActivity;
import com.britevan.eyetv.ui.EyeTVMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Calendar;

/** The DRM flavour: welcome, terms and registration from the main menu, then the key check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class DyleTest {

    @Test
    public void registrationThenKeyCheck() {
        // Put before startToMain so the switch is in place when the app starts; this test does not
        // clear the static map, so the entry stays for any later test in the same run.
        FlavourApp.VALUES.put("feature_dyle_drm", "true");
        // The phone is offline: no key server is asked, the stand-in checks the keys it holds.
        shadowOf(AppDriver.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity main = AppDriver.startToMain();
        // The welcome text fades in and out for ever: frames only run as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Kept so the key check's result can be polled after the registration screens close.
        DyleManager dyle = EyeTVApp.getDyleManager();
        // The main screen starts the welcome by itself; nextStarted takes that intent and open
        // launches it.
        Activity welcome = AppDriver.open(AppDriver.nextStarted(main));
        assertTrue(welcome instanceof DyleRegistrationTermsActivity);
        welcome.findViewById(R.id.btn_right).performClick();
        Activity terms = AppDriver.open(AppDriver.nextStarted(welcome));
        AppDriver.click(terms, "I Agree");
        Activity form = AppDriver.open(AppDriver.nextStarted(terms));
        assertTrue(form instanceof DyleRegistrationActivity);

        // Picking row 30 stores a year of birth 30 years before the current year, as the assertion
        // further down checks.
        pick(form, R.id.button_year_of_birth, 30);
        pick(form, R.id.button_gender, 1);
        EditText zip = form.findViewById(R.id.edit_zipcode);
        // With year and gender already picked, a four-digit zip code still leaves Activate
        // disabled; a fifth digit enables it.
        zip.setText("1234");
        assertFalse(form.findViewById(R.id.button_activate).isEnabled());
        zip.setText("12345");
        assertTrue(form.findViewById(R.id.button_activate).isEnabled());
        AppDriver.click(form, "Activate");

        // Activating returns to EyeTVMain rather than finishing into whatever screen was below.
        Intent back = AppDriver.nextStarted(form);
        assertEquals(EyeTVMain.class.getName(), back.getComponent().getClassName());
        assertTrue(Settings.DrmAndAM.RegistrationDone.getValue());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, Settings.DrmAndAM.RegistrationData.YearOfBirth.getValue());
        assertEquals("12345", Settings.DrmAndAM.RegistrationData.ZipCode.getValue());

        // A fresh main screen after registration starts no activity, so the welcome flow does not
        // come back.
        Activity main2 = AppDriver.open(back);
        assertNull(shadowOf(main2).getNextStartedActivity());
        // The key check gives up on the network after its 10 s and checks the keys held.
        for (int i = 0; i < 2 && dyle.getLastDyleError() != DyleManager.DyleError.SuccessDrm; i++) {
            AppDriver.waitFor(() -> dyle.getLastDyleError() == DyleManager.DyleError.SuccessDrm);
        }
        assertEquals(DyleManager.DyleError.SuccessDrm, dyle.getLastDyleError());
    }

    @Test
    public void registrationPanelRules() {
        // The rules object is static and shared, so each input it reads is set here before the
        // first check.
        DyleManager.AmRegistration rules = DyleManager.mAmRegistration;
        Settings.DrmAndAM.RegistrationDone.setValue(false); // the settings live on between tests
        // A last-shown time and a skip count of -1 stand for a panel never shown and never
        // skipped.
        Settings.DrmAndAM.RegistrationShownLastMsec.setValue(-1L);
        Settings.DrmAndAM.RegistrationSkips.setValue(-1);
        rules.registrationPanelWasShown = false;
        assertTrue(rules.amShouldShowRegistrationPanel()); // never shown before
        Settings.DrmAndAM.RegistrationShownLastMsec.setValue(System.currentTimeMillis());
        assertFalse(rules.amShouldShowRegistrationPanel()); // skipped less than 10 minutes ago
        // 601000 ms is 10 min 1 s, just past the ten-minute wait, so the panel is due again.
        Settings.DrmAndAM.RegistrationShownLastMsec.setValue(System.currentTimeMillis() - 601000);
        assertTrue(rules.amShouldShowRegistrationPanel());

        // Shown just now, so from here only the skip count can make the panel show.
        Settings.DrmAndAM.RegistrationShownLastMsec.setValue(System.currentTimeMillis());
        // Three skips keep skipping allowed; the fourth, below, uses the skips up.
        for (int i = 0; i < 3; i++) {
            rules.amIncrementRegistrationSkipCount();
        }
        assertTrue(rules.isRegistrationSkipAllowed());
        rules.amIncrementRegistrationSkipCount();
        assertFalse(rules.isRegistrationSkipAllowed());
        assertTrue(rules.amShouldShowRegistrationPanel()); // no more skips: shown at once

        // Having shown the panel in this run suppresses it even with no skips left.
        rules.registrationPanelWasShown = true;
        assertFalse(rules.amShouldShowRegistrationPanel());
        rules.registrationPanelWasShown = false;
        // A finished registration suppresses the panel whatever the other inputs are.
        Settings.DrmAndAM.RegistrationDone.setValue(true);
        assertFalse(rules.amShouldShowRegistrationPanel());
    }

    /** Opens the button's list as a tap does and picks a row. */
    private static void pick(Activity form, int button, int row) {
        // The click opens the button's popup; the list with id stdlist inside the latest popup
        // window is the one tapped.
        form.findViewById(button).performClick();
        ListView list = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.stdlist);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // Lets the main looper handle the choice before the next pick or check.
        AppDriver.idle();
    }
}
