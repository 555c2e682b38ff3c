/*
 * Robolectric tests of TrimmerActivity's save button. trim() writes a one-byte source file and
 * registers a 5000 ms duration for its path, plus, if asked, one AVC track whose sample bytes are
 * 7, 8, 9. It then opens the activity on that path, sets the start and end seek bars in
 * milliseconds, clicks save and polls until a toast appears. The tests check the output file named
 * after the range beside the source, the toast text, the result code and whether the activity
 * finishes.
 */
package com.norvirio.screenrecorder.ui.trimmer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import com.norvirio.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {
    private final File dir = Environment.getExternalStorageDirectory();

    private TrimmerActivity trim(File source, int start, int end, boolean withTrack) throws Exception {
        // A file must exist at the path, while the shadows supply its duration and track.
        Files.write(source.toPath(), new byte[]{1});
        String path = source.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        if (withTrack) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                    MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[]{7, 8, 9});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimmerActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", path);
        TrimmerActivity activity = Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
        SeekBar startBar = activity.findViewById(R.id.seek_start);
        // The seek bars span the whole 5000 ms duration, so progress values are milliseconds.
        assertEquals(5000, startBar.getMax());
        startBar.setProgress(start);
        ((SeekBar) activity.findViewById(R.id.seek_end)).setProgress(end);
        activity.findViewById(R.id.btn_save).performClick();
        // Waits up to 200 rounds of 10 ms, about 2 s, and idles the main looper each round so that
        // work posted back from another thread, such as the toast, can run.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void saveWritesRangeBesideSourceAndReportsPath() throws Exception {
        TrimmerActivity activity = trim(new File(dir, "clip.mp4"), 1000, 3000, true);
        File out = new File(dir, "clip_1000-3000.mp4");
        // The output holds exactly the track's sample bytes, under the source name with _start-end
        // added before .mp4.
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(out.toPath()));
        assertEquals("Video saved at " + out.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endNotAfterStartOrEmptySourceReportsError() throws Exception {
        // First pass: end equals start (3000 to 3000) on a file with a track. Second pass: a range
        // of 0 to 2000 on a file with no track.
        for (boolean empty : new boolean[]{false, true}) {
            // Cleared so that a toast left from the previous pass does not end the wait at once or
            // satisfy the assertion.
            ShadowToast.reset();
            TrimmerActivity activity = empty ? trim(new File(dir, "b.mp4"), 0, 2000, false)
                    : trim(new File(dir, "a.mp4"), 3000, 3000, true);
            assertEquals("error occured during trimming the video.", ShadowToast.getTextOfLatestToast());
            assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertFalse(activity.isFinishing());
        }
        // The equal-range pass leaves no output file behind.
        assertFalse(new File(dir, "a_3000-3000.mp4").exists());
    }
}
