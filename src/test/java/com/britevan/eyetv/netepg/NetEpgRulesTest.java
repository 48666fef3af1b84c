/*
 * Checks the network guide's rules through the app's own service calls against a guide service
 * that GuideDriver starts locally. Each reply comes back as a Handler message; handler() copies it
 * into a list, and AppDriver.waitFor runs the app until the list fills, so every call is answered
 * before it is checked. Sign-in replies are reduced to "what statuCode extra" strings, and a
 * renewal with a used key reports failure. An XML EPG reply parsed by ParseEPGXML is saved to the
 * guide database, and the program list read back holds one GMT day with its dates and times in the
 * local zone.
 */
package com.britevan.eyetv.netepg;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.britevan.eyetv.AppDriver;
import com.britevan.standin.GuideServiceStandIn;
import com.evmero.E3BritevanService.E3BritevanService;
import com.evmero.netepg.db.DBManager;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.db.EpgSource;
import com.evmero.netepg.db.NetEpgProgram;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.ParseEPGXML;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The rules the guide jobs rest on: sign-in reply codes, the EPG reply stored as programs, the day window. */
@RunWith(RobolectricTestRunner.class)
public class NetEpgRulesTest {
    /**
     * One day in milliseconds, 86,400,000; the L keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void signInAndRenewalRepliesReachTheScreenAsTheirCodes() throws Exception {
        // The finally block below stops the service even when an assertion fails.
        GuideServiceStandIn service = GuideDriver.startService();
        try {
            service.addAccount("ann@example.org", "pw1", null);
            // Three more accounts share one activation key, so the first account signing in with
            // it is the fourth user and gets reply 422.
            String shared = service.newActivationKey();
            for (String other : new String[] {"b@x.org", "c@x.org", "d@x.org"}) {
                service.addAccount(other, "pw", shared);
            }
            // The expiry is set a day in the past, so this account's sign-in takes the expired
            // branch (what 3, code 423).
            service.addAccount("old@example.org", "pw2", null).expiresMs = System.currentTimeMillis() - DAY;
            String renewal = service.newRenewalKey();
            // The renewal below fails with the used-key message for this key.
            service.renewalKeys.put(renewal, true);

            // The key is empty and the password wrong: what 2 with code -1.
            assertEquals("2 -1 Login/password is invalid", signIn("", "ann@example.org", "wrong"));
            assertEquals("2 422 The Key cannot be used by more than three users, Please change another Key!", signIn(shared, "ann@example.org", "pw1"));
            assertEquals("3 423 Your guide subscription has expired, Please renewal your account!", signIn("", "old@example.org", "pw2"));
            // The authorization singleton keeps the status of the last sign-in: 103 after the
            // expired account, 102 after the successful one, so these checks must follow their own
            // sign-ins.
            assertEquals(103, E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization().accountStatu);
            assertEquals("1 0 Authorization successful", signIn("", "ann@example.org", "pw1"));
            assertEquals(102, E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization().accountStatu);

            List<Message> got = new ArrayList<>();
            // Only the second handler's messages are read; the first gathers into a list that is
            // thrown away.
            E3BritevanService.getE3BritevanServiceInstance(AppDriver.app())
                    .renewalAccount(AppDriver.app(), "ann@example.org", "pw1", renewal, handler(new ArrayList<>()), handler(got));
            AppDriver.waitFor(() -> !got.isEmpty());
            // A failed renewal arrives as what 5, with its text under "message" in the data
            // bundle.
            assertEquals(5, got.get(0).what);
            assertEquals("Renewal Failure! The Renewal Key Of The Input Has Been Used.", got.get(0).getData().getString("message"));
        } finally {
            service.stop();
        }
    }

    @Test
    public void epgReplyIsStoredAndTheGuideReadsOneGmtDayInLocalTime() throws Exception {
        // The default zone is global to the JVM, so it is saved here and put back in finally.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            Context context = AppDriver.app();
            long now = System.currentTimeMillis();
            // Each date is taken in GMT, so the programs below sit on GMT days whatever the local
            // zone is.
            String yesterday = DateUtil.getYMD(now - DAY, "GMT+0:00"), today = DateUtil.getYMD(now, "GMT+0:00"),
                    tomorrow = DateUtil.getYMD(now + DAY, "GMT+0:00");
            DBWrapper wrapper = DBWrapper.getEpgDBWrapperInstance(context);
            DBManager db = DBManager.getEpgDBManagerInstance(context);
            // Channel 7 is tied to source 2001 and provider 101, the ids the XML reply carries, so
            // the parsed programs end up on channel 7.
            db.saveOrUpdate(wrapper.getChannelSource(7, "2001", "101", 0, 0));
            db.saveOrUpdate(wrapper.getEpgSource("2001", "101", 0, 0, "", 7 * DAY, 0));
            List<Message> got = new ArrayList<>();
            // Four programs start at GMT yesterday 23:00, today 00:00, today 23:30 and tomorrow
            // 00:00; only the two on today's GMT day are expected back.
            new ParseEPGXML(handler(got)).readXml(context, "<?xml version=\"1.0\"?><methodResponse><provider_ID>101</provider_ID>"
                    + "<source_ID>2001</source_ID>" + program("a", yesterday, "2300") + program("b", today, "0000")
                    + program("c", today, "2330") + program("d", tomorrow, "0000") + "</methodResponse>", 0, 0);
            AppDriver.waitFor(() -> !got.isEmpty());
            // After parsing, the handler gets what 14 and the source's update status is 2.
            assertEquals(14, got.get(0).what);
            assertEquals(2, db.selector(EpgSource.class).findFirst().getEpg_updateStatu());

            List<String> shown = new ArrayList<>();
            for (NetEpgProgram p : wrapper.getEpgProgramList(7, 0, 0, now, now + DAY)) {
                shown.add(p.getProgram_ID() + " " + p.getStart_date() + " " + p.getStart_time() + " " + p.getDuration() + " " + p.getLong_title());
            }
            // In GMT+2, b at GMT 00:00 reads 0200 on the same date, and c at GMT 23:30 reads 0130
            // on the next date. The duration stays 1800, and "&amp;" is read back as "&".
            assertEquals(Arrays.asList("b " + today + " 0200 1800 Title & b", "c " + tomorrow + " 0130 1800 Title & c"), shown);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Builds one program element; its long title carries an escaped ampersand to check entity
     * decoding.
     */
    private static String program(String id, String date, String time) {
        return "<program><program_ID>" + id + "</program_ID><start_date>" + date + "</start_date><start_time>" + time
                + "</start_time><duration>1800</duration><short_title>" + id + "</short_title><long_title>Title &amp; " + id
                + "</long_title></program>";
    }

    /** Signs in as the screens do and returns "what statuCode extra" of the reply message. */
    private static String signIn(String key, String email, String password) {
        List<Message> got = new ArrayList<>();
        // Every device and client field is fixed; only the key, email and password change between
        // calls.
        E3BritevanService.getE3BritevanServiceInstance(AppDriver.app()).guide_authorization(key, email, password, "55555",
                "CheckAccountTVGuide", "EyeTV", "3.0.3", "10.5", "hardware@54", "DE", "DE", "MacPro1,1", "1280x960, 1024x768",
                "3000", "4", "2660", "i386", handler(new ArrayList<>()), handler(got), AppDriver.app());
        AppDriver.waitFor(() -> !got.isEmpty());
        Message m = got.get(0);
        // For a successful sign-in this gives "1 0 Authorization successful".
        return m.what + " " + m.getData().getInt("statuCode") + " " + m.getData().getString("extra");
    }

    /**
     * Handlers run on the main looper, which AppDriver.waitFor drives.
     */
    private static Handler handler(List<Message> into) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is stored
                // instead of msg.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                into.add(copy);
            }
        };
    }
}
