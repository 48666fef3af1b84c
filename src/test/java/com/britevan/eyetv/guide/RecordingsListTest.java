/*
 * Records three programmes of different lengths, one after another, then opens the Recordings list
 * from the main menu. It checks that the list first shows the saved newest-first order. It then
 * picks each of the six entries in the sort dialog in turn. After each pick it compares the
 * on-screen order of titles with the same recordings sorted by a matching comparator, and checks
 * that the chosen position was saved in Settings.Global.RecordingsSortOrder.
 */
package com.britevan.eyetv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.RecordingsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The local recordings list from the main menu and its six sort orders. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {

    @Test
    public void listsLocalRecordingsInEachSortOrder() throws Exception {
        Activity main = AppDriver.startWithChannels();
        // oldest and longest, then shortest, then newest: the three keys order them differently
        // (each over a second, as starts count in seconds)
        GuideFixture.record("News 24", 2500);
        // Second-oldest start, shortest length.
        GuideFixture.record("Channel One", 1100);
        // Newest start, middle length: by duration descending the order is 2500, 1800, 1100, which
        // is not the start order.
        GuideFixture.record("Radio One", 1800);
        List<Recording> made = EyeTVApp.Recordings.getRecordings();
        assertEquals(3, made.size());

        AppDriver.click(main, "Recordings");
        Activity list = AppDriver.open(AppDriver.nextStarted(main));
        assertEquals(RecordingsListActivity.class, list.getClass());
        // the saved order (newest first) is applied when the list opens
        assertEquals(sorted(made, Comparator.comparingLong(Recording::getStart).reversed()), shownTitles(list, made));

        // Building blocks for the six comparators, one per dialog position.
        Comparator<Recording> byStart = Comparator.comparingLong(Recording::getStart);
        Comparator<Recording> byTitle = Comparator.comparing(Recording::getRecordingTitle, String.CASE_INSENSITIVE_ORDER);
        Comparator<Recording> byDuration = Comparator.comparingDouble(Recording::getDuration);
        // Index matches dialog position: 0 newest first, 1 oldest first, 2 title A-Z, 3 title Z-A,
        // 4 longest first, 5 shortest first; title order ignores case.
        Comparator<?>[] orders = {byStart.reversed(), byStart, byTitle, byTitle.reversed(), byDuration.reversed(), byDuration};
        // No pick repeats the order already applied, and the run ends back at position 0.
        for (int order : new int[] {2, 4, 1, 3, 5, 0}) {
            list.findViewById(R.id.sort).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView sorts = dialog.findViewById(R.id.dialog_file_sort_list);
            // The row view is built with getView and the position doubles as the item id.
            sorts.performItemClick(sorts.getAdapter().getView(order, null, sorts), order, order);
            AppDriver.idle();
            // Closes this round's dialog before the next round opens a new one with the sort
            // button.
            dialog.dismiss();
            @SuppressWarnings("unchecked")
            Comparator<Recording> c = (Comparator<Recording>) orders[order];
            assertEquals("order " + order, sorted(made, c), shownTitles(list, made));
            // The chosen position is also persisted as the sort setting.
            assertEquals(order, Settings.Global.RecordingsSortOrder.getValue());
        }
    }

    /**
     * Titles of the recordings in comparator order; Stream.sorted keeps the original order among
     * equal keys.
     */
    private static List<String> sorted(List<Recording> made, Comparator<Recording> c) {
        List<String> want = new ArrayList<>();
        made.stream().sorted(c).forEach(r -> want.add(r.getRecordingTitle()));
        return want;
    }

    /** The recording titles in the order the screen shows them. */
    private static List<String> shownTitles(Activity list, List<Recording> made) {
        // Every text on the screen, in view-tree order.
        List<String> texts = AppDriver.texts(list);
        List<String> titles = new ArrayList<>();
        made.forEach(r -> titles.add(r.getRecordingTitle()));
        // Titles are ordered by where each first appears among the screen texts.
        titles.sort(Comparator.comparingInt(texts::indexOf));
        // A missing title has indexOf -1 and would sort first, so this assertion catches it after
        // sorting.
        assertTrue("shown: " + texts, texts.containsAll(titles));
        return titles;
    }
}
