/*
 * Both sliders are set from the file's metadata in onCreate and again from the player once it is
 * prepared. A tap on save starts a thread that reads both sliders and runs trim with
 * MediaExtractor and MediaMuxer. The thread then either finishes with RESULT_OK or posts an error
 * runnable to the UI thread.
 */
package com.norvirio.screenrecorder.ui.trimmer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norvirio.screenrecorder.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plays the video of EXTRA_VIDEO_PATH and lets the user pick a start and an end on two sliders, in
 * milliseconds. Save copies the samples of that range, without re-encoding, into a new file beside
 * the video, and the result is OK once it is written.
 */
public class TrimmerActivity extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, Runnable {
    private String videoPath;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView rangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        startBar = findViewById(R.id.seek_start);
        endBar = findViewById(R.id.seek_end);
        rangeText = findViewById(R.id.txt_range);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Metadata gives the sliders a range before the player is ready; if it cannot be read,
        // both get a max of 0.
        setDuration(readDuration());
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setOnPreparedListener(this);
        videoView.setVideoPath(videoPath);
    }

    private int readDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The duration key holds a number of milliseconds as text; a missing value makes
            // parseInt throw and the method return 0.
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // Both sliders span the whole video; the range starts as all of it.
    private void setDuration(int durationMs) {
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        startBar.setProgress(0);
        endBar.setProgress(durationMs);
        updateRange();
    }

    private void updateRange() {
        // Progress is in milliseconds, so 1500 shows as 1.5 s; the default locale picks the
        // decimal sign.
        rangeText.setText(String.format("%.1f s - %.1f s", startBar.getProgress() / 1000f, endBar.getProgress() / 1000f));
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Sets both sliders back to the full range, so a range picked before preparation is lost.
        setDuration(mediaPlayer.getDuration());
        runOnUiThread(new VideoPreparedLogRunnable(this));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateRange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // The copy runs off the main thread; this activity is run() below.
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // Milliseconds become microseconds, for example 2500 becomes 2 500 000.
            Uri saved = trim(startBar.getProgress() * 1000L, endBar.getProgress() * 1000L);
            setResult(RESULT_OK);
            runOnUiThread(new SavedPathToastRunnable(this, saved));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new TrimErrorLogRunnable(this));
        }
    }

    /**
     * Copies every track's samples from the last sync frame at or before startUs up to endUs, with
     * times shifted so the new file starts at 0.
     */
    private Uri trim(long startUs, long endUs) throws IOException {
        if (endUs <= startUs) {
            throw new IllegalArgumentException("The end must come after the start.");
        }
        File source = new File(videoPath);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // For clip.mp4 trimmed from 2 500 000 to 10 000 000 µs, the target is clip_2500-10000.mp4
        // in the same folder.
        File target = new File(source.getParentFile(), (dot < 0 ? name : name.substring(0, dot))
                + "_" + startUs / 1000 + "-" + endUs / 1000 + ".mp4");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source.getAbsolutePath());
            muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track number to the track number the muxer assigned.
            int[] trackIndex = new int[extractor.getTrackCount()];
            // Starts at 1 MiB and grows to the largest max input size any track declares, so one
            // buffer fits every sample.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackIndex.length; i++) {
                // Every track is selected, so the loop below reads video and audio samples
                // interleaved.
                extractor.selectTrack(i);
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                trackIndex[i] = muxer.addTrack(format);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            muxer.start();
            // Seeking to the previous sync frame makes the first copied video sample a key frame.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // Stops at the end of the stream or at the first sample, of any track, that lies
                // past endUs.
                if (size < 0 || time > endUs) {
                    break;
                }
                // The extractor's sync flag has the value of the codec's key frame flag.
                info.set(0, size, Math.max(0, time - startUs), extractor.getSampleFlags());
                muxer.writeSampleData(trackIndex[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop writes the file's index. The finally block releases both objects even when a
            // step throws, and muxer is still null if its constructor failed.
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
        Log.d("TrimmerActivity", "trimmed to " + target.getAbsolutePath());
        return Uri.fromFile(target);
    }

    /**
     * Logs the message with its code and shows the message as a long toast; because it touches the
     * UI, it belongs on the main thread.
     */
    void onTrimError(String message, int code) {
        Log.e("TrimmerActivity", message + " (" + code + ")");
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
