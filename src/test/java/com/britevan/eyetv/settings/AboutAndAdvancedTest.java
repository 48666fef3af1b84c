/*
 * Opens About from the settings hub and checks the version text. The build number is tapped 7
 * times and the device logo 13 times, which unlock advanced settings once About is left. The
 * unlock stores 2342 and schedules an alarm that restarts EyeTVMain. After that the hub's menu
 * offers Advanced settings. Choosing the third theme there stores 2 and leaves Ui_UseIOSUI false.
 */
package com.britevan.eyetv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.PopupMenu;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.EyeTVMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** About with its hidden unlock, then the advanced UI settings it opens, with their restarts. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndAdvancedTest {

    @Test
    public void unlockOnAboutOpensAdvancedSettings() throws Exception {
        Activity main = AppDriver.startToMain();
        Activity hub = Screens.tapToOpen(main, "Settings");
        // Advanced settings must be locked before the taps.
        assertFalse(Config.advancedSettingsAvailable());
        Activity about = Screens.tapToOpen(hub, "About");
        // The message lists every text, so a failure shows what About displayed.
        assertTrue(AppDriver.texts(about).toString(), AppDriver.texts(about).stream().anyMatch(t -> t.startsWith("EyeTV :1.0 (1)")));
        for (int i = 0; i < 7; i++) {
            about.findViewById(R.id.text_build_number).performClick();
        }
        for (int i = 0; i < 13; i++) {
            about.findViewById(R.id.device_logo).performClick();
        }
        Screens.back(); // the taps count when About is left
        assertEquals(2342, Settings.Advanced.Enabled.getValue());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // The restart shows as the next scheduled alarm, whose pending intent targets EyeTVMain.
        assertEquals(EyeTVMain.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        // after the restart the hub's menu offers the advanced settings
        Activity hub2 = Screens.tapToOpen(main, "Settings");
        hub2.findViewById(R.id.menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Advanced settings", menu.getMenu().getItem(0).getTitle().toString());
        // Calls the popup's listener directly, the same as tapping its first item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Activity advanced = Screens.open(hub2);
        assertTrue(AppDriver.texts(advanced).containsAll(java.util.Arrays.asList("Theme", "Full screen", "Fast scrolling",
                "Use light font", "Use local channel list")));
        Screens.tap(advanced, "Theme");
        // Row index 2 is the third theme, and that index is the value stored.
        Screens.choose(Screens.dialog(), 2);
        assertEquals(2, Settings.Advanced.Ui_Theme.getValue());
        assertFalse(Settings.Advanced.Ui_UseIOSUI.getValue());
    }
}
