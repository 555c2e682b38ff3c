/*
 * Records the screen to an MP4 file. run() builds an AVC encoder whose input surface backs a
 * virtual display mirroring the MediaProjection, an optional AAC encoder, and a MediaMuxer, then
 * drainVideoEncoder moves encoded frames into the muxer until a stop is requested. When the video
 * encoder reports its output format, both tracks are added, the muxer is started and an
 * AudioCaptureThread is launched, which calls writeAudio to feed PCM through the audio encoder
 * into the same muxer. The static stop flag, muxer, surface and muxerStarted are shared between
 * the two threads. releaseResources always runs when run() ends.
 */
package com.norvirio.screenrecorder.core;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * thread to encode frames with MediaCodec
 */
public final class ScreenRecorder extends Thread {
	
	// flag to stop recording and encoding
	public static AtomicBoolean stopRequested = new AtomicBoolean(false);
	
	// flag to enable/disable recording within the Muxer
	public static boolean recordingEnabled = true; 
	
	/**
	 * These are static, so they belong to whichever recorder ran last; the constructor resets
	 * muxerStarted.
	 */
	private static MediaMuxer muxer;
	private static Surface inputSurface;
	private static boolean muxerStarted;
	
	// user-defined settings
	private int width; // video frame size
	private int height;
	private int bitRate; // this is the video bit rate, not the audio
	private int frameRate; 
	/**
	 * Always 1, whatever the caller passes.
	 */
	private int densityDpi;
	private MediaProjection mediaProjection;
	private String outputPath; // output file
	private boolean audioEnabled;
	
	private VirtualDisplay virtualDisplay;
	private MediaCodec videoEncoder;
	private MediaCodec audioEncoder;
	
	// the asynchronous audio capture thread
	private AudioCaptureThread audioThread = null;
	
	/**
	 * Both stay at -1 until the output-format event adds the tracks.
	 */
	private int videoTrackIndex = -1;
	private int audioTrackIndex = -1;
	
	private MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
	private MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
	
	/**
	 * Timestamp of the last video sample written; getPresentationTimeUs never returns less than
	 * this.
	 */
	private long lastPresentationTimeUs = 0;
	
	private final Object mParkingLot = new Object();

	
	/**
	 * constructor, stores the recording settings
	 * 
	 * @param width video frame size
	 * @param height
	 * @param bitRate video bit rate, not the audio
	 * @param frameRate
	 * @param densityDpi ignored, the display density is always 1
	 * @param mediaProjection screen capture agent
	 * @param outputPath the video output file
	 * @param audioEnabled should audio be recorded as well
	 */
    public ScreenRecorder(int width, int height, int bitRate, int frameRate, int densityDpi, 
    		MediaProjection mediaProjection, String outputPath, boolean audioEnabled) {

    	super("ScreenRecorder");

    	this.width = width;
    	this.height = height;
    	this.bitRate = bitRate;
    	this.frameRate = frameRate;
    	this.densityDpi = 1;
    	this.mediaProjection = mediaProjection;
    	this.outputPath = outputPath;
    	// This replaces the shared static flag object, so a stop requested before construction is
    	// lost, and requestStop only affects the recorder built most recently.
    	this.stopRequested = new AtomicBoolean(false);
    	this.muxerStarted = false;
    	this.audioEnabled = audioEnabled;
    }

	/**
	 * request to stop encoding
	 */
	public static void requestStop() {
		
		stopRequested.set(true);
	}
    
	/**
	 * Polls the video encoder with a 10 ms timeout, so the stop flag is checked at least that
	 * often, and exits only once stopRequested is true.
	 */
	private void drainVideoEncoder() {
		
		while (!stopRequested.get()) {
			int index = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 10000);

			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
			    // timeout is ok
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { 
				// should happen before receiving any frames
				if (ScreenRecorder.muxerStarted) {
					// The muxer accepts tracks only before start(), so a second format change
					// cannot be handled.
					throw new IllegalStateException("output format already changed!");
				}

				MediaFormat newFormat = videoEncoder.getOutputFormat();

				// now that we have the output format, start the muxer
				videoTrackIndex = ScreenRecorder.muxer.addTrack(newFormat);
				
				if (audioEnabled) {
					// The audio track must be added now, from the audio encoder's current output
					// format, because the muxer cannot take tracks after start().
					MediaFormat audioFormat = audioEncoder.getOutputFormat();
					audioTrackIndex = muxer.addTrack(audioFormat);
	
					// The capture thread is created only once and may run ahead of muxer.start();
					// writeAudio discards output until muxerStarted is true.
					if (audioThread == null) {
						audioThread = new AudioCaptureThread(this);
						audioThread.start();
					}
				}
	
				muxer.start();
	
				ScreenRecorder.muxerStarted = true;
			} else if (index < 0) {
			    // not sure why this happens, but go on
			} else {
				// write data
				MediaCodec muxerEncoder = videoEncoder;
				int muxerTrackIndex = videoTrackIndex;
				ByteBuffer encodedData = muxerEncoder.getOutputBuffer(index);
				
				// The encoder's own timestamp is replaced with the shared clock so that video and
				// audio use one time base.
				videoBufferInfo.presentationTimeUs = getPresentationTimeUs();
				
		        if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
		        	// The codec config data was pulled out and fed to the muxer when we got
		            // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
		        	videoBufferInfo.size = 0;
		        }

				if (videoBufferInfo.size == 0) {
					encodedData = null;
				} else {
					Log.d("ScreenRecorder", "got buffer, info: size=" + videoBufferInfo.size
							+ ", presentationTimeUs=" + videoBufferInfo.presentationTimeUs
							+ ", offset=" + videoBufferInfo.offset);
				}
				
				// Samples that arrive before the muxer starts are discarded, but their buffers are
				// still released below.
				if (encodedData != null && ScreenRecorder.muxerStarted) {

					// Restricts the buffer to the encoded bytes, offset to offset+size, before
					// writing.
					encodedData.position(videoBufferInfo.offset);
					encodedData.limit(videoBufferInfo.offset + videoBufferInfo.size);
					muxer.writeSampleData(muxerTrackIndex, encodedData, videoBufferInfo);
		        	
					lastPresentationTimeUs = videoBufferInfo.presentationTimeUs;

		            if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
		            	// when EOS come.
		            	ScreenRecorder.stopRequested.set(true);
		            }
				}

				// Every dequeued index must be returned, or the encoder runs out of output buffers
				// and stalls.
				videoEncoder.releaseOutputBuffer(index, false);
			}
		}
	}
	
	/**
	 * Encoders are stopped first and the muxer is finalised last; each step is skipped if its
	 * object was never created.
	 */
	private void releaseResources() {
		
		if (videoEncoder != null) {
			videoEncoder.stop();
			videoEncoder.release();
			videoEncoder = null;
		}
		
		if (audioEncoder != null) {
			audioEncoder.stop();
			audioEncoder.release();
			audioEncoder = null;
		}
		
		audioThread = null;
		
		if (virtualDisplay != null) {
			virtualDisplay.release();
		}
		
		if (mediaProjection != null) {
			mediaProjection.stop();
		}
		
		if (inputSurface != null) {
			inputSurface.release();
			inputSurface = null;
		}
		
		if (muxer != null) {
			// A muxer that never started cannot be stopped, only released.
			if (muxerStarted) muxer.stop();
			muxer.release();
			muxer = null;
		}
	}

	// feeds captured PCM data to the audio encoder and writes the encoded output to the muxer
	protected final void writeAudio(byte[] buf, int size, long presentationTimeUs) {
		
		int pos = 0;
		ByteBuffer[] inputBuffers = audioEncoder.getInputBuffers();

		while (!stopRequested.get() && pos < size) {
			
			// On timeout pos does not advance, and the same bytes are retried on the next pass.
			int inputBufferIndex = audioEncoder.dequeueInputBuffer(10000L);
			
			if (inputBufferIndex >= 0) {
				
				// fill inputBuffers[inputBufferIndex] with valid data
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();

				int bufferRemaining = inputBuffer.remaining();

				// Example: size 3528 with 2048 bytes free. The first pass copies 2048 bytes; the
				// second pass has 2048+2048 ≥ 3528, so it copies the remaining 1480.
				int length = (pos + bufferRemaining >= size) ? size - pos : bufferRemaining;
				if (length > 0) {
					inputBuffer.put(buf, pos, length);
				}
				pos += length;

				if (size > 0) {

					audioEncoder.queueInputBuffer(inputBufferIndex, 0, length, presentationTimeUs, 0);
				} else {

					// send the EOS
					audioEncoder.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					return;
				}
			}
			
			// A 10 ms wait; only one output buffer is taken per pass.
			int outputBufferIndex = audioEncoder.dequeueOutputBuffer(audioBufferInfo, 10000L);

		    if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
		        // no output available yet
		    }
		    else if (outputBufferIndex < 0) {
				// not sure why this happens, but go on
		    } else {
				MediaCodec muxerEncoder = audioEncoder;
				int muxerTrackIndex = audioTrackIndex;
				ByteBuffer encodedData = muxerEncoder.getOutputBuffer(outputBufferIndex);

		        if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
		        	// The codec config data was pulled out and fed to the muxer when we got
		            // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
		        	audioBufferInfo.size = 0;
		        }

				if (audioBufferInfo.size == 0) {
					encodedData = null;
				}
				
				// shift the audio timestamps back by 120 ms
				audioBufferInfo.presentationTimeUs = getPresentationTimeUs() - 120000L;
				
				if (encodedData != null && ScreenRecorder.muxerStarted) {
					
					encodedData.position(audioBufferInfo.offset);
					encodedData.limit(audioBufferInfo.offset + audioBufferInfo.size);
					muxer.writeSampleData(muxerTrackIndex, encodedData, audioBufferInfo);
		        	
		            if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
		            	// when EOS come.
		            	ScreenRecorder.stopRequested.set(true);
		            }
				}

				// Released whether or not the sample was written, so the encoder can reuse the
				// buffer.
				audioEncoder.releaseOutputBuffer(outputBufferIndex, false);
		    }
		}
	}
	
	// the presentation time should be consistent over all the streams
	protected final long getPresentationTimeUs() {

		// nanoTime gives a monotonic clock, and dividing by 1000 converts it to microseconds.
		long result = System.nanoTime() / 1000l;
		
		if (result < lastPresentationTimeUs) {
			// This amounts to result = lastPresentationTimeUs; for example, a reading of 900 with
			// a last value of 1000 yields 1000.
			result = result + (lastPresentationTimeUs - result);
		}
		
		return result;
	}
	
	@Override
	public final void run() {
		try {
			try {
				
				MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
				// Surface input means frames reach the encoder through inputSurface rather than
				// through queued buffers.
				videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
				videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
				videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
				// Requests a key frame every second.
				videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
				Log.d("ScreenRecorder", "created video format: " + videoFormat);
				videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				// The input surface must be created after configure() and before start().
				inputSurface = videoEncoder.createInputSurface();
				Log.d("ScreenRecorder", "created input surface: " + inputSurface);
				
				videoEncoder.start();
				
				if (audioEnabled) {
					
					// AAC-LC, mono, 44.1 kHz, 64 kbps, matching the format the capture thread
					// records.
					MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
					audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
					audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
					audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
					audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
					audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
					audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
					audioEncoder.start();
				}
				
				// The muxer is created last, and addTrack/start happen later in drainVideoEncoder.
				muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (IOException e) {
				
				throw new RuntimeException(e);
			}
		
			// From here on the mirrored screen renders into the encoder's surface, so frames begin
			// to flow.
			virtualDisplay = mediaProjection.createVirtualDisplay(
					"ScreenRecorder-display",
					width, 
					height, 
					densityDpi, 
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
					inputSurface, 
					null, 
					null);
			
			Log.d("ScreenRecorder", "created virtual display: " + virtualDisplay);
			// Blocks this thread until a stop is requested or an exception is thrown.
			drainVideoEncoder();
		} catch (Exception e) {
			
			// Errors are printed rather than rethrown, so the thread ends quietly and the finally
			// block still releases resources.
			e.printStackTrace();
		} finally {
			
			try {
				// Failures during release are also caught so they do not escape the thread.
				releaseResources();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
}
