/*
 * Checks player helpers on their own, without starting the app: the status text for each player
 * state, the timeshift duration text built from a buffer size, and how an in-use property parsed
 * from JSON decides whether a tuner is held by this client. Expected texts are resolved from the
 * app's string resources, so the checks keep working across translations.
 */
package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the player's screens rest on, without starting the app. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    @Test
    public void statusTextPerPlayerState() {
        // Playing states give an empty status, while starting up gives a single space.
        assertEquals("", PlayerUtils.getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying));
        assertEquals("", PlayerUtils.getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly));
        assertEquals(" ", PlayerUtils.getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStartingUp));
        assertEquals(text(R.string.no_signal), PlayerUtils.getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoSignal));
        assertEquals(text(R.string.encrypted_content), PlayerUtils.getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted));
        assertEquals(text(R.string.no_bandwidth), PlayerUtils.getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2));
        assertEquals(text(R.string.par_cntrl_content_blocked), PlayerUtils.getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentRestricted));
        assertEquals(text(R.string.stolen), PlayerUtils.getPlayerStatusStr(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStolen));
    }

    @Test
    public void timeshiftBufferTextBands() {
        // below 30 MB timeshift is off; 35 MB at 3.5 Mbit/s are 80 s; 1 GB about 39 minutes
        assertEquals(80f, PlayerUtils.mbytesToSec(35), 0.01f);
        // getTimeShiftValuesText takes kilobytes: 35 × 1024 KB is the 35 MB case, shown as whole
        // seconds.
        assertEquals(String.format(text(R.string.timeshift_format_aprox_duration), String.format(text(R.string.timeshift_format_seconds_integer), 80)),
                PlayerUtils.getTimeShiftValuesText(35 * 1024));
        // 1024 × 1024 KB is 1 GB; 1024 × 8 / 3.5 = 2340.5714 s, shown as minutes with no decimals.
        assertEquals(String.format(text(R.string.timeshift_format_aprox_duration), String.format(text(R.string.timeshift_format_minutes_float_0dec), 2340.5714f / 60)),
                PlayerUtils.getTimeShiftValuesText(1024 * 1024));
    }

    /** A tuner that another client holds is not ours, though an idle client stands beside it in the list. */
    @Test
    public void tunerHeldByAnotherClientIsNotOurs() throws Exception {
        // The first client is in use and the second is idle.
        JSONArray clients = new JSONArray().put(new JSONObject().put("inUse", true).put("machineName", "Living Room"))
                .put(new JSONObject().put("inUse", false).put("machineName", "Kitchen"));
        // The property key picks the parser, which reads the JSON string into in-use information.
        GenericDevicePropertyInUseInformation inUse = (GenericDevicePropertyInUseInformation) GenericDeviceProperty.parseProperty(
                pglue.kCEGenericDevicePropertyInUseInformation, new JSONObject().put("deviceInUse", true).put("clients", clients).toString());
        // The device is in use and the only client holding it is another machine, so it does not
        // count as ours.
        assertFalse(inUse.getInUseInformation().isDeviceInUseByUs());
    }

    /**
     * Resolves a string resource through the app context, so the expected texts match the current
     * locale.
     */
    private static String text(int id) {
        return EyeTVApp.getAppContext().getString(id);
    }
}
