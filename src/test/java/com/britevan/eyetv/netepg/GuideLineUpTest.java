package com.britevan.eyetv.netepg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.standin.GuideServiceStandIn;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the guide list's menu, ZIP -> provider -> line-up links the channel and fetches its guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideLineUpTest {

    @Test
    public void linkChannelToLineUp() throws Exception {
        GuideServiceStandIn service = GuideDriver.startService();
        // This is the account openTvGuide signs in with.
        service.addAccount("ann@example.org", "secret&42", null);
        try {
            Activity main = AppDriver.startWithChannels();
            NetEpgSharedPreference prefs = NetEpgSharedPreference.getNetEpgSharedPrefrence(main);
            Activity guide = GuideDriver.openTvGuide(main);
            // The settings dialog is found by its current provider text.
            AlertDialog settings = GuideDriver.waitDialog("Antenna(101)");
            assertTrue(GuideDriver.dialogTexts(settings).contains("KNWS 4 News"));

            settings.findViewById(R.id.ll_zip_code).performClick();
            AlertDialog zip = GuideDriver.waitDialog("Change ZIP code");
            GuideDriver.type(zip, R.id.et_enter_zip, "10001");
            GuideDriver.press(zip, DialogInterface.BUTTON_POSITIVE);
            // Pressing OK stores the new ZIP in preferences at once.
            assertEquals("10001", prefs.getEpgZip());

            // Polls until the service has received exactly two line-up lookups.
            assertTrue(AppDriver.waitFor(() -> service.requests.stream().filter(r -> r.contains("fetchChannelLineups")).count() == 2));
            // The provider lookup carries the new ZIP as postal_code.
            assertTrue(service.requests.stream().anyMatch(r -> r.contains("fetchProviders") && r.contains("postal_code=10001")));
            settings.findViewById(R.id.ll_provider).performClick();
            GuideDriver.clickRow(GuideDriver.waitDialog("Metro Cable(102)").getWindow().getDecorView(), "Metro Cable(102)");
            // After a provider is chosen, the settings dialog shows its line-ups, and "Movie
            // Channel" appearing means they have arrived.
            AppDriver.waitFor(() -> GuideDriver.dialogTexts(settings).contains("Movie Channel"));
            settings.findViewById(R.id.ll_channel_line_up).performClick();
            GuideDriver.clickRow(GuideDriver.waitDialog("Sports One").getWindow().getDecorView(), "Sports One");
            assertTrue(GuideDriver.dialogTexts(settings).contains("Sports One"));
            // The positive button links the channel to the chosen line-up and starts the download.
            GuideDriver.press(settings, DialogInterface.BUTTON_POSITIVE);

            GuideDriver.waitDialog("Download Online EPG Success.");
            // The first channel now carries the line-up's name.
            assertEquals("Sports One", Globals.getChannelList().getChannel(0).getName());
            // Any one of the three programme titles in the guide list is enough.
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(guide).stream().anyMatch(t -> t.contains("Match Day") || t.contains("Highlights") || t.contains("Sports Talk"))));
        } finally {
            service.stop();
        }
    }
}
