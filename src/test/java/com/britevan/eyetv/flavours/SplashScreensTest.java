package com.britevan.eyetv.flavours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.ClearstreamSplashScreen;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.ui.SplashScreen;
import com.britevan.eyetv.ui.tv.HauppaugeSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The splash screens: a flavour for USB sticks on a phone without USB host mode is
 * not supported; SplashScreen offers to tell the maker (its report server is the vendor's, so the
 * app's failure message shows), ClearstreamSplashScreen opens the main menu once the phone can.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class SplashScreensTest {

    @Test
    public void unsupportedPhoneTellsUsThenClearstreamOpensMenu() {
        FlavourApp.VALUES.put("feature_detect_usb_siano", "true");
        FlavourApp.VALUES.put("debug_feature_ignore_cpu_requirements", "false");
        shadowOf(AppDriver.app()).grantPermissions(AppDriver.PERMISSIONS);
        Activity launcher = Robolectric.buildActivity(HauppaugeSplashScreen.class).setup().get();
        assertTrue(AppDriver.waitFor(Globals::isAppInitialized));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        Activity splash = AppDriver.open(new Intent(AppDriver.app(), SplashScreen.class));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.device_not_supported).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.device_welcome).getVisibility());
        splash.findViewById(R.id.button_tell_us).performClick();
        assertEquals(splash.getString(R.string.msg_sent_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        // The phone has USB host mode: the Clearstream splash shows for 2 s, then the main menu.
        shadowOf(AppDriver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        Activity clearstream = AppDriver.open(new Intent(AppDriver.app(), ClearstreamSplashScreen.class));
        assertFalse(clearstream.isFinishing());
        Intent next = AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(clearstream).getNextStartedActivity();
        });
        assertEquals(EyeTVMain.class.getName(), next.getComponent().getClassName());

        // Launched again, the splash is no longer needed: the main menu opens once, not a second time a second later.
        Activity again = Robolectric.buildActivity(HauppaugeSplashScreen.class).setup().get();
        assertEquals(EyeTVMain.class.getName(), AppDriver.nextStarted(again).getComponent().getClassName());
        assertFalse(AppDriver.runUntil(() -> shadowOf(again).getNextStartedActivity() != null, 3));
    }
}
