/*
 * Drives the app under Robolectric through a satellite scan and then the Live TV and Guide
 * screens. The test copies one transponder file with its orbital position, channel names and tsid
 * rewritten, so the scan finds two positions and saves two channel lists. It then checks that Live
 * TV offers both lists and that a list shows only its own channels with now/next rows, and that
 * the Guide's search narrows the rows before a tap opens that channel's guide. Order matters: the
 * internet stub and the broadcast files go in before the app starts, and each screen is opened
 * from the intent the screen before it started.
 */
package com.britevan.eyetv.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.SearchView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FavoritesChannelsActivity;
import com.britevan.eyetv.ui.FavoritesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Live TV / Guide → the channel lists → a list's channels with now/next, search, tap. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListsTest {

    @Test
    public void pickListSearchAndOpenChannel() throws Exception {
        // The hosts-file stub only takes effect before the JVM's first name lookup, so it comes
        // first.
        Screens.internet();
        Screens.putBroadcast("dvb-s");
        // a second satellite: the dish on input B sees 13.0° E
        File transponder = new File(AppDriver.app().getExternalFilesDir(null), "Transponder");
        // The 19.2° E transponder file is read as text so that the replacements below can act on
        // its JSON.
        String sat = new String(Files.readAllBytes(new File(transponder, "T_11494000000").toPath()), "UTF-8");
        // Each replace matches exact text, spacing included; if the file's formatting differed,
        // the copy would silently keep position 192 and the old names, and the detection wait
        // below would time out.
        Files.write(new File(transponder, "T_10971000000").toPath(), sat.replace("\"orbitalPosition\": 192", "\"orbitalPosition\": 130")
                .replace("Sat One HD", "Bird One").replace("Sat Radio", "Bird Radio").replace("\"tsid\": 1101", "\"tsid\": 1201").getBytes("UTF-8"));
        Activity settings = Screens.openSettings();
        Screens.tap(settings, "Scan channels");
        Activity config = AppDriver.open(AppDriver.nextStarted(settings));
        Screens.tap(config, "Detect satellites");
        // Waiting for 13.0° E in the detected list shows that the copied file was picked up as a
        // second position.
        AppDriver.waitFor(() -> AppDriver.texts(config).contains("13.0° E Hot Bird 13.0E"));
        Screens.tap(config, "Scan");
        Activity scan = AppDriver.open(AppDriver.nextStarted(config));
        AppDriver.waitFor(() -> AppDriver.texts(scan).contains("Done"));
        // One list per orbital position: 19.2° E and 13.0° E.
        assertEquals(2, Globals.getChannelListsCount());
        Screens.tap(scan, "Done");
        Activity home = AppDriver.open(AppDriver.nextStarted(scan));

        // Live TV: the lists, then one list's channels with their now/next events
        Screens.tap(home, "Live TV");
        Activity lists = AppDriver.open(AppDriver.nextStarted(home));
        assertTrue(lists instanceof FavoritesListActivity);
        // With two lists, Live TV opens the list picker, whose rows are the list captions.
        assertTrue(AppDriver.texts(lists).containsAll(Arrays.asList("19.2° E Astra 19.2E", "13.0° E Hot Bird 13.0E")));
        Screens.tap(lists, "13.0° E Hot Bird 13.0E");
        Activity channels = AppDriver.open(AppDriver.nextStarted(lists));
        assertTrue(channels instanceof FavoritesChannelsActivity);
        List<String> rows = AppDriver.texts(channels);
        assertTrue(rows.containsAll(Arrays.asList("Bird One", "Bird Radio")));
        // The 13.0° E list holds only the renamed copies, none of the 19.2° E channels.
        assertFalse(rows.contains("Sat One HD"));
        // now and next: start time and title of the running and the following event
        int row = rows.indexOf("Bird One");
        // The texts are flattened in screen order, so with the name at index row, row + 1 and row
        // + 3 must be start times such as "9:30" or "21:00". The whole list is the failure
        // message.
        assertTrue(rows.toString(), rows.get(row + 1).matches("\\d{1,2}:\\d\\d.*") && rows.get(row + 3).matches("\\d{1,2}:\\d\\d.*"));
        Screens.tap(channels, "Bird Radio");
        Intent play = AppDriver.nextStarted(channels);
        assertEquals("com.britevan.eyetv.ui.PlayViewActivity", play.getComponent().getClassName());
        // Bird Radio is the second channel of its list, so its index counting from 0 is 1; the
        // default of -1 makes a missing extra fail.
        assertEquals(1, play.getIntExtra(FavoritesChannelsActivity.CHANNEL_INDEX, -1));

        // Guide: the search filter, a tap opens the channel's guide
        Screens.tap(home, "Guide");
        // The same home activity starts the Guide's list picker; each tap on home yields its own
        // started intent.
        Activity guideLists = AppDriver.open(AppDriver.nextStarted(home));
        Screens.tap(guideLists, "19.2° E Astra 19.2E");
        Activity guide = AppDriver.open(AppDriver.nextStarted(guideLists));
        ((SearchView) guide.findViewById(R.id.search_view)).setQuery("radio", false);
        AppDriver.idle();
        assertFalse(AppDriver.texts(guide).contains("Sat One HD"));
        Screens.tap(guide, "Sat Radio");
        assertEquals("com.britevan.eyetv.ui.GuideListActivity", AppDriver.nextStarted(guide).getComponent().getClassName());
        // The tap records the chosen channel in Globals before the guide screen starts.
        assertEquals("Sat Radio", Globals.getCurrentEpgChannel().getName());
    }
}
