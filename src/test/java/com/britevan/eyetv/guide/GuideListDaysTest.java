package com.britevan.eyetv.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceNetstream;
import com.britevan.eyetv.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** On a network tuner: the guide of one day, its AM/PM rows on a 12-hour clock, and the date picker. */
@RunWith(RobolectricTestRunner.class)
public class GuideListDaysTest {

    @Test
    public void dayFilterAmPmRowsAndDatePicker() throws Exception {
        Activity main = AppDriver.startToMain();
        AppDriver.putBroadcast();
        // a Netstream tuner as the network discovery adds it, here on this machine
        Globals.addDiscoveredDevice(new EyeTVDeviceNetstream("Netstream", "127.0.0.27", 80), true, true, false);
        AppDriver.scanAndSave(AppDriver.initialisedDevice());
        assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceNetstream);
        Settings.Advanced.Ui_UseIOSUI.setValue(true);
        android.provider.Settings.System.putString(main.getContentResolver(), android.provider.Settings.System.TIME_12_24, "12");

        AppDriver.click(main, "Guide");
        Activity channels = AppDriver.open(AppDriver.nextStarted(main));
        AppDriver.click(channels, "Kids TV");
        Activity guide = AppDriver.open(AppDriver.nextStarted(channels));
        ListView list = guide.findViewById(R.id.stdlist);

        // the guide day runs 05:00 to 05:00: tomorrow's night programme starts at midnight
        pick(guide, 1);
        assertEquals(Arrays.asList("AM", "06:00", "Cartoon Morning", "Cartoons for the little ones",
                "PM", "12:00", "Adventure Club", "Stories and games", "18:00", "Family Film", "A dog finds its way home",
                "AM", "00:00", "Night Programme", "Music and pictures through the night"), rows(list));
        // the last day of the broadcast has no night after it
        pick(guide, 3);
        assertEquals(Arrays.asList("AM", "06:00", "Cartoon Morning", "Cartoons for the little ones",
                "PM", "12:00", "Adventure Club", "Stories and games", "18:00", "Family Film", "A dog finds its way home"), rows(list));
    }

    /** Opens the date popup with the top bar's Date button and chooses the day at the position. */
    private static void pick(Activity guide, int day) {
        AppDriver.click(guide, "Date");
        ListView days = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.stdlist);
        days.performItemClick(null, day, days.getItemIdAtPosition(day));
        AppDriver.idle();
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    private static void collect(android.view.View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
