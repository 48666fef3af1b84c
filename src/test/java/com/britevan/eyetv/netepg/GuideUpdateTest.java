package com.britevan.eyetv.netepg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.britevan.eyetv.AppDriver;
import com.britevan.standin.GuideServiceStandIn;
import com.evmero.netepg.db.DBManager;
import com.evmero.netepg.db.NetEpgProgram;
import com.evmero.netepg.service.NetEpgUpdateService;
import com.evmero.netepg.util.DateUtil;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The linked channel's EPG is downloaded and shown; "Update Now" and the daily service extend it. */
@RunWith(RobolectricTestRunner.class)
public class GuideUpdateTest {
    /**
     * One day in milliseconds, 86,400,000, as a long so 6 * DAY cannot overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void downloadShowAndUpdate() throws Exception {
        GuideServiceStandIn service = GuideDriver.startService();
        service.addAccount("ann@example.org", "secret&42", null);
        try {
            Activity main = AppDriver.startWithChannels();
            NetEpgSharedPreference prefs = NetEpgSharedPreference.getNetEpgSharedPrefrence(main);

            // Link Channel One to the first line-up of the default ZIP; its guide comes from the service
            Activity guide = GuideDriver.openTvGuide(main);
            // Confirms the dialog without changing ZIP, provider or line-up.
            GuideDriver.press(GuideDriver.waitDialog("KNWS 4 News"), DialogInterface.BUTTON_POSITIVE);
            GuideDriver.waitDialog("Download Online EPG Success.");
            assertTrue(AppDriver.texts(guide).contains("Morning News on KNWS 4 News") || AppDriver.texts(guide).contains("Weather Now on KNWS 4 News"));
            String stored = lastProgramDate(main);
            // Dates are yyyyMMdd strings, so string order is date order; the last stored day must
            // be at least six GMT days ahead.
            assertTrue(stored.compareTo(DateUtil.getYMD(System.currentTimeMillis() + 6 * DAY, "GMT+0:00")) >= 0);

            // Services row: signed in, the daily service started; "Update Now" fetches the week after the stored one
            GuideDriver.clickRow(main.getWindow().getDecorView(), "EyeTV Services");
            Activity settings = AppDriver.open(AppDriver.nextStarted(main));
            AppDriver.waitFor(() -> AppDriver.texts(settings).contains("ann@example.org(Authorization successful)"));
            Intent daily = AppDriver.waitFor(() -> {
                // Takes started-service intents off Robolectric's queue until it finds the update
                // service; other intents are dropped.
                for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null; ) {
                    if (NetEpgUpdateService.class.getName().equals(i.getComponent().getClassName())) return i;
                }
                return null;
            });
            assertNotNull(daily);
            GuideDriver.clickRow(settings.getWindow().getDecorView(), "Guide update");
            // Confirming the "Everyday" dialog starts the update.
            GuideDriver.press(GuideDriver.waitDialog("Everyday"), DialogInterface.BUTTON_POSITIVE);
            // The newest stored date must move past the one recorded before.
            assertTrue(AppDriver.waitFor(() -> lastProgramDate(main).compareTo(stored) > 0));
            // Turns yyyyMMdd into yyyy-MM-dd followed by "T", e.g. YYYYMMDD becomes YYYY-MM-DDT.
            String from = stored.substring(0, 4) + "-" + stored.substring(4, 6) + "-" + stored.substring(6) + "T";
            // The newest request asks from the last stored day onwards.
            assertTrue(service.requests.get(service.requests.size() - 1).contains("from_time=" + from));
            // The screen shows the update time kept in preferences.
            assertTrue(AppDriver.texts(settings).contains(prefs.getNetEpgPreUpdatetime()));

            // The daily service runs again only on a new (GMT) day
            int asked = service.requests.size();
            // The update time is from today, so this run must send nothing; the 300 ms sleep gives
            // any request time to reach the service.
            Robolectric.buildService(NetEpgUpdateService.class, daily).create().startCommand(0, 1).destroy();
            Thread.sleep(300);
            assertEquals(asked, service.requests.size());
            // Putting the last update a day back in GMT makes the next run see a new day.
            prefs.setNetEpgPreUpdatetime(DateUtil.getYMDSpaceHM("GMT+0:00", System.currentTimeMillis() - DAY));
            Robolectric.buildService(NetEpgUpdateService.class, daily).create().startCommand(0, 2);
            // Exactly one new request follows, and it is the EPG fetch.
            assertTrue(AppDriver.waitFor(() -> service.requests.size() == asked + 1 && service.requests.get(asked).contains("getSourcesEPG")));
        } finally {
            service.stop();
        }
    }

    /**
     * Returns the start_date of the first program in the table ordered on start_date with the flag
     * set, or "" when there is none. Checked exceptions are wrapped so it can be called inside
     * waitFor lambdas.
     */
    private static String lastProgramDate(Activity activity) {
        try {
            NetEpgProgram last = DBManager.getEpgDBManagerInstance(activity).selector(NetEpgProgram.class)
                    .orderBy("start_date", true).findFirst();
            return last == null ? "" : last.getStart_date();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
