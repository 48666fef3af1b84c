package com.britevan.eyetv.flavours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * With the tracking switches on, each start reports the Meron devices met before (their MACs
 * in the known-devices settings) and the app's install to the vendor's report server, at most
 * weekly. That server is the vendor's and its host does not resolve here: the requests reach the
 * HTTP client (seen in its own log) and fail, so the send times stay unset and the reports go again
 * at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlavourApp.class)
public class ReportsTest {

    private static final Logger HTTP = Logger.getLogger("org.apache.http");

    @Test
    public void reportsAreSentAtStartAndFailWithoutServer() throws Exception {
        FlavourApp.VALUES.put("feature_track_meron", "true");
        FlavourApp.VALUES.put("feature_track_spi", "true");
        List<String> log = new CopyOnWriteArrayList<>();
        HTTP.setLevel(Level.ALL);
        HTTP.addHandler(new Handler() {
            public void publish(LogRecord r) { log.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        // A Meron device that an earlier run met (its MAC as the app stores it).
        Files.write(new File(StorageUtils.getInternalSettingsPath(), "settings_known_devices.json").toPath(),
                "{\"macs\":[\"020000000001\"]}".getBytes(StandardCharsets.UTF_8));

        AppDriver.startToMain();
        String route = "Get connection for route {}->https://services.vendor.example:443";
        assertTrue(log.toString(), AppDriver.waitFor(() ->
                log.stream().filter(route::equals).count() == 2 && log.stream().filter(m -> m.startsWith("Releasing")).count() == 2));
        assertEquals(-1, Settings.Meron.LastTransmitTimeMacs.getValue());
        assertEquals(-1, Settings.Meron.LastTransmitTimeAppUuid.getValue());
        assertEquals("020000000001", Settings.Meron.Macs.getValue(0));
    }
}
