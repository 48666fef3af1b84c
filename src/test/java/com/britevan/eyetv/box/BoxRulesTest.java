package com.britevan.eyetv.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.utils.TunerUtils;
import com.britevan.eyetv.utils.schedule.ScheduleRecordingUtils1;
import com.britevan.standin.BoxStandIn;
import com.evmero.sharedprefrence.RouteSharedPrefrence;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Rules of the box jobs: schedule time and repeat encoding, session matching, route-mode replies. */
@RunWith(RobolectricTestRunner.class)
public class BoxRulesTest {

    /** A schedule goes to the box as UTC weekday and time, with the UTC date and the phone's offset; one per repeat day, whatever day the phone's week starts on. */
    @Test
    public void scheduleTimeIsSentInUtcOncePerRepeatDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // the tuner library, which the schedule asks for the channel's programme at the start
            Config.initPortableLib();
            Channel zdf = Channel.deserializeFromJSON(new JSONObject().put("name", "ZDF").put("sid", 102).put("tsid", 1025)
                    .put("onid", 8468).put("frequencyKHz", 522000).toString());
            Calendar monday = Calendar.getInstance();
            monday.clear();
            monday.set(2030, Calendar.JANUARY, 7, 7, 30);

            List<String> once = ScheduleRecordingUtils1.convertParams(monday, zdf, "01:30:00", "sd_h264_576p", "", "Once");
            assertEquals(1, once.size());
            // Monday 07:30 in Tokyo is Sunday (0) 22:30 UTC
            assertTrue(once.get(0), once.get(0).contains("EffectiveDate:01062030#") && once.get(0).contains("JetLag:9#")
                    && once.get(0).contains("\"time\":\"0 22:30\",\"min\":90,\"freq\":522,\"repeat\":no,\"channel\":ZDF"));
            assertTrue(once.get(0), once.get(0).contains("pids:0,1888,1889,8187#"));

            List<String> weekly = ScheduleRecordingUtils1.convertParams(monday, zdf, "00:45:00", "sd_h264_576p", "Mon.Wed", "Repeat");
            assertEquals(2, weekly.size());
            assertTrue(weekly.get(0), weekly.get(0).contains("EffectiveDate:01062030#") && weekly.get(0).contains("\"time\":\"0 22:30\",\"min\":45,\"freq\":522,\"repeat\":yes"));
            assertTrue(weekly.get(1), weekly.get(1).contains("EffectiveDate:01082030#") && weekly.get(1).contains("\"time\":\"2 22:30\",\"min\":45,\"freq\":522,\"repeat\":yes"));

            Locale.setDefault(Locale.GERMANY);
            Calendar mondayFirst = Calendar.getInstance();
            mondayFirst.setTimeInMillis(monday.getTimeInMillis());
            assertEquals(weekly, ScheduleRecordingUtils1.convertParams(mondayFirst, zdf, "00:45:00", "sd_h264_576p", "Mon.Wed", "Repeat"));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    /** Leaving ends every session the box holds for this phone's address, and no other user's. */
    @Test
    public void userOffStopsOnlyThisPhonesSessions() throws Exception {
        BoxStandIn box = Box.start(33);
        try {
            RouteSharedPrefrence.getRouteSharedPrefrence(null).setGateWate(box.address());
            box.openSession("127.0.0.33", "Phone");
            box.openSession("127.0.0.33", "HLS client");
            String tablet = box.openSession("127.0.0.99", "Tablet");
            TunerUtils.setUserOff();
            assertTrue(Box.await(() -> box.sessions().size() == 1));
            assertEquals(tablet, box.sessions().get(0).id);
        } finally {
            box.stop();
        }
    }

    /** The box's answer to "gettype" as stored: only "eth" is a wired box; the two Wi-Fi chips are told apart. */
    @Test
    public void routeModeReplies() {
        RouteSharedPrefrence route = RouteSharedPrefrence.getRouteSharedPrefrence(null);
        assertTrue(route.isWifiVersion() && route.is8812WifiVersion());
        route.setRouteMode("eth");
        assertFalse(route.isWifiVersion() || route.is8812WifiVersion() || route.is8818WifiVersion());
        route.setRouteMode("RTL8188ETV");
        assertTrue(route.isWifiVersion() && route.is8818WifiVersion());
        assertFalse(route.is8812WifiVersion());
        route.setRouteMode("rtl8812au");
        assertTrue(route.isWifiVersion() && route.is8812WifiVersion());
    }
}
