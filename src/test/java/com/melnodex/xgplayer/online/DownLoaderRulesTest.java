/*
 * Checks DownLoaderClass's queue and file rules against the catalogue server serving a data folder
 * the test builds: three episodes on platform p, one of two known segments, one with a segment the
 * server lacks and one large single segment. A fresh downloader singleton is made per test on that
 * test's application. Each case waits on DownloadInfo status values and on files in the app's
 * download/<vid> folder.
 */
package com.melnodex.xgplayer.online;

import static com.melnodex.xgplayer.online.OnlineSupport.*;
import static org.junit.Assert.*;

import android.app.Application;

import com.melnodex.xgplayer.AppStart;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.download.DownLoaderClass;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/** DownLoaderClass against the catalogue server serving a data folder of this test's own. */
@RunWith(RobolectricTestRunner.class)
public class DownLoaderRulesTest {

    static File data;
    /**
     * Fixed seeds give repeatable contents to compare byte for byte; 3000 + 2000 bytes make the
     * 5000 total the tests expect.
     */
    static byte[] a = new byte[3000], b = new byte[2000];
    Application app;
    DownLoaderClass loader;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("catalogue").toFile();
        new Random(1).nextBytes(a);
        new Random(2).nextBytes(b);
        Files.write(new File(data, "a.mp4").toPath(), a);
        Files.write(new File(data, "b.mp4").toPath(), b);
        // setLength makes a 256 MiB file (256 << 20 bytes) without writing its contents, so the
        // big download is still in progress when the test pauses or removes it.
        try (RandomAccessFile big = new RandomAccessFile(new File(data, "big.mp4"), "rw")) {
            big.setLength(256L << 20);
        }
        // Episode bad lists gone.mp4, which is not in the folder, so the server cannot serve its
        // second segment.
        Files.write(new File(data, "catalogue.json").toPath(), ("{\"categories\":{},\"albums\":[],\"episodes\":["
                + "{\"platform\":\"p\",\"vid\":\"two\",\"segments\":[{\"file\":\"a.mp4\",\"second\":\"1.5\"},{\"file\":\"b.mp4\",\"second\":\"2.4\"}]},"
                + "{\"platform\":\"p\",\"vid\":\"bad\",\"segments\":[{\"file\":\"a.mp4\",\"second\":\"1\"},{\"file\":\"gone.mp4\",\"second\":\"1\"}]},"
                + "{\"platform\":\"p\",\"vid\":\"big\",\"segments\":[{\"file\":\"big.mp4\",\"second\":\"9\"}]}]}").getBytes("UTF-8"));
        start(data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // File.delete removes only an empty folder, so the files go first.
        for (File f : data.listFiles()) {
            f.delete();
        }
        data.delete();
    }

    @Before
    public void freshDownloader() {
        app = RuntimeEnvironment.getApplication();
        // Releasing before getInstance gives each test a new downloader built on this test's
        // application.
        DownLoaderClass.releaseDownLoader(app);
        loader = DownLoaderClass.getInstance(app);
    }

    DownloadInfo info(String vid) {
        DownloadInfo info = new DownloadInfo(vid, vid, null, 0, null, null, null, vid, 0, 0, 0, null, null, 0, 0, null, null, 0, null);
        info.setPlatform("p");
        // Each info starts at status 2 before it is added.
        info.setStatus(2);
        return info;
    }

    File dir(String vid) {
        return new File(app.getFilesDir(), "download/" + vid);
    }

    void assertDownloaded(DownloadInfo info) throws Exception {
        // Valid only for vid two: waits for status 16 and the written info file, then both
        // segments must equal a and b and the size must be 5000.
        AppStart.await(() -> info.getStatus() == 16 && new File(dir("two"), "info").isFile());
        assertArrayEquals(a, Files.readAllBytes(new File(dir("two"), "1.mp4").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dir("two"), "2.mp4").toPath()));
        assertEquals(5000, info.getFileSize());
    }

    @Test
    public void downloadsEverySegmentAndRefusesTheSameVidTwice() throws Exception {
        DownloadInfo info = info("two");
        assertTrue(loader.addDownload(info));
        // A second info with the same vid is refused, also through the list overload, so one
        // download remains.
        assertFalse(loader.addDownload(info("two")));
        loader.addDownload(Collections.singletonList(info("two")));
        assertEquals(1, loader.getDownloadInfos().size());
        assertDownloaded(info);
        assertEquals(5000, info.getCurrenLoad());
    }

    @Test
    public void stoppedDownloadLeavesTheQueueAndResumesItsPartialSegment() throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        // Five tasks blocked on the latch keep the executor busy while the download is added and
        // paused; pausing sets status 8 and leaves the executor queue empty.
        for (int i = 0; i < 5; i++) {
            DownLoaderClass.EXECUTOR_SERVICE.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        DownloadInfo info = info("two");
        loader.addDownload(info);
        loader.pauseDownload(info);
        assertEquals(8, info.getStatus());
        assertTrue(DownLoaderClass.EXECUTOR_SERVICE.getQueue().isEmpty());
        // Once the latch opens, 1000 bytes of a are written as a partial first segment; the
        // resumed download must still end with files exactly equal to a and b.
        busy.countDown();
        dir("two").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir("two"), "1.mp4"))) {
            out.write(a, 0, 1000);
        }
        loader.resumeDownload(info);
        assertDownloaded(info);
    }

    @Test
    public void segmentTheServerCannotServeIsAnError() {
        DownloadInfo info = info("bad");
        loader.addDownload(info);
        AppStart.await(() -> info.getStatus() == 32);
        // The first segment is written but the info file never is, and status ends at 32.
        assertTrue(new File(dir("bad"), "1.mp4").isFile());
        assertFalse(new File(dir("bad"), "info").exists());
    }

    @Test
    public void removingARunningOrPausedDownloadDeletesItsFolder() {
        // Runs once running and once paused on the same vid; the second pass depends on the first
        // removal having emptied the list and deleted the folder, since a repeated vid is refused.
        for (boolean paused : new boolean[]{false, true}) {
            DownloadInfo info = info("big");
            loader.addDownload(info);
            AppStart.await(() -> new File(dir("big"), "1.mp4").length() > 0);
            if (paused) {
                loader.pauseDownload(info);
                // Waits until no executor thread is active, so the paused task has stopped before
                // removal.
                AppStart.await(() -> DownLoaderClass.EXECUTOR_SERVICE.getActiveCount() == 0);
            }
            // Removal empties the list at once; the folder disappears asynchronously.
            loader.removeDownload(info);
            assertTrue(loader.getDownloadInfos().isEmpty());
            AppStart.await(() -> !dir("big").exists());
        }
    }
}
