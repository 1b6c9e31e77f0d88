/*
 * Robolectric unit tests for phone-number checks, relative date labels, saving and reading files,
 * and FfmpegService's size check and compress progress. Each test builds its own inputs, such as
 * times counted back from now and a fresh temp folder named with nanoTime, so runs share no state.
 */
package com.midato.darenshe;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import com.midato.darenshe.util.FfmpegService;
import com.midato.darenshe.util.FileUtils;
import com.midato.darenshe.util.PhoneUtil;
import com.midato.darenshe.util.RelativeDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of the util classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        // Exactly 11 digits starting with 1 passes. Ten or twelve digits, a leading 2, or a
        // trailing letter are each rejected.
        assertTrue(PhoneUtil.isPhoneNumber("13800000001"));
        assertFalse(PhoneUtil.isPhoneNumber("1380000000"));
        assertFalse(PhoneUtil.isPhoneNumber("138000000012"));
        assertFalse(PhoneUtil.isPhoneNumber("23800000001"));
        assertFalse(PhoneUtil.isPhoneNumber("1380000000a"));
    }

    @Test
    public void relativeDatesFollowTheirRanges() {
        // All the ages are in milliseconds, because ago subtracts them from
        // System.currentTimeMillis.
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        // Thirty seconds reads as 刚刚 with format, while formatOld gives 30秒前 for the same age.
        assertEquals("刚刚", RelativeDateFormat.format(ago(30 * 1000L)));
        assertEquals("5分钟前", RelativeDateFormat.format(ago(5 * minute)));
        assertEquals("3小时前", RelativeDateFormat.format(ago(3 * hour)));
        // An age of 30 hours falls between one and two days, so format says 昨天 and formatOld says
        // 1天前.
        assertEquals("昨天", RelativeDateFormat.format(ago(30 * hour)));
        assertEquals("3天前", RelativeDateFormat.format(ago(3 * day)));
        assertEquals("2月前", RelativeDateFormat.format(ago(61 * day)));
        assertEquals("1年前", RelativeDateFormat.format(ago(400 * day)));
        assertEquals("30秒前", RelativeDateFormat.formatOld(ago(30 * 1000L)));
        assertEquals("1天前", RelativeDateFormat.formatOld(ago(30 * hour)));
    }

    private static Date ago(long millis) {
        // The few milliseconds between building the date and formatting it can only make the age
        // slightly larger, never smaller.
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    public void savedFilesReadBackAndMissingOnesThrow() throws Exception {
        // nanoTime in the name keeps each run's folder separate from earlier runs.
        File dir = new File(System.getProperty("java.io.tmpdir"), "filetest" + System.nanoTime());
        // The folder must exist before writeFile can create user_n inside it.
        FileUtils.mkdirIfnotExists(dir.getPath());
        FileUtils.writeFile("13800000001", dir + "/user_n");
        assertEquals("13800000001", FileUtils.readFile(dir + "/user_n"));
        FileUtils.delFile(dir + "/user_n");
        try {
            FileUtils.readFile(dir + "/user_n");
            // If the read after the delete returns instead of throwing IOException, fail() marks
            // the test as failed.
            fail();
        } catch (IOException expected) {
            // UserService answers "" when nothing was saved
        }
    }

    @Test
    public void onlyLargeVideosAreCompressedWithProgressUpToTheEnd() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "ffmpeg" + System.nanoTime());
        dir.mkdirs();
        File small = new File(dir, "small.mp4");
        File large = new File(dir, "large.mp4");
        // setLength makes files of 1 MB and 11 MB without writing any content, and the size check
        // must fall between the two.
        new RandomAccessFile(small, "rw").setLength(1024 * 1024);
        new RandomAccessFile(large, "rw").setLength(11 * 1024 * 1024);
        // getInstance needs a Context, so a bare Activity is built to supply one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FfmpegService ffmpeg = FfmpegService.getInstance(activity);
        assertFalse(ffmpeg.shouldVideoCompress(small.getPath()));
        assertTrue(ffmpeg.shouldVideoCompress(large.getPath()));

        // A 10000 ms duration is registered for the large file with Robolectric's metadata shadow,
        // so a duration lookup on that path returns it.
        ShadowMediaMetadataRetriever.addMetadata(large.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        final List<Integer> progress = new ArrayList<>();
        // A one-element array lets the anonymous listener set a flag that the test can read
        // afterwards.
        final boolean[] done = {false};
        final File out = new File(dir, "tmp.mp4");
        ffmpeg.compressVideo(large.getPath(), out.getPath(), new FfmpegService.VideoCompressListener() {
            public void onExecSuccess() {
                done[0] = true;
            }

            public void onExecFail(String message) {
                fail(message);
            }

            public void onExecProgress(int percent) {
                progress.add(percent);
            }
        });
        // The test polls until onExecSuccess has set the flag.
        AppTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue(out.length() > 0);
        // The last progress report must be exactly 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // Each report must be at least as large as the one before it.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
    }
}
