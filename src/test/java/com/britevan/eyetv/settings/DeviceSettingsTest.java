/*
 * Runs two device-settings flows against a local box server that starts on a loopback address and
 * stops in finally. First a portable tuner on another loopback address is added and made current.
 * Changing its shutdown timeout from the second row to the third must store 30 on the device. Then
 * SAT>IP configuration flags are set, a profile is uploaded to the server, and a SAT>IP device for
 * it is added and selected. The Transcoder dialog must show and keep the server's current profile.
 */
package com.britevan.eyetv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.standin.BoxStandIn;
import com.evmero.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The settings of a portable tuner (sleep timer, battery) and of a SAT>IP box (transcoder profile). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Test
    public void sleepTimerBatteryAndTranscoder() throws Exception {
        BoxStandIn box = BoxStandIn.start("127.0.0.136");
        try {
            Activity main = AppDriver.startToMain();
            // a Meron tuner as its Wi-Fi check adds it, here on this machine
            EyeTVDeviceMeron meron = new EyeTVDeviceMeron("Meron", "127.0.0.36", EyeTVDeviceMeron.DEFAULT_PORT, "02:00:00:00:00:36");
            Globals.addDiscoveredDevice(meron, true, true, false);
            // Both checks are needed: the tuner can be current before its initialization has
            // finished.
            Screens.await(() -> Globals.getCurrentDevice() == meron && meron.getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED);

            Activity hub = Screens.tapToOpen(main, "Settings");
            Activity settings = Screens.tapToOpen(hub, "TV Tuner settings");
            assertTrue(AppDriver.texts(settings).toString(), AppDriver.texts(settings).containsAll(Arrays.asList(
                    "Shutdown timeout", "10 minutes", "Battery", "85% left", "TV Tuner info")));
            Screens.tap(settings, "Shutdown timeout");
            ListView timeouts = Screens.dialog().getListView();
            // Row 1 is the preselected timeout, the 10 minutes shown in the list; row 2 is then
            // chosen.
            assertEquals(1, timeouts.getCheckedItemPosition());
            Screens.choose(Screens.dialog(), 2);
            // The chosen row reaches the device as 30, and the device must also have gained the
            // save-persistent-properties property.
            Screens.await(() -> meron.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyAutoShutdownTimeout) == 30
                    && meron.hasProperty(pglue.kCEGenericDevicePropertySavePersistentProperties));
            // The list refreshes asynchronously, so its text is polled until it shows the new
            // value.
            Screens.await(() -> AppDriver.texts(settings).contains("30 minutes"));
            Screens.back();

            // the product variant that configures its SAT>IP box and its transcoder
            Feature.Tombea.ConfigureSatipServer = true;
            Feature.Tombea.ConfigureSatipTranscoder = true;
            // a transcoder profile on the box, uploaded the way the app uploads its profiles
            File profile = File.createTempFile("profile", ".cfg");
            // The temporary file only serves as the upload's source and is deleted when the JVM
            // exits.
            profile.deleteOnExit();
            Files.write(profile.toPath(), "bitrate=4000\n".getBytes());
            // Sends the local file to the server's /putfile with the given user and password,
            // under the relative profile path as its asset name.
            HttpUtil.uploadAssetsFileToServer(null, "http://" + box.address() + "/putfile", "../lib/transcoding/hd_h264_720p_amazon.cfg",
                    profile.getPath(), "admin", "admin");
            // the box already runs that profile and reports it as its current one
            box.transcodingProfile = "hd_h264_720p_amazon";
            Globals.addDiscoveredDevice(new EyeTVDeviceSATIP("Netstream 4Sat", box.address(), 80,
                    "Britevan Systems GmbH", "Netstream 4Sat", "uuid:box", "S1", ""), true, true, false);
            // The row appears asynchronously after the device is added, so it is polled for.
            Screens.await(() -> AppDriver.texts(hub).contains("Select device"));
            Activity select = Screens.tapToOpen(hub, "Select device");
            Screens.tap(select, "Netstream 4Sat");
            Screens.await(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceSATIP && Globals.getCurrentDevice().getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED);
            Screens.back();

            Activity boxSettings = Screens.tapToOpen(hub, "TV Tuner settings");
            Screens.await(() -> AppDriver.texts(boxSettings).contains("Transcoder"));
            // The server's current profile must reach the global transcoding setting before the
            // dialog is opened.
            Screens.await(() -> "hd_h264_720p_amazon".equals(Settings.Global.TranscodingProfile.getValue()));
            Screens.tap(boxSettings, "Transcoder");
            AlertDialog transcoder = Screens.dialog();
            Spinner profiles = (Spinner) transcoder.findViewById(R.id.transcoder_profile);
            // Index 1 of the spinner is the uploaded profile, and it is preselected because the
            // server reports it as current.
            assertEquals("hd_h264_720p_amazon", profiles.getAdapter().getItem(1));
            assertEquals(1, profiles.getSelectedItemPosition());
            // Selecting the same row and confirming must leave the global setting unchanged.
            profiles.setSelection(1);
            Screens.press(transcoder, DialogInterface.BUTTON_POSITIVE);
            assertEquals("hd_h264_720p_amazon", Settings.Global.TranscodingProfile.getValue());
        } finally {
            // Stops the server even when an assertion fails, which frees its loopback address.
            box.stop();
        }
    }
}
