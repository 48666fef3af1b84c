package com.britevan.eyetv.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.britevan.eyetv.AppDriver;
import com.britevan.eyetv.utils.router.DownloadCallBack;
import com.britevan.eyetv.utils.router.RouterConstant;
import com.britevan.eyetv.utils.router.RouterImpl;
import com.britevan.standin.UpdateServerStandIn;
import com.evmero.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The rules the firmware update rests on: version check, download resume, MD5 of the package. */
@RunWith(RobolectricTestRunner.class)
public class WizardRulesTest {

    @Test
    public void updateIsOfferedOnlyWhenNewerThanTheBox() throws Exception {
        UpdateServerStandIn updates = UpdateServerStandIn.start("127.0.0.1");
        try {
            // The published release has style BOX, time 1600000000 and version 2; every reply
            // below is judged against these values.
            UpdateServerStandIn.Release release = updates.publish("BOX", 1600000000L, 2);
            // UPGRADE_FILE_URL is a static field, so this points checkVersion, and any later
            // caller in the same JVM, at the server just started.
            RouterConstant.UPGRADE_FILE_URL = updates.url();
            // the box's bkr_version reply style_time_version_mode, split as CheckFragment does
            assertEquals(release.name, RouterImpl.getInstance().checkVersion("BOX_1500000000_2_B".split("_"), "").blockingFirst().getName());
            // A reply with the same time 1600000000 but version 1, which is below 2, is still
            // offered the release, and the result carries the package's MD5.
            assertEquals(release.md5(), RouterImpl.getInstance().checkVersion("BOX_1600000000_1_A".split("_"), "").blockingFirst().getMD5());
            // When both time and version equal the release, nothing is offered, which shows up as
            // a null name.
            assertNull(RouterImpl.getInstance().checkVersion("BOX_1600000000_2_B".split("_"), "").blockingFirst().getName());
            // A different style (NEW) gets nothing even though its time and version are both lower
            // than the release's.
            assertNull(RouterImpl.getInstance().checkVersion("NEW_1500000000_1_B".split("_"), "").blockingFirst().getName());
        } finally {
            updates.stop();
        }
    }

    @Test
    public void downloadResumesFromSavedOffset() throws Exception {
        UpdateServerStandIn updates = UpdateServerStandIn.start("127.0.0.1");
        try {
            UpdateServerStandIn.Release release = updates.publish("BOX", 1600000000L, 2);
            String url = updates.base() + "/firmware/" + release.file();
            File file = new File(AppDriver.app().getFilesDir(), release.file());
            // With a zip of, say, 1001 bytes, integer division gives half = 500, so bytes 0..499
            // are on disk and the expected request reads bytes=500-1001.
            int half = release.zip.length / 2;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // The file is sized to the full length before the first half is written, so a
                // download that appended instead of writing at offset half would leave a longer
                // file and fail the byte comparison below.
                out.setLength(release.zip.length);
                out.write(release.zip, 0, half);
            }
            CountDownLatch done = new CountDownLatch(1);
            // Only onCompleted counts the latch down; progress and error are ignored, so a failed
            // download shows up as the wait below timing out.
            RouterImpl.getInstance().downloadFile(half, url, file, new DownloadCallBack() {
                @Override public void onProgress(int progress) { }
                @Override public void onCompleted() { done.countDown(); }
                @Override public void onError(String msg) { }
            });
            // Waits at most 10 seconds and fails if the download never completed.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // The server's log must hold exactly this one ranged request, so a resume that first
            // fetched the file from the start would fail.
            assertEquals(Arrays.asList("/firmware/" + release.file() + " bytes=" + half + "-" + release.zip.length), updates.requests());
            assertArrayEquals(release.zip, Files.readAllBytes(file.toPath()));
            assertEquals(release.md5(), FileUtil.getFileMD5(file));
        } finally {
            updates.stop();
        }
    }

    @Test
    public void md5KeepsLeadingZeros() throws Exception {
        File file = new File(AppDriver.app().getFilesDir(), "package.zip");
        byte[] data;
        byte[] digest;
        int i = 0;
        // Hashes "package 0", "package 1" and so on until the MD5's first byte is zero, each try
        // having a 1-in-256 chance, so the expected hex string starts with "00". A conversion that
        // drops leading zeros would give a shorter string and fail the comparison.
        do {
            data = ("package " + i++).getBytes(StandardCharsets.UTF_8);
            digest = MessageDigest.getInstance("MD5").digest(data);
        } while (digest[0] != 0);
        Files.write(file.toPath(), data);
        StringBuilder hex = new StringBuilder();
        // For a byte argument, %02x prints the unsigned value in two digits: -1 gives "ff" and 0
        // gives "00".
        for (byte b : digest) hex.append(String.format("%02x", b));
        assertEquals(hex.toString(), FileUtil.getFileMD5(file));
    }
}
