/*
 * Captures mono, 16-bit, 44.1 kHz microphone audio on its own thread and passes each chunk to the
 * owning ScreenRecorder for AAC encoding and muxing. It runs until the recorder's shared stop flag
 * is set, and every chunk is stamped with the recorder's shared clock.
 */
package com.norvirio.screenrecorder.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

final class AudioCaptureThread extends Thread {
	
	private ScreenRecorder recorder;
	
	AudioCaptureThread(ScreenRecorder recorder) {
		
		super();
		
		this.recorder = recorder;
	}
	
	@Override
	public final void run() {

		// The minimum buffer size serves both as the AudioRecord buffer and as the size of each
		// read.
		int minBufferSize = AudioRecord.getMinBufferSize(44100, 
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,  
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
		
		try {
			
			byte[] buffer = new byte[minBufferSize];
			
			audioRecord.startRecording();
			
			try {
				
				while (!recorder.stopRequested.get()) {
					int totalBytesRead = audioRecord.read(buffer, 0, minBufferSize);
					if (totalBytesRead > 0) {
						
						// write data to muxer
						if (!recorder.stopRequested.get() && ScreenRecorder.recordingEnabled) {
							
							// When recordingEnabled is false, reads continue but the samples are
							// dropped.
							recorder.writeAudio(buffer, totalBytesRead, recorder.getPresentationTimeUs());
						}
					}
				}
			} finally {
				
				audioRecord.stop();
			}
			
		} finally {
			
			audioRecord.release();
		}
	}
}
