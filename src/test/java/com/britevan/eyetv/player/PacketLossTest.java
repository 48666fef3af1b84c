package com.britevan.eyetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.box.Box;
import com.britevan.eyetv.flavours.FlavourApp;
import com.britevan.eyetv.portablelib.swig.pglueJNI;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Packet loss: watching through the tuner box (a product that looks for SAT>IP tuners), the
 * phone's Wi-Fi drops packets every minute while it scans for its location; the third such minute
 * brings the warning. The monitor reads Robolectric's clock, so the minutes pass at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class, instrumentedPackages = "com.britevan.eyetv.PacketMonitor")
public class PacketLossTest {

    @Test
    public void dropoutsEveryMinuteWarnOfLocationScans() throws Exception {
        FlavourApp.VALUES.put("feature_detect_satip", "true");
        BoxStandIn box = Box.start(45);
        try {
            // the SAT>IP search goes to the box on this machine
            System.setProperty("org.ray.upnp.ssdp.address", box.address());
            System.setProperty("org.ray.upnp.ssdp.port", String.valueOf(box.answerSsdp()));
            networkLocation(true);
            PlayViewActivity player = PlayerFixture.watch(PlayerFixture.boxToLiveTv(), "Channel One");
            PlayerFixture.waitPlaying(player, 101);
            // first with the location service off: that warning cannot show, and must not keep the later one away
            networkLocation(false);
            dropoutsEveryMinute();
            PlayerFixture.run(15000);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
            networkLocation(true);
            dropoutsEveryMinute();
            assertTrue(PlayerFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15));
            assertEquals(String.format(player.getString(R.string.msg_wifi_location_services_enabled), player.getString(R.string.app_name), Feature.Wifi.DeviceName),
                    ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message)).getText().toString());
        } finally {
            box.stop();
        }
    }

    /** Four bursts of dropped packets, a minute apart. */
    private static void dropoutsEveryMinute() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            pglueJNI.networkDropsPackets(20);
            PlayerFixture.run(500);
        }
    }

    private static void networkLocation(boolean on) {
        shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }
}
