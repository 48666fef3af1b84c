/*
 * Scans with the default broadcast files, then edits the first channel list on the sort screen: a
 * drop moves a row, a tick and Discard delete one, and a tick and Edit rename another. The
 * displayed rows are checked, and then the activity is taken through pause, stop and destroy.
 * Settings and Globals are then reloaded as at the next start, and the list must keep the edited
 * order and names. The screen and the reload share state only through the static Settings and
 * Globals.
 */
package com.britevan.eyetv.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.SortChannelsActivity;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings → Edit channel list: drag, delete, rename; saved, and loaded again as at the next start. */
@RunWith(RobolectricTestRunner.class)
public class EditChannelListTest {

    @Test
    public void dragDeleteRenameAreSaved() throws Exception {
        AppDriver.putBroadcast();
        Activity settings = Screens.openSettings();
        Screens.tap(settings, "Scan channels");
        Activity scan = AppDriver.open(AppDriver.nextStarted(settings));
        Screens.tap(scan, "Scan all");
        AppDriver.waitFor(() -> AppDriver.texts(scan).contains("Done"));
        // The scan order is the baseline that the drop and row positions below are counted from.
        assertEquals(Arrays.asList("Channel One", "Channel Two", "Kids TV", "Radio One", "Channel One HD", "News 24", "Radio Two"), names(Globals.getChannelList(0)));

        Screens.tap(settings, "Edit channel list");
        // Screens.start keeps the controller, so the activity can later be ended through its whole
        // lifecycle.
        ActivityController<? extends Activity> controller = Screens.start(AppDriver.nextStarted(settings));
        Activity edit = controller.get();
        assertTrue(edit instanceof SortChannelsActivity);
        DragSortListView list = edit.findViewById(R.id.stdlistSorted);

        // drag Channel One below Kids TV (the list's drop at the end of a drag)
        ((DragSortListView.DropListener) list.getInputAdapter()).drop(0, 2);
        AppDriver.idle();
        // tick Kids TV and delete it
        tick(list, 1);
        edit.findViewById(R.id.discard).performClick();
        AppDriver.idle();
        // The delete goes through only once the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // nothing is ticked any more, so there is nothing to edit
        assertTrue("Edit is still shown", edit.findViewById(R.id.edit_channel_name).getVisibility() != View.VISIBLE);
        // tick Radio One and rename it
        tick(list, 2);
        edit.findViewById(R.id.edit_channel_name).performClick();
        AppDriver.idle();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.text)).setText("Radio 1");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Texts 2 to 7 of the screen are the rows, each the major number, two spaces and the name,
        // with the rename shown as "50  Radio 1".
        assertEquals(Arrays.asList("2  Channel Two", "1  Channel One", "50  Radio 1", "11  Channel One HD", "12  News 24", "51  Radio Two"),
                AppDriver.texts(edit).subList(2, 8));
        // The reload below reads only what reached the settings by the end of this lifecycle, so
        // the edits must be saved by then.
        controller.pause().stop().destroy();

        // the next start loads the lists from the settings file
        Settings.Channels.load();
        // The settings must be loaded first, since the channel lists are rebuilt from them.
        Globals.loadChannelListFromSettings();
        assertEquals(Arrays.asList("Channel Two", "Channel One", "Radio 1", "Channel One HD", "News 24", "Radio Two"), names(Globals.getChannelList(0)));
    }

    /**
     * getView with no recycled view builds a fresh row for the position, so a row can be ticked
     * even if it was never laid out.
     */
    private static void tick(DragSortListView list, int position) {
        ListAdapter adapter = list.getInputAdapter();
        View row = adapter.getView(position, null, (ViewGroup) list);
        row.findViewById(R.id.checkbox).performClick();
        AppDriver.idle();
    }

    /**
     * Gives the channel names in list order, for comparing whole lists in one assertion.
     */
    private static List<String> names(ChannelList channels) {
        List<String> out = new ArrayList<>();
        for (Channel c : channels.getChannels()) {
            out.add(c.getName());
        }
        return out;
    }
}
