package com.britevan.eyetv.netepg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.R;
import com.britevan.standin.GuideServiceStandIn;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Create a guide account, activate it with a key on the 422 reply, sign in, renew. */
@RunWith(RobolectricTestRunner.class)
public class GuideAccountTest {

    @Test
    public void createActivateSignInAndRenew() throws Exception {
        GuideServiceStandIn service = GuideDriver.startService();
        // Both keys are issued before the app runs and used later in the flow.
        String activationKey = service.newActivationKey();
        String renewalKey = service.newRenewalKey();
        try {
            Activity main = AppDriver.startToMain();
            // clickRow looks through every list under the decor view for a row with this exact
            // text.
            GuideDriver.clickRow(main.getWindow().getDecorView(), "EyeTV Services");
            Activity settings = AppDriver.open(AppDriver.nextStarted(main));
            // Before any sign-in the screen shows "No account".
            assertTrue(AppDriver.texts(settings).contains("No account"));

            // Account row -> login popup -> "Create account" -> the registration form
            GuideDriver.clickRow(settings.getWindow().getDecorView(), "Account");
            // The login dialog's negative button leads to the registration form.
            GuideDriver.press(GuideDriver.waitDialog("Enter account"), DialogInterface.BUTTON_NEGATIVE);
            AlertDialog form = GuideDriver.waitDialog("Create account");
            GuideDriver.type(form, R.id.et_net_epg_create_account_name, "ann@example.org");
            GuideDriver.type(form, R.id.et_net_epg_create_account_first_name, "Ann");
            GuideDriver.type(form, R.id.et_net_epg_create_account_last_name, "Lee");
            // The birthday is typed as year/month/day; the service must store it unchanged.
            GuideDriver.type(form, R.id.et_net_epg_create_account_birthday, "1990/5/17");
            GuideDriver.type(form, R.id.et_net_epg_create_account_pwd, "secret&42");
            GuideDriver.type(form, R.id.et_net_epg_create_account_verifypwd, "secret&42");
            GuideDriver.press(form, DialogInterface.BUTTON_POSITIVE);

            // 201: the account is stored on both sides, the hint leads to the sign-in
            GuideDriver.press(GuideDriver.waitDialog("Your account has been created."), DialogInterface.BUTTON_NEGATIVE);
            // The "&" in the password reaches the service intact.
            assertEquals("secret&42", service.accounts.get("ann@example.org").password);
            assertEquals("1990/5/17", service.accounts.get("ann@example.org").birthday);

            // 422 (no key yet): the activation-key dialog; the key signs the account in
            AlertDialog keyDialog = GuideDriver.waitDialog("Activate account");
            GuideDriver.type(keyDialog, R.id.edit_renewal_key, activationKey);
            GuideDriver.press(keyDialog, DialogInterface.BUTTON_POSITIVE);
            // Uses the service's stored expiry, formatted on the default time zone, to build the
            // text the screen should show after "Expires ".
            String expiry = new java.text.SimpleDateFormat("yyyy-MM-dd").format(service.accounts.get("ann@example.org").expiresMs);
            // The screen updates after a network round trip, so the text is polled for.
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(settings).contains("ann@example.org(Authorization successful)")));
            assertTrue(AppDriver.texts(settings).contains("Expires " + expiry));
            // The activation key is kept in the app's NetEpg preferences.
            assertEquals(activationKey, NetEpgSharedPreference.getNetEpgSharedPrefrence(settings).getActivationKey());
            // The service links the used key to the account.
            assertTrue(service.activationKeys.get(activationKey).contains("ann@example.org"));

            // Renewal with a fresh key
            long before = service.accounts.get("ann@example.org").expiresMs;
            // The renewal dialog is reached from its own row on the settings screen.
            GuideDriver.clickRow(settings.getWindow().getDecorView(), "Renew account");
            AlertDialog renewal = GuideDriver.waitDialog("Renew account");
            GuideDriver.type(renewal, R.id.edit_renewal_key, renewalKey);
            GuideDriver.press(renewal, DialogInterface.BUTTON_POSITIVE);
            GuideDriver.waitDialog("Renewal Success");
            // 365 days in milliseconds is 31,536,000,000; the 365L keeps the product in long and
            // out of int overflow.
            assertEquals(365L * 24 * 3600 * 1000, service.accounts.get("ann@example.org").expiresMs - before);
            // The service marks the renewal key as used.
            assertTrue(service.renewalKeys.get(renewalKey));

            // Opening the settings again signs in with the renewal key the dialog stored
            String renewed = new java.text.SimpleDateFormat("yyyy-MM-dd").format(service.accounts.get("ann@example.org").expiresMs);
            // Counting tokens first shows that reopening signs in exactly once more.
            int granted = service.tokens.size();
            // The old screen is closed so the row is clicked again from the main screen.
            settings.finish();
            GuideDriver.clickRow(main.getWindow().getDecorView(), "EyeTV Services");
            Activity again = AppDriver.open(AppDriver.nextStarted(main));
            // The new expiry appears only after the automatic sign-in, so it is polled for.
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(again).contains("Expires " + renewed)));
            assertTrue(AppDriver.texts(again).contains("ann@example.org(Authorization successful)"));
            assertEquals(granted + 1, service.tokens.size());
        } finally {
            service.stop();
        }
    }
}
