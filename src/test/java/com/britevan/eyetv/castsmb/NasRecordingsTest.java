package com.britevan.eyetv.castsmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.box.Box;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.eyetv.utils.FileUtil;
import com.britevan.standin.BoxStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The recordings on the box's disk, listed over SMB and played through the local proxy. */
@RunWith(RobolectricTestRunner.class)
public class NasRecordingsTest {

    @Test
    public void listsBoxDiskRecordingsAndPlaysOne() throws Exception {
        BoxStandIn box = Box.start(17);
        try (Samba smb = Samba.start(box.address(), "root", "PASSWORD_PLACEHOLDER")) {
            // the box's disk: a 12-second recording, and what the list leaves out
            Files.write(new File(smb.record, "Evening News.ts").toPath(), stream(12));
            // A "._" copy, a non-.ts file and a directory named like a recording are written so
            // the list can be shown to leave them out.
            Files.write(new File(smb.record, "._Evening News.ts").toPath(), stream(1));
            Files.write(new File(smb.record, "index.txt").toPath(), new byte[] {1});
            new File(smb.record, "old.ts").mkdir();
            // the local proxy listens on the phone's own address
            FileUtil.ip = "127.0.0.17";
            AppDriver.putBroadcast();
            Box.putChannels("Channel One", "Channel Two");
            Box.lastDeviceIsBox();
            Activity main = Box.startWithBox();

            AppDriver.click(main, "Recordings");
            Activity list = AppDriver.open(AppDriver.nextStarted(main));
            list.findViewById(R.id.sort).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView sources = dialog.findViewById(R.id.dialog_file_source_list);
            // Item 1 of the source dialog is chosen; the assertion after dismiss confirms that it
            // turned local storage off.
            sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
            dialog.dismiss();
            assertFalse(Settings.Global.RecordingsLocalStorage.getValue());
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list).contains("Evening News.ts")));
            List<String> shown = AppDriver.texts(list);
            assertFalse(shown.toString(), shown.contains("._Evening News.ts") || shown.contains("index.txt") || shown.contains("old.ts"));

            AppDriver.bindScheduleCheck(list);
            AppDriver.click(list, "Evening News.ts");
            PlayViewActivity player = (PlayViewActivity) AppDriver.open(AppDriver.nextStarted(list));
            // the player reads the stream from the box's disk through the proxy: its length shows
            TextView total = player.findViewById(R.id.time_total);
            // The total comes from the first and last PCR, 0 and 12 s apart.
            assertTrue(Box.run(() -> "00:12".contentEquals(total.getText())
                    && player.getCurrentDevice().playerGetStreamCurrentTime() > 0, 10));
            // The space in the file name appears as %20, and the share path pub/record follows the
            // box address.
            assertEquals("http://127.0.0.17:8090/smb=;root:PASSWORD_PLACEHOLDER@" + box.address() + "/pub/record/Evening%20News.ts",
                    EyeTVApp.Recordings.getRecordingToShow().getFilePath());
        } finally {
            box.stop();
        }
    }

    /** An MPEG-TS stream of the given seconds: one packet a second, each with a PCR. */
    private static byte[] stream(int seconds) {
        // Packets for seconds 0 through 12 make 13 packets of 188 bytes, 2444 bytes in all. The
        // last PCR, 12 × 90000 ticks at 90 kHz, is 12 s.
        byte[] ts = new byte[188 * (seconds + 1)];
        for (int s = 0; s <= seconds; s++) {
            int o = s * 188;
            long pcr = s * 90000L;
            // 0x47 is the MPEG-TS sync byte. 0x20 marks an adaptation field and no payload. A
            // length of 183 fills the rest of the packet, and 0x10 flags a PCR.
            ts[o] = 0x47;
            ts[o + 1] = 0x01;
            ts[o + 3] = 0x20;
            ts[o + 4] = (byte) 183;
            ts[o + 5] = 0x10;
            // The 33-bit PCR base is spread over five bytes. Its low bit goes into the top bit of
            // the fifth byte, and the 0x7e sets the six reserved bits.
            ts[o + 6] = (byte) (pcr >> 25);
            ts[o + 7] = (byte) (pcr >> 17);
            ts[o + 8] = (byte) (pcr >> 9);
            ts[o + 9] = (byte) (pcr >> 1);
            ts[o + 10] = (byte) (pcr << 7 | 0x7e);
        }
        return ts;
    }
}
